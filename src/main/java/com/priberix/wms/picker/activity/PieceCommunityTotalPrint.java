/*
 * Lists the store's group batches for one chosen date and sends them to the store's local default
 * printer, either one row at a time or all selected rows at once. loadBatches queries the batch
 * service with the store id and selectedDate. Its callback replaces batchList and gives the same
 * list object to BatchAdapter, so row checkboxes, the select-all box and printBatches all read and
 * write the selected flags of shared PtBatchInfo objects. Tapping a row opens the detail screen
 * for that batch. The arrow opens a date picker whose confirmed choice triggers a reload, and
 * pull-to-refresh reloads without a progress dialog.
 */
package com.priberix.wms.picker.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.PtBatchInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.QueryPtBatchParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.PrintUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.DatePicker.CustomDatePicker;
import com.priberix.wms.picker.view.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PieceCommunityTotalPrint extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Fully qualified class name, used as the log tag by this class.
     */
    public static String TAG = PieceCommunityTotalPrint.class.getName();
    private CommonTitleBar     titleBar;
    private RelativeLayout     emptyLayout;
    private TextView           dateText;
    private ImageView          arrowView;
    private CheckBox           selectAllBox;
    private TextView           printButton;
    private CustomDatePicker   datePicker;
    /**
     * Date string sent with each batch query. It starts as today in yyyy-MM-dd form and is
     * replaced by whatever string the date picker returns.
     */
    private String             selectedDate;
    private RefreshLayout      refreshLayout;
    private StatusLayoutManager listHelper;
    private BatchAdapter       adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView       recyclerView;
    /**
     * Holds the last response list. After a non-empty load it is the same object the adapter
     * displays, so a selection change made through either one is seen by both.
     */
    private List<PtBatchInfo>  batchList;
    /**
     * Last result computed by updateSelectAllState. It only changes once that method has visited
     * at least one row.
     */
    private boolean allSelected;

    /**
     * Collects groupBatchNum of every row whose selected flag is set, in list order, without
     * checking canPrint. Example: rows A (selected), B (not), C (selected) give [A, C].
     */
    private List<String> getSelectedBatchNums()
    {
        List<String> result = new ArrayList<>();
        for(int i = 0; i < batchList.size(); i++)
        {
            PtBatchInfo item = batchList.get(i);
            if(item.selected)
            {
                result.add(item.groupBatchNum);
            }
        }
        return result;
    }

    /**
     * Passes the whole PtBatchInfo as a Serializable under the key "info". The detail screen reads
     * that key back and dereferences it, so it must be present.
     */
    private void openDetail(PtBatchInfo info)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        launchActivityWithBundle(PieceCommunityTotalPrint.this, PieceCommunityTotalPrintDatail.class, bundle);
    }

    /**
     * Returns true at the first row with canPrint set, and false for an empty list. loadBatches
     * uses it to decide whether emptyLayout is shown.
     */
    private boolean hasPrintable()
    {
        boolean result = false;
        for(int i = 0; i < batchList.size(); i++)
        {
            PtBatchInfo item = batchList.get(i);
            if(item.canPrint)
            {
                LogUtil.log(TAG, "canPrint = " + item.canPrint);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True if at least one row is selected. printBatches uses it to refuse a print-all when
     * nothing is checked.
     */
    private boolean hasSelected()
    {
        boolean result = false;
        for(int i = 0; i < batchList.size(); i++)
        {
            PtBatchInfo item = batchList.get(i);
            if(item.selected)
            {
                result = true;
                LogUtil.log(TAG, "all selected = " + item.selected);
                break;
            }
        }
        return result;
    }


    @Override
    protected void initViews()
    {
        initDate();
        initDatePicker();
        batchList = new ArrayList<>();
    }

    @Override
    protected void initData()
    {
        titleBar.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        printButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The fixed locale keeps the formatted digits and separators independent of the device locale.
     */
    private void initDate()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        selectedDate = dateFormat.format(new Date());
    }

    /**
     * Builds a new picker bounded from 2010-01-01 00:00 to the current minute. Both callbacks
     * rotate the arrow back to 0 degrees and set datePicker to null, so showDatePicker has to
     * rebuild it before every show.
     */
    private void initDatePicker()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = dateFormat.format(new Date());
        datePicker = new CustomDatePicker(this, new CustomDatePicker.DatePickCallback()
        {
            @Override
            public void onDateSelected(String datetime)
            {
                // Only a confirmed pick changes selectedDate, updates the label and reloads with
                // the progress dialog. A dismiss leaves the date and the list as they were.
                selectedDate = datetime;
                arrowView.animate().setDuration(500).rotation(0).setInterpolator(new DecelerateInterpolator()).start();
                dateText.setText(selectedDate);
                datePicker = null;
                loadBatches(true);
            }

            @Override
            public void dismiss()
            {
                LogUtil.log(TAG, "dismiss callback");
                arrowView.animate().setDuration(500).rotation(0).setInterpolator(new DecelerateInterpolator()).start();
                datePicker = null;
            }
        }, "2010-01-01 00:00", now);
        datePicker.showSpecificTime(false);// 是否选择时间
        datePicker.setLoop(false);// 闭环滚动
    }

    /**
     * Binds the views, wires the adapter and the status layout, and starts the first load with the
     * progress dialog. It reads selectedDate for the label and the query, and that value is set in
     * initViews.
     */
    @Override
    protected void initListeners()
    {
        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, R.id.title_bar);
        emptyLayout = (RelativeLayout) DeviceUtil.findActivityView(this, R.id.parent);
        dateText = (TextView) DeviceUtil.findActivityView(this, R.id.date_list_tv);
        arrowView = (ImageView) DeviceUtil.findActivityView(this, R.id.arrow);
        refreshLayout = (RefreshLayout) DeviceUtil.findActivityView(this, R.id.swipe);
        recyclerView = (RecyclerView) DeviceUtil.findActivityView(this, R.id.list);

        selectAllBox = (CheckBox) DeviceUtil.findActivityView(this, R.id.total_cb);
        printButton = (TextView) DeviceUtil.findActivityView(this, R.id.print_all_btn);
        adapter = new BatchAdapter();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Wraps the refresh layout so that loadBatches can switch between showing the list and
        // showing a message.
        listHelper = new StatusLayoutManager(refreshLayout);

        dateText.setText(selectedDate);

        loadBatches(true);
    }

    /**
     * Checks run in this order: a default printer must exist for the store, the list must be
     * non-empty, and a print-all needs at least one selected row. Each failed check shows a toast
     * and returns. A single-row print (print_all false) sends only info's groupBatchNum, and a
     * print-all sends getSelectedBatchNums(). Example: print_all true with only B selected sends
     * [B].
     */
    private void printBatches(boolean print_all, PtBatchInfo info)
    {
        final PrintUtil printUtil = PrintUtil.getInstance();
        final PrintInfo1 printInfo1 = printUtil.getLocalDefaultPrinter(UserSession.getErpStoreId2());
        if (printInfo1 == null)
        {
            ToastUtil.showLongToastRes(R.string.toast_print_device_null);
            return;
        }

        if(batchList.size() == 0)
        {
            ToastUtil.showLongToastRes(R.string.store_no_batch);
            return;
        }

        if(!hasSelected() && print_all)
        {
            ToastUtil.showLongToastRes(R.string.toast_no_selected_print);
            return;
        }

        List<String> batches = new ArrayList<>();
        if(!print_all)
        {
            batches.add(info.groupBatchNum);
        }
        printUtil.printGroupBox(this, printInfo1.getDeviceId(), UserSession.getUserName(), print_all?getSelectedBatchNums():batches);
    }

    @Override
    public void onClick(View view)
    {
        // Routes the clicks registered in initData by view id. The title bar's back icon finishes
        // the activity.
        switch (view.getId())
        {
            case R.id.base_title_bar_back_iv:
                finish();
                break;
            case R.id.arrow:
                showDatePicker();
                break;
            case R.id.total_cb:
                // The box's new checked state is copied to every printable row.
                selectAllPrintable(selectAllBox.isChecked());
                break;
            case R.id.print_all_btn:
                // Disabling the button for two seconds absorbs repeated taps before the print is
                // sent.
                ViewClickUtil.disableViewForSeconds(view, 2);
                printBatches(true, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        bindSlashLayout(0, R.id.top_bar);
    }

    /**
     * A fresh picker is built each time because both picker callbacks null out datePicker. The
     * arrow turns to 180 degrees while the picker is open.
     */
    private void showDatePicker()
    {
        initDatePicker();
        datePicker.show(selectedDate);
        arrowView.animate().setDuration(500).rotation(180).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Only rows with canPrint change, so non-printable rows keep whatever selected flag they had.
     * The whole list is rebound so that every visible checkbox shows the new state.
     */
    private void selectAllPrintable(boolean checked)
    {
        for(int i = 0; i < batchList.size(); i++)
        {
            PtBatchInfo item = batchList.get(i);
            if(item.canPrint)
            {
                item.selected = checked;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The header box is checked only if every printable row in batchList is selected, and the loop
     * stops at the first unselected printable row. With an empty list, allSelected keeps its
     * previous value.
     */
    private void updateSelectAllState()
    {
        for(int i = 0; i < batchList.size(); i++)
        {
            PtBatchInfo item = batchList.get(i);
            if(item.canPrint && !item.selected)
            {
                allSelected = false;
                LogUtil.log(TAG, "all selected = " + item.selected);
                break;
            }
            else
            {
                allSelected = true;
            }
        }

        selectAllBox.setChecked(allSelected);
    }

    /**
     * showLoad=true shows a progress dialog. Pull-to-refresh passes false because the swipe
     * spinner is already showing. When offline, a toast is shown, the swipe spinner is stopped and
     * no request is sent.
     */
    private void loadBatches(boolean showLoad)
    {
        if (!NetworkUtil.isNetworkConnected())
        {
            Toast.makeText(this.context, this.context.getString(R.string.toast_no_net),
                    Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }

        if(showLoad)
        {
            showProgressMessage(getString(R.string.store_loading_text));
        }

        ApiRequests.requestDubbo(this, "priberix-fulfillment-produce-ProduceManagerService-getGroupBatchInfo",
                                          AppProxyParamWrapper.wrap(
                                              new QueryPtBatchParams(UserSession.getErpStoreId2(), selectedDate), "request"),
                                          new ResultCallback<List<PtBatchInfo>>()
                                          {
                                              @Override
                                              public void onResult(List<PtBatchInfo> response)
                                              {
                                                  LogUtil.log(TAG, "response = " + response);
                                                  if (showLoad)
                                                  {
                                                      dismissProgressDialog();
                                                  }
                                                  // The spinner and the loading state are reset only
                                                  // when a pull-to-refresh started this load.
                                                  if (refreshLayout.isRefreshing())
                                                  {
                                                      refreshLayout.setRefreshing(false);
                                                      refreshLayout.setLoading(false);
                                                  }

                                                  // The select-all box is unchecked on every
                                                  // successful response, before the new rows are
                                                  // shown.
                                                  selectAllBox.setChecked(false);
                                                  // batchList now refers to the response object
                                                  // itself, and the adapter receives the same
                                                  // reference below.
                                                  batchList = response;
                                                  if(CommonUtils.isListNotEmpty(batchList))
                                                  {
                                                      adapter.setBatches(batchList);
                                                      listHelper.showContent(PieceCommunityTotalPrint.this);
                                                      // emptyLayout is visible only when at least one row
                                                      // can be printed. It is hidden when no row can be
                                                      // printed and when the result is empty.
                                                      if (hasPrintable())
                                                      {
                                                          emptyLayout.setVisibility(View.VISIBLE);
                                                      }
                                                      else
                                                      {
                                                          emptyLayout.setVisibility(View.GONE);
                                                      }
                                                  }
                                                  else
                                                  {
                                                      // Empty or null result: the adapter's current list
                                                      // is emptied in place, emptyLayout is hidden and the
                                                      // status layout shows the no-batches message.
                                                      adapter.clearBatches();
                                                      emptyLayout.setVisibility(View.GONE);
                                                      listHelper.showMessage(getString(R.string.no_piece_list));
                                                  }
                                              }

                                              @Override
                                              public void onResultError(String errorMsg, int errorCode)
                                              {
                                                  if (showLoad)
                                                  {
                                                      dismissProgressDialog();
                                                  }
                                                  if (refreshLayout.isRefreshing())
                                                  {
                                                      refreshLayout.setRefreshing(false);
                                                      refreshLayout.setLoading(false);
                                                  }
                                                  // On error, batchList and the adapter keep the
                                                  // previous rows. The server message is toasted and
                                                  // emptyLayout is hidden.
                                                  showToastText(errorMsg, 1);
                                                  emptyLayout.setVisibility(View.GONE);
                                              }
                                          });
    }

    @Override
    protected void afterInit()
    {

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_total_print_list;
    }

    /**
     * Pull-to-refresh reloads without the progress dialog. The spinner is stopped by either
     * callback or by the offline path.
     */
    @Override
    public void onRefresh()
    {
        refreshLayout.setRefreshing(true);
        loadBatches(false);
    }

    /**
     * Displays a list that it does not copy. setBatches stores the caller's reference, so the
     * adapter shares its PtBatchInfo objects and selected flags with batchList.
     */
    class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.BatchViewHolder>
    {
        private List<PtBatchInfo> batches;

        public BatchAdapter()
        {
            this.batches = new ArrayList<>();
        }

        public void setBatches(List<PtBatchInfo> batches)
        {
            this.batches = batches;
            notifyDataSetChanged();
        }

        /**
         * Clears the list object in place, which is whatever setBatches last stored, or the
         * adapter's own initial empty list.
         */
        public void clearBatches()
        {
            this.batches.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            // A null list counts as zero rows; otherwise the count is the list size.
            if (batches == null)
            {
                return 0;
            }
            return batches.size() > 0 ? batches.size() : 0;
        }

        @Override
        public void onBindViewHolder(BatchViewHolder holder, final int position)
        {
            final PtBatchInfo info = batches.get(position);
            // Listeners are replaced on every bind, and each one captures this row's info and
            // position.
            holder.itemContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openDetail(info);
                }
            });
            // Date and time are joined with no separator between them.
            holder.dateText.setText(info.shipmentDate+info.shipmentTime);
            holder.nameText.setText(getString(R.string.recipient_name, info.name));
            holder.phoneText.setText(getString(R.string.recipient_phone, info.phone));
            holder.printBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ViewClickUtil.disableViewForSeconds(v, 2);
                    printBatches(false, info);
                }
            });
            // A tap stores the checkbox state in the object at the bound position, then recomputes
            // the header box from batchList. After a successful load, batchList is the same list.
            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CheckBox cb = (CheckBox) v;
                    batches.get(position).selected = cb.isChecked();
                    updateSelectAllState();
                }
            });

            // setChecked does not fire an OnClickListener, so binding never changes the selection.
            // Non-printable rows make both the print button and the checkbox INVISIBLE, which
            // keeps their space in the row.
            holder.checkBox.setChecked(info.selected);
            holder.printBtn.setVisibility(info.canPrint ? View.VISIBLE : View.INVISIBLE);
            holder.checkBox.setVisibility(info.canPrint ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public BatchViewHolder onCreateViewHolder(ViewGroup viewGroup, int j)
        {
            return new BatchViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.piece_batch_item, null));
        }

        class BatchViewHolder extends RecyclerView.ViewHolder
        {
            public TextView      dateText;
            public TextView      nameText;
            public TextView      phoneText;
            public TextView      printBtn;
            public CheckBox      checkBox;
            public LinearLayout  itemContainer;

            public BatchViewHolder(View view)
            {
                super(view);
                dateText = view.findViewById(R.id.date);
                nameText = view.findViewById(R.id.name);
                phoneText = view.findViewById(R.id.phone);
                printBtn = view.findViewById(R.id.print_btn);
                checkBox = view.findViewById(R.id.cb);
                itemContainer = view.findViewById(R.id.container);
            }
        }
    }
}
