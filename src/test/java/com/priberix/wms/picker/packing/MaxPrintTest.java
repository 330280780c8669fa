/*
 * Tests printing a waybill by scanned order number on the MAX print screen, opened from its tile
 * after logging in with store 2001. A valid number leads to one printOrdersForMax call, a printed
 * waybill and a row in the screen's list. A malformed number is stopped on the phone. An unknown
 * number gets the server's failure code and message, and nothing is printed.
 */
package com.priberix.wms.picker.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.maxprint.MAXPrintActivity;

import org.junit.Test;

/** Job 29: MAX print: a scanned order's waybill is printed by the server on the store's printer. */
public class MaxPrintTest extends PackingTestCase {

    private MAXPrintActivity openMaxPrint() {
        logIn("picker01", "123456", 2001);
        return openTile("MAX打印", MAXPrintActivity.class);
    }

    @Test
    public void scannedOrdersWaybillIsPrinted() throws Exception {
        MAXPrintActivity activity = openMaxPrint();
        scanInput(activity, "90001002");
        assertEquals("0000", awaitCalls("PrintService-printOrdersForMax", 1));
        String waybill = awaitPrint(1);
        assertTrue(waybill, waybill.contains("集团面单号：JT90001002") && waybill.contains("【站点订单】"));
        View row = itemWithText(activity.findViewById(R.id.recycler_view), "90001002");
        assertEquals("集单码：JT90001002", textOf(row, R.id.tv_pack_code));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_station_order).getVisibility());
    }

    @Test
    public void wrongOrderNumbersPrintNothing() {
        MAXPrintActivity activity = openMaxPrint();
        // Letters make the number malformed, so the toast comes without any call, and the next
        // scan's call is the first one counted.
        scanInput(activity, "9000abc");
        assertEquals("格式错误", lastToast());
        scanInput(activity, "99999999");
        assertEquals("0001", awaitCalls("PrintService-printOrdersForMax", 1));
        assertEquals("订单99999999不存在或未拣货完成", lastToast());
        assertEquals(0, printer.jobs().size());
    }
}
