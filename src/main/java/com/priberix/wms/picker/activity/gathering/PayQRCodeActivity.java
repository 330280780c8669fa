/*
 * Shows a payment QR code built from the URL passed to start, along with the amount and a tip and
 * icon for the chosen payment method, then records the order as collected when the operator
 * confirms. start packs the values into intent extras. initViews first calls loadIntentData, which
 * copies the extras into fields and sets the title, tip and icon. It then draws the QR code and
 * price. A confirm click sends a self-collect creation request. Success opens
 * DeliveryCompleteActivity with a DeliveryPayment built from the same fields. Failure reveals the
 * not-complete tag.
 */
package com.priberix.wms.picker.activity.gathering;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.util.QRCodeUtils;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.network.ApiBase;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.SelfCollectCreateParams;
import com.priberix.wms.picker.view.CommonTitleBar;

/**
 * 展示二维码界面
 */
public class PayQRCodeActivity extends BaseActivity {

    private TextView priceText;
    private Button confirmButton;
    private int payType;
    /**
     * Text encoded into the QR code that the customer scans.
     */
    private String payUrl;
    // 分
    private long totalPriceFen;
    /**
     * Amount collected by this QR payment, in fen. It is shown on screen and sent on as the paid
     * amount, while totalPriceFen is passed on as the order total. Both are 0 if their extra is
     * missing.
     */
    private long priceFen;
    /**
     * Passed unchanged, as one string, both to the server request and to the DeliveryPayment.
     */
    private String orderIds;
    private Bitmap qrBitmap;
    private ImageView qrCodeView;
    private TextView tipsText;
    private ImageView iconView;
    private TextView notCompleteTag;
    private CommonTitleBar titleBar;

    /**
     * The extra keys must match those read in loadIntentData, and both amounts are in fen.
     */
    public static void start(Context context, String payUrl, int payType, long priceFen, String orderIds, long totalPriceFen) {
        Intent intent = new Intent(context, PayQRCodeActivity.class);
        intent.putExtra("EXTRA_PAY_TYPE", payType);
        intent.putExtra("EXTRA_PAY_TOTALPRICE", totalPriceFen);
        intent.putExtra("EXTRA_PAY_URL", payUrl);
        intent.putExtra("EXTRA_PAY_PRICE", priceFen);
        intent.putExtra("EXTRA_PAY_ORDERIDS", orderIds);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_scan_code;
    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {
        // With no launch intent the fields keep their defaults, so payType stays 0. Neither branch
        // below then applies, and the title, tip and icon keep what the layout gives them.
        if (launchIntent != null) {
            payUrl = launchIntent.getStringExtra("EXTRA_PAY_URL");
            priceFen = launchIntent.getLongExtra("EXTRA_PAY_PRICE", 0);
            totalPriceFen = launchIntent.getLongExtra("EXTRA_PAY_TOTALPRICE", 0);
            payType = launchIntent.getIntExtra("EXTRA_PAY_TYPE", 0);
            orderIds = launchIntent.getStringExtra("EXTRA_PAY_ORDERIDS");
        }
        // These views are looked up here, not in initViews, because the payType branch below needs
        // them before initViews reaches its own lookups.
        tipsText = (TextView) findViewById(R.id.tv_tips);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        // 22: 支付宝, 21: 微信
        if (payType == 22) {
            titleBar.setLeftTitleName(getString(R.string.ali_pay));
            tipsText.setText("请用户使用支付宝扫描下方二维码");
            iconView.setImageResource(R.drawable.pay_ali_en);
        } else if (payType == 21) {
            titleBar.setLeftTitleName(getString(R.string.weixin_pay));
            tipsText.setText("请用户使用微信扫描下方二维码");
            iconView.setImageResource(R.drawable.pay_weixin_en);
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        loadIntentData();
        qrCodeView = (ImageView) findViewById(R.id.img_qrcode);
        // The QR bitmap is 200 by 200 and is kept in a field after being placed in the view.
        qrBitmap = QRCodeUtils.createQRCode(payUrl, 200, 200);
        qrCodeView.setImageBitmap(qrBitmap);
        priceText = (TextView) findViewById(R.id.tv_price);
        // Fen are turned into yuan for the currency format, e.g. 1250 fen gives 12.5.
        priceText.setText(getString(R.string.currency_unit, priceFen / 100d));
        notCompleteTag = (TextView) findViewById(R.id.tv_tag_pay_not_complete);
        confirmButton = (Button) findViewById(R.id.btn_pay_confirm);
    }

    @Override
    protected void initListeners() {
        // Both views send their clicks to onClick below, which dispatches on the view id.
        confirmButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_title_back:
                this.finish();
                break;
            case R.id.btn_pay_confirm:
                // Only loginName, orderIds and paymentType carry data. The amount fields are sent
                // as 0 and the text fields as empty strings.
                SelfCollectCreateParams params = new SelfCollectCreateParams();
                params.loginName = UserSession.getUserName();
                params.orderIds = orderIds;
                if (payType == 22) {
                    params.paymentType = 22;
                } else if (payType == 21) {
                    params.paymentType = 21;
                }
                params.receivableTotal = 0;
                params.pos = 0;
                params.cash = 0;
                params.card = 0;
                params.receiptNum = "";
                params.remark = "";
                // Shown before the request is queued; each callback dismisses it.
                showProgressDialog();
                RequestManager.getInstance(context).addRequest(new ApiRequest<BaseDto>(context, ApiBase.API_URL,
                        BaseDto.class,
                        ApiData.CreateSelfCollectApi.newRequest(params),
                        new ResultCallback<BaseDto>() {

                    @Override
                    public void onResultError(String errMsg, int errCode) {
                        dismissProgressDialog();
                        // The screen stays open with the tag visible, and pressing confirm again
                        // sends a new request.
                        notCompleteTag.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResult(BaseDto baseDto) {
                        dismissProgressDialog();
                        // The whole priceFen goes to the field for the scanned method. For
                        // example, payType 21 with priceFen 1250 gives weChat 1250 and paidPrice
                        // 1250, with cash, card and pos at 0 and totalPrice taken from
                        // totalPriceFen.
                        DeliveryPayment payment = new DeliveryPayment();
                        if (payType == 22) {
                            payment.alipay = priceFen;
                        } else if (payType == 21) {
                            payment.weChat = priceFen;
                        }
                        payment.cash = 0L;
                        payment.card = 0L;
                        payment.pos = 0L;
                        payment.orderId = orderIds;
                        payment.receiptNum = "";
                        payment.remark = "";
                        payment.totalPrice = totalPriceFen;
                        payment.paidPrice = priceFen;
                        DeliveryCompleteActivity.start(context, payment);
                    }
                }));
                break;
        }
        // Runs after the switch for every click, including after finish has been called.
        super.onClick(view);
    }
}
