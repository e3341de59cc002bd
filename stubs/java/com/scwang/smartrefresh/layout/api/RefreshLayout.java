// Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout (not served by any registry): the type
// OnRefreshListener.onRefresh is handed; the app calls nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
