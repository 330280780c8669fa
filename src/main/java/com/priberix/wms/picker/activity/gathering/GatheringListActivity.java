/*
 * Lists self-collect orders matching a location, order-number or phone query, and lets the user
 * select, reject or settle them. Typed input, hardware scans, camera results and the confirm
 * button all end in search, which posts the query. On success, search swaps the input row for the
 * order list and counts every returned order as selected. The selection listener, the check-all
 * icon and the query result each rebuild the same shared state: selected orders, checked count,
 * both money totals and the comma-joined order ids. Settling reads that state: a zero order total
 * is confirmed and posted here, and any other total moves on to a payment screen.
 */
package com.priberix.wms.picker.activity.gathering;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MipcaActivityCapture;
import com.priberix.wms.picker.adapter.SelfCollectAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.SelfCollectVO;
import com.priberix.wms.picker.model.SelfCollectVOs;
import com.priberix.wms.picker.network.ApiBase;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.SelfCollectCreateParams;
import com.priberix.wms.picker.network.params.SelfCollectParams;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GatheringListActivity extends BaseActivity {
    private TextView rejectView;//拒收
    private TextView queryView;//查询
    private TextView settleView;//结算
    private RelativeLayout totalLayout;//合计布局
    private LinearLayout inputLayout;//输入布局
    private EditText inputEdit;
    private ImageView cameraIcon;
    private TextView confirmView;
    private Spinner scanTypeSpinner;
    private ImageView checkAllIcon;//全选图标
    private RecyclerView orderList;
    private TextView totalPriceView;//合计支付
    /**
     * Holds the list from the latest successful query; the adapter receives this same list in
     * handleQueryResult.
     */
    private List<SelfCollectVO> collectVOs;
    private SelfCollectAdapter adapter;
    /**
     * Rebuilt from the checked rows on every selection change. Reject reads its first entry, F1
     * checks its size, and the payment screen receives the whole list.
     */
    private ArrayList<SelfCollectVO> selectedOrders = new ArrayList<>();//选择的订单列表
    private int smallMargin;
    private int largeMargin;

    /**
     * Starts true after each reset. The selection listener clears it as soon as one row is
     * unchecked, and the check-all icon flips it.
     */
    private boolean allChecked = true;//全选
    /**
     * Sum of orderPrice over the selected orders. Checkout tests it against zero, and it is the
     * amount shown in the total label.
     */
    private long orderTotal = 0;//合计金额
    /**
     * Sum of totalPrice over the selected orders, kept apart from orderTotal; only the zero-amount
     * completion passes it on, as totalPrice.
     */
    private long receivableTotal = 0;//收款总金额
    private int checkedCount = 0;//选中的orderId数量
    /**
     * Set from the spinner position, so its meaning follows the order of the pattern string array;
     * search maps 0, 1 and 2 to three different request fields.
     */
    private int scanType = 0;//扫描类型 0货位 1单号 2电话
    private ScanInputHelper keyboardWatcher;
    private String[] scanTypes;
    /**
     * Ids of the selected orders joined with commas, with the trailing comma removed after each
     * rebuild. For ids A and C it reads "A,C".
     */
    private StringBuffer sbOrder = new StringBuffer();//逗号分隔的orderId拼接

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gathering_list;
    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {
        scanTypes = getResources().getStringArray(R.array.pattern);
        adapter = new SelfCollectAdapter(context);
        // Converts 12 dp to pixels with the screen density and truncates the result. At density
        // 2.0 this gives 24 px, and 16 dp below gives 32 px.
        smallMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
                        .getDisplayMetrics());
        largeMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // Must come before the listeners below, because the spinner adapter needs scanTypes and
        // the selection listener is registered on the adapter created there.
        loadIntentData();
        rejectView = (TextView) findViewById(R.id.tv_reject);
        queryView = (TextView) findViewById(R.id.tv_query);
        settleView = (TextView) findViewById(R.id.tv_settle);
        totalLayout = (RelativeLayout) findViewById(R.id.rl_total);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        inputEdit = (EditText) findViewById(R.id.et_input);
        cameraIcon = (ImageView) findViewById(R.id.iv_camera);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        checkAllIcon = (ImageView) findViewById(R.id.iv_all_check);
        scanTypeSpinner = (Spinner) findViewById(R.id.spinner);
        orderList = (RecyclerView) findViewById(R.id.rv_order);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);

        //订单
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(context);
        // Orientation 1 is LinearLayoutManager.VERTICAL, so the orders stack top to bottom.
        layoutManager.setOrientation(1);
        orderList.setLayoutManager(layoutManager);
        //扫描类型
        ScanTypeAdapter scanTypeAdapter = new ScanTypeAdapter(this, android.R.layout.simple_spinner_item, scanTypes);
        scanTypeSpinner.setAdapter(scanTypeAdapter);
        scanTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scanType = position;
                Logger2.debug("GatheringListActivity", "scanType = " + scanType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //注册选择变化监听器
        adapter.setOnSelectionChangedListener(new SelfCollectAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                // Starts from a clean slate with allChecked true, so the loop only has to switch
                // it off and add up the checked rows.
                resetState();
                //遍历记录数据
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (!adapter.getData().get(i).isCheck) {
                        allChecked = false;
                    } else {
                        ++checkedCount;
                        orderTotal += adapter.getData().get(i).orderPrice;
                        receivableTotal += adapter.getData().get(i).totalPrice;
                        sbOrder.append(adapter.getData().get(i).orderId).append(",");
                        selectedOrders.add(adapter.getData().get(i));
                    }
                }

                if (sbOrder.length() > 0) {
                    sbOrder.delete(sbOrder.length() - 1, sbOrder.length());
                }
                //刷新状态
                if (allChecked) {
                    checkAllIcon.setImageResource(R.drawable.check_box_checked);
                } else {
                    checkAllIcon.setImageResource(R.drawable.check_box_normal);
                }

                // With nothing checked, only query stays usable. With one checked order the settle
                // label is the plain one; with more it advertises F1, which triggers a merged
                // checkout only when more than one order is selected.
                if (checkedCount == 0) {
                    setButtonEnabled(queryView, true);
                    setButtonEnabled(rejectView, false);
                    setButtonEnabled(settleView, false);
                } else {
                    setButtonEnabled(queryView, true);
                    setButtonEnabled(rejectView, true);
                    setButtonEnabled(settleView, true);
                    if (checkedCount == 1) {
                        settleView.setText("结算");
                    } else {
                        settleView.setText("合并结算\n (F1)");
                    }
                }

                totalPriceView.setText("￥" + StringUtils.formatMoney(orderTotal));
            }
        });

        //全选
        checkAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles the shared flag rather than reading the rows. If the user had
                // unchecked a single row, the flag is already false, so one tap re-selects every
                // row.
                allChecked = !allChecked;
                resetTotals();
                checkedCount = 0;
                selectedOrders.clear();

                if (allChecked) {
                    selectedOrders.addAll(adapter.getData());
                    checkAllIcon.setImageResource(R.drawable.check_box_checked);
                    for (SelfCollectVO collectVO : adapter.getData()) {
                        // Marks each row as checked so the redraw shows it, and counts and sums it
                        // the same way the selection listener does.
                        collectVO.isCheck = true;

                        ++checkedCount;

                        orderTotal += collectVO.orderPrice;
                        receivableTotal += collectVO.totalPrice;
                        sbOrder.append(collectVO.orderId).append(",");
                    }
                    if (sbOrder.length() > 0) {
                        sbOrder.delete(sbOrder.length() - 1, sbOrder.length());
                    }

                    if (checkedCount == 1) {
                        settleView.setText("结算");
                    } else {
                        settleView.setText("合并结算\n (F1)");
                    }
                    setButtonEnabled(queryView, true);
                    setButtonEnabled(rejectView, true);
                    setButtonEnabled(settleView, true);
                } else {
                    checkAllIcon.setImageResource(R.drawable.check_box_normal);
                    for (SelfCollectVO collectVO : adapter.getData()) {
                        collectVO.isCheck = false;
                    }
                    setButtonEnabled(queryView, true);
                    setButtonEnabled(rejectView, false);
                    setButtonEnabled(settleView, false);
                    // These clears repeat what resetTotals already did above; the unchecked state
                    // ends with zero totals, no ids and checkedCount 0.
                    sbOrder.delete(0, sbOrder.length());
                    orderTotal = 0;
                    receivableTotal = 0;
                }
                // Redraws every row after the flags were changed directly on the data, which
                // bypasses the per-row selection callback.
                adapter.notifyDataSetChanged();
                totalPriceView.setText("￥" + StringUtils.formatMoney(orderTotal));
            }
        });

        initScanner();
    }

    @Override
    protected void initListeners() {
        rejectView.setOnClickListener(this);
        queryView.setOnClickListener(this);
        settleView.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Input delivered through the base activity's input callback replaces the text box and
        // runs the query straight away.
        setInputCallback(new InputCallback() {
            @Override
            public void onInput(String result) {
                Logger2.debug("GatheringListActivity", "result = " + result);
                inputEdit.setText(result);
                search();
            }
        });

        setFunctionKeyCallback(new KeyActionListener() {
            @Override
            public void onFunctionKey1() {
                Logger2.debug("GatheringListActivity", "onKeyDownF1");
                // F1 settles only a merged selection of two or more orders, matching the "(F1)"
                // hint on the settle label; a single order must be settled with the button.
                if (selectedOrders.size() > 1) {
                    checkout();
                }
            }

            @Override
            public void onFunctionKey2() {
                Logger2.debug("GatheringListActivity", "onKeyDownF2");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id picks the action here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_title_back://左上角返回
                finish();
                break;
            case R.id.tv_reject://拒收
                // Only one order may be rejected at a time. The reject button is disabled while
                // nothing is selected, so get(0) is reached with exactly one selected order.
                if (selectedOrders.size() > 1) {
                    showToastText("每次只能提交一张拒收订单！", Toast.LENGTH_SHORT);
                } else {
                    RejectConfirmActivity.start(this, selectedOrders.get(0));
                }
                break;
            case R.id.tv_query://查询
                resetToQuery();
                break;
            case R.id.tv_settle://下一步、结算
                checkout();
                break;
            case R.id.iv_camera://二维码
                // Request code 1 makes the decoded text come back through onActivityResult, which
                // runs the query with it.
                MipcaActivityCapture.start(this, 1);
                break;
            case R.id.tv_confirm://确认
                search();
                break;
        }
    }

    /**
     * Chooses the settlement path by orderTotal. At zero, the user confirms a delivery with no
     * payment, which is posted at once with all payment amounts set to 0. Otherwise the selected
     * orders go to the payment confirmation screen.
     */
    private void checkout() {
        Logger2.debug("GatheringListActivity", "sbOrder.toString() = " + sbOrder.toString());
        if (orderTotal == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage("应收金额为0，是否确认妥投？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SelfCollectCreateParams params = new SelfCollectCreateParams();
                    params.loginName = UserSession.getUserName();
                    // Reads the joined ids only when the user confirms, so a selection changed
                    // while the dialog is open is what gets posted.
                    params.orderIds = sbOrder.toString();
                    params.receivableTotal = 0;
                    params.pos = 0;
                    params.cash = 0;
                    params.card = 0;
                    params.receiptNum = "";
                    params.remark = "";

                    RequestManager.getInstance(GatheringListActivity.this.context).send(new ApiRequest(GatheringListActivity.this.context, ApiBase.createUrl, BaseDto.class, ApiData.CreateSelfCollectApi.newRequest(params), new ResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            handleCreateResult((BaseDto) obj);
                        }

                        // After a successful create, builds a payment record with zero amounts and
                        // the current ids and totals, and opens the completion screen with it.
                        private void handleCreateResult(BaseDto result) {
                            DeliveryPayment payment = new DeliveryPayment();
                            payment.changeAmount = 0;
                            payment.receivableAmount = 0;
                            payment.posAmount = 0;
                            payment.cashAmount = 0;
                            payment.cardAmount = 0;
                            payment.orderIds = sbOrder.toString();
                            payment.receiptNum = "";
                            payment.remark = "";
                            payment.totalPrice = receivableTotal;
                            payment.orderPrice = orderTotal;

                            DeliveryCompleteActivity.start(GatheringListActivity.this.context, payment);
                        }

                        @Override
                        public void onResultError(String errorMessage, int resultCode) {
                            showToastText(errorMessage + "(" + resultCode + ")", Toast.LENGTH_SHORT);
                        }
                    }));
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            PayConfirmActivity.start(context, selectedOrders);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard helper and removes the scan listener registered in initScanner, so
        // the scan manager stops calling this screen after it is gone.
        if (keyboardWatcher != null) {
            keyboardWatcher.release();
        }

        ScanManager.getInstance().unregister(scanListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request 1 carries camera-decoded text that becomes
        // the new query, and request 2 clears the list back to the query form.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // The scanned text is read from the extra whose key is the string "6".
                        String result = data.getStringExtra(String.valueOf(6));
                        inputEdit.setText(result);
                        search();
                        break;
                    case 2:
                        resetToQuery();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ScanManager.ScanCallback scanListener = new ScanManager.ScanCallback() {
        @Override
        public void onScan(String content) {
            inputEdit.setText(content);
            Logger2.debug("GatheringListActivity", "scanWatcher_scan content: " + content);

            // The scanned text is always shown in the box, but an empty scan does not start a
            // query.
            if (!StringUtils.isEmpty(content)) {
                search();
            }
        }

        @Override
        public boolean isInputFocused() {
            // Reports whether the text box has focus, for the scan manager's use.
            if (inputEdit.isFocused()) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Sends the trimmed input as exactly one of location code, order id or phone, depending on
     * scanType, limited to the session's current store. An empty input only shows a toast, and
     * either server outcome clears the box and the progress dialog.
     */
    private void search() {
        String inputResult = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputResult)) {
            showToastText("请输入查询条件", Toast.LENGTH_SHORT);
        } else {
            SelfCollectParams params = new SelfCollectParams();
            params.loginName = UserSession.getUserName();
            Logger2.debug("GatheringListActivity", "scanType = " + scanType);
            switch (scanType) {
                case 0://货位
                    params.locationCode = inputResult;
                    break;
                case 1://单号
                    params.orderId = inputResult;
                    break;
                case 2://电话
                    params.cusPhone = inputResult;
                    break;
            }
            params.erpStoreIds = "" + SessionManager.getInstance().getStoreInfo().getStoreId();
            showProgressDialog();
            RequestManager.getInstance(context).send(new ApiRequest(context, ApiData.SelfCollectQueryApi.url, SelfCollectVOs.class, ApiData.SelfCollectQueryApi.newRequest(params), new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    handleQueryResult((SelfCollectVOs) obj);
                }

                private void handleQueryResult(SelfCollectVOs result) {
                    dismissProgressDialog();
                    // The box is emptied on both success and error, so the next scan or typed
                    // value starts fresh.
                    inputEdit.setText("");

                    collectVOs = result.selfCollectVOs;
                    if (collectVOs.size() <= 0) {
                        showToastText("未查询到订单", Toast.LENGTH_SHORT);
                    } else {
                        inputLayout.setVisibility(View.GONE);
                        totalLayout.setVisibility(View.VISIBLE);
                        adapter.setData(collectVOs);
                        orderList.setAdapter(adapter);
                        setButtonEnabled(queryView, true);
                        setButtonEnabled(rejectView, true);
                        setButtonEnabled(settleView, true);
                        //判断checkbox选中数并记录金额
                        resetState();
                        for (SelfCollectVO collectVO : collectVOs) {
                            orderTotal += collectVO.orderPrice;
                            receivableTotal += collectVO.totalPrice;
                            sbOrder.append(collectVO.orderId).append(",");
                            ++checkedCount;
                        }
                        // Reached only when at least one order was appended, so there is always a
                        // trailing comma to trim.
                        sbOrder.delete(sbOrder.length() - 1, sbOrder.length());
                        totalPriceView.setText("￥" + StringUtils.formatMoney(orderTotal));

                        if (checkedCount == 1) {
                            settleView.setText("结算");
                        } else {
                            settleView.setText("合并结算\n (F1)");
                        }
                        // Filled after the counting loop. The earlier resetState call has already
                        // cleared the previous selection, so no orders are duplicated.
                        selectedOrders.addAll(collectVOs);
                        allChecked = true;
                        checkAllIcon.setImageResource(R.drawable.check_box_checked);
                    }
                }

                @Override
                public void onResultError(String errorMessage, int resultCode) {
                    dismissProgressDialog();
                    inputEdit.setText("");
                    showToastText(errorMessage + "(" + resultCode + ")", Toast.LENGTH_SHORT);
                }
            }));
        }
    }

    /**
     * Clears the selection counters and sets allChecked back to true. That is the starting point
     * both the selection listener and the query result rely on.
     */
    private void resetSelection() {
        allChecked = true;
        checkedCount = 0;
        selectedOrders.clear();
    }

    /**
     * Zeroes both money totals and empties the joined id string.
     */
    private void resetTotals() {
        orderTotal = 0;
        receivableTotal = 0;
        if (sbOrder.length() > 0) {
            sbOrder.delete(0, sbOrder.length());
        }
    }

    private void resetState() {
        resetSelection();
        resetTotals();
    }

    /**
     * Shows enabled actions in blue and disabled ones in grey, as well as toggling clickability.
     */
    private void setButtonEnabled(TextView view, boolean enabled) {
        if (enabled) {
            view.setEnabled(true);
            view.setTextColor(getColorCompat(R.color.common_blue));
        } else {
            view.setEnabled(false);
            view.setTextColor(getColorCompat(R.color.gray_xx));
        }
    }

    /**
     * Spinner adapter that draws the closed spinner and its drop-down rows differently, reusing
     * convertView when one is offered.
     */
    private class ScanTypeAdapter extends ArrayAdapter<String> {
        Context context;
        String[] items = new String[]{};

        public ScanTypeAdapter(final Context context,
                               final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt, true);
        }

        @Override
        public View getView(final int pos, final View cnvtView,
                            final ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt, false);
        }

        /**
         * Reuses convertView when possible, otherwise inflates the platform spinner item, then
         * styles its text1 view. Drop-down rows get 20 px padding, a background and a blue colour
         * for the current scanType with grey for the others; the closed spinner is always centred
         * blue text.
         */
        public View getCustomView(final int position, final View convertView,
                                  final ViewGroup parent, final boolean returnStyledView) {
            View mySpinner = convertView;
            if (mySpinner == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                mySpinner = inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }

            final TextView main_text = (TextView) mySpinner
                    .findViewById(android.R.id.text1);
            main_text.setText(items[position]);
            if (returnStyledView) {
                main_text.setPadding(20, 20, 20, 20);
                main_text.setBackgroundResource(R.drawable.bg_spinner_drawable);
                main_text.setGravity(Gravity.CENTER);
                // setTextSize with a bare number is in scaled pixels, so this is 12 sp.
                main_text.setTextSize(12);
                if (scanType == position)
                    main_text.setTextColor(getColorCompat(R.color.common_blue));
                else
                    main_text.setTextColor(getColorCompat(R.color.gray_xx));
            } else {
                main_text.setGravity(Gravity.CENTER);
                main_text.setTextColor(getColorCompat(R.color.common_blue));
                main_text.setTextSize(12);
            }
            return mySpinner;
        }
    }

    private void initScanner() {
        // Watches the text box and starts a query whenever the helper reports non-empty input. The
        // helper is released in onDestroy.
        keyboardWatcher = new ScanInputHelper(inputEdit, new ScanInputHelper.ScanInputListener() {
            @Override
            public void onInput(final String input) {
                if (!StringUtils.isEmpty(input)) {
                    search();
                }
            }
        });
        // Registers the shared scan listener; onDestroy unregisters this same field.
        ScanManager.getInstance().register(scanListener);
    }

    /**
     * Returns the screen to query mode: empties the list, clears the selection and totals,
     * disables all three actions including query, shows the input row and hides the totals.
     */
    private void resetToQuery() {
        adapter.clear();
        resetState();
        setButtonEnabled(queryView, false);
        setButtonEnabled(rejectView, false);
        setButtonEnabled(settleView, false);
        inputLayout.setVisibility(View.VISIBLE);
        totalLayout.setVisibility(View.GONE);
    }
}
