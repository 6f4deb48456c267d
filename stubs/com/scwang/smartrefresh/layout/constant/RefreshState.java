/* Small working replacement for SmartRefreshLayout 1.x (library not served under this package): pull-down
   refresh layout with a classic text header. Written from the app's calls. */
package com.scwang.smartrefresh.layout.constant;

/** Where a pull-down refresh stands; the header shows its text for each. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
