/*
 * Shows a list of Ware items as three kinds of RecyclerView rows, chosen by each ware's batch
 * change type: an editable picking row, a read-only summary row, and a single-barcode row.
 * getItemViewType reports that type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the views from the ware, from DAO queries and from utility helpers. User
 * actions change the ware held in the shared items list and are reported through the optional
 * OnWareActionListener. These actions are toggling out-of-stock, picking a reason, stepping the
 * count selector and tapping the code edit icon. Marking out-of-stock goes through showOosReasons,
 * whose dialog callback runs markOutOfStock; that method updates the ware, calls addBatchData and
 * then notifies onItemChanged.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.batchscandetail.o2omarket.O2OMarketWareUtils;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareHouseHelper;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.ListenerUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.SelectCountView;

import java.util.List;

public class SourceWareAdapter extends BaseRecyclerAdapter<Ware> {

	/**
	 * Optional receiver for row actions; each use is null-checked, so without it the ware state
	 * still changes but nothing outside the adapter hears about it.
	 */
	private OnWareActionListener listener;

	/**
	 * Icons are loaded once in the constructor and shared by every bound row; they are drawn with
	 * setCompoundDrawables, which uses each drawable's own bounds.
	 */
	private Drawable sanShouIcon;
	private Drawable freshStIcon;
	private Drawable freshCtIcon;
	private BaseActivity activity;

	public void setActionListener(OnWareActionListener listener) {
		this.listener = listener;
	}

	public SourceWareAdapter(List<Ware> data, BaseActivity activity) {
		super(data, activity);
		this.activity = activity;
		sanShouIcon = activity.getResources().getDrawable(R.drawable.sanshou_new);
		freshStIcon = activity.getResources().getDrawable(R.drawable.list_jinshi_sign);
		freshCtIcon = activity.getResources().getDrawable(R.drawable.list_custom_sign);
		// 这一步必须要做,否则不会显示.
		sanShouIcon.setBounds(0, 0, sanShouIcon.getMinimumWidth(), sanShouIcon.getMinimumHeight());
		freshStIcon.setBounds(0, 0, freshStIcon.getMinimumWidth(), freshStIcon.getMinimumHeight());
		freshCtIcon.setBounds(0, 0, freshCtIcon.getMinimumWidth(), freshCtIcon.getMinimumHeight());
	}

	/**
	 * The batch change type doubles as the view type; onCreateViewHolder only builds holders for
	 * the values 1, 2 and 3.
	 */
	@Override
	public int getItemViewType(int position) {
		Ware ware = items.get(position);
		return ware.getAttchInfo().getBatchChangeType();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
		// position and ware are captured by the click listeners below, so a later click acts on
		// the item that was bound here.
		final Ware ware = items.get(position);
		if (rawHolder instanceof WareEditViewHolder) {
			WareEditViewHolder holder = (WareEditViewHolder) rawHolder;
			holder.tagText.setVisibility(View.GONE);
			int wareType = ware.getAttchInfo().getOrderColorTag(); // 不管称重非称重，统一用这个来着色
            holder.tagText.setBackgroundResource(WareUtil.getWareIconRes(wareType));
            // Only colour tag 9 gets white tag text; every other tag value gets gray.
            if (wareType == 9) {
                holder.tagText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.tagText.setTextColor(context.getResources().getColor(R.color.gray));
            }
			String wareCode = ware.getItemNum();
			SpannableString spannableString = new SpannableString(wareCode);
			// Colours the last four characters of the item number, e.g. "123456" gets the span
			// over indices 2 to 6, i.e. "3456"; a number shorter than four characters is coloured
			// entirely.
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bg_color)), wareCode.length() >= 4 ? wareCode.length() - 4 : 0, wareCode.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.codeText.setText(spannableString);
			holder.matnrText.setText(ware.getMatnr());
			// 图标处理
            if (ware.isSanShou()) {
                holder.codeText.setCompoundDrawables(sanShouIcon, null, null, null);
            } else if (ware.isStWare()) {
                holder.codeText.setCompoundDrawables(null, null, null, null);
            } else if (ware.isFreshStWare()) {
                holder.codeText.setCompoundDrawables(freshStIcon, null, null, null);
            } else if (ware.isFreshCtWare()) {
                holder.codeText.setCompoundDrawables(freshCtIcon, null, null, null);
            }
			// Fresh st wares show the name with its rate from WareUtil; all others show the plain
			// ware name, both with the same tag icons.
			if (ware.isFreshStWare()) {
                holder.nameView.setImageTxt(WareUtil.getWareNameWithRate(ware), WareUtil.getWareTagIcons(ware));
            } else {
                holder.nameView.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));
            }
			holder.nameView.setOnLongClickListener(new ListenerUtil.ModelLongClickListener(ware));

			// A blank sort name hides the label instead of leaving an empty line.
			String wareSortName = ware.getSortName();
			if (!CommonUtils.isBlank(wareSortName)) {
				holder.sortText.setText(wareSortName);
				holder.sortText.setVisibility(View.VISIBLE);
			} else {
				holder.sortText.setVisibility(View.GONE);
			}

			String wCountTxt = context.getString(R.string.str_ware_quantity, ware.getPickNum());
			holder.pickNumText.setText(DeviceUtil.buildHighlightText(context, wCountTxt));
			holder.priceText.setText(context.getString(R.string.price, CommonUtils.formatCents(ware.getWarePrice())));

			// 批次部分
			boolean isLotVisible = O2OMarketWareUtils.isBackStoreVisible(DaoManager.getOrderDao().queryOrder(ware.getOrderId()), ware);
			if (isLotVisible) {
				String lotCodes = WareUtil.joinWareHouseCodes(DaoManager.getContainerDao().queryWareCodes(ware));
				if (CommonUtils.isBlank(lotCodes)) {
					holder.lotText.setVisibility(View.GONE);
				} else {
					holder.lotText.setVisibility(View.VISIBLE);
					holder.lotText.setText(lotCodes);
				}
			} else {
				holder.lotText.setVisibility(View.GONE);
			}

            // Status 1 is the out-of-stock state set by markOutOfStock. It shows the reason line,
            // the selected background and, only when lots are visible, the out-of-stock warehouse
            // codes. Any other status resets all of these.
            if (ware.getWareStatus() == 1) {
				String oosReasonText = ware.getOosReasonDesc();
				holder.oosReasonLayout.setVisibility(View.VISIBLE);
				holder.oosBackground.setBackgroundResource(R.drawable.selection);
				if (!TextUtils.isEmpty(oosReasonText)) {
					holder.oosReasonText.setText(oosReasonText);
				} else {
					holder.oosReasonText.setText("");
				}

				if (isLotVisible) {
					holder.oosWarehouseLayout.setVisibility(View.VISIBLE);
					String oosLotCodes = WareHouseHelper.joinWithComma(ware.getOosWareHouseCodes());
					holder.oosWarehouseText.setText(oosLotCodes);
				} else {
					holder.oosWarehouseLayout.setVisibility(View.GONE);
				}
			} else {
                holder.oosBackground.setBackgroundResource(R.drawable.unselection);
				holder.oosReasonText.setText("");
				holder.oosReasonLayout.setVisibility(View.GONE);
				holder.oosWarehouseLayout.setVisibility(View.GONE);
			}
         //取得实际需要拣货的商品件数
			int standardCount = ware.isSanShou() ? ware.getAttchInfo().getWareCodecount() : ware.getPickWareCount();
			int wCount = ware.getPickNum();
			// 当前已经拣货数量
			int mCount = ware.getModifiedWareCount();
			// 当前已经扫描条码数量
			int pCount = ware.getPickWareCount();

			// 没有扫描任何条码,那么就隐藏那行数字,比较简洁
			if (standardCount == 0 && mCount == wCount) {
				// Example: 3 ordered, 3 still to pick and no codes counted gives 0 and 3 == 3, so
				// the row is hidden while keeping its height.
				holder.countLayout.setVisibility(View.INVISIBLE); //INVISIBLE,先占位置
			} else {
				holder.countLayout.setVisibility(View.VISIBLE);
				// 拣货件数处理,系统拣货件数跟随实际扫描条码数
                if (ware.isSanShou()) {
                    holder.modifiedCountText.setText(String.valueOf(mCount));
                } else {
                    holder.modifiedCountText.setText(String.valueOf(standardCount)); // 拣货件数
                }
				// 已扫描条码数量
				holder.codeCountText.setText(String.valueOf(standardCount)); // 商品条码数
			}

			LogUtil.d("SourceWareAdapter", ">>>>>>>wCount: " + wCount + " mCount: " + mCount + " pCount: " + pCount);

            // Selector bounds by kind: st wares step from 0 up to the modified count, sanShou from
            // 0 up to the ordered count. Fresh wares get min and max both equal to the scanned
            // count, e.g. 2 and 2, so they cannot be stepped. Other kinds keep the previous
            // bounds.
            if (ware.isStWare()) {
                holder.countSelector.setmMaxNumber(mCount);
                holder.countSelector.setmMinNumber(0);
            } else if (ware.isSanShou()) {
                holder.countSelector.setmMaxNumber(wCount);
                holder.countSelector.setmMinNumber(0);
            } else if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                holder.countSelector.setmMaxNumber(pCount);
                holder.countSelector.setmMinNumber(pCount);
            }
			// The weighted sanShou check comes first, so such wares show the scanned count even
			// though plain sanShou wares fall through to the modified count in the last branch.
			if (WareUtil.checkSanShouWeight(ware)) {
				holder.countSelector.setCountValue(pCount);
            } else if (ware.isStWare()) {
                holder.countSelector.setCountValue(mCount);
            } else if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                holder.countSelector.setCountValue(pCount);
            } else {
				holder.countSelector.setCountValue(mCount);
			}

			// Storage types 3 and 2 each get their own icon; every other value hides the icon.
			int zoneTag = ware.getStorageType();
			if (zoneTag == 3) {
				holder.storageIcon.setVisibility(View.VISIBLE); // 恒温库
				holder.storageIcon.setBackgroundResource(R.drawable.list_wendukucun_sign);
			} else if (zoneTag == 2) {
				holder.storageIcon.setVisibility(View.VISIBLE); // 冷藏库
				holder.storageIcon.setBackgroundResource(R.drawable.list_lengcangsan_sign);
			} else {
				holder.storageIcon.setVisibility(View.GONE); // 常温库
			}

			// 缺货原因
            holder.oosReasonText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    showOosReasons(items.get(position).getOosReasonCode(), ware);
				}
			});

			// 缺货切换
            holder.oosButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 已经开始拣货时不允许修改缺货状态
                    if (ware.getPickWareCount() < ware.getPickNum()) {
						// 如果当前是缺货状态，更改状态为待售，同时把原因清空
                        if (ware.getWareStatus() == 1) {
							// Clearing mirrors markOutOfStock: status back to 0, code and
							// description nulled, then addBatchData, then the listener, in that
							// order.
							items.get(position).setWareStatus(0);
							items.get(position).setOosReasonCode(null);
							items.get(position).setOosReasonDesc(null);
							addBatchData(position);
							// 查看是否有注册监听事件
							if (listener != null) {
								listener.onItemChanged(position);
							}
						} else {
							// 否则弹出选择缺货原因对话框
                            showOosReasons(null, ware);
						}
					} else {
                        Toast.makeText(context, context.getResources().getString(R.string.comitpick_exceed_dialog_tips), Toast.LENGTH_SHORT).show();
                    }
				}
			});

            // The selector reports steps through a CountClickListener bound to this row's
            // position.
            holder.countSelector.setOnClickStartCallBack(new CountClickListener(position));
        } else if (rawHolder instanceof WareCodeViewHolder) {
			WareCodeViewHolder holder = (WareCodeViewHolder) rawHolder;// 多重条码编辑图标
            // The edit area appears only for sanShou or fresh wares with a non-zero id.
            if ((ware.isSanShou() || ware.isFreshStWare() || ware.isFreshCtWare()) && ware.getId() != 0) {
                holder.editLayout.setVisibility(View.VISIBLE);
            } else {
                holder.editLayout.setVisibility(View.GONE);
            }
			// Uses the first ware code of the attach info, so this row needs at least one code in
			// that list; an empty list makes get(0) throw.
			WareCode wc = ware.getAttchInfo().getWareCodes().get(0);
			PLUParseResult result = wc.getParsedCodeJson();
			holder.codeText.setText(wc.getWareCode());
			// Without a parsed result the weight text is cleared.
			if (result != null) {
				// A weight or count that parses to 0 is shown as "1". Example: "250" on a fresh ct
				// ware shows the bare "250", while other wares show it formatted through
				// str_exit_ware_weight.
				int weightCount = CommonUtils.parseIntSafe(result.getWeightOrNum());
                if (ware.isFreshCtWare()) {
                    holder.weightText.setText(String.valueOf(weightCount == 0 ? 1 : weightCount));
                } else {
                    if (weightCount == 0) {
                        holder.weightText.setText("1");
                    } else {
                        holder.weightText.setText(context.getString(R.string.str_exit_ware_weight, weightCount));
                    }
                }
			} else {
				holder.weightText.setText("");
			}
			// The click only reports the row position; editing the code itself is left to the
			// listener.
			holder.editIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCodeClick(position);
					}
				}
			});
		} else if (rawHolder instanceof WareViewHolder) {
			// Read-only row: the ordered quantity is struck through next to the scanned quantity,
			// and status 1 shows the out-of-stock mark instead of editing controls.
			WareViewHolder holder = (WareViewHolder) rawHolder;
			holder.tagText.setVisibility(View.GONE);
			String wareCode = ware.getItemNum();
			SpannableString spannableString = new SpannableString(wareCode);
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bg_color)), wareCode.length() >= 4 ? wareCode.length() - 4 : 0, wareCode.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.codeText.setText(spannableString);
			holder.matnrText.setText(ware.getMatnr());
			String wCountTxt = context.getString(R.string.str_ware_quantity, ware.getPickNum());

			if (ware.isSanShou()) {
                holder.codeText.setCompoundDrawables(sanShouIcon, null, null, null);
            } else if (ware.isStWare()) {
                holder.codeText.setCompoundDrawables(null, null, null, null);
            } else if (ware.isFreshStWare()) {
                holder.codeText.setCompoundDrawables(freshStIcon, null, null, null);
            } else if (ware.isFreshCtWare()) {
                holder.codeText.setCompoundDrawables(freshCtIcon, null, null, null);
            }

			int zoneTag = ware.getStorageType();
			if (zoneTag == 3) {
				holder.storageIcon.setVisibility(View.VISIBLE); // 恒温库
				holder.storageIcon.setBackgroundResource(R.drawable.list_wendukucun_sign);
			} else if (zoneTag == 2) {
				holder.storageIcon.setVisibility(View.VISIBLE); // 冷藏库
				holder.storageIcon.setBackgroundResource(R.drawable.list_lengcangsan_sign);
			} else {
				holder.storageIcon.setVisibility(View.GONE); // 常温库
			}

			String pCountTxt = context.getString(R.string.str_ware_quantity, ware.getPickWareCount());
            if (ware.getWareStatus() == 1) {
                holder.oosMarkText.setVisibility(View.VISIBLE);
            } else {
                holder.oosMarkText.setVisibility(View.GONE);
            }
			holder.originalCountText.setText(String.valueOf(wCountTxt));
			// ORs in the strike-through flag so the paint flags already set on the view stay in
			// effect.
			holder.originalCountText.setPaintFlags(holder.originalCountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.pickCountText.setText(String.valueOf(pCountTxt));
            if (ware.isFreshStWare()) {
                holder.nameView.setImageTxt(WareUtil.getWareNameWithRate(ware), WareUtil.getWareTagIcons(ware));
            } else {
                holder.nameView.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));
            }
			holder.sortText.setText(ware.getSortName());
			holder.nameView.setOnLongClickListener(new ListenerUtil.ModelLongClickListener(ware));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View v = null;
		// A view type other than 1, 2 or 3 leaves both view and holder null.
		switch (viewType) {
		case 1:
			v = inflater.inflate(R.layout.item_source_ware_to_pick_edit, null);
			holder = new WareEditViewHolder(v);
			break;
		case 2:
			v = inflater.inflate(R.layout.item_source_ware_to_pick, null);
			holder = new WareViewHolder(v);
			break;
		case 3:
			v = inflater.inflate(R.layout.item_source_ware_code_to_pick, null);
            holder = new WareCodeViewHolder(v);
            break;
        }
        return holder;
    }

    /**
     * 缺货切换时弹出选择缺货原因对话框
     */
    private void showOosReasons(@Nullable String reasonCode, Ware ware) {
        // Delegates the reason and warehouse choice to WareHouseHelper using the activity; its
        // callback supplies warehouse codes, reason code and reason text, which go straight to
        // markOutOfStock.
        WareHouseHelper.requestWareHouseCodes(activity, reasonCode, ware,
                (warehouseCodes, code, reason) -> markOutOfStock(ware, warehouseCodes, code, reason));
    }

    /**
     * 标记缺货
     *
     * @param warehouseCodes 缺货仓库
     * @param reasonCode     原因编码
     * @param reason         原因
     */
    private void markOutOfStock(Ware mPickingWare, List warehouseCodes, String reasonCode, String reason) {
        // Sets status 1, the state that onBindViewHolder treats as out of stock.
        mPickingWare.setWareStatus(1);
        mPickingWare.setOosReasonCode(reasonCode);
        mPickingWare.setOosReasonDesc(reason);
        // Stores the storehouse ids that the helper extracts from the chosen warehouse codes, not
        // the raw codes.
        mPickingWare.setOosWareHouseCodes(WareHouseHelper.extractStorehouseIds(warehouseCodes));

        // The position is found again with indexOf, which matches by equals; if the ware is no
        // longer in items the result is -1 and that value is what addBatchData and the listener
        // receive.
        int position = items.indexOf(mPickingWare);
        addBatchData(position);
        // 查看是否有注册监听事件
        if (listener != null) {
            listener.onItemChanged(position);
        }
    }

    @SuppressWarnings("unused")
    static class WareEditViewHolder extends RecyclerViewHolder {
        TextView tagText;
        ImageTextView nameView;
        TextView sortText;
        TextView codeText;
        TextView matnrText;
        ImageView storageIcon;
        ImageView stateIcon;
        RelativeLayout itemLayout;
        ImageView typeIcon;
        ImageView markIcon;
        TextView pickNumText;
        TextView priceText;
        LinearLayout oosButton;
        LinearLayout countLayout;
        SelectCountView countSelector;
        TextView modifiedCountText;
        TextView codeCountText;
        TextView lotText;
        View oosWarehouseLayout;
        View oosReasonLayout;
        TextView oosWarehouseText;
        TextView oosReasonText;
        TextView oosReason;
        ImageView oosBackground;

        public WareEditViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) findView(R.id.tag_type);
            nameView = (ImageTextView) findView(R.id.tv_name);
            sortText = (TextView) findView(R.id.tv_sort);
            codeText = (TextView) findView(R.id.tv_wu_liao_number);
            matnrText = (TextView) findView(R.id.tv_code);
            storageIcon = (ImageView) findView(R.id.iv_tag);
            stateIcon = (ImageView) findView(R.id.iv_not_pick);
            itemLayout = (RelativeLayout) findView(2131296919);
            typeIcon = (ImageView) findView(2131296420);
            markIcon = (ImageView) findView(2131296920);

            pickNumText = (TextView) findView(R.id.tv_original_count);
            priceText = (TextView) findView(R.id.tv_ware_price); // 价格
            oosButton = (LinearLayout) findView(R.id.iv_oos); // 缺货标识
            oosBackground = (ImageView) findView(R.id.iv_oos_background); // 缺货标识,背景图片
            oosReason = (TextView) findView(R.id.iv_oos_mark); // 缺货标识,文字
            countLayout = (LinearLayout) findView(R.id.ll_collect);
            modifiedCountText = (TextView) findView(R.id.tv_collect_count);
            codeCountText = (TextView) findView(R.id.tv_count);
            countSelector = (SelectCountView) findView(R.id.scv_ware_count);
            lotText = (TextView) findView(R.id.tv_pici);
            oosReasonLayout = findView(R.id.rl_oosreason); // 缺货原因
            oosWarehouseLayout = findView(R.id.rl_oos_warehouse); // 缺货仓库
            oosWarehouseText = (TextView) findView(R.id.tv_oos_warehouse); // 缺货仓库
            oosReasonText = (TextView) findView(R.id.tv_oosreason); // 缺货原因

        }
    }

    /**
     * Holder for view type 2, the read-only summary row.
     */
    class WareViewHolder extends RecyclerViewHolder {
        public TextView tagText;
        public ImageTextView nameView;
        public TextView sortText;
        public TextView codeText;
        public TextView matnrText;
        public ImageView storageIcon;
        public ImageView stateIcon;
        public TextView oosMarkText;

        public TextView originalCountText;
        public TextView pickCountText;
        public LinearLayout bottomLayout;

        public WareViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) findView(R.id.tag_type);
            nameView = (ImageTextView) findView(R.id.tv_name);
            sortText = (TextView) findView(R.id.tv_sort);
            codeText = (TextView) findView(R.id.tv_wu_liao_number);
            matnrText = (TextView) findView(R.id.tv_code);
            storageIcon = (ImageView) findView(R.id.iv_tag);
            stateIcon = (ImageView) findView(R.id.iv_not_pick);
            originalCountText = (TextView) findView(R.id.tv_original_count);
            pickCountText = (TextView) findView(R.id.tv_pick_count);
            oosMarkText = (TextView) findView(R.id.iv_oos_mark);
            bottomLayout = (LinearLayout) findView(R.id.ll_bottom);

        }
    }

    /**
     * Holder for view type 3, one barcode with its weight and an optional edit icon.
     */
    class WareCodeViewHolder extends RecyclerViewHolder {
        private TextView codeText;
        private TextView weightText;
        private ImageView editIcon;
        private LinearLayout editLayout;

        public WareCodeViewHolder(View itemView) {
            super(itemView);
            editLayout = (LinearLayout) findView(R.id.ll_ware_goodsdetails);
            codeText = (TextView) findView(R.id.tv_ware_check_code);
            weightText = (TextView) findView(R.id.tv_ware_weight);
            editIcon = (ImageView) findView(R.id.iv_edit);
        }
    }


    /**
     * Keeps the position given at bind time and resolves the ware from items only when a step
     * happens, so it reports whichever ware is at that position then.
     */
    class CountClickListener implements SelectCountView.OnStepClickCallBack {

        private int position;

        public CountClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onCountStep(int wareCount, int textCount) {
            LogUtil.d("SourceWareAdapter", "onClickStart position: " + position);
            if (listener != null) {
                listener.onCountChanged(wareCount, textCount, items.get(position));
            }
        }
    }

    /**
     * Callbacks from the rows: count steps with the ware, a tap on a code row's edit icon, and
     * item changes after the out-of-stock state and addBatchData have been applied.
     */
    public interface OnWareActionListener {
        void onCountChanged(int position, int end, Ware ware);

        void onCodeClick(int position);

        /** 处理完成数据后用来通知外部view refresh */
        void onItemChanged(int position);
    }
}
