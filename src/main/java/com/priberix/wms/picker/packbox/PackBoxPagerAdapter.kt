package com.priberix.wms.picker.packbox

import androidx.fragment.app.Fragment
import androidx.fragment.app.l
import androidx.fragment.app.p
import com.priberix.wms.picker.fragment.PrintBatchFragment

class PackBoxPagerAdapter(fm: l, private val tabs: Array<String>) : p(fm) {

    override fun e(): Int {
        return tabs.size
    }

    override fun g(i: Int): CharSequence? {

        return tabs[i]

    }

    /**
     * Only positions 0 and 1 are built, so tabs must hold at most two entries or paging to a third
     * throws.
     */
    override fun u(position: Int): Fragment {
        return when (position) {
            0 -> CommunityGroupPackFrag()
            1 -> PrintBatchFragment()

            else -> throw IllegalArgumentException()
        }
    }
}
