/*
 * Builds CommonDialog confirmations, notices, a cancel-reason list and weighed-ware scan dialogs
 * for the older screens. Most public methods resolve string resources into a title and message and
 * funnel into the private show, which installs one ActionListener that optionally dismisses the
 * dialog and then forwards the left button to onLeftClick and onCancel, the right to onRightClick
 * and onConfirm. The scan dialogs also register a ScanManager callback and a ScanInputHelper on an
 * EditText, and tie their release to the dialog's ON_DESTROY lifecycle event so both are dropped
 * however the dialog closes.
 */
package com.priberix.wms.picker.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.listener.OnPrintInfoChosenListener;
import com.priberix.wms.picker.adapter.ScanDialogCallback;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.model.BatchWare;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.CancelOrderReasonBean;
import com.priberix.wms.picker.model.SSdialogResultBean;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.view.CommonDialog;

import java.util.List;

/**
 * 旧版页面的对话框（{@link CommonDialog}）：左按钮取消、右按钮确认，点击后关闭对话框再回调。
 */
public final class DialogUtils {

    /**
     * 按钮回调，按需重写：左按钮 -> onLeftClick + onCancel，右按钮 -> onRightClick + onConfirm。
     */
    public abstract static class DialogCallback {
        /**
         * All four hooks default to nothing; a subclass overrides only what it needs.
         */
        public void onLeftClick() {
        }

        public void onRightClick() {
        }

        public void onCancel() {
        }

        public void onConfirm() {
        }
    }

    /**
     * 散收（称重）商品扫码对话框的按钮回调；对话框由回调方关闭（并释放输入助手和扫描回调）。
     */
    public interface SanShouDialogListener {
        /**
         * Both buttons hand over the helper and the scan callback so the listener can release them
         * when it closes the dialog; showSanShouDialog passes null for the ScanDialogCallback.
         */
        void onBack(ScanInputHelper inputHelper, ScanManager.ScanCallback scanCallback, ScanDialogCallback callback);

        void onConfirm(ScanInputHelper inputHelper, ScanManager.ScanCallback scanCallback, ScanDialogCallback callback);
    }

    private DialogUtils() {
    }

    // ---------- 基础 ----------

    private static CommonDialog show(FragmentActivity activity, final CommonDialog dialog, final DialogCallback callback,
                                     final boolean dismissOnClick) {
        // One listener serves both buttons, and the dismissal comes before the callbacks, so a
        // callback that opens another dialog does so after this one has been asked to close.
        dialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                if (dismissOnClick) {
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws once
                    // the activity has saved its state.
                    dialog.dismissAllowingStateLoss();
                }
                if (callback != null) {
                    // Each button fires two hooks in a fixed order: the click hook first, then
                    // onCancel or onConfirm.
                    callback.onLeftClick();
                    callback.onCancel();
                }
            }

