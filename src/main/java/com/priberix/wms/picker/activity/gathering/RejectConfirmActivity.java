/*
 * Lets the operator reject a self-collect order that was passed in as a Parcelable. initViews
 * reads the order through loadIntentData, fills in its details, and requests the list of rejection
 * reasons from the server. When the list arrives it is bound to a RecyclerView. Tapping a reason
 * shows its name in a label, while the adapter's selectedReason both gates the reject action and
 * supplies the reason sent. After a confirmation dialog, a refuse request is sent. On success the
 * activity returns RESULT_OK to the caller that started it for a result, then closes.
 */
package com.priberix.wms.picker.activity.gathering;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.adapter.ReasonAdapter;
import com.priberix.wms.picker.util.Logger;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Reason;
import com.priberix.wms.picker.model.ReasonList;
import com.priberix.wms.picker.model.SelfCollectVO;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.RefuseParams;
import com.priberix.wms.picker.network.params.RefuseReasonParams;

import java.util.List;

public class RejectConfirmActivity extends BaseActivity {

    private TextView phoneText;
    private TextView nameText;
    private TextView typeText;
    private TextView timeText;
    private TextView orderIdText;
    private TextView reasonText;
    private ReasonAdapter reasonAdapter;
    private RecyclerView reasonRecycler;
    private EditText remarkEdit;
    /**
     * Set only when the reason request succeeds; list clicks map a position to an entry here.
     */
    private List<Reason> reasons;
    private ImageView preImage;
    /**
     * Read from the intent in loadIntentData and used both to fill the views and to build the
     * refuse request.
     */
    private SelfCollectVO selfCollectVo;

    /**
     * Both starters use request code 2, so the caller can pick out the RESULT_OK set after a
     * successful rejection.
     */
    public static void startFromFragment(Fragment fragment, SelfCollectVO selfCollectVo) {
        Intent intent = new Intent(fragment.getActivity(), RejectConfirmActivity.class);
        intent.putExtra("EXTRA_VO", (Parcelable) selfCollectVo);
        fragment.startActivityForResult(intent, 2);
    }

