/*
 * Binds a list of Ware rows to a RecyclerView for scan-based ware changing, using each ware's
 * batch change type to choose one of three row kinds: a full ware row, a child ware row and a
 * scanned code row. onCreateViewHolder turns the type into a holder class, and onBindViewHolder
 * fills that holder from the ware at the same position in the shared items list. The full ware row
 * lets the user set or clear an out-of-stock reason through a picker dialog, writes the result
 * back into items, calls addBatchData and reports the position. Count selector steps, code row
 * clicks and status changes reach the outside only through the OnItemActionListener set with
 * setListener.
 */
package com.priberix.wms.picker.changeware.globalselect;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.dialog.OptionPickerDialog;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DebugLogUtil;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.SelectCountView;

import java.util.List;

/**
 * 全选模式的扫码换货数据适配器
 */

public class GlobalSelectScanChangeWareAdapter extends BaseRecyclerAdapter<Ware> {
    private Drawable outOfStockIcon;
    /**
     * Drawn to the left of the item number for wares whose isFreshCtWare is true; it is loaded
     * once in the constructor, not on every bind.
     */
    private Drawable freshCtIcon;
    /**
     * Kept for the out-of-stock reason dialog and for the color of the child item number
     * highlight.
     */
    private BaseActivity activity;
    /**
     * Null until setListener is called; every callback in this class checks for null before using
     * it, so rows still work without a listener but report nothing.
     */
    OnItemActionListener listener;

    /**
     * Loads the two icons once, sizes them to their minimum dimensions and keeps the activity for
     * later dialogs.
     */
    public GlobalSelectScanChangeWareAdapter(List<Ware> items, BaseActivity activity) {
        super(items, activity);

        outOfStockIcon = activity.getResources().getDrawable(R.drawable.oos_icon);
        // setCompoundDrawables draws a drawable only inside its bounds, so the bounds must be set
        // before the icon is put on a TextView.
        outOfStockIcon.setBounds(0, 0, outOfStockIcon.getMinimumWidth(), outOfStockIcon.getMinimumHeight());

        freshCtIcon = activity.getResources().getDrawable(R.drawable.fresh_cw_detail_icon);
        freshCtIcon.setBounds(0, 0, freshCtIcon.getMinimumWidth(), freshCtIcon.getMinimumHeight());

        this.activity = activity;
    }

    /**
     * Opens the lack-reason picker for the given order through OrderApi, preselecting
     * currentReasonCode when one is passed. The row click handlers pass null when the ware has no
     * reason yet.
     */
    final void requestOosReason(@Nullable String currentReasonCode, long orderId,
                                @Nullable final OptionPickerDialog.OnOptionSelectedListener callback) {
        OrderApi.showLackReasonDialog(activity, currentReasonCode, orderId, callback);
    }

