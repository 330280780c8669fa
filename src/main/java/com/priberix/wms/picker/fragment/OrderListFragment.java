/*
 * Shared base for order list screens. It finds the empty-state and loading views and asks for
 * fresh data by sending a refresh broadcast. Results are shown through showOrders or showError,
 * and both end in onDataLoaded, which hides every progress indicator. A back-to-top button slides
 * in or out as the list reports its scroll orientation or reaches the top.
 */
package com.priberix.wms.picker.fragment;

import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.constants.Constants;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.view.SelfSwipeRefreshLayout;

import java.util.List;

public abstract class OrderListFragment extends BasePickFragment implements SwipeRefreshLayout.OnRefreshListener, SelfSwipeRefreshLayout.OnOrientationListener, SelfSwipeRefreshLayout.OnBottomTopListener {

    /**
     * Never assigned in this class, yet onDataLoaded and requestRefresh use it without a null
     * check, so a subclass must set it, for example in initSubViews, before either runs.
     */
    protected SelfSwipeRefreshLayout swipeRefresh;
    protected ImageView backToTopView;
    private View loadingView;
    private View emptyContainer;
    private ImageView emptyIcon;
    private TextView emptyText;

    protected abstract void initSubViews(View view);

    @Override
    protected void initViews(View view) {
        emptyContainer = view.findViewById(R.id.empty_container);
        emptyIcon = emptyContainer.findViewById(R.id.order_list_empty_icon);
        emptyText = emptyContainer.findViewById(R.id.empty_text);

        View sortLayout = view.findViewById(R.id.sort_layout);
        sortLayout.setOnClickListener(this);

        loadingView = view.findViewById(R.id.loadingLayout);
        initSubViews(view);
    }

    /**
     * Does nothing; loading here starts in requestRefresh, which sends a broadcast instead of
     * fetching.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onRefresh() {
        requestRefresh();
    }

    protected void hideBackToTop() {
        if (backToTopView != null) {
            backToTopView.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(Constants.getDefaultLimit()).start();
        }
    }

    /**
     * 展示数据之后调用
     **/
    private void onDataLoaded() {
        ((MainActivity) getActivity()).dismissProgressDialog();
        // After the cast above, which requires the host to be MainActivity, both the pull spinner
        // and the full loading view are cleared.
        swipeRefresh.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
    }

    protected abstract String getEmptyText();

    protected abstract int getOrderCount();

    protected abstract boolean isEmptyAfterGrouping(List<Order> orders);

    @Override
    public void onOrientationChanged(int orientation) {
        // Only 1 and 2 act: 1 moves the button to +default limit (hidden), 2 moves it to −default
        // limit (shown); other values leave it in place.
        if (orientation == 1) {
            hideBackToTop();
        } else if (orientation == 2) {
            showBackToTop();
        }
    }

    @Override
    public void onTopStateChanged(boolean isTop) {
        // Reaching the top hides the button; leaving the top does nothing, so it reappears only on
        // an orientation change.
        if (isTop) {
            hideBackToTop();
        }
    }

    public void showOrders(List<Order> orders) {
        if (isEmptyAfterGrouping(orders)) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(2131231087);
            emptyText.setText(getEmptyText());
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
        onDataLoaded();
    }

    public void showError(String error) {
        emptyContainer.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(2131231061);
        emptyText.setText(error);
        onDataLoaded();
    }

    public void sendReloadBroadcast() {
        Intent intent = new Intent("com.priberix.wms.picker.PICK_TASK_LIST_RELOAD");
        getContext().sendBroadcast(intent);
    }

    public void requestRefresh() {
        // The full loading view is skipped while the swipe spinner already runs, so a pull never
        // shows two indicators.
        if (!swipeRefresh.isRefreshing())
            loadingView.setVisibility(View.VISIBLE);
        Intent intent = new Intent("com.priberix.wms.picker.PICK_TASK_LIST_REFRESH");
        getContext().sendBroadcast(intent);
    }

    protected void showBackToTop() {
        if (backToTopView != null) {
            backToTopView.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(-Constants.getDefaultLimit()).start();
        }
    }
}
