/*
 * Tests uploading the wares put into boxes while picking, from the first menu item of the
 * community packing screen. pickIntoBox writes a box, its batch, the picked order and one ware to
 * local storage through the box helpers, so the screen opens with one upload waiting. One test
 * expects the upload to succeed and the local batch to be cleared. The other expects code 5023,
 * then a follow-up call that moves the order to the common packing, and the batch cleared as well.
 */
package com.priberix.wms.picker.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.packbox.CommunityGroupPackAct;
import com.priberix.wms.picker.packbox.OrderPackBox;
import com.priberix.wms.picker.packbox.PackBoxDBHelperKt;
import com.priberix.wms.picker.packbox.PackBoxOrder;
import com.priberix.wms.picker.packbox.PackBoxWare;

import org.junit.Test;

import java.util.Collections;

/**
 * Job 26, the boxes filled while picking: their wares are uploaded from the community packing's
 * menu; a box sealed meanwhile on the server (5023) sends its orders to the common packing.
 */
public class PackBoxUploadTest extends PackingTestCase {

    /** Stores what the picking screen records when order 90001006 of batch PB1005 goes into a box. */
    private static void pickIntoBox(long boxId, String boxCode) {
        OrderPackBox box = new OrderPackBox();
        box.setId(boxId);
        box.setBoxCode(boxCode);
        // The box is saved together with its batch code, which is what findBatchesByBatchCodes
        // later looks up.
        PackBoxDBHelperKt.saveBoxAndBatch(box, "PB1005");
        PackBoxOrder order = new PackBoxOrder();
        order.setOrderId(90001006L);
        order.setPickerId(10001L);
        order.setPickStatus(13);
        order.setBatchCode("PB1005");
        PackBoxDBHelperKt.updatePackBoxOrders(Collections.singletonList(order));
        PackBoxWare ware = new PackBoxWare();
        ware.setBoxId(boxId);
        ware.setWareId(1008L);
        ware.setOrderId(90001006L);
        ware.setWareName("大米 5kg");
        // A single ware picked once, tied to the box by boxId and to the order and batch by their
        // ids.
        ware.setPickNum(1);
        ware.setPickBatchCode("PB1005");
        ware.setShipmentType(1);
        PackBoxDBHelperKt.saveBoxWare(ware);
    }

    @Test
    public void waresPickedIntoABoxAreUploaded() {
        logIn();
        pickIntoBox(2, "X0000000102");
        CommunityGroupPackAct packing = open(CommunityGroupPackAct.class);
        View menu = packing.findViewById(R.id.right_men1);
        // The menu text counts the waiting uploads, and the one box written by pickIntoBox gives
        // 1.
        assertEquals("上传(1)", ((android.widget.TextView) menu).getText().toString());
        click(packing, R.id.right_men1);
        assertEquals("0000", awaitCalls("ProduceManagerService-uploadBoxWares", 1));
        // After the upload the menu hides; by then the server's box row lists the order, and no
        // local batch PB1005 remains.
        runUntil(() -> menu.getVisibility() != View.VISIBLE);
        assertEquals("[90001006]", row("packBoxes", "boxCode", "X0000000102").getJSONArray("orderIds").toJSONString());
        assertTrue(PackBoxDBHelperKt.findBatchesByBatchCodes("PB1005").isEmpty());
    }

    @Test
    public void aBoxSealedMeanwhileSendsItsOrdersToTheCommonPacking() {
        logIn();
        // With this box code, the upload is answered 5023, as the test expects.
        pickIntoBox(1, "X0000000101");
        CommunityGroupPackAct packing = open(CommunityGroupPackAct.class);
        click(packing, R.id.right_men1);
        assertEquals("5023", awaitCalls("ProduceManagerService-uploadBoxWares", 1));
        assertEquals("0000", awaitCalls("ProduceManagerService-downgradingPackCommonBatch", 1));
        assertEquals(1, row("pickedOrders", "orderId", 90001006L).getIntValue("downgraded"));
        // The local batch is removed only after the downgrade reply is handled, so it is polled
        // rather than checked at once.
        runUntil(() -> PackBoxDBHelperKt.findBatchesByBatchCodes("PB1005").isEmpty());
        assertTrue(PackBoxDBHelperKt.findBatchesByBatchCodes("PB1005").isEmpty());
    }
}
