/*
 * A single no-argument callback that an implementer supplies and other code invokes.
 */
package com.talvelia.bomgim.View;

public interface OnLoadMoreListener {
    void onLoadMore();
}
