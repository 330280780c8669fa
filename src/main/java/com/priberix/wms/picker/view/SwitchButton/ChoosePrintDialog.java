/*
 * Lets the user pick one printer for a store from a list passed in the arguments, and hands the
 * choice to a listener. onCreateView binds the views and reads the arguments in initData. initData
 * preselects the printer saved in the session's print preferences for this type and store by
 * device id, and the list is then sized. The inner adapter and the submit button share
 * selectedPrintInfo and setSubmitEnabled: tapping a row makes it the one checked item and enables
 * submit. Submit passes the selection on without dismissing. onAttach runs first and stores the
 * activity used for resources and inflation.
 */
package com.priberix.wms.picker.view.SwitchButton;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.listener.OnPrintInfoChosenListener;
import com.priberix.wms.picker.adapter.BaseViewHolder;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class ChoosePrintDialog extends DialogFragment {
    private FragmentActivity activity;
    private View rootView;
    private TextView storeNameText;
    private RecyclerView recyclerView;
    private PrintInfoAdapter adapter;
    private Button submitButton;
    private View itemView;
    /**
     * Written by initData and by row clicks in the adapter, and read by the submit button.
     */
    private PrintInfo1 selectedPrintInfo;
    private int printUserType;
    private long erpStoreId;
    private OnPrintInfoChosenListener<PrintInfo1> printSelectListener;

    private List<PrintInfo1> printInfoList;

    public static ChoosePrintDialog newInstanceWithPrintInfos(List<PrintInfo1> printInfos, int type, long erpStoreId) {
        ChoosePrintDialog choosePrintDialog = new ChoosePrintDialog();
        Bundle args = new Bundle();
        // The cast throws ClassCastException unless the list's class is Serializable, since the
        // whole list is stored in the Bundle. Type and store id together key the saved-printer
        // lookup in initData.
        args.putSerializable("DATAS", (Serializable) printInfos);
        args.putInt("TYPE", type);
        args.putLong("ERPID", erpStoreId);
        choosePrintDialog.setArguments(args);
        return choosePrintDialog;
    }

    public void setPrintSelectListener(OnPrintInfoChosenListener<PrintInfo1> printSelectListener) {
        this.printSelectListener = printSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.choose_print_dialog_layout, null);
        storeNameText = (TextView) ActivityUtils.findView(rootView, R.id.print_store_name);
        submitButton = (Button) ActivityUtils.findView(rootView, R.id.print_dev_submit);
        recyclerView = (RecyclerView) ActivityUtils.findView(rootView, R.id.print_recycleview);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != printSelectListener) {
                    // Passes the current selection; the dialog stays open, so the listener closes
                    // it if needed.
                    printSelectListener.onChosen(selectedPrintInfo);
                }
            }
        });
        // initData runs first because adjustRecyclerHeight needs printInfoList filled.
        initData();
        adjustRecyclerHeight();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a FragmentActivity.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Measures one item row with unspecified specs and multiplies its height by the item count.
     * The list height is capped at a third of the screen height.
     */
    private void adjustRecyclerHeight() {
        if (StringUtils.isNotEmpty(printInfoList)) {
            //获取recyclerview的高度
            itemView = View.inflate(activity, R.layout.choose_print_device_item_layout, null);
            int ms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int ms1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            Logger2.debug("ChoosePrintDialog", "itemView: " + itemView);
            if (itemView != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                itemView.measure(ms1, ms);
                int itemHeight = itemView.getMeasuredHeight();
                int recyclerHeight = printInfoList.size() * itemHeight;//获取到recycler的高度
                int maxRecyclerHeight = ActivityUtils.getDisplayMetrics(activity).heightPixels / 3;
                // The cast relies on the RecyclerView sitting inside a LinearLayout in
                // choose_print_dialog_layout.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                // For example, with a 120 px item and 5 items the total is 600, and a 1920 px
                // screen gives a cap of 640. Since 600 + 100 exceeds 640, the height becomes 640;
                // with 4 items, 480 + 100 fits and 480 is used.
                if (recyclerHeight + 100 > maxRecyclerHeight) {//如果超过部分屏幕三分之一，设置固定值。
                    linearParams.height = maxRecyclerHeight;
                } else {
                    linearParams.height = recyclerHeight;
                }
                Logger2.debug("ChoosePrintDialog", "params.height: " + linearParams.height + " params.width: " + linearParams.weight);
                recyclerView.setLayoutParams(linearParams);
            }
        }
    }

    private void initData() {
        printInfoList = (List<PrintInfo1>) getArguments().getSerializable("DATAS");
        printUserType = getArguments().getInt("TYPE");
        erpStoreId = getArguments().getLong("ERPID");
        Logger2.debug("ChoosePrintDialog", "printUserType: " + printUserType);
        Logger2.debug("ChoosePrintDialog", "erpStoreId: " + erpStoreId);
        // A null or empty list leaves the store name, the adapter and the submit state untouched.
        // The store name is taken from the first item.
        if (StringUtils.isNotEmpty(printInfoList)) {
            storeNameText.setText(printInfoList.get(0).getErpStoreName());
            // The saved printer is a JSON string of PrintInfo1; a parse failure is logged and
            // treated like having no saved printer.
            String printInfoStr = SessionManager.getPrintPreferences().getSelectedPrinter(printUserType, erpStoreId);
            if (!StringUtils.isEmpty(printInfoStr)) {
                PrintInfo1 pi = null;
                try {
                    pi = JSON.parseObject(printInfoStr, PrintInfo1.class);
                } catch (Exception e) {
                    Logger2.info("ChoosePrintDialog", "ChoosePrintDialog print error!");
                }
                if (null != pi) {
                    for (PrintInfo1 pi1 : printInfoList) {
                        String selectedPrintDeviceId = pi.getDeviceId();
                        String deviceId = pi1.getDeviceId();
                        // A row is checked only when both device ids are non-empty and equal. If
                        // several rows match, the last one becomes selectedPrintInfo.
                        if (StringUtils.isEmpty(selectedPrintDeviceId) || StringUtils.isEmpty(deviceId) || !selectedPrintDeviceId.equals(deviceId)) {
                            pi1.setCheck(false);
                        } else {
                            pi1.setCheck(true);
                            setSubmitEnabled(true);
                            selectedPrintInfo = pi1;
                        }
                    }
                } else {
                    setSubmitEnabled(false);
                }
            } else {
                setSubmitEnabled(false);
            }
            // The adapter gets the same list, so the check flags set above are what the rows show.
            adapter = new PrintInfoAdapter(printInfoList, activity);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Sets enabled and clickable together. Enabled uses the blue selector; disabled uses a flat
     * gray_mmm colour.
     */
    private void setSubmitEnabled(boolean enable) {
        submitButton.setEnabled(enable);
        submitButton.setClickable(enable);
        if (enable) {
            submitButton.setBackgroundResource(R.drawable.single_blue_bg_selector);
        } else {
            submitButton.setBackgroundColor(activity.getResources().getColor(R.color.gray_mmm));
        }
    }

    /**
     * Adds the fragment in a committed transaction, using the activity's local class name as the
     * tag.
     */
    public void show(FragmentActivity manager) {
        FragmentTransaction transaction = manager.getSupportFragmentManager().beginTransaction();
        transaction.add(this, manager.getLocalClassName());
        transaction.commit();
    }

    /**
     * Works on the same PrintInfo1 objects as the dialog, and each item's isCheck decides which
     * row is marked.
     */
    class PrintInfoAdapter extends RecyclerView.Adapter {
        public Context context;
        protected List<PrintInfo1> printInfos;
        protected LayoutInflater inflater;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DeviceViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PrintInfoAdapter(List<PrintInfo1> lis, Context context) {
            this.printInfos = lis;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public DeviceViewHolder createHolder(ViewGroup parent, int viewType) {
            return new DeviceViewHolder(inflater.inflate(R.layout.choose_print_device_item_layout, null));
        }


        public void bindHolder(DeviceViewHolder holder, final int position) {
            final PrintInfo1 devInfo = printInfos.get(position);
            if (null != holder) {
                holder.deviceNameText.setText(devInfo.getCode());
                if (devInfo.isCheck()) {
                    holder.checkedIcon.setVisibility(View.VISIBLE);
                    holder.checkBox.setBackgroundResource(R.drawable.check_box_checked);
                } else {
                    // INVISIBLE keeps the icon's space, so the row text does not shift between
                    // states.
                    holder.checkedIcon.setVisibility(View.INVISIBLE);
                    holder.checkBox.setBackgroundResource(R.drawable.check_box_normal);
                }
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time; the rebind below refreshes
                        // every row's listener. For example, tapping row 2 of 4 checks row 2 and
                        // unchecks rows 0, 1 and 3.
                        for (int i = 0; i < printInfos.size(); i++) {
                            if (i == position) {
                                printInfos.get(i).setCheck(true);
                                selectedPrintInfo = printInfos.get(i);
                                setSubmitEnabled(true);
                            } else {
                                printInfos.get(i).setCheck(false);
                            }
                        }
                        // Rebinds all rows so that the previously checked row also loses its mark.
                        notifyItemRangeChanged(0, printInfos.size());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return printInfos.size();
        }
    }

    /**
     * Field initializers run after super(itemView) returns, so getView is called only once
     * BaseViewHolder's constructor has received the item view.
     */
    class DeviceViewHolder extends BaseViewHolder {
        private ImageView checkBox = (ImageView) getView(R.id.print_choose_img);
        private TextView deviceNameText = (TextView) getView(R.id.print_choose_name);
        private ImageView checkedIcon = (ImageView) getView(R.id.print_icon);
        private RelativeLayout rootLayout = (RelativeLayout) getView(R.id.root_layout);

        public DeviceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
