/*
 * Builds and shows the picker's modal dialogs on top of BaseDialog. They cover ware confirmation,
 * scan-and-pick panels, pick-count editors, cart-code entry, compensation selection, agreements,
 * and message or JSON viewers. Each static method inflates a layout or calls a BaseDialog factory,
 * fills the views from a Ware, a string or resource ids, and shows the dialog through the given
 * activity. It then attaches a DialogButtonListener that usually dismisses the dialog and forwards
 * to one of the nested callback interfaces. The pick dialogs change the caller's Ware object in
 * place (pick count and modified count), and some also persist it through TaskHelper.saveWare. The
 * action and message variants build the dialog inside a Runnable posted to the activity, so they
 * return before the dialog exists.
 */
package com.priberix.wms.picker.util;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ZBarScanActivity;
import com.priberix.wms.picker.activity.callback.ResultCallback;
import com.priberix.wms.picker.adapter.WareCodeCursorAdapter;
import com.priberix.wms.picker.adapter.WareCodeRecyclerAdapter;
import com.priberix.wms.picker.agreement.AgreementAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.compensation.AcQueryWareModel2;
import com.priberix.wms.picker.compensation.SelectWareAdapter;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.model.Agreements;
import com.priberix.wms.picker.model.BaseModel;
import com.priberix.wms.picker.model.SSdialogResultBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.ItemDetailDialog;
import com.priberix.wms.picker.view.SelectCountView;
import com.material.widget.FloatingEditText;
import com.material.widget.PaperButton;

import io.objectbox.query.Query;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static dialog factories with no fields. Whatever a dialog needs after it
 * opens lives in final locals captured by its anonymous listeners, so every call gets its own
 * independent state.
 */
public class PickerDialogs {

