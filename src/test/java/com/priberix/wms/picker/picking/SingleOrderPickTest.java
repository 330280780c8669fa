package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.orderconfirm.o2omarket.ScanOrderWareDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
        // every ware is counted in full and stamped done in the store
        for (Ware ware : DaoManager.getWareDao().queryWaresByOrderId(90000201L)) {
            assertEquals(ware.getPickNum(), ware.getPickWareCount());
            assertFalse(ware.getPickEndTime().isEmpty());
        }
        click(screen.getWindow().getDecorView(), R.id.tv_picking_complete);
        // all picked: it submits without asking
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(viewWithText(dialog.getWindow().getDecorView(), "确定提交吗"));
        }
        pass(3000);
        assertEquals("0000", awaitCalls("AllotTaskDubbo-uploadTask", 1));
        assertEquals(13, order(90000201L).getIntValue("pickStatus"));
        assertTrue(screen.isFinishing());
    }
}
