/*
 * Renders the wares of an order as RecyclerView rows for pick confirmation. Each ware's batch
 * change type picks its view type: a full ware row or a "waiting to scan" hint row.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder sends the holder to
 * bindWare or bindWaitScan depending on its class. bindWareWithSelect sets up a count selector on
 * a holder from createWareHolder and then reuses bindWare. User actions go to an
 * OrderActionListener set through setListener, while the enabled flag and pickMode, fixed at
 * construction, shape each row's action button and location display. Three badge drawables are
 * loaded once and shared by all rows.
 */
package com.priberix.wms.picker.orderconfirm.o2omarket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.common.WareUtilsKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dialog.WareHouseCodeDialog;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DebugLogUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.AnimateTextView;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.LineBreakLayout;
import com.priberix.wms.picker.view.SelectCountView;

import java.util.List;

/**
 * 订单确认拣货 适用于O2O市场类
 */

public class OrderConfirmAdapter extends BaseRecyclerAdapter<Ware> {

    /**
     * Receives row, action, selector, count, label and wait-scan events; most handlers check it
     * for null before calling it.
     */
    private OrderActionListener listener;

    /**
     * Passed unchanged to WareUtilsKt.bindWareLocation for every bound row.
     */
    private int pickMode;

    /**
     * Badge for three-sale wares; its bounds are set in the constructor because bindWare attaches
     * it with setCompoundDrawables, which uses the drawable's own bounds.
     */
    private Drawable sanShouDrawable;

    private Drawable freshStDrawable;

    private Drawable freshCtDrawable;

    /**
     * When false, every row's action button is greyed out and disabled; set only by the
     * constructor.
     */
    private boolean enabled = true;

    private Context mContext;

    /**
     * Loads each badge drawable and sizes its bounds to its minimum width and height, so it draws
     * at natural size when attached without intrinsic-bounds handling.
     */
    public OrderConfirmAdapter(List<Ware> datas, Context context, boolean enabled, int pickMode) {
        super(datas, context);
        this.pickMode = pickMode;
        sanShouDrawable = context.getResources().getDrawable(R.drawable.ic_sanshou_product);
        sanShouDrawable.setBounds(0, 0, sanShouDrawable.getMinimumWidth(), sanShouDrawable.getMinimumHeight());
        freshStDrawable = context.getResources().getDrawable(R.drawable.fresh_st);
        freshStDrawable.setBounds(0, 0, freshStDrawable.getMinimumWidth(), freshStDrawable.getMinimumHeight());
        freshCtDrawable = context.getResources().getDrawable(R.drawable.fresh_ct);
        freshCtDrawable.setBounds(0, 0, freshCtDrawable.getMinimumWidth(), freshCtDrawable.getMinimumHeight());
        mContext = context;
        this.enabled = enabled;
    }

    @Override
    public int getItemViewType(int position) {
        // The attach info's batch change type is used directly as the view type;
        // onCreateViewHolder handles 1 (ware row) and 2 (wait-scan hint).
        Ware model = items.get(position);
        return model.getAttchInfo().getBatchChangeType();//待处理列表类型
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Ware model = items.get(position);
        // Dispatches on the holder's class rather than the view type, so the holder built by
        // onCreateViewHolder decides which binder runs.
        if (holder instanceof WareHolder) {
            bindWare(model, (WareHolder) holder, position);
        } else if (holder instanceof WaitScanHolder) {
            bindWaitScan(model, (WaitScanHolder) holder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_listview_order_confirm_ware, null);
                return new WareHolder(view);
            case 2:
                view = inflater.inflate(R.layout.item_listview_order_confirm_ware_wait_scan, null);
                return new WaitScanHolder(view);
        }
        return null;
    }

