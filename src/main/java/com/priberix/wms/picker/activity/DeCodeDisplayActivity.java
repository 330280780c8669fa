/*
 * Displays an order ID, and a recon code if one is given, as QR images with the number printed in
 * blocks of four digits, and can fetch a POS number from the server on request. launch stores
 * three long extras that loadIntentData reads at the start of initViews. reconCodeId chooses which
 * of two buttons triggers the POS request and whether the recon area is shown. requestPosNum
 * queues an ApiRequest from a TaskExecutor task; a success result goes through ActivityHandler to
 * the main thread, where it is drawn in the recon area, while an error shows a toast and hides the
 * spinner.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.executor.TaskExecutor;
import com.priberix.wms.picker.model.GetPosNumResult;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.google.zxing.WriterException;
import com.material.widget.CircularProgress;
import com.material.widget.PaperButton;

import java.lang.ref.WeakReference;

/**
 * 展示验货码页面
 */
public class DeCodeDisplayActivity extends BaseActivity {

    /**
     * All three IDs default to 0 when an extra is missing, which hides the matching section.
     */
    private long orderId;
    private long reconCodeId;
    private long venderId;

    private TextView orderIdView;
    private View reconCodeLayout;
    private ImageView reconCodeImg;
    private TextView reconIdView;
    private TextView dashLine;
    private ImageView deCodeImg;
    private PaperButton posNumButton;
    private CircularProgress loadingProgress;
    private CommonTitleBar titleBar;
    private TextView codeTypeView;

