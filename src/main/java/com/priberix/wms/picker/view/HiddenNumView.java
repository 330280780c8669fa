/*
 * Shows an order's consignee name and phone number, masked, and on a tap reveals the full name or
 * dials a number. setData stores the order and show type, and refreshViews sets the text,
 * visibility and click listeners from them. A phone tap reveals the retry button and then either
 * calls an external listener or runs revealPhoneNumber. That path logs an analytics event, then
 * dials the consignee phone or the order's hideNum, asking the server through bindHideNum when no
 * usable hideNum is cached. Click listeners are attached only by refreshViews once an order with a
 * consignee name is set, so clicks never reach the order field before setData.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.HideNum;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.BindHideNumParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 配送手机号码View
 */

public class HiddenNumView extends LinearLayout implements View.OnClickListener {
    private TextView nameView;
    private TextView phoneView;
    private View bindButton;
    private Order order;
    /**
     * Controls which of the two text views refreshViews shows; set together with the order in
     * setData.
     */
    private ShowType showType;
    /**
     * When set, this listener replaces the built-in reveal-and-dial behaviour for phone taps.
     */
    private View.OnClickListener phoneClickListener;
    /**
     * Cached from getContext() in initViews; bindHideNum checks whether it is a BaseActivity to
     * choose between a progress dialog and a toast.
     */
    private Context context;

