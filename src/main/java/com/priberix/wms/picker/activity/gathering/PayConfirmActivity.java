/*
 * Confirms payment for the self-collect orders passed in the launch intent, working in cents
 * throughout. initData sums the order and receivable totals and joins the order ids. initViews
 * shows the payment options that fit the number of payable orders and the store's vender id. Every
 * edit or checkbox change reruns refreshAmounts, where the remainder is the receivable minus any
 * interest card amount, then the third-party pay state and the confirm button's validity. Cash
 * entry is corrected by delayed handler messages that onHandleMessage applies. Confirm posts
 * CreateSelfCollectApi and opens DeliveryCompleteActivity. The WeChat and Alipay tiles request a
 * QR code URL for the first payable order and open PayQRCodeActivity.
 */
package com.priberix.wms.picker.activity.gathering;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.utils.MathUtils;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.QRUrlvo;
import com.priberix.wms.picker.model.SelfCollectVO;
import com.priberix.wms.picker.network.ApiBase;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.SelfCollectCreateParams;
import com.priberix.wms.picker.network.params.SelfCollectPayUrlParams;
import com.priberix.wms.picker.view.CommonTitleBar;

import java.util.ArrayList;

/**
 * 支付确认页
 */
public class PayConfirmActivity extends BaseActivity {

    /**
     * Delay in milliseconds after the last cash keystroke before an amount below the remainder is
     * replaced by the remainder.
     */
    private static final int CASH_INPUT_MAX_TIME = 2000;
    /**
     * Upper bound for the cash field in display units (cents divided by 100); larger entries are
     * replaced with this value.
     */
    private static final double MAX_CASH_AMOUNT = 9999.99;

    private CommonTitleBar titleBar;
    private LinearLayout interestCardLayout;
    private CheckBox interestCardCheckBox;
    private EditText actualCashEdit;  // 实收金额
    private TextView changeText; // 找零金额
    private EditText commentEdit;  //备注
    private LinearLayout aliPayLayout;  //支付宝扫码
    private LinearLayout weixinPayLayout;  //微信扫码

    /**
     * The three amounts, in cents, are rebuilt from the checkboxes by updatePayMethods. meitongPay
     * also carries the interest card amount.
     */
    private long meitongPay = 0; // 使用权益卡支付
    private long cashPay = 0; // 使用现金支付
    private long cardPay = 0; // 使用刷卡支付

    private EditText interestCardAmountEdit = null; // 权益卡

    private ArrayList<SelfCollectVO> selfCollectList;
    /**
     * Sum of totalPrice over all orders, in cents, used for display and passed on to the
     * completion and QR screens.
     */
    private long orderTotal; // 订单总额
    /**
     * Sum of orderPrice over all orders. Payment is valid only when the three pay amounts add up
     * exactly to this.
     */
    private long receivableTotal; // 应付的总金额单位分
    private StringBuffer orderIds = new StringBuffer();
    /**
     * Orders whose orderPrice is nonzero. Their count decides which payment options show, and the
     * first one's id is used for QR payment.
     */
    private ArrayList<SelfCollectVO> orderFilterdList = new ArrayList<>();
    private CheckBox meitongCheckBox, cashCheckBox, cardCheckBox;
    private TextView meitongAmountText, cashAmountText, cardAmountText;
    /**
     * receivableTotal minus the interest card amount, floored at 0; remainAmountText is the same
     * value formatted with currency_unit.
     */
    private long remainAmount;
    private String remainAmountText;
    private boolean meitongEnable = false; // 是否有美通权限
    private boolean interestCardEnable = false; // 是否有权益卡权限

    private View meitongPayItem, cashPayItem, cardPayItem;