    /**
     * Each callback reads this field when it fires, not when the row was bound, so a later call
     * also redirects rows that are already on screen.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The attach info's batch change type is the view type. onCreateViewHolder handles only 1,
        // 2 and 3, so every ware in items must carry one of these values.
        return items.get(position).getAttchInfo().getBatchChangeType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Ware ware = items.get(position);
        // The holder class, not the ware, decides which branch runs; it was chosen in
        // onCreateViewHolder from the same batch change type.
        if (holder instanceof WareViewHolder) {
            final WareViewHolder wareHolder = (WareViewHolder) holder;
            // 隐藏标签
            wareHolder.hiddenLabel.setVisibility(View.GONE);

            // 商品条码
            String itemNum = ware.getItemNum();
            // Colors the last four characters of the item number. Example: "12345678" gets the
            // span from index 4 to 8, so "5678" is highlighted; "123" is shorter than four, so the
            // span starts at 0 and covers it all.
            SpannableString itemNumSpan = new SpannableString(itemNum);
            itemNumSpan.setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.reddish_text_color)),
                    itemNum.length() >= 4 ? itemNum.length() - 4 : 0, itemNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            wareHolder.itemNumText.setText(itemNumSpan);
            // Both branches set the drawables because holders are reused; without the else, a
            // non-fresh row could keep the icon from an earlier bind.
            if (ware.isFreshCtWare()) {
                wareHolder.itemNumText.setCompoundDrawables(freshCtIcon, null, null, null);
            } else {
                wareHolder.itemNumText.setCompoundDrawables(null, null, null, null);
            }

            // 物料号
            wareHolder.matnrText.setText(ware.getMatnr());

            // 商品图片,名称
            wareHolder.wareImage.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));
            wareHolder.wareImage.setOnLongClickListener(new DebugLogUtil.ModelLongClickListener(ware));

            // 获取子商品的拣货条码和商品信息
            String eaItemNum = ware.getEaItemNum();
            // Stays null when the child item number is blank. The child item number text is then
            // cleared in this bind.
            SpannableString eaItemNumSpan = null;
            if (!CommonUtils.isBlank(eaItemNum)) {
                eaItemNumSpan = new SpannableString(eaItemNum);
                eaItemNumSpan.setSpan(new ForegroundColorSpan(activity.getResources().
                                getColor(R.color.reddish_text_color)),
                        eaItemNum.length() >= 4 ? eaItemNum.length() - 4 : 0,
                        eaItemNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Trunk wares show an extra section with the child ware's count, name, material number
            // and item number, and it can be expanded.
            if (ware.isTrunk()) {
                wareHolder.trunkDivider.setVisibility(View.VISIBLE);
                wareHolder.trunkLayout.setVisibility(View.VISIBLE);

                wareHolder.trunkWareNumText.setText(activity.getString(R.string.eaware_num_label, String.valueOf(ware
                        .getEaWareNum())));
                wareHolder.trunkWareNameText.setText(ware.getEaWareName());
                wareHolder.trunkMatnrText.setText(ware.getEaMatnr());
                // The listener reads the panel's current visibility on each click, so it toggles
                // correctly whatever state the reused holder was left in.
                wareHolder.trunkToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening shows the panel and rotates the arrow to 180 degrees over 500
                        // ms; closing hides it and rotates back to 0.
                        if (wareHolder.expandedPanel.getVisibility() == View.GONE) {
                            wareHolder.expandedPanel.setVisibility(View.VISIBLE);
                            wareHolder.expandArrow.animate()
                                    .setDuration(500)
                                    .rotation(180)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .start();
                        } else {
                            wareHolder.expandedPanel.setVisibility(View.GONE);
                            wareHolder.expandArrow.animate()
                                    .setDuration(500)
                                    .rotation(0)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .start();
                        }
                    }
                });

                // The child item number is cleared when blank so a reused holder does not show the
                // previous ware's number.
                if (eaItemNumSpan != null) {
                    wareHolder.eaItemNumText.setText(eaItemNumSpan);
                } else {
                    wareHolder.eaItemNumText.setText("");
                }
            } else {
                // The expanded panel is hidden too, so a holder that was expanded for a trunk ware
                // does not show it on a non-trunk row.
                wareHolder.trunkDivider.setVisibility(View.GONE);
                wareHolder.trunkLayout.setVisibility(View.GONE);
                wareHolder.expandedPanel.setVisibility(View.GONE);
            }

            // 拣货库房
            String wareHouses = WareUtil.joinWareHouseCodes(ware.getPickStorehouseList());
            // The storehouse text is hidden when the joined codes are blank, not left empty.
            if (!CommonUtils.isBlank(wareHouses)) {
                wareHolder.storehouseText.setVisibility(View.VISIBLE);
                wareHolder.storehouseText.setText(wareHouses);
            } else {
                wareHolder.storehouseText.setVisibility(View.GONE);
            }

            // 归类名称
            String sortName = ware.getSortName();
            if (!CommonUtils.isBlank(sortName)) {
                wareHolder.sortNameText.setText(sortName);
                wareHolder.sortNameText.setVisibility(View.VISIBLE);
            } else {
                wareHolder.sortNameText.setVisibility(View.GONE);
            }

            // 拣货数量，金额
            String pickNumLabel = context.getString(R.string.pick_num_label, ware.getPickNum());
            wareHolder.pickNumText.setText(DeviceUtil.buildHighlightText(context, pickNumLabel));
            wareHolder.pickPriceText.setText(context.getString(R.string.pick_price_label,
                    CommonUtils.formatCents(ware.getWarePrice())));

           // 正常 || 缺货
            int oosStatus = ware.getWareStatus();
            String oosReasonDesc = ware.getOosReasonDesc();
            // Status 1 is what the reason picker sets when a reason is chosen; it gets the success
            // icon and shows the stored reason description. Any other status gets the fail icon
            // and an empty reason text.
            if (oosStatus == 1) {
                wareHolder.statusIcon.setBackgroundResource(R.drawable.pos_detail_status_success_icon);
                if (!TextUtils.isEmpty(oosReasonDesc)) {
                    wareHolder.oosReasonText.setText(oosReasonDesc);
                } else {
                    wareHolder.oosReasonText.setText("");
                }
            } else {
                wareHolder.statusIcon.setBackgroundResource(R.drawable.detail_status_fail_icon);
                wareHolder.oosReasonText.setText("");
            }

            // 玻璃瓶交易包装图标
            int storageType = ware.getStorageType();
            // Storage type 3 shows trans_pack_icon, type 2 shows glass_bottle_icon, and any other
            // value hides the icon.
            if (storageType == 3) {
                wareHolder.storageTypeIcon.setVisibility(View.VISIBLE);
                wareHolder.storageTypeIcon.setBackgroundResource(R.drawable.trans_pack_icon);
            } else if (storageType == 2) {
                wareHolder.storageTypeIcon.setVisibility(View.VISIBLE);
                wareHolder.storageTypeIcon.setBackgroundResource(R.drawable.glass_bottle_icon);
            } else {
                wareHolder.storageTypeIcon.setVisibility(View.GONE);
            }

            // 商品个数及商品更改个数
            int scanWareCount;
            // For loose-sale wares the scanned count comes from the attach info's ware code count;
            // for all others it is the pick ware count.
            if (ware.isSanShou()) {
                scanWareCount = ware.getAttchInfo().getWareCodecount();
            } else {
                scanWareCount = ware.getPickWareCount();
            }
            int wareCount = ware.getPickWareCount();
            int pickNum = ware.getPickNum();
            int modifiedCount = ware.getModifiedWareCount();

            // The count area is shown once something was scanned or the count was changed.
            // Example: pickNum 5, modifiedCount 5 and scanWareCount 0 make it INVISIBLE, which
            // keeps its space in the layout; modifiedCount 4 would show it.
            if (scanWareCount != 0 || modifiedCount != pickNum) {
                wareHolder.countLayout.setVisibility(View.VISIBLE);
                // 如果是散售,拣货商品个数应该对应更改后的个数
                if (ware.isSanShou()) {
                    // Loose-sale rows show the modified count over the scanned total; other rows
                    // show the scanned count over itself.
                    wareHolder.codeCountText.setText(String.valueOf(modifiedCount));
                } else {
                    wareHolder.codeCountText.setText(String.valueOf(scanWareCount));
                }
                wareHolder.codeCountTotalText.setText(String.valueOf(scanWareCount));
            } else {
                wareHolder.countLayout.setVisibility(View.INVISIBLE);
            }
            // 是否要禁止拣货数的减号
            if (ware.isStWare()) {
                // Bounds for the count selector: ST wares range from 0 to the modified count,
                // loose-sale wares from 0 to pickNum, and fresh wares are fixed with min and max
                // both equal to the pick ware count. For other wares the bounds are not set in
                // this bind.
                wareHolder.countSelector.setmMaxNumber(modifiedCount);
                wareHolder.countSelector.setmMinNumber(0);
            } else if (ware.isSanShou()) {
                wareHolder.countSelector.setmMaxNumber(pickNum);
                wareHolder.countSelector.setmMinNumber(0);
            } else if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                // 生鲜类型的直接最小值=最大值
                wareHolder.countSelector.setmMaxNumber(wareCount);
                wareHolder.countSelector.setmMinNumber(wareCount);
            }

            // 设置拣货数的值
            if (WareUtil.checkSanShouWeight(ware)) {
                // Checks run in this order, so a ware that passes checkSanShouWeight shows its
                // pick ware count even if it is also an ST ware; otherwise ST wares and unmatched
                // wares show the modified count and fresh wares the pick ware count.
                wareHolder.countSelector.setCountValue(wareCount);
            } else if (ware.isStWare()) {
                wareHolder.countSelector.setCountValue(modifiedCount);
            } else if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                wareHolder.countSelector.setCountValue(wareCount);
            } else {
                wareHolder.countSelector.setCountValue(modifiedCount);
            }

            if (scanWareCount != 0 || modifiedCount != pickNum) {
                wareHolder.countLayout.setVisibility(View.VISIBLE);
                wareHolder.codeCountTotalText.setText(String.valueOf(scanWareCount));
            } else {
                wareHolder.countLayout.setVisibility(View.INVISIBLE);
            }

            // A new callback is created on each bind so it carries this row's position.
            wareHolder.countSelector.setOnClickStartCallBack(new ClickStartCallback(position));

            // 商品出现缺货原因
            wareHolder.oosReasonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current reason code is read from items when the user clicks, so a reason
                    // chosen since the last bind is preselected; the order id comes from the ware
                    // captured at bind time.
                    requestOosReason(items.get(position).getOosReasonCode(), ware.getOrderId(),
                            new OptionPickerDialog.OnOptionSelectedListener() {
                                @Override
                                public void onOptionSelected(String optionKey, String optionLabel) {
                                    // Choosing a reason marks the ware with status 1 and stores
                                    // the option key as code and the label as description, then
                                    // calls addBatchData and notifies the listener. Dismissing the
                                    // dialog changes nothing.
                                    items.get(position).setWareStatus(1);
                                    items.get(position).setOosReasonCode(optionKey);
                                    items.get(position).setOosReasonDesc(optionLabel);
                                    addBatchData(position);
                                    if (listener != null) {
                                        listener.onWareUpdated(position);
                                    }
                                }

                                @Override
                                public void onDismissed() {

                                }
                            });
                }
            });

            // 商品缺货按钮处理
            wareHolder.toggleOosArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status can be toggled only while fewer wares are picked than required.
                    // Example: pickWareCount 3 and pickNum 5 allow it; 5 and 5 show the toast
                    // instead.
                    if (ware.getPickWareCount() < ware.getPickNum()) {
                        // A ware already at status 1 is reset to 0 and its reason code and
                        // description are cleared without a dialog; any other status opens the
                        // picker with no preselected reason.
                        if (ware.getWareStatus() == 1) {
                            items.get(position).setWareStatus(0);
                            items.get(position).setOosReasonCode(null);
                            items.get(position).setOosReasonDesc(null);
                            addBatchData(position);
                            if (listener != null) {
                                listener.onWareUpdated(position);
                            }
                        } else {
                            // 设置新的缺货原因
                            requestOosReason(null, ware.getOrderId(),
                                    new OptionPickerDialog.OnOptionSelectedListener() {
                                        @Override
                                        public void onOptionSelected(String optionKey, String optionLabel) {
                                            items.get(position).setWareStatus(1);
                                            items.get(position).setOosReasonCode(optionKey);
                                            items.get(position).setOosReasonDesc(optionLabel);
                                            addBatchData(position);
                                            if (listener != null) {
                                                listener.onWareUpdated(position);
                                            }
                                        }

                                        @Override
                                        public void onDismissed() {

                                        }
                                    });
                        }
                    } else {
                        // Shown when the pick ware count has reached or passed pickNum; no field
                        // of the ware is changed.
                        Toast.makeText(context,
                                context.getResources().getString(R.string.can_not_lack_today),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        } else if (holder instanceof CodeViewHolder) {
            CodeViewHolder codeHolder = (CodeViewHolder) holder;
            // The code container is shown only for loose-sale or fresh wares with a nonzero id;
            // for all other wares the row stays bound but hidden.
            if ((ware.isSanShou() || ware.isFreshStWare() || ware.isFreshCtWare()) && ware.getId() != 0) {
                codeHolder.codeContainer.setVisibility(View.VISIBLE);
            } else {
                codeHolder.codeContainer.setVisibility(View.GONE);
            }

            // Only the first ware code is shown, so a ware with this view type needs a non-empty
            // code list.
            WareCode wareCode = ware.getAttchInfo().getWareCodes().get(0);
            PLUParseResult parseResult = wareCode.getParsedCodeJson();

            // 拣货商品条码
            codeHolder.codeText.setText(wareCode.getWareCode());
            // 条码解析结果可能为空
            if (parseResult != null) {
                // The parsed weight or count goes through parseIntSafe; a result of 0 shows "1",
                // and any other value is put into the kg string.
                int weightOrCount = CommonUtils.parseIntSafe(parseResult.getWeightOrNum());
                if (weightOrCount == 0) {
                    codeHolder.weightText.setText("1");
                } else {
                    codeHolder.weightText.setText(context.getString(R.string.kg, weightOrCount));
                }
            } else {
                codeHolder.weightText.setText("");
            }
            // The click listener is replaced on each bind so it reports this row's position.
            codeHolder.codeClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCodeClick(position);
                    }
                }
            });
        } else if (holder instanceof EaWareViewHolder) {
            // Child rows show data only; apart from the debug long-click listener on the image, no
            // listeners are set here.
            EaWareViewHolder childWareHolder = (EaWareViewHolder) holder;

            // 隐藏标签
            childWareHolder.hiddenLabel.setVisibility(View.GONE);

            // 商品条码
            String itemNum = ware.getItemNum();
            // The same last-four-character highlight as the full ware row.
            SpannableString itemNumSpan = new SpannableString(itemNum);
            itemNumSpan.setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.reddish_text_color)),
                    itemNum.length() >= 4 ? itemNum.length() - 4 : 0, itemNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            childWareHolder.itemNumText.setText(itemNumSpan);

            // 物料号
            childWareHolder.matnrText.setText(ware.getMatnr());

            // 拣货库房
            String wareHouses = WareUtil.joinWareHouseCodes(ware.getPickStorehouseList());
            if (!CommonUtils.isBlank(wareHouses)) {
                childWareHolder.storehouseText.setVisibility(View.VISIBLE);
                childWareHolder.storehouseText.setText(wareHouses);
            } else {
                childWareHolder.storehouseText.setVisibility(View.GONE);
            }

            // 拣货数，拣货商品数量
            String pickNumLabel = context.getString(R.string.pick_num_label, ware.getPickNum());

            // 玻璃瓶交易包装图标
            int storageType = ware.getStorageType();
            if (storageType == 3) {
                childWareHolder.storageTypeIcon.setVisibility(View.VISIBLE);
                childWareHolder.storageTypeIcon.setBackgroundResource(R.drawable.trans_pack_icon);
            } else if (storageType == 2) {
                childWareHolder.storageTypeIcon.setVisibility(View.VISIBLE);
                childWareHolder.storageTypeIcon.setBackgroundResource(R.drawable.glass_bottle_icon);
            } else {
                childWareHolder.storageTypeIcon.setVisibility(View.GONE);
            }

            // The pick count and the pick ware count use the same label format.
            String pickWareCountLabel = context.getString(R.string.pick_num_label, ware.getPickWareCount());

            // The badge shows the ware as having status 1, which is the value the reason picker
            // sets.
            if (ware.getWareStatus() == 1) {
                childWareHolder.oosBadge.setVisibility(View.VISIBLE);
            } else {
                childWareHolder.oosBadge.setVisibility(View.GONE);
            }


            childWareHolder.pickNumText.setText(String.valueOf(pickNumLabel));
            // The strike-through flag is added to the current paint flags, so the required pick
            // count is shown crossed out next to the picked count.
            childWareHolder.pickNumText.getPaint().setFlags(childWareHolder.pickNumText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            childWareHolder.pickWareCountText.setText(String.valueOf(pickWareCountLabel));
            // 商品图片,名称
            childWareHolder.wareImage.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));
            childWareHolder.wareImage.setOnLongClickListener(new DebugLogUtil.ModelLongClickListener(ware));
            // The name is shown both in the image view and in its own text view.
            childWareHolder.wareNameText.setText(ware.getWareName());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 gets the full ware layout, 2 the child ware layout and 3 the scanned code
        // layout.
        switch (viewType) {
            case  1: {
                View view = inflater.inflate(R.layout.item_global_select_change_ware, null);
                return new WareViewHolder(view);
            }
            case 2: {
                View view = inflater.inflate(R.layout.item_pick_ware_sub, null);
                return new EaWareViewHolder(view);
            }
            case 3: {

                View view = inflater.inflate(R.layout.item_pick_ware_code, null);
                return new CodeViewHolder(view);
            }
        }
        // Any other view type returns null.
        return null;
    }

    /**
     * Holds the views of a child ware row; the views are looked up once when the holder is created
     * and then reused on each bind.
     */
    class EaWareViewHolder extends RecyclerViewHolder {
        public TextView hiddenLabel, itemNumText, matnrText, storehouseText, pickNumText, pickWareCountText;
        public TextView wareNameText, oosBadge;
        public ImageTextView wareImage;
        public ImageView storageTypeIcon;
        public EaWareViewHolder(View view) {
            super(view);

            hiddenLabel = (TextView) findView(R.id.hidden_label);
            itemNumText = (TextView) findView(R.id.item_num);
            matnrText = (TextView) findView(R.id.matnr);
            storehouseText = (TextView) findView(R.id.warehouse);
            pickNumText = (TextView) findView(R.id.pick_num);
            pickWareCountText = (TextView) findView(R.id.pick_ware_count);
            wareNameText = (TextView) findView(2131296923);
            wareImage = (ImageTextView) findView(R.id.ware_image);
            storageTypeIcon = (ImageView) findView(R.id.storage_type_icon);
            oosBadge = (TextView) findView(R.id.oos_badge);

            ImageView lineView = (ImageView) findView(R.id.matnr_vertical_line);

            LinearLayout layout = (LinearLayout) findView(R.id.ware_container);
        }
    }

