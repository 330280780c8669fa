/*
 * Epoxy model for a full-width title row with a radio group; bind checks the button whose id
 * equals checkedId and passes selection changes to the given listener.
 */
package com.priberix.wms.picker.achievement

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.StringRes
import androidx.core.view.children
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.priberix.wms.picker.R

@EpoxyModelClass(layout = R.layout.item_achievement_title_group)
abstract class TitleGroupModel : EpoxyModelWithHolder<TitleGroupHolder>() {

    @StringRes
    @EpoxyAttribute
    var titleResId = 0

    @EpoxyAttribute
    var checkedId = 0

    /**
     * DoNotHash leaves the listener out of the model's equality, so a new listener instance alone
     * does not make Epoxy rebind the row.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    lateinit var onCheckedChangeListener: RadioGroup.OnCheckedChangeListener

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

    override fun bind(holder: TitleGroupHolder) {
        holder.mViewBinding.apply {
            tvTitle.setText(titleResId)
            rbGroup.setOnCheckedChangeListener(onCheckedChangeListener)
            // Each RadioButton is checked only if its id equals checkedId; if no id matches, every
            // button is left unchecked. The listener is set before this loop, so RadioGroup can
            // report these programmatic changes to it.
            for (child in rbGroup.children) {
                if (child is RadioButton) {
                    child.isChecked = (child.id == checkedId)
                }
            }

        }

    }

}
