/*
 * Shows two pager tabs of collection screens: the first is the pending (unfinished) fragment and
 * the second is the one for the current day's completed collections, each labelled from tabTitles.
 * The inner adapter creates each fragment when its slot is empty. It also writes back whatever
 * instance the FragmentManager supplies, so the public fragments array points at the live page.
 * onKeyDown forwards key codes 131 and 132 to the fragment at currentPage, which the page-change
 * listener keeps up to date. While the activity lives it is registered on the default EventBus,
 * and a store-change event retitles the bar and updates both fragments.
 */
package com.priberix.wms.picker.activity.gathering;

import android.content.Intent;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ShopChooseActivity;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.fragment.BaseFragment;
import com.priberix.wms.picker.fragment.FragmentFactory;
import com.priberix.wms.picker.fragment.GatheringFinishFragment;
import com.priberix.wms.picker.fragment.GatheringUnfinishFragment;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.view.CommonTitleBar;

public class GatheringMainActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private ViewPager viewPager;
    private GatheringPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Index of the selected tab, written only by onPageSelected and read by onKeyDown to pick the
     * fragment; 0 is the first tab.
     */
    private int currentPage = 0;
    private String[] tabTitles = {"收款",
            "已收款(当日)"};
    public BaseFragment[] fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gathering_main;
    }

    @Override
    protected void initData() {
        // Sized to the tab count so that a slot index equals a pager position; slots stay null
        // until the adapter fills them.
        fragments = new BaseFragment[tabTitles.length];
    }

    @Override
    protected void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        // The title menu shows the current store's name followed by " > ". It relies on
        // SessionManager already holding a current store.
        titleBar.setMenu1Text(SessionManager.getInstance().getCurrentStore().getStoreName()+" > ");

        pagerAdapter = new GatheringPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // setupWithViewPager reads labels from getPageTitle, so tabTitles drives both the tab
        // count and the tab text.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void initListeners() {
        // Registration is paired with unregister in onDestroy. Events posted to the bus reach
        // onEventMainThread on the main thread.
        de.greenrobot.event.EventBus.getDefault().register(this);

        // Title bar clicks reach onClick, where left_title_back finishes the activity and
        // right_men1 opens the store chooser.
        titleBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.right_men1:
                startActivity(new Intent(context,ShopChooseActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public class GatheringPagerAdapter extends FragmentPagerAdapter {

        public GatheringPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets the unfinished fragment and every other position the finished one;
            // an existing instance is reused.
            if (fragments[position] == null || !(fragments[position] instanceof BaseFragment)) {
                fragments[position] = position == 0 ? new GatheringUnfinishFragment() : new GatheringFinishFragment();
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * The superclass may return a fragment the FragmentManager already holds without calling
         * getItem. Storing that instance here keeps fragments[position] on the fragment actually
         * displayed.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment) {
                fragments[position] = (BaseFragment) item;
            }
            return item;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Codes 131 and 132 call onFirstShow and onLastHide on the current page's fragment and
            // return true. Every other key goes to the superclass. The current slot must already
            // have been filled by the adapter.
            case 131:
                Logger2.log("BaseActivity", currentPage + " " + fragments[currentPage]);
                fragments[currentPage].onFirstShow();
                break;
            case 132:
                fragments[currentPage].onLastHide();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            switch (event.eventType) {
                // The title is rebuilt from the newly selected store, the finished list is
                // refreshed and the unfinished tab is sent back to input. The instanceof checks
                // skip slots not yet created.
                case 7:// 门店切换
                    titleBar.setMenu1Text(SessionManager.getInstance().getCurrentStore().getStoreName() + " > ");
                    if(fragments[1] instanceof GatheringFinishFragment){
                        ((GatheringFinishFragment)fragments[1]).refresh();
                    }
                    if(fragments[0] instanceof GatheringUnfinishFragment){
                        ((GatheringUnfinishFragment)fragments[0]).backToInput();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
