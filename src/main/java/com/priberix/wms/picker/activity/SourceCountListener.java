package com.priberix.wms.picker.activity;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.util.StringUtil;
import com.priberix.wms.picker.view.ChooseCountView;

/**
 * Count chooser of the source ware in ChangeProActivity. The chooser only reports a new count, so
 * the count is set here. Once the count reaches the required count the ware is no longer short,
 * and the out-of-stock flag is cleared.
 */
class SourceCountListener implements ChooseCountView.OnCountChangeListener {

    private final ChangeProActivity activity;

    SourceCountListener(ChangeProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountChanged(ChooseCountView view, int countValue) {
        view.setChooseValue(countValue);
        if (activity.sourceWare != null && activity.checked
                && countValue >= StringUtil.toInt(activity.sourceWare.getWareCount())) {
            activity.checked = false;
            activity.checkImage.setBackgroundResource(R.drawable.checkbox_unselect);
            activity.sourceWare.setWareStatus(0);
        }
    }
}
