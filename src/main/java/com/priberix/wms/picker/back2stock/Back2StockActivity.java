/*
 * Hosts two tabs in a ViewPager driven by a PagerSlidingTabStrip: the first shows
 * BackStockEmptyFragment and the second BackStockSendFragment. initData builds the tab titles,
 * attaches the adapter and registers this activity as the page-change listener. The adapter
 * creates each fragment lazily and caches it in the fragments array. The selected page index is
 * kept in currentPosition, so getItem can call showLoading only on the fragment that is currently
 * visible. The back button in the title bar closes the activity.
 */
package com.priberix.wms.picker.back2stock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.fragment.BaseFragment;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.view.PagerSlidingTabStrip;

public class Back2StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private String[] titles;
    /**
     * Two slots, one per title, indexed by pager position, so adding a tab means growing this
     * array and the switch in getItem together.
     */
    private BaseFragment fragments[] = new BaseFragment[2];

    /**
     * Starts at 0, so the first tab is treated as visible when the pager builds it before any
     * selection event arrives.
     */
    private int currentPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.back_to_stock_main;
    }

    @Override
    protected void initData() {

        titles = new String[]{getString(R.string.tv_back_stock_input), getString(R.string.tv_back_stock_send)};

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.back_stock_tabs);
        viewPager = (ViewPager) findViewById(R.id.back_stock_viewpager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the tab count keeps both pages alive instead of letting the
        // pager drop the unselected one.
        viewPager.setOffscreenPageLimit(titles.length);
        tabStrip.setViewPager(viewPager);
        // The listener goes on the strip after setViewPager, so the strip passes page events on to
        // onPageSelected here, which is what keeps currentPosition current.
        tabStrip.setOnPageChangeListener(this);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.left_title_back).setOnClickListener(this);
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
        super.onDestroy();
    }


    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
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


            // A fragment is created only when its slot is still empty, so repeated getItem calls
            // from the pager reuse the cached instance.
            if (fragments[position] == null || !(fragments[position] instanceof BaseFragment)) {

                switch (position) {
                    case 0:
                        Logger2.debug("BaseActivity", "nnn getItem 0");
                        fragments[position] = new BackStockEmptyFragment();
                        break;
                    case 1:
                        Logger2.debug("BaseActivity", "nnn getItem 1");
                        fragments[position] = new BackStockSendFragment();
                        break;
                }
            }

            // Only the fragment at the selected position is told to show loading. With the default
            // position 0, the first tab shows it when built and the second does not.
            if (position == currentPosition) {
                fragments[position].showLoading();
            }

            return fragments[position];

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        Logger2.log("BaseActivity", "Selection: " + position);
        currentPosition = position;

        // The bounds and null checks cover a selection that arrives before getItem has filled that
        // slot.
        if (position < fragments.length && fragments[position] != null) {

            if (position == 0) {
                Logger2.debug("BaseActivity", "nnn onPageSelected 0");
            } else if (position == 1) {
                Logger2.debug("BaseActivity", "nnn onPageSelected 1");
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // This is the only handled id; clicks on any other view fall through and do nothing.
            case R.id.left_title_back:
                finish();
                break;
        }
    }
}