    /**
     * Holds the views of a full ware row, including the count selector and the trunk section with
     * its expandable panel and arrow.
     */
    class WareViewHolder extends RecyclerViewHolder {
        TextView hiddenLabel, itemNumText, matnrText, storehouseText, sortNameText,
                pickNumText, pickPriceText, oosReasonText, codeCountText,
                codeCountTotalText;
        ImageTextView wareImage;
        LinearLayout toggleOosArea, countLayout;
        ImageView statusIcon, storageTypeIcon;
        SelectCountView countSelector;
        View trunkToggle, trunkDivider, expandedPanel, trunkLayout;
        ImageView expandArrow;
        TextView trunkWareNumText, trunkWareNameText, eaItemNumText, trunkMatnrText;

        public WareViewHolder(View view) {
            super(view);

            hiddenLabel = (TextView) findView(R.id.hidden_label);
            itemNumText = (TextView) findView(R.id.item_num);
            matnrText = (TextView) findView(R.id.matnr);
            storehouseText = (TextView) findView(R.id.warehouse);
            sortNameText = (TextView) findView(2131296923);
            pickNumText = (TextView) findView(R.id.pick_num);
            pickPriceText = (TextView) findView(R.id.pick_price);
            oosReasonText = (TextView) findView(R.id.out_of_stock_reason);
            toggleOosArea = (LinearLayout) findView(R.id.toggle_out_of_stock_area);
            codeCountText = (TextView) findView(R.id.code_count);
            countLayout = (LinearLayout) findView(R.id.code_count_area);
            codeCountTotalText = (TextView) findView(R.id.code_count_total);
            wareImage = (ImageTextView) findView(R.id.ware_image);
            statusIcon = (ImageView) findView(R.id.ware_status_icon);
            storageTypeIcon = (ImageView) findView(R.id.storage_type_icon);
            countSelector = (SelectCountView) findView(R.id.count_selector);
            trunkDivider = findView(R.id.trunk_divider);
            trunkLayout = findView(R.id.trunk_layout);
            trunkToggle = findView(R.id.trunk_toggle);
            trunkWareNumText = (TextView) findView(R.id.ea_ware_num);
            trunkWareNameText = (TextView) findView(R.id.ea_ware_name);
            eaItemNumText = (TextView) findView(R.id.ea_item_num);
            trunkMatnrText = (TextView) findView(R.id.ea_matnr);
            expandedPanel = findView(R.id.ea_panel);

            ImageView lineView = (ImageView) findView(R.id.matnr_vertical_line);

            expandArrow = (ImageView) findView(R.id.toggle_trunk_icon);

            RelativeLayout wareContainer = (RelativeLayout) findView(2131296919);
            ImageView iconView = (ImageView) findView(2131296420);
            ImageView extraIconView = (ImageView) findView(2131296920);
            TextView oosBadge = (TextView) findView(R.id.oos_badge);
        }
    }

