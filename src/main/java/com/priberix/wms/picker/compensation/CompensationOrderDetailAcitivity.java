/*
 * Read-only screen for one compensation order. start puts the ACItemInfo into the launch intent
 * and initViews reads it back. initListeners looks up the views, initData registers click
 * handling, and afterInit fills the header texts and binds the ware list to ItemWareAdapter.
 * Missing text fields show as empty strings inside formatted prefix resources, and both the back
 * icon and the close button finish the activity.
 */
package com.priberix.wms.picker.compensation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.material.widget.PaperButton;

import java.util.ArrayList;
import java.util.List;

public class CompensationOrderDetailAcitivity extends BaseActivity {

    private CommonTitleBar     titleBar;
    private TextView           compensationNumView;
    private TextView           storeRoomCodeView;
    private TextView           applyTimeView;
    private TextView           applyNameView;
    private TextView           statusNameView;
    private RecyclerView       wareListView;
    private ACItemInfo         itemInfo;
    private ItemWareAdapter    wareAdapter;
    private PaperButton        closeButton;

    /**
     * The info travels as a Serializable extra under AC_WARE_INFO, the same key initViews reads.
     */
    public static void start(Context context, ACItemInfo info){
        Intent intent = new Intent(context, CompensationOrderDetailAcitivity.class);
        intent.putExtra("AC_WARE_INFO", info);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // If the intent or extra is missing, itemInfo stays null, and afterInit reads its fields
        // without a check, so the screen needs to be opened through start.
        if (launchIntent != null){
            itemInfo = (ACItemInfo) launchIntent.getSerializableExtra("AC_WARE_INFO");
            if ( itemInfo != null ){
                LogUtil.d("CompensationOrderDetailAcitivity", "info: " + itemInfo.toJson());
            }
        }
    }

    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        closeButton.setOnClickListener(this);
     }

    /**
     * This hook assigns the view fields; initData uses titleBar and closeButton, so it has to run
     * before initData.
     */
    @Override
    protected void initListeners() {
        titleBar         = DeviceUtil.findActivityView(this, R.id.comm_titlebar);
        compensationNumView   = DeviceUtil.findActivityView(this, R.id.compensation_num);
        storeRoomCodeView     = DeviceUtil.findActivityView(this, R.id.store_room_code);
        applyTimeView     = DeviceUtil.findActivityView(this, R.id.apply_date);
        applyNameView     = DeviceUtil.findActivityView(this, R.id.apply_name);
        statusNameView    = DeviceUtil.findActivityView(this, R.id.status_name);
        wareListView      = DeviceUtil.findActivityView(this, R.id.compensat_list);
        closeButton       = DeviceUtil.findActivityView(this, R.id.close_button);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // The right menu shows the ERP store name as stored, with no null substitution.
        titleBar.setRightMenu1Name(itemInfo.erpStoreName);
        compensationNumView.setText(getString(R.string.compensa_num_prefix,
                itemInfo.compensationNum != null ?  itemInfo.compensationNum : ""));
        storeRoomCodeView.setText(getString(R.string
                .store_room_code_prefix,
                itemInfo.storeRoomCode != null ? itemInfo.storeRoomCode : ""));
        // applyTime is passed to CommonUtils.formatTimestampString as millisecond text; a null
        // time leaves the date empty.
        applyTimeView.setText(getString(R.string.apply_date_prefix,
                itemInfo.applyTime != null ? CommonUtils.formatTimestampString(itemInfo
                        .applyTime.getTime() + "") : ""));
        applyNameView.setText(getString(R.string.apply_name_prefix,
                itemInfo.applyName != null ? itemInfo.applyName : ""));
        statusNameView.setText(getString(R.string.status_name_prefix,
                itemInfo.statusName != null ? itemInfo.statusName : ""));
        // A null ware list becomes an empty list, so the adapter always has a list to read.
        wareAdapter = new ItemWareAdapter(itemInfo.wareList != null ? itemInfo.wareList : new ArrayList<>(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        wareListView.setLayoutManager(linearLayoutManager);
        wareListView.setAdapter(wareAdapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_compensation_order_detail_acitivity;
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the view id decides; other ids do nothing more here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.close_button:
                finish();
                break;
        }
    }

    /**
     * Binds each AcItemWareInfo to an item_item_ware_info row, using the inflater and getItem
     * inherited from BaseRecyclerAdapter.
     */
    class ItemWareAdapter extends BaseRecyclerAdapter<AcItemWareInfo>{

        public ItemWareAdapter(List<AcItemWareInfo> list, Context context) {
            super(list, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ItemWareViewHolder(inflater.inflate(R.layout.item_item_ware_info, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemWareViewHolder vh = (ItemWareViewHolder) viewHolder;
            AcItemWareInfo info = getItem(position);
            // The delete view is hidden on every bound row and null texts show as empty; amount is
            // the int amount field, e.g. 3 shows as "3", not dcAmount.
            if ( info != null ){
                vh.hiddenView.setVisibility(View.GONE);
                vh.skuNameView.setText(info.skuName != null ? info.skuName : "");
                vh.amountView.setText(String.valueOf(info.amount));
                vh.matnrView.setText(info.matnr != null ? info.matnr : "");
                vh.applyReasonView.setText(info.applyReason != null ? info.applyReason : "");
            }
        }

        class ItemWareViewHolder  extends RecyclerViewHolder{

            private TextView skuNameView;
            private TextView amountView;
            private TextView matnrView;
            private TextView applyReasonView;
            private TextView hiddenView;

            /**
             * Looks up the five TextViews once per holder, so binding only sets text and
             * visibility.
             */
            public ItemWareViewHolder(View itemView) {
                super(itemView);
                skuNameView     = (TextView) findView(R.id.skuName);
                amountView      = (TextView) findView(R.id.amount);
                matnrView       = (TextView) findView(R.id.matnr);
                applyReasonView = (TextView) findView(R.id.apply_reason);
                hiddenView      = (TextView) findView(R.id.delete);
            }
        }
    }
}
