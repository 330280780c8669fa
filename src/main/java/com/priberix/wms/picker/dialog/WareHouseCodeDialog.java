/*
 * Shows a centered dialog listing warehouse locations, one text row per code, built once from the
 * list passed to the constructor. Rows are added to a LinearLayout from the inflated layout, and
 * cancelling by back or an outside touch is allowed.
 */
package com.priberix.wms.picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.model.WareHouseCode;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.List;

public class WareHouseCodeDialog extends Dialog {
	List<WareHouseCode> warehouseCodes;

	public WareHouseCodeDialog(BaseActivity activity, List<WareHouseCode> warhouse, long userCode) {
		super(activity, 2131755221);
		this.warehouseCodes = warhouse;
		populateCodes(activity);
	}

	private void populateCodes(Context context) {
		View view = View.inflate(context, 2131492981, null);
		setContentView(view);
		LinearLayout wrapContainer = (LinearLayout) view.findViewById(2131296861);
		// Codes with a blank storehouse id get no row, even if a container id is set. Otherwise
		// the row reads "storehouse-container", or just the storehouse id when the container id is
		// blank; for example, "A01" and "05" give "A01-05".
		for (WareHouseCode warehouseCode : warehouseCodes) {
			StringBuilder codeSB = new StringBuilder();
			if (!CommonUtils.isBlank(warehouseCode.getStorehouseId())) {
				codeSB.append(warehouseCode.getStorehouseId());
				if (!CommonUtils.isBlank(warehouseCode.getContainerId())) {
					codeSB.append("-");
					codeSB.append(warehouseCode.getContainerId());
				}
				TextView warehouseCodeView = new TextView(context);
				warehouseCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				warehouseCodeView.setTextColor(context.getResources().getColor(2131099722));
				// 10 dp is turned into pixels by screen density; at density 2.0 the padding is 20
				// px on each side.
				int paddingSize = (int) (10 * context.getResources().getDisplayMetrics().density);
				warehouseCodeView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
				warehouseCodeView.setText(codeSB.toString());
				LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				wrapContainer.addView(warehouseCodeView, params);
			}
		}

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();

		// Both sizes come from the screen width: 86% wide and 60% of the width tall. For example,
		// 1080 px gives 928 by 648 px.
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.86);
		lp.height = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.6);
		window.setAttributes(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
