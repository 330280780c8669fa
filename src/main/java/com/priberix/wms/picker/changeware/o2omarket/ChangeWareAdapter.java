/*
 * Binds each Ware to a row showing its item number, codes, pick and picked counts, price, storage
 * icon and picked state. It reports taps on the picked area to an OnWareClickListener with the
 * bound position.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DebugLogUtil;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.ImageTextView;

import java.util.List;

public class ChangeWareAdapter extends BaseRecyclerAdapter<Ware> {
	/**
	 * While no listener is set, taps on the picked area are ignored.
	 */
	private OnWareClickListener listener;

	public ChangeWareAdapter(List<Ware> list, Context context) {
		super(list, context);
	}

	public void setListener(OnWareClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		Ware ware = items.get(position);
		WareViewHolder wareViewHolder = (WareViewHolder) holder;

		String itemNum = ware.getItemNum();
		SpannableString spannableString = new SpannableString(itemNum);
		ForegroundColorSpan span = new ForegroundColorSpan(context
				.getResources().getColor(2131099729));
		// Colors the last four characters of itemNum, or all of it when it is shorter. For
		// example, "12345678" colors "5678", and "123" colors all three characters.
		spannableString
				.setSpan(span, itemNum.length() >= 4 ? itemNum.length() - 4 : 0,
						itemNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		wareViewHolder.itemNumText.setText(spannableString);
		wareViewHolder.matnrText.setText(ware.getMatnr());

		String pickNumStr = context.getString(2131689857,
				ware.getPickNum());
		wareViewHolder.pickNumText.setText(DeviceUtil.buildHighlightText(
				context, pickNumStr));
		wareViewHolder.priceText.setText(context.getString(
				2131690108,
				CommonUtils.formatCents(ware.getWarePrice())));
		wareViewHolder.wareImage.setImageTxt(ware.getWareName(),
				WareUtil.getWareTagIcons(ware));
		wareViewHolder.wareImage
				.setOnLongClickListener(new DebugLogUtil.ModelLongClickListener(
						ware));

		int storageType = ware.getStorageType();
		// Storage types 3 and 2 each get their own icon, and every other type hides it.
		if (storageType == 3) {
			wareViewHolder.storageIcon.setVisibility(View.VISIBLE);
			wareViewHolder.storageIcon
					.setBackgroundResource(2131231066);
		} else if (storageType == 2) {
			wareViewHolder.storageIcon.setVisibility(View.VISIBLE);
			wareViewHolder.storageIcon
					.setBackgroundResource(2131231065);
		} else {
			wareViewHolder.storageIcon.setVisibility(View.GONE);
		}

		int pickedCount = ware.getPickWareCount();
		// A picked count of 0 shows the unpicked label and hides pickedLayout. Because
		// pickedLayout carries the click listener, unpicked rows cannot be tapped.
		if (pickedCount == 0) {
			wareViewHolder.unpickedText.setVisibility(View.VISIBLE);
			wareViewHolder.pickedLayout.setVisibility(View.GONE);
			wareViewHolder.statusLayout
					.setBackgroundResource(2131099896);
		} else {
			wareViewHolder.unpickedText.setVisibility(View.GONE);
			wareViewHolder.pickedLayout.setVisibility(View.VISIBLE);
			wareViewHolder.statusLayout
					.setBackgroundResource(2131099728);
		}

		int soldCount = ware.getPickWareCount();
		int deliverCount = ware.getPickNum();
		int pickAndFresh = ware.getModifiedWareCount();
		// soldCount is the same picked count. The count area is made INVISIBLE, keeping its space,
		// only when nothing is picked and modifiedWareCount equals pickNum. Example: picked 0,
		// pickNum 3, modified 3 hides it; picked 0, pickNum 3, modified 2 shows "0".
		if (soldCount == 0 && pickAndFresh == deliverCount) {
			wareViewHolder.pickCountLayout.setVisibility(View.INVISIBLE);
		} else {
			wareViewHolder.pickCountLayout.setVisibility(View.VISIBLE);
			wareViewHolder.pickCountText.setText(String.valueOf(soldCount));
			wareViewHolder.pickCountBadge.setText(String.valueOf(soldCount));
		}

		// The listener captures the position from this bind, and a new listener is set each time
		// the row is bound again.
		wareViewHolder.pickedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onWareClick(position);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new WareViewHolder(
				inflater.inflate(2131493105, parent, false));
	}

	class WareViewHolder extends RecyclerViewHolder {
		ImageTextView wareImage;
		TextView itemNumText;
		TextView matnrText;
		ImageView storageIcon;
		TextView pickNumText;
		TextView pickCountText;
		TextView pickCountBadge;
		LinearLayout pickCountLayout;
		TextView priceText;
		RelativeLayout pickedLayout;
		TextView unpickedText;
		LinearLayout statusLayout;

		public WareViewHolder(View itemView) {
			super(itemView);
			wareImage = (ImageTextView) findView(R.id.ware_image);
			itemNumText = (TextView) findView(R.id.item_num);
			matnrText = (TextView) findView(R.id.matnr);
			storageIcon = (ImageView) findView(R.id.storage_type_icon);
			pickNumText = (TextView) findView(R.id.pick_num);
			pickCountText = (TextView) findView(R.id.pick_count);
			pickCountBadge = (TextView) findView(R.id.picked_count);
			pickCountLayout = (LinearLayout) findView(R.id.picked_count_layout);
			priceText = (TextView) findView(R.id.ware_price);
			pickedLayout = (RelativeLayout) findView(R.id.status_layout);
			ImageView iconView = (ImageView) findView(2131297039);
			unpickedText = (TextView) findView(R.id.unpicked);
			statusLayout = (LinearLayout) findView(R.id.ware_status_layout);
		}
	}

	/**
	 * Receives the adapter position of the tapped row.
	 */
	public interface OnWareClickListener {
		void onWareClick(int position);
	}
}
