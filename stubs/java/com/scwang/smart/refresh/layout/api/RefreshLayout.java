/* Stand-in type for SmartRefreshLayout's refresh-layout interface;
 * replacement in stubs/, not the real library. SmartRefreshLayout implements it. */
package com.scwang.smart.refresh.layout.api;

/**
 * The refresh layout as its listener sees it. The app calls nothing on it.
 */
public interface RefreshLayout {
}
