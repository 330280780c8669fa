/*
 * Shows a grid of function tiles fetched from a remote service, together with the selected store's
 * name, a running date and time display, and a printer-setup button. loadData fetches the modules
 * and the store list separately. Module results drive a four-value view state drawn through the
 * shared empty view, and store results reconcile the selected store saved in ConfigRegistry's
 * stock config. That saved selection is the shared state: tiles, the print button, the empty-view
 * button and EventBus events of type 7 all read it back rather than relying on currentStore. The
 * clock runs on a Handler that reposts itself every second until onDestroy removes it.
 */
package com.priberix.wms.picker.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.CommodityQueryActivity;
import com.priberix.wms.picker.activity.OrderSearchActivity;
import com.priberix.wms.picker.activity.ScanCallbacks;
import com.priberix.wms.picker.activity.ShopChooseActivity;
import com.priberix.wms.picker.adapter.ErpModuleAdapter;
import com.priberix.wms.picker.adapter.ErpModuleListener;
import com.priberix.wms.picker.adapter.GridDividerItemDecoration;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.assetback2stock.AssetBack2StockActivity;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.ERPModuleHelperKt;
import com.priberix.wms.picker.compensation.CompensationOrdersListActivity;
import com.priberix.wms.picker.containerstatistics.StatisticsActivity;
import com.priberix.wms.picker.dmscheck.DmscheckMainActivity;
import com.priberix.wms.picker.exception.report.ExceptionReportActivity;
import com.priberix.wms.picker.houseshelves.WareHouseShelvesActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.maxprint.MAXPrintActivity;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.ERPModuleParam;
import com.priberix.wms.picker.model.ErpModule;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PrintUtil;
import com.priberix.wms.picker.util.TimeUtil;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.CommonEmptyView;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.SwitchButton.WareHouseDetailDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ErpManagerFragment extends BasePickFragment implements SwipeRefreshLayout.OnRefreshListener {

  private RefreshLayout refreshLayout;

  /**
   * Set by onRefresh and cleared when a module load finishes. loadModules uses it to choose
   * between the full loading view and the swipe spinner.
   */
  private boolean refreshing = false;

  private ErpModuleAdapter moduleAdapter;
  private CommonEmptyView emptyView;
  /**
   * clockTask reposts itself, so the cycle continues until onDestroy removes every callback from
   * this handler.
   */
  private Handler handler;
  private Runnable clockTask;

  private TextView storeNameText;
  private RelativeLayout storeContainer;

  private TextView dateText;
  private TextView timeText;
  private TextView printButton;

  /**
   * A cached copy of the saved selection; most entry points re-read it from config before using
   * it.
   */
  private Store currentStore;
  /**
   * Stays null until getStores first succeeds; onRefresh fetches stores again only while this is
   * null or empty.
   */
  private List<Store> stores;
  /**
   * Holds the last non-empty printer list; an empty result clears it in place instead of nulling
   * it.
   */
  private List<PrintInfo1> printInfos;

  private PrintUtil printService;
  private WareHouseDetailDialog printDialog;

  /**
   * A null reply is ignored. Otherwise shop rights are set on and the list is kept. A saved store
   * is matched by id; a match with a changed name replaces the saved copy, and no match drops the
   * saved key and opens the store chooser. With nothing saved, a one-store list selects that
   * store, while two or more stores leave the choice to the user. The label always ends up showing
   * the config's selection.
   */
  private void loadStores() {
    OrderApi.getStores(this,new ResultCallback<List<Store>>() {
      @Override public void onResult(List<Store> data) {
        if (data == null) return;
        ConfigRegistry.getStockConfig().setErpShopRight(true);
        stores = data;
        Store selectStore =ConfigRegistry.getStockConfig().getSelectStore();

        if (selectStore != null){
          boolean selectNotValid = true;
          for (int i=0;i<stores.size();i++){
              if (stores.get(i).getErpStoreId() == selectStore.getErpStoreId()){
                if (!stores.get(i).getErpStoreName().equals(selectStore.getErpStoreName())){
                  ConfigRegistry.getStockConfig().setSelectStore(stores.get(i));
                }
                selectNotValid = false;
                break;
              }
          }
          if (selectNotValid){
            ConfigRegistry.getStockConfig().removeKey(ConfigRegistry.getStockConfig().getStockKey("KEY_SELECT_STORE"));
            BaseActivity.launchActivity(getBaseActivity(), ShopChooseActivity.class);
          }
        } else {
          if (stores.size()==1){
            ConfigRegistry.getStockConfig().setSelectStore(stores.get(0));
          }
        }
        showStoreName(ConfigRegistry.getStockConfig().getSelectStore());
      }

      // The toast appears only while attached. Error code 6 turns shop rights off and, if a store
      // was cached, removes the saved selection and re-reads currentStore from config.
      @Override
      public void onResultError(String errorMsg, int errorCode) {
        if (getBaseActivity() != null) {
          showToastText(errorMsg, Toast.LENGTH_LONG);
        }
        if (errorCode == 6){
          ConfigRegistry.getStockConfig().setErpShopRight(false);
          if (currentStore != null){
            ConfigRegistry.getStockConfig().removeKey(ConfigRegistry.getStockConfig().getStockKey("KEY_SELECT_STORE"));
            currentStore = getSelectedStore();
          }
        }
      }
    });
  }

  private Store getSelectedStore() {
    return ConfigRegistry.getStockConfig().getSelectStore();
  }

  /**
   * Falls back to the first store in the session when nothing is saved, and saves it so later
   * config reads see the same store.
   */
  private void initData() {
    currentStore = getSelectedStore();
    if (currentStore == null){
      currentStore = UserSession.getFirstStore();
      if (currentStore != null) {
        ConfigRegistry.getStockConfig().setSelectStore(currentStore);
      }
    }
    printService = PrintUtil.getInstance();
  }


  /**
   * The store row and the print button go to onClick. The empty-view button retries directly after
   * an error. In other states it loads only once a store is selected, and otherwise asks the user
   * to choose a shop.
   */
  private void bindListeners() {
    storeContainer.setOnClickListener(this);
    emptyView.setOnPaperBtnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (state == STATE_LOAD_STORE_ERROR) {
          loadData();
        } else {
          currentStore = getSelectedStore();
          if (currentStore != null) {
            loadData();
          } else {
            Toast.makeText(getBaseActivity(), R.string.shop_choose, Toast.LENGTH_LONG).show();
          }
        }
      }
    });
    printButton.setOnClickListener(this);

    refreshLayout.setOnRefreshListener(this);
  }

  /**
   * initData runs first so that currentStore and printService exist before any listener or
   * callback can fire. The date and time texts stay unset until the first tick one second later.
   */
  private void setupViews(View view) {
    initData();

    emptyView = (CommonEmptyView) view.findViewById(R.id.common_empty);
    storeContainer = (RelativeLayout) view.findViewById(R.id.erp_store_layout);
    storeNameText = (TextView) view.findViewById(R.id.erp_store_name_text);
    dateText = (TextView) view.findViewById(R.id.erp_date_text);
    timeText = (TextView) view.findViewById(R.id.erp_time_text);
    printButton = (TextView) view.findViewById(R.id.print_button);
    refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
    refreshLayout.setColorSchemeResources(R.color.COM01);

    clockTask = new Runnable() {
      @Override
      public void run() {
        updateClock();
        // Reposting from inside run keeps a one-second period. handler is assigned below, before
        // the first post, so it is set when run first executes.
        handler.postDelayed(clockTask, 1000);
      }
    };
    handler = new Handler();
    handler.postDelayed(clockTask, 1000);

    bindListeners();

    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_view);
    moduleAdapter = new ErpModuleAdapter(getBaseActivity(), moduleListener);
    recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 3));
    recyclerView.addItemDecoration(
        new GridDividerItemDecoration(getBaseActivity(), 12));
    recyclerView.setAdapter(moduleAdapter);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with unregister in onDestroy, so events stop reaching this fragment once it is
    // destroyed.
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
  }

  @Override public void onDestroy() {
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    if (handler != null) {
      // Without this the clock task would keep reposting itself and writing to the views after
      // destruction.
      handler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

  /**
   * Modules are always reloaded; stores are reloaded only when none are cached, since a store list
   * that was already loaded is reused.
   */
  @Override
  public void onRefresh() {
    refreshing = true;
    loadModules();
    if (stores==null || stores.isEmpty()) {
      loadStores();
    }
  }

  /**
   * The two requests run independently, and each callback updates only its own part of the screen.
   */
  @Override protected void loadData() {
    loadModules();
    loadStores();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_main_erp;
  }

  @Override protected void initViews(View view) {
    setupViews(view);
  }

  /**
   * Each branch briefly disables the tapped view against repeat taps. With no saved store, the
   * print button opens the chooser instead of querying printers, because loadPrintInfos needs a
   * store id.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.erp_store_layout:
        ViewClickUtil.disableViewTemporarily(view);
        BaseActivity.launchActivity(getBaseActivity(), ShopChooseActivity.class);
        break;
      case R.id.print_button:
        ViewClickUtil.disableViewTemporarily(view);
        if (ConfigRegistry.getStockConfig().getSelectStore() == null){
          showToastRes(R.string.shop_choose,Toast.LENGTH_LONG);
          BaseActivity.launchActivity(getBaseActivity(), ShopChooseActivity.class);
          return;
        }
        currentStore = getSelectedStore();
        if (currentStore != null) {
          loadPrintInfos();
        }
        break;
    }
  }

  /**
   * A normal load switches the view to its loading state. During a swipe refresh the state is
   * recorded but not drawn, and the spinner is hidden at once. On success, an empty module list
   * gives the no-modules state and leaves the saved delete-shelves permission unchanged.
   */
  private void loadModules() {
    state = STATE_LOADING_STORE;
    if (!refreshing) {
      updateViewState(state);
    } else {
      refreshLayout.setRefreshing(false);
    }
    ApiRequests.requestDubbo(
            this,"priberix-fulfillment-produce-external-web-AppModuleDubboService-getAppModuleByVendor",new ERPModuleParam(),
        new ResultCallback<List<ErpModule>>() {
          @Override
          public void onResult(List<ErpModule> modules) {
            ERPModuleHelperKt.removeUnusedErpModule(modules);
            // Reassigned because the helper returns the list to use from here on.
            modules = ERPModuleHelperKt.ensureRequiredModules(modules);
            currentStore = getSelectedStore();
            showStoreName(currentStore);
            if (CommonUtils.isListNotEmpty(modules)) {
              // Module 13 only grants the delete-shelves permission and is not shown as a tile
              boolean hasDeleteShelvesModule = false;
              ErpModule deleteErpModule = null;
              for (ErpModule module : modules) {
                if (module.getModuleId() == 13L) {
                  hasDeleteShelvesModule = true;
                  deleteErpModule = module;
                  break;
                }
              }
              if (hasDeleteShelvesModule){
                modules.remove(deleteErpModule);
              }
              // Set on every non-empty load, so a later load without module 13 takes the
              // permission away again.
              ConfigRegistry.getStockConfig().setDeleteShelvesPermission(hasDeleteShelvesModule);
              moduleAdapter.replaceItems(modules);

              state = STATE_LOAD_STORE_SUCCESS;
              updateViewState(state);
            } else {
              state = STATE_LOAD_STORE_SUCCESS_NO_STORE;
              updateViewState(state);
            }
            refreshLayout.setRefreshing(false);
            refreshing = false;
          }

          @Override public void onResultError(String errorMsg, int errorCode) {
            if (refreshLayout != null) {
              refreshLayout.setRefreshing(false);
            }
            // The error state also hides the refresh layout; only a later success makes it visible
            // again.
            state = STATE_LOAD_STORE_ERROR;
            updateViewState(state);
            refreshing = false;
          }
        });
  }

  /**
   * Needs a non-null currentStore, which onClick checks first. A non-empty result replaces
   * printInfos, and an empty one clears the old list. Both paths dismiss the progress dialog, and
   * the picker opens only while attached and with printers listed.
   */
  private void loadPrintInfos() {
    printService.queryPrinters(getBaseActivity(), currentStore.getErpStoreId(),
        new ResultCallback<List<PrintInfo1>>() {
          @Override public void onResult(List<PrintInfo1> result) {
            if (CommonUtils.isListNotEmpty(result)) {
              printInfos = result;
              LogUtil.d("ErpManagerFragment", "print1s.size: " + printInfos.size());
            } else {
              if (printInfos != null) {
                printInfos.clear();
              }
              LogUtil.d("ErpManagerFragment", "no prints!!");
            }

            if (getBaseActivity() != null) {
              getBaseActivity().dismissProgressDialog();
              if (CommonUtils.isListNotEmpty(printInfos)) {
                showPrintDialog(printInfos, currentStore.getErpStoreId());
              } else {
                Toast.makeText(getBaseActivity(), R.string.no_print_info, Toast.LENGTH_SHORT).show();
              }
            }
          }

          @Override public void onResultError(String errorMsg, int errorCode) {
            if (getBaseActivity() != null) {
              getBaseActivity().dismissProgressDialog();
              if (!CommonUtils.isBlank(errorMsg)) {
                Toast.makeText(getBaseActivity(), errorMsg, Toast.LENGTH_SHORT).show();
              }
            }
          }
        });
  }

  /**
   * Picking a printer calls createDefaultPrinter for this store. The dialog is dismissed whether
   * the call succeeds or fails, and toasts appear only while attached. The inner callbacks dismiss
   * through the field, which always holds the newest dialog.
   */
  private void showPrintDialog(final List<PrintInfo1> printInfos, final long erpStoreId) {
    printDialog = WareHouseDetailDialog.newInstance(printInfos, erpStoreId);
    printDialog.setOnResultCallback(new ScanCallbacks.ResultCallback<PrintInfo1>() {
      @Override public void onResult(PrintInfo1 result) {

        printService.createDefaultPrinter(getBaseActivity(), erpStoreId, result,
            new ResultCallback<BaseDto>() {
              @Override public void onResult(BaseDto result) {
                printDialog.dismiss();

                if (getBaseActivity() != null) {
                  showToastRes(R.string.print_test_success, Toast.LENGTH_LONG);
                }
              }

              @Override public void onResultError(String errorMsg, int errorCode) {
                printDialog.dismiss();
                if (getBaseActivity() != null) {
                  showToastText(errorMsg, Toast.LENGTH_LONG);
                }
              }
            });
          }
    });
    if (getBaseActivity() != null) {
      printDialog.show5(getBaseActivity());
    }
  }

  private void showStoreName(Store store) {
    if (store != null) {
      storeNameText.setText(store.getErpStoreName());
    } else {
      storeNameText.setText(R.string.click_to_choose_store);
    }
  }

  /**
   * With no saved store, only required modules go on. For other modules, a user with shop rights
   * is sent to the chooser, and a user without them gets a "forbidden" toast. Module ids then pick
   * the screen: 11 and 16 open the same shelves screen with their own id, and any id not listed
   * gets the "coming soon" toast.
   */
  private ErpModuleListener moduleListener = new ErpModuleListener() {
    @Override
    public void onModuleClick(@NotNull ErpModule module) {
      // The long id is cast to int so it can drive the switch and the required-module check.
      int moduleId = (int) module.getModuleId();
      if (ConfigRegistry.getStockConfig().getSelectStore() == null && !ERPModuleHelperKt.isRequiredModule(moduleId)){
        if (ConfigRegistry.getStockConfig().isErpShopRight()){
          BaseActivity.launchActivity(getBaseActivity(), ShopChooseActivity.class);
          showToastRes(R.string.shop_choose,Toast.LENGTH_LONG);
          return;
        }else {
          showToastRes(R.string.forbidden_no_shop,Toast.LENGTH_LONG);
          return;
        }
      }
      switch (moduleId) {
        case 3:
          BaseActivity.launchActivity(getBaseActivity(), OrderSearchActivity.class);
          break;
        case 7:
          BaseActivity.launchActivity(getBaseActivity(), AssetBack2StockActivity.class);
          break;
        case 12:
          BaseActivity.launchActivity(getBaseActivity(), CommodityQueryActivity.class);
          break;
        case 11:
          WareHouseShelvesActivity.start(getBaseActivity(), 11);
          break;
        case 16:
          WareHouseShelvesActivity.start(getBaseActivity(), 16);
          break;
        case 17:
          StatisticsActivity.start4(getBaseActivity());
          break;
        case 15:
          BaseActivity.launchActivity(getBaseActivity(), DmscheckMainActivity.class);
          break;
        case 14:
          CompensationOrdersListActivity.start(getBaseActivity());
          break;
        case 19:
          MAXPrintActivity.start(getActivity());
          break;
        case 18:
          ExceptionReportActivity.Companion.start(getBaseActivity());
          break;
        default:
          showToastRes(R.string.function_waiting,Toast.LENGTH_LONG);
      }
    }
  };

  @Subscribe(threadMode = ThreadMode.MAIN) public void
  onEventMainThread(BaseEvent event) {
    LogUtil.i("ErpManagerFragment", "onEventMainThread!!! recevied!,event.eventType = " + event.eventType);
    // On type 7 the label is refreshed from config. Modules are fetched again only when the grid
    // is still empty, so a loaded grid is not reloaded.
    if (event != null && event.eventType == 7) {
      currentStore = getSelectedStore();
      showStoreName(currentStore);
      if (moduleAdapter != null && moduleAdapter.getItems().isEmpty()) {
        loadModules();
      }
    }
  }

  private void updateClock() {
    timeText.setText(TimeUtil.getCurrentTime());
    dateText.setText(TimeUtil.getCurrentDate());
  }

  /**
   * Holds one of the four STATE_ constants below; loadModules assigns it before calling
   * updateViewState.
   */
  private int state;
  private static final int STATE_LOADING_STORE = 100;
  private static final int STATE_LOAD_STORE_ERROR = 101;
  private static final int STATE_LOAD_STORE_SUCCESS = 102;
  private static final int STATE_LOAD_STORE_SUCCESS_NO_STORE = 103;

  /**
   * Does nothing, and does not store the state, until the empty view is bound. The no-modules case
   * shows a store-choice button with the user's phone number in the title and leaves the refresh
   * layout's visibility as it was. Error hides the refresh layout, success shows it, and unknown
   * values are stored but not drawn.
   */
  private void updateViewState(int state) {
    if (emptyView == null) {
      return;
    }
    this.state = state;
    switch (state) {
      case STATE_LOAD_STORE_SUCCESS_NO_STORE:
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setBtnText(R.string.click_to_choose_store2);
        emptyView.setImg(0);
        emptyView.setTitle(UserSession.getUserInfo().phoneNo+","+getString(R.string.brandCode_error)
        );
        emptyView.setViewState(1);
        break;
      case STATE_LOADING_STORE:
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setViewState(0);
        break;
      case STATE_LOAD_STORE_ERROR:
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setViewState(2);
        emptyView.setTitle("");
        emptyView.setBtnText(R.string.empty_list);
        emptyView.setImg(R.drawable.image_station);
        refreshLayout.setVisibility(View.INVISIBLE);
        break;
      case STATE_LOAD_STORE_SUCCESS:
        emptyView.setVisibility(View.INVISIBLE);
        emptyView.setViewState(3);
        refreshLayout.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

}
