/*
 * Tests looking up an abnormal order by number on the order search screen, typed or scanned by
 * camera. The search helper logs in with store 2001, opens the screen from its tile, types the
 * number and presses search. A found order makes getAbnormalOrder answer 0000 and the order detail
 * screen start. An order without an exception is answered GW4702, and nothing starts. A number
 * with letters is refused on the phone without any call.
 */
package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.OrderSearchActivity;
import com.priberix.wms.picker.activity.ZBarScanActivity;
import com.priberix.wms.picker.orderconfirm.o2omarket.ScanOrderWareDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import zbar.commcon.scan.zbar.ZBarScannerView;

/** Job 23: looking up an abnormal order by its number, which opens it for modifying. */
public class AbnormalOrderTest extends PickingTestCase {

    private OrderSearchActivity search(String orderId) {
        logIn("picker01", "123456", 2001);
        OrderSearchActivity search = openTile("异常订单", OrderSearchActivity.class);
        type(search, R.id.edittext_order_search, orderId);
        click(search, R.id.order_search_button);
        return search;
    }

    @Test
    public void theAbnormalOrderOpensOnTheOrderScreen() {
        OrderSearchActivity search = search("90000301");
        assertEquals("0000", awaitCalls("ModifyOrderDubbo-getAbnormalOrder", 1));
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ScanOrderWareDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theCameraSearchesTheOrder() {
        logIn();
        // Opened directly with an empty intent rather than from the tile, since only the camera
        // path is tested here.
        OrderSearchActivity search = open(OrderSearchActivity.class, new Intent());
        click(search.getWindow().getDecorView(), R.id.order_search_scan_button);
        // The scan button starts the camera for a result, and that intent is used to build the
        // camera screen.
        ShadowActivity.IntentForResult scanning = shadowOf(search).getNextStartedActivityForResult();
        ZBarScanActivity camera = open(ZBarScanActivity.class, scanning.intent);
        // Feeds the order number to the camera view as a scan and requires the call to report
        // true.
        assertTrue(ZBarScannerView.deliver("90000301"));
        idle();
        // The camera screen's result code and data are handed back to the search screen through
        // its shadow, and the search then runs on the scanned number.
        shadowOf(search).receiveResult(scanning.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("0000", awaitCalls("ModifyOrderDubbo-getAbnormalOrder", 1));
        assertEquals(ScanOrderWareDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderWithoutExceptionIsRefused() {
        OrderSearchActivity search = search("90000201");
        assertEquals("GW4702", awaitCalls("ModifyOrderDubbo-getAbnormalOrder", 1));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aNumberThatIsNoOrderIdAsksNothing() {
        search("9000x301");
        assertEquals("订单号无效", lastToast());
        assertEquals(0, calls("ModifyOrderDubbo-getAbnormalOrder"));
    }
}
