/* Small working replacement for SmartRefreshLayout 1.x (library not served under this package): pull-down
   refresh layout with a classic text header. Written from the app's calls. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
