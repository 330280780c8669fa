/*
 * Renders an order's wares in a RecyclerView, choosing a ware row or a header row from each ware's
 * batch change type. Binding a ware row fills in its name, codes, price, counts, storage and
 * sensitivity icons, and sets its background from the ware's pick state. Clicks are forwarded to
 * an OnWareActionListener that the caller sets. Trunk wares also get an expandable EA section and
 * a pick button that marks the ware fully picked or undoes that. The button saves through
 * TaskHelper and the ware-house DAO, posts an event and refreshes the row. bindSelectCount and
 * createWareHolder let a caller bind a single holder outside the list.
 */
package com.priberix.wms.picker.orderconfirm.globalselect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.common.WareUtilsKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dialog.WareHouseCodeDialog;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DebugLogUtil;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.AnimateTextView;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.LineBreakLayout;
import com.priberix.wms.picker.view.SelectCountView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class OrderConfirmAdapter extends BaseRecyclerAdapter<Ware> {

	/**
	 * When false, bindWare greys out and disables the action button on every row. It is set once,
	 * in the constructor.
	 */
	private boolean actionEnabled = true;

	/**
	 * Left icon of the trunk pick button when the ware state is neither 2 nor 3.
	 */
	private Drawable pickableDrawable;

	/**
	 * Left icon of the trunk pick button in state 2, where the button is also disabled.
	 */
	private Drawable lockedDrawable;

	private Drawable defaultDrawable;

	/**
	 * Drawn through setCompoundDrawables, which uses the drawable's own bounds, so the constructor
	 * must set them.
	 */
	private Drawable freshIconDrawable;

	private Context ctx;

	/**
	 * Passed through unchanged to WareUtilsKt.bindWareLocation.
	 */
	private int displayMode;

	/**
	 * Only the default and fresh icons get bounds here. The pickable and locked icons are applied
	 * with setCompoundDrawablesWithIntrinsicBounds, which sizes them itself.
	 */
	public OrderConfirmAdapter(List<Ware> data, Context context, boolean actionEnabled, int displayMode) {
		super(data, context);
		defaultDrawable = context.getResources().getDrawable(R.drawable.tag_free_delivery_img);
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
		this.ctx = context;
		pickableDrawable = context.getResources().getDrawable(R.drawable.img_five);
		lockedDrawable = context.getResources().getDrawable(R.drawable.img_water);
		this.actionEnabled = actionEnabled;
		this.displayMode = displayMode;
		freshIconDrawable = context.getResources().getDrawable(R.drawable.fresh_icon);
		freshIconDrawable.setBounds(0, 0, freshIconDrawable.getMinimumWidth(), freshIconDrawable.getMinimumHeight());
	}

	/**
	 * The view type is the ware's batch change type, read through getAttchInfo; onCreateViewHolder
	 * maps it to a layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).getAttchInfo().getBatchChangeType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 1 inflates a ware row and type 2 a header row.
		switch (viewType) {
			case 1:
				View wareHolderView = inflater.inflate(R.layout.row_order_confirm_ware, null);
				WareViewHolder wareViewHolder = new WareViewHolder(wareHolderView);

				return wareViewHolder;

			case 2:
				View headerHolderView = inflater.inflate(R.layout.row_order_confirm_header, null);
				HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerHolderView);
				return headerViewHolder;
		}

		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		Ware ware = items.get(position);
		if (viewHolder instanceof WareViewHolder) {
			bindWare(ware, (WareViewHolder) viewHolder, position);
		} else if (viewHolder instanceof HeaderViewHolder) {
			bindHeader(ware, (HeaderViewHolder) viewHolder, position);
		}
	}

	/**
	 * Header rows only hide their text; the ware and position are not read.
	 */
	public void bindHeader(final Ware ware, HeaderViewHolder holder, final int holderPosition) {
		holder.headerText.setVisibility(View.GONE);
	}

	/**
	 * Each view is set in every branch on each bind, because holders are recycled and would
	 * otherwise keep the previous ware's values. holderPosition is used only to rebind a holder
	 * that has no adapter position after a pick click.
	 */
	public void bindWare(final Ware ware, final WareViewHolder holder, final int holderPosition) {
		holder.tagView.setVisibility(View.GONE);

		// 货品编号，末四位高亮
		String itemNum = ware.getItemNum();
		// Example: "12345678" has length 8, so the offset is 4 and "5678" is coloured. A string
		// shorter than four keeps offset 0 and is coloured whole.
		if (!CommonUtils.isBlank(itemNum)) {
			SpannableString ss = new SpannableString(itemNum);
			int offset = 0;
			if (!(itemNum.length() < 4)) {
				offset = itemNum.length() - 4;
			}
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_3377ff));
			ss.setSpan(colorSpan, offset, itemNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.itemNumView.setText(ss);
		} else {
			holder.itemNumView.setText("");
		}

		// The same state also decides how the trunk pick button looks further down.
		int state = OrderScanUtil.getWareState(ware);
		if (state == 3) {
			holder.rowLayout.setBackgroundResource(R.color.color_efeef3);
		} else if (state == 2) {
			holder.rowLayout.setBackgroundResource(R.color.color_e5e7ef);
		} else if (state == 1) {
			holder.rowLayout.setBackgroundResource(R.color.color_ffffff);
		}

		// 货品名称
		holder.nameView.setImageTxt(ware.getWareName(), WareUtil.getWareTagIcons(ware));
		holder.nameView.setOnLongClickListener(new DebugLogUtil.ModelLongClickListener(ware));

		holder.actionButton.setText(2131689866);
		// Clears any icons the action button had from an earlier bind.
		holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		if (!actionEnabled) {
			holder.actionButton.setTextColor(ctx.getResources().getColor(R.color.color_text_2));
			holder.actionButton.setEnabled(false);
		} else {
			holder.actionButton.setTextColor(ctx.getResources().getColor(R.color.color_154111));
			holder.actionButton.setEnabled(true);
		}

		// The listener is read when the click happens, not at bind time, so setListener called
		// after binding still takes effect.
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onActionClick(ware);
				}
			}
		});

		// Completing a trunk pick sets wareStatus to 0, which hides this view on the next bind.
		if (ware.getWareStatus() == 1) {
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			holder.statusView.setVisibility(View.GONE);
		}
		//货架名
		if (!TextUtils.isEmpty(ware.getSortName())) {
			holder.sortNameView.setText(ware.getSortName());
		} else {
			holder.sortNameView.setText("");
		}

		//显示物料号
		holder.matnrView.setText(ware.getMatnr());

		//仓库小图标
		if (!TextUtils.isEmpty(ware.getWarehouseIcon())) {
			holder.warehouseIconView.setVisibility(View.VISIBLE);
			ImageLoader.loadUrl(holder.warehouseIconView, ware.getWarehouseIcon());
		} else {
			holder.warehouseIconView.setVisibility(View.GONE);
		}

		//需拣货数
		int pickNum = ware.getPickNum();
		int modifiedPickNum = ware.getModifiedWareCount();

		// The required count falls back to the modified count only when pickNum is 0. For example,
		// pickNum 0 and modified 3 shows 3.
		if (pickNum != 0) {
			holder.pickNumView.setText(String.valueOf(pickNum));
		} else {
			holder.pickNumView.setText(String.valueOf(modifiedPickNum));
		}

		// 售价
		String warePriceStr = CommonUtils.formatCents(ware.getWarePrice());
		LogUtil.d("OrderConfirmAdapter", "warePrice:>>>> " + warePriceStr);
		if (!CommonUtils.isBlank(warePriceStr)) {
			holder.priceView.setText(ctx.getString(R.string.priberix_price, warePriceStr));
		} else {
			String tmp = "0";
			holder.priceView.setText(ctx.getString(R.string.priberix_price, tmp));
		}

		// Uses the bounds set on freshIconDrawable in the constructor.
		if (ware.isFreshCtWare()) {
			holder.itemNumView.setCompoundDrawables((freshIconDrawable), null, null, null);
		} else {
			holder.itemNumView.setCompoundDrawables(null, null, null, null);
		}

		//未拣且未修改过数量时隐藏数量区域
		int realPickNum = ware.getPickWareCount();
		int inputNums = ware.getModifiedWareCount();

		// INVISIBLE keeps the area's space in the layout. Example: picked 0, input 5, required 5
		// hides it, while picked 0, input 3, required 5 shows it. Both count views show the picked
		// count.
		if (realPickNum == 0 && inputNums == pickNum) {
			holder.countContainer.setVisibility(View.INVISIBLE);
		} else {
			holder.countContainer.setVisibility(View.VISIBLE);
			holder.primaryCountView.setText(String.valueOf(realPickNum));
			holder.secondaryCountView.setText(String.valueOf(realPickNum));
		}

		//货品维度存储温层
		int storageType = ware.getStorageType();
		// Only types 3 and 2 have an icon; any other value hides it.
		if (storageType == 3) {
			holder.storageIcon.setVisibility(View.VISIBLE);
			holder.storageIcon.setBackgroundResource(R.drawable.dsfl_low_temp_icon);
		} else if (storageType == 2) {
			holder.storageIcon.setVisibility(View.VISIBLE);
			holder.storageIcon.setBackgroundResource(R.drawable.dsfl_cold_chain_icon);
		} else {
			holder.storageIcon.setVisibility(View.GONE);
		}
		//高客户敏感类型
		String highGuestType = ware.getHighguestType();
		if (CommonUtils.isBlank(highGuestType)) {
			//非敏感商品不显示
			holder.highGuestIcon.setVisibility(View.GONE);
		} else {
			holder.highGuestIcon.setVisibility(View.VISIBLE);
		}

		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRowClick(ware);
				}
			}
		});

		// Package labels show only for st wares that yield at least one text; in every other case
		// the container is hidden.
		if (ware.isStWare()) {
			//套装商品的套装标签
			List<String> sellPackageTexts = WareUtil.getSellPackageTexts(ware);
			if (CommonUtils.isListNotEmpty(sellPackageTexts)) {
				holder.stContainer.setVisibility(View.VISIBLE);
				holder.labelLayout.setLables(sellPackageTexts, false, false);
			} else {
				holder.stContainer.setVisibility(View.GONE);
			}
		} else {
			holder.stContainer.setVisibility(View.GONE);
		}

		// Highlighted the same way as the item number. It stays null when blank, and that null
		// later clears the EA item number text.
		String eaItemNum = ware.getEaItemNum();
		SpannableString eaItemNumSpan = null;
		if (!CommonUtils.isBlank(eaItemNum)) {
			eaItemNumSpan = new SpannableString(eaItemNum);
			int offset = 0;
			if (!(eaItemNum.length() < 4)) {
				offset = eaItemNum.length() - 4;
			}
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_3377ff));
			eaItemNumSpan.setSpan(colorSpan, offset, eaItemNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// Trunk wares show the EA section and the pick button. The else branch hides all of these
		// so that a recycled trunk row does not keep them.
		if (ware.isTrunk()) {
			holder.trunkContainer.setVisibility(View.VISIBLE);

			holder.trunkPickButton.setVisibility(View.VISIBLE);
			holder.trunkDivider.setVisibility(View.GONE);

			// State 3 offers cancelling completion as text, and state 2 shows the locked icon with
			// the button disabled. Any other state shows the pickable icon, and only that branch
			// also resets itemView's background to white.
			if (state == 3) {
				holder.trunkPickButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				holder.trunkPickButton.setText(R.string.complete_cancel);
				holder.trunkPickButton.setEnabled(true);
				holder.trunkPickButton.setClickable(true);
			} else if (state == 2) {
				holder.trunkPickButton.setCompoundDrawablesWithIntrinsicBounds(lockedDrawable, null, null, null);
				holder.trunkPickButton.setText("");
				holder.trunkPickButton.setEnabled(false);
				holder.trunkPickButton.setClickable(false);
			} else {
				holder.itemView.setBackgroundResource(R.color.color_ffffff);
				holder.trunkPickButton.setCompoundDrawablesWithIntrinsicBounds(pickableDrawable, null, null, null);
				holder.trunkPickButton.setText("");
				holder.trunkPickButton.setEnabled(true);
				holder.trunkPickButton.setClickable(true);
			}

			holder.trunkSection.setVisibility(View.VISIBLE);
			holder.eaNumView.setText(ctx.getString(R.string.priberix_eamount, ware.getEaWareNum() + ""));
			holder.eaNameView.setText(ware.getEaWareName());
			holder.eaMatnrView.setText(ware.getEaMatnr());

			// Toggles the panel and rotates the arrow over 500 ms to match. Both are reset to
			// collapsed on every bind, so a recycled row starts collapsed.
			holder.expandPanel.setVisibility(View.GONE);
			// Cancelling first stops a rotation started for the previous ware from overriding the
			// reset to 0.
			holder.expandArrow.animate().cancel();
			holder.expandArrow.setRotation(0);
			holder.expandToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The panel's own visibility is the only expand state kept, so nothing is
					// stored per ware and a rebind collapses it.
					if (holder.expandPanel.getVisibility() == View.GONE) {
						holder.expandPanel.setVisibility(View.VISIBLE);
						holder.expandArrow.animate().setDuration(500).rotation(180).setInterpolator(new DecelerateInterpolator()).start();
					} else {
						holder.expandPanel.setVisibility(View.GONE);
						holder.expandArrow.animate().setDuration(500).rotation(0).setInterpolator(new DecelerateInterpolator()).start();
					}
				}
			});

			if (eaItemNumSpan != null) {
				holder.eaItemNumView.setText(eaItemNumSpan);
			} else {
				holder.eaItemNumView.setText("");
			}

			holder.trunkPickButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A blank pickEndTime means the ware is not complete yet, so the click
					// completes it; otherwise the click undoes completion.
					if (CommonUtils.isBlank(ware.getPickEndTime())) {
						LogUtil.i("OrderConfirmAdapter","更新拣货完成!: "+ware.getSkuId());
						// Completing sets both the picked and modified counts to the required
						// count. It stores the end time as epoch milliseconds in text and sets
						// wareStatus to 0.
						int warePickNum = ware.getPickNum();
						ware.setPickWareCount(warePickNum);
						ware.setModifiedWareCount(warePickNum);
						String pickEndTime = System.currentTimeMillis() + "";
						ware.setPickEndTime(pickEndTime);
						LogUtil.i("OrderConfirmAdapter","更新拣货完成时间!: "+ware.getSkuId());
						ware.setWareStatus(0);
						PlayAudioManager.getInstance(ctx).playPrompt(7);
						TaskHelper.saveWare(ware);

						// A code record is created only if the DAO holds none for this ware. Undo
						// deletes it, so completing again after an undo creates a fresh one.
						if (DaoManager.getWareHouseDao().queryWareCode(ware) == null) {
							String barCode = "";
							// The barcode is the item number, or the matnr when the item number is
							// empty. Only the part before the first & is kept; for example,
							// "123&456" becomes "123".
							if (TextUtils.isEmpty(ware.getItemNum())) {
								barCode = ware.getMatnr();
							} else {
								barCode = ware.getItemNum();
							}
							if (barCode.contains("&")) {
								String[] split = barCode.split("&");
								barCode = split[0];
							}

							PLUParseResult pluParseResult = PreScanManager.getInstance(context).parsePlu(barCode);

							// The record takes the scan PLU from the parse result and also keeps
							// the whole parse result.
							WareCode wareCode = new WareCode(ware.getOrderId(),
									ware.getSkuId(), ware.getId(),
									ware.getBuyGiftSign(), ware.getWareType(),
									pluParseResult.getScanPlu(),
									pluParseResult,
									2);
							TaskHelper.saveWareCode(wareCode);
						}
					}else {
						// Undo clears the end time and the picked count, but leaves the modified
						// count and wareStatus as they are, then deletes the stored code.
						LogUtil.i("OrderConfirmAdapter","取消拣货完成!: "+ware.getSkuId());
						ware.setPickEndTime("");
						int warePickCount = 0;
						ware.setPickWareCount(warePickCount);

						LogUtil.i("OrderConfirmAdapter","更新拣货完成时间!: "+ware.getSkuId());
						TaskHelper.saveWare(ware);
						DaoManager.getWareHouseDao().deleteWareCode(ware);

					}
					// Both paths then hand an OrderWareDetailEvent of type 16 to the default
					// EventBus and tell the listener. The row's current adapter position is
					// refreshed; a holder outside the list is rebound directly.
					OrderWareDetailEvent event = new OrderWareDetailEvent();
					event.eventType = 16;
					EventBus.getDefault().post(event);
					// The position is read at click time because the bind-time position goes stale
					// after inserts or moves. NO_POSITION covers a holder not attached to this
					// adapter, such as one from createWareHolder.
					int currentPosition = holder.getAdapterPosition();
					if (currentPosition != RecyclerView.NO_POSITION) {
						notifyItemChanged(currentPosition);
					} else {
						bindWare(ware, holder, holderPosition);
					}
					// The listener hears about the change after the row has been refreshed.
					if (listener != null) {
						listener.onPickCompleted(ware);
					}
				}
			});

		} else {
			holder.trunkSection.setVisibility(View.GONE);
			holder.expandPanel.setVisibility(View.GONE);
			holder.trunkContainer.setVisibility(View.GONE);
			holder.trunkPickButton.setVisibility(View.GONE);
			holder.trunkDivider.setVisibility(View.GONE);
		}

		// bindWareLocation formats the location according to displayMode. Its click opens
		// WareHouseCodeDialog only when the inherited context is a BaseActivity, which the
		// dialog's constructor requires.
		WareUtilsKt.bindWareLocation(holder.storehouseView, ware, displayMode, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (context instanceof BaseActivity) {
					new WareHouseCodeDialog((BaseActivity) context, ware.getPickStorehouseList(), ware.getAttchInfo().getErpStoreId()).show();
				}
			}
		});

		// This click passes no ware to the listener.
		holder.stContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onStorehouseClick();
				}
			}
		});

		// The extra container is hidden on every bind.
		holder.extraView.setVisibility(View.GONE);
	}

	/**
	 * Binds a holder that is not managed by the list. For st wares the picker ranges from 0 to
	 * pickNum and starts at the picked count. bindWare then fills in the rest with position 0,
	 * which matters only when the holder has no adapter position.
	 */
	public void bindSelectCount(final WareViewHolder holder, final Ware ware) {
		if (ware.isStWare()) {
			holder.countSelectView.setVisibility(View.VISIBLE);
			holder.countSelectView.setmMinNumber(0);
			holder.countSelectView.setIsCanInput(true);
			holder.countSelectView.setmMaxNumber(ware.getPickNum());
			holder.countSelectView.setInitCountValue(ware.getPickWareCount(), false);
			holder.countSelectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCountClick(ware);
					}
				}
			});

			holder.countSelectView.setSelectCountEndCallBack(new SelectCountView.SelectCountEndCallBack() {
				@Override
				public void onCountChanged(int number) {
					// Every change sets the picked count, while the modified count only grows. For
					// example, with modified 5, a new value of 3 keeps 5 and a new value of 7
					// raises it to 7.
					int modifiedWareCount = ware.getModifiedWareCount();
					int newModifiedWareCount = holder.countSelectView.getCurrentNum();
					ware.setPickWareCount(newModifiedWareCount);
					if (newModifiedWareCount > modifiedWareCount) {
						ware.setModifiedWareCount(newModifiedWareCount);

					}

					if (listener != null) {
						listener.onCountChanged(ware);
					}
				}
			});
		} else {
			holder.countSelectView.setVisibility(View.GONE);
		}

		bindWare(ware, holder, 0);
	}

	/**
	 * Inflates a ware row outside onCreateViewHolder, to be bound with bindSelectCount.
	 */
	public WareViewHolder createWareHolder() {
		View view = inflater.inflate(R.layout.row_order_confirm_ware, null);
		WareViewHolder holder = new WareViewHolder(view);
		return holder;
	}

	/**
	 * May be null; every click handler checks it before calling.
	 */
	private OnWareActionListener listener;

	public void setListener(OnWareActionListener listener) {
		this.listener = listener;
	}

	public static interface OnWareActionListener {
		public void onActionClick(Ware ware);

		public void onCountClick(Ware ware);

		public void onCountChanged(Ware ware);

		public void onRowClick(Ware ware);

		public void onStorehouseClick();

		public void onPickCompleted(Ware ware);
	}

	/**
	 * Looks up every row view once, at construction. labelLayout and stContainer are found through
	 * DeviceUtil.findChildView instead of findView.
	 */
	public static class WareViewHolder extends RecyclerViewHolder {

		// 已集货数
		public SelectCountView countSelectView;

		public AnimateTextView primaryCountView;

		public AnimateTextView secondaryCountView;

		public TextView tagView;
		public ImageTextView nameView;

		public TextView storehouseView;
		public TextView sortNameView;
		public TextView itemNumView;
		public TextView matnrView;
		public TextView pickNumView;
		//存储温层标识
		public ImageView storageIcon;
		//高客户敏感标识
		public ImageView highGuestIcon;
		//仓库图标
		public ImageView warehouseIconView;

		public TextView priceView;
		public TextView statusView;
		public TextView actionButton;

		public LinearLayout rowLayout;

		public LinearLayout countContainer;

		public LinearLayout stContainer;
		public LineBreakLayout labelLayout;

		public View extraView;

		public View trunkSection;
		public View expandToggle;
		public ImageView expandArrow;
		public View expandPanel;
		public TextView eaNumView;
		public TextView eaNameView;
		public TextView eaItemNumView;
		public TextView eaMatnrView;

		public View trunkContainer;
		public TextView trunkPickButton;
		public View trunkDivider;

		public WareViewHolder(View view) {
			super(view);

			tagView = (TextView) this.findView(R.id.tv_tag);

			nameView = (ImageTextView) this.findView(R.id.tv_name);

			storehouseView = (TextView) this.findView(R.id.tv_storehouse);

			sortNameView = (TextView) this.findView(R.id.tv_sort_name);

			itemNumView = (TextView) this.findView(R.id.tv_num);

			matnrView = (TextView) this.findView(R.id.tv_matnr);

			storageIcon = (ImageView) this.findView(R.id.iv_storage_type);

			highGuestIcon = (ImageView) this.findView(R.id.iv_warning);

			warehouseIconView = (ImageView) this.findView(R.id.iv_sub_half_price);

			pickNumView = (TextView) this.findView(R.id.tv_overstore);

			primaryCountView = (AnimateTextView) this.findView(R.id.tv_count);

			secondaryCountView = (AnimateTextView) this.findView(R.id.tv_real_count);

			priceView = (TextView) this.findView(R.id.tv_price);

			statusView = (TextView) this.findView(R.id.tv_order_status);

			actionButton = (TextView) this.findView(R.id.tv_action);
			rowLayout = (LinearLayout) this.findView(R.id.rl_order_container);

			countContainer = (LinearLayout) this.findView(R.id.ll_count_select_container);

			countSelectView = (SelectCountView) this.findView(R.id.scv_select_count_view);

			this.trunkSection = this.findView(R.id.order_confirm_ea);
			this.expandToggle = this.findView(R.id.order_confirm_ea_expand);
			this.expandArrow = (ImageView) this.findView(R.id.order_confirm_ea_expand_btn);
			this.expandPanel = this.findView(R.id.order_confirm_ea_expand_row);
			this.eaNumView = (TextView) this.findView(R.id.order_confirm_ea_num);
			this.eaNameView = (TextView) this.findView(R.id.order_confirm_ea_name);
			this.eaItemNumView = (TextView) this.findView(R.id.order_confirm_ea_item_num);
			this.eaMatnrView = (TextView) this.findView(R.id.order_confirm_ea_matnr);

			this.trunkContainer = this.findView(R.id.order_confirm_ea_section);
			this.trunkPickButton = (TextView) this.findView(R.id.tv_trunk_pick);
			this.trunkDivider = this.findView(R.id.order_confirm_ea_section_div);

			this.labelLayout = (LineBreakLayout) DeviceUtil.findChildView(view, R.id.rl_ware_labels);

			LinearLayout layout = (LinearLayout) DeviceUtil.findChildView(view, 2131296391);
			stContainer = (LinearLayout) DeviceUtil.findChildView(view, R.id.st_container);

			this.extraView = this.findView(R.id.rl_extra_container);
		}
	}

	/**
	 * Only headerText is kept, and bindHeader hides it.
	 */
	public static class HeaderViewHolder extends RecyclerViewHolder {
		private TextView headerText;

		public HeaderViewHolder(View view) {
			super(view);
			TextView tipsView = (TextView) findView(R.id.tv_tips);
			headerText = (TextView) this.findView(R.id.tv_header);
		}
	}
}
