package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.changeware.globalselect.GlobalSelectScanChangeWareActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.orderconfirm.globalselect.GlobalSelectScanOrderWareDetailActivity;

import org.junit.Test;

/**
 * Job 20: substituting a ware: on the global select line a changed ware count is sent.
 */
public class SubstituteWareTest extends PickingTestCase {

    @Test
    public void aGlobalSelectChangeIsSent() {
        JSONObject picking = order(90000202L);
        picking.put("pickStatus", 11);
        picking.put("batchCode", "20019001");
        picking.put("batchStatus", 11);
        logIn();
        open(MainActivity.class, new Intent());
        runUntil(() -> DaoManager.getOrderDao().getOrderById(90000202L) != null);
        GlobalSelectScanOrderWareDetailActivity detail = open(GlobalSelectScanOrderWareDetailActivity.class, new Intent()
                .putExtra("ORDER_ALL_INFO_BEAN", DaoManager.getOrderDao().getOrderById(90000202L)).putExtra("PRODUCTION_TYPE", 21));
        View list = detail.getWindow().getDecorView();
        layOut(list);
        click(rowOf(viewWithText(list, "洗衣液")), R.id.tv_action);
        GlobalSelectScanChangeWareActivity change = started(detail, GlobalSelectScanChangeWareActivity.class);
        pass(1000);
        scan("6901234500066");
        click(change.getWindow().getDecorView(), R.id.bt_finish_picker);
        pass(1000);
        assertTrue(change.isFinishing());
        click(list, R.id.orderbtn_picked);
        assertNotNull(viewWithText(dialogView(), "确定修改订单吗"));
        assertEquals("确定", textOf(dialogView(), R.id.btn_right));
        click(dialogView(), R.id.btn_right);
        assertEquals("0000", awaitCalls("ModifyOrderDubbo-modifyOrder", 1));
        JSONObject sent = order(90000202L);
        assertEquals(13, sent.getIntValue("pickStatus"));
        JSONObject soap = sent.getJSONArray("wares").getJSONObject(0);
        assertEquals(1, soap.getIntValue("pickedNum"));
        assertEquals("6901234500066", soap.getJSONArray("pickedCodes").getString(0));
    }
}
