/*
 * Tests the picked page of the main screen's picking tab. It covers the page's counts, ticking and
 * batch printing of picked orders, printing by the F2 key, the time filter popup, printing a typed
 * order number, and retrying the upload of an order finished offline. Most tests reach the page
 * through openPickedPage, which also keeps the main activity in a field for the key test. Results
 * are checked in three places: the page's texts, the server's recorded calls and rows, and the
 * jobs the printer received.
 */
package com.priberix.wms.picker.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.fragment.HavePickFragment;
import com.priberix.wms.picker.fragment.PickTaskFragment;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.task.TaskHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Job 22: the picked history with its statistics and time filter, printing, and the upload retry. */
public class HavePickTest extends PackingTestCase {

    /**
     * Set by openPickedPage; theF2KeyPrintsTheSelection sends its key event to this activity.
     */
    private MainActivity main;

    /** Logs in and shows the picked page of the picking tab, as the user does. */
    private View openPickedPage() {
        logIn();
        main = open(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.rb_wait_pick);
        PickTaskFragment tab = fragment(main, PickTaskFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(2);
        awaitCalls("DeviceService-queryDefaultDevice", 1);
        return fragment(main, HavePickFragment.class).getView();
    }

    @Test
    public void pickedOrdersShowWithTheirStatisticsAndTheSelectionPrints() throws Exception {
        View page = openPickedPage();
        awaitCalls("TaskStatisticsDubbo-getCompleteStatistics", 1);
        // The statistics reply is handled asynchronously, so the count text is polled before the
        // counts are asserted.
        runUntil(() -> "已拣订单：6".equals(textOf(page, R.id.hp_order_count)));
        assertEquals("已拣订单：6", textOf(page, R.id.hp_order_count));
        assertEquals("已拣SKU：8", textOf(page, R.id.hp_sku_count));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Order numbers show grouped in fours, so lookups use the spaced form.
        itemWithText(list, "9000 1001");
        itemWithText(list, "9000 1007");
        assertEquals("当前打印机：PRN-2001-01", textOf(page, R.id.tv_have_pick_printer_value));
        // the two ordinary orders not printed yet are selected; 90001001 is unticked
        assertEquals("批量打印（2）", textOf(page, R.id.bt_have_pick_print_btn));
        // Unticking one of the two selected orders drops the button count from 2 to 1, and
        // select-all must then read unticked.
        click(itemWithText(list, "9000 1001"), R.id.print_select_box);
        assertEquals("批量打印（1）", textOf(page, R.id.bt_have_pick_print_btn));
        assertFalse(((CheckBox) page.findViewById(R.id.print_choose_all)).isChecked());

        click(page, R.id.bt_have_pick_print_btn);
        String first = awaitPrint(1);
        // The clock is moved on 4000 ms here and again before the server's print mark and the
        // absence of 90001001 in any job are checked.
        pass(4000);
        assertTrue(first.contains("订单号：90001002") && first.contains("拣货单") && first.contains("拣货员：picker01"));
        assertEquals("0000", awaitCalls("PrintService-onOrderPrinted", 1));
        pass(4000);
        assertTrue(printer.texts().toString(), printer.texts().stream().noneMatch(t -> t.contains("90001001")));
        // On the server, the unticked order keeps printStatus 0, while the printed order reads 2.
        assertEquals(0, row("pickedOrders", "orderId", 90001001L).getIntValue("printStatus"));
        assertEquals(2, row("pickedOrders", "orderId", 90001002L).getIntValue("printStatus"));
        // the refreshed page keeps 90001001 unticked
        assertEquals("批量打印（0）", textOf(page, R.id.bt_have_pick_print_btn));
    }

    @Test
    public void theF2KeyPrintsTheSelection() throws Exception {
        View page = openPickedPage();
        runUntil(() -> "批量打印（2）".equals(textOf(page, R.id.bt_have_pick_print_btn)));
        // The key goes to the activity, not to a view; with both orders still ticked, the first
        // printed job names 90001001.
        main.onKeyDown(KeyEvent.KEYCODE_F2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2));
        assertTrue(awaitPrint(1).contains("订单号：90001001"));
    }

