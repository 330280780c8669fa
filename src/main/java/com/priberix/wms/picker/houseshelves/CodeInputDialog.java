/*
 * A dialog that collects codes scanned or typed for the shelf code passed in its arguments, lists
 * them newest first with an upload state on each row, and uploads them to a remote service. Scans
 * reach addCode through onTextSubmit, and the right button runs onRightSelected. That either
 * uploads pending rows with uploadCodes or, when the server has asked for keep-or-delete choices,
 * sends the user's container or commodity choices with uploadConfirmedCodes. Both upload callbacks
 * copy the states the server returns onto codeList by matching scan numbers, and rebuild
 * confirmList from the server's to-make-sure list. The adapter shares codeList and changes
 * confirmList through the dialog's helpers, and the dialog closes itself and notifies the
 * DoneCallback once a result lists no failures.
 */
package com.priberix.wms.picker.houseshelves;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dialog.DialogKeyListener;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.ShelvesUploadResult;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.ShelvesSelectedUploadParams;
import com.priberix.wms.picker.network.params.ShelvesUploadParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.ScanInputLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CodeInputDialog extends DialogFragment implements ScanInputLayout.ScanCallBack,
        DialogInterface.OnKeyListener {

    /**
     * Shelf code read from the "CODE" argument; shown in the header and sent with every upload and
     * release request.
     */
    private String code;
    /**
     * Read from the "TYPE" argument; the value 16 selects the chain endpoint and title through
     * isChainContainer.
     */
    private int vendorType;

    private RecyclerView recyclerView;
    private RelativeLayout listLayout;
    private TextView emptyText;
    /**
     * Every scanned row, newest at index 0. The adapter is built on this same list object, so a
     * row deleted in the adapter is gone from here too.
     */
    private List<CodeItem> codeList = new ArrayList<>();
    /**
     * Rows the server asked the user to keep or delete. The list is replaced after each upload
     * response and holds its own CodeItem objects, not the rows of codeList. Whenever it is
     * non-empty, the right button sends confirmed choices instead of doing a normal upload.
     */
    private List<CodeItem> confirmList = new ArrayList<>();
    private CodeAdapter adapter;
    private TextView actionText, codeText;

    /**
     * Optional; told when the dialog finishes, either through cancel or after a fully successful
     * upload.
     */
    private DoneCallback doneCallback;
    /**
     * Receives Enter key-up events from onKey; showIn sets it when the host activity implements
     * DialogKeyListener.
     */
    private DialogKeyListener keyListener;

    private View rootView;
    /**
     * Set in onAttach and used for resources, audio prompts and progress dialogs; the progress
     * calls cast it to BaseActivity.
     */
    private FragmentActivity hostActivity;

    private ImageView tipsIcon;

    /**
     * Supplies the input field and the left and right buttons, and reports their events back
     * through the ScanCallBack methods below.
     */
    private ScanInputLayout scanInput;

    /**
     * The code and type are stored under "CODE" and "TYPE", and bindArguments reads them back when
     * the view is created.
     */
    public static CodeInputDialog newInstance(String code, int type) {

        CodeInputDialog dialog = new CodeInputDialog();
        Bundle arg = new Bundle();
        arg.putSerializable("CODE", code);
        arg.putSerializable("TYPE", type);
        dialog.setArguments(arg);
        return dialog;
    }

    /**
     * Binds the rows of the shared code list. Its click listeners change the rows and, through the
     * outer dialog's helpers, the confirm list, then refresh the input and button state.
     */
    class CodeAdapter extends RecyclerView.Adapter<CodeViewHolder> {

        protected List<CodeItem> items;
        protected LayoutInflater inflater;
        public Context context;

        public CodeAdapter(List<CodeItem> data, Context context) {
            this.items = data;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public CodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent view, so the layout_ attributes on the row's root element
            // in XML are not applied.
            return new CodeViewHolder(inflater.inflate(R.layout.code_item_layout, null));
        }

        @Override
        public void onBindViewHolder(CodeViewHolder holder, final int position) {
            // The number counts down from the top: with 3 rows, positions 0, 1 and 2 show 3, 2 and
            // 1, so the first code scanned is always numbered 1.
            holder.indexText.setText(String.valueOf(items.size() - position));
            holder.codeLabel.setText(items.get(position).scanNumber);

            final CodeItem codeItem = items.get(position);
            holder.stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only states that need an explanation open the tips screen; a click on a
                    // waiting or successful row does nothing.
                    if (codeItem.state == UploadState.FAILED_UPLOAD || codeItem.state == UploadState.WAIT_CONFIRM ||
                        codeItem.state == UploadState.OLD_CONTAINER_CODE|| codeItem.state == UploadState.TOP_CONTAINER_ID
                            || codeItem.state == UploadState.NON_SHOP_CONTAINER_ID) {
                        WareHouseTipsActivity.startWithState(hostActivity, codeItem.state);
                    }
                }
            });

            // Sets the label and colours for each state. The delete icon is hidden only on
            // successful rows, and stateLayout is shown only for rows waiting for a keep-or-delete
            // choice.
            switch (codeItem.state) {
                case UN_UPLOAD:
                    holder.stateLayout.setVisibility(View.GONE);
                    holder.stateButton.setText(getString(R.string.wait_upload));
                    holder.stateButton.setBackgroundResource(R.drawable.text_border_shape);
                    holder.stateButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS_UPLOAD:
                    holder.stateLayout.setVisibility(View.GONE);
                    holder.stateButton.setText(getString(R.string.success_upload));
                    holder.stateButton.setBackgroundResource(R.drawable.success_bg_shape);
                    holder.stateButton.setTextColor(context.getResources().getColor(R.color.color_009933));
                    // INVISIBLE rather than GONE keeps the icon's space, so successful rows stay
                    // aligned with the others.
                    holder.deleteIcon.setVisibility(View.INVISIBLE);
                    break;
                case FAILED_UPLOAD:
                    holder.stateLayout.setVisibility(View.GONE);
                    holder.stateButton.setText(getString(R.string.failed_upload));
                    holder.stateButton.setTextColor(context.getResources().getColor(R.color.color_F4001F));
                    holder.stateButton.setBackgroundResource(R.drawable.failed_bg_shape);
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    break;
                case WAIT_CONFIRM:
                    holder.stateLayout.setVisibility(View.VISIBLE);
                    holder.stateButton.setText(getString(R.string.keep_or_delete));
                    holder.stateButton.setBackgroundResource(R.drawable.failed_bg_shape);
                    holder.stateButton.setTextColor(context.getResources().getColor(R.color.color_F4001F));
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    break;
                case OLD_CONTAINER_CODE:
                    holder.stateLayout.setVisibility(View.GONE);
                    holder.stateButton.setText(getString(R.string.old_container));
                    holder.stateButton.setBackgroundResource(R.drawable.failed_bg_shape);
                    holder.stateButton.setTextColor(context.getResources().getColor(R.color.color_F4001F));
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    break;
                case TOP_CONTAINER_ID:
                    holder.stateLayout.setVisibility(View.GONE);
                    holder.stateButton.setText(getString(R.string.top_container));
                    holder.stateButton.setBackgroundResource(R.drawable.failed_bg_shape);
                    holder.stateButton.setTextColor(context.getResources().getColor(R.color.color_F4001F));
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    break;
                case NON_SHOP_CONTAINER_ID:
                    holder.stateLayout.setVisibility(View.GONE);
                    holder.stateButton.setText(getString(R.string.non_shop_container));
                    holder.stateButton.setBackgroundResource(R.drawable.failed_bg_shape);
                    holder.stateButton.setTextColor(context.getResources().getColor(R.color.color_F4001F));
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // Rows are recycled, so every branch sets both checkboxes; otherwise a reused row
            // could keep the tick from a row bound earlier.
            switch (codeItem.getCodeType()) {
                case TYPE_CONTAINER:
                    holder.commodityCheck.setChecked(false);
                    holder.containerCheck.setChecked(true);
                    holder.containerBox.setVisibility(View.VISIBLE);
                    break;
                case TYPE_COMMODITY:
                    holder.containerBox.setVisibility(View.INVISIBLE);
                    holder.containerCheck.setChecked(false);
                    holder.commodityCheck.setChecked(true);
                    break;
                default:
                    holder.containerBox.setVisibility(View.INVISIBLE);
                    holder.containerCheck.setChecked(false);
                    holder.commodityCheck.setChecked(false);
                    break;
            }

            // Deletes by the position captured at bind time. It then recomputes the right button,
            // drops the matching confirm entry, unlocks the input only if no confirm entry still
            // waits, and switches to the empty text when the last row goes.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CodeItem deleteItem = items.get(position);
                    items.remove(position);
                    notifyDataSetChanged();
                    updateRightButton();
                    removeFromConfirm(deleteItem);
                    getInputEdit2().setEnabled(!hasWaitConfirm());
                    // Inside the adapter, getDialog resolves to the adapter's own method, so this
                    // calls the outer dialog's setListVisible and not the Dialog returned by
                    // DialogFragment.
                    getDialog().setListVisible(items.size() > 0);
                }
            });

            // Choosing a type also resets the row to UN_UPLOAD. updateConfirmState copies that
            // state to the matching confirm entry, which clears its WAIT_CONFIRM; once every entry
            // is cleared, hasWaitConfirm turns false and the input unlocks.
            holder.containerCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    codeItem.setCodeType(UploadCodeType.TYPE_CONTAINER);
                    codeItem.state = UploadState.UN_UPLOAD;
                    notifyDataSetChanged();
                    updateConfirmState(codeItem);
                    getInputEdit2().setEnabled(!hasWaitConfirm());
                }
            });

            // Same flow as the container choice, with the commodity type.
            holder.commodityCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    codeItem.setCodeType(UploadCodeType.TYPE_COMMODITY);
                    codeItem.state = UploadState.UN_UPLOAD;
                    notifyDataSetChanged();
                    updateConfirmState(codeItem);
                    getInputEdit2().setEnabled(!hasWaitConfirm());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Gives the listeners the outer instance, whose private helpers they call.
         */
        final CodeInputDialog getDialog() {
            return CodeInputDialog.this;
        }
    }

    class CodeViewHolder extends RecyclerViewHolder {

        public TextView indexText;
        public TextView codeLabel;
        public ImageView deleteIcon;
        public TextView stateButton;
        public RelativeLayout stateLayout;
        public CheckBox containerBox;
        /**
         * Two container checkboxes: containerBox is only made visible for container rows, while
         * containerCheck carries the container choice itself.
         */
        public CheckBox containerCheck;
        public CheckBox commodityCheck;

        public CodeViewHolder(View view) {
            super(view);
            indexText = (TextView) DeviceUtil.findChildView(view, R.id.index_text);
            codeLabel = (TextView) DeviceUtil.findChildView(view, R.id.item_code_label);
            deleteIcon = (ImageView) DeviceUtil.findChildView(view, R.id.delete_icon);
            stateButton = (TextView) DeviceUtil.findChildView(view, R.id.state_btn);
            stateLayout = (RelativeLayout) DeviceUtil.findChildView(view, R.id.state_layout);
            containerBox = (CheckBox) DeviceUtil.findChildView(view, R.id.container_checkbox);
            containerCheck = (CheckBox) DeviceUtil.findChildView(view, R.id.container_check);
            commodityCheck = (CheckBox) DeviceUtil.findChildView(view, R.id.commodity_check);
        }
    }

    /**
     * An empty input gives a fresh empty list, so callers can addAll every server list without
     * checking it first. Each item gets the given state and the default code type.
     */
    private List<CodeItem> toCodeItems(List<String> codeList, UploadState state) {
        if (!CommonUtils.isListNotEmpty(codeList)) {
            return new ArrayList<CodeItem>();
        }

        List<CodeItem> result = new ArrayList<>();
        for (String s : codeList) {
            result.add(new CodeItem(s, state));
        }
        return result;
    }

    /**
     * 删除的时候从列表中删除
     */
    private void removeFromConfirm(CodeItem item) {

        // Matches by scan number and not by object, because confirm entries are separate objects
        // built from the server response; only the first match is removed.
        String scanCode = item.scanNumber;

        if (CommonUtils.isListNotEmpty(confirmList)) {
            for (int i = 0; i < confirmList.size(); i++) {
                if (confirmList.get(i).scanNumber.equals(scanCode)) {
                    confirmList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * True while any confirm entry still has no keep-or-delete choice. It locks the input field,
     * and onRightSelected uses it to block the confirmed upload.
     */
    private boolean hasWaitConfirm() {
        if (CommonUtils.isListNotEmpty(confirmList)) {
            for (int i = 0; i < confirmList.size(); i++) {
                if (confirmList.get(i).state == UploadState.WAIT_CONFIRM) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Must run after onCreateView has looked up codeText and actionText, since it writes into
     * both.
     */
    private void bindArguments() {
        code = getArguments().getString("CODE");
        vendorType = getArguments().getInt("TYPE");
        codeText.setText(getString(R.string.belong_to, code));
        LogUtil.d("CodeInputDialog", "venderType: "+vendorType);
        if (isChainContainer()) {
            actionText.setText(getString(R.string.chain_container_search_action));
        } else {
            actionText.setText(getString(R.string.container_search_action));
        }
    }

    private boolean isChainContainer() {
        return vendorType == 16;
    }

    /**
     * Only FAILED_UPLOAD and OLD_CONTAINER_CODE rows block uploading; top-container and non-shop
     * rows do not.
     */
    private boolean hasFailedItems() {
        if (!CommonUtils.isListNotEmpty(codeList)) {
            return false;
        }

        for (CodeItem bean : codeList) {
            if (bean.state == UploadState.FAILED_UPLOAD || bean.state == UploadState.OLD_CONTAINER_CODE) {
                return true;
            }
        }
        return false;
    }

    /**
     * FAILED_UPLOAD rows count along with UN_UPLOAD ones because uploadCodes sends both again; a
     * list holding only successful or otherwise marked rows leaves the button disabled.
     */
    private boolean canUpload() {
        if (!CommonUtils.isListNotEmpty(codeList)) {
            return false;
        }
        for (CodeItem bean : codeList) {
            if (bean.state == UploadState.FAILED_UPLOAD || bean.state == UploadState.UN_UPLOAD) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs after the user confirms the dialog raised by error code 1001. It needs a current store,
     * hides the progress dialog in both callbacks, leaves the code list unchanged and does not
     * retry the upload.
     */
    private void releaseStorehouse() {
        Store currentStore = ConfigRegistry.getStockConfig().getCurrentStore();
        if (currentStore == null) {
            ToastUtil.showShortToastRes(R.string.tip_no_find_store);
            return;
        }
        ((BaseActivity) getActivity()).showProgressDialog();
        ApiRequests.requestDubbo(this, "priberix-fulfillment-pick-api-WumartContainerDubbo-releaseStorehouseId",
                AppProxyParamWrapper.param(new ReleaseStoreHouseParam(currentStore.getErpStoreId(), code)),
                new ResultCallback<Void>() {

                    @Override
                    public void onResult(Void t) {
                        ((BaseActivity) CodeInputDialog.this.getActivity()).dismissProgressDialog();
                        ToastUtil.showLongToastRes(R.string.release_success);
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        ((BaseActivity) CodeInputDialog.this.getActivity()).dismissProgressDialog();
                        ToastUtil.showLongToast(msg);
                    }
                });
    }

    /**
     * Enabled and primary-coloured when canUpload is true, otherwise disabled and grey; it is
     * called after each add, delete and confirmed upload.
     */
    private void updateRightButton() {
        if (canUpload()) {
            scanInput.getRightBtn().setEnabled(true);
            scanInput.getRightBtn().setBackgroundColor(hostActivity.getResources().getColor(R.color.colorPrimary));
        } else {
            scanInput.getRightBtn().setEnabled(false);
            scanInput.getRightBtn().setBackgroundColor(hostActivity.getResources().getColor(R.color.color_BFBFBF));
        }
    }

    /**
     * Shows the list and its header with the empty text hidden, or the reverse; each view is
     * changed only when it is not already in the target visibility.
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (listLayout.getVisibility() == View.GONE) {
                listLayout.setVisibility(View.VISIBLE);
            }
            if (emptyText.getVisibility() == View.VISIBLE) {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
            }
            if (listLayout.getVisibility() == View.VISIBLE) {
                listLayout.setVisibility(View.GONE);
            }
            if (emptyText.getVisibility() == View.GONE) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the row's current state onto the confirm entry with the same scan number, the first
     * match only.
     */
    private void updateConfirmState(CodeItem item) {
        String confirmCode = item.scanNumber;

        if (CommonUtils.isListNotEmpty(confirmList)) {
            for (int i = 0; i < confirmList.size(); i++) {
                if (confirmList.get(i).scanNumber.equals(confirmCode)) {
                    confirmList.get(i).state = item.state;
                    break;
                }
            }
        }
    }

    /**
     * Hides the progress dialog before anything else, since both upload paths show one first.
     * Error code 1001 opens the release dialog; any other code only shows the server message.
     */
    private void handleUploadError(String message, int code) {
        ((BaseActivity) hostActivity).dismissProgressDialog();
        if (code == 1001) {

            PickerDialogs.showPositionedDialogWithCallback(getActivity(), R.string.dialog_title,
                    R.string.release_house_message, R.string.cancel, R.string.confirm,
                    new PickerDialogs.ActionCallback() {
                        @Override
                        public void onPositive() {
                            releaseStorehouse();
                        }

                        @Override
                        public void onNegative() {}
                    });

        } else {
            ToastUtil.showLongToast(message);
        }
    }

    /**
     * Checks run in order: blocking failures first, then pending confirmations, then the normal
     * upload. For example, one OLD_CONTAINER_CODE row shows the failed-items toast until it is
     * deleted or a type checkbox resets it to UN_UPLOAD.
     */
    @Override
    public void onRightSelected(int id) {

       if (hasFailedItems()) {
            BaseActivity.showToastText(getString(R.string.has_failed_items), Toast.LENGTH_LONG);
        } else
            if (CommonUtils.isListNotEmpty(confirmList)) {
            if (hasWaitConfirm()) {
                BaseActivity.showToastByDuration(R.string.not_confirm_first, Toast.LENGTH_LONG);
            } else {
                ((BaseActivity)hostActivity).showProgressMessageCancelable(getString(R.string.uploading), false);
                uploadConfirmedCodes();
            }
        } else {
            ((BaseActivity)hostActivity).showProgressMessageCancelable(getString(R.string.uploading), false);
            uploadCodes();
        }
    }

    @SuppressWarnings("unchecked")
    public void addCode(String newCode) {

        // Blank input is dropped without a prompt; onTextSubmit has already warned about it.
        if (CommonUtils.isBlank(newCode)) {
            return;
        }

        if (codeList == null) {
            codeList = new ArrayList();
        }

        // Duplicates are found by exact string match on scan numbers already in the list.
        boolean exits = false;
        Iterator it = codeList.iterator();
        while (it.hasNext()) {
            CodeItem item = (CodeItem)it.next();
            if (item.scanNumber.equals(newCode)) {
                exits = true;
                break;
            } else {
                continue;
            }
        }

        if (exits) {
            // A duplicate plays prompt 27 and leaves the list unchanged.
            PlayAudioManager.getInstance(hostActivity).playPrompt(27);
            Toast.makeText(hostActivity, getString(R.string.correspond_item_exits_already), Toast.LENGTH_SHORT).show();
        } else {
            // Inserting at the front keeps the newest first, which the countdown index in
            // onBindViewHolder relies on.
            codeList.add(0, new CodeItem(newCode, UploadState.UN_UPLOAD));
            setListVisible(true);
            // The adapter is created on the first added code and bound to codeList itself, so
            // later inserts and deletions appear after a notify.
            if (adapter == null) {
                adapter = new CodeAdapter(codeList, hostActivity);
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            updateRightButton();
            PlayAudioManager.getInstance(hostActivity).playPrompt(6);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a FragmentActivity.
        hostActivity = (FragmentActivity) activity;
    }

    public void uploadConfirmedCodes() {
        if (CommonUtils.isListNotEmpty(codeList)) {
            List<String> containerCodes = new ArrayList<>();
            List<String> commodityCodes = new ArrayList<>();

            // Each row goes into the list for its chosen type; rows still at TYPE_DEFAULT are sent
            // in neither. For example, A as container, B as commodity and C untouched give
            // containerCodes [A] and commodityCodes [B].
            for (CodeItem bean : codeList) {
                //区分用户需要保留还是删除的container code
                if (bean.codeType == UploadCodeType.TYPE_CONTAINER) {
                    containerCodes.add(bean.scanNumber);
                }
                //放商品的container
                if (bean.codeType == UploadCodeType.TYPE_COMMODITY) {
                    commodityCodes.add(bean.scanNumber);
                }
            }

            String pickUserId = String.valueOf(UserSession.getUserIdValue());
            Store currentStore = ConfigRegistry.getStockConfig().getCurrentStore();
            // Without a current store the progress dialog is hidden and nothing is sent.
            if (currentStore == null) {
                ((BaseActivity)hostActivity).dismissProgressDialog();
                ToastUtil.showShortToastRes(R.string.tip_no_find_store);
                return;
            }
            String erpStoreId = String.valueOf(currentStore.getErpStoreId());

            ShelvesSelectedUploadParams params = new ShelvesSelectedUploadParams(pickUserId, code, erpStoreId, containerCodes, commodityCodes);
            ApiRequests.requestDubbo(this, "priberix-fulfillment-pick-api-WumartContainerDubbo-uploadConfirmedCode",
                    AppProxyParamWrapper.wrap(params, "param"), new ResultCallback<ShelvesUploadResult>() {
                @Override
                public void onResult(ShelvesUploadResult result) {

                    ((BaseActivity)hostActivity).dismissProgressDialog();
                    if (result != null) {
                        /**标记状态**/
                        List<CodeItem> uploadResultList = new ArrayList<>();
                        // The order of these lists matters: the matching loop below does not stop
                        // at the first match, so the last list naming a code wins. A code in both
                        // searchFail and searchSuccess ends as SUCCESS_UPLOAD.
                        uploadResultList.addAll(toCodeItems(result.searchFail, UploadState.FAILED_UPLOAD));
                        uploadResultList.addAll(toCodeItems(result.unknowCode, UploadState.FAILED_UPLOAD));
                        uploadResultList.addAll(toCodeItems(result.failContainerIds, UploadState.FAILED_UPLOAD));
                        uploadResultList.addAll(toCodeItems(result.topContainerId, UploadState.TOP_CONTAINER_ID));
                        uploadResultList.addAll(toCodeItems(result.nonShopContainerId, UploadState.NON_SHOP_CONTAINER_ID));
                        uploadResultList.addAll(toCodeItems(result.searchSuccess, UploadState.SUCCESS_UPLOAD));
                        uploadResultList.addAll(toCodeItems(result.toMakeSure, UploadState.WAIT_CONFIRM));
                        uploadResultList.addAll(toCodeItems(result.oldContainerId, UploadState.OLD_CONTAINER_CODE));
                        uploadResultList.addAll(toCodeItems(result.successContainerIds, UploadState.SUCCESS_UPLOAD));

                        //放到列表中用于上传
                        confirmList = toCodeItems(result.toMakeSure, UploadState.WAIT_CONFIRM);

                        //显示已经上传的商品信息
                        for (CodeItem bean : codeList) {
                            // Every CodeItem built by toCodeItems has TYPE_DEFAULT, so a matched
                            // row's earlier container or commodity choice is reset. Rows the
                            // server does not name keep their state.
                            for (CodeItem codeBean : uploadResultList) {
                                LogUtil.d("CodeInputDialog", "bean.scanNumber: "+bean.scanNumber + "=== codeBean.scanNumber: "+codeBean.scanNumber);
                                if (bean.scanNumber.equals(codeBean.scanNumber)) {
                                    bean.state = codeBean.state;//上传状态
                                    bean.codeType = codeBean.codeType;//container类型
                                }
                            }
                        }

                        // The adapter exists here, because codeList only gains rows through
                        // addCode, which creates it.
                        adapter.notifyDataSetChanged();
                        setListVisible(true);
                        updateRightButton();

                        if (CommonUtils.isListNotEmpty(result.searchFail) || CommonUtils.isListNotEmpty(result.unknowCode)
                                || CommonUtils.isListNotEmpty(result.oldContainerId) || CommonUtils.isListNotEmpty(result.failContainerIds)
                                || CommonUtils.isListNotEmpty(result.nonShopContainerId) || CommonUtils.isListNotEmpty(result.topContainerId)) {
                            // An old container code keeps the dialog open without the failed-items
                            // toast, while any other failure list shows it. The dialog finishes
                            // only when all six failure lists are empty and no row still waits
                            // for upload.
                            if (CommonUtils.isListNotEmpty(result.oldContainerId)) {
                                return;
                            }
                            BaseActivity.showToastText(CodeInputDialog.this.getString(R.string.has_failed_items), Toast.LENGTH_LONG);
                            return;
                        }
                        // Rows scanned after the confirmation still wait for a normal upload.
                        if (canUpload()) {
                            return;
                        }
                        // The callback is told it is done before it is asked to dismiss; this
                        // dialog then closes itself.
                        if (doneCallback != null) {
                            doneCallback.onDone();
                            doneCallback.dismiss();
                        }
                        BaseActivity.showToastText(CodeInputDialog.this.getString(R.string.all_upload_success), Toast.LENGTH_LONG);
                        CodeInputDialog.this.dismiss();
                    }
                }

                @Override
                public void onResultError(String msg, int code) {
                    // Shared with uploadCodes: 1001 offers to release the shelf, and other codes
                    // toast the message.
                    handleUploadError(msg, code);
                }
            });
        }
    }

    public void uploadCodes() {
        // The vendor type chooses the endpoint; both take the same parameters.
        String metaText = isChainContainer() ? "priberix-fulfillment-pick-api-ChainContainerDubbo-uploadCode"
                : "priberix-fulfillment-pick-api-WumartContainerDubbo-uploadCode";

        List<String> uploadCodes = new ArrayList<>();

        if (CommonUtils.isListNotEmpty(codeList)) {
            for (CodeItem item : codeList) {
                // Only rows waiting or previously failed are sent. For rows A (UN_UPLOAD), B
                // (SUCCESS_UPLOAD) and C (FAILED_UPLOAD), the request carries [A, C].
                if (item.state == UploadState.UN_UPLOAD || item.state == UploadState.FAILED_UPLOAD) {
                    uploadCodes.add(item.scanNumber);
                }
            }
            String pickUserId = String.valueOf(UserSession.getUserIdValue());
            Store currentStore = ConfigRegistry.getStockConfig().getCurrentStore();
            if (currentStore == null) {
                ((BaseActivity)hostActivity).dismissProgressDialog();
                ToastUtil.showShortToastRes(R.string.tip_no_find_store);
                return;
            }
            String erpStoreId = String.valueOf(currentStore.getErpStoreId());
            ShelvesUploadParams params = new ShelvesUploadParams(pickUserId, code, erpStoreId, uploadCodes);
            ApiRequests.requestDubbo(this, metaText, AppProxyParamWrapper.wrap(params, "param"),
                    new ResultCallback<ShelvesUploadResult>() {

                @Override
                public void onResult(ShelvesUploadResult result) {
                    ((BaseActivity)hostActivity).dismissProgressDialog();
                    if (result != null) {
                        /**标记状态**/
                        List<CodeItem> uploadResultList = new ArrayList<>();
                        // Same order as in uploadConfirmedCodes: the last list naming a code sets
                        // its final state.
                        uploadResultList.addAll(toCodeItems(result.searchFail, UploadState.FAILED_UPLOAD));
                        uploadResultList.addAll(toCodeItems(result.unknowCode, UploadState.FAILED_UPLOAD));
                        uploadResultList.addAll(toCodeItems(result.failContainerIds, UploadState.FAILED_UPLOAD));
                        uploadResultList.addAll(toCodeItems(result.topContainerId, UploadState.TOP_CONTAINER_ID));
                        uploadResultList.addAll(toCodeItems(result.nonShopContainerId, UploadState.NON_SHOP_CONTAINER_ID));
                        uploadResultList.addAll(toCodeItems(result.searchSuccess, UploadState.SUCCESS_UPLOAD));
                        uploadResultList.addAll(toCodeItems(result.toMakeSure, UploadState.WAIT_CONFIRM));
                        uploadResultList.addAll(toCodeItems(result.oldContainerId, UploadState.OLD_CONTAINER_CODE));
                        uploadResultList.addAll(toCodeItems(result.successContainerIds, UploadState.SUCCESS_UPLOAD));

                        //放到列表中用于上传确认
                        confirmList = toCodeItems(result.toMakeSure, UploadState.WAIT_CONFIRM);

                        //显示已经上传的商品信息
                        for (CodeItem bean : codeList) {
                            for (CodeItem codeBean : uploadResultList) {
                                LogUtil.d("CodeInputDialog", "bean.scanNumber: "+bean.scanNumber + "=== codeBean.scanNumber: "+codeBean.scanNumber);
                                if (bean.scanNumber.equals(codeBean.scanNumber)) {
                                    bean.state = codeBean.state;//上传状态
                                    bean.codeType = codeBean.codeType;//container类型

                                    //老的container编码作为container类型
                                    if (bean.state == UploadState.OLD_CONTAINER_CODE) {
                                        bean.codeType = UploadCodeType.TYPE_CONTAINER;
                                    }
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                        setListVisible(true);

                        // Every entry of a freshly built confirm list starts as WAIT_CONFIRM, so
                        // this always locks the input until each entry gets a type choice. The
                        // right button is not refreshed in this branch.
                        if (CommonUtils.isListNotEmpty(confirmList)) {
                            BaseActivity.showToastText(CodeInputDialog.this.getString(R.string.keep_or_delete_tip), Toast.LENGTH_LONG);
                            getInputEdit2().setEnabled(!hasWaitConfirm());
                        } else {
                            // Reached only when nothing waits for confirmation; the old-container
                            // and failure rules match those in uploadConfirmedCodes.
                            updateRightButton();
                            if (CommonUtils.isListNotEmpty(result.searchFail) || CommonUtils.isListNotEmpty(result.unknowCode)
                                    || CommonUtils.isListNotEmpty(result.oldContainerId) || CommonUtils.isListNotEmpty(result.failContainerIds)
                                    || CommonUtils.isListNotEmpty(result.nonShopContainerId) || CommonUtils.isListNotEmpty(result.topContainerId)) {
                                if (CommonUtils.isListNotEmpty(result.oldContainerId)) {
                                    return;
                                }
                                BaseActivity.showToastText(CodeInputDialog.this.getString(R.string.has_failed_items), Toast.LENGTH_LONG);
                                return;
                            }
                            if (doneCallback != null) {
                                doneCallback.onDone();
                                doneCallback.dismiss();
                            }
                            BaseActivity.showToastText(CodeInputDialog.this.getString(R.string.all_upload_success), Toast.LENGTH_LONG);
                            CodeInputDialog.this.dismiss();
                        }

                    }

                }

                @Override
                public void onResultError(String msg, int code) {
                    handleUploadError(msg, code);
                }
            });
        }

    }

    /**
     * 输入框
     */
    public EditText getInputEdit2() {
        // Used by the adapter and the upload callbacks to lock or unlock input, and by
        // onTextSubmit to clear it after each submission.
        return scanInput.getInputEdit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    public void bindListeners() {
        // Runs from onCreateView, when the fragment's Dialog already exists; here getDialog is the
        // DialogFragment method, not the adapter's.
        this.scanInput.setScanCallBack(this);
        this.getDialog().setOnKeyListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //去掉Dialog标题栏
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        rootView = (View)inflater.inflate(R.layout.code_input_dialog_layout, null);

        actionText = (TextView) DeviceUtil.findChildView(rootView, R.id.dialog_title_label);
        codeText = (TextView) DeviceUtil.findChildView(rootView, R.id.code_label);
        listLayout = (RelativeLayout) DeviceUtil.findChildView(rootView, R.id.list_top_layout);
        emptyText = (TextView) DeviceUtil.findChildView(rootView, R.id.empty_text);

        tipsIcon = (ImageView) DeviceUtil.findChildView(rootView, R.id.tip_image);
        tipsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WareHouseTipsActivity.start(hostActivity);
            }
        });

        // 设置列表
        recyclerView = (RecyclerView) DeviceUtil.findChildView(rootView, R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        scanInput = (ScanInputLayout) DeviceUtil.findChildView(rootView, R.id.scan_input_layout);
        scanInput.getInputEdit().addTextChangedListener(new PDAScanTextWatcher(scanInput.getInputEdit()));
        scanInput.getRightBtn().setText(getString(R.string.upload));
        scanInput.getLeftBtn().setText(getString(R.string.cancel_upload));

        // The upload button starts disabled and grey; the first addCode enables it through
        // updateRightButton.
        scanInput.getRightBtn().setEnabled(false);
        scanInput.getRightBtn().setBackgroundColor(hostActivity.getResources().getColor(R.color.color_BFBFBF));
        getInputEdit2().setHint(R.string.hint_input_goods_code);

        // Listeners are bound and arguments applied only after every view has been looked up.
        bindListeners();
        bindArguments();

        return rootView;
    }

    public void setDoneCallback(DoneCallback onDone) {
        this.doneCallback = onDone;
    }

    public void setKeyListener(DialogKeyListener listener) {
        this.keyListener = listener;
    }

    public void showIn(FragmentActivity activity) {
        // A host implementing DialogKeyListener receives Enter key-ups from this dialog.
        if (activity instanceof DialogKeyListener) {
            this.setKeyListener((DialogKeyListener)activity);
        }
        FragmentTransaction beginTransaction2 = activity.getSupportFragmentManager().beginTransaction();
        // The host activity's local class name is used as the fragment tag.
        beginTransaction2.add(this, activity.getLocalClassName());
        beginTransaction2.commit();
    }

    @Override
    public void onLeftConfirm(int id) {
        if (doneCallback != null) {
            doneCallback.dismiss();
            doneCallback.onDone();
        }
        CodeInputDialog.this.dismiss();
    }

    @Override
    public void onTextSubmit(String inputText, final int type) {
        LogUtil.d("CodeInputDialog", "WareHouseDetailDialog hand input: "+inputText);
        if (!CommonUtils.isBlank(inputText)) {
            addCode(inputText);
            // The field is cleared after every non-blank submission, including a rejected
            // duplicate.
            getInputEdit2().setText("");
        } else {
            BaseActivity.showToastByDuration(R.string.tip_barcode_not_empty, Toast.LENGTH_LONG);
        }
    }

    /**
     * Sizes the window to 90 percent of the screen width with wrapped height; a 1080 px wide
     * display gives 972 px. Runs in onStart, once the dialog's window exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        LogUtil.d("CodeInputDialog", "dialog: "+dialog);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = this.getDialog().getWindow();
            double width = (double)dm.widthPixels;
            width = width * .9;
            window.setLayout((int)width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes only Enter key-up events, and only when a listener is set; key-down and other
        // keys return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP && keyListener != null) {
            LogUtil.i("CodeInputDialog", "onKey>>>>>>: "+keyCode+"  action  "+event.getAction());
            keyListener.onKey(keyCode, event);
            return true;
        }
        return false;
    }

    /**
     * One scanned row. Its state and code type are changed in place by the adapter's listeners and
     * the upload callbacks, and the code type starts as TYPE_DEFAULT.
     */
    class CodeItem {

        String scanNumber;
        UploadState state;
        UploadCodeType codeType = UploadCodeType.TYPE_DEFAULT;

        public CodeItem(String scanNumber, UploadState state) {
            this.scanNumber = scanNumber;
            this.state = state;
        }

        public UploadCodeType getCodeType() {
            return this.codeType;
        }

        public void setCodeType(UploadCodeType type) {
            this.codeType = type;
        }

    }

    /**
     * Implemented by the caller to learn that the dialog finished and to close its own UI.
     */
    public interface DoneCallback {

        public void onDone();

        public void dismiss();
    }

    /**
     * TYPE_DEFAULT means no choice has been made, and the confirmed upload skips such rows.
     */
    public static enum UploadCodeType {

        TYPE_DEFAULT,
        TYPE_CONTAINER,
        TYPE_COMMODITY
    }

    /**
     * WAIT_CONFIRM comes from the server's to-make-sure list, and the last three states come from
     * its old-container, top-container and non-shop lists.
     */
    public static enum UploadState implements Serializable {

        UN_UPLOAD, SUCCESS_UPLOAD, FAILED_UPLOAD, WAIT_CONFIRM,
        OLD_CONTAINER_CODE, TOP_CONTAINER_ID, NON_SHOP_CONTAINER_ID
    }
}
