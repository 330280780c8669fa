/*
 * Takes an order number from the text field, the sure button or either of two scan sources, parses
 * it as a long and sends it as a DC_GetRefundData request. A number that fails to parse plays a
 * sound, shows a notice and clears the field. A successful refundable reply is kept in the static
 * backStockOrderInfo and either opens Back2StockOrderActivity or, with two or more sub-orders,
 * shows a chooser dialog whose confirm button repeats the query with the chosen applyId. Error
 * replies clear the input, close any open chooser and map the error code to a sound plus an error
 * dialog or a toast. Registration with EventBus and ScanManager is undone in onDestroy.
 */
package com.priberix.wms.picker.back2stock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.executor.SoundPlayer;
import com.priberix.wms.picker.fragment.BaseFragment;
import com.priberix.wms.picker.model.GetBackStockOrderStateInfo;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.GetBackStockOrderState;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.LoadingPage;
import com.priberix.wms.picker.view.RightIconAutoCompleteTextView;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 按订单回仓的fragment
 */
public class BackStockEmptyFragment extends BaseFragment implements OnClickListener
{
	/**回仓订单数据*/
	public static GetBackStockOrderStateInfo backStockOrderInfo;
	/**backStockOrderInfo内部的子订单*/
	private List<Applyments> applyments;
	/**
	 * The sub-order chooser; kept in a field so a later result or error can dismiss it if it is
	 * still showing.
	 */
	private CommonDialog dialog;
	private TextView sureButton;
	private RightIconAutoCompleteTextView codeInput;
	/**
	 * Static, so it is shared by all instances; the text watcher overwrites it on every edit, and
	 * the chooser's confirm button parses it again, so the second query uses whatever the field
	 * holds at that moment.
	 */
	public static String lastCode;
	/**选择的退货子订号*/
	public static long selectedApplyId;
	/**
	 * Copied from the reply; only when true does a successful reply lead anywhere.
	 */
	private boolean refundable;
	private JazzyListView dialogListView;
	private ChooseOrderAdapter chooseAdapter;
	/**
	 * Reused across dialogs but cleared and refilled from applyments each time the chooser opens.
	 */
	private List<ApplyItem> applyItems;
	private View rootView;
	/** 扫描输入 */
	private ScanInputHelper scanHelper;

	/** 扫描回调 */
	private ScanManager.ScanCallback scanListener2 = new ScanManager.ScanCallback() {

		// Same handling as the other input paths: fill the field, move the caret to the end, then
		// query with applyId 0.
		@Override
		public void onScan(String content) {

			// Logs every scan, including empty ones that are then skipped.
			Logger2.d("BackStockEmptyFragment", "scanWatcher_scan content: " + content);
			// 过滤空内容
			if (!StringUtils.isEmpty(content)) {
				codeInput.setText(content);
				codeInput.setSelection(codeInput.getText().length());
				lastCode = content;
				try {
					// Long.valueOf throws NumberFormatException for text such as "12A" or a number
					// too large for a long; that case is treated as a nonexistent order.
					queryBackStockOrder(Long.valueOf(lastCode), 0);
				} catch (NumberFormatException e) {
					SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(36);
					showNoticeDialog(getString(R.string.good_no_exist));
					codeInput.setText("");
				}
			}
		}

		// Tells ScanManager whether codeInput currently holds focus.
		@Override
		public boolean isInputFocused() {
			return codeInput.isFocused();
		}
	};


	/**
	 * No data is loaded up front; the view comes from createContentView and requests start only
	 * from user input.
	 */
	@Override
	protected LoadingPage.LoadResult getLoadResult()
	{
		return null;
	}

