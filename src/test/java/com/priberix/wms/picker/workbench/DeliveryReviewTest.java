/*
 * Tests the 配送复核 screen. The first scanned order identifies a deliverer through a confirm dialog,
 * and his out-for-delivery orders are loaded. Later scans are matched against them, and submitting
 * sends the review. The main test checks the review rows stored for the matched and the unmatched
 * order, and that the deliverer field is cleared. The other tests check that the deliverer dialog
 * does not outlive a recreate, and that a cancelled order is kept as a row with a toast. Search is
 * held off for a second after each tap, so pass(1000) comes before a repeat search.
 */
package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.dmscheck.ChangeDmserDialog;
import com.priberix.wms.picker.dmscheck.DmscheckMainActivity;
import com.priberix.wms.picker.dmscheck.DmscheckOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 34: a deliverer's orders reviewed by scanning them, then submitted. */
public class DeliveryReviewTest extends WorkbenchTestCase {

    /**
     * Types the order number and taps the right-hand search button.
     */
    private static void search(DmscheckMainActivity activity, String orderId) {
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.input_name, orderId);
        click(screen, R.id.right);
    }

    private static ChangeDmserDialog personDialog(DmscheckMainActivity activity) {
        // The deliverer dialog is a fragment tagged with the activity's local class name.
        // findFragmentByTag gives null when no such fragment is added.
        return (ChangeDmserDialog) activity.getSupportFragmentManager().findFragmentByTag(activity.getLocalClassName());
    }

    @Test
    public void deliverersOrdersAreReviewed() throws Exception {
        logIn();
        DmscheckMainActivity activity = openTile("配送复核", DmscheckMainActivity.class);
        View screen = activity.getWindow().getDecorView();

        // the first scan finds the deliverer; confirming loads the orders out with him
        search(activity, "900000101");
        awaitCalls("DeliverReviewService-queryDeliveryInfo", 1);
        View dialog = personDialog(activity).getDialog().getWindow().getDecorView();
        assertEquals("李师傅", textOf(dialog, R.id.delivery_name));
        click(dialog, R.id.submit);
        awaitCalls("DeliverReviewService-queryDeliveringOrderList", 1);
        assertEquals("李师傅", textOf(screen, R.id.dmser_id));
        // Rows arrive after the call returns, so the test waits until all three of his orders are
        // listed.
        runUntil(() -> ((ListView) activity.findViewById(R.id.data_lsv)).getAdapter().getCount() == 3);
        assertEquals(3, ((ListView) activity.findViewById(R.id.data_lsv)).getAdapter().getCount());
        // the order opened shows its wares, each with its picture (the placeholder until it loads)
        DmscheckOrderDetailActivity detail = started(activity, DmscheckOrderDetailActivity.class);
        ListView wares = detail.findViewById(R.id.order_detail_listview);
        // The first ware row's image view must already hold a drawable.
        ImageView wareImage = wares.getChildAt(0).findViewById(R.id.dms_ware_img);
        assertNotNull("no ware image", wareImage);
        assertNotNull("no ware picture", wareImage.getDrawable());

        // an order of another deliverer is kept as an exception row
        search(activity, "900000104");
        awaitCalls("DeliverReviewService-queryReviewOrderDetail", 1);
        // The other deliverer's order is looked up by its detail call and added as a fourth row.
        runUntil(() -> ((ListView) activity.findViewById(R.id.data_lsv)).getAdapter().getCount() == 4);
        assertEquals(4, ((ListView) activity.findViewById(R.id.data_lsv)).getAdapter().getCount());

        // one of his orders is not scanned: submitting asks first, then drops it
        click(screen, R.id.begin_button);
        click(latestDialog().getWindow().getDecorView(), R.id.btn_right);
        // The confirmed submit makes two deliveryReview calls in total.
        awaitCalls("DeliverReviewService-deliveryReview", 2);

        JSONObject matched = row("deliveryReviews", "orderId", "900000101");
        assertEquals(1, matched.getIntValue("reviewStatus"));
        assertEquals(30001L, matched.getLongValue("deliveryId"));
        JSONObject wrong = row("deliveryReviews", "orderId", "900000104");
        assertEquals(0, wrong.getIntValue("reviewStatus"));
        assertEquals(2014, wrong.getIntValue("reviewCode"));
        // Only the two scanned orders are stored; the unscanned order dropped on confirm leaves no
        // row.
        assertEquals(2, rows("deliveryReviews").size());
        // A finished review clears the deliverer field.
        assertEquals("", textOf(screen, R.id.dmser_id));
    }

    @Test
    public void personDialogClosesWhenTheScreenIsTurned() throws Exception {
        logIn();
        ActivityController<DmscheckMainActivity> controller = Robolectric.buildActivity(DmscheckMainActivity.class).setup();
        idle();
        search(controller.get(), "900000101");
        awaitCalls("DeliverReviewService-queryDeliveryInfo", 1);
        assertNotNull(personDialog(controller.get()));

        // the turned screen made again no longer shows the dialog the old one waited on
        controller.recreate();
        idle();
        DmscheckMainActivity activity = controller.get();
        ChangeDmserDialog left = personDialog(activity);
        // Either no fragment is left under the tag, or the one left is no longer attached.
        assertTrue(left == null || !left.isAdded());

        // and it still finds the deliverer
        pass(1000);
        search(activity, "900000101");
        awaitCalls("DeliverReviewService-queryDeliveryInfo", 2);
        // The second lookup shows a fresh dialog on the recreated activity.
        assertEquals("李师傅", textOf(personDialog(activity).getDialog().getWindow().getDecorView(), R.id.delivery_name));
    }

    @Test
    public void cancelledOrderIsKeptAsExceptionRow() throws Exception {
        logIn();
        DmscheckMainActivity activity = open(DmscheckMainActivity.class);
        search(activity, "900000105");
        awaitCalls("DeliverReviewService-queryDeliveryInfo", 1);
        // The cancelled order raises a toast and is still listed as one row.
        assertEquals("订单900000105已取消", lastToast());
        assertEquals(1, ((ListView) activity.findViewById(R.id.data_lsv)).getAdapter().getCount());

        pass(1000); // 搜索 is disabled for a second after each click
        search(activity, "12345");
        // An unknown number may raise any toast other than the cancelled one.
        assertTrue(lastToast() != null && !lastToast().contains("已取消"));
    }
}
