/*
 * Slides a back-to-top view in and out as a RecyclerView scrolls. Scrolling toward the end hides
 * it, scrolling back shows it, and coming to rest at the very top hides it again. The two flags
 * stop an animation from restarting while the view is already at, or moving to, that position.
 */
package com.priberix.wms.picker.common

import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.constants.Constants

class BackToTopScrollListener(
    private val backTopView: View
) : RecyclerView.OnScrollListener() {
    /**
     * Both flags start false, so the first scroll in either direction runs its animation.
     */
    private var shown = false
    private var hidden = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when {
            dy > 0 -> hide()
            dy < 0 -> show()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // canScrollVertically(-1) is false only at the top of the list.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
            hide()
        }
    }

    private fun hide() {
        if (!hidden) {
            hidden = true
            shown = false
            // Hiding animates translationY to Constants.defaultLimit, and show animates it to the
            // negative of that value.
            backTopView.animate()
                .setDuration(500)
                .setInterpolator(DecelerateInterpolator())
                .translationY(Constants.defaultLimit.toFloat())
                .start()
        }
    }

    private fun show() {
        if (!shown) {
            shown = true
            hidden = false
            backTopView.animate()
                .setDuration(500)
                .setInterpolator(DecelerateInterpolator())
                .translationY((-Constants.defaultLimit).toFloat())
                .start()
        }
    }
}