    @Test
    public void timeFilterShowsTodaysCounts() {
        View page = openPickedPage();
        page.findViewById(R.id.pop_arrow).performClick();
        idle();
        // The time options open in a popup window, fetched from Robolectric's shadow of the
        // application rather than from the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View today = itemWithText((RecyclerView) popup.getContentView().findViewById(R.id.recycler_view), "今日");
        today.findViewById(R.id.tv_title).performClick();
        // Waits for the second task-list call of the test, the one made after choosing today.
        awaitCalls("AllotTaskDubbo-getTaskList", 2);
        runUntil(() -> "已拣订单：5".equals(textOf(page, R.id.hp_order_count)));
        assertEquals("今日", textOf(page, R.id.pick_daytime_txt));
        assertEquals("已拣订单：5", textOf(page, R.id.hp_order_count));
        // Choosing today leaves the option value "0" in the user session.
        assertEquals("0", com.priberix.wms.picker.base.UserSession.getPickedTimeOption());
    }

    @Test
    public void scanPrintOfAnOrderNotPickedShowsTheServersMessage() {
        View page = openPickedPage();
        click(page, R.id.scanPrintButton);
        View dialog = dialogView();
        type(dialog, R.id.et_input, "12345678");
        click(dialog, R.id.tv_confirm);
        // The server answers "0001", so the dialog shows its message and no job reaches the
        // printer.
        assertEquals("0001", awaitCalls("PrintService-printOrders", 1));
        assertTrue(holdsText(dialogView(), "订单12345678不存在或未拣货完成"));
        assertEquals(0, printer.jobs().size());
    }

    @Test
    public void retryUploadsTheOrderPickedOffline() {
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.rb_wait_pick);
        // meanwhile the phone finished order 90000201 (being picked on the server) offline: it is
        // stored and its upload waits
        JSONObject picked = row("orders", "orderId", 90000201L);
        // The server row is marked as being picked (11) in batch PB0201, and a copy of it parsed
        // into an Order becomes the local order.
        picked.put("pickStatus", 11);
        picked.put("batchCode", "PB0201");
        Order order = JSON.parseObject(picked.toJSONString(), Order.class);
        // Locally the order is finished (13) and flagged for sync, which makes it count as waiting
        // for upload.
        order.setPickStatus(13);
        order.setSync(1);
        DaoManager.getOrderDao().saveAll(Collections.singletonList(order));
        // Each ware gets the order's id on its own row, so the wares can be saved apart from the
        // order.
        for (Ware ware : order.getWares()) {
            ware.setOrderId(order.getOrderId());
        }
        DaoManager.getWareDao().saveAll(order.getWares());
        // Queues the upload task without starting it, which leaves one pending order for the page
        // to show.
        TaskHelper.addPickingTaskOptionalStart(order, false);

        PickTaskFragment tab = fragment(main, PickTaskFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        View page = fragment(main, HavePickFragment.class).getView();
        assertEquals("1个订单待上传", textOf(page, R.id.totalPickedTextView));
        // Tapping the pending count retries the upload: a toast, then the uploadTask call, after
        // which the server row reads 13 and the local pending count falls to 0.
        page.findViewById(R.id.totalPickedTextView).performClick();
        assertEquals("拣货数据上传中，请稍后", lastToast());
        assertEquals("0000", awaitCalls("AllotTaskDubbo-uploadTask", 1));
        assertEquals(13, row("orders", "orderId", 90000201L).getIntValue("pickStatus"));
        runUntil(() -> DaoManager.getPickerDao().countPending() == 0);
        assertEquals("0个订单待上传", textOf(page, R.id.totalPickedTextView));
    }
}