    /**
     * The list travels as a parcelable extra under EXTRA_SELFCOLLECTVO and is read back in
     * initData.
     */
    public static void start(Context context, ArrayList<SelfCollectVO> selectedList) {
        Intent intent = new Intent(context, PayConfirmActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_SELFCOLLECTVO", selectedList);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_confirm;
    }

    @Override
    protected void initData() {
        selfCollectList = launchIntent.getParcelableArrayListExtra("EXTRA_SELFCOLLECTVO");
        // Example: orders 12 and 34 with orderPrice 1000 and 550 give receivableTotal 1550 and
        // orderIds "12,34," before the last comma is removed.
        for(SelfCollectVO item : selfCollectList) {
            receivableTotal += item.orderPrice;
            orderTotal += item.totalPrice;
            orderIds.append(item.orderId ).append(",");
        }
        // Drops the trailing comma left by the loop. This needs at least one order in the list.
        orderIds.delete(orderIds.length() - 1, orderIds.length());
        for(int i = 0 ;i<selfCollectList.size();i++){
            // Zero-price orders still count in the totals and in orderIds, but are left out of the
            // filtered list.
            if(selfCollectList.get(i).orderPrice!=0){
                orderFilterdList.add(selfCollectList.get(i));
            }
        }
    }

    @Override
    protected void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        interestCardLayout = (LinearLayout) findViewById(R.id.ll_interest_card);
        interestCardCheckBox = (CheckBox) findViewById(R.id.tv_interest_card_cb);
        interestCardCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        cardPayItem = findViewById(R.id.item_pay_method1);
        cardCheckBox = (CheckBox) cardPayItem.findViewById(R.id.cb_amount_type);
        cardCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        cardAmountText = (TextView) cardPayItem.findViewById(R.id.tv_amount);

        cashPayItem = findViewById(R.id.item_pay_method2);
        cashCheckBox = (CheckBox) cashPayItem.findViewById(R.id.cb_amount_type);
        cashCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        cashAmountText = (TextView) cashPayItem.findViewById(R.id.tv_amount);

        meitongPayItem = findViewById(R.id.item_pay_method3);
        meitongCheckBox = (CheckBox) meitongPayItem.findViewById(R.id.cb_amount_type);
        meitongCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        meitongAmountText = (TextView) meitongPayItem.findViewById(R.id.tv_amount);

        interestCardAmountEdit = (EditText) findViewById(R.id.et_interest_card_amount);

        cardCheckBox.setOnClickListener(checkBoxClickListener);
        cashCheckBox.setOnClickListener(checkBoxClickListener);
        meitongCheckBox.setOnClickListener(checkBoxClickListener);
        weixinPayLayout = (LinearLayout) findViewById(R.id.view_weixin_pay);
        aliPayLayout = (LinearLayout) findViewById(R.id.view_ali_pay);
        actualCashEdit = (EditText) findViewById(R.id.et_actual_cash);
        changeText = (TextView) findViewById(R.id.tv_change);
        commentEdit = (EditText) findViewById(R.id.et_comment);

        commentEdit.setHintTextColor(getResources().getColor(R.color.gray_x));

        // Vender ids 1 and 2 turn on meitong; this flag also gates the interest card below.
        if(SessionManager.getInstance().getCurrentStore().getVenderId()==1||SessionManager.getInstance().getCurrentStore().getVenderId()==2){
            meitongEnable=true;
        }
        // 初始化界面
        cardCheckBox.setText("刷卡");
        cashCheckBox.setText("现金");
        meitongCheckBox.setText("美通卡");
        // 多个订单时不显示权益卡和扫码支付
        if (orderFilterdList.size() > 1) {
            interestCardLayout.setVisibility(View.GONE);
            weixinPayLayout.setVisibility(View.GONE);
            aliPayLayout.setVisibility(View.GONE);
            if (meitongEnable) {
                meitongPayItem.setVisibility(View.VISIBLE);
            } else {
                meitongPayItem.setVisibility(View.GONE);
            }
        } else if (orderFilterdList.size() == 1) {
            meitongPayItem.setVisibility(View.GONE);
            if (meitongEnable) { // 权益卡只在此处显示
                interestCardLayout.setVisibility(View.VISIBLE);
                interestCardEnable = true;
            }
        }

        // 金额栏
        setAmountText(R.id.tv_amount, getString(R.string.currency_unit, orderTotal / 100.0));
        setAmountText(R.id.tv_receivable, getString(R.string.currency_unit, receivableTotal / 100.0));

        // refreshAmounts must run first so that remainAmount and the pay fields are set before
        // validity and the third-party pay state are computed.
        refreshAmounts();
        refreshConfirmButton();

        updateThirdPayState();
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        weixinPayLayout.setOnClickListener(this);
        findViewById(R.id.btn_pay_confirm).setOnClickListener(this);
        interestCardAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // trimToTwoDecimals returns non-null only when there are more than two decimals.
                // The text is rewritten with this watcher detached so that setText does not
                // re-enter it, and the cursor is clamped to the shorter text.
                String str = trimToTwoDecimals(s);
                if (str != null) {
                    int selectionStart = interestCardAmountEdit.getSelectionStart();
                    interestCardAmountEdit.removeTextChangedListener(this);
                    interestCardAmountEdit.setText(str);
                    interestCardAmountEdit.addTextChangedListener(this);
                    int position = Math.min(interestCardAmountEdit.getText().toString().length(), selectionStart);
                    interestCardAmountEdit.setSelection(position);
                }
                refreshAmounts();

                // Typing an amount ticks the interest card box and clearing it unticks the box.
                // The checked-change listener then clears the cash input and recomputes.
                if (!TextUtils.isEmpty(s)) {
                    if (!interestCardCheckBox.isChecked()) {
                        interestCardCheckBox.setChecked(true);
                    }
                } else {
                    if (interestCardCheckBox.isChecked()) {
                        interestCardCheckBox.setChecked(false);
                    }
                }
                updateThirdPayState();
                refreshConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Kept in a field so onHandleMessage can detach it while it sets text itself.
        actualCashWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = trimToTwoDecimals(s);
                if (str != null) {
                    int selectionStart = actualCashEdit.getSelectionStart();
                    actualCashEdit.removeTextChangedListener(this);
                    actualCashEdit.setText(str);
                    actualCashEdit.addTextChangedListener(this);
                    int position = Math.min(actualCashEdit.getText().toString().length(), selectionStart);
                    actualCashEdit.setSelection(position);
                }

                String actualCashText = actualCashEdit.getText().toString();
                // The ￥ sign is stripped before parsing. Empty or unparsable text counts as 0.
                double amount = !TextUtils.isEmpty(actualCashText) ? parseAmount(actualCashText.replace("￥", "")) : 0.0;
                // Example: 20.00 entered against remainAmount 1550 gives a change of 4.50; an
                // amount below the remainder shows 0.
                double change = amount - remainAmount / 100.0;
                if (change < 0) {
                    change = 0;
                }
                changeText.setText(getString(R.string.currency_unit, change));
                // Each edit cancels the pending auto-fill, so the two-second timer restarts from
                // the last keystroke. Below the remaining amount the field is refilled after
                // CASH_INPUT_MAX_TIME. Above MAX_CASH_AMOUNT it is clamped at once.
                handler.removeMessages(0);
                // Amounts from the remainder up to MAX_CASH_AMOUNT post nothing, so any pending
                // auto-fill stays cancelled.
                if (amount < remainAmount / 100.0) {
                    handler.sendEmptyMessageDelayed(0, CASH_INPUT_MAX_TIME);
                } else if (amount > MAX_CASH_AMOUNT) {
                    handler.sendEmptyMessage(1);
                }
                refreshConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        actualCashEdit.addTextChangedListener(actualCashWatcher);
    }