            @Override
            public void onRightClick() {
                if (dismissOnClick) {
                    dialog.dismissAllowingStateLoss();
                }
                if (callback != null) {
                    callback.onRightClick();
                    callback.onConfirm();
                }
            }
        });
        // The listener is installed before show, and the dialog is returned so callers can keep it
        // and dismiss it themselves.
        dialog.show(activity);
        return dialog;
    }

    private static CommonDialog show(FragmentActivity activity, CommonDialog dialog, DialogCallback callback) {
        // The default path dismisses on every click; only showSanShouDialog passes false.
        return show(activity, dialog, callback, true);
    }

    private static String text(FragmentActivity activity, int resId) {
        // A zero id stands for no text and gives an empty string instead of a resource lookup,
        // which would throw for id 0.
        return resId == 0 ? "" : activity.getString(resId);
    }

    private static CommonDialog showText(FragmentActivity activity, int titleId, String message, int leftId, int rightId,
                                         DialogCallback callback) {
        // The title string and message text go into newInstanceWithTitle with the given button
        // ids; show then attaches the listener.
        return show(activity, CommonDialog.newInstanceWithTitle(text(activity, titleId), message, leftId, rightId), callback);
    }

    private static CommonDialog showConfirmText(FragmentActivity activity, int titleId, String message, DialogCallback callback) {
        // Two-button form with the default left and right titles.
        return showText(activity, titleId, message, R.string.dialog_default_left_title, R.string.dialog_default_right_title, callback);
    }

    // ---------- 提示 ----------

    public static void showDialog(FragmentActivity activity, String message) {
        // Notice form: left id 0, the confirm text on the right button and no callback, so a click
        // only dismisses.
        showText(activity, R.string.qp_common_title, message, 0, R.string.qp_confirm, null);
    }

    public static void showDialog(FragmentActivity activity, int titleId, String message) {
        showText(activity, titleId, message, 0, R.string.qp_confirm, null);
    }

    public static void showDialog(FragmentActivity activity, int titleId, int messageId) {
        // Resolves messageId through text, so a zero id shows an empty message.
        showDialog(activity, titleId, text(activity, messageId));
    }

    public static void showDialog(FragmentActivity activity, int titleId, int messageId, int leftId, int rightId) {
        showText(activity, titleId, text(activity, messageId), leftId, rightId, null);
    }

    /**
     * Same as the five-argument showDialog; the alert, message and notice variants below likewise
     * only forward.
     */
    public static void showNoticeDialog(FragmentActivity activity, int titleId, int messageId, int leftId, int rightId) {
        showDialog(activity, titleId, messageId, leftId, rightId);
    }

    public static void showAlert(FragmentActivity activity, int titleId, String message) {
        showDialog(activity, titleId, message);
    }

    public static void showAlert(FragmentActivity activity, int titleId, int messageId) {
        showDialog(activity, titleId, messageId);
    }

    public static void showMessage(FragmentActivity activity, String message) {
        showDialog(activity, message);
    }

    public static void showMessage(FragmentActivity activity, int titleId, String message) {
        showDialog(activity, titleId, message);
    }

    public static void showMessageRes(FragmentActivity activity, int messageId) {
        showDialog(activity, text(activity, messageId));
    }

    public static void showMessageRes(FragmentActivity activity, int titleId, int messageId) {
        showDialog(activity, titleId, messageId);
    }

    public static void showNotice(FragmentActivity activity, String message) {
        showDialog(activity, message);
    }

    // ---------- 确认 ----------

    public static void showConfirmDialog(FragmentActivity activity, int titleId, int messageId, int leftId, int rightId,
                                         DialogCallback callback) {
        // Resource-id confirmation; showChoiceDialog forwards here unchanged.
        showText(activity, titleId, text(activity, messageId), leftId, rightId, callback);
    }

    public static void showChoiceDialog(FragmentActivity activity, int titleId, int messageId, int leftId, int rightId,
                                        DialogCallback callback) {
        showConfirmDialog(activity, titleId, messageId, leftId, rightId, callback);
    }

    public static void showTitleDialog(FragmentActivity activity, int titleId, String message, DialogCallback callback) {
        showConfirmText(activity, titleId, message, callback);
    }

    public static void showBackTaskDialog(FragmentActivity activity, String message, DialogCallback callback) {
        // showBackTaskDialog and showRollbackDialog share the same title and default buttons.
        showConfirmText(activity, R.string.du_back_task_title, message, callback);
    }

    public static void showRollbackDialog(FragmentActivity activity, String message, DialogCallback callback) {
        showConfirmText(activity, R.string.du_back_task_title, message, callback);
    }

    /**
     * 被拦截的订单：显示拦截原因，确认后处理拦截
     */
    public static void showBlockDialog(FragmentActivity activity, String blockReason, DialogCallback callback) {
        // A reason that CommonUtils.isBlank rejects becomes an empty string before formatting.
        String reason = CommonUtils.isBlank(blockReason) ? "" : blockReason;
        // The reason is formatted into du_block_message through getString's format arguments.
        showConfirmText(activity, R.string.du_block_title, activity.getString(R.string.du_block_message, reason), callback);
    }

    public static void showExitDialog(FragmentActivity activity, DialogCallback callback) {
        showConfirmText(activity, R.string.qp_common_title, text(activity, R.string.du_exit_message), callback);
    }

    public static void showPickCompleteDialog(FragmentActivity activity, DialogCallback callback) {
        showConfirmText(activity, R.string.qp_common_title, text(activity, R.string.du_pick_complete_message), callback);
    }

    public static void showModifyDialog(FragmentActivity activity, int contentId, int displayMode, DialogCallback callback) {
        // The message is the contentId string, shown with the default buttons.
        showConfirmText(activity, R.string.qp_common_title, text(activity, contentId), callback);
    }

    public static void showSplitDialog(FragmentActivity activity, long oldOrderId, long newOrderId, DialogCallback callback) {
        // Both ids are formatted as decimal strings into the split message, shown with a single
        // confirm button that still reports to the callback.
        showText(activity, R.string.qp_common_title,
                activity.getString(R.string.du_split_message, String.valueOf(oldOrderId), String.valueOf(newOrderId)),
                0, R.string.qp_confirm, callback);
    }

    public static void showAddWareFailedDialog(FragmentActivity activity, DialogCallback callback) {
        showConfirmText(activity, R.string.qp_common_title, text(activity, R.string.du_add_ware_failed), callback);
    }

    // ---------- 商品 ----------

    private static String wareName(Ware ware) {
        // A null ware or a null name both become an empty string, so format arguments are never
        // null.
        return ware == null || ware.getWareName() == null ? "" : ware.getWareName();
    }

    public static void showDeleteWareDialog(FragmentActivity activity, Ware ware, DialogCallback callback) {
        showConfirmText(activity, R.string.qp_common_title, activity.getString(R.string.du_delete_ware, wareName(ware)), callback);
    }

    public static void showWareConfirm(FragmentActivity activity, DialogCallback callback) {
        showConfirmText(activity, R.string.qp_common_title, text(activity, R.string.du_ware_confirm), callback);
    }

    public static void showWareConfirm(FragmentActivity activity, Ware ware, DialogCallback callback) {
        showConfirmText(activity, R.string.qp_common_title,
                activity.getString(R.string.du_ware_confirm_name, wareName(ware)), callback);
    }

    public static void showWareDialog(FragmentActivity activity, Ware ware, DialogCallback callback) {
        // A null ware formats as an empty name and a count of 0.
        showConfirmText(activity, R.string.qp_common_title,
                activity.getString(R.string.du_ware_info, wareName(ware), String.valueOf(ware == null ? 0 : ware.getPickNum())),
                callback);
    }

    public static void showBatchWareDialog(FragmentActivity activity, BatchWare ware, DialogCallback callback) {
        // Unlike the Ware variants, the BatchWare name is not passed through wareName.
        showConfirmText(activity, R.string.qp_common_title,
                activity.getString(R.string.du_ware_info, ware == null ? "" : ware.getWareName(),
                        String.valueOf(ware == null ? 0 : ware.getPickNum())),
                callback);
    }

    /**
     * 商品详情
     */
    public static void showWareDialog(BaseActivity activity, Ware ware) {
        // The detail view for a BaseActivity goes to PickerDialogs, as do showWareDetail and
        // showWareInfoDialog.
        PickerDialogs.showItemDetail(activity, ware);
    }

    public static void showWareDetail(BaseActivity activity, Ware ware) {
        PickerDialogs.showItemDetail(activity, ware);
    }

    public static void showWareInfoDialog(BaseActivity activity, Ware ware) {
        PickerDialogs.showItemDetail(activity, ware);
    }

    /**
     * 换商品确认；库存不足时提示后仍可确认
     */
    public static void showChangeWareDialog(FragmentActivity activity, Ware ware, BuyFeeResultBean2 result,
                                            boolean isStockEnough, DialogCallback callback) {
        // The base message names the ware via wareName, so a null ware still formats.
        String message = activity.getString(R.string.du_change_ware, wareName(ware));
        // A stock shortage only appends a second line; the dialog and its buttons stay the same,
        // so the user can still confirm.
        if (!isStockEnough) {
            message = message + "\n" + activity.getString(R.string.du_stock_not_enough);
        }
        showConfirmText(activity, R.string.qp_common_title, message, callback);
    }

    // ---------- 列表选择 ----------

    /**
     * 取消原因：点选一项回调 chosenListener，右按钮确认
     */
    public static CommonDialog showCancelReasonDialog(FragmentActivity activity, ListAdapter adapter,
                                                      final List<CancelOrderReasonBean> reasons,
                                                      CancelOrderReasonBean selected, DialogCallback callback,
                                                      final OnPrintInfoChosenListener<CancelOrderReasonBean> chosenListener) {
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        // Single choice mode lets setItemChecked mark one row as selected.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (selected != null && reasons != null) {
            // indexOf matches by equals, so the preselected bean must equal an entry of reasons;
            // otherwise no row is checked.
            int index = reasons.indexOf(selected);
            if (index >= 0) {
                listView.setItemChecked(index, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position bound guards against an adapter with more rows than the reasons
                // list.
                if (chosenListener != null && reasons != null && position < reasons.size()) {
                    chosenListener.onChosen(reasons.get(position));
                }
            }
        });
        // The message is null; the list view set below supplies the content.
        CommonDialog dialog = CommonDialog.newInstanceWithTitle(text(activity, R.string.du_cancel_reason_title), null,
                R.string.dialog_default_left_title, R.string.dialog_default_right_title);
        dialog.setCustomView(listView);
        // Item clicks only report the choice; the dialog closes on a button click.
        return show(activity, dialog, callback);
    }

    // ---------- 散收商品扫码 ----------

    private static LinearLayout sanShouView(FragmentActivity activity, Ware ware, Object codeAdapter, EditText input) {
        // Vertical stack: ware name and pick count, then the scan input, then an optional code
        // list.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(activity);
        info.setText(activity.getString(R.string.du_ware_info, wareName(ware), String.valueOf(ware == null ? 0 : ware.getPickNum())));
        layout.addView(info);
        // The fixed id R.id.input_san_edt gives the input the same id in every scan dialog built
        // here.
        input.setId(R.id.input_san_edt);
        input.setSingleLine(true);
        input.setHint(R.string.du_scan_hint);
        layout.addView(input);
        // codeAdapter may be a ListAdapter or a RecyclerView.Adapter; anything else, including
        // null, adds no list.
        if (codeAdapter instanceof ListAdapter) {
            ListView list = new ListView(activity);
            list.setAdapter((ListAdapter) codeAdapter);
            layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (codeAdapter instanceof RecyclerView.Adapter) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter((RecyclerView.Adapter<?>) codeAdapter);
            layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    /** Releases the input helper and the scan callback when the dialog is destroyed, however it closes. */
    private static void releaseScanOnDestroy(CommonDialog dialog, final ScanInputHelper inputHelper, final ScanManager.ScanCallback scanCallback) {
        // Covers closes that skip the buttons; on ON_DESTROY both the input helper and the scan
        // callback are released.
        dialog.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Unregistering from the ScanManager singleton stops later scans from reaching
                    // this dialog.
                    inputHelper.release();
                    ScanManager.getInstance().unregister(scanCallback);
                }
            }
        });
    }

    /**
     * Packs the ware, the raw input and its source code for scanListener: 2 for typed input, 3 for
     * the scanner, as the calls below use.
     */
    private static SSdialogResultBean result(Ware ware, String input, int source) {
        SSdialogResultBean bean = new SSdialogResultBean();
        bean.sWare = ware;
        bean.inputStr = input;
        bean.scanInputSource = source;
        return bean;
    }

    /**
     * 散收商品逐个扫码的对话框：手工输入（来源 2）或扫描头（来源 3）得到的码交给 scanListener；
     * 对话框打开期间扫描结果只进对话框。
     */
    public static CommonDialog showSanWare(FragmentActivity activity, final Ware ware, PLUParseResult parseResult,
                                           int scanSource, boolean frontOrder, final DialogCallback callback,
                                           final OnPrintInfoChosenListener<SSdialogResultBean> scanListener,
                                           Object codeAdapter) {
        final EditText input = new EditText(activity);
        // Typed input arrives through ScanInputHelper and is reported with source 2.
        final ScanInputHelper inputHelper = new ScanInputHelper(input, new ScanInputHelper.ScanInputListener() {
            @Override
            public void onInput(String content) {
                if (scanListener != null) {
                    scanListener.onChosen(result(ware, content, 2));
                }
            }
        });
        final ScanManager.ScanCallback scanCallback = new ScanManager.ScanCallback() {
            @Override
            public void onScan(String content) {
                // The input box shows the trimmed code, while scanListener receives the content as
                // it came from the scanner.
                input.setText(ActivityUtils.formatScanCode(content));
                if (scanListener != null) {
                    scanListener.onChosen(result(ware, content, 3));
                }
            }
        };
        // Registered before the dialog is shown, so scans go to the dialog from the moment it
        // opens until it is released.
        ScanManager.getInstance().register(scanCallback);
        // The ware name is the dialog title; the content is the custom view built by sanShouView.
        CommonDialog dialog = CommonDialog.newInstanceWithTitle(wareName(ware), null,
                R.string.dialog_default_left_title, R.string.dialog_default_right_title);
        dialog.setCustomView(sanShouView(activity, ware, codeAdapter, input));
        // Hooked up before show so the observer is in place for the whole dialog lifecycle.
        releaseScanOnDestroy(dialog, inputHelper, scanCallback);
        // show dismisses first and then calls this wrapper, which releases the scanning at once
        // and forwards to the caller's hooks; the ON_DESTROY observer runs the release again
        // later. The wrapper does not override onCancel or onConfirm, so each of the caller's
        // hooks is called exactly once, from here.
        return show(activity, dialog, new DialogCallback() {
            @Override
            public void onLeftClick() {
                inputHelper.release();
                ScanManager.getInstance().unregister(scanCallback);
                if (callback != null) {
                    callback.onLeftClick();
                    callback.onCancel();
                }
            }

            @Override
            public void onRightClick() {
                inputHelper.release();
                ScanManager.getInstance().unregister(scanCallback);
                if (callback != null) {
                    callback.onRightClick();
                    callback.onConfirm();
                }
            }
        });
    }

    /**
     * 称重商品扫码对话框（批次拣货）：扫到的码交给 scanListener；按钮交给 listener，由它关闭对话框、
     * 释放输入助手和扫描回调。
     */
    public static CommonDialog showSanShouDialog(FragmentActivity activity, final Ware ware, PLUParseResult parseResult,
                                                 int inputSource, boolean isFrontOrder,
                                                 final SanShouDialogListener listener,
                                                 OnPrintInfoChosenListener<WareCode> codeListener,
                                                 final OnPrintInfoChosenListener<SSdialogResultBean> scanListener,
                                                 ScanDialogCallback.OnCodeDeleteListener deleteListener) {
        // Same scanning setup as showSanWare, but with a null adapter, so no code list is shown.
        final EditText input = new EditText(activity);
        final ScanInputHelper inputHelper = new ScanInputHelper(input, new ScanInputHelper.ScanInputListener() {
            @Override
            public void onInput(String content) {
                // Typed and scanned codes reach the same scanListener, told apart only by source 2
                // or 3.
                if (scanListener != null) {
                    scanListener.onChosen(result(ware, content, 2));
                }
            }
        });
        final ScanManager.ScanCallback scanCallback = new ScanManager.ScanCallback() {
            @Override
            public void onScan(String content) {
                input.setText(ActivityUtils.formatScanCode(content));
                if (scanListener != null) {
                    scanListener.onChosen(result(ware, content, 3));
                }
            }
        };
        ScanManager.getInstance().register(scanCallback);
        CommonDialog dialog = CommonDialog.newInstanceWithTitle(wareName(ware), null,
                R.string.dialog_default_left_title, R.string.dialog_default_right_title);
        dialog.setCustomView(sanShouView(activity, ware, null, input));
        releaseScanOnDestroy(dialog, inputHelper, scanCallback);
        // With dismissOnClick false, a button click leaves the dialog open and leaves release to
        // the listener; if the listener never closes the dialog, the ON_DESTROY observer still
        // releases once the dialog is destroyed.
        return show(activity, dialog, new DialogCallback() {
            @Override
            public void onLeftClick() {
                if (listener != null) {
                    listener.onBack(inputHelper, scanCallback, null);
                }
            }

            @Override
            public void onRightClick() {
                if (listener != null) {
                    // The confirm button likewise passes the helper and callback to the listener
                    // without touching the dialog.
                    listener.onConfirm(inputHelper, scanCallback, null);
                }
            }
        }, false);
    }
}
