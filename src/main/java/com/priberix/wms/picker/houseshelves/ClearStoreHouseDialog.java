/*
 * Confirmation dialog that deletes every container code of the current store on the server. The
 * store is read from the stock config in onCreate, which runs before onViewCreated calls initViews
 * to label the first checkbox with its ERP store name. The four checkboxes form two pairs in which
 * checking one clears its partner. The confirm button is enabled only while the first and fourth
 * boxes are both checked. Confirming sends one delete request. On success the OnDeleteListener is
 * called and the dialog dismisses after one second; on failure the dialog stays open. The host
 * should call setListener before the user can confirm, because the success path calls the listener
 * directly.
 */
package com.priberix.wms.picker.houseshelves;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.DeleteHouseCodeParams;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.util.LogUtil;
import com.material.widget.PaperButton;

/**
 * 清空当前门店的容器码
 */
public class ClearStoreHouseDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    /**
     * Notified once the server delete succeeds, just before the dialog dismisses itself.
     */
    private OnDeleteListener listener;
    private TextView cancelText;

    private CheckBox erpStoreBox;
    private CheckBox storeHouseBox;
    private CheckBox wareBox;
    private CheckBox confirmBox;
    private TextView storeHouseTip;
    private TextView wareTip;

    private TextView warnText;
    private PaperButton confirmButton;
    private Store store;
    /**
     * Captured in onAttach and used as the Toast context inside the request callbacks.
     */
    private androidx.fragment.app.FragmentActivity activity;
    private View rootView;

    public interface OnDeleteListener {
        void onConfirm();
    }

    public static ClearStoreHouseDialog newInstance() {
        ClearStoreHouseDialog fragment = new ClearStoreHouseDialog();

        return fragment;
    }

    private void loadStore() {
        store = ConfigRegistry.getStockConfig().getStore();
    }

    /**
     * Depends on store having been loaded in onCreate. The final updateConfirmEnabled call sets
     * the button's starting state from the boxes' initial checks.
     */
    private void initViews() {
        erpStoreBox = rootView.findViewById(R.id.cb_confirm1);
        erpStoreBox.setText(store.getErpStoreName());

        storeHouseBox = rootView.findViewById(R.id.cb_confirm2);
        wareBox = rootView.findViewById(R.id.cb_confirm3);
        confirmBox = rootView.findViewById(R.id.cb_confirm4);

        storeHouseTip = rootView.findViewById(R.id.tv_tip1);
        wareTip = rootView.findViewById(R.id.tv_tip2);

        cancelText = rootView.findViewById(R.id.tv_cancel);
        warnText = rootView.findViewById(R.id.tv_warn);
        confirmButton = rootView.findViewById(R.id.btn_confirm);

        erpStoreBox.setOnClickListener(this);
        storeHouseBox.setOnClickListener(this);
        wareBox.setOnClickListener(this);
        confirmBox.setOnClickListener(this);

        cancelText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        updateConfirmEnabled();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        this.activity = (androidx.fragment.app.FragmentActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStore();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature must be requested before the dialog's content view is set, which
        // happens after this method returns the inflated view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.dialog_house_delete_container, null);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog mDialog = getDialog();
        LogUtil.d("CodeInputDialog", "dialog: "+ mDialog);
        if (mDialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Fixes the width to 90% of the screen, truncated to int, with wrap-content height.
            // For example, a 1080 px wide display gives 972 px.
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // By the time this listener runs, a CheckBox has already toggled, so isChecked() reports
        // the new state. Boxes 1 and 2 are mutually exclusive, and so are boxes 3 and 4. After
        // every checkbox click, the confirm button and the warning are recomputed.
        switch (view.getId()) {
            case R.id.cb_confirm1:
                // A click on the first box, whether it checks or unchecks it, clears the second
                // box and hides its tip.
                setStoreHouseTipVisible(false);
                storeHouseBox.setChecked(false);
                updateConfirmEnabled();
                updateWarnVisible();
                break;

            case R.id.cb_confirm2:
                // The second box's tip follows the second box's new state, and the first box is
                // cleared. That leaves the confirm button disabled.
                setStoreHouseTipVisible(storeHouseBox.isChecked());
                erpStoreBox.setChecked(false);
                updateConfirmEnabled();
                updateWarnVisible();
                break;

            case R.id.cb_confirm3:
                // The third box's tip follows the third box's new state, and the fourth box is
                // cleared.
                setWareTipVisible(wareBox.isChecked());
                confirmBox.setChecked(false);
                updateConfirmEnabled();
                updateWarnVisible();
                break;

            case R.id.cb_confirm4:
                // A click on the fourth box clears the third box and hides the third box's tip.
                setWareTipVisible(false);
                wareBox.setChecked(false);
                updateConfirmEnabled();
                updateWarnVisible();
                break;

            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.btn_confirm:
                // The store id is turned into a String here and parsed back to a Long inside
                // deleteStoreHouse.
                deleteStoreHouse(String.valueOf(store.getErpStoreId()));
                break;
        }
    }

    /**
     * Shows a progress toast, then sends the store id and the current user id, wrapped under the
     * key "param", to the container delete endpoint.
     */
    private void deleteStoreHouse(String id) {
        Toast.makeText(activity, R.string.duiqi1006, Toast.LENGTH_SHORT).show();

        ApiRequests.requestDubbo(this, "priberix-fulfillment-pick-api-WumartContainerDubbo-deleteStorehouseByErpStoreId",
                AppProxyParamWrapper.wrap(new DeleteHouseCodeParams(Long.valueOf(id),
                        UserSession.getUserIdValue()), "param"),
                new ResultCallback<Void>() {
                    @Override
                    public void onResult(Void result) {
                        Toast.makeText(activity, R.string.duiqi1008, Toast.LENGTH_SHORT).show();
                        // Waits 1000 ms on the main handler so the success toast can be seen
                        // before the host reloads and the dialog dismisses.
                        DPApplication.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onConfirm();
                                dismiss();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onResultError(String message, int errorType) {
                        // Shows a fixed string resource for 'long' duration. The dialog stays
                        // open, so the user can confirm again.
                        Toast.makeText(activity, R.string.duiqi1007, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setWareTipVisible(boolean visible) {
        wareTip.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setStoreHouseTipVisible(boolean visible) {
        storeHouseTip.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The warning uses the same condition as the confirm button: it is visible when the first and
     * fourth boxes are both checked.
     */
    private void updateWarnVisible() {
        warnText.setVisibility((erpStoreBox.isChecked() && confirmBox.isChecked())
                ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateConfirmEnabled() {
        confirmButton.setEnabled((erpStoreBox.isChecked() && confirmBox.isChecked()));
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the dialog through a fragment transaction tagged with the activity's local class name.
     * Callers set cancelability and the listener after this commit.
     */
    public void show4(androidx.fragment.app.FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(this, activity.getLocalClassName());
        transaction.commit();
    }
}
