/*
 * Drives the community group packing screens: the box list in CommunityGroupPackAct and the
 * packing of orders into one box in CommunityGroupPackDetailAct. Adding a box opens a sheet where
 * both the box code and the box type must be valid before ProduceManagerService-addBoxInfo is
 * called. Order numbers are then scanned, each one checked and expanded into wares, and the box is
 * uploaded. Most steps assert the code that awaitCalls returns for the service it waited on. The
 * sealing tests rely on box X0000000102 existing and being unsealed; one test first adds a ware so
 * the seal can succeed.
 */
package com.priberix.wms.picker.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.packbox.CommunityGroupPackAct;
import com.priberix.wms.picker.packbox.CommunityGroupPackDetailAct;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Jobs 26 and 27: community group orders are packed into boxes, boxes sealed and labelled. */
public class CommunityGroupPackTest extends PackingTestCase {

    /** Opens a new box in the detail screen's sheet: its code typed, the first box type chosen. */
    private static void newBox(View sheet, String boxCode) {
        // The box code goes into the et_input of the sheet's own scanInput row, not into the
        // screen's scan field.
        type(sheet.findViewById(R.id.scanInput), R.id.et_input, boxCode);
        click(sheet, R.id.boxTypeBtn);
        View types = dialogView();
        // Clicks the first radio_btn found, which is the first box type; without a choice,
        // confirming leads to the box-type toast checked in the test.
        types.findViewById(R.id.radio_btn).performClick();
        click(types, R.id.confirm_button);
        click(sheet, R.id.confirmBtn);
        // Waiting for addBoxInfo ensures the box exists before any order is scanned into it.
        awaitCalls("ProduceManagerService-addBoxInfo", 1);
    }

    @Test
    public void ordersOfAGroupBatchArePackedIntoANewBox() {
        logIn();
        ActivityController<CommunityGroupPackAct> controller = communityPacking();
        // The first box list load must finish before add is clicked.
        awaitCalls("ProduceManagerService-getPackBoxListByStoreId", 1);
        click(controller.get(), R.id.btn_add);
        CommunityGroupPackDetailAct detail = started(controller.get(), CommunityGroupPackDetailAct.class);
        // the sheet's checks (strings the code names by number)
        View sheet = dialogView();
        click(sheet, R.id.confirmBtn);
        assertEquals("请扫描或输入箱码", lastToast());
        // X12 is too short to pass the box code format check that X0000000103 later passes.
        type(sheet.findViewById(R.id.scanInput), R.id.et_input, "X12");
        click(sheet, R.id.confirmBtn);
        assertEquals("箱码格式不正确，应为X加10位数字", lastToast());
        type(sheet.findViewById(R.id.scanInput), R.id.et_input, "X0000000103");
        click(sheet, R.id.boxTypeBtn);
        click(dialogView(), R.id.confirm_button); // nothing chosen
        click(sheet, R.id.confirmBtn);
        assertEquals("请选择箱型", lastToast());
        newBox(sheet, "X0000000103");
        assertEquals("X0000000103", textOf(detail.getWindow().getDecorView(), R.id.tv_pack_box_name));
        scanInput(detail, "90001005");
        scanInput(detail, "90001006");
        // Two scanned orders must lead to two item fetches.
        assertEquals("0000", awaitCalls("PickOrderDubbo-getPickOrderItemByOrderId", 2));
        ExpandableListView wares = detail.findViewById(R.id.expand_list);
        itemWithText(wares, "西红柿 500g");
        itemWithText(wares, "大米 5kg");

        click(detail, R.id.btn_submit_pack);
        assertEquals("0000", awaitCalls("ProduceManagerService-uploadBoxWares", 1));
        assertTrue(detail.isFinishing());
        JSONObject box = row("packBoxes", "boxCode", "X0000000103");
        assertEquals("GB-2001-A", box.getString("groupBatchNum"));
        assertEquals("阳光小区团", box.getString("groupName"));
        // The box records the group batch and group name, both order ids in scan order, and three
        // ware rows across the two orders.
        assertEquals("[90001005,90001006]", box.getJSONArray("orderIds").toJSONString());
        assertEquals(3, box.getJSONArray("wareList").size());

        // back on the box list, which reloads
        controller.pause().resume();
        // The pause and resume cause the second box list load, after which the new box is listed.
        awaitCalls("ProduceManagerService-getPackBoxListByStoreId", 2);
        itemWithText(controller.get().findViewById(R.id.expand_list), "X0000000103");
    }

    @Test
    public void anOrderAlreadyInABoxIsRefused() {
        logIn();
        CommunityGroupPackDetailAct detail = open(CommunityGroupPackDetailAct.class);
        newBox(dialogView(), "X0000000103");
        scanInput(detail, "90001007");
        // scanOrderValidate answers 0003 for an order already in a box, so its items are never
        // fetched.
        assertEquals("0003", awaitCalls("ProduceManagerService-scanOrderValidate", 1));
        assertEquals(0, calls("PickOrderDubbo-getPickOrderItemByOrderId"));
        assertEquals("订单90001007已装入箱X0000000101", lastToast());
    }

    @Test
    public void aBoxIsLabelledAndSealed() throws Exception {
        logIn();
        // another phone packed order 90001005 into box X0000000102
        JSONObject box = row("packBoxes", "boxCode", "X0000000102");
        // Giving X0000000102 a ware for order 90001005 with pickNum 2 makes it non-empty, so it
        // can be sealed, and its label lists that order and a count of 2.
        box.getJSONArray("wareList").add(JSONObject.parseObject("{\"id\":1006,\"wareId\":1006,\"boxId\":2,"
                + "\"orderId\":90001005,\"wareName\":\"西红柿 500g\",\"pickNum\":2,\"shipmentType\":1}"));
        CommunityGroupPackAct packing = communityPacking().get();
        ExpandableListView boxes = packing.findViewById(R.id.expand_list);

        click(itemWithText(boxes, "X0000000102"), R.id.btn_print);
        // Waits for the first print and returns the label text checked below.
        String label = awaitPrint(1);
        assertTrue(label, label.contains("箱码：X0000000102") && label.contains("订单：90001005") && label.contains("商品件数：2"));

        click(itemWithText(boxes, "X0000000102"), R.id.tv_pack_status);
        click(dialogView(), R.id.btn_right);
        assertEquals("0000", awaitCalls("ProduceManagerService-boxPack", 1));
        // A sealed box has boxStatus 2 on the server; the unsealed value is 1, as the empty-box
        // test shows.
        assertEquals(2, box.getIntValue("boxStatus"));
        assertEquals("已完成", textOf(itemWithText(boxes, "X0000000102"), R.id.tv_pack_status));
    }

    @Test
    public void anEmptyBoxIsNotSealed() {
        logIn();
        CommunityGroupPackAct packing = open(CommunityGroupPackAct.class);
        ExpandableListView boxes = packing.findViewById(R.id.expand_list);
        click(itemWithText(boxes, "X0000000102"), R.id.tv_pack_status);
        click(dialogView(), R.id.btn_right);
        // Without that added ware X0000000102 is empty, so boxPack answers 0003, a dialog shows
        // the refusal and boxStatus stays 1.
        assertEquals("0003", awaitCalls("ProduceManagerService-boxPack", 1));
        assertTrue(holdsText(dialogView(), "空箱不能封箱：X0000000102"));
        assertEquals(1, row("packBoxes", "boxCode", "X0000000102").getIntValue("boxStatus"));
    }
}
