/*
 * Shows a paged, pull-to-refresh list of SelfCollectVO records fetched from the SelfConfirmApi
 * endpoint for the current user and store. createContentView builds the views and calls refresh,
 * which requests page 1 and replaces the list. Scrolling to the bottom calls loadMore, which
 * requests the next page and appends it. Both requests share the isLoading flag, so only one runs
 * at a time. The callbacks update pageNum and hasMore, which the next loadMore reads. A status
 * panel with a retry button replaces the list when the first page is empty or fails.
 */
package com.priberix.wms.picker.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.SelfCollectAdapter;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.model.GatheringFinishInfo;
import com.priberix.wms.picker.model.SelfCollectVO;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.GatheringFinishParams;
import com.priberix.wms.picker.view.LoadingPage;
import com.material.widget.PaperButton;

import java.util.ArrayList;
import java.util.List;

public class GatheringFinishFragment  extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private LinearLayout statusLayout;
    private ImageView statusImg;
    private PaperButton statusButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SelfCollectAdapter adapter;

    /**
     * The callbacks mutate this one instance in place rather than reassigning it, then call
     * notifyDataSetChanged on the adapter built around it.
     */
    List<SelfCollectVO> selfCollectList = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Last page loaded: reset to 1 by every first-page result or error, and raised by one only
     * when a next-page request succeeds.
     */
    private int pageNum = 1;
    /**
     * Set before a request is sent and cleared in all four callback methods; while it is true,
     * refresh and loadMore return without sending anything.
     */
    boolean isLoading = false;
    /**
     * True when the last page had at least pageSize items, since a full page suggests more may
     * follow.
     */
    boolean hasMore = true;

    @Override
    protected void loadData() {

    }

    /**
     * Always reports success; loading and failure are shown by the refresh spinner and the status
     * panel instead.
     */
    @Override
    protected LoadingPage.LoadResult getLoadResult() {
        return LoadingPage.LoadResult.SUCCEED;
    }

    @Override
    protected View createContentView() {
        // initViews must run first, because refresh uses refreshLayout and the callbacks touch the
        // adapter and the status views.
        initViews();
        initData();
        return rootView;
    }

    private void initViews(){
        rootView = View.inflate(getActivity(), R.layout.fragment_gathering_finish,null);
        statusLayout = (LinearLayout) rootView.findViewById(R.id.status_layout);
        statusImg = (ImageView) rootView.findViewById(R.id.status_img);
        statusButton = (PaperButton) rootView.findViewById(R.id.status_btn);
        statusButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.common_blue);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ScrollLoadListener());
        adapter = new SelfCollectAdapter(selfCollectList,getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void initData(){
        refresh();
    }

    public void refresh(){
        if(isLoading){
            return;
        }
        isLoading = true;
        refreshLayout.setRefreshing(true);
        // Always asks for page 1, whatever pageNum holds; the numeric store id is turned into text
        // by string concatenation.
        GatheringFinishParams params = new GatheringFinishParams(UserSession.getUserName(), 1, "" + SessionManager.getInstance().getStoreInfo().getStoreId());
        ApiRequest request = new ApiRequest(
                getContext(),
                ApiData.SelfConfirmApi.url,
                GatheringFinishInfo.class,
                ApiData.SelfConfirmApi.newRequest(params, pageSize),
                handleResult
        );
        RequestManager.getInstance(getContext()).addRequest(request);
    }

    private void loadMore(){
        if(isLoading){
            return;
        }
        isLoading = true;
        refreshLayout.setRefreshing(true);
        // Requests the page after pageNum. pageNum itself moves only when handleMoreResult
        // succeeds, so a failed page is requested again on the next scroll to the bottom.
        GatheringFinishParams params = new GatheringFinishParams(UserSession.getUserName(), pageNum + 1, "" + SessionManager.getInstance().getStoreInfo().getStoreId());
        ApiRequest request = new ApiRequest(
                getContext(),
                ApiData.SelfConfirmApi.url,
                GatheringFinishInfo.class,
                ApiData.SelfConfirmApi.newRequest(params, pageSize),
                handleMoreResult
        );
        RequestManager.getInstance(getContext()).addRequest(request);
    }

    // Loads the next page once the list stops scrolling at its bottom.
    public class ScrollLoadListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) returns false once the list cannot move further down,
                // meaning it rests at its end.
                boolean isBottom = !recyclerView.canScrollVertically(1);
                if(isBottom){
                    if(hasMore){
                        loadMore();
                    } else {
                        // Appears every time the list settles at the bottom with no more pages,
                        // because nothing suppresses repeats.
                        Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.status_btn:
                refresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    ResultCallback<GatheringFinishInfo> handleResult = new ResultCallback<GatheringFinishInfo>() {
        @Override
        public void onResult(GatheringFinishInfo result) {
            isLoading = false;
            refreshLayout.setRefreshing(false);
            // A missing body or list is handled like a failed request and shows the error panel.
            if (result == null || result.selfCollectVOs == null) {
                onResultError("", 0);
                return;
            }
            if (result.selfCollectVOs.size() == 0) {
                hasMore = false;
                pageNum = 1;
                statusImg.setImageResource(R.drawable.ic_empty_page);
                statusButton.setText("数据为空，点击刷新");
                statusLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                // With pageSize 10, a page of 10 items sets hasMore to true and a page of 7 sets
                // it to false. A total that is an exact multiple costs one extra request, which
                // returns empty and then clears hasMore.
                hasMore = result.selfCollectVOs.size() >= pageSize;
                pageNum = 1;
                // Replaces rather than appends, so pulling to refresh discards pages added by
                // loadMore.
                selfCollectList.clear();
                selfCollectList.addAll(result.selfCollectVOs);
                adapter.notifyDataSetChanged();
                statusLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResultError(String errorMsg, int errorCode) {
            isLoading = false;
            refreshLayout.setRefreshing(false);
            hasMore = false;
            pageNum = 1;
            statusImg.setImageResource(R.drawable.ic_error_page);
            statusButton.setText("加载失败，点击重试");
            statusLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    };

    ResultCallback<GatheringFinishInfo> handleMoreResult = new ResultCallback<GatheringFinishInfo>() {
        @Override
        public void onResult(GatheringFinishInfo result) {
            isLoading = false;
            refreshLayout.setRefreshing(false);
            // A null result or list only clears the loading state; hasMore and pageNum keep their
            // values.
            if(result != null && result.selfCollectVOs != null){
                hasMore = result.selfCollectVOs.size() >= pageSize ? true : false;
                pageNum = pageNum + 1;
                selfCollectList.addAll(result.selfCollectVOs);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onResultError(String errorMsg, int errorCode) {
            isLoading = false;
            refreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
        }
    };

}
