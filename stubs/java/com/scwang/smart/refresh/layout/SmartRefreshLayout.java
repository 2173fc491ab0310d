/* Replacement for SmartRefresh's SmartRefreshLayout: a FrameLayout that keeps a refreshing flag
 * and calls its listener when a refresh starts (stubs/, not the real library; no pull gesture). */
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import d.k.a.a.c.a.f_2;
import d.k.a.a.c.d.g_2;

public class SmartRefreshLayout extends FrameLayout implements f_2 {

    private g_2 refreshListener;
    private boolean refreshing;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener called when a refresh starts. */
    public void U(g_2 listener) {
        this.refreshListener = listener;
    }

    /** Starts a refresh: marks it refreshing and calls the listener at once. */
    public void B() {
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.f(this);
        }
    }

    /** Finishes the refresh. */
    public void L() {
        refreshing = false;
    }

    /** Whether a refresh has started and not yet finished. */
    public boolean isRefreshing() {
        return refreshing;
    }
}
