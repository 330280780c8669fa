/*
 * Shows the detail of one picking order whose id arrives in the intent extra "COMMON_ORDER_ID".
 * afterInit puts a status layout over the scroll view and asks the server for the order.
 * OrderLoadCallback takes the reply, stores the order in the order field and calls bindConfluence
 * and bindOrder. When the server gives nothing, the callback falls back to loadOrderLocal.
 * bindOrder fills the barcode, icons, level, lack tip, remarks and ware list. The click handlers
 * read the order field and the remarks view's tag, which bindRemarks sets, to expand remarks, dial
 * a group member or retry the confluence code.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.QueryOrderParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DebugLogUtil;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.HiddenNumView;
import com.priberix.wms.picker.view.OrderHoriListLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    private long orderId;
    /**
     * Written by OrderLoadCallback. It stays null until a non-null order is found remotely or
     * locally in its success path.
     */
    Order order;
    /**
     * Created in afterInit over scrollView. It switches between the loading hint, the content and
     * the error states.
     */
    StatusLayoutManager loadingHelper;

    private CommonTitleBar titleBar;
    private ImageView barcodeView;
    private TextView orderIdText;
    private HiddenNumView hiddenNumView;
    private ImageView shipmentTypeIcon;
    private ImageView saleTypeIcon;
    private TextView storeNameText;
    private OrderHoriListLayout horiListLayout;
    private TextView invoiceText;
    private View remarksLayout;
    private ImageView remarksExpandIcon;
    private TextView remarksText;
    private ImageView levelIcon;
    private TextView levelText;

    private ImageView typeIcon;
    private TextView confluenceText;
    private TextView statusText;
    private ScrollView scrollView;
    private TextView lackTipText;
    private LinearLayout groupMemLayout;
    private TextView groupMemNameText;
    private TextView groupMemPhoneText;

    /**
     * Every starter puts the id under "COMMON_ORDER_ID", which initViews reads back.
     */
    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("COMMON_ORDER_ID", orderId);
        context.startActivity(intent);
    }

    public static void start2(Context context, long orderId) {
        start(context, orderId);
    }

    public static void startWithOrderId(Context context, long orderId) {
        start(context, orderId);
    }

    /**
     * Tapping the confluence text shows a green loading text and reloads the whole order remotely.
     * The callback then rewrites this text through bindConfluence.
     */
    private void onConfluenceRetry() {
        if (confluenceText != null) {
            confluenceText.setTextColor(context.getResources().getColor(R.color.main_color_green));
            confluenceText.setText(context.getString(R.string.confluence_loading));
            loadOrderRemote(orderId);
        }
    }

    /**
     * The barcode is drawn 20 dp narrower than the screen and 60 dp tall. The id text is split by
     * spaceEvery into groups of 4 characters.
     */
    final void bindOrder(Order order) {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int orderIdMaxWidth = widthPixels - DeviceUtil.dpToPx(this, 20);
        int pixelsH = DeviceUtil.dpToPx(this, 60);
        ImageLoader.loadOneCode(barcodeView, String.valueOf(order.getOrderId()), orderIdMaxWidth, pixelsH);
        orderIdText.setText(getString(R.string.submit_order_id, CommonUtils.spaceEvery(order.getOrderId() + "", 4)));
        orderIdText.setOnLongClickListener(new DebugLogUtil.OrderLongClickListener(orderId));

        setShipmentTypeIcon(shipmentTypeIcon, order.getShipmentType());
        setSaleTypeIcon(saleTypeIcon, order.getSaleType());
        hiddenNumView.setData(order, HiddenNumView.ShowType.ShowAll);
        bindGroupMember(order);
        storeNameText.setText(order.getStoreName());

        // Flag 0 selects order_invoice_on. Any other value selects order_invoice_off.
        if (order.getInvoiceFlag() == 0) {
            invoiceText.setText(R.string.order_invoice_on);
        } else {
            invoiceText.setText(R.string.order_invoice_off);
        }

        int level = order.getLevel();
        String levelName = order.getLevelName();
        String levelImg = order.getLevelImg();
        // Level display order: a remote image wins, then a level name, then the bundled icon for
        // level 3 or higher. With none of these both views are hidden. For example, level 4 with a
        // blank name and image shows the bundled icon.
        if (!CommonUtils.isBlank(levelImg)) {
            levelIcon.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.GONE);
            ImageLoader.loadUrlWithPlaceholder(levelIcon, levelImg, R.drawable.order_level_icon);
        } else if (!CommonUtils.isBlank(levelName)) {
            levelIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.VISIBLE);
            levelText.setText(levelName);
        } else if (level >= 3) {
            levelIcon.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.GONE);
            ImageLoader.loadImageRes(levelIcon, R.drawable.order_level_icon);
        } else {
            levelIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
        }


        // The type icon is set only in pick mode 2. In other modes the icon is left as the layout
        // defines it.
        if (ConfigRegistry.getAppSettings().getPickMode() == 2) {
            int iconRes = OrderUtils.getOrderIcon(order);
            typeIcon.setImageResource(iconRes);
        }

        String lackTipStr = order.getLackTipStr();
        if (!CommonUtils.isBlank(lackTipStr)) {
            // Visibility changes only when it differs from the wanted state. The text is refreshed
            // on every bind.
            if (View.GONE == lackTipText.getVisibility()) {
                lackTipText.setVisibility(View.VISIBLE);
            }
            lackTipText.setText(getString(R.string.lack_tip, lackTipStr));
        } else {
            if (lackTipText.getVisibility() == View.VISIBLE) {
                lackTipText.setVisibility(View.GONE);
            }
        }

        bindRemarks(order.getRemarks());

        // The order's own ware list is sorted in place, ascending by sort serial number, before it
        // is bound. For example, serials 3, 1, 2 become 1, 2, 3.
        List<Ware> wares = order.getWares();
        if (wares != null) {
            Collections.sort(wares, new Comparator<Ware>() {
                @Override
                public int compare(Ware w1, Ware w2) {
                    return w1.getSortSerialNum() - w2.getSortSerialNum();
                }
            });
            horiListLayout.bindWares(wares);
        }
    }

    /**
     * Reads the cached order and its wares from the local DAOs and attaches the wares to the
     * order. OrderLoadCallback uses it as the fallback when the remote load gives no order.
     */
    final Order loadOrderLocal(long orderId) {
        Order order = DaoManager.getOrderDao().getOrderById(orderId);
        List<Ware> wares = DaoManager.getWareDao().getWaresByOrderId(orderId);
        order.setWares(wares);
        return order;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initViews() {
        // The order id defaults to 0 when the extra is missing.
        launchIntent = getIntent();
        if (launchIntent != null) {
            orderId = launchIntent.getLongExtra("COMMON_ORDER_ID", 0);
        }
    }

    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
        remarksExpandIcon.setOnClickListener(this);
        confluenceText.setOnClickListener(this);

        // When the order has a lack tip, revealing the phone number first needs confirmation in a
        // dialog that quotes the tip. Declining does nothing. Without a tip the number is revealed
        // at once.
        hiddenNumView.setPhoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null && !TextUtils.isEmpty(order.getLackTipStr())) {
                    String content = getString(R.string.order_show_num_dialog_content, order.getLackTipStr());
                    PickerDialogs.showStyledDialog(OrderDetailActivity.this, content, R.string.order_show_num_dialog_title,
                            R.string.order_show_num_dialog_positive_text, new PickerDialogs.ActionCallback() {
                                @Override
                                public void onPositive() {
                                    hiddenNumView.revealPhone();
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                } else {
                    hiddenNumView.revealPhone();
                }
            }
        });

    }

    @Override
    protected void initListeners() {
        scrollView = findViewById(R.id.order_scroll_view);
        titleBar = findViewById(R.id.common_title_bar);
        barcodeView = findViewById(R.id.order_barcode);
        orderIdText = findViewById(R.id.order_barcode_num);
        horiListLayout = findViewById(R.id.order_hori_list_layout);
        hiddenNumView = findViewById(R.id.order_num_layout);
        saleTypeIcon = findViewById(R.id.order_sale_type_icon);
        shipmentTypeIcon = findViewById(R.id.order_shipment_type_icon);
        storeNameText = findViewById(R.id.order_store_content);
        invoiceText = findViewById(R.id.order_invoice);
        remarksExpandIcon = findViewById(R.id.order_remark_layout_icon);
        remarksLayout = findViewById(R.id.order_remark_layout);
        remarksText = findViewById(R.id.order_remark_scroll_view);
        levelIcon = findViewById(R.id.order_level_img);
        levelText = findViewById(R.id.order_level_name);
        typeIcon = findViewById(R.id.order_type_icon);
        confluenceText = findViewById(R.id.order_confluence);
        statusText = findViewById(R.id.status_text);
        lackTipText = findViewById(R.id.order_list_lack_tip);
        LinearLayout scrollContentLayout = findViewById(R.id.order_scroll_layout);
        groupMemLayout = findViewById(R.id.order_group_mem_layout);
        groupMemNameText = findViewById(R.id.group_mem_name);
        groupMemPhoneText = findViewById(R.id.group_mem_phone);
    }

    @Override
    protected void afterInit() {
        // loadingHelper must exist before loadOrderRemote, because that method shows its loading
        // hint at once.
        loadingHelper = new StatusLayoutManager(scrollView);
        loadOrderRemote(orderId);
    }

    /**
     * Type 1 shows the pickup icon and type 2 the delivery icon. Any other value hides the view.
     */
    private void setShipmentTypeIcon(ImageView shipmentTypeIcon, int shipmentType) {
        switch (shipmentType) {
            case 1:
                shipmentTypeIcon.setImageResource(R.drawable.order_pickup);
                shipmentTypeIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                shipmentTypeIcon.setImageResource(R.drawable.order_delievery);
                shipmentTypeIcon.setVisibility(View.VISIBLE);
                break;
            default:
                shipmentTypeIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sale types 1 to 5 each map to their own icon. Any other value hides the view.
     */
    private void setSaleTypeIcon(ImageView view, int saleType) {
        switch (saleType) {
            case 1:
                view.setImageResource(R.drawable.order_sale_type_icon);
                view.setVisibility(View.VISIBLE);
                break;
            case 2:
                view.setImageResource(R.drawable.order_seckill_type_icon);
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                view.setImageResource(R.drawable.order_teamgroup_type_icon);
                view.setVisibility(View.VISIBLE);
                break;
            case 4:
                view.setImageResource(R.drawable.order_presale_type_icon);
                view.setVisibility(View.VISIBLE);
                break;
            case 5:
                view.setImageResource(R.drawable.order_super_presale_type_icon);
                view.setVisibility(View.VISIBLE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The single id is sent as a one-element list, and OrderLoadCallback reads only the first
     * order of the reply.
     */
    final void loadOrderRemote(long orderId) {
        loadingHelper.showHint(getString(R.string.main_common_loading));
        List<Long> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        ApiRequests.requestDubbo(this,
                "priberix-fulfillment-pick-api-PickOrderDubbo-getPickOrderByOrderIds",
                AppProxyParamWrapper.train(new QueryOrderParams(orderIds)),
                new OrderLoadCallback(this, orderId)
        );
    }

    /**
     * A null order means the load failed, so the confluence text turns red with
     * confluence_load_fail and stays visible as a tap target for retry. A non-null order with an
     * empty confluence code hides the text.
     */
    final void bindConfluence(Order order) {
        if (order != null) {
            statusText.setText(order.getOrderStatusDesc());
            String confCode = order.getConfluenceCode();
            if (!TextUtils.isEmpty(confCode)) {
                StringBuilder builder = new StringBuilder();
                // The prefix follows the shipment type: pickup for 1, delivery for 2. Any other
                // type shows the bare code.
                if (order.getShipmentType() == 1) {
                    builder.append(getString(R.string.confluence_code_pickup));
                } else if (order.getShipmentType() == 2) {
                    builder.append(getString(R.string.confluence_code_delivery));
                }
                builder.append(confCode);
                confluenceText.setTextColor(context.getResources().getColor(R.color.main_color_blue));
                confluenceText.setText(builder.toString());
                confluenceText.setVisibility(View.VISIBLE);
            } else {
                confluenceText.setVisibility(View.GONE);
            }
        } else {
            confluenceText.setTextColor(context.getResources().getColor(R.color.main_color_red));
            confluenceText.setText(context.getResources().getString(R.string.confluence_load_fail));
            confluenceText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Remarks longer than 15 characters are cut to 15 plus "...", and the expand icon is shown.
     * Tag 1 marks the text as collapsed for onClick. For example, 20 characters show the first 15
     * plus "...". A 10-character remark is shown whole, with the icon INVISIBLE so it keeps its
     * space.
     */
    private void bindRemarks(String str) {
        if (!TextUtils.isEmpty(str)) {
            remarksLayout.setVisibility(View.VISIBLE);
            int minLength = 15;
            String showStr = str.substring(0, str.length() > minLength ? minLength : str.length());
            if (str.length() > minLength) {
                showStr += "...";
                remarksExpandIcon.setVisibility(View.VISIBLE);
                remarksText.setTag(1);
            } else {
                remarksExpandIcon.setVisibility(View.INVISIBLE);
            }
            remarksText.setText(showStr);
        } else {
            remarksLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.group_mem_phone:
                DeviceUtil.dialPhone(this, groupMemPhoneText.getText().toString());
                break;
            case R.id.order_confluence:
                onConfluenceRetry();
                break;
            case R.id.order_remark_layout_icon:
                // Tag 1 means collapsed, so the full remark is shown and the tag becomes 2. Any
                // other tag collapses it again through bindRemarks, which sets the tag back to 1.
                int type = (int) remarksText.getTag();
                if (type == 1) {
                    remarksExpandIcon.animate()
                            .setDuration(500)
                            .rotation(180)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    remarksText.setText(order.getRemarks());
                    remarksText.setTag(2);
                } else {
                    bindRemarks(order.getRemarks());
                    remarksExpandIcon.animate()
                            .setDuration(500)
                            .rotation(0)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                }
                break;
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindSlashLayout(1, R.id.order_detail_content);
    }

    /**
     * The section is hidden unless the production type counts as special and consignee properties
     * exist. If the name or the phone is blank, the method returns without changing the section's
     * visibility.
     */
    private void bindGroupMember(Order order) {
        if (!OrderHelperKt.isSpecialStatus(order.getProductionType())
                || order.getExtendFields().orderConsigneeProperties == null) {
            groupMemLayout.setVisibility(View.GONE);
            return;
        }
        if (CommonUtils.isBlank(order.getExtendFields().orderConsigneeProperties.groupMemName)
                || CommonUtils.isBlank(order.getExtendFields().orderConsigneeProperties.groupMemPhone)) {
            return;
        }
        groupMemLayout.setVisibility(View.VISIBLE);
        groupMemNameText.setText(order.getExtendFields().orderConsigneeProperties.groupMemName);
        groupMemPhoneText.setText(order.getExtendFields().orderConsigneeProperties.groupMemPhone);
        // setFlags replaces all paint flags with the underline flag, so anti-aliasing is turned
        // back on in the next line.
        groupMemPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        groupMemPhoneText.getPaint().setAntiAlias(true);
        groupMemPhoneText.setTextColor(getResources().getColor(R.color.date_text_color));
        // The phone number becomes clickable only here, once a group member is shown. onClick then
        // dials the displayed text.
        groupMemPhoneText.setOnClickListener(this);
    }
}
