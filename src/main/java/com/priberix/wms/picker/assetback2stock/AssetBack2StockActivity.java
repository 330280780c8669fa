/*
 * Hosts a two-page tab screen for returning assets to stock. A ViewPager's adapter creates an
 * AssetBackStockFragment for page 0 and a BackStockSendFragment for page 1 only when the pager
 * first asks for each, and caches them in the fragments array so other handlers can reach them.
 * The tab strip is bound to the pager and passes page changes on to this activity. The title bar
 * shows the configured store's name, which is re-read whenever event type 7 arrives on the
 * EventBus. The activity is registered with the bus from onCreate until onDestroy.
 */
package com.priberix.wms.picker.assetback2stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ShopChooseActivity;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.fragment.BasePickFragment;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssetBack2StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Tab labels; their count also decides how many pages the adapter reports and the off-screen
     * page limit.
     */
    private String[] titles;
    private RelativeLayout backLayout;
    private CommonTitleBar titleBar;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private AssetPagerAdapter pagerAdapter;
    /**
     * Cache filled by the adapter's getItem and indexed by page position; a slot stays null until
     * the pager asks for that page.
     */
    private BasePickFragment[] fragments = new BasePickFragment[2];

    /**
     * Appends " > " to the store name in the title bar; with no store configured the title is left
     * unchanged.
     */
    private void updateStoreName() {
        Store store = ConfigRegistry.getStockConfig().getStore();
        if (null != store) {
            titleBar.setMenu1Text(store.getErpStoreName() + " > ");
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards against positions outside the cache and against pages whose fragment has not been
        // created yet; the handler itself only logs.
        if (position < fragments.length && fragments[position] != null) {
            if (position == 0) {
                LogUtil.log("BaseActivity", "nnn onPageSelected 0");
            } else if (position == 1) {
                LogUtil.log("BaseActivity", "nnn onPageSelected 1");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_asset_back2_stock;
    }

    @Override
    protected void initViews() {
        // titles must exist before the adapter is attached, because getCount and getPageTitle read
        // it.
        titles = new String[]{getString(R.string.tab_asset_back2stock), getString(R.string.tab_asset_send2stock)};

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_pickorder);
        viewPager = (ViewPager) findViewById(R.id.vp_pickorder);
        pagerAdapter = new AssetPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With two titles the limit is 2, so once both pages are created neither is destroyed when
        // the user swipes away from it.
        viewPager.setOffscreenPageLimit(titles.length);
        tabStrip.setViewPager(viewPager);
        // Page changes are heard through the tab strip rather than by adding a listener to the
        // pager directly.
        tabStrip.setOnPageChangeListener(this);

    }

    @Override
    protected void initData() {
        // Relies on initListeners having run first, since that is where backLayout and titleBar
        // are looked up; otherwise these calls would hit null.
        backLayout.setOnClickListener(this);
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // updateStoreName needs titleBar, so it is called only after this lookup.
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        updateStoreName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.btn_menu:
                // Opens the store chooser.
                startActivity(new Intent(context, ShopChooseActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (null != event) {
            switch (event.eventType) {
                case 7:
                    // Event type 7 makes the title re-read the store from the stock config.
                    updateStoreName();

                    if (fragments[1] instanceof BackStockSendFragment) {
                        BackStockSendFragment backStockSendFragment = (BackStockSendFragment) fragments[1];
                    }

                    if (fragments[0] instanceof AssetBackStockFragment) {
                        AssetBackStockFragment assetBackStockFragment = (AssetBackStockFragment) fragments[0];
                    }

                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private class AssetPagerAdapter extends FragmentPagerAdapter {

        public AssetPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a fragment only when its slot is empty and reuses it on later calls; a
            // position other than 0 or 1 matches no case and returns whatever the slot holds.
            if (fragments[position] == null || !(fragments[position] instanceof BasePickFragment)) {
                switch (position) {
                    case 0:
                        fragments[position] = new AssetBackStockFragment();
                        break;
                    case 1:
                        fragments[position] = new BackStockSendFragment();
                        break;
                }
            }

            return fragments[position];
        }
    }

}
