/*
 * Shows one gift item of an out-of-stock ware, read from the launch intent, and lets the picker
 * toggle its out-of-stock flag and adjust the picked count before saving. initViews runs
 * readIntent before bindViews, because bindViews ends in showWareInfo, which needs the ware and
 * colour tag already read. The single ware object is shared state: the count callback and the
 * checkbox toggle change it in place, and the right title menu saves its modified count and
 * status, posts an update event and closes the screen.
 */
package com.priberix.wms.picker.activity;

import android.content.ContentValues;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.BusEvent.BatchChangeProEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.model.UImodel.BatchChangeWareModel;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.SelectCountView;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改缺货商品中的赠品
 */
public class PresentChangeProActivity extends BaseActivity{
	
	private TextView orderIdTxt;	// 订单Id
	private ImageTextView proNameView;	// 商品名称
	private TextView sortNameTxt;	// 商品分类名称
	private TextView proCodeTxt;	// 商品Code
	private TextView proIdTxt;	// 商品ID
	private LinearLayout notHaveLayout;	// 缺货布局
	private LinearLayout shouldPickCountLayout;	// 配货信息布局
	private TextView changeCountTxt;	// 缺货数目
	private TextView shouldPickCountTxt;	// 应配货数目
	private TextView singlePriceTxt;	// 商品单价
	private ImageView warehouseIconImg;// 仓库icon
	private SelectCountView selectCountView;	// 选择商品数目的控件
	private CommonTitleBar titleBar;
	private ImageView checkImg;
	private Ware ware;

	/**
	 * Colour tag of the order, which picks the order id background; it comes from the intent, or
	 * from the ware's attach info when the intent has none.
	 */
	private int orderColorTag;

	@Override
	protected int getLayoutId() {

		return R.layout.present_change_pro_layout;
	}

	@Override
	protected void initViews() {
		readIntent();
		bindViews();
	}

	@Override
	protected void initData() {
	}

	protected void readIntent() {
		// 保存到父类的intent字段
		launchIntent = getIntent();
		if(launchIntent != null) {
			ware = (Ware)launchIntent.getSerializableExtra("WARE_SOURCE_INFO_BEAN");
			orderColorTag = launchIntent.getIntExtra("BATCHE_ORDER_COLOR_TAG", 0);
			// getIntExtra returns the default 0 both when the extra is absent and when it is sent
			// as 0, so either case falls back to the ware's own tag.
			if(orderColorTag == 0) {
				orderColorTag = ware.getAttchInfo().getOrderColorTag();
			}
		}
	}

	protected void bindViews() {
		titleBar = (CommonTitleBar)findViewById(R.id.title_bar_view);
		orderIdTxt = (TextView)findViewById(R.id.text_orderid);
		proNameView = (ImageTextView)findViewById(R.id.pro_name_view);
		sortNameTxt = (TextView)findViewById(R.id.order_cate_name_txt);
		proCodeTxt = (TextView)findViewById(R.id.pro_code_txt);
		proIdTxt = (TextView)findViewById(R.id.pro_id_txt);
		notHaveLayout = (LinearLayout)findViewById(R.id.pro_nothave_layout);
		shouldPickCountLayout = (LinearLayout)findViewById(R.id.should_pickcount_layout);
		changeCountTxt = (TextView)findViewById(R.id.change_pro_count);
		shouldPickCountTxt = (TextView)findViewById(R.id.should_pickcount);
		singlePriceTxt = (TextView)findViewById(R.id.change_singleprice_txt);
		checkImg = (ImageView)findViewById(R.id.change_nocheck_image);
		selectCountView = (SelectCountView)findViewById(R.id.select_count_view);
		warehouseIconImg = (ImageView)findViewById(R.id.ware_house_icon_img);
		showWareInfo();
	}

