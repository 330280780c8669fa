/*
 * Shows a summary screen after a delivery payment: the total, the amount receivable, the order
 * number, one row per payment method, and the cash received and change rows. start packs a
 * DeliveryPayment into the launch intent under the key payinfo, and initViews reads it back
 * through loadIntentData before filling every view from it. Amounts held as long cents are divided
 * by 100 and formatted with currency_unit, and rows whose amount is zero or whose text is empty
 * are hidden. The back button and the title back control both return to GatheringMainActivity,
 * clearing the activities above it.
 */
package com.priberix.wms.picker.activity.gathering;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.view.CommonTitleBar;

/**
 * 说明：收银完成
 */
public class DeliveryCompleteActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private TextView amountText;
    private TextView receivableText;
    private TextView orderNoText;
    private TextView cashPayText;
    private TextView posPayText;
    private TextView meitongPayText;
    private TextView wechatPayText;
    private TextView aliPayText;
    private TextView cashRealText;
    private TextView changeText;

    private Button backButton;
    /**
     * Set by loadIntentData from the launch intent; every view in initViews is filled from it, so
     * the activity must be started with the payinfo extra, as start does.
     */
    private DeliveryPayment payInfo;

    /**
     * The extra key must stay the same as the one loadIntentData reads, and DeliveryPayment has to
     * be Parcelable for getParcelableExtra to return it.
     */
    public static void start(Context context, DeliveryPayment payinfo) {
        Intent intent = new Intent(context, DeliveryCompleteActivity.class);
        intent.putExtra("payinfo", payinfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery_complete;
    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {
        payInfo = launchIntent.getParcelableExtra("payinfo");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        loadIntentData();
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        amountText = (TextView) findViewById(R.id.tv_amount);
        receivableText = (TextView) findViewById(R.id.tv_receivable);
        orderNoText = (TextView) findViewById(R.id.tv_orderno);

        cashPayText = (TextView) findViewById(R.id.tv_amount_cash);
        posPayText = (TextView) findViewById(R.id.tv_pay_pos);
        meitongPayText = (TextView) findViewById(R.id.tv_amount_meitong);
        wechatPayText = (TextView) findViewById(R.id.tv_pay_wechat);
        aliPayText = (TextView) findViewById(R.id.tv_pay_ali);
        cashRealText = (TextView) findViewById(R.id.tv_pay_cash_real);
        changeText = (TextView) findViewById(R.id.tv_pay_change);
        backButton = (Button) findViewById(R.id.btn_back);

        // amounts are stored in cents
        amountText.setText(this.getString(R.string.currency_unit, (double) payInfo.amount / 100));
        // The cast to double comes before the division, so 1234 cents shows as 12.34 rather than
        // the 12 that long division would give.
        receivableText.setText(this.getString(R.string.currency_unit, (double) payInfo.receivableAmount / 100));
        orderNoText.setText(payInfo.orderNo);

        this.bindPayRow(cashPayText, payInfo.cashAmount, R.id.ll_pay_cash);
        this.bindPayRow(posPayText, payInfo.posAmount, R.id.ll_pay_pos);
        this.bindPayRow(meitongPayText, payInfo.meitongAmount, R.id.ll_pay_meitong);
        this.bindPayRow(wechatPayText, payInfo.wechatAmount, R.id.ll_pay_wechat);
        this.bindPayRow(aliPayText, payInfo.aliAmount, R.id.ll_pay_ali);
        // cashReceived and change are strings shown as given, not cents; TextUtils.isEmpty treats
        // null and an empty string alike, so either one hides the row.
        if (!TextUtils.isEmpty(payInfo.cashReceived)) {
            DeliveryCompleteActivity.this.findViewById(R.id.ll_pay_cash_real).setVisibility(View.VISIBLE);
            cashRealText.setText("￥" + payInfo.cashReceived);
        } else {
            DeliveryCompleteActivity.this.findViewById(R.id.ll_pay_cash_real).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(payInfo.change)) {
            DeliveryCompleteActivity.this.findViewById(R.id.ll_pay_change).setVisibility(View.VISIBLE);
            changeText.setText(payInfo.change);
        } else {
            DeliveryCompleteActivity.this.findViewById(R.id.ll_pay_change).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the amount (in cents) in the given view, or hides its row when the amount is zero.
     */
    private void bindPayRow(TextView textview, long amount, int parentID) {
        // Only exactly zero hides the row; a negative amount is still shown, for example -250
        // becomes -2.5 before currency_unit formats it.
        if (amount != 0) {
            textview.setText(this.getString(R.string.currency_unit, (double) amount / 100));
            this.findViewById(parentID).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(parentID).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both cases lead to the same screen; the base handler still runs afterward for every
        // click, including these.
        switch (v.getId()) {
            case R.id.left_title_back:
                openGatheringMain();
                break;
            case R.id.btn_back:
                openGatheringMain();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    private void openGatheringMain() {
        Intent intent = new Intent(context, GatheringMainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, the activities above an existing GatheringMainActivity in
        // the task, including this one, are finished rather than left on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
