/*
 * Supplies a ViewPager with pages titled from the change_ware_tabs string array, where page 0 is a
 * SourceWareFragment and page 1 an AddWareFragment. The instances are kept in a two-slot array so
 * callers can reach them through getFragments.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priberix.wms.picker.R;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private BaseWareFragment[] fragments = new BaseWareFragment[2];
    private final String[] titles;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.change_ware_tabs);
    }

    @Override
    public int getCount() {
        // Page count follows the string array, while only positions 0 and 1 get fragments.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            if (position == 0) {
                fragments[position] = new SourceWareFragment();
            } else if (position == 1) {
                fragments[position] = new AddWareFragment();
            }
        }
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter may return a fragment the FragmentManager already holds instead of
        // calling getItem, so the slot is overwritten with the instance actually used.
        Object item = super.instantiateItem(container, position);
        fragments[position] = (BaseWareFragment) item;
        return item;
    }

    public BaseWareFragment[] getFragments() {
        // Returns the internal array itself; a slot stays null until its page is created.
        return fragments;
    }
}
