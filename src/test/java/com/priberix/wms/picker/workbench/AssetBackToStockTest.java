/*
 * Drives the asset-return screens through the UI helpers of WorkbenchTestCase and checks both the
 * service calls made and the rows left behind. The first test opens the detail screen from the
 * 资产退库 tile and looks up a code no asset has. The second test points device PRN-2001-01 at a
 * printer started in the test. It then scans three assets, submits them, prints the refund order
 * after choosing the printer, sends the first batch and prints its slip. Counts passed to
 * awaitCalls are running totals per service method, so the steps must keep this order.
 */
package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.assetback2stock.AssetBack2StockActivity;
import com.priberix.wms.picker.assetback2stock.AssetBackDetailActivity;
import com.priberix.wms.picker.view.SwitchButton.WareHouseDetailDialog;
import com.priberix.wms.standin.printer.PrinterStandIn;

import org.junit.Test;

import java.util.List;

/** Job 36: assets scanned into a refund order, its order printed, the batch sent and its slip printed. */
public class AssetBackToStockTest extends WorkbenchTestCase {

    /**
     * Types the code and taps search. Callers then wait on getAssetsByCode with the running total
     * of lookups, for example 3 after three calls.
     */
    private static void searchAsset(AssetBackDetailActivity activity, String code) {
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.et_code, code);
        click(screen, R.id.tv_search);
    }

    /** The n-th row view of a list, laid out. */
    private static View listRow(ListView list, int position) {
        // The list is laid out first because getChildAt only returns rows that have been laid out.
        // Position counts from the first child, so 0 is the top row.
        layOut(list);
        return list.getChildAt(position);
    }

    /** Chooses the store's printer in the printer dialog (it becomes the store's default). */
    private static void choosePrinter(AssetBack2StockActivity activity) {
        // The chooser is a fragment dialog, so its views are in the dialog's own window and not in
        // the activity's decor view.
        View view = fragment(activity, WareHouseDetailDialog.class).getDialog().getWindow().getDecorView();
        click(itemWithText(view.findViewById(R.id.lv_server_warehouse), "PRN-2001-01"), R.id.ll_item);
        click(view, R.id.btn_confirm);
        // Choosing saves the printer as the store's default device. Waiting for that call lets the
        // next print tap find it saved.
        awaitCalls("DeviceService-createDefaultDevice", 1);
    }

    @Test
    public void anUnknownCodeIsCalledInvalid() throws Exception {
        logIn();
        AssetBack2StockActivity activity = openTile("资产退库", AssetBack2StockActivity.class);
        click(activity, R.id.detail_btn);
        AssetBackDetailActivity detail = started(activity, AssetBackDetailActivity.class);
        // No asset has this code, so the lookup ends in a dialog that names the code.
        searchAsset(detail, "ZC9999999");
        awaitCalls("AssetsInfoService-getAssetsByCode", 1);
        assertTrue(holdsText(latestDialog().getWindow().getDecorView(), "无效的资产编码：ZC9999999"));
    }

    @Test
    public void assetsAreReturnedWithPrints() throws Exception {
        PrinterStandIn printer = PrinterStandIn.start();
        // Drops any jobs already held, so job indexes 0 and 1 below are this test's order print
        // and slip print.
        printer.clear();
        // The device row is pointed at this printer's host and port before logIn, so the later
        // print requests reach the printer whose jobs awaitJobs counts.
        JSONObject device = row("devices", "deviceId", "PRN-2001-01");
        device.put("lanIp", printer.host());
        device.put("port", String.valueOf(printer.port()));
        logIn();
        AssetBack2StockActivity activity = openTile("资产退库", AssetBack2StockActivity.class);
        ListView batches = activity.findViewById(R.id.pick_order_list);
        ListView orders = activity.findViewById(R.id.lv_assets_entry);
        // One undelivered batch exists before anything is scanned; the submit below makes it two.
        assertEquals(1, batches.getAdapter().getCount());

        // two assets of one DC become a refund order; one of another DC is refused
        click(activity, R.id.detail_btn);
        AssetBackDetailActivity detail = started(activity, AssetBackDetailActivity.class);
        searchAsset(detail, "ZC0001002");
        searchAsset(detail, "ZC0001003");
        searchAsset(detail, "ZC0001004");
        awaitCalls("AssetsInfoService-getAssetsByCode", 3);
        // The third lookup raises the dialog naming the refused code. It is dismissed so the
        // submit tap reaches the detail screen.
        assertTrue(holdsText(latestDialog().getWindow().getDecorView(), "ZC0001004"));
        latestDialog().dismiss();
        click(detail, R.id.btn_submit);
        awaitCalls("AssetsInfoService-createAssetsRefundOrder", 1);
        // (its interface code ends in a space, which the request's header drops)
        awaitCalls("AssetsInfoService-unDeliverAssetsBatchList", 2);
        // The batch list loads once when the screen opens and again after the submit, hence the
        // two calls and the second batch row.
        assertEquals(2, batches.getAdapter().getCount());
        assertEquals(1, row("assets", "code", "ZC0001002").getIntValue("status"));

        // the order is printed on the printer chosen for the store
        awaitCalls("AssetsInfoService-unDeliverAssetsRefundOrderList", 1);
        // The first print tap finds no printer for the store, so it queries the store's devices
        // and opens the chooser instead of printing. The second tap prints.
        click(listRow(orders, 0), R.id.btn_print_back_order);
        awaitCalls("DeviceService-queryDeviceByStoreId", 1);
        choosePrinter(activity);
        click(listRow(orders, 0), R.id.btn_print_back_order);
        awaitCalls("PrintService-printAssertOrder", 1);
        assertTrue(printer.awaitJobs(1, 5000));
        // Job 0 is the refund order's print.
        assertTrue(printer.texts().get(0).contains("资产退库单"));

        // the batch is sent, then its return slip printed
        String batchNo = row("assetRefundOrders", "refundOrderId", "TK2001000001").getString("batchNo");
        click(listRow(batches, 0), R.id.stock_in_button);
        // Sending asks for confirmation first; btn_right confirms.
        click(latestDialog().getWindow().getDecorView(), R.id.btn_right);
        awaitCalls("AssetsInfoService-deliverAssetsRefundOrder", 1);
        assertTrue(row("assetRefundOrders", "batchNo", batchNo).getBooleanValue("delivered"));
        // After the send, a second dialog offers the return slip, and confirming it prints job 1.
        click(latestDialog().getWindow().getDecorView(), R.id.btn_right);
        awaitCalls("PrintService-printAssertReturn", 1);
        assertTrue(printer.awaitJobs(2, 5000));
        List<String> texts = printer.texts();
        assertTrue(texts.get(1).contains("资产退还单") && texts.get(1).contains(batchNo));
        // ZC0001005 is not among the scanned assets, yet its status is 2 once the batch is sent.
        assertEquals(2, row("assets", "code", "ZC0001005").getIntValue("status"));
    }
}
