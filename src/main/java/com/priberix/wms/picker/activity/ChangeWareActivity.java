/*
 * Edits the list of wares tied to one order ware. The start method packs the ware, store id and
 * vender id into Intent extras, and initData reads them back and asks ChangeWarePresenter to load
 * the list. The list comes back through setAllWares and becomes the adapter's backing list. After
 * that, adapter callbacks and presenter callbacks edit or refresh the list and set the changed
 * flag, which the back and save buttons check. Events from EventBus reach onEventMainThread only
 * between the registration in onCreate and the unregistration in onDestroy.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.priberix.wms.picker.BusEvent.BatchChangeProEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.presenter.ChangeWarePresenter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.contract.WareAddView;
import com.priberix.wms.picker.adapter.WareListAdapter;
import com.priberix.wms.picker.util.DialogUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.view.CommonTitleBar;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 换商品功能
 */
@Deprecated
public class ChangeWareActivity extends BaseActivity implements
        View.OnClickListener, WareAddView, WareListAdapter.OnWareChangeListener {
    private RecyclerView recyclerView;
    private WareListAdapter adapter;
    private Ware ware;
    private String venderId, storeId;
    /**
     * Set to true by every delete, by markChanged and by updateWares(true), and never reset here;
     * back and save read it to choose between a dialog, a save and a plain finish.
     */
    public boolean changed = false;
    private CommonTitleBar titleBar;
    private ChangeWarePresenter presenter;
    /**
     * This is the same list object the adapter shows, so edits here must be followed by adapter
     * notifications. It is null until setAllWares runs, so scanAddWare, deleteWare, onBuyFeeResult
     * and the save branch throw if called before the presenter answers.
     */
    private List<Ware> wares;

    /**
     * 启动换商品页面
     */
    public static void start(Context activity, Ware wareInfoBean, String storeId, String venderId) {
        // The three extra keys must match the ones initData reads back.
        Intent intent = new Intent(activity, ChangeWareActivity.class);
        intent.putExtra("WARE_SOURCE_INFO_BEAN", wareInfoBean);
        intent.putExtra("COMMON_STORE_ID", storeId);
        intent.putExtra("COMMON_VENDER_ID", venderId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_ware_main_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration pairs with the unregister in onDestroy; without it, EventBus would keep
        // a reference to the finished activity and keep delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Under EventBus's naming convention this runs on the main thread. Only events whose eventType
     * is 2 are handled, and their data map must hold a BuyFeeResultBean2 under the key used below.
     * It relies on presenter and wares already being set.
     */
    public void onEventMainThread(BatchChangeProEvent event) {
        if (event != null && event.eventType == 2) {
            BuyFeeResultBean2 buyFeeResultBean = (BuyFeeResultBean2) event.datas.get("MIP_UPDATE_ALL_WARES");
            presenter.addQueriedWares(buyFeeResultBean, wares);
        }
    }

    @Override
    protected void initData() {
        launchIntent = getIntent();
        ware = (Ware) launchIntent.getSerializableExtra("WARE_SOURCE_INFO_BEAN");
        storeId = launchIntent.getStringExtra("COMMON_STORE_ID");
        venderId = launchIntent.getStringExtra("COMMON_VENDER_ID");
        // The presenter must exist before loadWares; the loaded list arrives later through
        // setAllWares, not as a return value.
        presenter = new ChangeWarePresenter(this);
        //获取商品列表
        presenter.loadWares(ware);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.cw_recycleview);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first; the switch then acts only on the back and
        // right-menu ids and ignores other views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.left_title_back:
                //需要判断是否有数据改动
                if (changed) {
                    showLeaveDialog();
                } else {
                    finish();
                }
                break;
            case R.id.right_men1:
                Logger2.debug("ChangeWareActivity", "changeTag: " + changed);
                if (changed) {
                    String hintContent = getString(R.string.change_add_ware_save_notice);
                    showProgressMessageCancelable(hintContent, false);
                    // The last list entry is dropped and the source ware at index 0 is split off,
                    // so only the remaining wares go out as the new list. This edits a copy of the
                    // list the adapter shows, and it needs at least two entries or remove and get
                    // throw.
                    List<Ware> updateWares = new ArrayList<>(wares);
                    updateWares.remove(updateWares.size() - 1);
                    //下标为0的商品为源商品
                    Ware sourceWare = updateWares.get(0);
                    updateWares.remove(0);
                    WareUtils.logObject("ChangeWareActivity", "update listview: ", updateWares);
                    WareUtils.logObject("ChangeWareActivity", "sourceWare: ", sourceWare);
                    presenter.saveWares(updateWares, sourceWare);
                } else {
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    public void addWares(String barCode, String venderId, List<SkuInfoParams> list) {
        //这里检测网络是否可用，
        if (!NetworkUtils.isAvailable()) {
            showToastText(getString(R.string.change_add_ware_network_notice), 1);
        } else {
            String emptyMsg = getString(R.string.change_add_ware_query_info);
            showProgressMessageCancelable(emptyMsg, false);
            Logger2.debug("ChangeWareActivity", "addPro>>>>>");
            // The user and store ids are strings parsed to numbers, and the order id comes from
            // the launch ware, not from the list.
            presenter.queryWareInfo(context, StringUtils.parseId(UserSession.getUserId()),
                    UserSession.getUserName(), StringUtils.parseId(storeId), ware.getOrderId(), list);
        }
    }

    @Override
    public void scanAddWare() {
        //注意只允许使用商品列表中下标为0的商品；
        MipcaActivityCapture.startWithWare(this, wares.get(0), storeId, venderId, 1);
    }

    @Override
    public void deleteWare(int position) {
        Logger2.debug("ChangeWareActivity", "delete pos: " + position);
        Ware data = wares.get(position);
        long promotionId = data.getPresentPromotionId();
        String promotionWareId = data.getHostWareId();
        String[] ids = StringUtils.splitIds(promotionWareId);
        // A ware with a non-zero present-promotion id whose host ware id does not split into
        // exactly two ids goes to the presenter, which answers through deleteMultiWare. Any other
        // ware, for example one with promotion id 0, is removed directly here.
        if (promotionId != 0 && (ids == null || ids.length != 2)) {
            presenter.deletePresentWares(wares, position);
        } else {
            //只删除商品
            wares.remove(position);
            adapter.notifyItemRemoved(position);
            // This rebinds the rows that shifted up. For example, with 5 wares, removing position
            // 1 leaves 4, so rows 1 to 3 are refreshed.
            adapter.notifyItemRangeChanged(position, wares.size() - position);
            //标记数据已改动
            changed = true;
        }
    }

    @Override
    public void markChanged(int pos) {
        changed = true;
    }

    @Override
    public void deleteMultiWare(DeleteUpdateInfo info) {
        if (info != null) {
            changed = true;
            Logger2.debug("ChangeWareActivity", "deleteMultiWare: " + info.toJson());
            // This only notifies the adapter. The range refreshed below is computed from the
            // current size of wares, so the rows must already be gone from the list.
            adapter.notifyItemRangeRemoved(info.deletePos, info.itemCount);
            adapter.notifyItemRangeChanged(info.deletePos, wares.size() - info.deletePos);
        }
    }

    @Override
    public void handleMerge(boolean isMerge) {
        Logger2.debug("ChangeWareActivity", "isMerge: " + isMerge);
        if (isMerge) {
            OrderWareDetailEvent orderWareDetailEvent = new OrderWareDetailEvent();
            // The event carries type 3 and a merge action string for its subscribers. The dialog
            // is closed and the screen finishes only when isMerge is true; false does nothing
            // here.
            orderWareDetailEvent.eventType = 3;
            orderWareDetailEvent.updateAction = "com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE";
            EventBus.getDefault().post(orderWareDetailEvent);
            dismissProgressDialog();
            finish();
        }
    }

    @Override
    public void setAllWares(List<Ware> wareList) {
        WareUtils.logObject("ChangeWareActivity", "setAllWareDatas: ", wareList);
        if (wareList != null) {
            // Replacing the list also builds a new adapter, and this activity becomes its change
            // listener so row edits come back here.
            wares = wareList;
            adapter = new WareListAdapter(wares, this);
            recyclerView.setAdapter(adapter);
            adapter.setOnWareChangeListener(this);
        }
    }

    @Override
    public void onBuyFeeResult(BuyFeeResultBean2 result) {
        //保存商品分摊信息
        dismissProgressDialog();
        // The buy-fee result is always saved against the ware at index 0.
        presenter.saveBuyFee(result, wares.get(0));
    }

    @Override
    public void showMessage(String msg, int duration) {
        dismissProgressDialog();
        showToastText(msg, 1);
    }

    @Override
    public void handleQueryResult(BuyFeeResultBean2 tempBean, QueryResultInfo info) {
        if (info != null && tempBean != null) {
            int state = info.qrState;
            String msg = info.notice;
            Logger2.debug("ChangeWareActivity", "queryResultState  state: " + state);
            //根据不同的状态弹出不同的提示框
            switch (state) {
                case 1:
                    //添加的商品已在订单中存在
                    String wareName = ((QueryProDetailBean) tempBean.getMajorWares().get(0)).getWareName();
                    String content = getString(R.string.change_batch_add_ware_exists_notice, wareName);
                    DialogUtils.showNotice(this, content);
                    break;
                case 2:
                    String content2 = getString(R.string.change_add_ware_unfull_notice, msg);
                    DialogUtils.showNotice(this, content2);
                    break;
                case 3:
                    //能正常的添加商品
                    presenter.addQueriedWares(tempBean, wares);
                    break;
                default:
            }
        }
    }

    @Override
    public void updateWares(boolean update) {
        Logger2.debug("ChangeWareActivity", "update: " + update);
        if (update) {
            changed = true;
            // The whole list is redrawn because the presenter may have changed any rows.
            adapter.notifyDataSetChanged();
        }
    }

    private void showLeaveDialog() {
        // The left callback is empty, so choosing it keeps the user on this screen. Only the right
        // choice finishes and drops the unsaved changes.
        DialogUtils.showConfirmDialog(this, R.string.qp_common_title,
                R.string.qp_input_or_scan_changeware_back_notice,
                R.string.dialog_default_left_title,
                R.string.dialog_default_right_title,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        finish();
                    }
                });
    }
}
