/*
 * Supplies the pack-box screen's pager with one title per entry in tabs and one fragment for each
 * of the first two positions.
 */
package com.priberix.wms.picker.packbox

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.priberix.wms.picker.fragment.PrintBatchFragment

class PackBoxPagerAdapter(fm: FragmentManager, private val tabs: Array<String>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(i: Int): CharSequence? {

        return tabs[i]

    }

    /**
     * Page 0 is the community group pack page and page 1 the print batch page; any other position
     * throws, so tabs must hold no more than two titles.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> CommunityGroupPackFrag()
            1 -> PrintBatchFragment()

            else -> throw IllegalArgumentException()
        }
    }
}
