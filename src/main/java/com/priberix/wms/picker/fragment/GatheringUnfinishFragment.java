/*
 * Looks up self-collect orders by location code, order id or customer phone, then lets the user
 * pick orders to reject or settle. Query text can be typed, delivered by the base fragment's scan
 * listener or the ScanManager callback, or returned from the camera capture screen, and each path
 * ends in submitQuery. A successful query swaps the input panel for the order list with every
 * order preselected. The fragment keeps shared selection state: the selected list, the checked
 * count, two price sums, a comma-joined id string and the all-checked flag. Check changes, the
 * select-all toggle, query results and backToInput each rebuild or clear that state, and
 * settleOrders and the reject button read it.
 */
package com.priberix.wms.picker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.priberix.wms.picker.activity.gathering.DeliveryCompleteActivity;
import com.priberix.wms.picker.activity.gathering.DeliveryPayment;
import com.priberix.wms.picker.activity.gathering.PayConfirmActivity;
import com.priberix.wms.picker.activity.gathering.RejectConfirmActivity;
import com.priberix.wms.picker.adapter.SelfCollectAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.session.SessionManager;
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
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.view.LoadingPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the input panel and the result panel live in one inflated layout, and visibility flips
 * between them.
 */
public class GatheringUnfinishFragment extends BaseFragment {

    private View rootView;
    private ScanInputHelper scanHelper;
    private TextView rejectText, queryText, settleText, confirmText, totalPriceText;
    private ImageView cameraIcon, allCheckIcon;
    private RecyclerView orderList;
    private Spinner typeSpinner;
    private EditText inputEdit;
    private RelativeLayout totalLayout;
    private LinearLayout inputLayout;
    private SelfCollectAdapter orderAdapter;
    private String[] patternNames;
    private int itemPaddingPx, itemMarginPx;
    /**
     * Holds the latest non-null query result. It is null until a query succeeds, and the
     * select-all toggle copies it into selectedList.
     */
    private List<SelfCollectVO> selfCollectList;

    /**
     * Holds the orders currently counted as checked. Reject receives its first entry, and the
     * payment screen receives the whole list.
     */
    private ArrayList<SelfCollectVO> selectedList = new ArrayList<>();
    private boolean allChecked = true;
    /**
     * Sum of orderPrice over the checked orders. It drives the displayed total and decides which
     * branch settlement takes.
     */
    private long receivableTotal = 0;
    /**
     * Sum of totalPrice over the checked orders. It is only carried into the zero-amount
     * completion record.
     */
    private long totalPriceSum = 0;
    private int checkedCount = 0;
    /**
     * Spinner position of the query type. In submitQuery, 0 fills the location code, 1 the order
     * id and 2 the customer phone; any other value fills none of them.
     */
    private int scanType = 0;
    /**
     * Holds the checked order ids joined by commas with the trailing comma removed, for example
     * "A1,B2" for two orders.
     */
    private StringBuffer orderIdsBuffer = new StringBuffer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The spinner entries come from this array, so its order must match the scanType mapping
        // in submitQuery.
        patternNames = getResources().getStringArray(R.array.pattern);
        // The adapter is created once and reused for every query, so the check listener attached
        // in findViews stays in effect.
        orderAdapter = new SelfCollectAdapter(this.getActivity());

        // Converts 12dp and 16dp to pixels for the current screen density; at density 2.0 these
        // give 24 and 32.
        itemPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
        itemMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected LoadingPage.LoadResult getLoadResult() {
        return null;
    }

    @Override
    protected View createContentView() {
        // findViews relies on patternNames and orderAdapter, which onCreate must already have set.
        rootView = View.inflate(getActivity(), R.layout.activity_gathering_list, null);
        initPlaceholder();

        findViews(rootView);
        // Runs after findViews because it dereferences the views found there.
        bindClickListeners();

        return rootView;
    }

    private void initPlaceholder() {
    }

    private void bindClickListeners() {
        rejectText.setOnClickListener(this);
        queryText.setOnClickListener(this);
        settleText.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        // Scan results from the base fragment's listener replace the input text and trigger a
        // query right away.
        setScanListener(new ScanListener() {

            @Override
            public void onScan(String result) {
                Logger2.d("GatheringUnfinishFragment", "result = " + result);
                inputEdit.setText(result);
                submitQuery();
            }
        });
    }

