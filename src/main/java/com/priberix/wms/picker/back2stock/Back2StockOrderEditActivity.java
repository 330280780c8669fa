/*
 * Shows the SKUs of a return-to-stock order as an editable list in which rows can be checked,
 * deleted in bulk and have their return count lowered. No data is loaded here: initViews takes the
 * static list Back2StockOrderActivity.refundSkuList and edits it in place, so deletions and count
 * changes stay in that list after this screen closes. The finish button, the back key and a
 * confirmed delete each post a BaseEvent with code 11 on the default EventBus. The select-all box
 * and the per-row boxes are kept in step through updateSelectAll and setAllChecked.
 */
package com.priberix.wms.picker.back2stock;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.util.ClickUtils;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.RefreshLayout;
import com.twotoasters.jazzylistview.JazzyListView;
import de.greenrobot.event.EventBus;

import java.util.List;

public class Back2StockOrderEditActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    private RefreshLayout refreshLayout;
    private JazzyListView listView;
    private SkuAdapter adapter;

    private CheckBox selectAllBox;
    private RelativeLayout deleteLayout;

    private TextView titleText;
    private TextView finishButton;

    /**
     * This is the same list object as Back2StockOrderActivity.refundSkuList, and it is also handed
     * to the adapter, so removing an item here shrinks the shared static list too.
     */
    private List<SkuInfo> skuList;

    private String orderNo;
    /**
     * Holds Back2StockOrderActivity.applyId. A value of zero selects the order-number title
     * instead of the goods title.
     */
    private long goodsCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_back_stock_order_edit_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        deleteLayout = (RelativeLayout) findViewById(R.id.relBottomDelete);
        deleteLayout.setOnClickListener(this);

        selectAllBox = (CheckBox) findViewById(R.id.check_box_select_all);
        selectAllBox.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.letf_title_txt);
        finishButton = (TextView) findViewById(R.id.tvFinish);

        refreshLayout = (RefreshLayout) findViewById(R.id.order_fresh_layout);
        // Both indicators start cleared, and onRefresh only stops the spinner again because this
        // screen has nothing to reload.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        listView = (JazzyListView) findViewById(R.id.order_listview);
        adapter = new SkuAdapter(this);
        listView.setAdapter(adapter);

        goodsCount = Back2StockOrderActivity.applyId;
        orderNo = BackStockEmptyFragment.lastCode;

        // For example, applyId 0 shows tv_back_stock_order filled with orderNo, while any other
        // value, such as 42, shows tv_back_stock_good filled with 42.
        titleText.setText(goodsCount == 0L ? getString(R.string.tv_back_stock_order, orderNo) : getString(R.string.tv_back_stock_good, goodsCount));

        skuList = Back2StockOrderActivity.refundSkuList;

        adapter.setSkus(skuList);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        // Checks are cleared before leaving because the SkuInfo objects stay in the shared list,
        // and a checked flag left set would show up again the next time this screen reads that
        // list.
        setAllChecked(false);

        // Posts the same code-11 event as the finish button and a confirmed delete, then closes
        // the screen.
        BaseEvent baseEvent = new BaseEvent(11);
        EventBus.getDefault().post(baseEvent);
        finish();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        finishButton.setOnClickListener(this);

    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded; the spinner is just stopped so a pull gesture does not leave it
        // running.
        refreshLayout.setRefreshing(false);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.tvFinish:
                setAllChecked(false);
                BaseEvent baseEvent = new BaseEvent(11);
                EventBus.getDefault().post(baseEvent);
                finish();
                break;
            case R.id.check_box_select_all:
                // The adapter is refreshed so every row's check box redraws from the flags that
                // were just set.
                setAllChecked(selectAllBox.isChecked());
                adapter.notifyDataSetChanged();
                break;
            case R.id.relBottomDelete:
                // This is true whenever select-all is ticked; otherwise at least one row must be
                // checked, or only a toast appears.
                if (hasCheckedItems()) {
                    showDeleteDialog();
                } else {
                    showToastByDuration(R.string.select_first, 1);
                }

                ClickUtils.handleClick(v);

                break;
            default:
                break;

        }
    }


    private void showDeleteDialog() {

        // The left button only closes the dialog; the right button runs the deletion.
        final CommonDialog dialog = CommonDialog.newInstanceWithTitleAndColor(R.string.system_tips, R.string.delete_right_now, R.color.red, R.string.dialog_mission_left_title, R.string.sure);
        dialog.show(this);
        dialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                dialog.close();

            }

            @Override
            public void onRightClick() {
                // Removes the checked rows from the shared list, then redraws and posts event 11.
                // If the list ends up empty (for example, all three rows were deleted), the screen
                // closes because there is nothing left to edit.
                deleteChecked();
                adapter.notifyDataSetChanged();

                BaseEvent baseEvent = new BaseEvent(11);
                EventBus.getDefault().post(baseEvent);

                dialog.close();

                if (skuList != null && skuList.size() == 0) {
                    finish();
                }

            }
        });

    }


    /**
     * Renders the shared SkuInfo list. Each row control writes its change back to the SkuInfo
     * object and then calls notifyDataSetChanged, so rows are always redrawn from the model rather
     * than holding their own state.
     */
    class SkuAdapter extends BaseAdapter {

        private List<SkuInfo> skus;
        private Context context;

        public SkuAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list view can be attached before setSkus is
            // called.
            return skus != null && skus.size() > 0 ? skus.size() : 0;
        }

        public void setSkus(List<SkuInfo> skus) {
            this.skus = skus;
        }

        @Override
        public Object getItem(int position) {
            return skus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final SkuInfo sku = skus.get(position);
            SkuViewHolder holder;

            // Inflates a row and looks up its views only once; recycled rows get their holder back
            // from the view tag.
            if (convertView == null) {
                holder = new SkuViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.back_to_stock_order_edit_item, null);
                holder.wareName = (TextView) convertView.findViewById(R.id.tvWareName);
                holder.itemNum = (TextView) convertView.findViewById(R.id.tvItemNum);
                holder.matnr = (TextView) convertView.findViewById(R.id.tvMatnr);
                holder.backNum = (TextView) convertView.findViewById(R.id.tvBackNum);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box_select);
                holder.minusButton = (ImageView) convertView.findViewById(R.id.imgMius);
                holder.minusLine = (TextView) convertView.findViewById(R.id.line_mius);
                holder.plusButton = (ImageView) convertView.findViewById(R.id.imgPlus);
                holder.plusLine = (TextView) convertView.findViewById(R.id.line_plus);

                holder.boxCount = (TextView) convertView.findViewById(R.id.tvAllBoxCount);
                holder.eaGoodName = (TextView) convertView.findViewById(R.id.tvEaGoodNameDes);
                holder.eaBarCode = (TextView) convertView.findViewById(R.id.tvEaBarCodeDes);
                holder.eaMatnr = (TextView) convertView.findViewById(R.id.tvEaMatnDes);
                holder.eaLayout = (RelativeLayout) convertView.findViewById(R.id.relEa);
                holder.arrowButton = (ImageButton) convertView.findViewById(R.id.imgArrow);

                convertView.setTag(holder);
            } else {
                holder = (SkuViewHolder) convertView.getTag();
            }
            final SkuViewHolder finalHolder = holder;


            // Listeners are reattached on every bind because a recycled row may now show a
            // different sku, and each closure captures the sku for this position.
            finalHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = sku.getCount();
                    int eaTag = sku.getEaTag();

                    // The count never goes below 1. Starting from 3, one tap gives 2; a second tap
                    // gives 1, greys the minus button and shows the at-least-one toast; further
                    // taps keep the count at 1 and only grey the button again.
                    if (count > 1) {
                        count--;

                        finalHolder.backNum.setText(count + "");
                        // An eaTag of 2 selects the box-unit text; any other tag uses the plain
                        // count text.
                        finalHolder.backNum.setText(eaTag == 2 ? getString(R.string.x_before_box, count) : getString(R.string.x_before, count));

                        if (count == 1) {
                            finalHolder.minusButton.setImageResource(R.drawable.less_icon_2);
                            finalHolder.minusLine.setBackgroundColor(getResources().getColor(R.color.gray_mmm));
                            showToastByDuration(R.string.at_least_one, 1);
                        }

                    } else {
                        finalHolder.minusButton.setImageResource(R.drawable.less_icon_2);
                        finalHolder.minusLine.setBackgroundColor(getResources().getColor(R.color.gray_mmm));
                    }

                    // The new count is stored on the model and the list is redrawn, which applies
                    // the styling block below again.
                    sku.setCount(count);
                    notifyDataSetChanged();
                }
            });

            // Minus styling is set on every bind, grey at count 1 and blue otherwise, because a
            // recycled row may still carry the styling of another sku.
            if (sku.getCount() == 1) {
                holder.minusButton.setImageResource(R.drawable.less_icon_2);
                holder.minusLine.setBackgroundColor(getResources().getColor(R.color.gray_mmm));
            } else {
                holder.minusButton.setImageResource(R.drawable.less_icon);
                holder.minusLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
            }

            // A row check updates the model, then recomputes the select-all box so that it is
            // ticked only when every row is checked.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sku.setChecked(finalHolder.checkBox.isChecked());
                    notifyDataSetChanged();
                    updateSelectAll();
                }
            });

            holder.wareName.setText(sku.getWareName());
            holder.itemNum.setText(sku.getItemNum());
            holder.matnr.setText(sku.getMatnr());

            holder.checkBox.setChecked(sku.isChecked());

            final int eaTag = sku.getEaTag();

            holder.backNum.setText(eaTag == 2 ? getString(R.string.x_before_box, sku.getCount()) : getString(R.string.x_before, sku.getCount()));
            // The expand arrow appears only on rows with eaTag 2, and its direction follows the
            // stored expanded flag.
            holder.arrowButton.setVisibility(eaTag == 2 ? View.VISIBLE : View.GONE);
            holder.arrowButton.setImageResource(sku.isShowEaDes() ? R.drawable.common_down_arrow : R.drawable.common_up_arrow);

            holder.boxCount.setText(getString(R.string.tv_ea_counts, sku.getSpecNum()));
            holder.eaGoodName.setText(sku.getWareName());

            // The EA detail panel is shown or hidden from the same isShowEaDes flag that sets the
            // arrow.
            holder.eaLayout.setVisibility(sku.isShowEaDes() ? View.VISIBLE : View.GONE);
            // The barcode and material are written only when both reference values are non-empty;
            // otherwise they are cleared.
            if (!(StringUtils.isEmpty(sku.getRefItemNum()) || StringUtils.isEmpty(sku.getRefMatnr()))) {
                // The barcode is passed through highlightTail, so its last four characters appear
                // in red.
                holder.eaBarCode.setText(highlightTail(sku.getRefItemNum()));
                holder.eaMatnr.setText(sku.getRefMatnr());
            } else {
                holder.eaBarCode.setText("");
                holder.eaMatnr.setText("");
            }

            holder.arrowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //通知ADAPTER
                    boolean isShow = !sku.isShowEaDes();
                    sku.setShowEaDes(isShow);
                    notifyDataSetChanged();
                    // After the model is flipped and the arrow icon swapped, the arrow rotates
                    // from 180 or -180 degrees back to 0 around its centre over 500 ms, so it
                    // appears to turn into its new direction.
                    float from = isShow ? 180F : -180F;
                    if (isShow) {
                        finalHolder.arrowButton.setImageResource(R.drawable.common_down_arrow);
                    } else {
                        finalHolder.arrowButton.setImageResource(R.drawable.common_up_arrow);
                    }
                    //旋转动画
                    RotateAnimation animation = new RotateAnimation(from, 0F, finalHolder.arrowButton.getWidth() / 2, finalHolder.arrowButton.getHeight() / 2);
                    animation.setDuration(500L);
                    finalHolder.arrowButton.startAnimation(animation);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the row's child views so getView does not search the layout again for a recycled row.
     */
    static class SkuViewHolder {
        TextView wareName;
        TextView itemNum;
        TextView matnr;
        TextView backNum;
        CheckBox checkBox;
        ImageView minusButton;
        TextView minusLine;
        ImageView plusButton;
        TextView plusLine;

        TextView boxCount;

        TextView eaGoodName;
        TextView eaBarCode;
        TextView eaMatnr;


        ImageButton arrowButton;
        RelativeLayout eaLayout;
    }


    /**
     * Ticks select-all only when every row is checked. For example, 2 checked out of 3 leaves it
     * unticked; with an empty list, 0 equals 0, so the box is ticked.
     */
    private void updateSelectAll() {
        int len = skuList.size();
        int count = 0;

        for (int i = 0; i < len; i++) {
            count = skuList.get(i).isChecked() ? count + 1 : count;
        }

        selectAllBox.setChecked(count == len);
    }

    /**
     * With select-all ticked this returns true without scanning the rows; otherwise it counts the
     * checked rows and returns true for any count above zero.
     */
    private boolean hasCheckedItems() {
        boolean is = false;

        if (selectAllBox.isChecked()) {
            is = true;
        } else {

            int len = skuList.size();
            int count = 0;

            int i = 0;
            while (i < len) {
                if (skuList.get(i).isChecked()) {
                    count++;
                }
                i++;
            }
            is = count > 0;
        }

        return is;

    }

    private void deleteChecked() {


        // When select-all is ticked, every flag is cleared and the whole list is emptied without
        // testing individual rows.
        if (selectAllBox.isChecked()) {
            int len = skuList.size();
            for (int i = 0; i < len; i++) {
                if (skuList.get(i).isChecked()) {
                    skuList.get(i).setChecked(false);
                }
            }
            skuList.clear();
        } else {
            // For example, with flags [true, true, false], index 0 is removed twice, leaving the
            // unchecked row at 0; i then moves to 1 and the loop ends.
            int i = 0;

            // only advance when nothing was removed, so the shifted next item is checked too
            while (i < skuList.size()) {
                if (skuList.get(i).isChecked()) {
                    skuList.get(i).setChecked(false);
                    skuList.remove(i);
                } else {
                    i++;
                }
            }
        }

    }

    /**
     * Sets every row's flag to the given value without redrawing; callers refresh the adapter
     * themselves when the list is still on screen.
     */
    private void setAllChecked(boolean is) {
        int len = skuList.size();

        for (int i = 0; i < len; i++) {
            skuList.get(i).setChecked(is);
        }
    }


    /**
     * Colours the last four characters red, or the whole string if it has fewer than four. For
     * example, "1234567" keeps "123" plain and shows "4567" in red.
     */
    private SpannableString highlightTail(String str) {

        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_red));
        int len = str.length();

        int start = len >= 4 ? len - 4 : 0;


        spannableString.setSpan(foregroundColorSpan, start, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


}
