/*
 * Feeds an animated expandable list with one group row per order (a GroupWare) and one child row
 * per ware in that group's itemWares. Each row is inflated once and then reused through a view
 * holder stored as the row view's tag. getGroupView and getRealChildView look up the data by
 * position and hand it to bindGroupView and bindChildView. Those methods set visibility, text,
 * colors and click handlers from the ware's scan state, attach info and flags. The trunk pick
 * toggle is handled here; every other action goes to the OnWareActionListener from setListener,
 * which may be null. setGroups must be called before the list asks for counts, because the group
 * list is only assigned here, never created.
 */
package com.priberix.wms.picker.batchscandetail.globalselect;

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
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare;
import com.priberix.wms.picker.batchscandetail.o2omarket.O2OMarketWareUtils;
import com.priberix.wms.picker.common.WareUtilsKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dialog.WareHouseCodeDialog;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.popup.WareOptionListener;
import com.priberix.wms.picker.popup.WareOptionPopup;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DebugLogUtil;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.AnimatedExpandableListView;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.LineBreakLayout;
import com.priberix.wms.picker.view.SelectCountView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Expandable adapter listing order groups and their wares for batch scanning.
 */
public class GlobalSelectBatchScanDetailAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Log tag for the pick-toggle and price log lines written during binding.
     */
    private static final String TAG = "GlobalSelectBatchScanDetailAdapter";

    private Context context;
    private LayoutInflater inflater;
    /**
     * Groups the list shows, assigned by setGroups; positions passed to the getters index straight
     * into this list and each group's itemWares.
     */
    private List<GroupWare> groups;
    /**
     * Receiver of row actions; may be null, so every callback checks it at click time rather than
     * at bind time.
     */
    private OnWareActionListener listener;
    /**
     * Display mode given to O2OMarketWareUtils.isBackStoreVisible and WareUtilsKt.bindWareLocation
     * to decide what a child row shows.
     */
    private int mode;
    /**
     * Options popup, created on the first menu tap and then shared by every child row.
     */
    private WareOptionPopup popupMenu;

    private Drawable defaultIcon;
    private Drawable pendingIcon;
    private Drawable disabledIcon;
    private Drawable freshIcon;

    /**
     * Loads the drawables once so row binding reuses them instead of reading resources per row.
     * freshIcon needs explicit bounds because it is applied with setCompoundDrawables, which draws
     * using the drawable's current bounds. pendingIcon and disabledIcon are applied with
     * setCompoundDrawablesWithIntrinsicBounds, which sets the bounds itself.
     */
    public GlobalSelectBatchScanDetailAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);

        defaultIcon = context.getResources().getDrawable(R.drawable.icon_status);
        defaultIcon.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());
        pendingIcon = context.getResources().getDrawable(R.drawable.icon_status_pick);
        disabledIcon = context.getResources().getDrawable(R.drawable.icon_status_pick_disabled);
        freshIcon = context.getResources().getDrawable(R.drawable.cold_chain_ware);
        freshIcon.setBounds(0, 0, freshIcon.getMinimumWidth(), freshIcon.getMinimumHeight());
    }

    /**
     * The group id is just the position; since hasStableIds returns false, the list does not rely
     * on these ids across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // Reads the list given to setGroups, so that setter has to run before the adapter is
        // attached.
        return groups.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Number of ware rows under a group, taken from the size of its itemWares list.
        return groups.get(groupPosition).itemWares.size();
    }

    @Override
    public GroupWare getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Ware getChild(int groupPosition, int childPosition) {
        // Positions are used as direct indexes, so they must be in range for the current groups
        // and itemWares.
        List<Ware> wareListofOrder = groups.get(groupPosition).itemWares;
        return wareListofOrder.get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks from the list.
        return true;
    }

    /**
     * Reuses convertView when given and finds its holder through the tag set by BaseViewHolder. It
     * then binds the shared child content and sets the two views that bindChildView leaves alone:
     * the extra action text and the menu button.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Ware wareItem = getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        // A fresh row is inflated against the parent without being attached. Its holder
        // constructor stores itself as the tag, which the else branch reads back on reuse.
        if (convertView == null) {
            convertView = inflateView(R.layout.global_select_ware_item_layout, parent);
            holder = new ChildViewHolder(convertView);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        bindChildView(groupPosition, childPosition, holder, wareItem);
        // Both branches set visibility because a recycled row keeps whatever the previous ware
        // left; whether the back-store action appears depends on the mode and the ware.
        if (O2OMarketWareUtils.isBackStoreVisible(mode, wareItem)) {
            holder.extraActionText.setVisibility(View.VISIBLE);
        } else {
            holder.extraActionText.setVisibility(View.GONE);
        }
        holder.menuButton.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupWare group = getGroup(groupPosition);
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflateView(R.layout.o2o_group_item, parent);
            holder = new GroupViewHolder(convertView);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        bindGroupView(groupPosition, isExpanded, holder, group);
        return convertView;
    }

    /**
     * Fills one order header. The action layout is hidden when groupState is 1 and otherwise shown
     * but not itself clickable, so only the action text inside it gets a handler. The order label
     * is built from a string resource, then given a styled span over its last four characters. The
     * action text appears only for groups with a nonzero ware status whose stored order has ware
     * codes.
     */
    public void bindGroupView(int groupPosition, boolean isExpanded, GroupViewHolder holder, final GroupWare group) {
        if (group.groupState == 1) {
            holder.groupActionLayout.setVisibility(View.GONE);
        } else {
            holder.groupActionLayout.setVisibility(View.VISIBLE);
            holder.groupActionLayout.setClickable(false);
        }
        String s = String.valueOf(group.orderId);
        // colorTag is zero-based and shown plus one, so colorTag 0 appears as 1 in the label.
        String v = context.getResources().getString(R.string.order_tag, String.valueOf(group.colorTag + 1), String.valueOf(s));

        // separate the last four digits of the order id with a space
        if (!TextUtils.isEmpty(s) && s.length() > 4) {
            // Worked example: for order id 123456789 a label ending in "123456789" becomes
            // "...12345 6789". The span below still covers "6789", because it is measured from the
            // end of the new, one-character-longer string. Ids of four characters or fewer get no
            // space, and the span then covers the label's last four characters.
            v = v.substring(0, v.length() - 4) + " " + v.substring(v.length() - 4);
        }
        SpannableString spanString = new SpannableString(v);
        int colortag = group.colorTag;
        // Background comes from WareUtil.getWareIconRes for the tag. Tag 9 uses white text and the
        // white order-id style; every other tag uses the black pair.
        holder.orderTagText.setBackgroundResource(WareUtil.getWareIconRes(colortag));
        if (colortag == 9) {
            spanString.setSpan(new TextAppearanceSpan(context, R.style.font_white_orderid), v.length() - 4, v.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.orderTagText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            spanString.setSpan(new TextAppearanceSpan(context, R.style.font_black_orderid), v.length() - 4, v.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.orderTagText.setTextColor(context.getResources().getColor(R.color.text_black_color_bold));
        }
        holder.orderTagText.setText(spanString);
        // A long press on the order label hands the order id to
        // DebugLogUtil.OrderLongClickListener.
        holder.orderTagText.setOnLongClickListener(new DebugLogUtil.OrderLongClickListener(group.orderId));

        // The ware count is never shown in this header.
        holder.countText.setVisibility(View.GONE);
        // Because of the short-circuit, the order DAO is queried only when groupWareStatus is
        // nonzero; in that case the lookup runs on every bind of the header.
        if (group.groupWareStatus != 0 && OrderUtils.hasWareCodes(DaoManager.getOrderDao().queryOrder(group.orderId))) {
            holder.actionText.setVisibility(View.VISIBLE);
        } else {
            holder.actionText.setVisibility(View.GONE);
        }

        // The expand indicator is always hidden for these groups.
        holder.expandIcon.setVisibility(View.GONE);
        // A tap forwards the group's order id; the listener is read when tapped, so one set after
        // binding still receives it.
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderClick(group.orderId);
                }
            }
        });
    }

    /**
     * Fills every part of a child row from one ware. Rows are recycled, so most elements are set
     * in both directions to clear what the previous ware left. The handlers registered here
     * capture wareItem and act on the ware last bound to this row. This method is called both by
     * getRealChildView and by bindStateSelectCount.
     */
    public void bindChildView(int groupPosition, int childPosition, ChildViewHolder holder, final Ware wareItem) {
        // Defaults before the scan-state branch; pickedLabel is overridden further down by the
        // ware status.
        holder.orderTagView.setVisibility(View.VISIBLE);
        holder.orderIdText.setVisibility(View.VISIBLE);
        holder.exceptionText.setVisibility(View.VISIBLE);
        holder.pickedLabel.setVisibility(View.VISIBLE);
        // Scan state 3 and 1 keep the order tag and id visible on different backgrounds, while 2
        // hides both. Any other value keeps the defaults above and does not touch the background.
        int scanState = wareItem.getScanChangeState();
        if (scanState == 3) {
            holder.scanStateLayout.setBackgroundResource(R.color.scan_init_bg);
            holder.orderTagView.setVisibility(View.VISIBLE);
            holder.orderIdText.setVisibility(View.VISIBLE);
        } else if (scanState == 2) {
            holder.scanStateLayout.setBackgroundResource(R.color.well_none);
            holder.orderTagView.setVisibility(View.GONE);
            holder.orderIdText.setVisibility(View.GONE);
        } else if (scanState == 1) {
            holder.scanStateLayout.setBackgroundResource(R.color.scan_picking_bg);
            holder.orderTagView.setVisibility(View.VISIBLE);
            holder.orderIdText.setVisibility(View.VISIBLE);
        }

        // With no attach info, the exception text is shown in the normal color and enabled.
        if (wareItem.getAttchInfo() != null) {
            // Exception status 13 with order status below 32 greys out the exception text and
            // disables it, so its click handler below does not fire. Examples: 13 with 31 is
            // disabled, 13 with 32 is enabled, and 12 with any order status is enabled.
            int commlabel = wareItem.getAttchInfo().getExptionStatus();
            int orderStatus = wareItem.getAttchInfo().getOrderStatus();
            if (13 == commlabel && orderStatus < 32) {
                holder.exceptionText.setTextColor(context.getResources().getColor(R.color.text_default_pickstatus_disabled));
                holder.exceptionText.setEnabled(false);
            } else {
                holder.exceptionText.setTextColor(context.getResources().getColor(R.color.text_black_color));
                holder.exceptionText.setEnabled(true);
            }
        } else {
            holder.exceptionText.setTextColor(context.getResources().getColor(R.color.text_black_color));
            holder.exceptionText.setEnabled(true);
        }

        // Sell-package labels appear only for st wares whose label list is non-empty; in every
        // other case the label row is hidden.
        if (wareItem.isStWare()) {
            List<String> list = WareUtil.getSellPackageTexts(wareItem);
            if (CommonUtils.isListNotEmpty(list)) {
                holder.stLabelLayout.setVisibility(View.VISIBLE);
                holder.labelLayout.setLables(list, false, false);
            } else {
                holder.stLabelLayout.setVisibility(View.GONE);
            }
        } else {
            holder.stLabelLayout.setVisibility(View.GONE);
        }

        // Colors the last four characters of the EA item number red. "ABC12345" has length 8, so
        // the start is 4 and "2345" turns red. "12" starts at 0 and is red throughout. A blank
        // number leaves this null, and it is only read in the trunk branch.
        SpannableString eaItemNumStr = null;
        String eaItemNum = wareItem.getEaItemNum();
        if (!CommonUtils.isBlank(eaItemNum)) {
            eaItemNumStr = new SpannableString(eaItemNum);
            int start = (eaItemNum.length() >= 4) ? eaItemNum.length() - 4 : 0;
            eaItemNumStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, eaItemNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Trunk wares show the trunk layouts and a pick button whose look follows scan state.
        // State 3 shows the end hint text with no icon and stays enabled. State 2 shows the
        // disabled icon with no text and turns the button off. Any other state shows the pending
        // icon and paints the whole row with the picking background.
        if (wareItem.isTrunk()) {
            holder.trunkActionLayout.setVisibility(View.VISIBLE);
            holder.pickButton.setVisibility(View.VISIBLE);
            holder.trunkExtraLayout.setVisibility(View.VISIBLE);
            if (scanState == 3) {
                holder.pickButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.pickButton.setText(R.string.pick_end_hint);
                holder.pickButton.setEnabled(true);
                holder.pickButton.setClickable(true);
            } else if (scanState == 2) {
                holder.pickButton.setCompoundDrawablesWithIntrinsicBounds(disabledIcon, null, null, null);
                holder.pickButton.setText("");
                holder.pickButton.setEnabled(false);
                holder.pickButton.setClickable(false);
            } else {
                holder.itemView.setBackgroundResource(R.color.scan_picking_bg);
                holder.pickButton.setCompoundDrawablesWithIntrinsicBounds(pendingIcon, null, null, null);
                holder.pickButton.setText("");
                holder.pickButton.setEnabled(true);
                holder.pickButton.setClickable(true);
            }

            holder.trunkDetailLayout.setVisibility(View.VISIBLE);
            // The EA quantity goes into the cc_quantity string; the EA name and material number
            // are shown as they are.
            holder.eaWareNumText.setText(context.getString(R.string.cc_quantity, "" + wareItem.getEaWareNum()));
            holder.eaWareNameText.setText(wareItem.getEaWareName());
            holder.eaMatnrText.setText(wareItem.getEaMatnr());
            // Visibility of the expanded content is the toggle's only state. The arrow is animated
            // to an absolute angle, 180 when opening and 0 when closing, over 500 ms, so repeated
            // taps stay in step with the content.
            holder.expandToggleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.expandedContent.getVisibility() == View.GONE) {
                        holder.expandedContent.setVisibility(View.VISIBLE);
                        holder.expandArrow.animate().setDuration(500).rotation(180).setInterpolator(new DecelerateInterpolator()).start();
                    } else {
                        holder.expandedContent.setVisibility(View.GONE);
                        holder.expandArrow.animate().setDuration(500).rotation(0).setInterpolator(new DecelerateInterpolator()).start();
                    }
                }
            });
            // When the EA item number is blank, this text is cleared.
            if (eaItemNumStr != null) {
                holder.eaItemNumText.setText(eaItemNumStr);
            } else {
                holder.eaItemNumText.setText("");
            }

            // toggles the ware between picked and not picked
            holder.pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank pick end time means the ware is not finished, so this branch
                    // completes it. Both counts are set to the full pick number (pickNum 5 gives
                    // pickWareCount 5 and modifiedWareCount 5), and the end time becomes the
                    // current epoch milliseconds as text. The ware status is set to 0 and prompt 7
                    // is played.
                    if (CommonUtils.isBlank(wareItem.getPickEndTime())){
                        LogUtil.d(TAG, "更新拣货完成!: " + wareItem.getSkuId());
                        int orderNum = wareItem.getPickNum();
                        wareItem.setPickWareCount(orderNum);
                        wareItem.setModifiedWareCount(orderNum);
                        String pickEndTime = System.currentTimeMillis() + "";
                        wareItem.setPickEndTime(pickEndTime);
                        LogUtil.d(TAG, "更新拣货完成时间!: " + wareItem.getSkuId());

                        wareItem.setWareStatus(0);
                        PlayAudioManager.getInstance(context).playPrompt(7);

                        // A ware code is built and saved only when the warehouse DAO has no record
                        // for this ware. The item number falls back to the material number when
                        // empty, and everything from the first "&" on is dropped, so "123&456" is
                        // parsed as "123". The PLU parse result and its source are stored with the
                        // code.
                        if (DaoManager.getWareHouseDao().findWare(wareItem) == null) {
                            String itemNum = TextUtils.isEmpty(wareItem.getItemNum()) ? wareItem.getMatnr() : wareItem.getItemNum();
                            if (itemNum.contains("&")) itemNum = itemNum.split("&")[0];
                            PLUParseResult parseResult = PreScanManager.getInstance(context).parsePlu(itemNum);
                            WareCode wareCode = new WareCode(wareItem.getOrderId(), wareItem.getSkuId(), wareItem.getId(),
                                    wareItem.getBuyGiftSign(), wareItem.getWareType(), parseResult.getScanPlu(), parseResult, parseResult.getSource());
                            TaskHelper.saveWareCode(wareCode);
                        }
                        // The scan state is recomputed from the updated counts and end time before
                        // saving, so the rebind triggered below takes the right state branch.
                        wareItem.setScanChangeState(OrderScanUtil.getWareState(wareItem));
                        TaskHelper.saveWare(wareItem);
                    } else {
                        // Undo path: clears the end time and the picked count but leaves the
                        // modified count alone. It then recomputes the state, removes the ware's
                        // warehouse record and saves.
                        LogUtil.d(TAG, "取消拣货完成!: " + wareItem.getSkuId());
                        wareItem.setPickEndTime("");
                        wareItem.setPickWareCount(0);
                        LogUtil.d(TAG, "更新拣货完成时间!: " + wareItem.getSkuId());
                        wareItem.setScanChangeState(OrderScanUtil.getWareState(wareItem));
                        DaoManager.getWareHouseDao().removeWare(wareItem);
                        TaskHelper.saveWare(wareItem);
                    }
                    // Every toggle, in either direction, posts an OrderWareDetailEvent of type 17
                    // and notifies the list of the change so that every row rebinds.
                    com.priberix.wms.picker.BusEvent.BaseEvent msg = new OrderWareDetailEvent();
                    msg.eventType = 17;
                    EventBus.getDefault().post(msg);
                    notifyDataSetChanged();
                    // The listener hears of the toggle last, after the event is posted and the
                    // list has been told to rebind.
                    if (listener != null){
                        listener.onPickStateChanged(wareItem);
                    }
                }
            });
        } else {
            // Non-trunk rows hide every trunk part, including the expanded content, so a recycled
            // trunk row does not carry them over.
            holder.trunkDetailLayout.setVisibility(View.GONE);
            holder.expandedContent.setVisibility(View.GONE);
            holder.trunkActionLayout.setVisibility(View.GONE);
            holder.pickButton.setVisibility(View.GONE);
            holder.trunkExtraLayout.setVisibility(View.GONE);
        }

        // Location text and its tap handling are filled by WareUtilsKt.bindWareLocation for the
        // current mode; a tap opens the storehouse code dialog under the conditions below.
        WareUtilsKt.bindWareLocation(holder.stockText, wareItem, mode, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof BaseActivity && wareItem.getAttchInfo() != null){
                   // The storehouse dialog needs a BaseActivity and attach info; otherwise the tap
                   // does nothing.
                   new WareHouseCodeDialog((BaseActivity)context, wareItem.getPickStorehouseList() , wareItem.getAttchInfo().getErpStoreId()).show();
                }
            }
        });
        // The ware name is drawn with the tag icons from WareUtil.getWareTagIcons; long presses on
        // the name and the order id go to the DebugLogUtil listeners.
        holder.wareImageText.setImageTxt(wareItem.getWareName(), WareUtil.getWareTagIcons(wareItem));
        holder.wareImageText.setOnLongClickListener(new DebugLogUtil.ModelLongClickListener(wareItem));
        holder.orderIdText.setOnLongClickListener(new DebugLogUtil.OrderLongClickListener(wareItem.getOrderId()));

        String s = String.valueOf(wareItem.getOrderId());
        // The single-order tag follows the group header's scheme: colorTag plus one as text,
        // WareUtil.getWareIconRes as background, and white text only for tag 9. It is set only
        // when attach info exists.
        if (wareItem.getAttchInfo() != null) {
            int colortag = wareItem.getAttchInfo().getOrderColorTag();
            String v = context.getResources().getString(R.string.order_tag_single, String.valueOf(colortag + 1));
            holder.orderTagView.setBackgroundResource(WareUtil.getWareIconRes(colortag));
            if (colortag == 9) {
                holder.orderTagView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.orderTagView.setTextColor(context.getResources().getColor(R.color.text_black_color_bold));
            }
            holder.orderTagView.setText(v);
        }
        holder.orderIdText.setText(s);
        // Ware status 1 shows the picked label and any other status hides it, overriding the
        // VISIBLE set at the top. The trunk pick toggle sets status 0.
        if (wareItem.getWareStatus() == 1) {
            holder.pickedLabel.setVisibility(View.VISIBLE);
        } else {
            holder.pickedLabel.setVisibility(View.GONE);
        }

        holder.exceptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the tap only shows a short toast; the listener is
                // not called.
                if (!NetworkUtil.isNetworkConnected()) {
                    Toast.makeText(context, context.getString(R.string.net_exception), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) listener.onExceptionClick(wareItem);
            }
        });
        holder.extraActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Whether this action is visible is decided in getRealChildView; here the tap
                    // only forwards the ware.
                    listener.onDetailClick(wareItem);
                }
            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single popup is anchored to the tapped menu view and shown for this row's
                // ware.
                if (popupMenu == null) {
                    popupMenu = new WareOptionPopup(context, listener);
                }
                popupMenu.show(v, wareItem);
            }
        });

        String sortName = wareItem.getSortName();
        // A blank sort name hides its text view instead of leaving an empty line.
        if (!CommonUtils.isBlank(sortName)) {
            holder.sortNameText.setVisibility(View.VISIBLE);
            holder.sortNameText.setText(sortName);
        } else {
            holder.sortNameText.setVisibility(View.GONE);
        }
        String itemNum = wareItem.getItemNum() == null ? "" : wareItem.getItemNum();
        // A null item number is shown as empty text.
        SpannableString itemNumStr = new SpannableString(itemNum);
        // Same red tail as the EA number: "1234567" starts at 3, so "4567" is red. An empty string
        // gives start and end 0, an empty span.
        int start = (itemNum.length() >= 4) ? itemNum.length() - 4 : 0;
        itemNumStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, itemNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.itemNumText.setText(itemNumStr);
        if (wareItem.isFreshCtWare()){
            // setCompoundDrawables uses the bounds set on freshIcon in the constructor; clearing
            // it on the other branch keeps recycled rows from showing it.
            holder.itemNumText.setCompoundDrawables(freshIcon, null, null, null);
        } else {
            holder.itemNumText.setCompoundDrawables(null, null, null, null);
        }
        holder.matnrText.setText(wareItem.getMatnr());
        // The warehouse icon is loaded from its URL through ImageLoader and hidden when there is
        // none.
        if (!CommonUtils.isBlank(wareItem.getWarehouseIcon())) {
            holder.warehouseIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(holder.warehouseIcon, wareItem.getWarehouseIcon());
        } else {
            holder.warehouseIcon.setVisibility(View.GONE);
        }
        int storageType = wareItem.getStorageType();
        // Storage types 3 and 2 each get their own left badge; any other type hides the badge.
        if (storageType == 3) {
            holder.storageTypeIcon.setVisibility(View.VISIBLE);
            holder.storageTypeIcon.setBackgroundResource(R.drawable.sopt_left);
        } else if (storageType == 2) {
            holder.storageTypeIcon.setVisibility(View.VISIBLE);
            holder.storageTypeIcon.setBackgroundResource(R.drawable.jiagou_left);
        } else {
            holder.storageTypeIcon.setVisibility(View.GONE);
        }
        // The high-guest mark shows whenever a high-guest type is present.
        if (CommonUtils.isBlank(wareItem.getHighguestType())) {
            holder.highGuestIcon.setVisibility(View.GONE);
        } else {
            holder.highGuestIcon.setVisibility(View.VISIBLE);
        }
        int pickNumber = wareItem.getPickNum();
        int modifiedNumber = wareItem.getModifiedWareCount();
        holder.pickNumText.setText(String.valueOf(pickNumber));
        // The price is formatted from the ware's cents value by CommonUtils.formatCents and logged
        // on every bind; a blank result is shown as "0".
        String priceText = CommonUtils.formatCents(wareItem.getWarePrice());
        LogUtil.i(TAG, "warePrice:>>>> " + priceText);
        if (!CommonUtils.isBlank(priceText)) {
            holder.priceText.setText(context.getString(R.string.rmb_price, priceText));
        } else {
            holder.priceText.setText(context.getString(R.string.rmb_price, "0"));
        }

        int count = wareItem.getPickWareCount();
        // The picked-count badge turns INVISIBLE, keeping its space, only when nothing is picked
        // and the modified count still equals the pick number. With pickNum 5, modified 5 and
        // count 0 it is hidden. With modified 3 and count 0 it shows 0, and a count of 2 shows 2
        // in both the top and bottom text.
        if (count == 0 && modifiedNumber == pickNumber) {
            holder.pickCountLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.pickCountLayout.setVisibility(View.VISIBLE);
            holder.pickCountTop.setText(String.valueOf(count));
            holder.pickCountBottom.setText(String.valueOf(count));
        }

        holder.scanStateLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) listener.onStatusLongClick(wareItem);
                // Returning true consumes the long press even when no listener is set, so no
                // normal click follows it.
                return true;
            }
        });

        holder.stLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This action carries no ware; the listener gets only the event.
                if (listener != null)
                    listener.onStorehouseClick();
            }
        });

        // The hidden layout is always collapsed in this adapter.
        holder.hiddenView.setVisibility(View.GONE);
    }

    /**
     * Binds a ware row that has a count editor. For st wares the editor accepts 0 up to the pick
     * number and starts at the current picked count; other wares hide it. The rest of the row is
     * then bound by bindChildView, with positions 0, 0.
     */
    public void bindStateSelectCount(final ChildViewHolder holder, final Ware wareItem) {
        if (wareItem.isStWare()) {
            holder.selectCountView.setVisibility(View.VISIBLE);
            holder.selectCountView.setmMinNumber(0);
            holder.selectCountView.setIsCanInput(true);
            holder.selectCountView.setmMaxNumber(wareItem.getPickNum());
            holder.selectCountView.setInitCountValue(wareItem.getPickWareCount(), false);
            holder.selectCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onCountClick(wareItem);
                    }
                }
            });
            holder.selectCountView.setSelectCountEndCallBack(new SelectCountView.SelectCountEndCallBack() {
                @Override
                public void onCountChanged(int pickNum) {
                    // A change writes the editor's current value as the picked count and only ever
                    // raises the modified count. With modified 3, setting 5 makes both 5; setting
                    // 2 gives picked 2 and leaves modified at 3.
                    int modifyNum = wareItem.getModifiedWareCount();
                    int count = holder.selectCountView.getCurrentNum();
                    wareItem.setPickWareCount(count);
                    if (count > modifyNum){
                        wareItem.setModifiedWareCount(count);
                    }
                    if (listener != null)
                        listener.onPickCountChanged(wareItem);
                }
            });
        } else {
            holder.selectCountView.setVisibility(View.GONE);
        }
        bindChildView(0, 0, holder, wareItem);
    }

    /**
     * Builds a child row with no parent, so the root layout params of the inflated file are not
     * resolved against a container; this is for rows bound outside the list through
     * bindStateSelectCount.
     */
    public ChildViewHolder createChildHolder(int layout) {
        View itemView = inflateView(layout, null);
        ChildViewHolder childViewHolder = new ChildViewHolder(itemView);
        return childViewHolder;
    }

    /**
     * attachToRoot is false because the list adds the returned rows itself; a parent, when given,
     * only supplies layout params.
     */
    public View inflateView(int layout, ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    public void setListener(OnWareActionListener l) {
        // Replaces the action receiver; handlers read this field at click time, so rows already
        // bound pick up the new one.
        this.listener = l;
    }

    public void setGroups(List<GroupWare> groups) {
        // Only assigns the list; the caller refreshes the view, for example with
        // notifyDataSetChanged.
        this.groups = groups;
    }

    /**
     * Shows or hides just the order tag; a later bindChildView sets it again from the scan state.
     */
    public void setLabelVisible(ChildViewHolder holder, boolean visible) {
        holder.orderTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Base for both holders: the constructor stores the holder as the row view's tag, which is how
     * convertView reuse finds it again.
     */
    public abstract static class BaseViewHolder {
        public View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }

    /**
     * Views of one ware row, looked up once by id so that binding does no view searches. The trunk
     * fields hold the EA detail panel and the pick button; stLabelLayout and labelLayout hold the
     * sell-package labels.
     */
    public static class ChildViewHolder extends BaseViewHolder {
        public TextView orderTagView;
        public TextView orderIdText;
        public TextView sortNameText;
        public TextView itemNumText;
        public TextView matnrText;
        public TextView pickNumText;
        public ImageView highGuestIcon;
        public TextView pickCountTop;
        public TextView pickCountBottom;
        public TextView pickedLabel;
        public TextView priceText;
        public ImageView warehouseIcon;
        public ImageView storageTypeIcon;
        public TextView exceptionText;
        public TextView extraActionText;
        public LinearLayout pickCountLayout;
        public TextView stockText;
        public ImageTextView wareImageText;
        public SelectCountView selectCountView;
        public LinearLayout scanStateLayout;
        public View menuButton;

        public View trunkDetailLayout;
        public View expandToggleLayout;
        public ImageView expandArrow;
        public View expandedContent;
        public TextView eaWareNumText;
        public TextView eaWareNameText;
        public TextView eaItemNumText;
        public TextView eaMatnrText;

        public View trunkActionLayout;
        public TextView pickButton;
        public View trunkExtraLayout;
        public LineBreakLayout labelLayout;
        public LinearLayout stLabelLayout;

        public View hiddenView;

        /**
         * Each view is found by id under the row through DeviceUtil.findChildView and cast to the
         * type the binding code uses.
         */
        public ChildViewHolder(View view) {
            super(view);
            itemView = view;
            this.orderTagView = (TextView) DeviceUtil.findChildView(view, R.id.order_id);
            this.orderIdText = (TextView) DeviceUtil.findChildView(view, R.id.order_number);
            this.wareImageText = (ImageTextView) DeviceUtil.findChildView(view, R.id.ware_tag);
            this.stockText = (TextView) DeviceUtil.findChildView(view, R.id.item_location);
            this.sortNameText = (TextView) DeviceUtil.findChildView(view, R.id.sort_name);
            this.itemNumText = (TextView) DeviceUtil.findChildView(view, R.id.item_id);
            this.matnrText = (TextView) DeviceUtil.findChildView(view, R.id.item_barcode);
            this.storageTypeIcon = (ImageView) DeviceUtil.findChildView(view, R.id.storage_type);
            this.highGuestIcon = (ImageView) DeviceUtil.findChildView(view, R.id.high_guest_mark);
            this.warehouseIcon = (ImageView) DeviceUtil.findChildView(view, R.id.warehouse_icon);
            this.pickNumText = (TextView) DeviceUtil.findChildView(view, R.id.pick_number);
            this.pickCountTop = (TextView) DeviceUtil.findChildView(view, R.id.picked_amount_top);
            this.pickCountBottom = (TextView) DeviceUtil.findChildView(view, R.id.picked_amount_bottom);
            this.priceText = (TextView) DeviceUtil.findChildView(view, R.id.price);
            this.pickedLabel = (TextView) DeviceUtil.findChildView(view, R.id.exception_label);
            this.exceptionText =  (TextView) DeviceUtil.findChildView(view, R.id.common_exception);
            this.extraActionText = (TextView) DeviceUtil.findChildView(view, R.id.extra_action);
            this.menuButton = DeviceUtil.findChildView(view, R.id.menu);
            this.pickCountLayout = (LinearLayout) DeviceUtil.findChildView(view, R.id.picked_amount_layout);
            this.scanStateLayout = (LinearLayout) DeviceUtil.findChildView(view, R.id.scan_state_layout);
            this.selectCountView = (SelectCountView) DeviceUtil.findChildView(view, R.id.scanner_scan_countView);

            this.trunkDetailLayout = DeviceUtil.findChildView(view, R.id.trunk_detail_layout);
            this.expandToggleLayout = DeviceUtil.findChildView(view, R.id.expand_toggle_layout);
            this.expandArrow = (ImageView) DeviceUtil.findChildView(view, R.id.expand_arrow);
            this.expandedContent = DeviceUtil.findChildView(view, R.id.expanded_content);
            this.eaWareNumText = (TextView) DeviceUtil.findChildView(view, R.id.ea_ware_num);
            this.eaWareNameText = (TextView) DeviceUtil.findChildView(view, R.id.ea_ware_name);
            this.eaItemNumText = (TextView) DeviceUtil.findChildView(view, R.id.ea_item_num);
            this.eaMatnrText = (TextView) DeviceUtil.findChildView(view, R.id.ea_matnr);

            this.trunkActionLayout = DeviceUtil.findChildView(view, R.id.trunk_action_layout);
            this.pickButton = (TextView) DeviceUtil.findChildView(view, R.id.pick_button);
            this.trunkExtraLayout = DeviceUtil.findChildView(view, R.id.trunk_extra_layout);
            this.labelLayout = (LineBreakLayout) DeviceUtil.findChildView(view, R.id.label_layout);
            LinearLayout stLabelContainer = (LinearLayout) DeviceUtil.findChildView(view, R.id.st_label_container);
            this.stLabelLayout = (LinearLayout) DeviceUtil.findChildView(view, R.id.at_line_layout);

            this.hiddenView = DeviceUtil.findChildView(view, R.id.hidden_layout);
        }
    }

    /**
     * Views of an order header; its fields are package-private and read by bindGroupView.
     */
    public static class GroupViewHolder extends BaseViewHolder {
        TextView orderTagText;
        ImageView expandIcon;
        TextView countText;
        TextView actionText;
        RelativeLayout groupActionLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.orderTagText = (TextView) DeviceUtil.findChildView(itemView, R.id.group_tag);
            this.actionText = (TextView) DeviceUtil.findChildView(itemView, R.id.group_action);
            this.countText = (TextView) DeviceUtil.findChildView(itemView, R.id.group_ware_num);
            this.expandIcon = (ImageView) DeviceUtil.findChildView(itemView, R.id.expand_icon);
            LinearLayout expandToggleLayout = (LinearLayout) DeviceUtil.findChildView(itemView, R.id.group_toggle_layout);
            LinearLayout regionLayout = (LinearLayout) DeviceUtil.findChildView(itemView, R.id.region_layout);
            this.groupActionLayout = (RelativeLayout) DeviceUtil.findChildView(itemView, R.id.group_action_layout);
        }
    }

    /**
     * Receives the row actions this adapter does not handle itself. It extends WareOptionListener
     * so the same object can be given to WareOptionPopup for menu actions.
     */
    public interface OnWareActionListener extends WareOptionListener {

        /**
         * Called with the group's order id when the header action text is tapped.
         */
        void onOrderClick(long orderId);

        /**
         * Called only when the exception text is enabled and a network connection is present.
         */
        void onExceptionClick(Ware ware);

        /**
         * Called when the count editor itself is tapped.
         */
        void onCountClick(Ware ware);

        /**
         * Called after a count change, once the ware's picked and modified counts have been
         * updated.
         */
        void onPickCountChanged(Ware ware);

        /**
         * Called on a long press of the row's scan-state area.
         */
        void onStatusLongClick(Ware ware);

        void onStorehouseClick();

        /**
         * Called when the extra action text is tapped.
         */
        void onDetailClick(Ware ware);

        /**
         * Called after a trunk pick toggle, once the ware has been saved, the event posted and the
         * list refreshed.
         */
        void onPickStateChanged(Ware wareItem);
    }

}