    /**
     * Shows the ware's name, item number, matnr and price as a read-only card. Before showing, it
     * resets the passed Ware to single-piece counts. Whichever button is pressed, the dialog is
     * dismissed before the callback runs, and a null callback just closes the dialog.
     */
    public static void showWareConfirm(final BaseActivity activity, Ware sWare, ActionCallback callback) {
        final View customView = View.inflate(activity, R.layout.dialog_ware, null);
        final ImageTextView tvItemName = (ImageTextView) customView.findViewById(R.id.tv_item_name);
        final TextView tvItemNum = (TextView) customView.findViewById(R.id.tv_item_num);
        final TextView tvItemSKU = (TextView) customView.findViewById(R.id.tv_item_sku);
        final TextView tvWarePrice = (TextView) customView.findViewById(R.id.tv_ware_price);
        tvItemName.setText(sWare.getWareName());
        tvItemNum.setText(sWare.getItemNum());
        tvItemSKU.setText(sWare.getMatnr());
        // The price goes through CommonUtils.formatCents and is then inserted into the price_tmp
        // format string.
        tvWarePrice.setText(activity.getString(R.string.price_tmp, CommonUtils.formatCents(sWare.getWarePrice())));
        final BaseDialog dialog = BaseDialog.newTitleDialog(R.string.ensure_order_msg,
                R.string.cancel,
                2131689681);
        // These writes happen in memory on the caller's object before the dialog appears, so they
        // stick whether the user confirms or not. Nothing here saves them.
        sWare.setModifiedWareCount(1);
        sWare.setPickNum(1);
        sWare.setModifiedWareCount(1);
        sWare.setPickWareCount(1);
        dialog.setCustomView(customView);
        dialog.showDialog(activity);
        // The listener's slots are crossed onto the callback: onPositiveClick reports onNegative
        // and onNegativeClick reports onPositive. The same crossing appears in most dialogs below.
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onNegative();
                }
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onPositive();
                }

            }
        });
    }

    /**
     * Builds the main scan-and-pick panel for one ware and returns the shown dialog without
     * dismissing it on any button. The caller owns closing it. First, a WareCode built from the
     * ware and the scan result goes to wareCodeCallback. The panel then shows order, item and
     * price details, a ListView of the ware's scanned codes backed by an ObjectBox query, and a
     * count selector that writes every change back to the Ware and saves it. The buttons forward
     * the cursor adapter to PickCallback, and the submit row forwards the typed code through
     * resultCallback.
     */
    public static BaseDialog createWarePickDialog(final BaseActivity activity, final Ware ware, final PLUParseResult result, int status
            , final boolean isSSMode, final PickCallback callback
            , final ResultCallback<WareCode> wareCodeCallback, final ResultCallback<SSdialogResultBean> resultCallback, final WareCodeCursorAdapter.OnWareCodeClickListener listener) {
        // The result is dereferenced here to read the scanned PLU, so callers must pass a non-null
        // PLUParseResult even though a later line checks it.
        final WareCode wareCode = new WareCode(ware.getOrderId(), ware.getSkuId(),
                ware.getId(), ware.getBuyGiftSign(), ware.getWareType(), result.getScanPlu(), result, status);
        // The caller receives the freshly built WareCode before any view exists. This method does
        // not store it anywhere itself.
        if (wareCodeCallback != null)
            wareCodeCallback.onResult(wareCode);
        // The sorted query for this ware feeds the cursor adapter. The adapter is attached to the
        // ListView only in onViewReady, once the dialog's views exist.
        final Query<WareCode> wareCodeQuery = DaoManager.getWareHouseDao().buildSortedQuery(ware);
        final EditText inputText;
        final WareCodeCursorAdapter wareCodeAdapter = new WareCodeCursorAdapter(activity, wareCodeQuery, listener);
        final View npcCustomView = View.inflate(activity, R.layout.npick_ware, null);
        final ImageView ivItem = (ImageView) npcCustomView.findViewById(R.id.iv_item);
        final TextView tvOrderNum = (TextView) npcCustomView.findViewById(R.id.tv_order_num);
        final ImageTextView tvItemName = (ImageTextView) npcCustomView.findViewById(R.id.tv_item_name);
        final TextView tvPickCount = (TextView) npcCustomView.findViewById(R.id.tv_pick_count);
        final TextView tvPickCountTag = (TextView) npcCustomView.findViewById(2131297061);
        final TextView tvItemNum = (TextView) npcCustomView.findViewById(R.id.tv_item_num);
        //货号前面的图标
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.tmp_gray_msg);
        //设置px（像素）
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvItemNum.setCompoundDrawables(drawable, null, null, null);
        final TextView tvItemSKU = (TextView) npcCustomView.findViewById(R.id.tv_item_sku);
        final TextView tvWarePrice = (TextView) npcCustomView.findViewById(R.id.tv_ware_price);
        final LinearLayout llPrice = (LinearLayout) npcCustomView.findViewById(R.id.ll_price);
        final ListView listView = (ListView) npcCustomView.findViewById(R.id.listView);
        final SelectCountView scv = (SelectCountView) npcCustomView.findViewById(R.id.scv);
        final EditText etSKU;
        etSKU = (EditText) npcCustomView.findViewById(R.id.et_sku);
        inputText = etSKU;
        final View llSubmit = npcCustomView.findViewById(R.id.ll_submit);
        // When ConfigManager disallows manual input for this mode, TYPE_NULL keeps the soft
        // keyboard from opening, so the field effectively takes only scanner-injected text. The
        // click listener below hides the keyboard again for the same case.
        if (!ConfigManager.getInstance().isInputAllowed(isSSMode)) {
            etSKU.setInputType(InputType.TYPE_NULL);
        }
        if (result != null)
            etSKU.setText(result.getScanPlu());
        etSKU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConfigManager.getInstance().isInputAllowed(isSSMode)) {
                    DeviceUtil.hideKeyboard(activity, etSKU);
                }
            }
        });
        // The scan watcher is added after the initial setText, so the pre-filled PLU does not pass
        // through it. Only later edits and scans reach PDAScanTextWatcher.
        etSKU.addTextChangedListener(new PDAScanTextWatcher(etSKU));
        String orderIdStr = String.valueOf(ware.getOrderId());
        String prefixStr = activity.getResources().getString(R.string.order_id_is, String.valueOf(orderIdStr));
        //add space for orderIdStr
        if (!TextUtils.isEmpty(orderIdStr) && orderIdStr.length() > 4) {
            String subStr = prefixStr.substring(0, prefixStr.length() - 4);
            String lastStr = prefixStr.substring(prefixStr.length() - 4);
            prefixStr = subStr + " " + lastStr;
        }
        SpannableString spannableString = new SpannableString(prefixStr);
        TextAppearanceSpan textSpan = new TextAppearanceSpan(activity, R.style.highlightText);
        // The highlight covers the last four characters of the final string, which after the split
        // are the four characters following the inserted space. setSpan needs prefixStr to have at
        // least four characters, otherwise the start index goes negative.
        spannableString.setSpan(textSpan, prefixStr.length() - 4, prefixStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvOrderNum.setText(spannableString);
        // The order's colour tag chooses the background drawable through WareUtil. Tag value 9
        // switches the text to white, and every other value uses black.
        int colorTag = ware.getAttchInfo().getOrderColorTag();
        tvOrderNum.setBackgroundResource(WareUtil.getWareIconRes(colorTag));
        if (colorTag == 9) {
            tvOrderNum.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            tvOrderNum.setTextColor(activity.getResources().getColor(R.color.black));
        }
        tvItemName.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));

        tvPickCount.setText(String.valueOf(ware.getPickNum()));
        tvPickCountTag.setVisibility(View.VISIBLE);
        tvPickCountTag.setVisibility(View.VISIBLE);
        tvItemNum.setText(ware.getItemNum());
        tvItemSKU.setText(ware.getMatnr());
        //商品图片
        ImageLoader.loadUrlWithPlaceholder(ivItem, ware.getWareImgUrl(), R.mipmap.default_bg);
        tvWarePrice.setText(activity.getString(R.string.price_tmp, CommonUtils.formatCents(ware.getWarePrice())));
        // The selector can never exceed the number of pieces to pick for this ware.
        scv.setmMaxNumber(ware.getPickNum());
        //全部拣选时最小数量为1
        if (ware.getPickNum() == ware.getModifiedWareCount()) {
            scv.setmMinNumber(1);
            int num = ware.getModifiedWareCount();
            if (num <= 0)
                num = 1;
            scv.setCountValue(num, true);
            ware.setModifiedWareCount(num);
            ware.setPickWareCount(num);
        } else {
            scv.setmMinNumber(0);
            int num = ware.getPickWareCount();
            scv.setCountValue(num, true);
            ware.setModifiedWareCount(num);
            ware.setPickWareCount(num);
        }
        // Saving here persists the normalised counts as soon as the panel opens, even if the user
        // never touches the selector.
        TaskHelper.saveWare(ware);
        // Every selector step writes the same value to both the pick count and the modified count
        // and saves the ware immediately. Returning the value unchanged means the selector accepts
        // the step as requested.
        scv.setSelectCountCallBack(new SelectCountView.SelectCountCallBack() {
            @Override
            public int adjustCount(int currentCount, int value) {
                ware.setPickWareCount(value);
                ware.setModifiedWareCount(value);
                TaskHelper.saveWare(ware);
                return value;
            }
        });
        final BaseDialog dialog = BaseDialog.newTitleDialog(0, 0, 0);
        // Both the right-hand title, which shows the ware's scanned-code count from its attach
        // info, and the list adapter wait until BaseDialog reports its view ready.
        dialog.setOnViewReadyListener(new BaseDialog.OnViewReadyListener() {
            @Override
            public void onViewReady() {
                final String itemCountStr = CommonUtils.formatResString(activity, R.string.scan_item_count
                        , String.valueOf(ware.getAttchInfo().getWareCodecount()));
                dialog.setRightTitle(itemCountStr);
                listView.setAdapter(wareCodeAdapter);
            }
        });
        dialog.setCustomView(npcCustomView);
        dialog.setKeyEnabled(true);
        // The layout is also stored directly in the dialog's public customView field, besides
        // going through setCustomView.
        dialog.customView = npcCustomView;
        if (activity != null)
            dialog.showDialog(activity);
        // Neither branch dismisses the dialog. onPositiveClick always reports a full confirm.
        // onNegativeClick reports a partial confirm only when the adapter already lists scanned
        // codes. With an empty list it shows a toast asking for the item SKU and still reports a
        // full confirm.
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                if (callback != null)
                    callback.onFullConfirm(wareCodeAdapter);
            }

            @Override
            public void onNegativeClick() {
                if (wareCodeAdapter.getCount() == 0) {
                    activity.showToastResId(R.string.plese_input_item_sku);
                    if (callback != null)
                        callback.onFullConfirm(wareCodeAdapter);
                } else {
                    if (callback != null)
                        callback.onPartialConfirm(wareCodeAdapter);
                }
            }
        });
        // The submit row packages the typed code for resultCallback with scanInputSource set to 2.
        // Non-blank text is passed through OrderScanUtil.trimToNull. Text that CommonUtils.isBlank
        // rejects is forwarded unchanged, so the receiver may get an empty or whitespace-only
        // string. The dialog stays open.
        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultCallback != null) {
                    SSdialogResultBean resultBean = new SSdialogResultBean();
                    resultBean.scanInputSource = 2;
                    String inputStr = inputText.getText().toString();
                    if (!CommonUtils.isBlank(inputStr)) {
                        String nullAbleStr = OrderScanUtil.trimToNull(inputStr);
                        inputStr = nullAbleStr;
                    }
                    resultBean.inputStr = inputStr;
                    resultBean.sWare = ware;
                    resultCallback.onResult(resultBean);
                }
            }
        });
        return dialog;
    }

    /**
     * Lets the user change how many pieces of a ware were picked. The selector runs from 1 to
     * pickNum and starts at the current pick count. Nothing is written until the confirming button
     * is pressed, and nothing is saved here. A caller that wants persistence must save the ware in
     * onPositive.
     */
    public static void showPickCountDialog(BaseActivity activity, final Ware ware, final ActionCallback callback) {
        final View customView = View.inflate(activity, R.layout.dialog_pick_count, null);
        final SelectCountView scv = (SelectCountView) DeviceUtil.findChildView(customView, 2131297184);
        final ImageTextView tvItemName = (ImageTextView) DeviceUtil.findChildView(customView, 2131297188);
        final TextView tvPickNum = (TextView) DeviceUtil.findChildView(customView, R.id.tv_pick_num);
        tvItemName.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));

        // Snapshot taken before any change, so the confirm path compares against the modified
        // count as it stood when the dialog opened.
        final int originWareCount = ware.getModifiedWareCount();
        final int pickNum = ware.getPickNum();
        scv.setmMaxNumber(pickNum);
        scv.setCountValue(ware.getPickWareCount(), true);
        scv.setmMinNumber(1);
        tvPickNum.setText(String.valueOf(pickNum));
        // This selector callback only echoes the value, unlike the pick panels, so stepping
        // changes nothing on the Ware until confirm.
        scv.setSelectCountCallBack(new SelectCountView.SelectCountCallBack() {
            @Override
            public int adjustCount(int currentCount, int value) {
                return value;
            }
        });
        final BaseDialog dialog = BaseDialog.newTitleDialog(R.string.edit_count, R.string.cancel, R.string.confirm);
        dialog.setCustomView(customView);
        // showDialogSafely pairs with dismissAllowingStateLoss below. The DialogFragment dismiss
        // variant still goes through after the activity has saved its instance state.
        dialog.showDialogSafely(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismissAllowingStateLoss();
                if (callback != null)
                    callback.onNegative();
            }

            // Confirm writes the chosen value as the pick count. The modified count only ever
            // grows. Example: modified 2 and a chosen value of 4 give modified 4, while a chosen
            // value of 1 leaves modified at 2 with pick count 1.
            @Override
            public void onNegativeClick() {
                dialog.dismissAllowingStateLoss();
                final int value = scv.getCurrentNum();
                ware.setPickWareCount(value);
                if (value > originWareCount)
                    ware.setModifiedWareCount(value);
                if (callback != null)
                    callback.onPositive();
            }
        });
    }

    /**
     * Asks for a cart code and returns the shown dialog. The order number line is filled only for
     * a positive orderNo. The ensure button validates the text and hands it to callback. The scan
     * icon starts ZBarScanActivity, and this method does not read the scanner's result.
     */
    public static BaseDialog createCodeInputDialog(BaseActivity activity, long orderNo, final ResultCallback<String> callback
            , final ActionCallback actionCallback) {
        final View view = View.inflate(activity, R.layout.dialog_input_code, null);
        final EditText etCode = (EditText) view.findViewById(R.id.et_code);
        final View btnEnsure = (PaperButton) view.findViewById(R.id.btn_ensure);
        final ImageView ivJsSca = (ImageView) view.findViewById(R.id.iv_js_sca);
        final TextView dialog_order_code_tv_order_no = (TextView) view.findViewById(R.id.dialog_order_code_tv_order_no);
        if (orderNo > 0)
            dialog_order_code_tv_order_no.setText(activity.getString(R.string.ssv_order_num, orderNo + ""));
        final BaseDialog dialog = BaseDialog.newTitleDialog(0, 0, R.string.cancel);
        dialog.setCancelable(true);
        dialog.setCustomView(view);
        dialog.setKeyEnabled(true);
        dialog.showDialog(activity);
        etCode.addTextChangedListener(new PDAScanTextWatcher(etCode));
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from the empty string means a failing getText leaves str empty, which
                // then takes the toast branch instead of reaching the callback.
                String str = "";
                try {
                    str = etCode.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only non-blank text starting with an uppercase "C" is accepted. "C0012" closes
                // the dialog and is delivered, while "c0012" or "0012" only shows a toast and
                // keeps the dialog open. callback is invoked without a null check, so it must be
                // supplied.
                if (CommonUtils.isBlank(str) || !str.startsWith("C")) {
                    ToastUtil.showShortToastRes(R.string.please_input_cart_code);
                } else {
                    dialog.dismiss();
                    callback.onResult(str);
                }
            }
        });
        // onPositiveClick only dismisses. onNegativeClick dismisses and reports
        // actionCallback.onPositive. Neither button reaches the String callback.
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                if (actionCallback != null) {
                    actionCallback.onPositive();
                }
            }
        });
        ivJsSca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is started with the dialog's own context and type 12, and the dialog
                // stays open while it runs.
                ZBarScanActivity.startWithType(dialog.getContext(), 12);
            }
        });
        return dialog;
    }

    /**
     * 拣货项详情
     */
    public static void showItemDetail(BaseActivity activity, Ware ware) {
        // A null ware returns silently. A null activity also skips showing, so neither case raises
        // an error.
        if (ware == null)
            return;
        if (activity != null)
            ItemDetailDialog.newInstance(ware).showDialog(activity);
    }

    /**
     * Offers a RecyclerView list of candidate wares to compensate with. The tip text depends on
     * isSale. Confirm requires a selection: with none, a toast appears and the dialog stays open.
     * Otherwise the dialog is dismissed and the selected AcQueryWareModel2 goes to onConfirm.
     * Cancel dismisses and calls onCancel.
     */
    public static void showCompensationDialog(FragmentActivity activity, List<AcQueryWareModel2> modelList, boolean isSale, final CompensationCallback callback) {
        final BaseDialog dialog = BaseDialog.newTitleDialog(R.string.title_select_compensatorie_ware, R.string.cancel, R.string.confirm);
        View customView = View.inflate(activity, R.layout.dialog_select_ware, null);
        final TextView tvTip = (TextView) DeviceUtil.findChildView(customView, R.id.tv_ware_compensation_tip);
        final RecyclerView recyclerView = (RecyclerView) DeviceUtil.findChildView(customView, R.id.recyclerView);
        String decStr;
        if (isSale) {
            decStr = activity.getString(R.string.tip_ware_compensation_error, activity.getString(R.string.invoice_description));
        } else {
            decStr = activity.getString(R.string.tip_ware_compensation_error, activity.getString(R.string.wrong_ware));
        }
        // The tip view keeps its layout text unless the formatted description is non-blank.
        if (!CommonUtils.isBlank(decStr))
            tvTip.setText(decStr);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        final SelectWareAdapter adapter = new SelectWareAdapter(modelList, activity);
        recyclerView.setAdapter(adapter);
        dialog.setCustomView(customView);
        dialog.showDialog(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onNegativeClick() {
                AcQueryWareModel2 wareModel = adapter.getSelectedWare();
                if (wareModel == null) {
                    Toast.makeText(activity, activity.getString(R.string.please_select_ware), Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    if (callback != null)
                        callback.onConfirm(wareModel);
                }
            }
        });
    }

    /**
     * Resolves the message resource, then follows the chain showMessage, then
     * showMessageWithCallback, then showMessageWithAction with colour type 0 and no callback.
     */
    public static void showMessageById(@NonNull BaseActivity activity, int titleId, int messageId) {
        String message = activity.getString(messageId);
        showMessage(activity, titleId, message);
    }

    public static void showMessage(@NonNull BaseActivity activity, int titleId, String message) {
        showMessageWithCallback(activity, titleId, message, null);

    }

    /**
     * Same as showMessageWithAction with no callback, so the buttons only dismiss.
     */
    public static void showMessageWithType(@NonNull final BaseActivity activity, final int titleId, final String message, final int type) {
        showMessageWithAction(activity, titleId, message, type, null);
    }

    /**
     * Builds a coloured description dialog with caller-chosen warning, title and button colours.
     * Creating and showing it happen inside a Runnable posted to the activity, so this method
     * returns before the dialog exists and the callback fires later from that posted pass.
     */
    public static void showActionDialog(@NonNull final BaseActivity activity, final int titleId, final String message,
                                        int colorWarning, int title_color, int btn_color, final ActionCallback callback) {
        if (activity == null)
            return;
        activity.postRunnable(new Runnable() {
            @Override
            public void run() {
                final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(titleId, message, colorWarning, title_color, btn_color);
                if (activity != null)
                    dialog.showDialog(activity);
                dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        if (callback != null)
                            callback.onNegative();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                        if (callback != null)
                            callback.onPositive();
                    }
                });
            }
        });
    }

    /**
     * The core of the message helpers. It posts a Runnable that builds a coloured description
     * dialog with title colour 0 and a confirm button, shows it, and maps the buttons onto the
     * callback, which may be null.
     */
    public static void showMessageWithAction(@NonNull final BaseActivity activity, final int titleId, final String message,
                                             int colorType, final ActionCallback callback) {
        if (activity == null)
            return;
        activity.postRunnable(new Runnable() {
            @Override
            public void run() {
                final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(titleId, message, colorType, 0, R.string.confirm);
                if (activity != null)
                    dialog.showDialog(activity);
                dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        if (callback != null)
                            callback.onNegative();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                        if (callback != null)
                            callback.onPositive();
                    }
                });
            }
        });
    }

    /**
     * Only fixes colour type 0 and delegates everything else to showMessageWithAction.
     */
    public static void showMessageWithCallback(@NonNull BaseActivity activity, int titleId, String message, ActionCallback callback) {
        showMessageWithAction(activity, titleId, message, 0, callback);
    }

    /**
     * Shows a value next to its expected range. section must hold at least two entries, read as
     * the range's two bounds. value is parsed as a float before formatting, so "3.50" is shown as
     * "3.5".
     */
    public static void showValueDialog(final FragmentActivity activity, final float[] section, String value, final String title) {
        final View customView = View.inflate(activity, R.layout.dialog_index, null);
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
        TextView tvDes = (TextView) customView.findViewById(2131297253);
        TextView tvValue = (TextView) customView.findViewById(2131297020);
        tvTitle.setText(title);
        String indexDes = activity.getString(R.string.dailog_content_index, String.valueOf(section[0]), String.valueOf(section[1]));
        tvDes.setText(indexDes);
        // A null or non-numeric value throws inside parseFloat. The exception is caught, and the
        // value line keeps its layout text while the rest of the dialog still shows.
        try {
            float val = Float.parseFloat(value);
            value = activity.getString(R.string.dailog_content_value, String.valueOf(val));
            tvValue.setText(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final BaseDialog dialog = BaseDialog.newTitleDialog(R.string.dailog_title_index, 0, R.string.confirm);
        dialog.setCustomView(customView);
        dialog.showDialog(activity);
        // Both buttons only dismiss, so this dialog reports nothing back.
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Explains the pick-count rule, showing the ware's pickNum in the value line, and returns the
     * shown dialog. The iknow button path dismisses and reports onNegative, and the other button
     * dismisses and reports onPositive.
     */
    public static BaseDialog createPickedCountDialog(FragmentActivity activity, Ware ware, final ActionCallback callback) {
        final View customView = View.inflate(activity, R.layout.dialog_set_pickwarecount, null);
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
        TextView tvDes = (TextView) customView.findViewById(R.id.tv_des);
        TextView tvValue = (TextView) customView.findViewById(R.id.tv_value);
        tvTitle.setText(R.string.title_set_pickwarecount);
        tvDes.setText(R.string.des_set_pickwarecount);
        tvValue.setText(activity.getString(R.string.value_set_pickwarecount, String.valueOf(ware.getPickNum())));
        final BaseDialog dialog = BaseDialog.newTitleDialog(R.string.dailog_title_index, R.string.iknow, 2131689866);
        dialog.setCustomView(customView);
        dialog.showDialog(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                if (dialog != null)
                    dialog.dismiss();
                if (callback != null)
                    callback.onNegative();
            }

            @Override
            public void onNegativeClick() {
                if (dialog != null)
                    dialog.dismiss();
                if (callback != null)
                    callback.onPositive();
            }
        });
        return dialog;
    }

    /**
     * Reuses the set-pick-count layout with fixed over-time texts and the same button mapping as
     * createPickedCountDialog, and returns the shown dialog.
     */
    public static BaseDialog createConfirmDialog(FragmentActivity activity, final ActionCallback callback) {
        final View customView = View.inflate(activity, R.layout.dialog_set_pickwarecount, null);
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
        TextView tvDes = (TextView) customView.findViewById(R.id.tv_des);
        TextView tvValue = (TextView) customView.findViewById(R.id.tv_value);
        tvTitle.setText(R.string.dialog_content_over_time);
        tvDes.setText(R.string.des_over_time);
        tvValue.setText(R.string.plese_confirm_full);
        final BaseDialog dialog = BaseDialog.newTitleDialog(R.string.dailog_title_index, R.string.iknow, 2131689866);
        dialog.setCustomView(customView);
        dialog.showDialog(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                if (dialog != null)
                    dialog.dismiss();
                if (callback != null)
                    callback.onNegative();
            }

            @Override
            public void onNegativeClick() {
                if (dialog != null)
                    dialog.dismiss();
                if (callback != null)
                    callback.onPositive();
            }
        });
        return dialog;
    }

    /**
     * A variant of the pick panel without the order line. It uses a caller-owned RecyclerView
     * adapter instead of a query-backed cursor, reports through ActionCallback, and dismisses on
     * either button. Unlike createWarePickDialog it does not save the ware on opening; only
     * selector steps save it.
     */
    public static BaseDialog createScanPickDialog(final BaseActivity activity, final Ware ware, final PLUParseResult result, int status
            , final boolean isSSMode, final ActionCallback callback
            , final ResultCallback<SSdialogResultBean> resultCallback, WareCodeRecyclerAdapter adapter) {
        final WareCodeRecyclerAdapter wareCodeAdapter = adapter;
        final View npcCustomView = View.inflate(activity, R.layout.npick_ware_no_order_id, null);
        final ImageView ivItem = (ImageView) npcCustomView.findViewById(R.id.iv_item);
        final ImageTextView tvItemName = (ImageTextView) npcCustomView.findViewById(R.id.tv_item_name);
        final TextView tvPickCount = (TextView) npcCustomView.findViewById(R.id.tv_pick_count);
        final TextView tvPickCountTag = (TextView) npcCustomView.findViewById(2131297061);
        final TextView tvItemNum = (TextView) npcCustomView.findViewById(R.id.tv_item_num);
        //货号前面的图标
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.tmp_gray_msg);
        //设置px（像素）
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvItemNum.setCompoundDrawables(drawable, null, null, null);
        final TextView tvItemSKU = (TextView) npcCustomView.findViewById(R.id.tv_item_sku);
        final TextView tvWarePrice = (TextView) npcCustomView.findViewById(R.id.tv_ware_price);
        final LinearLayout llPrice = (LinearLayout) npcCustomView.findViewById(R.id.ll_price);
        final RecyclerView listView = (RecyclerView) npcCustomView.findViewById(R.id.listView);
        // A RecyclerView draws nothing without a layout manager, so one is set before the adapter
        // is attached in onViewReady.
        listView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        final SelectCountView scv = (SelectCountView) npcCustomView.findViewById(R.id.scv);
        final EditText etSKU;
        etSKU = (EditText) npcCustomView.findViewById(R.id.et_sku);
        final View llSubmit = npcCustomView.findViewById(R.id.ll_submit);
        if (!ConfigManager.getInstance().isInputAllowed(isSSMode)) {
            etSKU.setInputType(InputType.TYPE_NULL);
        }
        if (result != null)
            etSKU.setText(result.getScanPlu());
        etSKU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConfigManager.getInstance().isInputAllowed(isSSMode)) {
                    DeviceUtil.hideKeyboard(activity, etSKU);
                }
            }
        });
        etSKU.addTextChangedListener(new PDAScanTextWatcher(etSKU));
        tvItemName.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));

        tvPickCount.setText(String.valueOf(ware.getPickNum()));
        tvPickCountTag.setVisibility(View.VISIBLE);
        tvPickCountTag.setVisibility(View.VISIBLE);
        tvItemNum.setText(ware.getItemNum());
        tvItemSKU.setText(ware.getMatnr());
        //商品图片
        ImageLoader.loadUrlWithPlaceholder(ivItem, ware.getWareImgUrl(), R.mipmap.default_bg);
        tvWarePrice.setText(activity.getString(R.string.price_tmp, CommonUtils.formatCents(ware.getWarePrice())));
        scv.setmMaxNumber(ware.getPickNum());
        //全部拣选时最小数量为1
        if (ware.getPickNum() == ware.getModifiedWareCount()) {
            scv.setmMinNumber(1);
            int num = ware.getModifiedWareCount();
            if (num <= 0)
                num = 1;
            scv.setCountValue(num, true);
            ware.setModifiedWareCount(num);
            ware.setPickWareCount(num);
        } else {
            scv.setmMinNumber(0);
            int num = ware.getPickWareCount();
            if (num <= 0)
                num = 1;
            scv.setCountValue(num, true);
            ware.setModifiedWareCount(num);
            ware.setPickWareCount(num);
        }
        scv.setSelectCountCallBack(new SelectCountView.SelectCountCallBack() {
            @Override
            public int adjustCount(int currentCount, int value) {
                ware.setPickWareCount(value);
                ware.setModifiedWareCount(value);
                TaskHelper.saveWare(ware);
                return value;
            }
        });
        final BaseDialog dialog = BaseDialog.newTitleDialog(0, 0, 0);
        dialog.setOnViewReadyListener(new BaseDialog.OnViewReadyListener() {
            @Override
            public void onViewReady() {
                final String itemCountStr = CommonUtils.formatResString(activity, R.string.scan_item_count
                        , String.valueOf(ware.getAttchInfo().getWareCodecount()));
                dialog.setRightTitle(itemCountStr);
                listView.setAdapter(wareCodeAdapter);
            }
        });
        dialog.setCustomView(npcCustomView);
        dialog.setKeyEnabled(true);
        dialog.showDialog(activity);
        // setCancelable(false) on the DialogFragment means back presses and outside touches no
        // longer close the panel, so only the buttons end it.
        dialog.setCancelable(false);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                if (callback != null)
                    callback.onNegative();
            }

            // The dialog is dismissed before the check. With no scanned codes, a toast asks for
            // the item SKU and the callback gets onNegative. With at least one code it gets
            // onPositive.
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                if (wareCodeAdapter.getItemCount() == 0) {
                    activity.showToastResId(R.string.plese_input_item_sku);
                    if (callback != null)
                        callback.onNegative();
                } else {
                    if (callback != null)
                        callback.onPositive();
                }
            }
        });
        // Same packaging as the other pick panel, but it reads etSKU directly. Whitespace-only
        // text is forwarded unchanged and the dialog stays open.
        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultCallback != null) {
                    SSdialogResultBean resultBean = new SSdialogResultBean();
                    resultBean.scanInputSource = 2;
                    String inputStr = etSKU.getText().toString();
                    if (!CommonUtils.isBlank(inputStr)) {
                        String nullAbleStr = OrderScanUtil.trimToNull(inputStr);
                        inputStr = nullAbleStr;
                    }
                    resultBean.inputStr = inputStr;
                    resultBean.sWare = ware;
                    resultCallback.onResult(resultBean);
                }
            }
        });
        return dialog;
    }

    /**
     * The message resource is passed as the factory's title argument with a single confirm label.
     * Both buttons only dismiss, using the state-loss-tolerant variant.
     */
    public static void showSimpleDialog(FragmentActivity activity, int msgId) {
        final BaseDialog dialog = BaseDialog.newTitleDialog(msgId, 0, R.string.confirm);
        dialog.showDialogSafely(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Passes the message and type through BaseDialog.newDescColorDialog with two zero colour
     * arguments. Both buttons only dismiss.
     */
    public static void showDualMessageDialog(FragmentActivity activity, int message, int type) {
        final BaseDialog dialog = BaseDialog.newDescColorDialog(message, type, 0, 0, R.string.confirm);
        dialog.showDialogSafely(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Delegates with a null callback, so both buttons only dismiss.
     */
    public static void showPositionedDialog(FragmentActivity activity, int message, int type, int positionX, int positionY) {
        showPositionedDialogWithCallback(activity, message, type, positionX, positionY, null);
    }

    /**
     * All four ints go straight to BaseDialog.newDescDialog. The buttons dismiss and then use the
     * same crossed callback mapping as the other action dialogs.
     */
    public static void showPositionedDialogWithCallback(final FragmentActivity activity, final int message, final int type
            , final int positionX, final int positionY, final ActionCallback callback) {
        final BaseDialog dialog = BaseDialog.newDescDialog(message, type, positionX, positionY);
        if (activity != null)
            dialog.showDialog(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onNegative();
                }
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();

                if (callback != null) {
                    callback.onPositive();
                }
            }
        });
    }

    /**
     * Message dialog with a confirm button. Both buttons only dismiss and nothing is reported
     * back.
     */
    public static void showTextDialog(final FragmentActivity activity, final int titleId, final String message) {
        final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(titleId, message, 0, 0, R.string.confirm);
        if (activity != null)
            dialog.showDialog(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only the confirming path reports back. onPositiveClick dismisses without calling onNegative,
     * so callers never see a cancel through this callback.
     */
    public static void showTextDialogWithCallback(final FragmentActivity activity, final int titleId, final String message, final ActionCallback callback) {
        final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(titleId, message, 0, 0, R.string.confirm);
        dialog.showDialogSafely(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismissAllowingStateLoss();
                if (callback != null)
                    callback.onPositive();
            }
        });
    }

    /**
     * activity is used for the title before its null check, so it must be non-null. Both buttons
     * only dismiss.
     */
    public static void showInfoDialog(final FragmentActivity activity, final String message) {
        String title = activity.getString(R.string.title_tip);
        final BaseDialog dialog = BaseDialog.newTitleDescDialog(title, message, 0, R.string.confirm);
        if (activity != null)
            dialog.showDialog(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The two colour ints are passed into the button slots of newTitleDescDialog. The dialog
     * cannot be cancelled by back or an outside touch, so only a button closes it.
     */
    public static void showStyledDialog(final FragmentActivity activity, final String message, int leftMsgColor, int rightMsgColor, final ActionCallback callback) {
        String title = activity.getString(R.string.dailog_title_index);
        final BaseDialog dialog = BaseDialog.newTitleDescDialog(title, message, leftMsgColor, rightMsgColor);
        dialog.showDialog(activity);
        dialog.setCancelable(false);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onNegative();
                }
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onPositive();
                }
            }
        });
    }


    /**
     * Serialises the model with toJson and re-indents it with two spaces for display. For example,
     * {"a":1} becomes a three-line block with "a" on an indented middle line. Text that is not a
     * JSON object fails to parse and is shown raw, with the stack trace printed.
     */
    public static void showJsonDialog(final FragmentActivity activity, final String title, BaseModel baseModel) {
        if (activity == null || baseModel == null)
            return;
        String info = baseModel.toJson();
        try {
            JSONObject jsonObject = new JSONObject(info);
            info = jsonObject.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showJsonText(activity, title, info);
    }

    /**
     * The listeners are set before showing here. onPositiveClick copies the shown text to the
     * clipboard without dismissing, so the user can copy and keep reading, and onNegativeClick
     * closes the dialog.
     */
    public static void showJsonText(final FragmentActivity activity, final String title, final String json) {
        if (activity == null) {
            return;
        }
        final BaseDialog dialog = BaseDialog.newTitleDescDialog(title, json, R.string.dialog_info_detail_postive_btn,
                R.string.confirm);
        dialog.setCancelable(true);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                ClipboardUtil.copyToClipboard(json);
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        // Cancelability is set on the underlying Dialog once it exists, so back presses and
        // touches outside both close the viewer.
        dialog.setOnViewReadyListener(new BaseDialog.OnViewReadyListener() {
            @Override
            public void onViewReady() {
                dialog.getDialog().setCancelable(true);
                dialog.getDialog().setCanceledOnTouchOutside(true);
            }
        });

        dialog.showDialog(activity);
    }

    /**
     * Free-text editor for the picked count. Cancel dismisses and hands back the ware untouched.
     * Confirm validates the typed number against pickNum. On success it updates the ware, calls
     * onConfirm and then dismisses. On failure it plays prompt 3, shows a toast and stays open.
     */
    public static void showEditCountDialog(final FragmentActivity activity, Ware ware, final EditCallback<Ware> callback) {
        final View customView = View.inflate(activity, R.layout.dialog_edit_count, null);
        final FloatingEditText etPickCount = (FloatingEditText) customView.findViewById(R.id.et_pickcount);
        final BaseDialog dialog = BaseDialog.newTextTitleDialog(ware.getWareName(), R.string.cancel, R.string.confirm);
        final TextView tvCountTag = (TextView) customView.findViewById(R.id.tv_count_tag);
        etPickCount.setText(String.valueOf(ware.getPickWareCount()));
        tvCountTag.setText(String.valueOf(ware.getPickNum()));
        dialog.setCustomView(customView);
        dialog.showDialog(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                if (callback != null)
                    callback.onCancel(ware);
            }

            @Override
            public void onNegativeClick() {
                // Unparseable text, including an empty field, falls back to 0 and is accepted as a
                // count of 0. A negative number such as "-2" parses and also passes the
                // upper-bound check.
                int count = 0;
                try {
                    count = Integer.parseInt(etPickCount.getText().toString().trim());
                } catch (Exception e) {
                }
                // Example with pickNum 4: "5" is rejected with the prompt and toast, while "3"
                // sets the pick count to 3. It raises the modified count only if that count was
                // below 3.
                if (ware.getPickNum() < count) {
                    PlayAudioManager.getInstance(activity).playPrompt(3);
                    Toast.makeText(activity, activity.getString(R.string.pick_count_over_error), Toast.LENGTH_SHORT).show();
                } else {
                    ware.setPickWareCount(count);
                    if (count > ware.getModifiedWareCount())
                        ware.setModifiedWareCount(count);
                    if (callback != null) {
                        callback.onConfirm(ware);
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 带提示信息的 确认提示
     */
    public static void showConfirmDialog(final BaseActivity activity, String tip, final ActionCallback callback) {
        // Uses the string_tip title, colour 0, and cancel and confirm labels. Cancel dismisses and
        // reports onNegative, confirm dismisses and reports onPositive. Both use
        // state-loss-tolerant dismissal.
        final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(R.string.string_tip, tip, 0, R.string.cancel, R.string.confirm);
        dialog.showDialogSafely(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismissAllowingStateLoss();
                if (callback != null)
                    callback.onNegative();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismissAllowingStateLoss();
                if (callback != null)
                    callback.onPositive();
            }
        });
    }

    /**
     * 标题、内容、左右按钮文字都取资源的确认提示；右边按钮为确认
     */
    public static void showConfirmDialog(final BaseActivity activity, int titleId, int messageId, int leftId, int rightId, final ActionCallback callback) {
        // The four resource ids go to BaseDialog.newDescDialog unchanged, and the callback mapping
        // matches the other showConfirmDialog.
        final BaseDialog dialog = BaseDialog.newDescDialog(titleId, messageId, leftId, rightId);
        dialog.showDialogSafely(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismissAllowingStateLoss();
                if (callback != null)
                    callback.onNegative();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismissAllowingStateLoss();
                if (callback != null)
                    callback.onPositive();
            }
        });
    }

    /**
     * 带左右按钮的消息提示；右边按钮为确认
     */
    public static void showMessageDialog(final BaseActivity activity, String message, int leftId, int rightId, final ActionCallback callback) {
        // Same as the tip confirm, but the caller chooses both button labels while the title stays
        // string_tip.
        final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(R.string.string_tip, message, 0, leftId, rightId);
        dialog.showDialogSafely(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismissAllowingStateLoss();
                if (callback != null)
                    callback.onNegative();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismissAllowingStateLoss();
                if (callback != null)
                    callback.onPositive();
            }
        });
    }

    /**
     * Shows the agreement texts with a tick box and an agree button, and returns the shown dialog.
     * It returns null and shows nothing when CommonUtils.isListNotEmpty rejects the list. The
     * agree button reports onPositive only while the box is ticked and never dismisses, so the
     * caller must close the returned dialog.
     */
    public static BaseDialog createAgreementDialog(FragmentActivity activity, List<Agreements> agreementList, final ActionCallback callback, final ResultCallback<Boolean> checkCallback) {
        if (!CommonUtils.isListNotEmpty(agreementList)) {
            return null;
        }
        // A one-element array serves as a mutable flag that the anonymous listeners can share,
        // since they can only capture effectively final locals. It starts unticked.
        final boolean[] isChecked = new boolean[]{false};
        final View customView = View.inflate(activity, R.layout.agreements, null);
        final RecyclerView listView = (RecyclerView) customView.findViewById(2131296551);
        final ImageView ivCheck = (ImageView) customView.findViewById(R.id.iv_check);
        // Each tap flips the flag, swaps the checkbox background to match, and reports the new
        // state to checkCallback.
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked[0]) {
                    ivCheck.setBackgroundResource(R.mipmap.checkbox_selector);
                    isChecked[0] = false;
                } else {
                    ivCheck.setBackgroundResource(R.mipmap.checkbox_selector_pre);
                    isChecked[0] = true;
                }
                if (checkCallback != null)
                    checkCallback.onResult(isChecked[0]);
            }
        });
        final AgreementAdapter adapter = new AgreementAdapter(agreementList, activity);
        listView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
        final BaseDialog dialog = BaseDialog.newTitleDialog(R.string.dailog_title_index, 0, R.string.i_agree);
        dialog.setCancelable(false);
        dialog.setCustomView(customView);
        dialog.showDialog(activity);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                // An unticked box only shows a toast, and the dialog stays open for the user to
                // tick it.
                if (isChecked[0]) {
                    if (callback != null)
                        callback.onPositive();
                } else {
                    ToastUtil.showShortToastRes(R.string.plese_check_tip);
                }
            }
        });
        return dialog;
    }

    /**
     * Error-titled message with an OK button, made non-cancelable after showing so only a button
     * closes it. Both paths dismiss before using the crossed callback mapping.
     */
    public static void showOkDialog(final FragmentActivity activity, final String message, final ActionCallback callback) {
        final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(R.string.error, message, 0, 0, R.string.ok_btn);
        if (activity != null)
            dialog.showDialog(activity);
        dialog.setCancelable(false);
        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                if (callback != null)
                    callback.onNegative();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                if (callback != null)
                    callback.onPositive();
            }
        });
    }

    /**
     * Shows the update-notes layout and scrolls it toward the end. The work is posted to the
     * activity. After showing, a second Runnable runs 300 ms later and smooth-scrolls to y 2000,
     * which ScrollView clamps to its maximum scroll for shorter content. The delay gives the
     * dialog's views time to lay out before scrolling.
     */
    public static void showScrollDialog(final BaseActivity activity) {
        final View customView = View.inflate(activity, R.layout.dialog_residual_update, null);
        final ScrollView scrollView = (ScrollView) customView.findViewById(R.id.scrollView);
        final BaseDialog dialog = BaseDialog.newTitleDialog(0, 0, R.string.confirm);
        dialog.setCustomView(customView);
        activity.postRunnable(new Runnable() {
            @Override
            public void run() {
                dialog.showDialog(activity);
                activity.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 2000);
                    }
                }, 300);
                dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Used raw by showCompensationDialog, so there onConfirm receives the selected
     * AcQueryWareModel2 typed as Object.
     */
    public interface CompensationCallback<T> {
        void onCancel();

        void onConfirm(T ware);
    }

    /**
     * Shared result contract for the action dialogs. onPositive comes from the confirming path and
     * onNegative from the dismissing path. Some dialogs never call onNegative, such as
     * showTextDialogWithCallback, createCodeInputDialog and createAgreementDialog.
     */
    public interface ActionCallback {
        void onPositive();

        void onNegative();
    }

    /**
     * showEditCountDialog passes the same Ware instance to both methods: already updated in
     * onConfirm, unchanged in onCancel.
     */
    public interface EditCallback<T> {
        void onConfirm(T ware);

        void onCancel(T ware);
    }

    /**
     * Receives the cursor adapter so the caller can inspect the scanned codes.
     * createWarePickDialog calls onPartialConfirm only when the adapter is non-empty, and routes
     * every other button path to onFullConfirm.
     */
    public interface PickCallback {
        void onPartialConfirm(WareCodeCursorAdapter adapter);

        void onFullConfirm(WareCodeCursorAdapter adapter);
    }
}
