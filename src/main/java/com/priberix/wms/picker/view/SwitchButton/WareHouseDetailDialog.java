/*
 * Shows the printers of one store in a dialog, preselects the printer whose device id matches the
 * saved print setting for the store id, and returns the chosen printer through a result callback
 * or sends it a test page. newInstance puts the list and store id in the arguments, onAttach keeps
 * the host activity, and onCreateView finds the views and then calls bindData and
 * adjustListHeight. Selection state is shared between bindData and the adapter's row clicks
 * through the check flag on each PrintInfo1 and the selectedInfo field. A test print first asks a
 * remote service for print data, then sends its command to the printer's LAN IP on a background
 * thread, and an AtomicBoolean lets only one send run at a time.
 */
package com.priberix.wms.picker.view.SwitchButton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ScanCallbacks;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.WmsPrintData;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.PrintTestPageParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PrintUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.BaseDialog;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WareHouseDetailDialog extends DialogFragment {

    private View rootView;
    private View itemView;
    private TextView storeNameView;
    private Button confirmButton;
    private RecyclerView recyclerView;
    private BaseActivity activity;
    private List<PrintInfo1> printInfos;
    private WareHouseAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * The printer handed to resultCallback on confirm; it stays null until bindData matches the
     * saved device id or the user taps a row.
     */
    private PrintInfo1 selectedInfo;
    private ScanCallbacks.ResultCallback<PrintInfo1> resultCallback;
    /**
     * Read back from the arguments in bindData and used as the key for the saved print setting.
     */
    private long erpStoreId;
    private PrintUtil printManager;

    /**
     * Set to true by compareAndSet before the send thread starts and reset to false in both
     * PrintCallback branches; while it is true, further test prints only show a toast.
     */
    private AtomicBoolean printing = new AtomicBoolean();

    /**
     * 设置确认按钮是否可用
     */
    private void setConfirmEnabled(boolean enable) {
        // Uses confirmButton and activity, so it can only run after onAttach and after
        // onCreateView has found the button.
        confirmButton.setEnabled(enable);
        confirmButton.setClickable(enable);
        if (enable) {
            confirmButton.setBackgroundResource(R.drawable.btn_check_confirm_bg);
        } else {
            confirmButton.setBackgroundColor(activity.getResources().getColor(R.color.gray_d4d4d4));
        }
    }

    // 调用入口函数，处理业务参数
    public static WareHouseDetailDialog newInstance(List<PrintInfo1> path, long erpStoreId) {
        // The list is cast to Serializable here, so a List implementation that is not Serializable
        // throws ClassCastException; bindData reads the values back under the same two keys.
        WareHouseDetailDialog fagment = new WareHouseDetailDialog();
        Bundle b = new Bundle();
        b.putSerializable("DATAS", (Serializable) path);
        b.putLong("ERPID", erpStoreId);
        fagment.setArguments(b);
        return fagment;
    }

    /**
     * 绑定用户数据，根据当前选择的打印机deviceId对弹框内展示的打印机列表进行匹配，如果匹配上则置为选择状态，否则取消选择状态
     */
    private void bindData() {
        // Needs arguments made by newInstance; without them getArguments returns null and this
        // line throws.
        printInfos = (List<PrintInfo1>) getArguments().getSerializable("DATAS");
        erpStoreId = getArguments().getLong("ERPID");
        LogUtil.info("WareHouseDetailDialog", "erpStoreId: "+erpStoreId);
        // On a null or empty list nothing is bound: no adapter is set, printManager stays null and
        // the confirm button keeps its layout state.
        if (CommonUtils.isListNotEmpty(printInfos)) {
            // The store name comes from the first item only.
            storeNameView.setText(printInfos.get(0).getStoreName());
            String userSetPrintInfoJson = ConfigRegistry.getPrintDeviceConfig().getPrintInfoJson(erpStoreId);
            if (!CommonUtils.isBlank(userSetPrintInfoJson)) {
                PrintInfo1 printInfo = null;
                // Malformed saved JSON is only logged, and the null result then takes the same
                // path as having no saved setting, which disables confirm.
                try {
                    printInfo = JSON.parseObject(userSetPrintInfoJson, PrintInfo1.class);
                } catch (Exception e) {
                    LogUtil.error("WareHouseDetailDialog", "WareHouseDetailDialog print error!");
                }

                if (printInfo != null) {
                    // A blank id on either side never matches. For example, with saved id A and
                    // items B and A, only the second is checked, confirm is enabled and
                    // selectedInfo points to it; if several items share the id, all are checked
                    // and the last one wins.
                    for (PrintInfo1 print : printInfos) {
                        String setPrintDeviceId = printInfo.getDeviceId();
                        String loadPrintDeviceId = print.getDeviceId();
                        if (CommonUtils.isBlank(setPrintDeviceId) || CommonUtils.isBlank(loadPrintDeviceId)) {
                            print.setCheck(false);
                        } else {
                            if (setPrintDeviceId.equals(loadPrintDeviceId)) {
                                print.setCheck(true);
                                setConfirmEnabled(true);
                                selectedInfo = print;
                            } else {
                                print.setCheck(false);
                            }
                        }
                    }
                } else {
                    setConfirmEnabled(false);
                }
            } else {
                setConfirmEnabled(false);
            }

            // The adapter holds this same list, so the check flags set above are what the rows
            // render.
            adapter = new WareHouseAdapter(printInfos, activity);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // printManager is assigned only on this path, and printTestPage uses it when sending.
            printManager = PrintUtil.getInstance();
        }

    }


    /**
     * 动态调整列表高度
     */
    private void adjustListHeight() {
    	if (CommonUtils.isListNotEmpty(printInfos)){
            // One row is inflated and measured with unspecified specs, and its height is
            // multiplied by the item count, so all rows are assumed to be the same height.
            itemView = View.inflate(activity, R.layout.layout_ware_house_item, null);
            int measureSpecW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int measureSpecH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            LogUtil.info("WareHouseDetailDialog", "itemView: "+itemView);
            if (itemView != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                itemView.measure(measureSpecW, measureSpecH);
                int top = itemView.getMeasuredHeight() * printInfos.size();
                int screenHeight =  DeviceUtil.getWindowMetrics(activity).heightPixels;
                // The cast requires the RecyclerView's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams paramsList = (LinearLayout.LayoutParams)recyclerView.getLayoutParams();
                // The list is capped at a third of the screen, with 100 px of slack in the test.
                // For example, with 120 px rows and a 1920 px screen the cap is 640: four rows
                // give 480 + 100 = 580, which keeps 480, while five rows give 700, which sets 640.
                if (top + 100 > screenHeight/3){
                    paramsList.height = screenHeight/3;
                }else {
                    paramsList.height = top;
                }
                LogUtil.info("WareHouseDetailDialog", "params.height: "+paramsList.height + " params.width: "+paramsList.weight);
                recyclerView.setLayoutParams(paramsList);
            }
    	}

    }


    // 处理打印机列表item事件
    class WareHouseAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        protected List<PrintInfo1> items;
        protected LayoutInflater inflater;

        public WareHouseAdapter(List<PrintInfo1> modelList, Context context) {
            this.items = modelList;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ItemViewHolder(inflater.inflate(R.layout.layout_ware_house_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            final PrintInfo1 info = items.get(position);
            if (holder != null) {
                holder.codeText.setText(info.getCode());
                if (info.isCheck()) {
                    holder.checkMark.setVisibility(View.VISIBLE);
                    holder.checkIcon.setBackgroundResource(R.drawable.pick_icon_selected);
                } else {
                    holder.checkMark.setVisibility(View.INVISIBLE);
                    holder.checkIcon.setBackgroundResource(R.drawable.pick_icon_unselected);
                }
                // The test-print button shows only on the checked row.
                holder.chooseButton.setVisibility(!info.isCheck() ? View.GONE : View.VISIBLE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a row makes it the only checked item, stores it as selectedInfo
                        // and enables confirm; every row is then rebound so old check marks clear
                        // and each click listener gets its current position again.
                        for (int i = 0; i < items.size(); i++) {
                            if (i == position) {
                                items.get(i).setCheck(true);
                                getDialog().selectedInfo = items.get(i);
                                setConfirmEnabled(true);
                            } else {
                                items.get(i).setCheck(false);
                            }
                        }
                        // 刷新列表中各项的选中状态
                        notifyItemRangeChanged(0, items.size());
                    }
                });
                // 测试打印功能
                holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts a test print on this row's printer.
                        printTestPage(UserSession.getUserName(), info.getDeviceId(), false);
                        // Disables the button for a while after the request starts, to stop
                        // repeated taps.
                        ViewClickUtil.disableViewTemporarily(view);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns the enclosing fragment. Inside the adapter this hides DialogFragment.getDialog,
         * so the row click above reaches selectedInfo through this method.
         */
        final WareHouseDetailDialog getDialog() {
            return WareHouseDetailDialog.this;
        }
    }

    class ItemViewHolder extends RecyclerViewHolder {
        private ImageView checkIcon;
        private TextView codeText;
        private ImageView checkMark;
        private RelativeLayout itemLayout;
        private TextView chooseButton;

        public ItemViewHolder(View view) {
            super(view);
            // Views are looked up by the ids of layout_ware_house_item, which is the layout the
            // adapter inflates.
            checkIcon = (ImageView) findView(R.id.iv_select);
            codeText = (TextView) findView(R.id.tv_code);
            checkMark = (ImageView) findView(R.id.iv_check);
            itemLayout = (RelativeLayout) findView(R.id.ll_item);
            chooseButton = (TextView) findView(R.id.tv_print_test);
        }
    }

    /**
     * 选择打印机弹出框测试页打印功能
     * @param deviceId 打印机id
     */
    private void printTestPage(String stationNo, String deviceId, final boolean needCheck){
        // The loading dialog is shown before the request and dismissed in both result callbacks.
        showLoading(activity.getString(R.string.print_loading));
        // The device id is wrapped under the key "request" and sent to the named remote print-test
        // service.
        ApiRequests.requestDubbo(activity,
                "priberix-fulfillment-print-api-PrintService-printTest",
                AppProxyParamWrapper.wrap(new PrintTestPageParams(deviceId), "request"),
                new ResultCallback<WmsPrintData>() {
                    @Override
                    public void onResult(final WmsPrintData printData) {
                        dismissLoading();
                        // A null result, or a blank LAN IP or command, only closes the loading
                        // dialog and shows no message.
                        if (printData != null && !CommonUtils.isBlank(printData.getLanIp()) && !CommonUtils.isBlank(printData.getCommand())) {
                            // Only one caller can move the flag from false to true, so a second
                            // test print during a send gets the already-printing toast.
                            if (!printing.compareAndSet(false, true)) {
                                ToastUtil.showShortToastRes(R.string.print_already_printing);
                                return;
                            }
                            // The send runs on a new thread so the network work stays off the main
                            // thread; results are posted back with runOnUiThread before any dialog
                            // is shown.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    printManager.sendToPrinter(printData.getLanIp(), printData.getCommand(), new PrintUtil.PrintCallback() {
                                        @Override
                                        public void onError(final String msg) {
                                            // The flag is cleared before the message is shown, so
                                            // a new test print can start right away.
                                            printing.set(false);
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMessage(msg);
                                                }
                                            });

                                        }

                                        @Override
                                        public void onSuccess() {
                                            printing.set(false);
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMessage(activity.getString(R.string.print_success));
                                                }
                                            });
                                        }
                                    });
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        dismissLoading();
                        // Code 2 shows the server's message as it is; any other code shows the
                        // network failure string with the code filled in.
                        if(code != 2){
                            showMessage(activity.getString(R.string.print_net_fail, code+""));
                        }else {
                            showMessage(msg);
                        }
                    }
                });
    }

    // 显示dialog
    public void show5(BaseActivity aty) {
        // The fragment is added with the activity's local class name as its tag; a plain commit
        // after the activity has saved its state throws IllegalStateException.
        @SuppressLint("CommitTransaction") FragmentTransaction ft = aty.getSupportFragmentManager().beginTransaction();
        ft.add(this, aty.getLocalClassName());
        ft.commit();
    }

    /**
     * 显示loading动画
     */
    public void showLoading(String title) {
        // An existing progress dialog is reused, but its content is replaced each call with a
        // newly inflated view; an empty title keeps the layout's default text.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.show();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_print_progress_view, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_progress_title);
        if(!TextUtils.isEmpty(title)) {
            tv.setText(title);
        }

        progressDialog.setContentView(view);
    }

    /**
     * 添加错误提示
     */
    public void showMessage(String s) {
        // While the stored display count is 3 or less, an alert dialog shows the message; above
        // that, an audio prompt plays and a long toast shows a generic server error in place of s.
        int errorCount = ConfigRegistry.getRecordDialogConfig().getDisplayCount();
        if(errorCount <= 3) {
            BaseDialog dialog = BaseDialog.newDescColorTitleDialog(R.string.dialog_title_alert, s, R.color.red_83,
                    0, R.string.ok);
            dialog.showDialogSafely(activity);
            // The listener is set after the dialog is shown; the negative button dismisses it and
            // the positive button does nothing here.
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }
            });
        } else {
            PlayAudioManager.getInstance(activity.getApplicationContext()).playPrompt(27);
            Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) activity;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the dialog's title and turns off cancel on outside touch, before any content is
        // inflated.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.fragment_detail_warehouse_dialog, null);
        storeNameView = (TextView) DeviceUtil.findChildView(rootView, R.id.tv_store_name);
        confirmButton = (Button) DeviceUtil.findChildView(rootView, R.id.btn_confirm);
        recyclerView = (RecyclerView) DeviceUtil.findChildView(rootView, R.id.lv_server_warehouse);
        // Confirm only passes selectedInfo to the callback and does not dismiss the dialog itself.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultCallback != null) {
                    resultCallback.onResult(selectedInfo);
                }
            }
        });
        // bindData must run first, because adjustListHeight sizes the list from the printInfos it
        // loads.
        bindData();
        adjustListHeight();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @SuppressLint("ResourceType")
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    public void dismissLoading() {
        // Clearing the field makes the next showLoading create a new ProgressDialog.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * If no callback is set, tapping confirm does nothing.
     */
    public void setOnResultCallback(ScanCallbacks.ResultCallback<PrintInfo1> resultCallback) {
        this.resultCallback = resultCallback;
    }
}
