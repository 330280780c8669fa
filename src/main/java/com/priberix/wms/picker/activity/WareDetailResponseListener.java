package com.priberix.wms.picker.activity;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.QueryProDetailBean2;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ResultCallback;

/**
 * Reply to the ware query of ChangeProActivity (bar code or code typed in): the ware found is
 * shown in the detail dialog with the count typed in, or as off sale when it is not sold.
 */
class WareDetailResponseListener implements ResultCallback<QueryProDetailBean2> {

    private final ChangeProActivity activity;
    private final int count;

    WareDetailResponseListener(ChangeProActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void onResult(QueryProDetailBean2 result) {
        activity.dismissProgressDialog();
        QueryProDetailBean bean = result == null ? null : result.getSkuWareVO();
        if (bean == null) {
            activity.showToastText(activity.getString(R.string.change_pro_not_exists_pro), 1);
            return;
        }
        Ware ware = activity.buildNewWare(bean);
        activity.showWareDetailDialog(ware, bean.isSell(), count);
    }

    @Override
    public void onResultError(String message, int code) {
        activity.dismissProgressDialog();
        activity.showToastText(message, 1);
    }
}