    public static void start(Activity context, SelfCollectVO selfCollectVo) {
        Intent intent = new Intent(context, RejectConfirmActivity.class);
        intent.putExtra("EXTRA_VO", (Parcelable) selfCollectVo);
        context.startActivityForResult(intent, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reject_confirm_activity;
    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {
        // The extra must be present, since the order is dereferenced right here for logging and
        // again throughout initViews.
        selfCollectVo = (SelfCollectVO) launchIntent.getParcelableExtra("EXTRA_VO");
        Logger.d("RejectConfirmActivity", selfCollectVo.toString());
        // Created here, before the reasons load, so initViews can register the item click listener
        // on it straight away.
        reasonAdapter = new ReasonAdapter(context);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        loadIntentData();
        remarkEdit = (EditText) findViewById(R.id.tv_remark);
        orderIdText = (TextView) findViewById(R.id.tv_order_id);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        nameText = (TextView) findViewById(R.id.tv_name);
        typeText = (TextView) findViewById(R.id.tv_type);
        timeText = (TextView) findViewById(R.id.tv_time);
        reasonText = (TextView) findViewById(R.id.tv_reason);
        preImage = (ImageView) findViewById(R.id.iv_pre);

        reasonRecycler = (RecyclerView) findViewById(R.id.rv_reject_reason);

        remarkEdit.setHintTextColor(getResources().getColor(R.color.gray_x));

        LinearLayoutManager rcLayoutManager = new LinearLayoutManager(context);
        rcLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reasonRecycler.setLayoutManager(rcLayoutManager);

        // productionType 11 gets the pre_sale_blue icon; every other value gets sale_blue.
        if (selfCollectVo.productionType == 11) {
            preImage.setImageResource(R.drawable.pre_sale_blue);
        } else {
            preImage.setImageResource(R.drawable.sale_blue);
        }

        // Prefixing with an empty string makes the argument a String, so the text form of setText
        // is used.
        orderIdText.setText("" + selfCollectVo.orderId);
        phoneText.setText(selfCollectVo.consigneePhone);
        nameText.setText(selfCollectVo.consigneeName);
        // Shipment date and time are joined with one space between them.
        timeText.setText(selfCollectVo.shipmentDate + " " + selfCollectVo.shipmentTime);
        // saleType 1, 2 and 3 each get a label; any other value leaves the text as the layout sets
        // it.
        switch (selfCollectVo.saleType) {
            case 1:
                typeText.setText("普通订单");
                break;
            case 2:
                typeText.setText("预售订单");
                break;
            case 3:
                typeText.setText("抢购订单");
                break;
        }

        // If loading fails, the list never gets an adapter and a message is shown.
        RequestManager.getInstance(context).addRequest(new ApiRequest<ReasonList>(context, ApiData.API_URL,
                ReasonList.class,
                ApiData.RefuseReasonApi.newRequest(new RefuseReasonParams(UserSession.getUserName())),
                new ResultCallback<ReasonList>() {

                    @Override
                    public void onResultError(String errMsg, int errCode) {
                        showToastText("拒收原因加载失败，请重试", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResult(ReasonList reasonList) {
                        // Kept so the item click listener can turn a position into a Reason,
                        // matching the list given to the adapter.
                        reasons = reasonList.reasonList;
                        reasonAdapter.setData(reasons);
                        reasonRecycler.setAdapter(reasonAdapter);
                    }
                }));

        // Items exist only after a successful load, so this can fire only then. It updates the
        // visible label, while the selectedReason read on reject is held by the adapter itself.
        reasonAdapter.setOnItemClickListener(new ReasonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Reason reason = reasons.get(position);
                reasonText.setText(reason.dictName);

            }
        });
    }

    @Override
    protected void initListeners() {
        // Reject, back and the title bar all send their clicks to onClick below.
        findViewById(R.id.tv_reject).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.title_bar_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_title_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_reject:
                // Rejecting needs a reason picked in the adapter. Without one a toast is shown,
                // and the early return also skips super.onClick.
                if (reasonAdapter.selectedReason == null) {
                    showToastText("请选择拒收原因", Toast.LENGTH_SHORT);
                    return;
                }
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context,
                        R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle("系统提示");
                builder.setMessage("是否确定要拒收？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The refuse request is built and sent only after the operator confirms in this
                // dialog.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        RefuseParams refuseParams = new RefuseParams();
                        refuseParams.loginName = UserSession.getUserName();
                        refuseParams.orderId = selfCollectVo.orderId;
                        // The reason name is sent as text, and its code is parsed as a long id. A
                        // code of "12" gives 12, while a code that is null or not a number gives
                        // -1.
                        refuseParams.refuseReason = reasonAdapter.selectedReason.dictName;
                        try {
                            refuseParams.refuseReasonId = Long.parseLong(reasonAdapter.selectedReason.dictCode);
                        } catch (Exception e) {
                            refuseParams.refuseReasonId = -1;
                        }
                        // The remark is trimmed, so a blank entry is sent as an empty string.
                        refuseParams.remark = remarkEdit.getText().toString().trim();
                        RequestManager.getInstance(context).addRequest(new ApiRequest<BaseDto>(context,
                                ApiData.API_URL,
                                BaseDto.class,
                                ApiData.RefuseWaybillApi.newRequest(refuseParams),
                                new ResultCallback<BaseDto>() {

                            @Override
                            public void onResultError(String errMsg, int errCode) {
                                dismissProgressDialog();
                                // The screen stays open with the selection and remark intact, so
                                // the operator can press reject again.
                                showToastText("订单拒收失败，请重试", Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResult(BaseDto bool) {
                                dismissProgressDialog();
                                showToastText("订单" + selfCollectVo.orderId + "拒收成功", Toast.LENGTH_SHORT);
                                // The result is set before finish so that the caller receives
                                // RESULT_OK with request code 2.
                                RejectConfirmActivity.this.setResult(Activity.RESULT_OK);
                                RejectConfirmActivity.this.finish();
                            }
                        }));
                    }
                });
                builder.show();
                break;
        }
        // Reached for every click except a reject with no reason picked, which returns earlier.
        super.onClick(view);
    }
}
