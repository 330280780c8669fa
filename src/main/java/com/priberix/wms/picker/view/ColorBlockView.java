/*
 * Draws a horizontal row of up to ten small count tags followed by a "more" label. All eleven
 * views are created once in initViews; setData and setText only change the text, colors and
 * visibility of the ten tags, hiding unused ones and showing the label only when more than ten
 * items are given.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.BatchOrderInfo;
import com.priberix.wms.picker.util.WareUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorBlockView extends LinearLayout {

	private Context context;
	
	private TextView moreView;
	
	private List<TextView> tagViews;

	public ColorBlockView(Context context) {
		super(context);

		initViews(context);
	}

	public ColorBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	public ColorBlockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	private void initViews(Context context) {

		this.context = context;

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		tagViews = new ArrayList<TextView>();
		// Exactly ten tags exist, so only the first ten items of any list can be shown; the loop
		// index is passed as the starting background value.
		for (int i = 0; i < 10; i++) {
			TextView v = createTagView(i);
			tagViews.add(v);
			addView(v);
		}
		moreView = getTvMore();
		addView(moreView);

	}

	public void setData(List<BatchOrderInfo> orders) {
		// A null or empty list returns early, leaving whatever tags were shown before.
		if (orders == null || orders.size() == 0) {
			return;
		}
		
		for (int i = 0; i < 10; i++) {
			TextView tv = tagViews.get(i);
			if (i < orders.size()) {
				BatchOrderInfo info = orders.get(i);
				tv.setVisibility(View.VISIBLE);
				// A failure for one order is swallowed and that tag is hidden.
				try {
					int color = info.getOrder().getBatchColorTag();
					// Tag value 9 gets black text and every other value white; the background
					// comes from the same value.
					if (color == 9) {
						tv.setTextColor(getResources().getColor(R.color.text_black));
					} else {
						tv.setTextColor(getResources().getColor(R.color.text_white));
					}
					String countEx = String.valueOf(info.getBatchWare().getWareCount());
					tv.setText(countEx);
					tv.setBackgroundResource(WareUtils.getColorTagBackground(color));
				} catch (Exception e) {
					tv.setVisibility(View.GONE);
					
				}
			} else {
				tv.setVisibility(View.GONE);
			}
		}

		// For example, 12 orders show tags 0 to 9 plus the label; exactly 10 orders show all tags
		// and hide it.
		if (orders.size() > 10) {
			moreView.setVisibility(View.VISIBLE);
		} else {
			moreView.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Only sets text and visibility; backgrounds and text colors stay as setData or createTagView
	 * left them.
	 */
	public void setText(String...orders) {
		if (orders == null || orders.length == 0) {
			return;
		}
		
		for (int i = 0; i < 10; i++) {
			TextView tv = tagViews.get(i);
			if (i < orders.length) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(orders[i]);
			} else {
				tv.setVisibility(View.GONE);
			}
		}

		if (orders.length > 10) {
			moreView.setVisibility(View.VISIBLE);
		} else {
			moreView.setVisibility(View.GONE);
		}

	}

	private TextView getTvMore() {
		TextView tv = new TextView(context);
		// Weight 1 lets the more label take the row's spare width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(10, 10, 10, 10);
		tv.setLayoutParams(lp);
		tv.setText(R.string.batch_detail_more);
		tv.setTextSize(10f);
		tv.setTextColor(context.getResources().getColor(R.color.common_blue));
		return tv;
	}

	private TextView createTagView(int color) {
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xffffffff);
		tv.setTextSize(10f);
		tv.setBackgroundResource(WareUtils.getColorTagBackground(color));
		return tv;
	}

}
