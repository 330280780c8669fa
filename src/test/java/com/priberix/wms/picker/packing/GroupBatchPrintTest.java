/*
 * Tests printing the totals of group batches from the batch tab of the community packing screen.
 * Each test goes through openBatches. It logs in and opens the packing screen, either through the
 * picked page, where the default printer is queried, or directly. It then switches the screen's
 * pager to the second page and waits for the one batch-info call before returning the batch list.
 * Results are judged by the print button's visibility, the server call's code, the printed text
 * and the last toast.
 */
package com.priberix.wms.picker.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.PieceCommunityTotalPrintDatail;
import com.priberix.wms.picker.packbox.CommunityGroupPackAct;

import org.junit.Test;

/** Job 28: the totals of the day's group batches are printed. */
public class GroupBatchPrintTest extends PackingTestCase {

    /** The batch tab of the community packing, opened from the picked page (the store's printer kept) or not. */
    private RecyclerView openBatches(boolean withPrinter) {
        logIn();
        // Opening the screen directly skips the picked page, so no default printer is queried; the
        // second test relies on this to get the missing-printer toast.
        CommunityGroupPackAct packing = withPrinter ? communityPacking().get() : open(CommunityGroupPackAct.class);
        ((ViewPager) packing.findViewById(R.id.view_pager)).setCurrentItem(1);
        awaitCalls("ProduceManagerService-getGroupBatchInfo", 1);
        return packing.findViewById(R.id.print_batch_recycler_view);
    }

    @Test
    public void totalsOfABatchAllInBoxesPrint() throws Exception {
        RecyclerView batches = openBatches(true);
        // batch A still has orders outside boxes: it cannot print
        assertEquals(View.INVISIBLE, itemWithText(batches, "李阿姨").findViewById(R.id.batch_info_print).getVisibility());
        click(itemWithText(batches, "张先生"), R.id.batch_info_print);
        // awaitCalls returns the code of the awaited reply, and "0000" is the success code used
        // throughout these tests.
        assertEquals("0000", awaitCalls("PrintService-printGroupBoxNew", 1));
        String sheet = awaitPrint(1);
        assertTrue(sheet, sheet.contains("团批次：GB-2001-B") && sheet.contains("订单 90001007  箱 X0000000101"));
        assertEquals("打印成功", lastToast());
    }

    @Test
    public void withoutAStorePrinterNothingPrints() {
        RecyclerView batches = openBatches(false);
        click(itemWithText(batches, "张先生"), R.id.batch_info_print);
        assertEquals("请先设置打印机", lastToast());
        // Zero print calls shows the missing printer is caught on the phone before any request is
        // sent.
        assertEquals(0, calls("PrintService-printGroupBoxNew"));
    }

    @Test
    public void aBatchsOrdersShowWithTheirBoxes() throws Exception {
        RecyclerView batches = openBatches(true);
        click(itemWithText(batches, "张先生"), R.id.batch_item_layout);
        // Clicking the row body, not its print button, starts the detail screen.
        PieceCommunityTotalPrintDatail detail = started((Activity) batches.getContext(), PieceCommunityTotalPrintDatail.class);
        awaitCalls("ProduceManagerService-getOrderInfoByGroupBatchNum", 1);
        // The list fills only after the reply is handled, so the test polls for items before
        // looking up the order's row.
        runUntil(() -> ((RecyclerView) detail.findViewById(R.id.list)).getAdapter().getItemCount() > 0);
        View order = itemWithText(detail.findViewById(R.id.list), "90001007");
        // The expected text keeps the leading space that the row shows before the box code.
        assertEquals(" X0000000101", textOf(order, R.id.bar_codes));
        assertEquals("已装箱", textOf(order, R.id.status));
        click(detail, R.id.print_btn);
        assertTrue(awaitPrint(1).contains("团批次：GB-2001-B"));
    }
}
