/*
 * Opens an order's detail screen from its waiting-page row and taps the masked phone. It then
 * checks the bindHideNum call, the number the screen shows afterwards, and the dial intent it
 * starts. The second test changes the server record after the screen is open, so only the bind
 * call meets a cancelled order.
 */
package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 21: an order's detail and calling the customer through the bound hidden number. */
public class OrderDetailTest extends PickingTestCase {

    /** The order's detail, opened from its row on the waiting page. */
    private View openDetail(long orderId) {
        View page = openWaitingPage();
        // Clicking the row's wpi_layout starts the detail activity from the main activity hosting
        // the page, and started returns that activity.
        click(rowOf(viewWithText(page, String.valueOf(orderId))), R.id.wpi_layout);
        return started((Activity) page.getContext(), OrderDetailActivity.class).getWindow().getDecorView();
    }

    @Test
    public void tappingThePhoneBindsTheHiddenNumberAndDialsIt() {
        View screen = openDetail(90000202L);
        assertEquals("139****0202", textOf(screen, R.id.view_hidden_phone));
        click(screen, R.id.view_hidden_phone);
        assertEquals("0000", awaitCalls("HideNumDubbo-bindHideNum", 1));
        // The bound number is read from the server's hideNumBindings record for the order rather
        // than fixed in the test. The screen text and the tel: intent must both match it.
        String hideNum = com.priberix.wms.standin.server.ServerStandIn.data().find("hideNumBindings", "orderId", 90000202L).getString("hideNum");
        assertEquals(hideNum, textOf(screen, R.id.view_hidden_phone));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals("tel:" + hideNum, dial.getData().toString());
    }

    @Test
    public void anOrderCancelledMeanwhileCannotCallTheCustomer() {
        View screen = openDetail(90000202L);
        // pickStatus 14 is set after the screen opened, so the bind call replies GW4802 and the
        // app shows the cancelled toast instead of dialling.
        order(90000202L).put("pickStatus", 14);
        click(screen, R.id.view_hidden_phone);
        assertEquals("GW4802", awaitCalls("HideNumDubbo-bindHideNum", 1));
        assertEquals("订单已取消，不能联系顾客", lastToast());
    }
}
