/*
 * Shows a filter dialog for commodity queries, with a scan or text input, three groups of tag
 * checkboxes and a stock radio button. A query starts either from the input's listener or from the
 * confirm button. Both run queryFromInput, which parses the code through PreScanManager and builds
 * one CommodityQueryParams for each non-blank code it gets back, then hands the list to the owning
 * activity. The checkbox maps are filled once in initView, and both buildQueryParams and selectAll
 * read them. show() and dismiss() start and stop scanning as a pair.
 */
package com.priberix.wms.picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.activity.CommodityQueryActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.CommonScanInput;
import com.priberix.wms.picker.network.params.CommodityQueryParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CommodityQueryDialog extends Dialog implements View.OnClickListener {
	CommodityQueryActivity activity;
	private RadioButton withStockRadio;

	public CommodityQueryDialog(CommodityQueryActivity activity) {
		super(activity, 2131755221);
		this.activity = activity;
		initView(activity);
	}

	/**
	 * Field initializers run before the constructor body, so these maps already exist when the
	 * constructor calls initView to fill them.
	 */
	private HashMap<String, CheckBox> firstFilterBoxes = new HashMap<>();
	private HashMap<String, CheckBox> secondFilterBoxes = new HashMap<>();
	private HashMap<String, CheckBox> thirdFilterBoxes = new HashMap<>();

	private CommonScanInput scanInput;

	/**
	 * plu_type 1 puts the code in pyntr and any other value puts it in plus; the other field stays
	 * "". Supplier and dept codes come from UserSession on every call.
	 */
	private CommodityQueryParams buildQueryParams(int plu_type, String plu) {
		long supplierCode = UserSession.getVenderId2();
		long deptCode = UserSession.getErpStoreId2();
		String pyntr = "";
		String plus = "";
		if (plu_type == 1) {
			pyntr = plu;
		} else {
			plus = plu;
		}

		// Checked keys are joined with commas and the leading comma is cut off. For example, if
		// "1" and "2" are checked, ",1,2" becomes "1,2"; if nothing is checked the list stays "".
		// HashMap iteration gives no fixed key order.
		String warehouse_tag_list = "";
		for (Map.Entry<String, CheckBox> entry : firstFilterBoxes.entrySet()) {
			if (entry.getValue().isChecked()) {
				warehouse_tag_list += "," + entry.getKey();
			}
		}
		if (warehouse_tag_list.length() > 0)
			warehouse_tag_list = warehouse_tag_list.substring(1);

		String dept_tag_list = "";
		for (Map.Entry<String, CheckBox> entry : secondFilterBoxes.entrySet()) {
			if (entry.getValue().isChecked()) {
				dept_tag_list += "," + entry.getKey();
			}
		}
		if (dept_tag_list.length() > 0)
			dept_tag_list = dept_tag_list.substring(1);

		String status_tag_list = "";
		for (Map.Entry<String, CheckBox> entry : thirdFilterBoxes.entrySet()) {
			if (entry.getValue().isChecked()) {
				status_tag_list += "," + entry.getKey();
			}
		}
		if (status_tag_list.length() > 0)
			status_tag_list = status_tag_list.substring(1);
		// The user code stays 0 unless the with-stock radio is checked.
		long userCode = 0;
		if (withStockRadio.isChecked()) {
			userCode = UserSession.getUserIdValue();
		}
		CommodityQueryParams params = new CommodityQueryParams(pyntr, plus, supplierCode, deptCode, warehouse_tag_list,
			dept_tag_list, status_tag_list, "1", "10", userCode);
		return params;
	}

	/**
	 * Every failure path shows a toast and returns without querying.
	 */
	private void queryFromInput() {
		String inputStr = scanInput.getInputText();
		if (CommonUtils.isBlank(inputStr)) {
			ToastUtil.showShortToastRes(2131690166);
			return;
		}
		// The input is split at the first "&", and the suffix keeps the "&" itself. For "123&0.5",
		// pluStr is "123" and weightStr is "&0.5", so a parsed item number X is sent as "X&0.5".
		if (inputStr.contains("&")) {
			// The part from "&" on is appended to each parsed code
			String pluStr = inputStr.substring(0, inputStr.indexOf("&"));
			String weightStr = inputStr.substring(inputStr.indexOf("&"));
			// Input that starts with "&" leaves nothing to parse and is rejected.
			if (CommonUtils.isBlank(pluStr)) {
				ToastUtil.showShortToastRes(2131689818);
				return;
			}
			PLUParseResult parseResult = PreScanManager.getInstance(getContext()).parseResultOnly(pluStr);
			if (parseResult != null) {
				// At most two queries are built: the item number with type 2 and the matnr with
				// type 1. If both are blank, an empty list is still passed to the activity.
				List<CommodityQueryParams> paramsList = new ArrayList<>(2);
				if (!CommonUtils.isBlank(parseResult.getItemNum())) {
					paramsList.add(buildQueryParams(2, parseResult.getItemNum() + weightStr));
				}
				if (!CommonUtils.isBlank(parseResult.getMatnr())) {
					paramsList.add(buildQueryParams(1, parseResult.getMatnr() + weightStr));
				}
				activity.queryByParamsList(paramsList);

			} else {
				ToastUtil.showShortToastRes(2131689818);
				return;
			}
		} else {
			// Without "&", the whole input is parsed and the parsed codes are sent unchanged.
			PLUParseResult parseResult = PreScanManager.getInstance(getContext()).parseResultOnly(inputStr);
			if (parseResult != null) {
				List<CommodityQueryParams> paramsList = new ArrayList<>(2);
				if (!CommonUtils.isBlank(parseResult.getItemNum())) {
					paramsList.add(buildQueryParams(2, parseResult.getItemNum()));
				}
				if (!CommonUtils.isBlank(parseResult.getMatnr())) {
					paramsList.add(buildQueryParams(1, parseResult.getMatnr()));
				}
				activity.queryByParamsList(paramsList);
			} else {
				ToastUtil.showShortToastRes(2131689818);
				return;
			}
		}
	}

	/**
	 * Must run before any other method, since it assigns scanInput and withStockRadio and fills
	 * the filter maps.
	 */
	private void initView(Context context) {
		View view = View.inflate(context, 2131492980, null);
		setContentView(view);

		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams lp = window.getAttributes();

		// The width is 86% of the screen width, truncated; for example, 1080 px gives 928 px.
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.86);
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		CheckBox checkBtnFirst0 = (CheckBox) findViewById(R.id.dzcd);
		CheckBox checkBtnFirst1 = (CheckBox) findViewById(R.id.shcd);
		CheckBox checkBtnSecond0 = (CheckBox) findViewById(R.id.sc);
		CheckBox checkBtnSecond1 = (CheckBox) findViewById(R.id.zj);
		CheckBox checkBtnThird0 = (CheckBox) findViewById(R.id.rx);
		CheckBox checkBtnThird1 = (CheckBox) findViewById(R.id.shi);
		CheckBox checkBtnThird2 = (CheckBox) findViewById(R.id.kj);
		CheckBox checkBtnThird3 = (CheckBox) findViewById(R.id.zt);
		CheckBox checkBtnThird4 = (CheckBox) findViewById(R.id.sr);
		scanInput = (CommonScanInput) findViewById(R.id.query_scan_input);
		RadioButton allOrderRadio = (RadioButton) findViewById(R.id.all_order);
		withStockRadio = (RadioButton) findViewById(R.id.with_stock);
		View selectAllBtn = findViewById(R.id.query_order_select_all);
		selectAllBtn.setOnClickListener(this);
		View confirmBtn = findViewById(R.id.query_commodity_confirm);
		confirmBtn.setOnClickListener(this);
		// The map keys are the tag values sent in the query, "1" to "2" in the first two groups
		// and "1" to "5" in the third.
		firstFilterBoxes.put("1", checkBtnFirst0);
		firstFilterBoxes.put("2", checkBtnFirst1);
		secondFilterBoxes.put("1", checkBtnSecond0);
		secondFilterBoxes.put("2", checkBtnSecond1);
		thirdFilterBoxes.put("1", checkBtnThird0);
		thirdFilterBoxes.put("2", checkBtnThird1);
		thirdFilterBoxes.put("3", checkBtnThird2);
		thirdFilterBoxes.put("4", checkBtnThird3);
		thirdFilterBoxes.put("5", checkBtnThird4);
		scanInput.setConfirmTextVisibility(View.GONE);
		// A confirmed scan or entry runs the same query as the confirm button.
		scanInput.setListener(new Function1<String, Unit>() {
			@Override public Unit invoke(String s) {
				queryFromInput();
				return Unit.INSTANCE;
			}
		});
	}

	@Override public void dismiss() {
		super.dismiss();
		// Stops the scanning that show() started.
		scanInput.stopScanning();
	}

	public void resetInput() {
		// Only moves focus back to the input and does not clear its text.
		scanInput.requestInputFocus();
	}

	/**
	 * Checks every box in all three groups and clears the input. The radio buttons keep their
	 * state.
	 */
	public void selectAll() {
		for (Map.Entry<String, CheckBox> entry : firstFilterBoxes.entrySet()) {
			entry.getValue().setChecked(true);
		}
		for (Map.Entry<String, CheckBox> entry : secondFilterBoxes.entrySet()) {
			entry.getValue().setChecked(true);
		}
		for (Map.Entry<String, CheckBox> entry : thirdFilterBoxes.entrySet()) {
			entry.getValue().setChecked(true);
		}
		scanInput.clearInput();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			// The button is disabled before querying and re-enabled 2000 ms later through the
			// view's message queue, so taps during that window do nothing.
			case R.id.query_commodity_confirm:
				// Block repeated taps for two seconds
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					@Override public void run() {
						v.setEnabled(true);
					}
				}, 2000);
				queryFromInput();
				break;
			case R.id.query_order_select_all:
				selectAll();
				break;
		}
	}

	@Override public void show() {
		super.show();
		scanInput.startScanning();
	}
}
