/*
 * Wraps a swipe-to-refresh layout around the first ListView among its direct children, which it
 * finds during layout and registers itself on as scroll listener. Each scroll callback reports
 * through OnBottomTopListener whether the list shows position 0, and through OnOrientationListener
 * which way the first visible item moved.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.util.LogUtil;

public class SelfSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    // 上下滑动监听
    private OnOrientationListener onOrientationListener;
    // 最上监听
    private OnBottomTopListener onBottomTopListener;
    // 要监听的ListView
    private ListView listView;
    // 上次第一个可见项的位置
    private int lastFirstVisibleItem = 0;

    public SelfSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SelfSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setColorSchemeResources(R.color.detolactivitycolor);
    }

    /**
     * @return 是否是最上
     */
    private boolean isListAtTop() {
        // At top means an adapter is set and item 0 is the first visible one, even when that item
        // is partly scrolled off.
        return null != listView && null != listView.getAdapter() && listView.getFirstVisiblePosition() == 0;
    }

    /**
     * 寻找ListView
     */
    private void getListView() {
        // Only direct children are checked and the first ListView wins; registering this as its
        // scroll listener replaces any listener set on that ListView earlier.
        int childs = this.getChildCount();
        if (childs > 0) {
            for (int i = 0; i < childs; i++) {
                View childView = getChildAt(i);
                if (childView instanceof ListView) {
                    listView = (ListView) childView;
                    // 设置滚动监听器给ListView
                    listView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The search repeats on each layout until a ListView is found, then stops even if the
        // children change later.
        if (null == listView) {
            getListView();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 监听上下滑动和是否在最上
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Top state is reported on every scroll callback, not only when it changes.
        if (isListAtTop()) {
            if (null != onBottomTopListener) {
                onBottomTopListener.onTopStateChanged(true);
            }
        } else {
            if (null != onBottomTopListener) {
                onBottomTopListener.onTopStateChanged(false);
            }
        }

        // Direction comes from the first visible position alone: going from 3 to 5 reports 1, then
        // from 5 to 4 reports 2, and an unchanged position reports nothing, so movement within one
        // item is not seen.
        if (lastFirstVisibleItem > firstVisibleItem) {
            LogUtil.d("SelfSwipeRefreshLayout", "向下滚动！");
            if (null != onOrientationListener) {
                // 2: 向下
                onOrientationListener.onOrientationChanged(2);
            }
        } else if (lastFirstVisibleItem < firstVisibleItem) {
            LogUtil.d("SelfSwipeRefreshLayout", "向上滚动!");
            if (null != onOrientationListener) {
                // 1: 向上
                onOrientationListener.onOrientationChanged(1);
            }
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

    public void setOnBottomTopListener(OnBottomTopListener onBottomTopListener) {
        this.onBottomTopListener = onBottomTopListener;
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public interface OnBottomTopListener {
        void onTopStateChanged(boolean isTop);//最上
    }

    public interface OnOrientationListener {
        void onOrientationChanged(int orinetation);
    }

    public interface OnPullListener {
        void onPull(boolean isPullDown);
    }

    public interface OnScrollListener {
        void onScroll(int orientation);
    }
}
