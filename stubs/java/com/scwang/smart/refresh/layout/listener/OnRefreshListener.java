/* Stand-in for SmartRefreshLayout's refresh listener;
 * replacement in stubs/, not the real library. */
package com.scwang.smart.refresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Called when a refresh starts.
 */
public interface OnRefreshListener {

    /** A refresh has started on the given layout. */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
