/*
 * Reads the MessageAdapter and LinearLayoutManager from the RecyclerView given at construction,
 * not from the one passed to onScrolled. It signals only on downward scrolls, and only when the
 * adapter reports more rows than items and the last visible position is that final row.
 */
package com.priberix.wms.picker.messagecenter.view.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表向下滑到底部时加载下一页：满一页时末尾有 footer，footer 可见时通知 MessageAdapter 的
 * LoadMoreListener，是否真正请求由页面判断。
 */
public class RecyclerViewHelper extends RecyclerView.OnScrollListener {

    private final RecyclerView recyclerView;

    public RecyclerViewHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        // 只在向下滑动时检查
        if (dy <= 0) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(adapter instanceof MessageAdapter) || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        MessageAdapter messageAdapter = (MessageAdapter) adapter;
        int itemCount = messageAdapter.getItemCount();
        // 没有 footer（不满一页）时没有更多数据
        if (itemCount <= messageAdapter.items.size()) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Fires on every downward scroll event while the footer stays visible, so the listener can
        // receive repeated calls.
        if (lastVisible == itemCount - 1 && messageAdapter.loadMoreListener != null) {
            messageAdapter.loadMoreListener.onLoadMore();
        }
    }
}
