/*
 * Drives the waiting page as a picker would: it ticks order rows, presses submit, passes the
 * unpacked-orders prompt, and then checks the server's order records and the local order dao. The
 * order of steps matters. Submit only sends getUnPackOrderCount. createBatch can follow only after
 * the prompt's right button is pressed. In the cancelled cases it is never sent.
 */
package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.material.widget.PaperButton;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.dao.DaoManager;

import org.junit.Test;

/** Job 16: the waiting orders (offline data in ObjectBox) and making a batch of the chosen ones. */
public class CreateBatchTest extends PickingTestCase {

    /**
     * Finds the first shown text containing the id, climbs to its list row and clicks that row's
     * checkbox, failing with the id if no row shows it. Matching is by substring. idle and layOut
     * then let the click run and re-measure the page, so the next lookup sees current rows.
     */
    static void check(View page, String orderId) {
        View id = viewWithText(page, orderId);
        assertNotNull("no row " + orderId, id);
        rowOf(id).findViewById(R.id.fwp_checkbox).performClick();
        idle();
        layOut(page);
    }

    @Test
    public void theChosenWaitingOrderBecomesABatch() {
        View page = openWaitingPage();
        check(page, "90000201");
        assertEquals("提交（1）", String.valueOf(((PaperButton) page.findViewById(R.id.btnSubmit)).getText()));

        click(page, R.id.btnSubmit);
        // Submitting first asks for the store's unpacked order count, and the prompt shown next
        // depends on that reply.
        awaitCalls("ProduceManagerService-getUnPackOrderCount", 1);
        // orders of the store wait to be packed: the picker goes on to the batch
        assertTrue(viewWithText(dialogView(), "未打包") != null);
        click(dialogView(), R.id.btn_right);
        // awaitCalls returns createBatch's reply code, so 0000 here means the batch was made.
        assertEquals("0000", awaitCalls("BatchDubbo-createBatch", 1));

        // The server wrote a batch code onto the chosen order, and the local dao must hold the
        // same code, so the reply was also stored offline.
        String batchCode = order(90000201L).getString("batchCode");
        assertNotNull(batchCode);
        assertEquals(10, order(90000201L).getIntValue("pickStatus"));
        assertEquals(batchCode, DaoManager.getOrderDao().getOrderById(90000201L).getBatchCode());
        // The unchosen order keeps pickStatus 9, while the chosen one moved to 10.
        assertEquals(9, order(90000202L).getIntValue("pickStatus"));
    }

    @Test
    public void anOrderTheCustomerCancelledStopsTheBatch() {
        View page = openWaitingPage();
        check(page, "90000203");
        click(page, R.id.btnSubmit);
        awaitCalls("ProduceManagerService-getUnPackOrderCount", 1);
        click(dialogView(), R.id.btn_right);
        // Past the prompt, a dialog naming the cancelled order appears instead, and no createBatch
        // call is made.
        assertNotNull(viewWithText(dialogView(), "90000203"));
        assertEquals(0, calls("BatchDubbo-createBatch"));
        assertEquals(9, order(90000203L).getIntValue("pickStatus"));
    }

    @Test
    public void theStopPromptKeepsTheOrdersApart() {
        // the customer cancelled 90000203 (blockCode 1) and 90000201 is intercepted (blockCode 101)
        order(90000201L).put("blockCode", 101);
        View page = openWaitingPage();
        check(page, "90000201");
        check(page, "90000203");
        click(page, R.id.btnSubmit);
        awaitCalls("ProduceManagerService-getUnPackOrderCount", 1);
        click(dialogView(), R.id.btn_right);
        // Both stopped orders share one dialog text on separate lines: 90000203 ends with a comma
        // and 90000201 with a full stop.
        assertNotNull(viewWithText(dialogView(), "90000203,\n90000201."));
    }
}