    public HiddenNumView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Checks cases in a fixed order. TypeA/B orders dial the consignee phone at once. Use type 3
     * does the same. A cached hideNum that differs from the consignee phone is dialed. If there is
     * no network, an empty hideNum gives an error dialog, and a hideNum equal to the consignee
     * phone is dialed. With a network, a fresh bind is requested. Example: hideNumUseType 1,
     * hideNum "" and online leads to bindHideNum(null).
     */
    private void revealPhoneNumber() {
        if (order == null) {
            return;
        }
        Map map = new HashMap<String, String>();
        // User and store identifiers are packed into one "userInfo" attribute, and the event is
        // sent before any branch, so every reveal is counted even when nothing is dialed.
        map.put("userInfo", " userName:" + UserSession.getUserName()
                + " userId:" + UserSession.getUserIdValue()
                + " erpStoreId:" + order.getStoreId()
                + " venderId:" + order.getVendorId());

        MobclickAgent.onEvent(getContext(), "mobileClick", map);

        if (OrderHelperKt.isTypeA(order) || OrderHelperKt.isTypeB(order)) {
            try {
                displayPhone(order.getConsigneePhone(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // A use type of 0 is rewritten to 3 on the in-memory order, so this order and all later
        // taps on it take the direct consignee-phone path.
        if (order.getHideNumUseType() == 0) {
            order.setHideNumUseType(3);
        }

        if (!CommonUtils.isBlank(order.getHideNumUseType() + "") && order.getHideNumUseType() == 3) {
            showPhone(order.getConsigneePhone());
            return;
        }

        // A hideNum counts as already bound only when it is non-empty and not the same string as
        // the consignee phone.
        if (!TextUtils.isEmpty(order.getHideNum())
                && !order.getHideNum().equals(order.getConsigneePhone())) {
            showPhone(order.getHideNum());
        } else {
            if (!NetworkUtil.isNetworkConnected()) {
                if (TextUtils.isEmpty(order.getHideNum())) {
                    PickerDialogs.showMessageById(((BaseActivity) context), R.string.phone_bind_fail,
                            R.string.error_network);
                } else {
                    showPhone(order.getHideNum());
                }
            } else {
                // Passing null tells bindHideNum to skip its own use-type check, which was already
                // done above.
                bindHideNum(null);
            }
        }
    }

    private void showPhone(String phoneNum) {
        displayPhone(phoneNum, false);
    }

    /**
     * Puts the full number in place of the masked text, then dials only the part before the first
     * comma. For "111,22" the view shows "111,22" and "111" is dialed. An empty or null number
     * leaves the view unchanged, and any error from dialing is caught and printed.
     */
    private void displayPhone(String phoneNum, boolean isA) {
        try {
            if (TextUtils.isEmpty(phoneNum)) return;
            phoneView.setText(phoneNum);
            DeviceUtil.dialPhone(getContext(), phoneNum.split(",")[0]);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * For numbers of at least 11 characters, indices 3 to 6 are replaced with four asterisks, so
     * "13812345678" becomes "138****5678". TypeA/B orders keep the number unchanged. A blank
     * number, or any shorter number on other orders, gives "", so the phone view shows nothing.
     */
    private String maskPhone(String phoneNum) {
        String phone = "";
        if (!CommonUtils.isBlank(phoneNum)) {
            if (OrderHelperKt.isTypeA(order) || OrderHelperKt.isTypeB(order)) {
                phone = phoneNum;
            } else {
                StringBuilder sbReformat = new StringBuilder(phoneNum);
                if (sbReformat.length() >= 11) {
                    sbReformat.replace(3, 7, "****");
                    phone = sbReformat.toString();
                }
            }
        }
        return phone;
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_hidden_num, this);
        nameView = view.findViewById(R.id.view_hidden_name);
        phoneView = view.findViewById(R.id.view_hidden_phone);
        // The retry button gets no listener here; it is first wired up when the phone view is
        // tapped.
        bindButton = view.findViewById(R.id.bt_try_again);
        context = getContext();
    }

    /**
     * A non-null view means the retry button was tapped, so the use-type shortcut is applied here
     * as well. It then shows progress and sends a bind request carrying the order id and user id.
     * On success the hideNum is stored on the order, saved through the order DAO and dialed.
     */
    private void bindHideNum(View view) {
        if (context == null) {
            return;
        }

        if (view != null) {
            if (order.getHideNumUseType() == 0) {
                order.setHideNumUseType(3);
            }
            if (!CommonUtils.isBlank(order.getHideNumUseType() + "") && order.getHideNumUseType() == 3) {
                showPhone(order.getConsigneePhone());
                return;
            }
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialogRes(R.string.phone_binding, false);
        } else {
            ToastUtil.showShortToastRes(R.string.binding);
        }
        BindHideNumParams params = new BindHideNumParams(order.getOrderId(), UserSession.getUserIdValue());
        ApiRequests.requestDubbo(context instanceof BaseActivity ? (BaseActivity) context : null, "priberix-fulfillment-pick-api-HideNumDubbo-bindHideNum", params, new ResultCallback<HideNum>() {
            @Override
            public void onResult(HideNum result) {
                // A null result or an empty hideNum goes to onResultError with a local message and
                // code 9999, so the dialog is dismissed and the toast shown in one place.
                if (result == null || TextUtils.isEmpty(result.hideNum)) {
                    onResultError(PickerContext.getString2(R.string.binding_hideNum_failed), 9999);
                    return;
                }
                order.setHideNum(result.hideNum);
                // Saving the order lets later taps take the cached-hideNum branch of
                // revealPhoneNumber without another request, as long as it differs from the
                // consignee phone.
                DaoManager.getOrderDao().updateOrder(order);
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissProgressDialog();
                }
                showPhone(result.hideNum);
            }

            @Override
            public void onResultError(String s, int i) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissProgressDialog();
                }
                ToastUtil.showShortToast(s);
            }
        });
    }

    private void showConsigneeName() {
        // Uses the same shouldHideNumber condition that decides in refreshViews whether the name
        // is clickable at all.
        if (order != null && order.getConsigneeName() != null && !DeviceUtil.shouldHideNumber(order)) {
            nameView.setText(order.getConsigneeName());
        }
    }

    /**
     * Public entry to the same path as an unhandled phone tap, including the analytics event.
     */
    public void revealPhone() {
        revealPhoneNumber();
    }

    public enum ShowType {
        ShowAll, ShowNameOnly, ShowPhoneOnly
    }

    public HiddenNumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HiddenNumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * With no order or no consignee name, both texts are cleared and the phone view is hidden; the
     * name view's visibility is left as it was. Otherwise ShowPhoneOnly hides the name,
     * ShowNameOnly hides the phone, and ShowAll shows both.
     */
    public void refreshViews() {
        if (order == null || order.getConsigneeName() == null) {
            nameView.setText("");
            phoneView.setText("");
            phoneView.setVisibility(GONE);
            return;
        }

        if (showType != ShowType.ShowPhoneOnly) {
            nameView.setVisibility(VISIBLE);
            if (OrderHelperKt.isTypeA(order) || OrderHelperKt.isTypeB(order)) {
                nameView.setText(order.getConsigneeName());
            } else {
                nameView.setText(DeviceUtil.maskName(order.getConsigneeName()));
                if (!DeviceUtil.shouldHideNumber(order)) {
                    // setFlags replaces every paint flag with underline alone, which is why
                    // anti-aliasing is turned back on right after.
                    nameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    nameView.getPaint().setAntiAlias(true);
                    nameView.setTextColor(getResources().getColor(R.color.color_white1));
                    nameView.setOnClickListener(this);
                }
            }
        } else {
            nameView.setVisibility(GONE);
        }

        if (showType != ShowType.ShowNameOnly) {
            phoneView.setVisibility(VISIBLE);
            phoneView.setText(maskPhone(order.getConsigneePhone()));
            phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            phoneView.getPaint().setAntiAlias(true);
            phoneView.setOnClickListener(this);
        } else {
            phoneView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_try_again:
                bindHideNum(view);
                break;
            case R.id.view_hidden_name:
                //展示联系人
                showConsigneeName();
                break;
            case R.id.view_hidden_phone:
                // The retry button stays hidden until the first phone tap, and it is shown and
                // wired up only once.
                if (bindButton.getVisibility() != View.VISIBLE) {
                    bindButton.setVisibility(View.VISIBLE);
                    bindButton.setOnClickListener(this);
                }

                // The external listener replaces revealPhoneNumber, but the retry button above is
                // still revealed.
                if (phoneClickListener != null) {
                    phoneClickListener.onClick(view);
                } else {
                    //展示电话
                    revealPhoneNumber();
                }

                break;
            default:
        }
    }

    /**
     * Defaults to ShowPhoneOnly, so the name view is hidden.
     */
    public void setData(Order order) {
        setData(order, ShowType.ShowPhoneOnly);
    }

    public void setPhoneClickListener(View.OnClickListener listener) {
        phoneClickListener = listener;
    }

    public void setData(Order order, ShowType showType) {
        this.order = order;
        this.showType = showType;
        refreshViews();
    }
}