    /**
     * Shows the wait-scan count through the wait_scan_hint string and hides the hint when the
     * count is 0; when attach info is null, visibility is left unchanged.
     */
    public void bindWaitScan(final Ware model, WaitScanHolder holder, int pos) {
        if (model.getAttchInfo() != null) {
            if (model.getAttchInfo().getWaitScanCount() != 0) {
                holder.hintView.setVisibility(View.VISIBLE);
                // Appending an empty string turns the int count into the String argument the
                // format expects.
                holder.hintView.setText(mContext.getString(R.string.wait_scan_hint, model.getAttchInfo().getWaitScanCount() + ""));
            } else {
                holder.hintView.setVisibility(View.GONE);
            }

        }

        holder.hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWaitScanClick();
            }
        });
    }

    /**
     * Every view property is set again on each bind because holders are recycled; boundWare
     * records which ware this holder now shows, so a late async result for an earlier ware can be
     * discarded.
     */
    public void bindWare(final Ware ware, WareHolder holder, int pos) {
        holder.boundWare = ware;
        holder.waitScanView.setVisibility(View.GONE);

        String itemNum = ware.getItemNum();
        if (!CommonUtils.isBlank(itemNum)) {
            SpannableString spanStr = new SpannableString(itemNum);
            // Only the last four characters are highlighted: for "12345678" start is 4, so "5678"
            // turns blue; strings shorter than four characters are coloured entirely.
            int start = itemNum.length() >= 4 ? itemNum.length() - 4 : 0;
            spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.base_blue)),
                start, itemNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.itemNumView.setText(spanStr);
        } else {
            holder.itemNumView.setText("");
        }

        // Ware states 3, 2 and 1 map to white, red and yellow row backgrounds respectively.
        if (OrderScanUtil.getWareState(ware) == 3) {
            holder.rowLayout.setBackgroundResource(R.color.white_btn);
        } else if (OrderScanUtil.getWareState(ware) == 2) {
            holder.rowLayout.setBackgroundResource(R.color.redview);
        } else if (OrderScanUtil.getWareState(ware) == 1) {
            holder.rowLayout.setBackgroundResource(R.color.yellow);
        }

        // Fresh st wares show their name with rate from WareUtil; all others show the plain name,
        // each with the ware's tag icons.
        if (ware.isFreshStWare()) {
            holder.nameView.setImageTxt(WareUtil.getWareNameWithRate(ware), WareUtil.getWareTagIcons(ware));
        } else {
            holder.nameView.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));
        }
        holder.nameView.setOnLongClickListener(new DebugLogUtil.ModelLongClickListener(ware));
        holder.actionButton.setText(R.string.ware_not_complete);
        // Clears any compound drawables the recycled button may carry.
        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        if (!enabled) {
            holder.actionButton.setTextColor(mContext.getResources().getColor(R.color.clickable_color));
            holder.actionButton.setEnabled(false);
        } else {
            holder.actionButton.setTextColor(mContext.getResources().getColor(R.color.redcolor));
            holder.actionButton.setEnabled(true);
        }

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActionClick(ware);
                }
            }
        });
        // Status 1 shows the status label; any other status hides it.
        if (ware.getWareStatus() == 1) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ware.getSortName())) {
            holder.sortNameView.setText(ware.getSortName());
        }else{
            holder.sortNameView.setText("");
        }
        holder.matnrView.setText(ware.getMatnr());
        if (!TextUtils.isEmpty(ware.getWarehouseIcon())) {
            holder.warehouseIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(holder.warehouseIcon, ware.getWarehouseIcon());
        } else {
            holder.warehouseIcon.setVisibility(View.GONE);
        }

        // The required pick count is shown, falling back to the modified count when it is 0:
        // pickNum 0 with modifiedCount 5 displays "5".
        int pickNum = ware.getPickNum();
        int modifiedCount = ware.getModifiedWareCount();
        if (pickNum != 0) {
            holder.pickNumView.setText(String.valueOf(pickNum));
        } else {
            holder.pickNumView.setText(String.valueOf(modifiedCount));
        }

        // Price is formatted from cents; a blank result is displayed as "0".
        String formatPrice = CommonUtils.formatCents(ware.getWarePrice());
        LogUtil.d("OrderConfirmAdapter", "warePrice:>>>> " + formatPrice);
        if (!CommonUtils.isBlank(formatPrice)) {
            holder.priceView.setText(mContext.getString(R.string.yuan, formatPrice));
        } else {
            holder.priceView.setText(mContext.getString(R.string.yuan, "0"));
        }

        // Badges are cleared first so a recycled row drops an earlier badge; the checks run in
        // order and the first match wins, with st wares getting no badge.
        holder.itemNumView.setCompoundDrawables(null, null, null, null);
        if (ware.isSanShou()) {
            holder.itemNumView.setCompoundDrawables(sanShouDrawable, null, null, null);
        } else if (ware.isStWare()) {
            holder.itemNumView.setCompoundDrawables(null, null, null, null);
        } else if (ware.isFreshStWare()) {
            holder.itemNumView.setCompoundDrawables(freshStDrawable, null, null, null);
        } else if (ware.isFreshCtWare()) {
            holder.itemNumView.setCompoundDrawables(freshCtDrawable, null, null, null);
        }

        // Storage type 3 shows the cold icon, 2 the normal-temperature icon, and any other value
        // hides the icon.
        int temType = ware.getStorageType();
        if (temType == 3) { // 低温
            holder.storageIcon.setVisibility(View.VISIBLE);
            holder.storageIcon.setBackgroundResource(R.drawable.ic_cold);
        } else if (temType == 2) { // 常温
            holder.storageIcon.setVisibility(View.VISIBLE);
            holder.storageIcon.setBackgroundResource(R.drawable.ic_normal);
        } else {
            holder.storageIcon.setVisibility(View.GONE);
        }

        holder.highguestIcon.setVisibility(CommonUtils.isBlank(ware.getHighguestType()) ? View.GONE : View.VISIBLE);

        // For three-sale wares the pack count is the number of WareCode records from the DAO,
        // queried off the main thread; other wares read getPickWareCount synchronously.
        if (ware.isSanShou()) { // 三售商品
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    List<WareCode> ls = DaoManager.getWareHouseDao().getWareCodes(ware);
                    return ls != null ? ls.size() : 0;
                }

                @Override
                protected void onPostExecute(Integer packCount) {
                    // The holder may have been rebound to another ware before the query finished;
                    // reference comparison drops the stale result.
                    if (holder.boundWare != ware) {
                        return;
                    }

                    // Modified count is read again when the result arrives, while pickNum is the
                    // value captured at bind time.
                    int modifiedCount = ware.getModifiedWareCount();
                    // The count area is hidden but keeps its space when nothing is packed and the
                    // modified count equals the required count: pickNum 3, modified 3, packCount 0
                    // hides it; packCount 1 shows "3" and "1".
                    if (packCount == 0 && modifiedCount == pickNum) {
                        holder.countLayout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.countLayout.setVisibility(View.VISIBLE);
                        holder.modifiedCountView.setText(String.valueOf(modifiedCount));
                        holder.pickCountView.setText(String.valueOf(packCount));
                    }
                }
            }.execute();
        } else {
            int packCount = ware.getPickWareCount();
            int currentModifiedCount = ware.getModifiedWareCount();
            if (packCount == 0 && currentModifiedCount == pickNum) {
                holder.countLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.countLayout.setVisibility(View.VISIBLE);
                holder.modifiedCountView.setText(String.valueOf(currentModifiedCount));
                holder.pickCountView.setText(String.valueOf(packCount));
            }
        }

        // 标签显示
        if (ware.isStWare()) {
            // Sell package labels appear only for st wares that have at least one label text.
            List<String> sellPackageTexts = WareUtil.getSellPackageTexts(ware);
            if (CommonUtils.isListNotEmpty(sellPackageTexts)) {
                holder.lablesContainer.setVisibility(View.VISIBLE);
                holder.lablesLayout.setLables(sellPackageTexts, false, false);
            } else {
                holder.lablesContainer.setVisibility(View.GONE);
            }
        } else {
            holder.lablesContainer.setVisibility(View.GONE);
        }

        holder.lablesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLablesClick();
                }
            }
        });
        // 货位号
        WareUtilsKt.bindWareLocation(holder.storehouseView, ware, pickMode, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location dialog needs a BaseActivity; with any other context the click does
                // nothing.
                if (context instanceof BaseActivity) {
                    new WareHouseCodeDialog((BaseActivity)context, ware.getPickStorehouseList(),ware.getAttchInfo().getErpStoreId()).show();
                }
            }
        });
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRowClick(ware);
                }
            }
        });
        // The extra text view is always hidden in this adapter.
        holder.extraView.setVisibility(View.GONE);
    }

    /**
     * For st wares the selector is limited to 0 through the ware's pick number and starts at its
     * current pick count without notifying; the row is then bound as position 0.
     */
    public void bindWareWithSelect(WareHolder holder, final Ware ware) {

        if (ware.isStWare()) {
            holder.countSelector.setVisibility(View.VISIBLE);
            holder.countSelector.setmMinNumber(0);
            holder.countSelector.setIsCanInput(true);
            holder.countSelector.setmMaxNumber(ware.getPickNum());
            holder.countSelector.setInitCountValue(ware.getPickWareCount(), false);
            holder.countSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCountSelectorClick(ware);
                    }
                }
            });

            holder.countSelector.setSelectCountEndCallBack(new SelectCountView.SelectCountEndCallBack() {

                @Override
                public void onCountChanged(int count) {
                    // The selector's current value becomes the pick count, and the modified count
                    // is only ever raised: with modified 2, choosing 4 sets it to 4, while
                    // choosing 1 leaves it at 2.
                    int modifiedCount = ware.getModifiedWareCount();
                    int num = holder.countSelector.getCurrentNum();
                    ware.setPickWareCount(num);
                    if (num > modifiedCount) {
                        ware.setModifiedWareCount(num);
                    }
                    if (listener != null) {
                        listener.onCountChanged(ware);
                    }
                }
            });
        } else {
            holder.countSelector.setVisibility(View.GONE);
        }
        bindWare(ware, holder, 0);
    }

    /**
     * Builds a ware-row holder outside RecyclerView's creation path, using the same layout as view
     * type 1.
     */
    public WareHolder createWareHolder() {
        View view = inflater.inflate(R.layout.item_listview_order_confirm_ware, null);
        return new WareHolder(view);
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each view is looked up through findView when the holder is constructed; boundWare holds the
     * ware bound last.
     */
    public static class WareHolder extends RecyclerViewHolder {

        // 待处理商品
        public TextView waitScanView = findView(R.id.tv_waiting_scan);
        public ImageTextView nameView = findView(R.id.tv_ware_name);
        public TextView sortNameView = findView(R.id.tv_sortName);
        public TextView itemNumView = findView(R.id.tv_item_number);
        public TextView matnrView = findView(R.id.tv_matnr);
        public ImageView storageIcon = findView(R.id.iv_type_of_temperature);
        public ImageView highguestIcon = findView(R.id.iv_highguest);
        public ImageView warehouseIcon = findView(R.id.iv_ware_house_type);
        public TextView pickNumView = findView(R.id.tv_pack_num);
        public AnimateTextView modifiedCountView = findView(R.id.tv_modify_pack_count);
        public AnimateTextView pickCountView = findView(R.id.tv_pack_count);
        public TextView priceView = findView(R.id.tv_ware_price);
        public TextView statusView = findView(R.id.tv_ware_status);
        public TextView actionButton = findView(R.id.btn_action);
        public LinearLayout countLayout = findView(R.id.layout_item_count);
        public LinearLayout rowLayout = findView(R.id.layout_ware_row);
        public SelectCountView countSelector = findView(R.id.select_count);
        private TextView storehouseView = findView(R.id.tv_ware_storehouse);
        public LineBreakLayout lablesLayout = findView(R.id.lablesLayout);
        public LinearLayout lablesContainer = findView(R.id.layout_labels_container);
        private TextView extraView = findView(R.id.tv_extra);
        private Ware boundWare;

        public WareHolder(View view) {
            super(view);
            findView(R.id.layout_labels);
        }
    }

    /**
     * Holds only the hint text for wait-scan rows; the title is looked up but not stored.
     */
    public static class WaitScanHolder extends RecyclerViewHolder {
        private TextView hintView = findView(R.id.tv_waiting_content);

        public WaitScanHolder(View view) {
            super(view);
            findView(R.id.tv_waiting_title);
        }
    }

    /**
     * Callbacks from row interactions; each ware-specific method receives the ware whose row or
     * selector fired.
     */
    public interface OrderActionListener {

        void onRowClick(Ware model);

        void onActionClick(Ware model);

        void onCountSelectorClick(Ware model);

        void onCountChanged(Ware model);

        void onLablesClick();

        void onWaitScanClick();
    }
}
