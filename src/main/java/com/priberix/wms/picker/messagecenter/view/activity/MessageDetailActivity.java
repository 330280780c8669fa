/*
 * Shows one message's content and reports it as read. The message id arrives as the intent extra
 * messageId, and initListeners sets up the list and queries the detail through requestDubbo. On
 * success, reportReadStatus sends read feedback while the returned content list goes to
 * DetailContentAdapter. When the feedback succeeds, the message count is requested again and a
 * CodeEvent carrying the id is posted, which MessagePageInfoActivity uses to grey out the matching
 * row.
 */
package com.priberix.wms.picker.messagecenter.view.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.message.event.CodeEvent;
import com.priberix.wms.picker.message.request.count.MessageCountRequester;
import com.priberix.wms.picker.messagecenter.model.MessageDataDetail;
import com.priberix.wms.picker.messagecenter.model.MessageReadReqVO;
import com.priberix.wms.picker.messagecenter.network.params.MessageDetailInfoParam;
import com.priberix.wms.picker.messagecenter.network.params.MessageReadFeedbackParam;
import com.priberix.wms.picker.messagecenter.view.adapter.DetailContentAdapter;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private DetailContentAdapter adapter;
    private Context context2;
    private int messageId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initViews() {
        // Falls back to -1 when the extra is absent; MessagePageInfoActivity.onItemClick puts it
        // there from the clicked row.
        messageId = this.getIntent().getIntExtra("messageId", -1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Kept so that the anonymous callbacks below can pass this activity as a Context.
        context2 = this;
        recyclerView = (RecyclerView) findViewById(R.id.rv_select_type_two);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        UserInfo userInfo = UserSession.getUserInfo();
        // Reads the messageId set in initViews; if initViews has not run yet, it is still 0 here.
        MessageDetailInfoParam requestParam = new MessageDetailInfoParam(userInfo.userId, messageId);

        showLoadingDialog();
        ApiRequests.requestDubbo(this, "message-hub-MsgHubRpcService-queryMessageDetailInfo", requestParam, new ResultCallback<MessageDataDetail>() {
            @Override
            public void onResult(MessageDataDetail data) {
                dismissProgressDialog();
                // Feedback is sent only once the detail has loaded, and rendering on the next
                // lines does not wait for its result.
                reportReadStatus();
                adapter = new DetailContentAdapter(context2, data.contentAndImgs);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onResultError(String msg, int code) {
                dismissProgressDialog();
                // On failure the list gets no adapter and no read status is reported.
                ToastUtil.showShortToast(msg);
            }
        });
    }

    // 上报用户已读状态
    private void reportReadStatus() {
        // Uses the same messageId as the detail request, so the event posted on success names the
        // message shown here.
        MessageReadReqVO readReqVO = new MessageReadReqVO(UserSession.getUserInfo().userId, messageId);
        MessageReadFeedbackParam requestParams = new MessageReadFeedbackParam(readReqVO);
        ApiRequests.requestDubbo(this, "message-hub-MsgHubRpcService-messageReadFeedback",
                requestParams, new ResultCallback<Void>() {
                    @Override
                    public void onResult(Void data) {
                        // The count refresh and the CodeEvent happen only on success, so a failed
                        // report leaves the list row drawn as unread.
                        LogUtil.log("BaseActivity", "阅读状态上报成功");
                        // 更新消息的数目
                        MessageCountRequester.requestMessageCount(context2, false);
                        // 上报消息ID变更已读状态
                        EventBus.getDefault().post(new CodeEvent(messageId));
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        LogUtil.log("BaseActivity", "阅读状态上报失败，" + msg);
                    }
                });
    }
}