    /**
     * Unparsable text yields 0.0, so it is treated as no cash rather than raising.
     */
    private double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Returns the text cut to two decimals, or null when no cut is needed. For example "12.345"
     * gives "12.34", while "12.3" and ".345" (dot at index 0) give null.
     */
    private String trimToTwoDecimals(CharSequence input) {
        if (input != null) {
            String str = input.toString();
            int dotIndex = str.indexOf(".");
            if (dotIndex > 0 && str.substring(dotIndex).length() > 3) { // 只能显示两位小数
                return str.substring(0, dotIndex + 3);
            }
        }
        return null;
    }

    private TextWatcher actualCashWatcher;

    @Override
    protected void onHandleMessage(Message msg) {
        // Detaching the cash watcher keeps the text set below from restarting the timer or posting
        // again; it is re-added after the switch.
        actualCashEdit.removeTextChangedListener(actualCashWatcher);

        Logger2.log("BaseActivity", "onHandleMessage orderPrice = " + receivableTotal);
        switch (msg.what) {
            case 0: // 两秒自动输入最低值
                // Case 0 fills in the remainder formatted by currency_unit_no, e.g. remainAmount
                // 1550 becomes 15.50.
                actualCashEdit.setText(getString(R.string.currency_unit_no, remainAmount / 100.0));
                break;
            case 1: // 输入最高值
                actualCashEdit.setText(getString(R.string.currency_unit_no, MAX_CASH_AMOUNT));

                // With the watcher detached, the change for the clamped amount is worked out here
                // instead, floored at 0.
                double change = MAX_CASH_AMOUNT - remainAmount / 100.0;
                if (change < 0) {
                    change = 0;
                }
                changeText.setText(getString(R.string.currency_unit, change));
                break;
            default:
                break;
        }

        actualCashEdit.addTextChangedListener(actualCashWatcher);
        refreshConfirmButton();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.btn_pay_confirm: // 直接提交订单
                SelfCollectCreateParams params = new SelfCollectCreateParams();
                params.loginName = UserSession.getUserName();
                params.orderIds = (orderIds.toString());

                // The type comes from which amounts are positive: meitong alone gives 7, meitong
                // mixed with card or cash gives 3, card alone 5 and cash alone 9. When all three
                // amounts are 0, the params object's default value is kept.
                if (meitongPay > 0) {
                    params.paymentType = 7;

                    if (cardPay > 0 || cashPay > 0) {
                        params.paymentType = 3;
                    }
                } else {
                    if (cardPay > 0) {
                        params.paymentType = 5;
                    } else if (cashPay > 0) {
                        params.paymentType = 9;
                    }
                }

                params.receivableTotal = receivableTotal;
                // Field mapping: pos receives the card amount, cash the cash amount, and card the
                // meitong amount, which includes the interest card.
                params.pos = cardPay;
                params.cash = cashPay;
                params.card = meitongPay;
                params.receiptNum = "";
                params.remark = commentEdit.getText().toString().trim();

                RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiBase.baseUrl, BaseDto.class,
                        ApiData.CreateSelfCollectApi.newRequest(params), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((BaseDto) result);
                    }

