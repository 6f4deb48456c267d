/* Small working replacement for SmartRefreshLayout 1.x (library not served under this package): pull-down
   refresh layout with a classic text header. Written from the app's calls. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Colour resources: the first is the header background, the second its text colour. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    /** Colours: the first is the header background, the second its text colour. */
    RefreshLayout setPrimaryColors(int... primaryColors);

    RefreshLayout finishRefresh();

    /** Ends a running refresh; the header shows success or failure briefly, then closes. */
    RefreshLayout finishRefresh(boolean success);

    /** Starts a refresh as if pulled down and released; false if one is already running. */
    boolean autoRefresh();
}
