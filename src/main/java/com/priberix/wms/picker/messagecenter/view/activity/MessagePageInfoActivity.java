/*
 * Shows the user's messages as a paged list and opens a message on tap. initListeners binds a
 * MessageAdapter to the pageInfo.data list and loads the first page. Each loadPage response is
 * appended to that list, and the response's pageNo and msgDate are kept for the next request.
 * onLoadMore, also reached through the adapter's retry footer, chooses between fetching another
 * page and showing the end footer. A CodeEvent from the event bus marks the matching row as read.
 */
package com.priberix.wms.picker.messagecenter.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.message.event.CodeEvent;
import com.priberix.wms.picker.messagecenter.model.MessageData;
import com.priberix.wms.picker.messagecenter.model.MessageReqVO;
import com.priberix.wms.picker.messagecenter.model.PageInfo;
import com.priberix.wms.picker.messagecenter.network.params.MessagePageInfoParam;
import com.priberix.wms.picker.messagecenter.view.adapter.LoadMoreAdapter2;
import com.priberix.wms.picker.messagecenter.view.adapter.MessageAdapter;
import com.priberix.wms.picker.messagecenter.view.adapter.RecyclerViewHelper;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagePageInfoActivity extends BaseActivity implements MessageAdapter.LoadMoreListener, MessageAdapter.ItemClickListener {
    private static String TAG = MessageDetailActivity.class.getSimpleName();
    private Context context3;
    private RecyclerView recyclerView;
    private PageInfo pageInfo;
    /**
     * Size of the last page received; it is compared with the page size to decide whether more
     * data may exist.
     */
    private int lastPageSize = 0;
    private MessageAdapter adapter;
    private int pageNo = 1;
    /**
     * Stays 0 until the first response; after that it echoes the msgDate the server returned and
     * is sent with each page request.
     */
    private long msgDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        context3 = this;
        recyclerView = (RecyclerView) findViewById(R.id.rv_select_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerViewHelper recyclerViewHelper = new RecyclerViewHelper(recyclerView);
        recyclerView.addOnScrollListener(recyclerViewHelper);

        if (pageInfo == null) {
            pageInfo = new PageInfo();
        }
        if (pageInfo.data == null) {
            pageInfo.data = new ArrayList<MessageData>();
        }
        // The adapter holds this same list, so addItems in the callback appends to pageInfo.data.
        adapter = new MessageAdapter(context3, pageInfo.data, this);
        // 设置item点击事件
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadPage(pageNo);
    }

    private void  loadPage(int nextPageNum) {
        int pageSize = LoadMoreAdapter2.pageSize;
        PageInfo pageInfoParam = new PageInfo(nextPageNum, pageSize, msgDate);
        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo == null) {
            LogUtil.logError(TAG, "没有获得用户id，无法执行查询消息数量请求");
            return;
        }

        // 查询消息所展示的数据
        MessageReqVO messageReqVO = new MessageReqVO(UserSession.getVenderId2(), userInfo.userId);
        MessagePageInfoParam messagePageInfoParam = new MessagePageInfoParam(pageInfoParam, messageReqVO);

        //加载动画
        showLoadingDialog();
        // 发送消息查询的请求
        ApiRequests.requestDubbo(this, "message-hub-MsgHubRpcService-queryMessagePageInfo",
                messagePageInfoParam, new ResultCallback<PageInfo>() {
                    @Override
                    public void onResult(PageInfo pageInfo) {
                        dismissProgressDialog();
                        LogUtil.log(TAG, pageInfo.toString());
                        // addItems also clears the adapter's loading flag and turns an error
                        // footer back to the loading state.
                        adapter.addItems(pageInfo.data);
                        lastPageSize = pageInfo.data.size();
                        // pageNo is taken as returned, not incremented here, so the next
                        // onLoadMore requests whatever page number this response carried.
                        pageNo = pageInfo.pageNo;
                        msgDate = pageInfo.msgDate;
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        dismissProgressDialog();
                        ToastUtil.showShortToast(msg);
                        // Switches the footer to its tappable retry state and clears the loading
                        // flag; the footer exists only once at least one full page is listed.
                        adapter.showRetry();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Prevents a second request while one is in flight; addItems or showRetry clears the flag.
        if(adapter.isLoading()) return;

        adapter.setLoading(true);
        // A short last page means no more data: with pageSize 50, a page of 30 shows the end
        // footer, while 50 fetches again. Before the first response, lastPageSize is 0, so this
        // branch is taken. The flag stays set after showNoMore, so later calls return at the check
        // above.
        if(lastPageSize< LoadMoreAdapter2.pageSize){
            adapter.showNoMore();
        }else {
            loadPage(pageNo);
        }
    }

    @Override
    public void onItemClick(View view, int position, MessageData data) {
        // The id goes under messageId, the key MessageDetailActivity reads back with a default of
        // -1.
        Bundle bundle = new Bundle();
        // 传递消息id
        bundle.putInt("messageId", data.getId());
        launchActivityWithBundle(this, MessageDetailActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy ties event delivery to this activity's
        // lifetime.
        super.onCreate(savedInstanceState);
        // 注册事件总线
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes adapter data and redraws the list. The event's
     * code is the message id whose read feedback just succeeded, and every row with that id gets
     * readStatus 1, which MessageAdapter.bindItem draws in grey.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeEvent event) {
        if (event == null) {
            return;
        }

        int messageId = event.code;
        if (adapter != null) {
            ArrayList<MessageData> arrayList = adapter.items;
            for (int k = 0; k < arrayList.size(); k++) {
                if (arrayList.get(k).id == messageId) {
                    adapter.items.get(k).setReadStatus(1);
                    adapter.notifyDataSetChanged();   //刷新改变了的数据
                }
            }
        }
    }

}
