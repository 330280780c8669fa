package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.changeware.globalselect.GlobalSelectScanChangeWareActivity;
import com.priberix.wms.picker.changeware.o2omarket.ScanChangeOrderWareActivity;
import com.priberix.wms.picker.orderconfirm.globalselect.GlobalSelectScanOrderWareDetailActivity;
import com.priberix.wms.picker.orderconfirm.o2omarket.ScanOrderWareDetailActivity;

import org.junit.Test;

/**
 * Job 20: substituting a ware (o2o market line): the scanned substitute is looked up and added with its
 * promotion, the short ware gets its lack reason, and the changed order is sent; on the global select
 * line a changed ware count is sent.
 */
public class SubstituteWareTest extends PickingTestCase {

    /** The order stands in batch 20019001, started, of which another order has ended (12). */
    static void partlyPicked(long orderId) {
        SingleOrderPickTest.inStartedBatch(orderId);
        order(orderId).put("batchStatus", 12);
    }

    @Test
    public void theOrderWithASubstituteIsSent() {
        partlyPicked(90000201L);
        logIn();
        ScanOrderWareDetailActivity detail = SingleOrderPickTest.pickOnItsOwn(90000201L, ScanOrderWareDetailActivity.class);
        View list = detail.getWindow().getDecorView();
        // the bread is picked first: 修改订单 stays disabled while a ware is unpicked
        scan("6901234500042");
        pass(1000);
        layOut(list);
        click(rowOf(viewWithText(list, "鲜鸡蛋")), R.id.btn_action);
        ScanChangeOrderWareActivity screen = started(detail, ScanChangeOrderWareActivity.class);
        scan("6901234500110");
        pass(1000);
        // not the ware being replaced: the picker goes on to the substitute page and scans it there
        assertNotNull(viewWithText(dialogView(), "是否切换到替换商品页"));
        click(dialogView(), R.id.btn_right);
        pass(1000);
        scan("6901234500110");
        pass(1000);
        assertEquals("0000", awaitCalls("ModifyOrderDubbo-wareDetail", 1));
        assertNotNull(viewWithText(dialogView(), "土鸡蛋 10 枚"));
        click(dialogView(), R.id.btn_right);
        pass(1000);
        assertEquals("0000", awaitCalls("ModifyOrderDubbo-wareWithPromotion", 1));
        View page = screen.getWindow().getDecorView();
        layOut(page);
        View substitute = viewWithText(page, "6901234500110");
        assertNotNull(substitute);
        assertEquals("应拣：1", textOf(rowOf(substitute), R.id.pick_num));
        // the eggs are short: the picker confirms the change, gives the lack reason and the storehouse
        click(page, R.id.right_men1);
        click(dialogView(), R.id.btn_right);
        viewWithText(dialogView(), "货架无货").performClick();
        pass(1000);
        click(dialogView(), R.id.confirm_button);
        pass(1000);
        assertTrue(screen.isFinishing());
        // back on the order, the picker ends picking and the changed order is sent
        click(list, R.id.tv_modify_order);
        assertNotNull(viewWithText(dialogView(), "去换货或结束拣货"));
        click(dialogView(), R.id.btn_right);
        assertNotNull(viewWithText(dialogView(), "确定结束拣货吗"));
        click(dialogView(), R.id.btn_right);
        assertEquals("0000", awaitCalls("ModifyOrderDubbo-modifyOrder", 1));
        JSONObject sent = order(90000201L);
        assertEquals(13, sent.getIntValue("pickStatus"));
        JSONArray lines = sent.getJSONObject("pickResult").getJSONArray("wares");
        assertEquals("L01", lines.getJSONObject(1).getString("lackReasonCode"));
        JSONObject added = lines.getJSONObject(2);
        assertEquals(500403L, added.getLongValue("skuId"));
        assertEquals(1, added.getIntValue("pickedNum"));
        assertEquals("6901234500110", added.getJSONArray("codes").getString(0));
    }

    /** Global select line: the picker changes a ware from the order screen, then sends the changed order. */
    @Test
    public void aGlobalSelectChangeIsSent() {
        partlyPicked(90000202L);
        logIn();
        GlobalSelectScanOrderWareDetailActivity detail = SingleOrderPickTest.pickOnItsOwn(90000202L,
                GlobalSelectScanOrderWareDetailActivity.class);
        View list = detail.getWindow().getDecorView();
        // the toothpaste is picked first: 修改订单 stays disabled while a ware is unpicked
        scan("6901234500073");
        scan("6901234500073");
        pass(1000);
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

    /** Global select line: a long press on the scanned ware's count in the panel opens the count editor. */
    @Test
    public void aGlobalSelectWareCountIsEditedFromThePanel() {
        partlyPicked(90000202L);
        logIn();
        GlobalSelectScanOrderWareDetailActivity detail = SingleOrderPickTest.pickOnItsOwn(90000202L,
                GlobalSelectScanOrderWareDetailActivity.class);
        scan("6901234500073");
        pass(1000);
        detail.findViewById(R.id.scan_container).findViewById(R.id.tv_overstore).performLongClick();
        idle();
        assertNotNull(dialogView().findViewById(R.id.count_select));
    }
}
