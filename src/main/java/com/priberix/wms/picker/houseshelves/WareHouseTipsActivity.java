/*
 * Shows a result page after a container-code upload. The UploadState is passed as a Serializable
 * under the extra "state". initViews reads the state, and initListeners finds the five tip views,
 * then calls showStateViews to reveal the one matching the state.
 */
package com.priberix.wms.picker.houseshelves;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.view.CommonTitleBar;

/**
 * @desc : 上传结果提示页面
 */
public class WareHouseTipsActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private View oldContainerView;
    private View waitConfirmView;
    private View failedUploadView;
    private View nonShopView;
    private View topContainerView;
    private CodeInputDialog.UploadState uploadState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warehouse_tips_activity;
    }

    /**
     * Starts the page without a state, so showStateViews matches no branch and makes no tip view
     * visible.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WareHouseTipsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 按上传状态显示对应提示
     *
     * @param context
     * @param state
     */
    public static void startWithState(Context context, CodeInputDialog.UploadState state) {
        Intent intent = new Intent(context, WareHouseTipsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("state", state);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Each check is independent, but uploadState can equal at most one constant, so at most one
     * tip view is made visible. A null state or any other value leaves every view in its layout
     * default.
     */
    private void showStateViews() {
        if (uploadState == CodeInputDialog.UploadState.FAILED_UPLOAD) {
            failedUploadView.setVisibility(View.VISIBLE);
        }
        if (uploadState == CodeInputDialog.UploadState.WAIT_CONFIRM) {
            waitConfirmView.setVisibility(View.VISIBLE);
        }

        if (uploadState == CodeInputDialog.UploadState.OLD_CONTAINER_CODE) {
            oldContainerView.setVisibility(View.VISIBLE);
        }

        if (uploadState == CodeInputDialog.UploadState.TOP_CONTAINER_ID) {
            topContainerView.setVisibility(View.VISIBLE);
        }

        if (uploadState == CodeInputDialog.UploadState.NON_SHOP_CONTAINER_ID) {
            nonShopView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        // The state is read before initListeners calls showStateViews. If the extras are missing,
        // uploadState stays null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            uploadState = (CodeInputDialog.UploadState) bundle.get("state");
        }
    }

    @Override
    protected void initData() {
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Binds the root layout before the title bar and tip views are looked up. The title shows
        // the current store's ERP name from the stock config.
        bindSlashLayout(0, R.id.llRoot);

        titleBar = DeviceUtil.findActivityView(this, R.id.title_bar);
        titleBar.setRightMenu1Name(ConfigRegistry.getStockConfig().getStore().getErpStoreName());

        oldContainerView = DeviceUtil.findActivityView(this, R.id.ll_old_container_id);
        waitConfirmView = DeviceUtil.findActivityView(this, R.id.ll_wait_confirm);
        failedUploadView = DeviceUtil.findActivityView(this, R.id.ll_failed_upload);
        nonShopView = DeviceUtil.findActivityView(this, R.id.ll_non_shop_container_id);
        topContainerView = DeviceUtil.findActivityView(this, R.id.ll_top_container_id);
        showStateViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
