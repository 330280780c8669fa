/*
 * Shows ware cards stacked vertically inside a horizontal scroll view. initViews inflates the
 * scroll container once. Each bindWares call clears it and inflates one card per Ware, filling in
 * image, warehouse and storage icons, the name with promotion icons through ImageTextView, prices,
 * pick count, item number and matnr. Each card reports its list index to the OnItemClickListener
 * set through setOnImgClickListener.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DebugLogUtil;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderHoriListLayout extends LinearLayout {
    private static final String TAG = OrderHoriListLayout.class.getSimpleName();
    private OnItemClickListener itemClickListener;
    private HorizontalScrollView scrollView;
    private LinearLayout listContainer;
    private LinearLayout.LayoutParams itemParams;
    private Context context;


    public OrderHoriListLayout(Context context) {
        super(context);
        initViews(context);
        initLayoutParams(context);
    }

    public OrderHoriListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initLayoutParams(context);
    }

    public OrderHoriListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initLayoutParams(context);
    }

    private void initLayoutParams(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // bindWares replaces this instance with a fresh one for every item it adds.
        itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//生成ListItem的布局参数
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The scroll view is inflated without a root, so its XML root layout params are not applied,
     * and addView gives it this LinearLayout's default params.
     */
    private void initViews(Context context) {
        this.context = context;
        scrollView = (HorizontalScrollView) View.inflate(context, R.layout.layout_ware_item_horizontal, null);
        listContainer = scrollView.findViewById(R.id.ll_hor_ware_item_container);
        this.addView(scrollView);
    }

    /**
     * wareList must not be null. Earlier cards are removed first, so repeated calls replace the
     * list instead of appending to it.
     */
    public void bindWares(List<Ware> wareList) {
        if (listContainer.getChildCount() != 0) {
            listContainer.removeAllViews();
        }
        listContainer.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < wareList.size(); i++) {
            View orderView = View.inflate(context, R.layout.layout_ware_item_horizontal_insider, null);
            ImageView wareImage = orderView.findViewById(R.id.iv_ware_img);
            ImageTextView wareName = orderView.findViewById(R.id.tv_ware_name);
            TextView sortName = orderView.findViewById(R.id.tv_sort_name);
            TextView warePrice = orderView.findViewById(R.id.tv_ware_price);
            TextView paymentPrice = orderView.findViewById(R.id.tv_payment_price);
            TextView pickNum = orderView.findViewById(R.id.tv_ware_pick_num);
            TextView itemNumView = orderView.findViewById(R.id.tv_ware_pos);
            TextView matnrView = orderView.findViewById(R.id.tv_ware_matnr);
            ImageView storageIcon = orderView.findViewById(R.id.iv_storage_icon);
            ImageView warehouseIcon = orderView.findViewById(R.id.iv_ware_house_icon);

            ImageLoader.loadUrlWithPlaceholder(wareImage, wareList.get(i).getWareImgUrl(), R.drawable.store);

            if (CommonUtils.isBlank(wareList.get(i).getWarehouseIcon())) {
                warehouseIcon.setVisibility(GONE);
            } else {
                warehouseIcon.setVisibility(VISIBLE);
                ImageLoader.loadUrlWithPlaceholder(warehouseIcon, wareList.get(i).getWarehouseIcon(), R.drawable.store);
            }

            // Only storage types 3 and 2 show the icon, as a green or blue rectangle; any other
            // value hides it.
            int storageType = wareList.get(i).getStorageType();
            if (storageType == 3) {
                storageIcon.setVisibility(VISIBLE);
                storageIcon.setBackgroundResource(R.drawable.bg_rectangle_green);
            } else if (storageType == 2) {
                storageIcon.setVisibility(VISIBLE);
                storageIcon.setBackgroundResource(R.drawable.bg_rectangle_blue);
            } else {
                storageIcon.setVisibility(GONE);
            }

            List<Integer> tagList = new ArrayList<>();

            // The promotion types are split on commas. A "2" adds the order_item_ms icon, or the
            // big black variant when wareType is 2. One "2" is then removed, and more than one
            // remaining entry adds order_item_zhe. Examples: "2,5,7" gives both icons, "2,5" gives
            // ms only, "5,7" gives zhe only, and "2,2" gives ms only, since remove drops just the
            // first "2".
            String promotionType = wareList.get(i).getPromotionType();
            if (!TextUtils.isEmpty(promotionType)) {
                List<String> proArr = new ArrayList<>();
                String[] proArray = promotionType.split(",");
                for (String str : proArray) {
                    proArr.add(str);
                }
                LogUtil.log(TAG, "proArr = " + proArr.toString());
                if (proArr.contains("2")) {
                    if (wareList.get(i).getWareType() == 2) {
                        tagList.add(R.drawable.order_item_big_black_ms);
                    } else {
                        tagList.add(R.drawable.order_item_ms);
                    }
                }
                proArr.remove("2");
                LogUtil.log(TAG, "proArrremove = " + proArr.toString());
                LogUtil.log(TAG, "proArrsize = " + proArr.size());
                if (proArr.size() > 1) {
                    tagList.add(R.drawable.order_item_zhe);
                }
            }

            wareName.setImageTxt(wareList.get(i).getWareName(), tagList);
            wareName.setOnLongClickListener(new DebugLogUtil.ModelLongClickListener(wareList.get(i)));

            sortName.setText(wareList.get(i).getSortName());
            warePrice.setText(context.getString(R.string.price, CommonUtils.formatCents(wareList.get(i).getWarePrice())));

            pickNum.setText(getContext().getString(R.string.order_item_tag_pick_count, wareList.get(i).getPickNum()));

            paymentPrice.setText(context.getString(R.string.payment_price, CommonUtils.formatCents(wareList.get(i).getPaymentPrice())));
            String itemNumTxt = wareList.get(i).getItemNum();
            // getItemNum must not return null, since its length is read. The last four characters
            // are coloured, or the whole string if it is shorter: "A12345" colours "2345", and
            // "123" colours all of it.
            SpannableString itemNumspan = new SpannableString(itemNumTxt);
            itemNumspan.setSpan(new ForegroundColorSpan(getResources().getColor((R.color.stock_num_light_blue))),
                    itemNumTxt.length() >= 4 ? itemNumTxt.length() - 4 : 0,
                    itemNumTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            itemNumView.setText(itemNumspan);
            matnrView.setText(wareList.get(i).getMatnr());

            // A final copy of the loop index, so each card reports its own position in wareList.
            final int tag = i;
            orderView.setOnClickListener(new OnClickListener() {//为商品Item添加回调，tag是实现对应Item位置传递的关键
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(tag);
                }
            });
            itemParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Each item has its own params, so this top margin applies to this item only.
                itemParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);//为除第一条外的条目设置上边距
            }
            // If margin_16 resolved to 48 px on a 1080 px screen, each card would be 1080 - 96 =
            // 984 px wide.
            itemParams.width = DeviceUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.margin_16) * 2;//屏幕宽度减去两侧边距
            orderView.setLayoutParams(itemParams);//为每个orderView赋值布局参数
            listContainer.addView(orderView);//添加
            scrollView.scrollTo(0, 0);//将视图滚动到起始位置
        }
    }

    /**
     * tag is the zero-based index in the list passed to the last bindWares call.
     */
    public interface OnItemClickListener {//自定义了一个Item点击监听器
        void onItemClick(int tag);
    }

    /**
     * The field is read at click time, so a listener set before or after bindWares applies to all
     * existing cards.
     */
    public void setOnImgClickListener(OnItemClickListener listener) {//对外方法
        this.itemClickListener = listener;
    }
}
