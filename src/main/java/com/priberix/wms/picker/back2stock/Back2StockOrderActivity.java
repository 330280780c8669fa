/*
 * Runs the screen where a picker builds a back-to-stock refund for one order. In onCreate, the
 * order, its SKU list and the apply id are read from static fields of BackStockEmptyFragment, and
 * a serialized copy of the SKUs keeps their original counts. Every input route (hardware scanner,
 * ScanInputHelper, the BaseActivity input callback and the sure button) ends in handleInputCode.
 * That method matches a SKU and raises its count in the shared static refundSkuList, which
 * OrderListAdapter shows. Submitting turns that list into RefundSkus and either creates a refund
 * order or, once refundOrderId is no longer "0", updates it; after creation a print dialog lets
 * the user print or pick a default printer. EventBus events 12 and 13 are posted after a save and
 * on destroy, and event 11 redraws the list.
 */
package com.priberix.wms.picker.back2stock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.POSPreScan.EnumPLUType;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PLUParser;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.listener.OnPrintInfoChosenListener;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.BaseActivity.InputCallback;
import com.priberix.wms.picker.session.LocalDataStore;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.executor.SoundPlayer;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.CreateRefundOrderInfo;
import com.priberix.wms.picker.model.GetBackStockOrderStateInfo;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.PrintInfo2;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.CreateRefundOrder;
import com.priberix.wms.picker.network.params.UpdateRefundOrder;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.util.ClickUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.PrintManager;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.RightIconAutoCompleteTextView;
import com.priberix.wms.picker.view.SwitchButton.ChoosePrintDialog;
import com.lidroid.xutils.BitmapUtils;
import com.material.widget.PaperButton;
import com.twotoasters.jazzylistview.JazzyListView;
import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Back2StockOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnClickListener {
    /**
     * Public and static, so it outlives the activity instance until clearStaticState sets it back
     * to 0. A value of 0 makes initViews title the screen with the order number instead of the
     * apply id.
     */
    public static long applyId=0;
    private RelativeLayout bottomBackLayout;
    private ImageView editImage;
    private TextView titleText;
    private RightIconAutoCompleteTextView codeInput;
    private TextView sureText;
    private PaperButton assignTaskButton;
    private RefreshLayout refreshLayout;
    private JazzyListView orderListView;
    private OrderListAdapter orderAdapter;
    private RecyclerView imageRecyclerView;
    private RecyclerView.LayoutManager imageLayoutManager;
    private GoodImageAdapter imageAdapter;
    /**
     * The order's SKUs as handed over by the fragment. The same objects are added to
     * refundSkuList, so setCount on a selected SKU also changes the entry here.
     */
    private List<SkuInfo> skuList;
    /**
     * SKUs chosen for refund, each with the count to return; a SKU appears at most once because
     * handleInputCode adds only after a contains check. Created empty in onCreate and set to null
     * in clearStaticState.
     */
    public static List<SkuInfo> refundSkuList;
    // copy of the order's SKUs taken before any counts are changed
    public static List<SkuInfo> originSkuList;
    /**
     * Order number text from the fragment; it is turned into a long with Long.valueOf only when
     * submitting.
     */
    private String orderNum;
    private String inputCode;
    private GetBackStockOrderStateInfo orderStateInfo;
    private BitmapUtils bitmapUtils;
    private ScanInputHelper autoCompleteHelper;
    private List<Applyments> applymentList;
    private PrintManager printService;
    /**
     * Last device list fetched by loadPrinters; a fetch that returns no devices does not overwrite
     * it.
     */
    private List<PrintInfo1> printDevices;
    /**
     * Null until refreshDefaultPrinter or a choice in showPrinterChooser sets it; the print button
     * will not print while it or its code is empty.
     */
    private PrintInfo1 defaultPrinter;
    private Store store;
    private ChoosePrintDialog choosePrintDialog;
    private TextView printerNumText;
    private CommonDialog printDialog;
    /**
     * "0" until a refund order is created; after that, submitRefund and the confirm dialog send
     * updates for this id instead of creating a new order.
     */
    private String refundOrderId = "0";
    private CommonDialog tipDialog;
    private LocalDataStore dataManager;

    /**
     * Registered with ScanManager in setupScanner and unregistered in onDestroy. A non-empty scan
     * replaces the field text, moves the cursor to its end and is processed at once.
     */
    private ScanManager.ScanCallback scanListener = new ScanManager.ScanCallback() {
        @Override
        public void onScan(String text) {
            Logger2.debug("BaseActivity", "scanWatcher_scan content: " + text);
            if (!StringUtils.isEmpty(text)) {
                codeInput.setText(text);
                codeInput.setSelection(codeInput.getText().length());
                handleInputCode(codeInput.getText().toString());
            }
        }

        @Override
        public boolean isInputFocused() {
            return codeInput.isFocused();
        }
    };

    /**
     * Hooks two input sources to the code field: ScanInputHelper wraps codeInput and reports
     * finished input, and scanListener is registered with the ScanManager singleton. Both routes
     * end in handleInputCode.
     */
    private void setupScanner() {
        autoCompleteHelper = new ScanInputHelper(codeInput, new ScanInputHelper.ScanInputListener() {

            @Override
            public void onInput(String code) {
                if (!StringUtils.isEmpty(code)) {
                    codeInput.setText(code);
                    codeInput.setSelection(codeInput.getText().length());
                    handleInputCode(codeInput.getText().toString());
                }
            }
        });
        ScanManager.getInstance().register(scanListener);
    }

    /**
     * Reads the store from the session data store on every call and keeps that data store in
     * dataManager. submitRefund calls this again for the store id rather than using the store
     * field cached in initData.
     */
    private Store getCurrentStore() {
        dataManager = SessionManager.getDataStore();
        return dataManager.getStore();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_back_stock_order_layout;
    }

    @Override
    protected void initData() {
        bitmapUtils = new BitmapUtils(this);
        printService = PrintManager.getInstance();
        // Cached store, used only for fetching printers and saving the default printer.
        store = getCurrentStore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A fresh empty list on every create, so no selection carries over from an earlier visit
        // to this screen.
        refundSkuList = new ArrayList();
        // Hand-over values from static fields of BackStockEmptyFragment, read before
        // super.onCreate; clearStaticState resets them when the activity is destroyed.
        orderNum = BackStockEmptyFragment.lastCode;
        orderStateInfo = BackStockEmptyFragment.backStockOrderInfo;
        // Without order info, skuList, applymentList and applyId are left untouched.
        if (orderStateInfo != null) {
            try {
                // The copy is taken before any scan changes counts. handleInputCode overwrites
                // counts on the shared SkuInfo objects, so the copy at the same index is the only
                // place the original refundable count survives. If copying throws, the error is
                // only printed and originSkuList is not assigned.
                originSkuList = deepCopy(orderStateInfo.getSkuList());
            } catch (Exception e) {
                e.printStackTrace();
            }
            skuList = orderStateInfo.getSkuList();
            applymentList = orderStateInfo.getApplyments();
            // Exactly one applyment gives its own id; a null list, an empty one or several
            // applyments fall back to the id chosen on the fragment.
            if (applymentList != null && applymentList.size() == 1) {
                applyId = applymentList.get(0).getApplyId();
            } else {
                applyId = BackStockEmptyFragment.selectedApplyId;
            }
        }
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 通过ObjectOutputStream和ByteArrayOutputStream复制序列化对象来实现深度拷贝
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        // Writes the whole list into a byte buffer and reads it back, producing new element
        // objects that later setCount calls on the source do not reach. Every element must be
        // Serializable; otherwise writeObject throws NotSerializableException, which is an
        // IOException. Example: an entry with count 3 keeps count 3 in the copy after the source
        // entry is set to 1.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        @SuppressWarnings("unchecked")
        List<T> dest = (List<T>) in.readObject();
        return dest;
    }

    /**
     * setCompoundDrawables draws each drawable within its own bounds, so the bounds are set to the
     * icon's minimum size first; passing null for the right slot removes the icon.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable rightIcon = this.getResources().getDrawable(R.drawable.btn_clear);
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        codeInput.setCompoundDrawables(null, null, visible ? rightIcon : null, null);
    }

    @Override
    protected void initViews() {
        bottomBackLayout = (RelativeLayout) findViewById(R.id.relBottomBack);
        editImage = (ImageView) findViewById(R.id.imgEdit);
        // The edit icon stays hidden until at least one SKU is in the refund list; handleInputCode
        // shows it, and event 11 can hide it again.
        setEditVisible(false);
        titleText = (TextView) findViewById(R.id.letf_title_txt);
        // applyId 0 titles the screen with the order number; any other value titles it with the
        // apply id.
        titleText.setText(applyId==0? getString(R.string.tv_back_stock_order, orderNum):getString(R.string.tv_back_stock_good, applyId));
        codeInput = (RightIconAutoCompleteTextView) findViewById(R.id.code_input);
        codeInput.setDrawableRightListener(new ClearClickListener());
        sureText = (TextView) findViewById(R.id.sure);
        assignTaskButton = (PaperButton) findViewById(R.id.assign_task_btn);
        // The submit button stays disabled until handleInputCode has put at least one SKU into
        // refundSkuList.
        assignTaskButton.setEnabled(false);
        imageRecyclerView = (RecyclerView) findViewById(R.id.img_recycler_view);
        imageRecyclerView.setHasFixedSize(true);
        // One horizontal row of image tiles over the order's full SKU list.
        imageLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(imageLayoutManager);
        imageAdapter = new GoodImageAdapter(skuList, this);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setItemClickListener(new OnGoodClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes skuList because GoodImageAdapter was built on that same
                // list.
                showSkuDetailDialog(skuList.get(position));
                ClickUtils.preventFastClick(view);
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.order_fresh_layout);
        // Pull-to-refresh reloads nothing; onRefresh only stops the spinner.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        orderListView = (JazzyListView) findViewById(R.id.order_listview);
        // The adapter keeps this same refundSkuList object, so adds and removes made by
        // handleInputCode appear after notifyDataSetChanged.
        orderAdapter = new OrderListAdapter(refundSkuList, this);
        orderListView.setAdapter(orderAdapter);
        //长按查看详情
        orderListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail dialog for the refund-list row; returning false leaves the long
                // press unconsumed.
                showSkuDetailDialog(refundSkuList.get(position));
                return false;
            }
        });
        setupScanner();
    }

    /**
     * Fills a read-only detail view for one SKU: name, barcode with its tail in red, material
     * number, image, and a forbidden mark when return is not allowed. The box section appears only
     * for eaTag 2, and its reference barcode and material are set only when both are non-empty.
     * Only the right button acts, closing the dialog.
     */
    private void showSkuDetailDialog(SkuInfo skuInfo) {
        View view = View.inflate(this, R.layout.back_stock_order_detail, null);
        final CommonDialog dialog = CommonDialog.newInstanceWithButtons(0, 0, R.string.dialog_default_right_title);
        TextView nameText = (TextView) view.findViewById(R.id.tvName);
        TextView barCodeNumText = (TextView) view.findViewById(R.id.tvBarCodeNum);
        TextView goodsCodeNumText = (TextView) view.findViewById(R.id.tvGoodsCodeNum);
        ImageView forbiddenImage = (ImageView) view.findViewById(R.id.imgForbidden);
        ImageView goodImage = (ImageView) view.findViewById(R.id.imgGood);
        RelativeLayout eaLayout = (RelativeLayout) view.findViewById(R.id.relEa);
        eaLayout.setVisibility(skuInfo.getEaTag() == 2 ? View.VISIBLE : View.GONE);
        TextView allBoxNumText = (TextView) view.findViewById(R.id.tvAllBoxCount);
        TextView goodNameText = (TextView) view.findViewById(R.id.tvEaGoodNameDes);
        TextView barCodeText = (TextView) view.findViewById(R.id.tvEaBarCodeDes);
        TextView matnText = (TextView) view.findViewById(R.id.tvEaMatnDes);
        allBoxNumText.setText(getString(R.string.tv_ea_counts, skuInfo.getSpecNum()));
        goodNameText.setText(skuInfo.getWareName());
        if (!(StringUtils.isEmpty(skuInfo.getRefItemNum()) || StringUtils.isEmpty(skuInfo.getRefMatnr()))) {
            barCodeText.setText(buildRedTailSpan(skuInfo.getRefItemNum()));
            matnText.setText(skuInfo.getRefMatnr());
        }
        nameText.setText(skuInfo.getWareName());
        barCodeNumText.setText(buildRedTailSpan(skuInfo.getItemNum()));
        goodsCodeNumText.setText(skuInfo.getMatnr());
        bitmapUtils.display(goodImage, skuInfo.getSkuImg());
        forbiddenImage.setVisibility(skuInfo.isAllowReturn() ? View.INVISIBLE : View.VISIBLE);
        dialog.setCustomView(view);
        dialog.show(this);
        dialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Colors the last four characters red, or the whole text when it is shorter than four.
     * Example: for a 13-character code the span runs from index 9 to 13; for "123" it runs from 0
     * to 3.
     */
    private SpannableString buildRedTailSpan(String code) {
        SpannableString redTailSpan = new SpannableString(code);
        redTailSpan.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.common_red)),
                code.length() >= 4 ? code.length() - 4 : 0, code.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return redTailSpan;
    }

    /**
     * Sends DC_CreateRefundOrder with the order, store, apply id and refund lines when the refund
     * list is non-empty, showing a progress dialog until the reply. Each empty-value case instead
     * shows its own long toast and sends nothing.
     */
    private void createRefundOrder(long orderNo, long storeId, long applyId, List<RefundSkus> refundSkus) {
        if (StringUtils.isEmpty(String.valueOf(orderNo))) {
            showToastByDuration(R.string.unusual_order_cant_be_empty, Toast.LENGTH_LONG);
        } else if (StringUtils.isEmpty(String.valueOf(applyId))) {
            showToastByDuration(R.string.back_stock_num_empty, Toast.LENGTH_LONG);
        } else if (StringUtils.isEmpty(String.valueOf(storeId))) {
            showToastByDuration(R.string.shop_empty, Toast.LENGTH_LONG);
        } else if (refundSkus == null || refundSkus.size() == 0) {
            showToastByDuration(R.string.back_stock_list_empty, Toast.LENGTH_LONG);
        } else {
            showProgressDialog();
            ApiData.RequestSender.send(this, new CreateRefundOrder(orderNo, storeId, applyId, refundSkus), "DC_CreateRefundOrder", CreateRefundOrderInfo.class, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleCreateResult((CreateRefundOrderInfo) result);
                }

                // On a non-null reply, the new id goes into refundOrderId so later submits update
                // that order. The default printer is then looked up, the print dialog opens and
                // event 12 is posted. A null reply only clears the input and the progress dialog.
                public void handleCreateResult(CreateRefundOrderInfo info) {
                    dismissProgressDialog();
                    codeInput.setText("");
                    if (info != null) {
                        showToastByDuration(R.string.create_succ, Toast.LENGTH_LONG);
                        refundOrderId = info.getRefundOrderId();
                        refreshDefaultPrinter();
                        showPrintDialog(refundOrderId, defaultPrinter!=null?defaultPrinter.getCode():"");
                        postUpdateEvent();
                    }
                }

                // Errors clear the input and show the server message; refundOrderId is unchanged,
                // so the next submit tries to create again.
                @Override
                public void onResultError(final String errorMsg, int errorCode) {
                    codeInput.setText("");
                    dismissProgressDialog();
                    showToastText(errorMsg, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * Looks up the default printer of type 1 for the session store; a null result is handled by
     * showPrintDialog and its print button.
     */
    private void refreshDefaultPrinter() {
        defaultPrinter = printService.findDefaultPrinter(1, SessionManager.getDataStore().getStore().getStoreId());
    }

    /**
     * Type 12 follows a successful create or update, and type 13 is posted from onDestroy; this
     * activity itself reacts only to type 11.
     */
    private void postUpdateEvent() {
        BaseEvent event = new BaseEvent(12);
        EventBus.getDefault().post(event);
    }

    private void postRefreshEvent() {
        BaseEvent event = new BaseEvent(13);
        EventBus.getDefault().post(event);
    }

    /**
     * Sends DC_UpdateRefundSku for the existing refund order with the full current refund list. On
     * success it clears the input, toasts and posts event 12 while the screen stays open; errors
     * clear the input and show the server text.
     */
    private void updateRefundOrder(long orderNo, String refundOrderNo, List<RefundSkus> refundSkus) {
        if (StringUtils.isEmpty(String.valueOf(orderNo))) {
            showToastByDuration(R.string.unusual_order_cant_be_empty, Toast.LENGTH_LONG);
        } else if (StringUtils.isEmpty(String.valueOf(applyId))) {
            showToastByDuration(R.string.refund_num_empty, Toast.LENGTH_LONG);
        } else if (refundSkus == null || refundSkus.size() == 0) {
            showToastByDuration(R.string.back_stock_list_empty, Toast.LENGTH_LONG);
        } else {
            showProgressDialog();
            ApiData.RequestSender.send(this, new UpdateRefundOrder(orderNo, refundOrderNo, refundSkus), "DC_UpdateRefundSku", BaseDto.class, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleUpdateResult((BaseDto) result);
                }

                public void handleUpdateResult(BaseDto info) {
                    codeInput.setText("");
                    dismissProgressDialog();
                    showToastByDuration(R.string.update_succ, Toast.LENGTH_LONG);
                    postUpdateEvent();
                }

                @Override
                public void onResultError(final String errorMsg, int errorCode) {
                    codeInput.setText("");
                    dismissProgressDialog();
                    showToastText(errorMsg, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * Opens after creation with the new refund order id. The left button dismisses and finishes at
     * once. The right one prints the id as a one-element list on the default printer's device with
     * type 1; success and failure both toast, dismiss and finish. With no default printer code it
     * only toasts and neither prints nor finishes.
     */
    private void showPrintDialog(final String orderNo, String printerName) {
        View view = View.inflate(this, R.layout.default_printer_setting, null);
        printDialog = CommonDialog.newInstanceWithButtons(R.string.system_tips, R.string.print_wait, R.string.print_right_now);
        bindPrintDialog(view, orderNo, printerName);
        printDialog.setCustomView(view);
        printDialog.show(this);
        printDialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                printDialog.dismiss();
                finish();
            }

            @Override
            public void onRightClick() {
                List<String> orderNums = new ArrayList();
                orderNums.add(orderNo);
                // defaultPrinter is read at click time, so a printer picked in showPrinterChooser
                // after the dialog opened is the one used.
                if (defaultPrinter == null || StringUtils.isEmpty(defaultPrinter.getCode())) {
                    showToastByDuration(com.priberix.wms.picker.R.string.hp_repeat_print_notice, Toast.LENGTH_LONG);
                } else {
                    printService.printOrderNumbers(Back2StockOrderActivity.this,
                            defaultPrinter.getDeviceId(), 1, orderNums, new ResultCallback() {
                                @Override
                                public void onResult(Object result) {
                                    handlePrintResult((BaseDto) result);
                                }

                                public void handlePrintResult(BaseDto dto) {
                                    showToastByDuration(R.string.print_succ, Toast.LENGTH_LONG);
                                    printDialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onResultError(final String errorMsg, int code) {
                                    showToastText(errorMsg, Toast.LENGTH_LONG);
                                    printDialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });
    }

    /**
     * Shows the new order id and the default printer name with its default mark, or, when the name
     * is null or empty, a prompt to set one. Tapping the printer line loads the printer list so
     * the default can be changed.
     */
    private void bindPrintDialog(View view, String orderNo, String printerName) {
        TextView nameText = (TextView) view.findViewById(R.id.tvOrderNum);
        TextView defaultText = (TextView) view.findViewById(R.id.tvDefault);
        // Kept in a field because showPrinterChooser rewrites this text after a new default is
        // saved.
        printerNumText = (TextView) view.findViewById(R.id.tvPrinterNum);
        if (printerName == null || StringUtils.isEmpty(printerName)) {
            defaultText.setVisibility(View.GONE);
            printerNumText.setText(R.string.hp_default_set_print);
        } else {
            defaultText.setVisibility(View.VISIBLE);
            printerNumText.setText(getString(R.string.hp_default_print, printerName));
        }
        nameText.setText(getString(R.string.tv_back_stock_num_create_succ, orderNo));
        printerNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPrinters();
            }
        });
    }

    /**
     * Fetches type-1 printers for the cached store. It opens the chooser whenever printDevices
     * holds a non-empty list and otherwise shows the no-printers toast; errors are shown only when
     * the message is non-empty.
     */
    private void loadPrinters() {
        printService.fetchPrintInfo(this, 1, store.getStoreId(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handlePrintInfo((PrintInfo2) result);
            }

            public void handlePrintInfo(PrintInfo2 print2) {
                if (print2 != null && StringUtils.isNotEmpty(print2.getDeviceList())) {
                    printDevices = print2.getDeviceList();
                    Logger2.debug("BaseActivity", "print1s.size: " + printDevices.size());
                } else {
                    Logger2.debug("BaseActivity", "no prints!!");
                }
                dismissProgressDialog();
                if (StringUtils.isNotEmpty(printDevices)) {
                    showPrinterChooser(printDevices, store.getStoreId());
                } else {
                    Toast.makeText(Back2StockOrderActivity.this, R.string.hp_nohave_prints_notice, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResultError(final String errorMsg, int code) {
                dismissProgressDialog();
                if (!StringUtils.isEmpty(errorMsg))
                    Toast.makeText(Back2StockOrderActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Choosing a printer first saves it on the server as the store's default for type 1. Only on
     * success do defaultPrinter and the print dialog's printer line change; the chooser is
     * dismissed in both outcomes.
     */
    private void showPrinterChooser(List<PrintInfo1> printInfos, final long storeId) {
        choosePrintDialog = ChoosePrintDialog.newInstanceWithPrintInfos(printInfos, 1, storeId);
        choosePrintDialog.setPrintSelectListener(new OnPrintInfoChosenListener<PrintInfo1>() {
            @Override
            public void onChosen(final PrintInfo1 info) {
                printService.setDefaultPrinter(Back2StockOrderActivity.this, 1, storeId, info, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleChoosePrint((BaseDto) result);
                    }

                    public void handleChoosePrint(BaseDto dto) {
                        choosePrintDialog.dismiss();
                        defaultPrinter = info;
                        printerNumText.setText(getString(R.string.hp_default_print, info.getCode()));
                        showToastByDuration(com.priberix.wms.picker.R.string.hp_udapte_default_set_print, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResultError(final String errorMsg, int code) {
                        choosePrintDialog.dismiss();
                        showToastText(errorMsg, Toast.LENGTH_LONG);
                    }
                });
            }
        });
        choosePrintDialog.show(this);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        findViewById(R.id.left_title_back).setOnClickListener(this);
        bottomBackLayout.setOnClickListener(this);
        editImage.setOnClickListener(this);
        sureText.setOnClickListener(this);
        assignTaskButton.setOnClickListener(this);

        // A third input route, from BaseActivity; like the scanner routes, it fills the field and
        // runs handleInputCode for non-empty text.
        setInputCallback(new InputCallback() {
            @Override
            public void onInput(String code) {
                if (!TextUtils.isEmpty(code)) {
                    codeInput.setText(code);
                    codeInput.setSelection(codeInput.getText().length());
                    handleInputCode(codeInput.getText().toString());
                }
            }
        });
    }

    //刷新
    @Override
    public void onRefresh() {
        // No data is reloaded; the refresh spinner is simply stopped.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus, helper and scanner registrations, then clears the hand-over statics
        // and posts event 13. The null check covers the case where setupScanner never ran.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (autoCompleteHelper != null)
            autoCompleteHelper.release();
        ScanManager.getInstance().unregister(scanListener);
        clearStaticState();
        postRefreshEvent();
    }

    /**
     * Resets the fragment's hand-over fields and this class's skuList, refundSkuList and applyId.
     * originSkuList is not touched here; it is replaced by the next onCreate that has order info.
     */
    private void clearStaticState() {
        BackStockEmptyFragment.lastCode = "";
        BackStockEmptyFragment.backStockOrderInfo = null;
        BackStockEmptyFragment.selectedApplyId = 0L;
        skuList = null;
        refundSkuList = null;
        applyId=0;
    }

    /**
     * Users with level 2 or lower get a red dialog showing the warning, closed by its sure button.
     * Higher levels get sound 27 and a short close-notice toast instead of the warning text.
     */
    private void showWarningDialog(String warnStr) {
        if (SessionManager.getLoginInfo().getLevel() <= 2) {
            final CommonDialog dialog = CommonDialog.newInstanceWithDescription(R.string.system_tips, warnStr, R.color.red, 0, R.string.sure);
            dialog.show(this);
            dialog.setActionListener(new CommonDialog.ActionListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    dialog.dismiss();
                }
            });
        } else {
            SoundPlayer.getInstance(context).play(27);
            showToastText(getString(R.string.dialog_close_notice), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shown for both back controls and the system back key. The left button keeps editing; the
     * right finishes, after which onDestroy clears the selection.
     */
    private void showGiveUpDialog() {
        tipDialog = CommonDialog.newInstanceWithTitleAndColor(R.string.system_tips, R.string.give_up_input, R.color.red, R.string.input_go_on, R.string.sure);
        tipDialog.show(this);
        tipDialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                tipDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two back controls share the give-up prompt, sure processes whatever text is in the
        // field, and the submit button runs submitRefund.
        switch (v.getId()) {
            case R.id.left_title_back:
            case R.id.relBottomBack:
                showGiveUpDialog();
                break;
            case R.id.imgEdit:
                launchActivity(this, Back2StockOrderEditActivity.class);
                ClickUtils.preventFastClick(v);
                break;
            case R.id.sure:
                inputCode = codeInput.getText().toString();
                handleInputCode(inputCode);
                ClickUtils.preventFastClick(v);
                break;
            case R.id.assign_task_btn:
                submitRefund();
                ClickUtils.preventFastClick(v);
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout while hidden.
     */
    private void setEditVisible(boolean visible) {
        editImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * With an empty list it only toasts. When fewer units are selected than the order allows, a
     * confirmation naming the order or refund id comes first. Otherwise it goes straight to create
     * (refundOrderId "0") or update. A missing or non-numeric orderNum makes Long.valueOf throw
     * NumberFormatException, which plays sound 36 and shows the not-exist warning.
     */
    private void submitRefund() {
        if (refundSkuList != null && refundSkuList.size() > 0) {
            if (hasRefundLimit()) {
                if (refundOrderId.equals("0")) {
                    showConfirmRefundDialog(getString(R.string.refund_able_order, orderNum));
                } else {
                    showConfirmRefundDialog(getString(R.string.refund_able_back, refundOrderId));
                }
            } else {
                if (refundOrderId.equals("0")) {
                    try {
                        createRefundOrder(Long.valueOf(orderNum), getCurrentStore().getStoreId(), applyId, buildRefundSkus());
                    } catch (NumberFormatException e) {
                        SoundPlayer.getInstance(context).play(36);
                        showWarningDialog(getString(R.string.good_no_exist));
                        codeInput.setText("");
                    }
                } else {
                    try {
                        updateRefundOrder(Long.valueOf(orderNum), refundOrderId, buildRefundSkus());
                    } catch (NumberFormatException e) {
                        SoundPlayer.getInstance(context).play(36);
                        showWarningDialog(getString(R.string.good_no_exist));
                        codeInput.setText("");
                    }
                }
            }
        } else {
            showToastByDuration(R.string.no_summit_good, Toast.LENGTH_LONG);
        }
    }

    /**
     * The left button dismisses and leaves the selection open for more scanning; the right repeats
     * submitRefund's create-or-update choice, including its handling of a bad order number.
     */
    private void showConfirmRefundDialog(String warnStr) {
        tipDialog = CommonDialog.newInstanceWithDescription(R.string.system_tips, warnStr, R.color.red, R.string.input_go_on, R.string.sure);
        tipDialog.show(this);
        tipDialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                tipDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                tipDialog.dismiss();
                if (refundOrderId.equals("0")) {
                    try {
                        createRefundOrder(Long.valueOf(orderNum), getCurrentStore().getStoreId(), applyId, buildRefundSkus());
                    } catch (NumberFormatException e) {
                        SoundPlayer.getInstance(context).play(36);
                        showWarningDialog(getString(R.string.good_no_exist));
                        codeInput.setText("");
                    }
                } else {
                    try {
                        updateRefundOrder(Long.valueOf(orderNum), refundOrderId, buildRefundSkus());
                    } catch (NumberFormatException e) {
                        SoundPlayer.getInstance(context).play(36);
                        showWarningDialog(getString(R.string.good_no_exist));
                        codeInput.setText("");
                    }
                }
            }
        });
    }

    /**
     * True when the selection is a partial refund. Example: returnable original counts 2 and 3
     * give 5; with 1 and 1 selected, 2 < 5, so confirmation is asked; with 2 and 3 selected, it is
     * not. False when either list is null.
     */
    private boolean hasRefundLimit() {
        return originSkuList != null && refundSkuList != null && getSelectedCount() < getRefundableCount();
    }

    /**
     * Sums the original counts of returnable SKUs only, matching getSelectedCount, which also
     * skips non-returnable ones.
     */
    private int getRefundableCount() {
        int count = 0;
        if (originSkuList != null) {
            for (int i = 0; i < originSkuList.size(); i++) {
                if (originSkuList.get(i).isAllowReturn()) {
                    count += originSkuList.get(i).getCount();
                }
            }
        }
        return count;
    }

    /**
     * The same sum over the current selection, using the counts set by handleInputCode.
     */
    private int getSelectedCount() {
        int selectedCount = 0;
        if (refundSkuList != null) {
            for (int i = 0; i < refundSkuList.size(); i++) {
                if (refundSkuList.get(i).isAllowReturn()) {
                    selectedCount += refundSkuList.get(i).getCount();
                }
            }
        }
        return selectedCount;
    }

    /**
     * Maps each selected SKU to a RefundSkus that carries only its sku and count, in list order. A
     * null or empty selection gives an empty list, which both request methods reject with a toast.
     */
    private List<RefundSkus> buildRefundSkus() {
        List<RefundSkus> refundSkusList = new ArrayList();
        if (refundSkuList != null && refundSkuList.size() > 0) {
            for (int i = 0; i < refundSkuList.size(); i++) {
                SkuInfo skuInfo = refundSkuList.get(i);
                RefundSkus refundSkus = new RefundSkus();
                refundSkus.setSku(skuInfo.getSku());
                refundSkus.setCount(skuInfo.getCount());
                refundSkusList.add(refundSkus);
            }
        }
        return refundSkusList;
    }

    /**
     * EventBus calls methods with this name on the main thread for each posted BaseEvent while the
     * activity is registered. Only type 11 is handled: the list is redrawn and the edit icon is
     * hidden if nothing is left, but it is never shown again here.
     */
    public void onEventMainThread(BaseEvent event) {
        Logger2.info("BaseActivity", "onEventMainThread!!! recevied!,UPDATE_BACK_STOCK_LIST");
        if (event != null) {
            switch (event.eventType) {
                case 11:
                    orderAdapter.notifyDataSetChanged();
                    if (orderAdapter.getCount() == 0) {
                        setEditVisible(false);
                    }
                    break;
            }
        }
    }

    /**
     * Parses the raw text as a PLU code and returns the barcode or material number that
     * extractCode picks. An empty result is toasted as invalid and returned as is. The parameter
     * is reassigned and shadows the codeInput field inside this method.
     */
    private String parseScanCode(String codeInput) {
        PLUParseResult pluParseResult = PLUParser.parse(codeInput);
        codeInput = extractCode(pluParseResult);
        if (StringUtils.isEmpty(codeInput)) {
            showToastByDuration(R.string.invalide_bar, Toast.LENGTH_LONG);
        }
        return codeInput;
    }

    /**
     * National standard codes yield the barcode. The in-store, weighed and discount types listed
     * yield the material number, and any other type yields an empty string.
     */
    private String extractCode(PLUParseResult parsed) {
        int pluType = parsed.getPluType();
        String code = "";
        if (pluType == EnumPLUType.NATIONAL_STANDARD_CODE.getKey()) {//全球国标码
            code = parsed.getBarCode();
        } else if (pluType == EnumPLUType.MATNR_CODE.getKey()//店内码
                || pluType == EnumPLUType.MATNR_CODE_9.getKey()//店内码9位
                || pluType == EnumPLUType.SCALE_COMMODITY_13.getKey()//称重商品条码
                || pluType == EnumPLUType.SCALE_COMMODITY_18.getKey()//称重商品条码18位
                || pluType == EnumPLUType.DISCOUNT_COMMODITY_16.getKey()//折扣商品条码16位
                || pluType == EnumPLUType.SCALE_COMMODITY_2_8.getKey()) {//称重商品条码2+8
            code = parsed.getMatnr();
        }
        return code;
    }

    /**
     * Core of the screen: the code is matched to the first SKU in skuList whose material number or
     * barcode equals it, and that SKU's count in refundSkuList is raised. Codes containing # or &
     * skip PLU parsing and are compared as typed. Every path clears the field except empty input
     * and an empty parse result.
     */
    private void handleInputCode(String code) {
        if (StringUtils.isEmpty(code)) {
            showToastByDuration(R.string.input_good_code, Toast.LENGTH_LONG);
        } else {
            if (!(code.contains("#") || code.contains("&"))) {
                code = parseScanCode(code);
            }
            if (!StringUtils.isEmpty(code)) {
                boolean isExist = false;
                // The loop index i also indexes originSkuList, which depends on the copy keeping
                // skuList's order.
                for (int i = 0; i < skuList.size(); i++) {
                    SkuInfo skuInfo = skuList.get(i);
                    if (code.equals(skuInfo.getMatnr()) || code.equals(skuInfo.getItemNum())) {
                        // First scan of a SKU: a returnable SKU with a positive count is reset to
                        // 1 and added, which overwrites the count on the object also held in
                        // skuList.
                        if (!refundSkuList.contains(skuInfo)) {
                            if (!skuInfo.isAllowReturn()) {
                                SoundPlayer.getInstance(context).play(33);
                                showWarningDialog(getString(R.string.forbidden_good, skuInfo.getWareName()));
                                codeInput.setText("");
                                return;
                            }
                            // A count of 0 or less means nothing is left to return for this SKU,
                            // so it is not added.
                            if(skuInfo.getCount()<=0){
                                showToastByDuration(R.string.refundable_count_zero, Toast.LENGTH_LONG);
                                codeInput.setText("");
                                return;
                            }
                            skuInfo.setCount(1);
                            refundSkuList.add(skuInfo);
                            codeInput.setText("");
                        } else {
                            // Repeat scan: the cap is the original count at this index. Example:
                            // with original 3, the first three scans give counts 1, 2 and 3; the
                            // fourth finds 3 >= 3 and plays sound 35 with the limit dialog.
                            int refundableCount = originSkuList.get(i).getCount();
                            int currentRefundCount = refundSkuList.indexOf(skuInfo);
                            SkuInfo currentOne = refundSkuList.get(currentRefundCount);
                            int alreadyAdded = currentOne.getCount();
                            if (alreadyAdded >= refundableCount) {
                                SoundPlayer.getInstance(context).play(35);
                                showLimitDialog(getString(R.string.refund_more, skuInfo.getWareName()));
                                codeInput.setText("");
                                return;
                            }
                            // Removing and re-adding moves the SKU to the end of the list, so the
                            // last scanned SKU is shown last.
                            skuInfo.setCount(alreadyAdded + 1);
                            refundSkuList.remove(currentOne);
                            refundSkuList.add(skuInfo);
                            codeInput.setText("");
                        }
                        orderAdapter.notifyDataSetChanged();
                        setEditVisible(orderAdapter.getCount() > 0);
                        isExist = true;
                        break;
                    }
                }
                // No SKU matched: sound 36 and the not-exist warning.
                if (!isExist) {
                    SoundPlayer.getInstance(context).play(36);
                    showWarningDialog(getString(R.string.good_no_exist));
                    codeInput.setText("");
                }
                // The submit button follows whether anything is selected.
                if (refundSkuList != null) {
                    assignTaskButton.setEnabled(refundSkuList.size() > 0);
                }
            }
        }
    }

    /**
     * Same level rule as showWarningDialog: level 2 or lower sees the text in a dialog; others
     * hear sound 27 and get the close-notice toast.
     */
    private void showLimitDialog(String warnStr) {
        if (SessionManager.getLoginInfo().getLevel() <= 2) {
            final CommonDialog dialog = CommonDialog.newInstanceWithDescription(R.string.system_tips, warnStr, R.color.red, 0, R.string.sure);
            dialog.show(this);
            dialog.setActionListener(new CommonDialog.ActionListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    dialog.dismiss();
                }
            });
        } else {
            SoundPlayer.getInstance(context).play(27);
            showToastText(getString(R.string.dialog_close_notice), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The system back key asks before leaving instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        showGiveUpDialog();
    }

    /**
     * Binds the refund-list rows; its skuList field is the refund list passed in, not the
     * activity's skuList. getCount returns 0 when that list is null.
     */
    class OrderListAdapter extends BaseAdapter {
        private List<SkuInfo> skuList;
        private Context context;

        public OrderListAdapter(List<SkuInfo> skuList, Context context) {
            this.skuList = skuList;
            this.context = context;
        }

        public int getCount() {
            return skuList != null && skuList.size() > 0 ? skuList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return skuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever handleInputCode moves a SKU to the
            // end.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            final SkuInfo skuInfo = skuList.get(position);
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.back_to_stock_order_item, null);
                holder.wareName = (TextView) convertView.findViewById(R.id.tvWareName);
                holder.itemNumText = (TextView) convertView.findViewById(R.id.tvItemNum);
                holder.matnrText = (TextView) convertView.findViewById(R.id.tvMatnr);
                holder.backNumText = (TextView) convertView.findViewById(R.id.tvBackNum);
                holder.allBoxCountText = (TextView) convertView.findViewById(R.id.tvAllBoxCount);
                holder.eaGoodNameText = (TextView) convertView.findViewById(R.id.tvEaGoodNameDes);
                holder.eaBarCodeText = (TextView) convertView.findViewById(R.id.tvEaBarCodeDes);
                holder.eaMatnText = (TextView) convertView.findViewById(R.id.tvEaMatnDes);
                holder.eaLayout = (RelativeLayout) convertView.findViewById(R.id.relEa);
                holder.arrowButton = (ImageButton) convertView.findViewById(R.id.imgArrow);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.wareName.setText(skuInfo.getWareName());
            String itemNum = skuInfo.getItemNum();
            holder.itemNumText.setText(buildRedTailSpan(itemNum));
            holder.matnrText.setText(skuInfo.getMatnr());
            int eaTag = skuInfo.getEaTag();
            // eaTag 2 shows the count with the box wording and any other value with the plain
            // wording; the arrow toggle exists only for eaTag 2.
            holder.backNumText.setText(eaTag == 2 ? getString(R.string.x_before_box, skuInfo.getCount()) : getString(R.string.x_before, skuInfo.getCount()));
            holder.arrowButton.setVisibility(eaTag == 2 ? View.VISIBLE : View.GONE);
            // The arrow image and the box section follow isShowEaDes, which is stored on the
            // SkuInfo, so the state survives row recycling.
            holder.arrowButton.setImageResource(skuInfo.isShowEaDes() ? R.drawable.common_down_arrow : R.drawable.common_up_arrow);
            holder.allBoxCountText.setText(getString(R.string.tv_ea_counts, skuInfo.getSpecNum()));
            holder.eaGoodNameText.setText(skuInfo.getWareName());
            holder.eaLayout.setVisibility(skuInfo.isShowEaDes() ? View.VISIBLE : View.GONE);
            // Both reference fields are cleared when either is empty, so a recycled row does not
            // keep values from another SKU.
            if (!(StringUtils.isEmpty(skuInfo.getRefItemNum()) || StringUtils.isEmpty(skuInfo.getRefMatnr()))) {
                holder.eaBarCodeText.setText(buildRedTailSpan(skuInfo.getRefItemNum()));
                holder.eaMatnText.setText(skuInfo.getRefMatnr());
            } else {
                holder.eaBarCodeText.setText("");
                holder.eaMatnText.setText("");
            }
            // The row is highlighted when isAlreadySelected finds an original entry with the same
            // sku and the same count; for example, original count 3 with 3 selected.
            convertView.setBackgroundColor(getResources().getColor(isAlreadySelected(skuInfo) ? R.color.background_tab_pressed_2 : R.color.white));
            final ItemViewHolder finalHolder = holder;
            // Toggles the box section for this SKU and redraws the list, then spins the arrow from
            // 180 or -180 degrees back to 0 about its centre over 500 ms.
            holder.arrowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isVisible = !skuInfo.isShowEaDes();
                    skuInfo.setShowEaDes(isVisible);
                    float startAngle = isVisible ? 180.0f : -180.0f;
                    if (isVisible) { //显示
                        finalHolder.arrowButton.setImageResource(R.drawable.common_down_arrow);
                    } else {//隐藏
                        finalHolder.arrowButton.setImageResource(R.drawable.common_up_arrow);
                    }
                    notifyDataSetChanged();
                    RotateAnimation rotateAnimation = new RotateAnimation(startAngle, 0.0f, finalHolder.arrowButton.getWidth() / 2, finalHolder.arrowButton.getHeight() / 2);
                    rotateAnimation.setDuration(500);
                    finalHolder.arrowButton.startAnimation(rotateAnimation);
                }
            });
            return convertView;
        }
    }

    /**
     * Views of one row, stored as the row's tag so a recycled convertView skips the findViewById
     * calls.
     */
    static class ItemViewHolder {
        TextView wareName;//商品名称
        TextView itemNumText;
        TextView matnrText;
        TextView backNumText;
        TextView allBoxCountText;
        TextView eaGoodNameText;
        TextView eaBarCodeText;
        TextView eaMatnText;
        ImageButton arrowButton;
        RelativeLayout eaLayout;
    }

    /**
     * Shows every SKU of the order as a tile with its material number, its image when a URL is
     * present, and a forbidden mark for non-returnable SKUs. Each holder copies the listeners at
     * creation, so a listener set later reaches only holders created after it.
     */
    class GoodImageAdapter extends BaseRecyclerAdapter<SkuInfo> {
        private OnGoodClickListener itemClickListener;
        private OnGoodLongClickListener itemLongClickListener;

        public GoodImageAdapter(List<SkuInfo> list, Context context) {
            super(list, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GoodImageHolder(inflater.inflate(R.layout.back_good_img_item, null), itemClickListener, itemLongClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GoodImageHolder imgHolder = (GoodImageHolder) holder;
            SkuInfo skuInfo = getItem(position);
            if (imgHolder != null) {
                imgHolder.goodNameText.setText(skuInfo.getMatnr());
                // Image loading is skipped when the URL is empty.
                if (!StringUtils.isEmpty(skuInfo.getSkuImg())) {
                    bitmapUtils.display(imgHolder.goodImage, skuInfo.getSkuImg());
                }
                imgHolder.forbiddenImage.setVisibility(skuInfo.isAllowReturn() ? View.INVISIBLE : View.VISIBLE);
            }

        }

        public void setItemClickListener(OnGoodClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Forwards clicks with getAdapterPosition, which RecyclerView reports as NO_POSITION (-1)
     * while the item is being removed or an update is pending. A long press is always consumed,
     * even with no listener.
     */
    class GoodImageHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener {
        public TextView goodNameText;
        public ImageView goodImage;
        public ImageView forbiddenImage;
        private OnGoodClickListener clickListener;
        private OnGoodLongClickListener longClickListener;

        public GoodImageHolder(View itemView, OnGoodClickListener clickListener, OnGoodLongClickListener longClickListener) {
            super(itemView);
            goodNameText = (TextView) itemView.findViewById(R.id.tvGood);
            goodImage = (ImageView) itemView.findViewById(R.id.imgGood);
            forbiddenImage = (ImageView) itemView.findViewById(R.id.imgForbidden);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, getAdapterPosition());
            }
            return true;
        }
    }

    public interface OnGoodClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnGoodLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Tapping the right icon of the code field empties the field and hides the icon.
     */
    private class ClearClickListener implements com.priberix.wms.picker.view.RightIconAutoCompleteTextView.DrawableRightListener {
        @Override
        public void onDrawableRightClick(View clearIcon) {
            codeInput.setText("");
            setClearIconVisible(false);

        }
    }

    /**
     * Scans the original copy for an entry with the same sku and the same count; with no copy it
     * returns false.
     */
    private boolean isAlreadySelected(SkuInfo skuInfo) {
        boolean flag = false;
        if (originSkuList != null) {
            for (int i = 0; i < originSkuList.size(); i++) {
                SkuInfo skuBefore = originSkuList.get(i);
                if (skuInfo.getSku() == skuBefore.getSku() && skuInfo.getCount() == skuBefore.getCount()) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
