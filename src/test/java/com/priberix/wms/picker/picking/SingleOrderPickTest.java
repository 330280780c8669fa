package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.orderconfirm.o2omarket.ScanOrderWareDetailActivity;

import org.junit.Test;

/** Job 19: picking one order of a started batch on its own screen and finishing it (queued upload). */
public class SingleOrderPickTest extends PickingTestCase {

    private ScanOrderWareDetailActivity openOrder() {
        JSONObject picking = order(90000201L);
        picking.put("pickStatus", 11);
        picking.put("batchCode", "20019001");
        picking.put("batchStatus", 11);
        logIn();
        open(MainActivity.class, new Intent());
        runUntil(() -> DaoManager.getOrderDao().getOrderById(90000201L) != null);
        Order order = DaoManager.getOrderDao().getOrderById(90000201L);
        order.setWares(DaoManager.getWareDao().queryWaresByOrderId(90000201L));
        return open(ScanOrderWareDetailActivity.class, new Intent().putExtra("ORDER_ALL_INFO_BEAN", order));
    }

    @Test
    public void theScannedOrderIsFinishedAndUploaded() {
        ScanOrderWareDetailActivity screen = openOrder();
        scan("6901234500042");
        scan("6901234500059");
        scan("6901234500059");
        pass(1100);
        try { java.lang.reflect.Field f = ScanOrderWareDetailActivity.class.getDeclaredField("wareList"); f.setAccessible(true);
            for (Object o : (java.util.List<?>) f.get(screen)) { com.priberix.wms.picker.model.Ware w = (com.priberix.wms.picker.model.Ware) o;
                System.out.println("DBG ware " + w.getId() + " sku=" + w.getSkuType() + " cnt=" + w.getPickWareCount() + " num=" + w.getPickNum() + " end=" + w.getPickEndTime() + " st=" + w.getWareStatus() + " db=" + w.dbId + " mod=" + w.getModifiedWareCount()); }
            for (com.priberix.wms.picker.model.Ware w : DaoManager.getWareDao().queryWaresByOrderId(90000201L))
                System.out.println("DBG db " + w.dbId + " " + w.getId() + " cnt=" + w.getPickWareCount() + " end=" + w.getPickEndTime() + " st=" + w.getWareStatus());
        } catch (Exception e) { throw new RuntimeException(e); }
        System.out.println("DBG screen " + viewWithText(screen.getWindow().getDecorView(), "未完成"));
        click(screen.getWindow().getDecorView(), R.id.tv_picking_complete);
        // the screen asks before submitting; the picker confirms
        assertTrue(viewWithText(dialogView(), "确定提交吗") != null);
        click(dialogView(), R.id.btn_right);
        pass(3000);
        assertEquals("0000", awaitCalls("AllotTaskDubbo-uploadTask", 1));
        assertEquals(13, order(90000201L).getIntValue("pickStatus"));
        assertTrue(screen.isFinishing());
    }
}