	// 显示商品的详细信息
	private void showWareInfo() {
		if(ware != null) {
			orderIdTxt.setText(getString(R.string.batch_order_id_label, ware.getOrderId()));
			// Only tag 9 switches the order id text to black; every other tag keeps the layout's
			// text colour.
			if (orderColorTag == 9) {
				orderIdTxt.setTextColor(getResources().getColor(R.color.text_black));
			}
			orderIdTxt.setBackgroundResource(WareUtils.getOrderColorBackground(orderColorTag));
			//添加延迟操作，来显示动画效果
			orderIdTxt.postDelayed(new Runnable() {
				@Override
				public void run() {
					orderIdTxt.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.scal_tobig_animation_3);
					orderIdTxt.startAnimation(animation);
				}
			}, 500);
			//显示仓库图标
			if (StringUtils.isEmpty(ware.getWarehouseIcon())){
				warehouseIconImg.setVisibility(View.GONE);
			} else {
				warehouseIconImg.setVisibility(View.VISIBLE);
				ImageLoader.loadUrl(warehouseIconImg, ware.getWarehouseIcon());
			}
			proNameView.setImageTxt(ware.getWareName(), WareUtils.getTagImages(false, ware.getPromotionWare(), 1, 0));
			String waresBar = ware.getBarCode();
			// Colours the last four barcode characters red, e.g. a 13-character code gets a span
			// from 9 to 13; a code shorter than four characters is coloured in full.
			SpannableString ss = new SpannableString(waresBar);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)),
					waresBar.length() >= 4 ? waresBar.length() - 4 : 0, waresBar.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			proCodeTxt.setText(ss);
			proIdTxt.setText(ware.getMatnr());	// 商品ID
			String sortName = ware.getSortName();
			if(!StringUtils.isEmpty(sortName)) {
				sortNameTxt.setVisibility(View.VISIBLE);
				sortNameTxt.setText(sortName);
			} else {
				sortNameTxt.setVisibility(View.GONE);
			}
			sortNameTxt.setText(ware.getSortName());
			// The price is cast to long before formatting, so any fractional part is dropped
			// first.
			singlePriceTxt.setText(getString(R.string.change_pro_single_price, StringUtils.formatPrice((long) ware.getWarePrice())));
			// The ordered count and the modified (should-pick) count come from strings; when they
			// differ, both are shown, e.g. x5 ordered and x3 to pick, otherwise only the ordered
			// count.
			int changeCount = StringUtils.toInt(ware.getWareCount());
			int pickCount = ware.getPickWareCount();
			int shouldPickCount = StringUtils.toInt(ware.getModifiedWareCount());
			if(changeCount != shouldPickCount) {
				// 显示缺货统计
				shouldPickCountLayout.setVisibility(View.VISIBLE);
				changeCountTxt.setText(ActivityUtils.getCountText(context,"x" + changeCount));
				shouldPickCountTxt.setText(ActivityUtils.getShouldCountText(context,"x" + shouldPickCount));
			} else {
				// 不显示缺货统计
				shouldPickCountLayout.setVisibility(View.GONE);
				changeCountTxt.setText(ActivityUtils.getCountText(context,"x" + changeCount));
			}

			// Status 1 is shown as checked; every other status is shown unchecked, and isChecked
			// mirrors it for the toggle in onClick.
			if (ware.getWareStatus() == 1){
				isChecked = true;
				checkImg.setBackgroundResource(R.drawable.checkbox_select);
			} else {
				isChecked = false;
				checkImg.setBackgroundResource(R.drawable.checkbox_unselect);
			}

			// The picker can enter any count up to the should-pick count, starting from the count
			// already picked; the callback writes each accepted value straight into the ware and
			// returns it unchanged.
			selectCountView.setmMaxNumber(shouldPickCount);
			selectCountView.setCountValue(pickCount, true);
			selectCountView.setIsCanInput(true);
			selectCountView.setSelectCountCallBack(new SelectCountView.SelectCountCallBack() {
				@Override
				public int adjustCount(int addCount, int currentCount) {
					ware.setPickWareCount(currentCount);
					return currentCount;
				}
			});
		}
	}

	/**
	 * Mirror of whether the ware status is 1; showWareInfo and the toggle in onClick keep it in
	 * step with the ware.
	 */
	private boolean isChecked = false;

	@Override
	protected void initListeners() {
		notHaveLayout.setOnClickListener(this);
		titleBar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.left_title_back:
				finish();
				break;
			case R.id.right_men1:
				// Save branch: the modified count and status go into ContentValues and are passed
				// to updateWare together with the ware object itself.
				BatchChangeWareModel wareModel = new BatchChangeWareModel();
				ContentValues values = new ContentValues();
				values.put("modified_ware_count", ware.getModifiedWareCount());
				values.put("ware_status", ware.getWareStatus());
				wareModel.updateWare(ware, values, 2);
				Map<String, Object> datas = new HashMap<String, Object>();
				datas.put("SINGLE_HAVE_PRESENT_WARE_BEAN", ware);
				// The event carries the edited ware under the key SINGLE_HAVE_PRESENT_WARE_BEAN,
				// with type 1 and an update action string, and goes out on the default EventBus
				// for subscribers of BatchChangeProEvent.
				final BatchChangeProEvent changeProEvent = new BatchChangeProEvent();
				changeProEvent.eventType = 1;
				changeProEvent.updateAction = "com.priberix.wms.picker.UPDATE_SINGLE_PRESENT_WARE_INFO";
				changeProEvent.datas = datas;
				de.greenrobot.event.EventBus.getDefault().post(changeProEvent);
				finish();
				break;
			// Tapping the out-of-stock row flips isChecked, sets the ware status to 1 or 0 and
			// swaps the checkbox drawable; nothing is saved until the right menu is tapped.
			case R.id.pro_nothave_layout:
				if (isChecked){
					isChecked = false;
					ware.setWareStatus(0);
					checkImg.setBackgroundResource(R.drawable.checkbox_unselect);
				} else {
					isChecked = true;
					ware.setWareStatus(1);
					checkImg.setBackgroundResource(R.drawable.checkbox_select);
				}
				break;
			default:
				break;
		}
	}
}
