/*
 * Static helpers that let the picker choose where a ware is out of stock and turn that choice into
 * request text. requestWareHouseCodes opens the lack-reason dialog first and, only once a reason
 * is chosen, opens the storehouse dialog built by chooseWareHouse. The listener then gets the
 * chosen storehouses together with the reason's value and label. extractStorehouseIds and
 * joinWithComma turn such a selection into a comma-separated id string. No state is kept between
 * calls; each dialog carries its own data through its callbacks.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import android.text.TextUtils;

import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.common.WareHouseChooseDialog;
import com.priberix.wms.picker.common.WareHouseItem;
import com.priberix.wms.picker.dialog.OptionPickerDialog;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareHouseCode;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 缺货上报和缺货标记时选择商品的仓位
 */
public final class WareHouseHelper {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private WareHouseHelper() {
    }

    /**
     * 选中的仓位
     */
    public interface WareHouseSelectListener {
        void onWareHouseSelected(List<WareHouseCode> selection);
    }

    /**
     * 选中的缺货仓位和缺货原因
     */
    public interface OosWareHouseListener {
        void onOosWareHouseSelected(List<WareHouseCode> wareHouseCodes, String reasonCode, String reasonDesc);
    }

    /**
     * Lists the ware's pick storehouses for a multiple choice. Only a confirm reports, with the
     * checked entries; closing the dialog otherwise reports nothing.
     */
    public static void chooseWareHouse(BaseActivity activity, Ware ware, final WareHouseSelectListener listener) {
        List<WareHouseCode> wareHouseCodes = ware.getPickStorehouseList();
        // A ware with no pick storehouses still opens the dialog, just with no entries to check.
        if (wareHouseCodes == null) {
            wareHouseCodes = new ArrayList<>();
        }
        new WareHouseChooseDialog(activity, wareHouseCodes, items -> {
            // Each confirm builds a fresh list, mapping every checked item back to the
            // WareHouseCode it wraps, in the order the dialog returns them.
            List<WareHouseCode> selection = new ArrayList<>();
            for (WareHouseItem item : items) {
                selection.add(item.getWareHouseCode());
            }
            // With a null listener the dialog still works, but the selection is dropped.
            if (listener != null) {
                listener.onWareHouseSelected(selection);
            }
        }).show();
    }

    /**
     * 先选缺货原因（reasonCode 为当前选中的原因，可为空），再选缺货仓位
     */
    public static void requestWareHouseCodes(final BaseActivity activity, String reasonCode, final Ware ware, final OosWareHouseListener listener) {
        // The reason dialog is opened for the ware's order, with the given reasonCode as the
        // current choice.
        OrderApi.showLackReasonDialog(activity, reasonCode, ware.getOrderId(), new OptionPickerDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(final String value, final String label) {
                // The chosen reason's value and label are captured here and reported only after
                // the storehouse dialog confirms, so the listener never gets a reason without
                // storehouses.
                chooseWareHouse(activity, ware, selection -> {
                    if (listener != null) {
                        listener.onOosWareHouseSelected(selection, value, label);
                    }
                });
            }

            // Closing the reason dialog ends the flow: no storehouse dialog opens and the listener
            // is not called.
            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * The storehouse ids of the entries, skipping blank ones. A null list gives an empty list.
     */
    public static List<String> extractStorehouseIds(List<WareHouseCode> wareHouseCodes) {
        List<String> storehouseIds = new ArrayList<>();
        if (wareHouseCodes != null) {
            for (WareHouseCode wareHouseCode : wareHouseCodes) {
                // Blank ids are skipped and duplicates are kept, so ids "A1", blank and "A1" give
                // ["A1", "A1"].
                if (!CommonUtils.isBlank(wareHouseCode.getStorehouseId())) {
                    storehouseIds.add(wareHouseCode.getStorehouseId());
                }
            }
        }
        return storehouseIds;
    }

    /**
     * "A1" and "B2" give "A1,B2"; a null or empty list gives "".
     */
    public static String joinWithComma(List<String> codes) {
        if (codes == null || codes.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", codes);
    }
}