	@Override
	protected void loadData()
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onEventMainThread to receive events; must stay paired with the unregister
		// call in onDestroy.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	protected View createContentView()
	{
		rootView = View.inflate(getActivity(), R.layout.back_stock_empty_fragment_layout, null);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (scanHelper != null) {
			scanHelper.release();
		}
		// Without this the ScanManager would keep calling into a destroyed fragment.
		ScanManager.getInstance().unregister(scanListener2);
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	private void initViews(View root)
	{
		codeInput = (RightIconAutoCompleteTextView) root.findViewById(R.id.code_input);
		// Tapping the right-hand icon clears the field through ClearIconListener.
		codeInput.setDrawableRightListener(new ClearIconListener());
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps lastCode equal to the field's text, so setText("") elsewhere also empties
				// it; the clear icon shows only while the text is non-empty.
				lastCode = s.toString();
				showClearIcon(!StringUtils.isEmpty(lastCode));
			}
		});
		sureButton = (TextView) root.findViewById(R.id.sure);
		initSureButton();
		// 扫描输入
		initScanner();
	}

	private void showClearIcon(boolean visible) {

		// Bounds must be set by hand because setCompoundDrawables uses the drawable's existing
		// bounds; with zero bounds nothing would be drawn.
		Drawable cancelDraw = DPApplication.getInstance().getResources().getDrawable(R.drawable.btn_clear);
		cancelDraw.setBounds(0, 0, cancelDraw.getMinimumWidth(), cancelDraw.getMinimumHeight());
		codeInput.setCompoundDrawables(null, null, visible ? cancelDraw : null, null);
	}

	/** 初始化扫描输入 */
	private void initScanner() {

		// Second input path: ScanInputHelper watches codeInput and hands over finished input,
		// handled the same way as a scan.
		scanHelper = new ScanInputHelper(codeInput, new ScanInputHelper.ScanInputListener() {

			@Override
			public void onInput(String content) {

				if (!StringUtils.isEmpty(content)) {
					codeInput.setText(content);
					codeInput.setSelection(codeInput.getText().length());
					lastCode = content;
					try {
						queryBackStockOrder(Long.valueOf(lastCode), 0);
					} catch (NumberFormatException e) {
						SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(36);
						showNoticeDialog(getString(R.string.good_no_exist));
						codeInput.setText("");
					}
				}
			}
		});
		// 注册扫描代理
		ScanManager manager = ScanManager.getInstance();
		// Third input path; the callback is released in onDestroy.
		manager.register(scanListener2);
	}
	
	private void initSureButton() {
		sureButton.setOnClickListener(this);
		// Scan listener of the base fragment, handled like the others except that it checks for
		// empty content with TextUtils.
		setScanListener(new ScanListener() {

			@Override
			public void onScan(String content) {

				if (!TextUtils.isEmpty(content)) {
					codeInput.setText(content);
					codeInput.setSelection(codeInput.getText().length());
					lastCode = content;
					try {
						queryBackStockOrder(Long.valueOf(lastCode), 0);
					} catch (NumberFormatException e) {
						SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(36);
						showNoticeDialog(getString(R.string.good_no_exist));
						codeInput.setText("");
					}
				}
			}
		});
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.sure:
			// The sure button reads the field directly; empty text gives a toast instead of a
			// request.
			lastCode = codeInput.getText().toString();
			if (StringUtils.isEmpty(lastCode))
			{
				hostActivity.showToastByDuration(R.string.unusual_input_order_no, Toast.LENGTH_LONG);
			}
			else
			{
				try
				{
					queryBackStockOrder(Long.valueOf(lastCode), 0);
				} catch (NumberFormatException e)
				{
					SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(36);
					showNoticeDialog(getString(R.string.good_no_exist));
					codeInput.setText("");
				}
			}
			break;

		default:
			break;
		}
	}

	private class ClearIconListener implements RightIconAutoCompleteTextView.DrawableRightListener {
		@Override
		public void onDrawableRightClick(View temp) {
			// setText("") also runs the text watcher, which empties lastCode.
			codeInput.setText("");
			showClearIcon(false);
		}
	}

	/**
	 * 处理eventbus发布的消息
	 * @param baseEvent 基础事件
	 */
	public void onEventMainThread(BaseEvent baseEvent)
	{
		Logger2.i("BackStockEmptyFragment", "onEventMainThread!!! recevied!," + "EDIT_CLEAR");
		if(baseEvent == null){
			return;
		}

		// Only event type 13 is acted on; it clears the field and, through the watcher, lastCode.
		switch (baseEvent.eventType) {
			// 清空输入
		case 13:
			codeInput.setText("");
			break;

		default:
			break;
		}

	}

	/** 发送请求 */
	@SuppressWarnings("unchecked")
	private void queryBackStockOrder(long orderNo, final long applyId)
	{
		// Shown before sending; both the result and the error path dismiss it.
		hostActivity.showProgressDialog();
		// applyId 0 is sent on the first query; the chooser passes the selected sub-order id
		// instead.
		GetBackStockOrderState param = new GetBackStockOrderState(orderNo, applyId);

		ApiData.RequestSender.send(hostActivity, param,
				"DC_GetRefundData",
				GetBackStockOrderStateInfo.class, new ResultCallback()
		{
			@Override
			public void onResult(Object entity) {
				// 网络请求成功
				handleResult((GetBackStockOrderStateInfo) entity);
			}

			@SuppressWarnings("unchecked")
			public void handleResult(GetBackStockOrderStateInfo info)
			{
				// A null reply only dismisses the progress dialog, and a non-refundable reply does
				// nothing further.
				hostActivity.dismissProgressDialog();
				if (info != null)
				{
					// Closes the chooser from the previous round, so confirming a choice replaces
					// the dialog with the new result.
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					backStockOrderInfo = info;
					applyments = info.getApplyments();
					refundable = info.getRefundable();
					if (refundable) {
						// A null or empty list, or exactly one sub-order, opens
						// Back2StockOrderActivity directly. Two or more sub-orders go to the chooser
						// dialog.
						if (applyments == null || applyments.size() <= 1) {
							//无子单，直接回仓 或者只有一个子单 直接打开商品列表界面
							BaseActivity.launchActivity(hostActivity, Back2StockOrderActivity.class);
						} else {
							//有多个子单，弹出对话框
							showOrderChooseDialog();
						}
					}
				}
			}

			@Override
			public void onResultError(String info, int errCode) {
				hostActivity.dismissProgressDialog();
				// Any error empties the field, so the next scan starts clean.
				codeInput.setText("");
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				// Each listed code plays its own sound and shows the server message in an error
				// dialog; 13005 and 13006 share a sound, as do 13004 and 13007, and unlisted codes
				// only show the message as a long toast.
				switch (errCode)
				{
				case 13001:
					SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(28);
					showErrorDialog(info);
					break;
				case 13002:
					SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(32);
					showErrorDialog(info);
					break;
				case 13003:
					SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(31);
					showErrorDialog(info);
					break;
				case 13004:
					SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(34);
					showErrorDialog(info);
					break;
				case 13005:
					SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(30);
					showErrorDialog(info);
					break;
				case 13006:
					SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(30);
					showErrorDialog(info);
					break;
				case 13007:
					SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(34);
					showErrorDialog(info);
					break;
				default:
					hostActivity.showToastText(info, Toast.LENGTH_LONG);
					break;
				}
			}
		});
	}

	/**
	 * 显示错误对话框
	 * @param info 错误消息
	 */
	private void showErrorDialog(String info) {
		// Dialogs appear only at session level 2 or lower; at higher levels a sound and a toast
		// with duration 0, which is Toast.LENGTH_SHORT, replace the dialog.
		if (SessionManager.getInstance().getLevel() <= 2) {
			final CommonDialog errorDialog = CommonDialog
					.newInstanceWithDescription(R.string.exception_tips, info, R.color.red, 0, R.string.sure);
			errorDialog.show(hostActivity);
			errorDialog.setActionListener(new CommonDialog.ActionListener() {

				@Override
				public void onRightClick() {
					errorDialog.dismiss();
				}

				@Override
				public void onLeftClick() {
				}
			});
		} else {
			SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(27);
			hostActivity.showToastText(getString(R.string.dialog_close_notice), 0);
		}
	}

	private void showOrderChooseDialog() {
		if (SessionManager.getInstance().getLevel() <= 2) {
			View contentView = View.inflate(hostActivity, R.layout.back_stock_order_choose, null);
			// The list is filled in initOrderList before the view is attached and the dialog
			// shown.
			dialog = CommonDialog
					.newInstanceWithButtons(R.string.system_tips, R.string.dialog_default_left_title, R.string.dialog_default_right_title);
			initOrderList(contentView);
			dialog.setCustomView(contentView);
			dialog.show(hostActivity);
			dialog.setActionListener(new CommonDialog.ActionListener() {

				@Override
				public void onLeftClick() {
					dialog.dismiss();
				}

				@Override
				public void onRightClick() {
					// Stored in the static selectedApplyId even when it is 0.
					long id = getSelectedApplyId();
					selectedApplyId = id;
					// An applyId of 0 counts as no selection and gets a toast asking the user to
					// choose.
					if (id != 0) {
						try {
							// Repeats the query for the same order number with the chosen
							// sub-order; the new result dismisses this dialog.
							queryBackStockOrder(Long.valueOf(lastCode), id);
						} catch (NumberFormatException e) {
							SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(36);
							showNoticeDialog(getString(R.string.good_no_exist));
							codeInput.setText("");
						}
					} else {
						hostActivity.showToastByDuration(R.string.choose_refund_order, Toast.LENGTH_LONG);
					}
				}
			});
		} else {
			SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(27);
			hostActivity.showToastText(getString(R.string.dialog_close_notice), 0);
		}
	}

	/**
	 * 显示通知对话框
	 * @param info 通知消息
	 */
	private void showNoticeDialog(String info)
	{
		if (SessionManager.getInstance().getLevel() <= 2) {
			final CommonDialog noticeDialog = CommonDialog.newInstanceWithDescription(R.string.system_tips, info, R.color.red, 0,
					R.string.sure);
			noticeDialog.show(hostActivity);
			noticeDialog.setActionListener(new CommonDialog.ActionListener() {

				@Override
				public void onRightClick() {
					noticeDialog.dismiss();
				}

				@Override
				public void onLeftClick() {
				}
			});
		} else {
			SoundPlayer.getInstance(hostActivity.getApplicationContext()).play(27);
			hostActivity.showToastText(getString(R.string.dialog_close_notice), 0);
		}
	}

	/**
	 * 获取退货单数据
	 * @return 选中退货单applyId
	 */
	private long getSelectedApplyId()
	{
		// Returns the first checked row; the row click handler keeps at most one row checked.
		for (int i = 0; i < chooseAdapter.getCount(); i++)
		{
			if (chooseAdapter.getApplyItem(i).isChecked())
			{
				return chooseAdapter.getApplyItem(i).getApplyId2();
			}
		}
		return 0;
	}

	/**
	 * One chooser row: a sub-order id and whether its checkbox is ticked.
	 */
	class ApplyItem {
		long applyId;//退货子单订单号
		boolean checked;//是否选中

		public long getApplyId2() {
			return applyId;
		}
		public void setApplyId(long applyId) {
			this.applyId = applyId;
		}
		public boolean isChecked() {
			return checked;
		}
		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}

	/**
	 * Adapter for the chooser list; rows keep their checked state in the ApplyItem objects rather
	 * than in the views.
	 */
	class ChooseOrderAdapter extends BaseAdapter {
		private List<ApplyItem> items;
		private Context context;

		public ChooseOrderAdapter (Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			if (items == null || items.size() <= 0) {
				return 0;
			}
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return getApplyItem(arg0);
		}

		public ApplyItem getApplyItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reads the row's state before binding, so a recycled view always shows the current
			// ApplyItem.
			long applyId = items.get(position).getApplyId2();
			boolean checked = items.get(position).isChecked();
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.back_stock_order_choose_item, null);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbSelected);
				holder.orderIdView = (TextView) convertView.findViewById(R.id.tvOrderId);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//选中事件
			holder.checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the tapped row and unchecks all others; tapping the checked row
					// again leaves none checked, e.g. rows A, B with A checked: tapping A gives
					// none, tapping B gives only B.
					for (int i = 0; i < items.size(); i++) {
						if (i == position) {
							items.get(i).setChecked(!items.get(i).isChecked());
						} else {
							items.get(i).setChecked(false);
						}
					}
					chooseAdapter.notifyDataSetChanged();
				}
			});
			//设置订单号和选中按钮的文字，图标等
			int textColor = checked ? getResources().getColor(R.color.common_blue) : getResources().getColor(R.color.black);
			holder.orderIdView.setTextColor(textColor);
			holder.orderIdView.setText(applyId + "");
			holder.checkBox.setChecked(checked);
			return convertView;
		}

		public void setItems(List<ApplyItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is
	 * inflated.
	 */
	static class ViewHolder {
		CheckBox checkBox;
		TextView orderIdView;
	}

	/**
	 * 初始化要选择的退货单列表
	 * @param contentView 子View
	 */
	private void initOrderList(View contentView) {
		// A new adapter is made each time the chooser opens, so no earlier selection carries over.
		dialogListView = (JazzyListView)contentView.findViewById(R.id.dialog_listview);
		chooseAdapter = new ChooseOrderAdapter(hostActivity);
		dialogListView.setAdapter(chooseAdapter);
		if (applyItems == null) {
			applyItems = new ArrayList<ApplyItem>();
		}
		applyItems.clear();
		// Called only from showOrderChooseDialog after handleResult has seen two or more
		// sub-orders, so applyments is non-null here.
		for (int i = 0; i < applyments.size(); i++) {
			ApplyItem item = new ApplyItem();
			item.setApplyId(applyments.get(i).getApplyId());
			applyItems.add(item);
		}
		chooseAdapter.setItems(applyItems);
	}

}