    /**
     * Performs a merged settlement only when more than one order is selected; with one or none,
     * showing the fragment does nothing beyond the log.
     */
    @Override
    public void onFirstShow() {
        super.onFirstShow();
        Logger2.d("GatheringUnfinishFragment", "onKeyDownF1");
        if (selectedList.size() > 1) {
            settleOrders();
        }
    }

    @Override
    public void onLastHide() {
        Logger2.d("GatheringUnfinishFragment", "onKeyDownF2");
    }

    private void findViews(View v) {
        rejectText = (TextView) v.findViewById(R.id.tv_reject);
        queryText = (TextView) v.findViewById(R.id.tv_query);
        settleText = (TextView) v.findViewById(R.id.tv_settle);
        totalLayout = (RelativeLayout) v.findViewById(R.id.rl_total);
        inputLayout = (LinearLayout) v.findViewById(R.id.ll_input);
        inputEdit = (EditText) v.findViewById(R.id.et_input);
        cameraIcon = (ImageView) v.findViewById(R.id.iv_camera);
        confirmText = (TextView) v.findViewById(R.id.tv_confirm);
        allCheckIcon = (ImageView) v.findViewById(R.id.iv_all_check);
        typeSpinner = (Spinner) v.findViewById(R.id.spinner);
        orderList = (RecyclerView) v.findViewById(R.id.rv_order);
        totalPriceText = (TextView) v.findViewById(R.id.tv_total_price);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(manager);

        // The spinner adapter reads scanType when drawing the dropdown, so the highlighted entry
        // follows the latest selection.
        OrderSpinnerAdapter adapter = new OrderSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, patternNames);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The stored position is read later by submitQuery and by the dropdown highlight.
                scanType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Rebuilds every total from scratch instead of adjusting it. resetSelection sets
        // allChecked to true, and any unchecked item clears it. Example: three orders priced 10,
        // 20 and 30 with the middle one unchecked give checkedCount 2, receivableTotal 40, ids
        // "a,c" and allChecked false.
        orderAdapter.setOnCheckChangeListener(new SelfCollectAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChanged() {
                resetSelection();
                for (int i = 0; i < orderAdapter.getData().size(); i++) {
                    if (!orderAdapter.getData().get(i).isCheck) {
                        allChecked = false;
                    } else {
                        checkedCount++;
                        receivableTotal += orderAdapter.getData().get(i).orderPrice;
                        totalPriceSum += orderAdapter.getData().get(i).totalPrice;
                        orderIdsBuffer.append(orderAdapter.getData().get(i).orderId).append(",");
                        selectedList.add(orderAdapter.getData().get(i));
                    }
                }
                // Strips the trailing comma. The guard matters because the buffer stays empty when
                // nothing is checked.
                if (orderIdsBuffer.length() > 0) {
                    orderIdsBuffer.delete(orderIdsBuffer.length() - 1, orderIdsBuffer.length());
                }
                if (allChecked) {
                    allCheckIcon.setImageResource(R.drawable.check_box_checked);
                } else {
                    allCheckIcon.setImageResource(R.drawable.check_box_normal);
                }
                // With nothing checked, only the query button stays usable.
                if (checkedCount == 0) {
                    setButtonEnabled(queryText, true);
                    setButtonEnabled(rejectText, false);
                    setButtonEnabled(settleText, false);
                } else {
                    setButtonEnabled(queryText, true);
                    setButtonEnabled(rejectText, true);
                    setButtonEnabled(settleText, true);
                    // A single order gets the plain settle label; two or more get the merged label
                    // that mentions F1.
                    if (checkedCount == 1) {
                        settleText.setText("结算");
                    } else {
                        settleText.setText("合并结算\n (F1)");
                    }
                }
                totalPriceText.setText("￥" + StringUtils.formatPrice(receivableTotal));
            }
        });

        // Flips allChecked, then either checks every adapter item and recomputes all totals, or
        // unchecks every item and zeroes them. The selected list is filled from selfCollectList,
        // while the sums come from the adapter's items.
        allCheckIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allChecked = !allChecked;
                resetTotals();
                // checkedCount is reset here because resetTotals does not touch it.
                checkedCount = 0;
                selectedList.clear();
                if (allChecked) {
                    selectedList.addAll(selfCollectList);
                    allCheckIcon.setImageResource(R.drawable.check_box_checked);
                    for (SelfCollectVO vo : orderAdapter.getData()) {
                        vo.isCheck = true;
                        checkedCount++;
                        receivableTotal += vo.orderPrice;
                        totalPriceSum += vo.totalPrice;
                        orderIdsBuffer.append(vo.orderId).append(",");
                    }
                    if (orderIdsBuffer.length() > 0) {
                        orderIdsBuffer.delete(orderIdsBuffer.length() - 1, orderIdsBuffer.length());
                    }

                    // Picks the same single or merged settle label that the check listener uses.
                    if (checkedCount == 1) {
                        settleText.setText("结算");
                    } else {
                        settleText.setText("合并结算\n (F1)");
                    }

                    setButtonEnabled(queryText, true);
                    setButtonEnabled(rejectText, true);
                    setButtonEnabled(settleText, true);
                } else {
                    // After unchecking all, checkedCount stays 0, so reject and settle are
                    // disabled.
                    allCheckIcon.setImageResource(R.drawable.check_box_normal);
                    for (SelfCollectVO vo : orderAdapter.getData()) {
                        vo.isCheck = false;
                    }

                    setButtonEnabled(queryText, true);
                    setButtonEnabled(rejectText, false);
                    setButtonEnabled(settleText, false);
                    orderIdsBuffer.delete(0, orderIdsBuffer.length());
                    receivableTotal = 0;
                    totalPriceSum = 0;
                }
                // Redraws the rows so their checkboxes match the updated isCheck flags.
                orderAdapter.notifyDataSetChanged();
                totalPriceText.setText("￥" + StringUtils.formatPrice(receivableTotal));
            }
        });
        initScanner();
    }

    /**
     * Draws each spinner entry as centered 12sp text. In the dropdown, the entry at the current
     * scanType is blue and the others are gray.
     */
    private class OrderSpinnerAdapter extends ArrayAdapter<String> {

        String[] patterns = new String[]{};
        Context context;

        public OrderSpinnerAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            // Keeps the array so each row's text can be looked up by position.
            patterns = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View v, ViewGroup parent) {
            // Reuses the recycled row and inflates a new one only when none is passed in.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            TextView spinnerText = (TextView) v.findViewById(android.R.id.text1);
            spinnerText.setText(patterns[position]);
            // setPadding takes raw pixels, so the padding does not scale with density.
            spinnerText.setPadding(20, 20, 20, 20);
            spinnerText.setBackgroundResource(R.drawable.bg_spinner_drawable);
            spinnerText.setGravity(Gravity.CENTER);
            spinnerText.setTextSize(12);
            if (scanType == position) {
                spinnerText.setTextColor(getActivity().getResources().getColor(R.color.common_blue));
            } else {
                spinnerText.setTextColor(getActivity().getResources().getColor(R.color.gray_xx));
            }
            return v;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            TextView spinnerText = (TextView) v.findViewById(android.R.id.text1);
            spinnerText.setText(patterns[position]);
            spinnerText.setGravity(Gravity.CENTER);
            // The closed spinner always shows the chosen entry in blue.
            spinnerText.setTextColor(getActivity().getResources().getColor(R.color.common_blue));
            spinnerText.setTextSize(12);
            return v;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reject:
                // Reject handles one order at a time: with more than one selected, a toast stops
                // it; otherwise the first selected order is passed on. The button is disabled
                // whenever no order is checked.
                if (selectedList.size() > 1) {
                    Toast.makeText(getActivity(), "每次只能提交一张拒收订单！", Toast.LENGTH_SHORT).show();
                    return;
                }
                RejectConfirmActivity.startFromFragment(this, selectedList.get(0));
                break;
            case R.id.tv_query:
                // The query button returns to the input panel instead of re-running the search.
                backToInput();
                break;
            case R.id.tv_settle:
                settleOrders();
                break;
            case R.id.iv_camera:
                // request code 1: QR code scan
                MipcaActivityCapture.startFromFragment(this, 1);
                break;
            case R.id.tv_confirm:
                submitQuery();
                break;
        }
    }

    /**
     * Clears the counters and the id string but leaves allChecked true, so a recount can clear it
     * item by item.
     */
    private void resetSelection() {
        resetCheckState();
        resetTotals();
    }

    private void resetCheckState() {
        allChecked = true;
        checkedCount = 0;
        selectedList.clear();
    }

    /**
     * Zeroes only the sums and the id string. The callers reset checkedCount and selectedList
     * themselves.
     */
    private void resetTotals() {
        receivableTotal = 0;
        totalPriceSum = 0;
        if (orderIdsBuffer.length() > 0) {
            orderIdsBuffer.delete(0, orderIdsBuffer.length());
        }
    }

    /**
     * The button's color mirrors its state: blue when enabled, gray when disabled.
     */
    private void setButtonEnabled(TextView button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setTextColor(getActivity().getResources().getColor(R.color.common_blue));
        } else {
            button.setEnabled(false);
            button.setTextColor(getActivity().getResources().getColor(R.color.gray_xx));
        }
    }

    /**
     * ScanInputHelper watches the input field and queries on non-empty input. The ScanManager
     * singleton also delivers hardware scans here through scanCallback.
     */
    private void initScanner() {
        scanHelper = new ScanInputHelper(inputEdit, new ScanInputHelper.ScanInputListener() {
            @Override
            public void onInput(String result) {
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                submitQuery();
            }
        });
        // This registration is undone in onDestroy(). Both must stay paired so the manager does not keep
        // this callback after the fragment is gone.
        ScanManager.getInstance().register(scanCallback);
    }

    /**
     * Writes the scanned content into the field even when it is empty, but queries only when it is
     * non-empty. isActive reports whether the input field has focus.
     */
    private ScanManager.ScanCallback scanCallback = new ScanManager.ScanCallback() {
        @Override
        public void onScan(String content) {
            inputEdit.setText(content);
            Logger2.d("GatheringUnfinishFragment", "scanWatcher_scan content: " + content);
            if (StringUtils.isEmpty(content)) {
                return;
            }
            submitQuery();
        }

        @Override
        public boolean isActive() {
            return inputEdit.isFocused();
        }
    };

    private void submitQuery() {
        // Trimming makes whitespace-only input count as empty, which shows the prompt toast and
        // sends no request.
        String query_str = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(query_str)) {
            Toast.makeText(getActivity(), "请输入查询条件", Toast.LENGTH_SHORT).show();
        } else {
            SelfCollectParams params = new SelfCollectParams();
            params.loginName = UserSession.getUserName();
            Logger2.d("GatheringUnfinishFragment", "scanType = " + scanType);
            switch (scanType) {
                case 0:
                    params.locationCode = query_str;
                    break;
                case 1:
                    params.orderId = query_str;
                    break;
                case 2:
                    params.cusPhone = query_str;
                    break;
            }
            // Concatenating with an empty string turns the numeric store id into the string the
            // request expects.
            params.erpStoreIds = SessionManager.getInstance().getStore().getStoreId() + "";

            ((BaseActivity) getActivity()).showProgressDialog();
            RequestManager.getInstance(getActivity()).add(
                new ApiRequest<SelfCollectVOs>(getActivity(), ApiData.SelfCollectQueryApi.url, SelfCollectVOs.class, ApiData.SelfCollectQueryApi.newRequest(params),
                    new ResultCallback<SelfCollectVOs>() {

                        @Override
                        public void onResult(SelfCollectVOs responseInfo) {
                            ((BaseActivity) getActivity()).dismissProgressDialog();
                            // The input is cleared after every response, whether or not orders
                            // were found.
                            inputEdit.setText("");
                            selfCollectList = responseInfo.selfCollectVOs;
                            // With no orders found, the input panel stays visible and the
                            // selection state is left as it was.
                            if (selfCollectList.size() <= 0) {
                                Toast.makeText(getActivity(), "未查询到订单", Toast.LENGTH_SHORT).show();
                            } else {
                                inputLayout.setVisibility(View.GONE);
                                totalLayout.setVisibility(View.VISIBLE);
                                orderAdapter.setData(selfCollectList);
                                orderList.setAdapter(orderAdapter);

                                setButtonEnabled(queryText, true);
                                setButtonEnabled(rejectText, true);
                                setButtonEnabled(settleText, true);

                                // Every returned order starts out counted as checked. Example:
                                // prices 500 and 0 give checkedCount 2, receivableTotal 500 and
                                // ids "id1,id2".
                                resetSelection();
                                for (SelfCollectVO vo : selfCollectList) {
                                    receivableTotal += vo.orderPrice;
                                    totalPriceSum += vo.totalPrice;
                                    orderIdsBuffer.append(vo.orderId).append(",");
                                    checkedCount++;
                                }
                                // This removal has no guard because the list is non-empty here, so
                                // the buffer ends in a comma.
                                orderIdsBuffer.delete(orderIdsBuffer.length() - 1, orderIdsBuffer.length());
                                totalPriceText.setText("￥" + StringUtils.formatPrice(receivableTotal));

                                if (checkedCount == 1) {
                                    settleText.setText("结算");
                                } else {
                                    settleText.setText("合并结算\n (F1)");
                                }
                                // Filling the selected list with every order keeps it consistent
                                // with the preselected totals and the checked select-all icon.
                                selectedList.addAll(selfCollectList);
                                allChecked = true;
                                allCheckIcon.setImageResource(R.drawable.check_box_checked);
                            }
                        }

                        @Override
                        public void onResultError(String msg, int code) {
                            ((BaseActivity) getActivity()).dismissProgressDialog();
                            inputEdit.setText("");
                            Toast.makeText(getActivity(), msg + "(" + code + ")", Toast.LENGTH_SHORT).show();
                        }
                    }));
        }
    }

    /**
     * A zero receivable total asks for confirmation, then records the delivery with all payment
     * fields at zero. Any other total opens the payment screen with the selected orders.
     */
    private void settleOrders() {
        Logger2.d("GatheringUnfinishFragment", "sbOrder.toString() = " + orderIdsBuffer.toString());
        if (receivableTotal == 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage("应收金额为0，是否确认妥投？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SelfCollectCreateParams params = new SelfCollectCreateParams();
                    params.loginName = UserSession.getUserName();
                    // The ids are read when the user confirms, so they reflect the selection at
                    // that moment rather than when the dialog opened.
                    params.orderIds = orderIdsBuffer.toString();
                    params.receivableTotal = 0;
                    params.pos = 0;
                    params.cash = 0;
                    params.card = 0;
                    params.receiptNum = "";
                    params.remark = "";

                    RequestManager.getInstance(getActivity()).add(new ApiRequest<BaseDto>(getActivity(), ApiBase.SELF_COLLECT_CREATE_URL, BaseDto.class, ApiData.CreateSelfCollectApi.newRequest(params), new ResultCallback<BaseDto>() {
                        @Override
                        public void onResult(BaseDto responseInfo) {
                            // The completion record carries zero payment amounts; only the two
                            // price sums and the ids come from the current selection.
                            DeliveryPayment info = new DeliveryPayment();
                            info.changeAmount = 0;
                            info.paidTotal = 0;
                            info.posAmount = 0;
                            info.cashAmount = 0;
                            info.cardAmount = 0;
                            info.orderIds = orderIdsBuffer.toString();
                            info.receiptNum = "";
                            info.remark = "";
                            info.totalPrice = totalPriceSum;
                            info.receivableTotal = receivableTotal;

                            DeliveryCompleteActivity.start(getActivity(), info);
                        }

                        @Override
                        public void onResultError(String msg, int code) {
                            Toast.makeText(getActivity(), msg + "(" + code + ")", Toast.LENGTH_SHORT).show();
                        }
                    }));
                }
            });
            // Cancelling only closes the dialog and sends no request.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            PayConfirmActivity.start(getActivity(), selectedList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // scanHelper exists only once the view has been built, hence the null check.
        if (null != scanHelper) {
            scanHelper.release();
        }
        // Undoes the registration made in initScanner.
        ScanManager.getInstance().unregister(scanCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.d("GatheringUnfinishFragment", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only RESULT_OK results are acted on; request codes other than 1 and 2 are ignored. Every
        // result still reaches the superclass afterward.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // QR code scan; the result is stored under the extra key "6"
                        String scanResult = data.getStringExtra(String.valueOf(6));
                        inputEdit.setText(scanResult);
                        submitQuery();
                        break;
                    case 2:
                        // returned from the reject confirmation
                        backToInput();
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empties the list and the selection, then disables all three buttons, including query, until
     * the next successful search. selfCollectList keeps the previous result.
     */
    public void backToInput() {
        orderAdapter.clear();
        resetSelection();
        setButtonEnabled(queryText, false);
        setButtonEnabled(rejectText, false);
        setButtonEnabled(settleText, false);
        inputLayout.setVisibility(View.VISIBLE);
        totalLayout.setVisibility(View.GONE);
    }
}
