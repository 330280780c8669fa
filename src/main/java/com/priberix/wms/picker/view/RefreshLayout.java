/*
 * dispatchTouchEvent sees every touch before SwipeRefreshLayout handles it. DOWN records the start
 * point, MOVE reports direction changes and top-state changes, and UP decides on load-more from
 * the total upward travel. The list is found lazily by a search through the children and cached
 * until it is detached. The loading flag blocks further load requests until setLoading(false); for
 * a ListView it also adds and removes one shared footer view.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;

/**
 * Pull down to refresh (SwipeRefreshLayout), and pull up at the end of its list to load more:
 * when a drag upwards ends with the list (the first ListView or RecyclerView inside) at its
 * bottom, setLoading(true) runs and OnLoadListener.onLoadMore is called; the screen calls
 * setLoading(false) when the page has arrived. A ListView shows a loading footer meanwhile.
 * While dragging it also reports the scroll direction (1 towards the end, 2 towards the start)
 * and whether the list is at its top.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    /**
     * Cached list from findScrollTarget; searched again when null or no longer attached to a
     * parent.
     */
    private View scrollTarget;
    /**
     * Footer built once and reused on each load.
     */
    private View footerView;
    /**
     * ListView the footer is currently added to; null when no footer is shown.
     */
    private ListView footerList;
    private boolean loading = false;
    private float downY;
    private float lastY;
    /**
     * 0 before the first report, so the first direction seen is always reported.
     */
    private int lastOrientation = 0;
    /**
     * Null until the first report, so the first reportTop always notifies.
     */
    private Boolean lastTop = null;

    private OnLoadListener onLoadListener;
    private OnOrientationListener onOrientationListener;
    private OnBottomTopListener onBottomTopListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum travel in pixels that counts as movement, from the platform's touch slop.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     * Pre-order search: the view itself, then each child subtree in order, so a list in an earlier
     * child wins over one in a later child.
     */
    private View findScrollTarget(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollTarget(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View getScrollTarget() {
        // A null parent means the cached view was removed, so the children are searched again.
        if (scrollTarget == null || scrollTarget.getParent() == null) {
            scrollTarget = null;
            for (int i = 0; i < getChildCount() && scrollTarget == null; i++) {
                scrollTarget = findScrollTarget(getChildAt(i));
            }
        }
        return scrollTarget;
    }

    private boolean isAtBottom() {
        View target = getScrollTarget();
        if (target == null) {
            return false;
        }
        if (target instanceof AbsListView) {
            AbsListView list = (AbsListView) target;
            // A list with no adapter or no items never counts as at its bottom, so an empty list
            // cannot trigger load-more.
            if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
                return false;
            }
        } else if (target instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) target).getAdapter();
            if (adapter == null || adapter.getItemCount() == 0) {
                return false;
            }
        }
        // Being unable to scroll further down means the end of the content is showing.
        return !target.canScrollVertically(1);
    }

    private boolean isAtTop() {
        View target = getScrollTarget();
        // With no list found, the layout counts as at its top.
        return target == null || !target.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A direction is reported only after moving more than the touch slop since the
                // last reported point. A finger moving up (y decreasing) moves the content toward
                // its end, giving 1. Example: slop 8, lastY 500, y 490 reports 1 and sets lastY to
                // 490.
                if (Math.abs(y - lastY) > touchSlop) {
                    reportOrientation(y < lastY ? 1 : 2);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Measured from DOWN, not from the last MOVE, so the gesture as a whole must
                // travel up more than the slop.
                boolean pulledUp = downY - event.getY() > touchSlop;
                // The up event is passed on first, so the list finishes its own handling before
                // the top and bottom checks run.
                boolean handled = super.dispatchTouchEvent(event);
                reportTop();
                if (pulledUp && canLoad()) {
                    startLoading();
                }
                return handled;
            default:
                break;
        }
        // Other actions pass straight through; after each move the top state is checked again,
        // since the move may have scrolled the list.
        boolean handled = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            reportTop();
        }
        return handled;
    }

    private void reportOrientation(int orientation) {
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            if (onOrientationListener != null) {
                onOrientationListener.onOrientationChanged(orientation);
            }
        }
    }

    private void reportTop() {
        boolean top = isAtTop();
        if (lastTop == null || lastTop != top) {
            lastTop = top;
            if (onBottomTopListener != null) {
                onBottomTopListener.onBottomTopChanged(top);
            }
        }
    }

    private boolean canLoad() {
        // Loads only with a listener set, no load running, no pull-to-refresh running, and the
        // list at its bottom.
        return onLoadListener != null && !loading && !isRefreshing() && isAtBottom();
    }

    private void startLoading() {
        // The flag is set before the callback, so a listener that calls setLoading(false)
        // synchronously leaves the layout not loading.
        setLoading(true);
        onLoadListener.onLoadMore();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        View target = getScrollTarget();
        // Lists other than a ListView only change the flag and get no footer.
        if (!(target instanceof ListView)) {
            return;
        }
        ListView listView = (ListView) target;
        if (loading) {
            if (footerView == null) {
                footerView = createFooterView();
            }
            // The footer is added once per ListView; a repeated setLoading(true) adds nothing
            // more, and false keeps the footer from being selectable.
            if (footerList != listView) {
                listView.addFooterView(footerView, null, false);
                footerList = listView;
            }
        } else if (footerList != null) {
            // Removes the footer from the list it was added to, recorded in footerList.
            footerList.removeFooterView(footerView);
            footerList = null;
        }
    }

    /**
     * Footer row: a 20 dp spinner and gray 14 sp loading text, 12 dp apart and padded 12 dp; a
     * ListView child needs AbsListView.LayoutParams.
     */
    private View createFooterView() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        footer.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        footer.addView(progressBar, new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density)));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(getResources().getColor(R.color.text_gray));
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public void setOnBottomTopListener(OnBottomTopListener onBottomTopListener) {
        this.onBottomTopListener = onBottomTopListener;
    }

    /** Pull up at the end of the list. */
    public interface OnLoadListener {
        void onLoadMore();
    }

    /** 1: the list moves towards its end, 2: towards its start. */
    public interface OnOrientationListener {
        void onOrientationChanged(int orientation);
    }

    /** Whether the list is scrolled to its top. */
    public interface OnBottomTopListener {
        void onBottomTopChanged(boolean isTop);
    }

    public interface LoadListener {
        void onBottomTop(boolean isTop);
    }
}
