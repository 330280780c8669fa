/*
 * Drives the store's grab pool: opens it as an on-duty picker, presses a row's grab button, and
 * checks the server's order record, the counts and the toast for a lost race. A grab triggers a
 * fresh list and statistics request. So the tests read those call totals before grabbing and then
 * wait for one more of each.
 */
package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.fragment.SnatcheOrderFragment;

import org.junit.Test;

/** Job 14: the grab pool of the store, grabbing an order, and a grab that comes too late. */
public class GrabOrderTest extends PickingTestCase {

    /**
     * Waits for both the first list call and the first statistics call before taking the
     * fragment's view, so rows and counts are in place for lookups.
     */
    private View openGrabPage() {
        logIn();
        // the picker went on duty (account part)
        UserSession.setAuthToken(true);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_pick);
        awaitCalls("GrabOrderDubbo-grabOrderList", 1);
        awaitCalls("GrabOrderDubbo-grabOrderStatistic", 1);
        View page = fragment(main, SnatcheOrderFragment.class).getView();
        layOut(page);
        return page;
    }

    /**
     * The button is found inside the row showing the order number, so a missing row fails here
     * with the id.
     */
    private static View grabButtonOf(View page, String orderId) {
        View number = viewWithText(page, orderId);
        assertNotNull("no row " + orderId, number);
        return rowOf(number).findViewById(R.id.snatche_action);
    }

    @Test
    public void grabbingAPoolOrderMakesItTheCallersWaitingOrder() {
        View page = openGrabPage();
        assertEquals("可抢订单4", textOf(page, R.id.fragment_grab_pick_count));
        assertNotNull(viewWithText(page, "90000102"));
        assertEquals(null, viewWithText(page, "90000401"));

        // The page's opening already made one list call and one statistics call. Waiting on each
        // total plus one therefore waits for the refresh that this grab causes.
        long lists = calls("GrabOrderDubbo-grabOrderList");
        long statistics = calls("GrabOrderDubbo-grabOrderStatistic");
        grabButtonOf(page, "90000101").performClick();
        assertEquals("0000", awaitCalls("GrabOrderDubbo-grabOrderProcess", 1));
        assertEquals(9, order(90000101L).getIntValue("pickStatus"));
        // A 0000 reply leaves the order as the caller's, with picker id 10001 and pickStatus 9.
        assertEquals(10001L, order(90000101L).getLongValue("pickerId"));
        awaitCalls("GrabOrderDubbo-grabOrderList", (int) lists + 1);
        awaitCalls("GrabOrderDubbo-grabOrderStatistic", (int) statistics + 1);
        // The count text changes after the refresh arrives. runUntil waits for it before relayout,
        // or the grabbed row could still be found. The pool count goes from 4 to 3.
        runUntil(() -> "可抢订单3".equals(textOf(page, R.id.fragment_grab_pick_count)));
        layOut(page);
        assertEquals(null, viewWithText(page, "90000101"));
        assertEquals("可抢订单3", textOf(page, R.id.fragment_grab_pick_count));
        assertEquals("待拣订单4", textOf(page, R.id.fragment_wait_pick_count));
    }

    @Test
    public void anOrderAnotherPickerTookFirstIsRefused() {
        View page = openGrabPage();
        // meanwhile another picker took it
        order(90000103L).put("pickerId", 10002L);
        order(90000103L).put("pickStatus", 9);

        grabButtonOf(page, "90000103").performClick();
        awaitCalls("GrabOrderDubbo-grabOrderProcess", 1);
        idle();
        // The process call is still answered, but the app shows the too-late toast, and the record
        // keeps the other picker's id 10002.
        assertEquals("手慢了，订单已被其他拣货员抢走", lastToast());
        assertEquals(10002L, order(90000103L).getLongValue("pickerId"));
    }
}
