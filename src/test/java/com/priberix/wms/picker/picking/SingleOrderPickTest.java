package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.activity.ZBarScanActivity;
import com.priberix.wms.picker.batchscandetail.globalselect.GlobalSelectBatchScanDetailActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.fragment.PickTaskFragment;
import com.priberix.wms.picker.fragment.PickingTaskFragment;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.orderconfirm.globalselect.GlobalSelectScanOrderWareDetailActivity;
import com.priberix.wms.picker.orderconfirm.o2omarket.ScanOrderWareDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zbar.commcon.scan.zbar.ZBarScannerView;

/**
 * Job 19: once an order of a started batch has ended, the batch's other orders are picked one by
 * one: from 拣货中, on the single-order screen, and finished there (修改订单, 结束拣货).
 */
public class SingleOrderPickTest extends PickingTestCase {

    /** The orders stand in batch 20019001, started (job 17). */
    static void inStartedBatch(long... orderIds) {
        for (long orderId : orderIds) {
            JSONObject order = order(orderId);
            order.put("pickStatus", 11);
            order.put("batchCode", "20019001");
            order.put("batchStatus", 11);
        }
    }

    /** The 拣货中 page, with the orders the server gives. */
    static View pickingPage(MainActivity main) {
        PickTaskFragment tab = fragment(main, PickTaskFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        View page = fragment(main, PickingTaskFragment.class).getView();
        layOut(page);
        return page;
    }

    /** The picker opens the order's single-order button on 拣货中; the screen it opens. */
    static <T extends Activity> T pickOnItsOwn(long orderId, Class<T> screen) {
        MainActivity main = open(MainActivity.class, new Intent());
        runUntil(() -> DaoManager.getOrderDao().getOrderById(orderId) != null);
        View page = pickingPage(main);
        // the picker pulls the page down: the orders come again with their batch's status
        fragment(main, PickingTaskFragment.class).onRefresh();
        idle();
        layOut(page);
        click(rowOf(viewWithText(page, String.valueOf(orderId))), R.id.m_DetailsView);
        return started(main, screen);
    }

    /** The camera reads the code: its icon on the screen opens the scanner on top, which stays open. */
    static void cameraScan(Activity screen, String code) {
        click(screen.getWindow().getDecorView(), R.id.scan_icon);
        started(screen, ZBarScanActivity.class);
        assertTrue(ZBarScannerView.deliver(code));
        idle();
    }

    @Test
    public void theOtherOrdersOfABatchArePickedOneByOne() {
        inStartedBatch(90000201L, 90000203L);
        logIn();
        MainActivity main = open(MainActivity.class, new Intent());
        runUntil(() -> DaoManager.getOrderDao().getOrderById(90000203L) != null);
        View page = pickingPage(main);
        assertFalse(rowOf(viewWithText(page, "90000201")).findViewById(R.id.m_DetailsView).isShown());
        // the customer cancelled 90000203 meanwhile: starting the batch stops it instead
        click(rowOf(viewWithText(page, "20019001")), R.id.tv_action_text);
        click(dialogView(), R.id.btn_right);
        assertEquals("0000", awaitCalls("OrderCancelDubbo-cancelOrder", 1));
        assertEquals(12, order(90000201L).getIntValue("batchStatus"));

        ScanOrderWareDetailActivity screen = pickOnItsOwn(90000201L, ScanOrderWareDetailActivity.class);
        cameraScan(screen, "6901234500042");
        scan("6901234500059");
        scan("6901234500059");
        pass(1100);
        for (Ware ware : DaoManager.getWareDao().queryWaresByOrderId(90000201L)) {
            assertEquals(ware.getPickNum(), ware.getPickWareCount());
        }
        // the codes are saved: the order is finished through 修改订单
        View bottom = screen.getWindow().getDecorView();
        assertFalse(bottom.findViewById(R.id.tv_picking_complete).isShown());
        click(bottom, R.id.tv_modify_order);
        click(dialogView(), R.id.btn_right);
        assertNotNull(viewWithText(dialogView(), "确定结束拣货吗"));
        click(dialogView(), R.id.btn_right);
        assertEquals("0000", awaitCalls("ModifyOrderDubbo-modifyOrder", 1));
        assertTrue(ShadowToast.showedToast("订单修改成功"));
        assertEquals(13, order(90000201L).getIntValue("pickStatus"));
        assertEquals(13, order(90000201L).getIntValue("batchStatus"));
    }

    /**
     * Global select line, as from the start: in the batch the picker cancels 90000202 (the group's
     * 取消订单, shown once an order of the group has codes and a ware the server marked); then
     * picks 90000102 on its own by camera and cancels it, giving a reason.
     */
    @Test
    public void aGlobalSelectOrderIsCancelledWithAReason() {
        // the picker has grabbed 90000102 (job 14) and makes a batch of it and 90000202 (job 16)
        JSONObject grabbed = order(90000102L);
        grabbed.put("pickerId", 10001);
        grabbed.put("pickStatus", 9);
        View waiting = openWaitingPage();
        CreateBatchTest.check(waiting, "90000102");
        CreateBatchTest.check(waiting, "90000202");
        click(waiting, R.id.btnSubmit);
        awaitCalls("ProduceManagerService-getUnPackOrderCount", 1);
        click(dialogView(), R.id.btn_right);
        assertEquals("0000", awaitCalls("BatchDubbo-createBatch", 1));
        MainActivity main = (MainActivity) waiting.getContext();
        click(rowOf(viewWithText(pickingPage(main), order(90000202L).getString("batchCode"))), R.id.tv_action_text);
        GlobalSelectBatchScanDetailActivity batch = started(main, GlobalSelectBatchScanDetailActivity.class);
        cameraScan(batch, "6901234500066");
        View list = batch.getWindow().getDecorView();
        layOut(list);
        click(list, R.id.group_action);
        click(dialogView(), R.id.btn_right);
        assertEquals("0000", awaitCalls("OrderCancelDubbo-cancelOrder", 1));
        assertEquals(14, order(90000202L).getIntValue("pickStatus"));
        assertEquals(12, order(90000102L).getIntValue("batchStatus"));

        GlobalSelectScanOrderWareDetailActivity screen = pickOnItsOwn(90000102L, GlobalSelectScanOrderWareDetailActivity.class);
        cameraScan(screen, "6901234500028");
        scan("6901234500028");
        scan("6901234500028");
        assertEquals(3, DaoManager.getWareDao().queryWaresByOrderId(90000102L).get(0).getPickWareCount());
        click(screen.getWindow().getDecorView(), R.id.cancelbutton);
        click(dialogView(), R.id.btn_right);
        awaitCalls("OrderCancelDubbo-cancelReason", 1);
        View reasons = dialogView();
        layOut(reasons);
        rowOf(viewWithText(reasons, "顾客要求取消")).performClick();
        click(reasons, R.id.btn_right);
        assertEquals("0000", awaitCalls("OrderCancelDubbo-cancelOrder", 2));
        assertEquals(14, order(90000102L).getIntValue("pickStatus"));
        assertEquals("顾客要求取消", order(90000102L).getJSONObject("cancel").getString("causeContent"));
    }
}