    /**
     * Holds the views of a scanned code row: the container that is shown or hidden, the code and
     * weight texts, and the click area.
     */
    class CodeViewHolder extends RecyclerViewHolder {

        private LinearLayout codeContainer;
        private TextView codeText, weightText;
        private ImageView codeClickArea;
        public CodeViewHolder(View view) {
            super(view);

            codeContainer = (LinearLayout) findView(R.id.code_container);
            codeText = (TextView) findView(R.id.ware_code);
            weightText = (TextView) findView(R.id.ware_weight);
            codeClickArea = (ImageView) findView(R.id.click_area_for_select);
        }
    }

    /**
     * Callbacks from the rows to the screen that owns the list. Each one is optional at call time
     * because the adapter checks for a null listener.
     */
    public interface OnItemActionListener {

        /**
         * Forwarded from the count selector with the step and position that the selector passes
         * in.
         */
        void onCountStart(int step, int pos);

        /**
         * Called when the click area of a code row is tapped.
         */
        void onCodeClick(int position);

        /**
         * Called after a ware's out-of-stock status or reason has changed in items and
         * addBatchData has run.
         */
        void onWareUpdated(int position);
    }


    /*拣货数控件点击开始回调*/
    class ClickStartCallback implements SelectCountView.OnStepClickCallBack {
        /**
         * The adapter position at the time of the bind; it is used only for logging.
         */
        private int position;

        public ClickStartCallback(int position) {
            this.position = position;
        }

        @Override
        public void onCountStep(int step, int pos) {
            // Logs the captured position but passes on the step and pos received from the
            // selector, so listeners get the selector's values.
            LogUtil.d("GlobalSelectScanChangeWareAdapter", "onClickStart position: " + position);
            if (listener != null) {
                listener.onCountStart(step, pos);
            }
        }
    }
}