    /**
     * Receives POS results from the request callback so that the views are changed on the main
     * thread.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Use this to open the page; the extra keys must match those read in loadIntentData.
     */
    public static void launch(Context context, long orderId, long reconCodeId, long venderId) {
        Intent intent = new Intent(context, DeCodeDisplayActivity.class);
        intent.putExtra("COMMON_ORDER_ID", orderId);
        intent.putExtra("COMMON_ORDER_RECON_CODE", reconCodeId);
        intent.putExtra("COMMON_VENDER_ID", venderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.decode_dis_layout;
    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {

        launchIntent = getIntent();
        if (launchIntent != null) {
            orderId = launchIntent.getLongExtra("COMMON_ORDER_ID", 0);
            reconCodeId = launchIntent.getLongExtra("COMMON_ORDER_RECON_CODE", 0);
            venderId = launchIntent.getLongExtra("COMMON_VENDER_ID", 0);
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        loadIntentData();

        reconCodeLayout = findViewById(R.id.recon_code_layout);
        reconCodeImg = (ImageView) findViewById(R.id.recon_code_img);
        reconIdView = (TextView) findViewById(R.id.tv_recon_id);
        dashLine = (TextView) findViewById(R.id.dash_line);

        deCodeImg = (ImageView) findViewById(R.id.de_code_img);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        codeTypeView = (TextView) findViewById(R.id.code_type);

        // A recon code selects the btn_pos_num button, otherwise btn_display_pos_num; both are
        // routed to the same request in onClick.
        if (reconCodeId > 0) {
            posNumButton = (PaperButton) findViewById(R.id.btn_pos_num);
        } else {
            posNumButton = (PaperButton) findViewById(R.id.btn_display_pos_num);
        }
        posNumButton.setVisibility(View.VISIBLE);
        posNumButton.setOnClickListener(this);
        loadingProgress = (CircularProgress) findViewById(R.id.loading_pos_num);

        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        titleBar.setLeftTitleName(getString(R.string.pick_detail_detail_title));

        // Nothing is drawn for the order when its ID is 0 or negative.
        if (orderId > 0) {

            try {
                // The QR image is the screen width minus 20 pixels wide and 330 pixels high, with
                // a margin of 20.
                Bitmap qrCodeBitmap = ActivityUtils.createCodeBitmapWithMargin(orderId + "",
                        ActivityUtils.getDisplayMetrics(this).widthPixels - 20, 330, 20);
                deCodeImg.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            String orderStr = String.valueOf(orderId);
            try {
                // 每4位插入一个空格
                int count = orderStr.length();
                StringBuilder builder = new StringBuilder(orderStr);
                // Spaces go in after every four original digits, e.g. "123456789" becomes "1234
                // 56789" and then "1234 5678 9"; an 8-digit ID gets one space.
                for (int i = 1; i * 4 < count; i++) {
                    if (i * 5 - 1 < builder.length()) {
                        builder.insert(i * 5 - 1, ' ');
                    } else {
                        break;
                    }
                }
                orderStr = builder.toString();
            } catch (Exception e) {
                Logger2.error("DeCodeDisplayActivity", e.getMessage());
            } finally {
                // Runs even if the grouping throws, so the view still gets the ID, ungrouped in
                // that case.
                orderIdView.setText(orderStr);
            }
        }

        // INVISIBLE keeps the area's space in the layout while hiding it.
        if (reconCodeId <= 0) {
            reconCodeLayout.setVisibility(View.INVISIBLE);
        } else {
            try {
                reconCodeLayout.setVisibility(View.VISIBLE);
                Bitmap qrCodeBitmap = ActivityUtils.createCodeBitmapWithMargin(reconCodeId + "",
                        ActivityUtils.getDisplayMetrics(this).widthPixels - 20, 330, 20);
                reconCodeImg.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            String reconIdStr = String.valueOf(reconCodeId);
            try {
                // 每4位插入一个空格
                int count = reconIdStr.length();
                StringBuilder builder = new StringBuilder(reconIdStr);
                for (int i = 1; i * 4 < count; i++) {
                    if (i * 5 - 1 < builder.length()) {
                        builder.insert(i * 5 - 1, ' ');
                    } else {
                        break;
                    }
                }
                reconIdStr = builder.toString();
            } catch (Exception e) {
                Logger2.error("DeCodeDisplayActivity", e.getMessage());
            } finally {
                reconIdView.setText(reconIdStr);
            }
        }


    }

    @Override
    protected void initListeners() {
        // Taps on the title bar reach onClick, where left_title_back closes the page.
        titleBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the cases for this page.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.btn_display_pos_num:
            case R.id.btn_pos_num:
                requestPosNum(venderId, orderId);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the spinner, then sends the vendor and order IDs to the POS number endpoint from an
     * executor thread.
     */
    public void requestPosNum(final long venderId, final long orderId) {
        loadingProgress.setVisibility(View.VISIBLE);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance(DeCodeDisplayActivity.this.context).addRequest(
                        new ApiRequest<GetPosNumResult>(DeCodeDisplayActivity.this.context,
                                ApiData.PosNumApi.url, GetPosNumResult.class,
                                ApiData.PosNumApi.newRequest(venderId, orderId), new ResultCallback() {

                            @Override
                            public void onResult(Object result) {
                                handleResult((GetPosNumResult) result);
                            }

                            public void handleResult(GetPosNumResult result) {
                                // Message code 1 is the only case ActivityHandler handles.
                                handler.sendMessage(handler.obtainMessage(1, result));
                            }

                            @Override
                            public void onResultError(String error, int returnCode) {
                                DeCodeDisplayActivity.this.showToastText(error, 0);
                                // The spinner is hidden on the UI thread because the error
                                // callback may run on another thread.
                                DeCodeDisplayActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingProgress.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }));
            }
        });
    }

    /**
     * Static and holding the activity through a WeakReference, so a pending message does not keep
     * a closed page in memory.
     */
    static class ActivityHandler extends Handler {

        WeakReference<DeCodeDisplayActivity> activityRef;

        ActivityHandler(DeCodeDisplayActivity activity) {
            activityRef = new WeakReference<DeCodeDisplayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DeCodeDisplayActivity activity = activityRef.get();
                    // If the activity is already gone, the result is dropped.
                    if (activity == null) {
                        break;
                    }
                    activity.loadingProgress.setVisibility(View.GONE);
                    if (msg.obj instanceof GetPosNumResult) {
                        GetPosNumResult result = (GetPosNumResult) msg.obj;
                        String posNum = result.getPosNum();
                        // An empty POS number shows the server message and keeps the button
                        // visible, so the request can be repeated.
                        if (TextUtils.isEmpty(posNum)) {
                            activity.showToastText(result.getMsg(), 0);
                            return;
                        }
                        try {
                            activity.reconCodeLayout.setVisibility(View.VISIBLE);
                            // Reuses the recon image area, with no margin, unlike the order and
                            // recon codes.
                            Bitmap qrCodeBitmap = ActivityUtils.createCodeBitmap(result.getPosNum(),
                                    ActivityUtils.getDisplayMetrics(activity).widthPixels - 20, 330);
                            activity.reconCodeImg.setImageBitmap(qrCodeBitmap);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                        String reconIdStr = String.valueOf(result.getPosNum());
                        try {
                            // 每4位插入一个空格
                            int count = reconIdStr.length();
                            StringBuilder builder = new StringBuilder(reconIdStr);
                            // Same grouping into four-digit blocks as for the order ID.
                            for (int i = 1; i * 4 < count; i++) {
                                if (i * 5 - 1 < builder.length()) {
                                    builder.insert(i * 5 - 1, ' ');
                                } else {
                                    break;
                                }
                            }
                            reconIdStr = builder.toString();
                        } catch (Exception e) {
                            Logger2.error("DeCodeDisplayActivity", e.getMessage());
                        } finally {
                            // The label, number and hidden button are set even if the grouping
                            // fails, so the request cannot be sent twice.
                            activity.codeTypeView.setText("POS Num:");
                            activity.reconIdView.setText(reconIdStr);
                            activity.posNumButton.setVisibility(View.GONE);
                        }

                    }

                    break;
            }
        }
    }

}
