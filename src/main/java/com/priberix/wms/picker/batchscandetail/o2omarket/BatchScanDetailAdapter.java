/*
 * Feeds an animated expandable list with one header row per order group and one child row per
 * ware, rendering counts, tags, icons and prices from each Ware. Groups arrive through setGroups
 * and the ActionListener through setListener, and both are read directly during binding, so groups
 * must be set before the list asks for counts. Rows are recycled through view holders stored as
 * view tags, and every bind reattaches the click handlers that forward taps to the listener.
 * getRealChildView and bindCountView both end in bindChildDetails, which does most of the per-ware
 * rendering.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.common.WareUtilsKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dialog.WareHouseCodeDialog;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.popup.WareOptionListener;
import com.priberix.wms.picker.popup.WareOptionPopup;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DebugLogUtil;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.AnimateTextView;
import com.priberix.wms.picker.view.AnimatedExpandableListView;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.LineBreakLayout;
import com.priberix.wms.picker.view.SelectCountView;

import java.util.List;

/**
 * 批量复核详情页面的商品列表适配器
 */

public class BatchScanDetailAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Extends WareOptionListener so the same object can also be handed to WareOptionPopup for the
     * per-ware option menu.
     */
    public interface ActionListener extends WareOptionListener {
        void onWareDetailClick(Ware ware);

        void onWareSelect(Ware ware);

        void onWareCountEdit(Ware ware);

        void onWareCountClick(Ware ware);

        void onOrderScanClick(long orderId, String storeName, String shopName, int colorTag);

        void onWareLongPress(Ware ware);

        void onScanChangeAll();

        void onOrderLongPress(long orderId);
    }

    private Context context;
    /**
     * Created on the first arrow tap and reused for all rows after that; it keeps the listener
     * that was set at that moment, so a later setListener call does not reach it.
     */
    private WareOptionPopup popupMenu;
    /**
     * Passed through to O2OMarketWareUtils.isBackStoreVisible and WareUtilsKt.bindWareLocation to
     * vary how child rows are rendered.
     */
    private int mode;
    /**
     * Stored by reference from setGroups and null until then; every count and lookup method reads
     * it without a null check.
     */
    private List<GroupWare> groups;
    private ActionListener listener;
    private LayoutInflater inflater;
    /**
     * Item-number icons, prepared once in the constructor and shared by all rows.
     */
    private Drawable sanShouDrawable;
    private Drawable freshStDrawable;
    private Drawable freshCtDrawable;

    public BatchScanDetailAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        sanShouDrawable = context.getResources().getDrawable(R.drawable.bitao_sanshou);
        freshStDrawable = context.getResources().getDrawable(R.drawable.batch_detail_sign_fresh_st);
        freshCtDrawable = context.getResources().getDrawable(R.drawable.batch_detail_sign_fresh_ct);
        // setCompoundDrawables draws each drawable with its own bounds, so every icon is given its
        // minimum size here; without bounds it would have no area to draw in.
        sanShouDrawable.setBounds(0, 0, sanShouDrawable.getMinimumWidth(), sanShouDrawable.getMinimumHeight());
        freshStDrawable.setBounds(0, 0, freshStDrawable.getMinimumWidth(), freshStDrawable.getMinimumHeight());
        freshCtDrawable.setBounds(0, 0, freshCtDrawable.getMinimumWidth(), freshCtDrawable.getMinimumHeight());
    }

    @Override
    public Ware getChild(int groupPosition, int childPosition) {
        // Indexes straight into the group's ware list, so a position outside either list throws.
        return groups.get(groupPosition).itemWares.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and change whenever the list changes, which is why hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Ware ware = getChild(groupPosition, childPosition);
        // Detail Item
        ChildViewHolder childViewHolder;
        final View itemView;
        // A null convertView means there is no recycled row, so one is inflated and
        // ChildViewHolder attaches itself as the tag; otherwise the holder is read back from that
        // tag.
        if (convertView == null) {
            itemView = createView(R.layout.batch_scan_detail_item, parent);
            childViewHolder = new ChildViewHolder(itemView);
        } else {
            itemView = convertView;
            childViewHolder = (ChildViewHolder) itemView.getTag();
        }
        bindChildDetails(groupPosition, childPosition, childViewHolder, ware);

        // Whether the check icon shows depends on the adapter mode and the ware, as decided by
        // O2OMarketWareUtils.isBackStoreVisible.
        if (O2OMarketWareUtils.isBackStoreVisible(mode, ware)) {
            childViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.checkIcon.setVisibility(View.GONE);
        }
        childViewHolder.expandArrow.setVisibility(View.VISIBLE);
        return itemView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).itemWares.size();
    }

    /**
     * 生成分组view的信息
     */
    public void bindGroupView(final int groupPosition, final boolean isExpanded, GroupViewHolder groupViewHolder, final GroupWare group) {
        // Group state 1 hides the header layout; any other state shows it but makes it
        // non-clickable.
        if (group.groupState == 1) {
            groupViewHolder.groupLayout.setVisibility(View.GONE);
        } else {
            groupViewHolder.groupLayout.setVisibility(View.VISIBLE);
            groupViewHolder.groupLayout.setClickable(false);
        }

        String orderIdStr = String.valueOf(group.orderId);
        // Color tags are zero-based and shown one-based, so colorTag 0 is displayed as 1.
        String text = context.getResources()
                .getString(R.string.batch_scan_order, String.valueOf(group.colorTag + 1), String.valueOf(orderIdStr));
        // String.valueOf of a long is never empty, so only the length test matters. For ids longer
        // than four digits, a space goes before the last four characters of the formatted text:
        // text ending in 123456789 becomes 12345 6789.
        if (!TextUtils.isEmpty(orderIdStr) && orderIdStr.length() > 4) {
            int len = text.length();
            text = text.substring(0, len - 4) + " " + text.substring(len - 4);
        }
        SpannableString ss = new SpannableString(text);
        int colorIdx = group.colorTag;
        groupViewHolder.orderIdView.setBackgroundResource(WareUtil.getWareIconRes(colorIdx));
        // Color index 9 gets the dark text style and colour; every other index gets white. Both
        // the order label and the span over the last four characters follow this rule.
        if (colorIdx == 9) {
            ss.setSpan(new TextAppearanceSpan(context, R.style.wareIdTextStyle), text.length() - 4, text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            groupViewHolder.orderIdView.setTextColor(context.getResources().getColor(R.color.text_dark));
        } else {
            ss.setSpan(new TextAppearanceSpan(context, R.style.wareIdTextStyleWhite), text.length() - 4, text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            groupViewHolder.orderIdView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // With a positive wScanCount the count button appears and the order id is shown as plain
        // text; with none, the styled spannable text is used instead.
        if (group.wScanCount > 0) {
            groupViewHolder.countView.setText(context.getString(R.string.text_order, String.valueOf(group.wScanCount)));
            groupViewHolder.countView.setVisibility(View.VISIBLE);
            groupViewHolder.orderIdView.setText(String.valueOf(group.orderId));
        } else {
            groupViewHolder.countView.setVisibility(View.GONE);
            groupViewHolder.orderIdView.setText(ss);
        }

        // The scan-count button is hidden when groupWareStatus is 0 or when the order loaded from
        // the DAO fails OrderUtils.isOrderValid. This runs a DAO lookup on every header bind.
        if (group.groupWareStatus == 0 || !OrderUtils.isOrderValid(DaoManager.getOrderDao().getOrder(group.orderId))) {
            groupViewHolder.wScanCountView.setVisibility(View.GONE);
        } else {
            groupViewHolder.wScanCountView.setVisibility(View.VISIBLE);
        }

        groupViewHolder.checkIcon.setVisibility(View.GONE);
        // A tap on the count passes the order id, erpStroeId and venderId (the last two as
        // strings) and the color tag.
        groupViewHolder.countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrderScanClick(group.orderId, String.valueOf(group.erpStroeId), String.valueOf(group.venderId), group.colorTag);
            }
        });
        // A plain tap on this button is reported through onOrderLongPress.
        groupViewHolder.wScanCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderLongPress(group.orderId);
                }
            }
        });
        // Long-pressing the order id hands it to DebugLogUtil.OrderLongClickListener.
        groupViewHolder.orderIdView.setOnLongClickListener(new DebugLogUtil.OrderLongClickListener(group.orderId));
    }

    /**
     * Shows the count selector only for st wares, bounded from 0 to the ware's pick number and
     * starting at its current pick count. The rest of the row is then bound through
     * bindChildDefault.
     */
    public void bindCountView(final ChildViewHolder holder, final Ware ware) {

        if (ware.isStWare()) {
            holder.countSelectView.setVisibility(View.VISIBLE);
            holder.countSelectView.setmMinNumber(0);
            holder.countSelectView.setIsCanInput(true);
            holder.countSelectView.setmMaxNumber(ware.getPickNum());
            holder.countSelectView.setInitCountValue(ware.getPickWareCount(), false);
            holder.countSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWareCountClick(ware);
                    }
                }
            });
            holder.countSelectView.setSelectCountEndCallBack(new SelectCountView.SelectCountEndCallBack() {
                /**
                 * 修改抽检的扫描数量
                 */
                @Override
                public void onCountChanged(int count) {
                    // The pick count follows the selector both ways, but the modified count only
                    // rises. For example, with a modified count of 2, a new value of 5 sets both
                    // to 5; a later value of 1 sets the pick count to 1 and leaves the modified
                    // count at 5.
                    int oldCount = ware.getModifiedWareCount();
                    int newCount = holder.countSelectView.getCurrentNum();
                    ware.setPickWareCount(newCount);
                    if (newCount > oldCount) {
                        ware.setModifiedWareCount(newCount);
                    }
                    if (listener != null) {
                        listener.onWareSelect(ware);
                    }
                }
            });
        } else {
            holder.countSelectView.setVisibility(View.GONE);
        }
        bindChildDefault(holder, ware);
        holder.orderTagView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public GroupWare getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // Group Item
        GroupViewHolder groupViewHolder;
        View itemView;
        GroupWare group = getGroup(groupPosition);
        if (convertView == null) {
            itemView = createView(R.layout.store_list_item, parent);
            groupViewHolder = new GroupViewHolder(itemView);
        } else {
            itemView = convertView;
            groupViewHolder = (GroupViewHolder) itemView.getTag();
        }
        bindGroupView(groupPosition, isExpanded, groupViewHolder, group);
        return itemView;
    }

    /** Indicates whether the child and group IDs are stable across changes to the
     * underlying data. */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Renders one ware into a child row and then reattaches every click and long-press handler,
     * each of which forwards to the listener only when it is set. The two position arguments are
     * never read, which is why bindChildDefault can pass zeros.
     */
    public void bindChildDetails(final int groupPosition, final int childPosition, final ChildViewHolder holder,
                                  final Ware ware) {
        // The tag, exception and status views start visible; later steps hide them case by case.
        holder.orderTagView.setVisibility(View.VISIBLE);
        holder.exceptionView.setVisibility(View.VISIBLE);
        holder.wareStatusView.setVisibility(View.VISIBLE);
        int scanChangeState = ware.getScanChangeState();
        // State 3 shows the order tag, order id and select icon; state 2 hides all three; state 1
        // shows the tag and id without the select icon. Each state also sets its own background.
        if (scanChangeState == 3) {
            holder.rootLayout.setBackgroundResource(2131099688);
            holder.orderTagView.setVisibility(View.VISIBLE);
            holder.orderIdView.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else if (scanChangeState == 2) {
            holder.rootLayout.setBackgroundResource(2131099728);
            holder.orderTagView.setVisibility(View.GONE);
            holder.orderIdView.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
        } else if (scanChangeState == 1) {
            holder.rootLayout.setBackgroundResource(2131099896);
            holder.orderTagView.setVisibility(View.VISIBLE);
            holder.orderIdView.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.GONE);
        }

        // The exception button is greyed and disabled only for exptionStatus 13 with orderStatus
        // below 32. Without attach info it is shown in the normal colour and enabled.
        if (ware.getAttchInfo() != null) {
            int exptionStatus = ware.getAttchInfo().getExptionStatus();
            int orderStatus = ware.getAttchInfo().getOrderStatus();
            if (13 == exptionStatus && orderStatus < 32) {// 有异常并且订单未完成
                holder.exceptionView.setTextColor(context.getResources().getColor(R.color.textlight));
                holder.exceptionView.setEnabled(false);
            } else {
                holder.exceptionView.setTextColor(context.getResources().getColor(R.color.text_normal));
                holder.exceptionView.setEnabled(true);
            }
        } else {
            holder.exceptionView.setTextColor(context.getResources().getColor(R.color.text_normal));
            holder.exceptionView.setEnabled(true);
        }
        // Fresh st wares show the name with its rate from WareUtil; both branches add the tag
        // icons from WareUtil.getWareTagIcons.
        if (ware.isFreshStWare()) {
            holder.wareNameView.setImageTxt(WareUtil.getWareNameWithRate(ware), WareUtil.getWareTagIcons(ware));
        } else {
            holder.wareNameView.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));
        }

        holder.wareNameView.setOnLongClickListener(new DebugLogUtil.ModelLongClickListener(ware));
        holder.orderIdView.setOnLongClickListener(new DebugLogUtil.OrderLongClickListener(ware.getOrderId()));
        String orderId = String.valueOf(ware.getOrderId());
        // The order tag follows the same scheme as the group header: a one-based number from the
        // zero-based tag, dark text on index 9 and white otherwise. Without attach info, the tag
        // and id text are not set here.
        if (ware.getAttchInfo() != null) {
            String text = context.getResources().getString(2131690002,
                    String.valueOf(ware.getAttchInfo().getOrderColorTag() + 1));
            int colorIdx = ware.getAttchInfo().getOrderColorTag();
            holder.orderTagView.setBackgroundResource(WareUtil.getWareIconRes(colorIdx));
            if (colorIdx == 9) {
                holder.orderTagView.setTextColor(context.getResources().getColor(R.color.text_dark));
            } else {
                holder.orderTagView.setTextColor(context.getResources().getColor(R.color.white));
            }
            holder.orderTagView.setText(text);
            holder.orderIdView.setText(orderId);
        }
        if (ware.getWareStatus() == 1) {
            holder.wareStatusView.setVisibility(View.VISIBLE);
        } else {
            holder.wareStatusView.setVisibility(View.GONE);
        }

        holder.exceptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first: with no connection a toast is shown and the
                // listener is not called.
                if (!NetworkUtil.isNetworkConnected()) {
                    Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onWareDetailClick(ware);
                }
            }
        });
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWareCountEdit(ware);
                }
            }
        });
        holder.expandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One popup serves all rows; show receives the ware of the row whose arrow was
                // tapped.
                if (popupMenu == null) {
                    popupMenu = new WareOptionPopup(context, listener);
                }
                popupMenu.show(v, ware);
            }
        });

        String sortName = ware.getSortName();
        if (!CommonUtils.isBlank(sortName)) {
            holder.sortNameView.setVisibility(View.VISIBLE);
            holder.sortNameView.setText(sortName);
        } else {
            holder.sortNameView.setVisibility(View.GONE);
        }

        // A null item number becomes empty text. The last four characters are coloured orange, or
        // the whole string if it is shorter: ABC12345 highlights 2345, 12 highlights both digits,
        // and empty text gives a zero-length span.
        String itemNumText = ware.getItemNum() == null ? "" : ware.getItemNum();
        SpannableString ss2 = new SpannableString(itemNumText);
        int index = 0;
        if (itemNumText.length() >= 4) {
            index = itemNumText.length() - 4;
        }
        ss2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), index,
                itemNumText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.itemNumView.setText(ss2);
        holder.matnrView.setText(ware.getMatnr());

        if (!CommonUtils.isBlank(ware.getWarehouseIcon())) {
            holder.warehouseIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(holder.warehouseIcon, ware.getWarehouseIcon());
        } else {
            holder.warehouseIcon.setVisibility(View.GONE);
        }
        int pickNum = (ware.getPickNum());// 订单要求数量

        int modifiedWareCount = ware.getModifiedWareCount();
        holder.pickNumView.setText(String.valueOf(pickNum));

        String price = CommonUtils.formatCents(ware.getWarePrice());
        LogUtil.debug("BatchScanDetailAdapter", "warePrice:>>>> " + price);
        // A blank formatted price falls back to 0 in the price template.
        if (!CommonUtils.isBlank(price)) {
            holder.priceView.setText(context.getString(R.string.price, price));
        } else {
            holder.priceView.setText(context.getString(R.string.price, "0"));
        }

        // The first matching ware kind picks the item-number icon: isSanShou takes precedence,
        // isStWare clears the icon, then fresh st and fresh ct follow.
        if (ware.isSanShou()) {
            holder.itemNumView.setCompoundDrawables(sanShouDrawable, null, null, null);
        } else if (ware.isStWare()) {
            holder.itemNumView.setCompoundDrawables(null, null, null, null);
        } else if (ware.isFreshStWare()) {
            holder.itemNumView.setCompoundDrawables(freshStDrawable, null, null, null);
        } else if (ware.isFreshCtWare()) {
            holder.itemNumView.setCompoundDrawables(freshCtDrawable, null, null, null);
        }

        // Storage types 3 and 2 each get their own icon; any other type hides it.
        int storageType = ware.getStorageType();
        if (storageType == 3) {
            holder.storageTypeIcon.setVisibility(View.VISIBLE);
            holder.storageTypeIcon.setBackgroundResource(R.drawable.common_depot_icon);

        } else if (storageType == 2) {
            holder.storageTypeIcon.setVisibility(View.VISIBLE);

            holder.storageTypeIcon.setBackgroundResource(R.drawable.common_cool_warehouse);
        } else {
            holder.storageTypeIcon.setVisibility(View.GONE);
        }
        holder.highguestIcon.setVisibility(CommonUtils.isBlank(ware.getHighguestType()) ? View.GONE : View.VISIBLE);

        // Labels show only for st wares with at least one sell-package text; tapping their
        // container calls onScanChangeAll.
        if (ware.isStWare()) {
            List<String> sellPackageTexts = WareUtil.getSellPackageTexts(ware);
            if (CommonUtils.isListNotEmpty(sellPackageTexts)) {
                holder.labelContainer.setVisibility(View.VISIBLE);
                holder.labelLayout.setLables(sellPackageTexts, false, false);
            } else {
                holder.labelContainer.setVisibility(View.GONE);
            }
        } else {
            holder.labelContainer.setVisibility(View.GONE);
        }

        // For isSanShou wares the count comes from the ware code count in attach info; for other
        // wares it comes from the pick count.
        boolean sanShouOrBatchWare = ware.isSanShou();
        int wareCount;
        if (sanShouOrBatchWare) {
            wareCount = (ware.getAttchInfo().getWareCodecount());
        } else {
            wareCount = ware.getPickWareCount();
        }
        // The count area turns INVISIBLE, keeping its space, only when the count is 0 and the
        // modified count equals the pick number. With pickNum 3 and modified 3, a count of 0 hides
        // it and a count of 1 shows it. isSanShou wares then show the modified count beside the
        // code count; other wares show the same count in both views.
        if (wareCount == 0 && modifiedWareCount == pickNum) {
            holder.countLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.countLayout.setVisibility(View.VISIBLE);
            if (sanShouOrBatchWare) {
                holder.modifiedCountView.setText(String.valueOf(modifiedWareCount));
            } else {
                holder.modifiedCountView.setText(String.valueOf(wareCount));
            }
            holder.wareCodeCountView.setText(String.valueOf(wareCount));
        }

        // The location dialog needs a BaseActivity and attach info. Otherwise a tap does nothing.
        WareUtilsKt.bindWareLocation(holder.locationView, ware, mode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BaseActivity && ware.getAttchInfo() != null) {
                    new WareHouseCodeDialog((BaseActivity) context, ware.getPickStorehouseList(), ware.getAttchInfo().getErpStoreId()).show();
                }
            }
        });
        // Returning true consumes the long press, so no click is fired after it.
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onWareLongPress(ware);
                }
                return true;
            }
        });
        holder.labelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onScanChangeAll();
                }
            }
        });
    }

    /**
     * Binds with zero positions, which bindChildDetails does not read.
     */
    public void bindChildDefault(final ChildViewHolder holder, final Ware ware) {
        bindChildDetails(0, 0, holder, ware);
    }

    public View createView(int viewId, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the list adds the
        // view itself.
        return inflater.inflate(viewId, parent, false);
    }

    /**
     * Handlers read this field at tap time, so rows bound earlier pick up the new listener on
     * their next tap; the popup is the exception, as noted on its field.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the list; the caller refreshes it after replacing the groups.
     */
    public void setGroups(List<GroupWare> groups) {
        this.groups = groups;
    }

    public void setOrderTagVisible(ChildViewHolder childViewHolder, boolean isVisible) {
        childViewHolder.orderTagView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getRealChildTypeCount() {
        // There is a single child layout, so only one view type is recycled.
        return 1;
    }

    public ChildViewHolder createChildViewHolder(int viewId) {
        return new ChildViewHolder(createView(viewId, null));
    }

    /**
     * Sets itself as the row's tag, which is how getGroupView and getRealChildView find the holder
     * again for a recycled convertView.
     */
    public static abstract class BaseViewHolder {
        public View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }

    /**
     * Caches the header views, looked up once per inflated header.
     */
    public static class GroupViewHolder extends BaseViewHolder {
        TextView orderIdView;
        TextView wScanCountView;
        TextView countView;
        // 复核按钮
        ImageView checkIcon;
        RelativeLayout groupLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            orderIdView = DeviceUtil.findChildView(itemView, R.id.order_id);
            wScanCountView = DeviceUtil.findChildView(itemView, R.id.w_scan_count);
            countView = DeviceUtil.findChildView(itemView, R.id.store_count);
            checkIcon = DeviceUtil.findChildView(itemView, R.id.check_icon);
            LinearLayout orderIconLayout = DeviceUtil.findChildView(itemView, R.id.icon_layout);
            LinearLayout orderInfoLayout = DeviceUtil.findChildView(itemView, R.id.order_info);
            groupLayout = DeviceUtil.findChildView(itemView, R.id.group_layout);
        }
    }

    /**
     * Caches every child-row view, looked up once per inflated item. The fields are public so that
     * methods such as setOrderTagVisible can reach them.
     */
    public static class ChildViewHolder extends BaseViewHolder {
        public View expandArrow;
        public LinearLayout labelContainer;
        public ImageView selectIcon;
        public TextView checkIcon;
        public ImageTextView wareNameView;
        // 商品排序号
        public TextView sortNameView;
        public TextView itemNumView;
        // matnr
        public TextView matnrView;
        //标示商品的保存方式
        public ImageView storageTypeIcon;
        public ImageView highguestIcon;
        public TextView orderTagView;
        public TextView orderIdView;
        public ImageView warehouseIcon;
        public TextView pickNumView;
        public SelectCountView countSelectView;
        public LineBreakLayout labelLayout;
        public AnimateTextView modifiedCountView;
        public LinearLayout rootLayout;
        // 仓库号
        public TextView locationView;
        public AnimateTextView wareCodeCountView;
        public TextView wareStatusView;
        public TextView priceView;
        public LinearLayout countLayout;
        public TextView exceptionView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            orderTagView = DeviceUtil.findChildView(itemView, R.id.order_tag);
            orderIdView = DeviceUtil.findChildView(itemView, 2131297466);
            wareNameView = DeviceUtil.findChildView(itemView, R.id.ware_name);
            sortNameView = DeviceUtil.findChildView(itemView, R.id.sort_name);
            itemNumView = DeviceUtil.findChildView(itemView, R.id.item_num);
            matnrView = DeviceUtil.findChildView(itemView, R.id.matnr);
            storageTypeIcon = DeviceUtil.findChildView(itemView, R.id.pic_storage_type);
            highguestIcon = DeviceUtil.findChildView(itemView, R.id.highguest_icon);
            warehouseIcon = DeviceUtil.findChildView(itemView, R.id.pic_warehouse_icon);
            pickNumView = DeviceUtil.findChildView(itemView, R.id.pick_num);
            modifiedCountView = DeviceUtil.findChildView(itemView, R.id.modified_pick_count);
            wareCodeCountView = DeviceUtil.findChildView(itemView, R.id.batch_count);
            priceView = DeviceUtil.findChildView(itemView, R.id.price);
            wareStatusView = DeviceUtil.findChildView(itemView, R.id.ware_status);
            exceptionView = DeviceUtil.findChildView(itemView, R.id.ware_exception);
            checkIcon = DeviceUtil.findChildView(itemView, 2131297002);
            expandArrow = DeviceUtil.findChildView(itemView, R.id.xpand_arraw);
            countLayout = DeviceUtil.findChildView(itemView, R.id.count_layout);
            rootLayout = DeviceUtil.findChildView(itemView, R.id.root_layout);
            countSelectView = DeviceUtil.findChildView(itemView, R.id.count_select_view);
            locationView = DeviceUtil.findChildView(itemView, R.id.location_text);
            labelLayout = DeviceUtil.findChildView(itemView, R.id.label_linebreak);
            LinearLayout labelParentLayout = DeviceUtil.findChildView(itemView, 2131296391);
            labelContainer = DeviceUtil.findChildView(itemView, R.id.label_container);
            selectIcon = DeviceUtil.findChildView(itemView, R.id.select_icon);
        }
    }
}