                    // On success a DeliveryPayment summary is built. Only a cash payment carries
                    // the entered amount and change text; the others leave them empty.
                    // DeliveryCompleteActivity is then opened and this screen finishes.
                    public void handleResult(BaseDto object) {
                        DeliveryPayment vo = new DeliveryPayment();
                        vo.aliPay = 0;
                        vo.weixinPay = 0;
                        vo.pos = cardPay;
                        vo.cash = cashPay;
                        vo.card = meitongPay;
                        vo.orderIds = orderIds.toString();
                        if (vo.cash != 0) {
                            vo.actualCash = actualCashEdit.getText().toString();
                            vo.change = changeText.getText().toString();
                        } else {
                            vo.actualCash = "";
                            vo.change = "";
                        }
                        vo.orderTotal = orderTotal;
                        vo.receivableTotal = receivableTotal;
                        DeliveryCompleteActivity.start(context, vo);

                        finish();
                    }

                    @Override
                    public void onResultError(String result, int code) {
                        showToastText(result + "(" + code + ")", Toast.LENGTH_SHORT);
                    }
                }));
                break;
            case R.id.view_weixin_pay:
                // The QR tiles act only when no checkbox is ticked and no interest card amount is
                // entered; 21 and 22 follow requestPayUrl's payType codes.
                if (isNoThirdPaySelected()) {
                    requestPayUrl(21);
                }
                break;
            case R.id.view_ali_pay:
                if (isNoThirdPaySelected()) {
                    requestPayUrl(22);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Makes card, cash and meitong mutually exclusive: ticking one unticks the other two, and
     * unticking leaves all of them off. The interest card box is not touched.
     */
    private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cardCheckBox) {
                if (cardCheckBox.isChecked()) {
                    cashCheckBox.setChecked(false);
                    meitongCheckBox.setChecked(false);
                }
            } else if (v == cashCheckBox) {
                if (cashCheckBox.isChecked()) {
                    cardCheckBox.setChecked(false);
                    meitongCheckBox.setChecked(false);
                }
            } else if (v == meitongCheckBox) {
                if (meitongCheckBox.isChecked()) {
                    cardCheckBox.setChecked(false);
                    cashCheckBox.setChecked(false);
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The change row shows only while cash is ticked.
            if (buttonView == cashCheckBox) {
                if (isChecked) {
                    findViewById(R.id.ll_change).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_change).setVisibility(View.GONE);
                }
            }
            // Any checkbox change empties the cash and change fields, so cash must be typed again.
            // Clearing actualCashEdit also fires the cash watcher.
            changeText.setText("");
            actualCashEdit.setText("");

            refreshAmounts();
            updateThirdPayState();
            refreshConfirmButton();
        }
    };

    /**
     * 刷新金额信息
     */
    private void refreshAmounts() {
        // Amounts are cleared first so the remainder is computed from a clean state.
        // updatePayMethods then assigns it to the ticked method.
        resetPayAmounts();
        long interestCardAmount = getInterestCardAmount();
        remainAmount = receivableTotal - interestCardAmount;
        if (remainAmount < 0) {
            remainAmount = 0;
        }

        remainAmountText = getString(R.string.currency_unit, remainAmount / 100.0);

        updatePayMethods();
        checkPayValid();
    }

    /**
     * 权益卡的金额
     */
    private long getInterestCardAmount() {
        if (interestCardCheckBox.isChecked()) {
            // Reads the same view as interestCardAmountEdit, looked up again by id.
            EditText interestCardEditText = (EditText) findViewById(R.id.et_interest_card_amount);
            String interestCardAmount = interestCardEditText.getText().toString();

            if (!TextUtils.isEmpty(interestCardAmount)) {
                double interestAmount = 0.00;
                try {
                    interestAmount = Double.parseDouble(interestCardAmount);
                } catch (NumberFormatException e) {

                }
                // Converts the entered amount to cents with MathUtils.multiply, then truncates to
                // long, e.g. "12.5" gives 1250. Unparsable text leaves 0.
                return (long) MathUtils.multiply(interestAmount, 100.0);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private void updatePayMethods() {
        meitongPay = 0;
        cashPay = 0;
        cardPay = 0;

        // The interest card amount goes into meitongPay first, and a ticked method then takes the
        // whole remainder. Example: receivable 1550 with interest card 500 and card ticked gives
        // meitongPay 500 and cardPay 1050.
        meitongPay = getInterestCardAmount();

        if (cardCheckBox.isChecked()) {
            cardPay = remainAmount;
            cardAmountText.setText(remainAmountText);
            cashAmountText.setText("");
            meitongAmountText.setText("");
        } else if (cashCheckBox.isChecked()) {
            cashPay = remainAmount;
            cashAmountText.setText(remainAmountText);
            cardAmountText.setText("");
            meitongAmountText.setText("");
            // Choosing cash also empties the entered cash so that it is reconfirmed against the
            // new remainder.
            actualCashEdit.setText("");
        } else if (meitongCheckBox.isChecked()) {
            meitongPay = remainAmount;
            meitongAmountText.setText(remainAmountText);
            cardAmountText.setText("");
            cashAmountText.setText("");
        } else {
            cashAmountText.setText("");
            cardAmountText.setText("");
            meitongAmountText.setText("");
        }
    }

    private void resetPayAmounts() {
        meitongPay = 0;
        cashPay = 0;
        cardPay = 0;
    }

    /**
     * Shows a toast and returns false for a negative interest card amount or one above
     * receivableTotal. It runs on every refresh, so the toast repeats with each edit.
     */
    private boolean checkPayValid() {
        long interestCardAmount = getInterestCardAmount();
        if (interestCardAmount < 0) {
            showToastByDuration(R.string.delivery_card_amount_negative, Toast.LENGTH_SHORT);
            return false;
        }

        if (interestCardAmount > receivableTotal) {
            showToastByDuration(R.string.delivery_card_amount_too_high, Toast.LENGTH_SHORT);
            return false;
        }

        Logger2.log("BaseActivity", "meitongPay = " + meitongPay);
        Logger2.log("BaseActivity", "cashPay = " + cashPay);
        Logger2.log("BaseActivity", "cardPay = " + cardPay);
        Logger2.log("BaseActivity", "interestCardPriceTotal = " + interestCardAmount);
        Logger2.log("BaseActivity", "orderPrice = " + receivableTotal);

        boolean cashEnough = true;
        if (cashCheckBox.isChecked()) {
            String actualCash = actualCashEdit.getText().toString();
            double amount = !TextUtils.isEmpty(actualCash) ? parseAmount(actualCash) : 0.00;
            if (amount < remainAmount / 100.0) {
                cashEnough = false;
            }
        }

        // Valid only when the three amounts sum exactly to receivableTotal and, with cash ticked,
        // the entered cash covers the remainder. Example: 500 + 1050 = 1550 passes, while an
        // interest card of 500 with nothing ticked leaves 500 ≠ 1550 and fails.
        return receivableTotal == meitongPay + cashPay + cardPay && cashEnough;
    }

    /**
     * 设置各项金额
     */
    private void setAmountText(int textViewId, String amount) {
        View textView = findViewById(textViewId);
        // Returns silently when the id is absent or does not name a TextView; an empty amount
        // clears the text.
        if (textView == null || !(textView instanceof TextView)) {
            return;
        }

        ((TextView) textView).setText(TextUtils.isEmpty(amount) ? "" : amount);
    }

    /**
     * True only when no checkbox is ticked and the interest card amount is not positive.
     */
    private boolean isNoThirdPaySelected() {
        return !(getInterestCardAmount() > 0
                || interestCardCheckBox.isChecked()
                || cardCheckBox.isChecked()
                || cashCheckBox.isChecked()
                || meitongCheckBox.isChecked());
    }

    /**
     * The disable overlays and enabled icon states follow isNoThirdPaySelected, which onClick
     * checks again before requesting a URL.
     */
    private void updateThirdPayState() {
        if (isNoThirdPaySelected()) {
            findViewById(R.id.weixin_pay_disable).setVisibility(View.GONE);
            findViewById(R.id.ali_pay_disable).setVisibility(View.GONE);
            findViewById(R.id.img_weixin).setEnabled(true);
            findViewById(R.id.img_alipay).setEnabled(true);
        } else {
            findViewById(R.id.weixin_pay_disable).setVisibility(View.VISIBLE);
            findViewById(R.id.ali_pay_disable).setVisibility(View.VISIBLE);
            findViewById(R.id.img_weixin).setEnabled(false);
            findViewById(R.id.img_alipay).setEnabled(false);
        }
    }

    /**
     * The button stays enabled and fully blue only while checkPayValid holds; otherwise it is
     * disabled with a half-transparent background.
     */
    private void refreshConfirmButton() {
        boolean isPayValid = checkPayValid();
        Button confirmButton = (Button) findViewById(R.id.btn_pay_confirm);

        confirmButton.setEnabled(isPayValid);
        confirmButton.setBackgroundColor(isPayValid ? getResources().getColor(R.color.common_blue) : getResources().getColor(R.color.common_blue_transparent_50));
        confirmButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 调扫码支付接口
     *
     * @param payType 微信：21 支付宝：22
     */
    private void requestPayUrl(final int payType) {
        // Nothing happens without a payable order. Only the first payable order's id is sent,
        // while the full receivableTotal and orderIds are passed on to the QR screen.
        if (orderFilterdList.isEmpty()) {
            return;
        }
        showProgressMessage("加载中");
        SelfCollectPayUrlParams params = new SelfCollectPayUrlParams();
        params.payWay = payType;
        params.orderId = "" + orderFilterdList.get(0).orderId;

        RequestManager.getInstance(context).addRequest(new ApiRequest(context, ApiBase.baseUrl, QRUrlvo.class, ApiData.SelfCollectPayUrlApi.newRequest(params), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                handleResult((QRUrlvo) object);
            }

            public void handleResult(QRUrlvo result) {
                dismissProgressDialog();
                // An empty codeUrl is treated as failure and shows a retry toast instead of
                // opening the QR screen.
                if (!TextUtils.isEmpty(result.codeUrl)) {
                    PayQRCodeActivity.start(context, result.codeUrl, payType, receivableTotal, orderIds.toString(), orderTotal);
                } else {
                    showToastText("扫码付连接获取失败，请重试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResultError(String result, int code) {
                dismissProgressDialog();
                showToastText(result + "(" + code + ")", Toast.LENGTH_SHORT);
            }
        }));
    }
}
