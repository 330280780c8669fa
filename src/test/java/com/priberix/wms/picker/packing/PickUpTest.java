/*
 * Tests packing picked orders by scanning their bag codes on the pick-up list screen. openPacking
 * logs in, opens the list and waits for the unpacked-orders call; scan types a code into the
 * screen's input and confirms it. One test packs three orders, each handled differently: packed
 * directly, put onto a shelf through a code dialog, or put into a box whose code arrives as a
 * scanner broadcast. The other tests check that malformed or unknown codes stop before any pack
 * call, and that a community order hands over to the community packing screen.
 */
package com.priberix.wms.picker.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.packbox.CommunityGroupPackAct;
import com.priberix.wms.picker.pickup.PickUpListAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 25: picked orders are packed by the codes of their bags. */
public class PickUpTest extends PackingTestCase {

    private PickUpListAct openPacking() {
        logIn();
        PickUpListAct packing = open(PickUpListAct.class);
        awaitCalls("ProduceManagerService-getUnPackOrders", 1);
        return packing;
    }

    private static void scan(PickUpListAct packing, String code) {
        View screen = packing.getWindow().getDecorView();
        type(screen, R.id.input_edit, code);
        click(screen, R.id.comfirm);
    }

    @Test
    public void ordersArePackedByTheirCodes() {
        PickUpListAct packing = openPacking();
        RecyclerView list = packing.findViewById(R.id.rv_list);
        itemWithText(list, "90001001");
        // the store's orders, whoever picked them; not those already in a community box
        itemWithText(list, "90002001");
        assertTrue(!holdsText(list, "90001007"));

        // A bag code is B followed by the order number; this one packs straight away, and the
        // server row then shows orderStatus 16.
        scan(packing, "B90001001");
        assertEquals("0000", awaitCalls("ProduceManagerService-pack", 1));
        assertEquals("打包成功，集单号：JT90001001", lastToast());
        assertEquals(16, row("pickedOrders", "orderId", 90001001L).getIntValue("orderStatus"));

        // this one goes onto a shelf
        scan(packing, "B90001002");
        View dialog = dialogView();
        type(dialog, R.id.et_code, "C0101");
        click(dialog, R.id.btn_ensure);
        // The pack call count is cumulative, so 2 means the shelf dialog's confirm made the second
        // call.
        assertEquals("0000", awaitCalls("ProduceManagerService-pack", 2));
        assertEquals("C0101", row("pickedOrders", "orderId", 90001002L).getString("shelfCode"));
        assertTrue(lastToast(), lastToast().contains("C0101"));

        // this one goes into a box: the PDA scans the box code into the box dialog
        scan(packing, "B90002001");
        assertTrue(holdsText(dialogView(), "该订单需要装箱，请扫描箱码"));
        // The box code arrives as a broadcast carrying the Scan_context extra, not through the
        // input field.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.scanservice.scancontext")
                .putExtra("Scan_context", "X0000000201"));
        // The box code is checked with getBoxType before the third pack call is made.
        assertEquals("0000", awaitCalls("ProduceManagerService-getBoxType", 1));
        assertEquals("0000", awaitCalls("ProduceManagerService-pack", 3));
        assertEquals("X0000000201", row("pickedOrders", "orderId", 90002001L).getString("boxCode"));
        assertEquals(16, row("pickedOrders", "orderId", 90002001L).getIntValue("orderStatus"));
    }

    @Test
    public void unknownAndMalformedCodesPackNothing() {
        PickUpListAct packing = openPacking();
        // A code that doesn't start with B is refused on the phone, so no lookup call is made.
        scan(packing, "X90001001");
        assertTrue(holdsText(dialogView(), "包裹码不正确，请扫描以B开头的包裹码"));
        assertEquals(0, calls("ProduceManagerService-getOrderInfoByPackCode"));
        scan(packing, "B99999999");
        // A well-formed but unknown code reaches the lookup, which answers 0001, and nothing is
        // packed.
        assertEquals("0001", awaitCalls("ProduceManagerService-getOrderInfoByPackCode", 1));
        assertTrue(holdsText(dialogView(), "未找到包裹码对应的订单：B99999999"));
        assertEquals(0, calls("ProduceManagerService-pack"));
    }

    @Test
    public void communityOrderLeadsToTheCommunityPacking() {
        PickUpListAct packing = openPacking();
        scan(packing, "B90001005");
        View dialog = dialogView();
        assertTrue(holdsText(dialog, "社区团购"));
        // The dialog's left button starts the community packing and finishes this screen without
        // any pack call.
        click(dialog, R.id.btn_left);
        assertEquals(CommunityGroupPackAct.class.getName(),
                shadowOf(packing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(packing.isFinishing());
        assertEquals(0, calls("ProduceManagerService-pack"));
    }
}
