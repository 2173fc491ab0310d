/* Replacement for SmartRefresh's SmartRefreshLayout: a FrameLayout that keeps a refreshing flag
 * and calls its listener when a refresh starts (stubs/, not the real library; no pull gesture). */
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private boolean refreshing;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener called when a refresh starts. */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Starts a refresh: marks it refreshing and calls the listener at once. */
    public void autoRefresh() {
        refreshing = true;
        // The listener is called synchronously here; the real SmartRefreshLayout plays its header
        // animation first and calls onRefresh afterwards.
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** Finishes the refresh. */
    public void finishRefresh() {
        refreshing = false;
    }

    /** Whether a refresh has started and not yet finished. */
    public boolean isRefreshing() {
        return refreshing;
    }
}
