/*
 * Runs a store-receipt confirmation screen: a code from the scanner, the keyboard callback or the
 * confirm button is sent with the session store's id to the store-receive API. The returned
 * receipt is merged into two maps keyed by order id, one for incomplete and one for complete
 * receipts, and these are flattened into the list the adapter shows. Each result also plays a
 * sound and shows a toast, a timed dialog or a detail screen, chosen by delivery type,
 * completeness and hasStorageNo. EventBus events keep the maps in step: a shop change clears them,
 * and a shelf-input success merges the updated receipt. onCreate registers with EventBus, and
 * onDestroy unregisters and detaches scanning.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.ShelfInputSuccEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.executor.SoundPlayer;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.model.RelationOrderBean;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.StoreReceive;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResponseListener;
import com.priberix.wms.picker.network.params.StoreReceiveParams;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.util.ClickUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.view.CommonEmptyView;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.TipsDialog;
import com.twotoasters.jazzylistview.JazzyListView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfirmReceiptActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * The same instance is handed to ReceiptAdapter, so rebuildList refills it in place. Replacing
	 * the reference would leave the adapter on the old list. Incomplete receipts come first, then
	 * complete ones.
	 */
	private List<StoreReceive> displayList;
	/**
	 * Scratch lists refilled from the maps on each rebuild, used only to order displayList.
	 */
	private List<StoreReceive> incompleteList;
	private List<StoreReceive> completeList;
	/**
	 * Receipts keyed by order id. LinkedHashMap keeps insertion order, and putting an existing key
	 * again keeps its position, so an order moves to the end only after a remove and a fresh put.
	 */
	private Map<Long, StoreReceive> completeMap = new LinkedHashMap<Long, StoreReceive>();
	private Map<Long, StoreReceive> incompleteMap = new LinkedHashMap<Long, StoreReceive>();
	/**
	 * Parent order id mapped to the flag read by updateReceiveState. Entries are only ever put
	 * with false, so the flag is true only for the first completed child of a parent.
	 */
	private Map<Long, Boolean> parentCompleteMap = new LinkedHashMap<Long, Boolean>();

	private ReceiptAdapter adapter;
	private Store store;
	/**
	 * Last receipt returned by the API, merged into the maps by refreshView.
	 */
	private StoreReceive currentReceive;
	private CommonEmptyView emptyView;
	private RelativeLayout middleLayout;
	private RefreshLayout refreshLayout;
	private JazzyListView listView;
	private RelativeLayout backLayout, shopLayout, bottomBackLayout;
	private TextView shopNameView, sureView;
	private AutoCompleteTextView codeInput;
	/**
	 * Text last sent to queryReceive, read back from codeInput rather than taken from the scan
	 * content.
	 */
	private String scanCode;
	private ScanInputHelper scanHelper;
	private ScanManager.ScanCallback scanCallback = new ScanManager.ScanCallback() {

		@Override
		public void onScan(String content) {
			Logger2.log(ConfirmReceiptActivity.class.getSimpleName(), "scanWatcher_scan content: " + content);
			// content is only checked for emptiness. The query sends codeInput's text, so this
			// relies on the scan having reached the field.
			if (!StringUtils.isEmpty(content)) {
				codeInput.setSelection(codeInput.getText().length());
				scanCode = codeInput.getText().toString();
				queryReceive("DC_StoreReceive", getStore().getStoreId(), scanCode);
			}
		}

		@Override
		public boolean isInputFocused() {
			return codeInput.isFocused();
		}

	};

	/**
	 * Wires two scan paths to the same query: ScanInputHelper watches codeInput, and scanCallback
	 * is registered with the ScanManager singleton, which onDestroy must remove again.
	 */
	private void initScanner() {
		scanHelper = new ScanInputHelper(this.codeInput, new ScanInputHelper.ScanInputListener() {

			@Override
			public void onInput(String content) {
				if (!StringUtils.isEmpty(content)) {
					codeInput.setSelection(codeInput.getText().length());
					scanCode = codeInput.getText().toString();
					queryReceive("DC_StoreReceive", getStore().getStoreId(), scanCode);
				}
			}
		});
		ScanManager.getInstance().addCallback(scanCallback);
	}

	/**
	 * Files a receipt under its order id in the complete or incomplete map, and ignores null. For
	 * child orders (parentOrderId not 0), a complete receipt is also flagged allComplete, and the
	 * adapter uses that flag for the row background.
	 */
	private void updateReceiveState(StoreReceive receive) {
		if (receive != null) {
			long orderId = receive.getOrderId();
			long parentOrderId = receive.getParentOrderId();
			if (isReceiveComplete(receive)) {
				if (parentOrderId != 0) {
					boolean flag = false;
					// On the first completed child of this parent, the parent is recorded with
					// false and flag is set, so the relation-order sweep below runs once per
					// parent. Later children read back false and take the else branch.
					if (!parentCompleteMap.containsKey(parentOrderId)) {
						parentCompleteMap.put(parentOrderId, false);
						flag = true;
					} else {
						flag = parentCompleteMap.get(parentOrderId);
					}
					// Example: incompleteMap holds orders 11 and 12, and order 11 arrives complete
					// with parent 5, seen for the first time, and relation orders 11 and 12. Both
					// move to completeMap flagged allComplete, then 11 is put again. The sweep
					// needs at least one receipt already in either map.
					if ((incompleteMap.size() > 0 || completeMap.size() > 0) && flag) {
						if (parentCompleteMap.containsKey(parentOrderId)) {
							List<RelationOrderBean> relationOrders = receive.getRelationOrders();
							if (relationOrders != null && relationOrders.size() > 0) {
								// 直接将关联订单设为完成
								for (RelationOrderBean bean : relationOrders) {
									long orderId2 = bean.getOrderId();
									// A related order still in incompleteMap is moved across. One
									// already complete is only flagged, and its put keeps its
									// position. Related orders in neither map are skipped.
									if (incompleteMap.containsKey(orderId2)) {
										StoreReceive r = incompleteMap.get(orderId2);
										r.setAllComplete(true);
										incompleteMap.remove(orderId2);
										completeMap.put(orderId2, r);
									} else if (completeMap.containsKey(orderId2)) {
										StoreReceive r = completeMap.get(orderId2);
										r.setAllComplete(true);
										completeMap.put(orderId2, r);
									}
								}
							}
						}
						// Removed from incompleteMap so the order is not listed in both groups.
						if (incompleteMap.containsKey(orderId)) {
							incompleteMap.remove(orderId);
						}
						receive.setAllComplete(true);
						completeMap.put(orderId, receive);
					} else {
						receive.setAllComplete(true);
						if (incompleteMap.containsKey(orderId)) {
							incompleteMap.remove(orderId);
						}
						completeMap.put(orderId, receive);
					}
				} else {
					// Orders without a parent are not flagged allComplete. The adapter shades them
					// from isComplete instead.
					if (incompleteMap.containsKey(orderId)) {
						incompleteMap.remove(orderId);
					}
					completeMap.put(orderId, receive);
				}
			} else {
				// An incomplete receipt replaces any incomplete entry with the same id. It is not
				// removed from completeMap here.
				incompleteMap.put(orderId, receive);
			}
		}
	}

	/**
	 * Refills the lists from the maps. When init is true each group is reversed, so the latest
	 * inserted order shows first: incompleteMap inserted 1, 2, 3 gives 3, 2, 1. refreshView passes
	 * true, while the shelf event passes false and keeps insertion order.
	 */
	private void rebuildList(boolean init) {
		displayList.clear();
		incompleteList.clear();
		completeList.clear();

		for (Map.Entry<Long, StoreReceive> entry : incompleteMap.entrySet()) {
			incompleteList.add(entry.getValue());
		}
		for (Map.Entry<Long, StoreReceive> entry : completeMap.entrySet()) {
			completeList.add(entry.getValue());
		}

		if (init) {
			Collections.reverse(incompleteList);
			Collections.reverse(completeList);
		}

		for (StoreReceive r : incompleteList) {
			displayList.add(r);
		}
		for (StoreReceive r : completeList) {
			displayList.add(r);
		}
	}

	@Override
	public void onClick(View v) {
		// Both back buttons finish, sure queries whatever is typed, and relShop opens
		// ShopChooseActivity. codeInput is also registered as a click source but falls to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.left_title_back:
		case R.id.relBottomBack:
			finish();
			break;
		case R.id.sure:
			ClickUtils.onClickView(v);
			scanCode = codeInput.getText().toString();
			queryReceive("DC_StoreReceive", getStore().getStoreId(), scanCode);
			break;
		case R.id.relShop:
			launchActivity(this, ShopChooseActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Read from SessionManager on each call, so a store chosen in ShopChooseActivity is used by
	 * the next query.
	 */
	private Store getStore() {
		return SessionManager.getInstance().getStore();
	}

	/**
	 * Empty data shows a toast and sends nothing. Otherwise a progress dialog covers the request,
	 * and every response path dismisses it and clears codeInput, the success path doing so through
	 * refreshView.
	 */
	private void queryReceive(String method, long storeId, String data) {
		if (StringUtils.isEmpty(data)) {
			showToastByDuration(R.string.tv_empty_tips, 1);
		} else {
			showProgressDialog();
			ApiRequest<StoreReceive> apiRequest = new ApiRequest<>(this, ApiData.StoreReceiveApi.url, StoreReceive.class,
					ApiData.StoreReceiveApi.newRequest(new StoreReceiveParams(data, storeId), method));
			apiRequest.setListener(new ResponseListener<StoreReceive>() {

				@Override
				public void onResult(String msg, String code, StoreReceive t) {
					// On "0000" the receipt is merged and the list redrawn before the feedback
					// below reads currentReceive.
					if (code.equals("0000")) {
						dismissProgressDialog();
						currentReceive = t;
						refreshView();
						// Delivery 0 receipts always announce their storage number: a TipsDialog
						// shown with 5000 when complete, a toast when not.
						if (currentReceive.getDelivery() == 0) {
							if (isReceiveComplete(currentReceive)) {
								SoundPlayer.getInstance(context).playWithText(24, currentReceive.getStorageNo());
								new TipsDialog(context, getString(R.string.tv_self_num_full, currentReceive.getStorageNo()))
										.show(5000);
							} else {
								SoundPlayer.getInstance(context).playWithText(23, currentReceive.getStorageNo());
								showToastText(getString(R.string.tv_self_num, currentReceive.getStorageNo()), 1);
							}
						} else {
							// For other deliveries with hasStorageNo 0, a complete order toasts
							// its order id and an incomplete one opens the detail screen with
							// direct false. Any other hasStorageNo value announces the storage
							// number.
							if (isReceiveComplete(currentReceive)) {
								if (currentReceive.getHasStorageNo() == 0) {
									SoundPlayer.getInstance(context).play(22);
									showToastText(getString(R.string.tv_order_full, currentReceive.getOrderId()), 1);
								} else {
									SoundPlayer.getInstance(context).playWithText(25, currentReceive.getStorageNo());
									new TipsDialog(context,
											getString(R.string.tv_delivery_shelf, currentReceive.getStorageNo()))
											.show(5000);
								}
							} else {
								if (currentReceive.getHasStorageNo() == 0) {
									SoundPlayer.getInstance(context).play(20);
									openDetail(currentReceive, false);
								} else {
									SoundPlayer.getInstance(context).playWithText(26, currentReceive.getStorageNo());
									showToastText(getString(R.string.tv_delivery, currentReceive.getStorageNo()), 1);
								}
							}
						}
					} else {
						dismissProgressDialog();
						currentReceive = t;
						codeInput.setText("");
						// Integer.valueOf needs a numeric code, and a non-numeric one throws
						// NumberFormatException. Each listed code plays its own sound. Most show
						// msg in a dialog, 12004 shows it as a toast, and unlisted codes show a
						// toast with no sound.
						switch (Integer.valueOf(code)) {
						case 12001:
							SoundPlayer.getInstance(context).play(19);
							PickerDialogs.showTextDialog(ConfirmReceiptActivity.this, R.string.tv_system_tips, msg);
							break;
						case 12002:
							SoundPlayer.getInstance(context).play(18);
							PickerDialogs.showTextDialog(ConfirmReceiptActivity.this, R.string.tv_system_tips, msg);
							break;
						case 12003:
							SoundPlayer.getInstance(context).play(16);
							PickerDialogs.showTextDialog(ConfirmReceiptActivity.this, R.string.tv_system_tips, msg);
							break;
						case 12004:
							SoundPlayer.getInstance(context).play(17);
							showToastText(msg, 1);
							break;
						// currentReceive already holds t, so the detail screen opens first and
						// refreshView then merges that receipt as a success would.
						case 12008:
							SoundPlayer.getInstance(context).play(21);
							openDetail(currentReceive, false);
							refreshView();
							break;
						case 12012:
							SoundPlayer.getInstance(context).play(29);
							PickerDialogs.showTextDialog(ConfirmReceiptActivity.this, R.string.tv_system_tips, msg);
							break;
						case 12013:
							SoundPlayer.getInstance(context).play(28);
							PickerDialogs.showTextDialog(ConfirmReceiptActivity.this, R.string.tv_system_tips, msg);
							break;
						case 12014:
							SoundPlayer.getInstance(context).play(37);
							PickerDialogs.showTextDialog(ConfirmReceiptActivity.this, R.string.tv_system_tips, msg);
							break;
						default:
							showToastText(msg, 1);
							break;
						}
					}
				}

				@Override
				public void onError(String error, int eventId) {
					dismissProgressDialog();
					codeInput.setText("");
					showToastText(error, 1);
				}
			});
			// Queued on the RequestManager built from the application context rather than this
			// activity.
			RequestManager.getInstance(AppContext.getInstance()).addRequest(apiRequest);
		}
	}

	/**
	 * Merges currentReceive, rebuilds the list newest-first, notifies the adapter, then clears the
	 * input. The rebuild must come before the notify because the adapter reads displayList
	 * directly.
	 */
	private void refreshView() {
		updateReceiveState(currentReceive);
		rebuildList(true);
		adapter.notifyDataSetChanged();
		codeInput.setText("");
	}

	private boolean isReceiveComplete(StoreReceive receive) {
		// null counts as incomplete.
		return receive == null ? false : receive.isComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindSlashLayout(0, R.id.rel_confirm_receipt);
		// Paired with unregister in onDestroy. EventBus of this package calls the
		// onEventMainThread methods below on the main thread, matched by their name.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (scanHelper != null) {
			scanHelper.release();
		}
		// ScanManager is a singleton, so without this removal its callback list would keep holding
		// this activity after it is destroyed.
		ScanManager.getInstance().removeCallback(scanCallback);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.confirmreceipt_fragment_layout;
	}

	/**
	 * Runs first, from initViews: the views set up there use what it reads.
	 */
	protected void loadIntentData() {
		setTheme(R.style.Theme);
		store = getStore();
		// Created here because initViews builds ReceiptAdapter around displayList right after this
		// call.
		displayList = new ArrayList<StoreReceive>();
		incompleteList = new ArrayList<StoreReceive>();
		completeList = new ArrayList<StoreReceive>();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		loadIntentData();
		backLayout = (RelativeLayout) findViewById(R.id.left_title_back);
		shopNameView = (TextView) findViewById(R.id.tv_shop);
		sureView = (TextView) findViewById(R.id.sure);
		shopLayout = (RelativeLayout) findViewById(R.id.relShop);
		bottomBackLayout = (RelativeLayout) findViewById(R.id.relBottomBack);
		codeInput = (AutoCompleteTextView) findViewById(R.id.code_input);
		emptyView = (CommonEmptyView) findViewById(R.id.confirm_recipt_emptyview);
		middleLayout = (RelativeLayout) findViewById(R.id.confirm_middle_layout);
		refreshLayout = (RefreshLayout) findViewById(R.id.confirm_fresh_layout);
		listView = (JazzyListView) findViewById(R.id.confirm_listview);
		adapter = new ReceiptAdapter(this, displayList);
		listView.setAdapter(adapter);
		// Both spinners start off, and onRefresh stops any pull-to-refresh at once.
		refreshLayout.setLoading(false);
		refreshLayout.setRefreshing(false);
		store = getStore();
		if (store != null) {
			setShopName(store.getStoreName());
		}
		// Here content is written into codeInput before querying, unlike the scan paths, which
		// read what the field already holds.
		setInputCallback(new InputCallback() {
			@Override
			public void onInput(String content) {
				if (!TextUtils.isEmpty(content)) {
					codeInput.setText(content);
					codeInput.setSelection(codeInput.getText().length());
					scanCode = codeInput.getText().toString();
					queryReceive("DC_StoreReceive", getStore().getStoreId(), scanCode);
				}
			}
		});
		initScanner();
	}

	private void setShopName(String shop) {
		shopNameView.setText(shop);
	}

	/**
	 * Event type 7 shows the session store's name and drops all receipts. parentCompleteMap is not
	 * cleared, so parents recorded earlier keep their stored false.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			switch (event.eventType) {
			case 7:
				setShopName(getStore().getStoreName());
				completeMap.clear();
				incompleteMap.clear();
				displayList.clear();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Type 8 carries a receipt updated by a shelf input. It is merged and the list rebuilt without
	 * reversing, unlike refreshView.
	 */
	public void onEventMainThread(ShelfInputSuccEvent event) {
		if (event != null) {
			switch (event.eventType) {
			case 8:
				updateReceiveState(event.storeReceive);
				rebuildList(false);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void initListeners() {
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		backLayout.setOnClickListener(this);
		sureView.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		bottomBackLayout.setOnClickListener(this);
		codeInput.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem indexes displayList, so position is the row's place in display order.
		StoreReceive receive = (StoreReceive) adapter.getItem(position);
		if (receive != null) {
			openDetail(receive, true);
		}
	}

	/**
	 * Passes the receipt as "data" and direct as "state": true from a list tap, false from scan
	 * results. Delivery 1 opens ConfirmDetailActivity, and any other value opens
	 * ConfirmSelfDetailActivity.
	 */
	private void openDetail(StoreReceive receive, boolean direct) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", receive);
		bundle.putBoolean("state", direct);
		if (receive.getDelivery() == 1) {
			launchActivityWithBundle(this, ConfirmDetailActivity.class, bundle);
		} else {
			launchActivityWithBundle(this, ConfirmSelfDetailActivity.class, bundle);
		}
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Child views of one row, stored as the row's tag so a recycled row skips findViewById.
	 */
	static class ReceiptViewHolder {
		ImageView typeIcon;
		ImageView invoiceIcon;
		TextView orderNumView, shelfNumView;
	}

	/**
	 * Reads the shared displayList by reference, so callers must call notifyDataSetChanged after
	 * each rebuild.
	 */
	class ReceiptAdapter extends BaseAdapter {
		private Context context;
		private List<StoreReceive> items;
		private LayoutInflater inflater;

		public ReceiptAdapter(Context context, List<StoreReceive> items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they do not stay with an order across rebuilds.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReceiptViewHolder holder = null;
			if (convertView != null) {
				holder = (ReceiptViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.confirm_recipt_item_layout, null);
				holder = new ReceiptViewHolder();
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.iconType);
				holder.invoiceIcon = (ImageView) convertView.findViewById(R.id.iconInvoice);
				holder.orderNumView = (TextView) convertView.findViewById(R.id.tvOrderNum);
				holder.shelfNumView = (TextView) convertView.findViewById(R.id.tvShelfNum);
				convertView.setTag(holder);
			}
			StoreReceive receive = (StoreReceive) getItem(position);
			// Every branch sets its view, since a recycled row still holds the previous order's
			// values.
			if (receive.getInvoice() == 1) {
				holder.invoiceIcon.setVisibility(View.VISIBLE);
			} else {
				holder.invoiceIcon.setVisibility(View.GONE);
			}
			if (receive.getDelivery() == 0) {
				holder.typeIcon.setImageResource(R.drawable.deliv_type_ti);
			} else {
				holder.typeIcon.setImageResource(R.drawable.deliv_type_pei);
			}
			if (!StringUtils.isEmpty(receive.getStorageNo())) {
				holder.shelfNumView.setText(receive.getStorageNo());
			} else {
				holder.shelfNumView.setText("");
			}
			holder.orderNumView.setText(receive.getOrderId() + "");

			// Orders without a parent are shaded by isComplete. Child orders are shaded by
			// allComplete, so a child completed through a related order's sweep shows as done.
			if (receive.getParentOrderId() == 0) {
				if (isReceiveComplete(receive)) {
					convertView.setBackgroundColor(getColorCompat(R.color.dark_line));
				} else {
					convertView.setBackgroundColor(getColorCompat(R.color.white));
				}
			} else {
				if (receive.isAllComplete()) {
					convertView.setBackgroundColor(getColorCompat(R.color.dark_line));
				} else {
					convertView.setBackgroundColor(getColorCompat(R.color.white));
				}
			}
			return convertView;
		}
	}
}
