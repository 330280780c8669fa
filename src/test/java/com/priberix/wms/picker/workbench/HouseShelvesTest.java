package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.houseshelves.ClearStoreHouseDialog;
import com.priberix.wms.picker.houseshelves.CodeInputDialog;
import com.priberix.wms.picker.houseshelves.WareHouseShelvesActivity;

import org.junit.Test;

/** Job 32: storehouses of the store, codes uploaded into one, confirm, release and delete. */
public class HouseShelvesTest extends WorkbenchTestCase {

    /**
     * Root view of the dialog's own window. Ids such as input_edit and comfirm are used on the
     * page below too, so lookups must start here to reach the dialog's fields. The dialog must
     * already exist, since DialogFragment.getDialog() gives null before it is created.
     */
    private static View dialogView(DialogFragment dialog) {
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Scans a storehouse code on the page, then each code into the dialog that opens. */
    private static CodeInputDialog scan(WareHouseShelvesActivity activity, String storehouse, String... codes) {
        // The storehouse code goes into the page's input_edit. Confirming it opens the
        // CodeInputDialog, which fragment() then looks up on the activity.
        View page = activity.getWindow().getDecorView();
        type(page, R.id.input_edit, storehouse);
        click(page, R.id.comfirm);
        CodeInputDialog dialog = fragment(activity, CodeInputDialog.class);
        // Each code is typed and confirmed on its own, in the given order. Sending them is left to
        // the caller's press of right_btn.
        for (String code : codes) {
            type(dialogView(dialog), R.id.input_edit, code);
            click(dialogView(dialog), R.id.comfirm);
        }
        return dialog;
    }

    private static JSONObject storehouse(String code) {
        return row("storehouses", "storeHouseId", code);
    }

    @Test
    public void codesAreUploadedIntoAStorehouse() throws Exception {
        logIn();
        WareHouseShelvesActivity activity = openTile("容器货架", WareHouseShelvesActivity.class);
        awaitCalls("WumartContainerDubbo-searchByPage", 1);
        assertEquals(3, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());

        // Two of the three codes are asserted as stored below; the third makes the upload report a
        // failed entry.
        CodeInputDialog dialog = scan(activity, "A-02", "100001", "RQ0000000001", "NOSUCHCODE");
        click(dialogView(dialog), R.id.right_btn);
        awaitCalls("WumartContainerDubbo-uploadCode", 1);

        // A single uploadCode call covers all three codes. The toast reports failed entries while
        // the good ones are still stored.
        assertEquals("存在上传失败的条目", lastToast());
        JSONObject storehouse = storehouse("A-02");
        assertEquals(2, storehouse.getJSONArray("wareList").size());
        assertTrue(storehouse.getJSONArray("containerIds").contains("RQ0000000001"));
        // The container is linked both ways: it is listed in the storehouse's containerIds and
        // carries the storehouse id in its own storeContainers row.
        assertEquals("A-02", row("storeContainers", "containerId", "RQ0000000001").getString("storeHouseId"));
        // The upload also leaves the storehouse locked to user 10001.
        assertEquals(10001L, storehouse.getLongValue("lockUserId"));
    }

    @Test
    public void codeOfBothKindsIsConfirmedAsContainer() throws Exception {
        logIn();
        WareHouseShelvesActivity activity = open(WareHouseShelvesActivity.class);
        // 880001 counts as both a ware and a container code. The first upload stops with the toast
        // asking to settle pending entries first, and the dialog stays open.
        CodeInputDialog dialog = scan(activity, "A-02", "880001");
        click(dialogView(dialog), R.id.right_btn);
        awaitCalls("WumartContainerDubbo-uploadCode", 1);
        assertEquals("请先处理待确认的条目", lastToast());

        // Ticking container_check decides the pending entry as a container. The next right_btn
        // then sends it by uploadConfirmedCode, not by uploadCode.
        click(dialogView(dialog), R.id.container_check);
        click(dialogView(dialog), R.id.right_btn);
        awaitCalls("WumartContainerDubbo-uploadConfirmedCode", 1);

        assertEquals("全部上传成功", lastToast());
        assertEquals("A-02", row("storeContainers", "containerId", "880001").getString("storeHouseId"));
    }

    @Test
    public void codeScannedBeforeTheConfirmationIsUploadedAfterIt() throws Exception {
        logIn();
        WareHouseShelvesActivity activity = open(WareHouseShelvesActivity.class);
        CodeInputDialog dialog = scan(activity, "A-02", "880001");
        click(dialogView(dialog), R.id.right_btn);
        awaitCalls("WumartContainerDubbo-uploadCode", 1);
        click(dialogView(dialog), R.id.container_check);
        type(dialogView(dialog), R.id.input_edit, "100001");
        click(dialogView(dialog), R.id.comfirm);
        click(dialogView(dialog), R.id.right_btn);
        awaitCalls("WumartContainerDubbo-uploadConfirmedCode", 1);

        // 100001 was not in the confirmation: the dialog stays open and sends it next
        click(dialogView(dialog), R.id.right_btn);
        // The count of 2 takes in the first uploadCode call, the one stopped by the pending entry.
        awaitCalls("WumartContainerDubbo-uploadCode", 2);
        assertEquals("全部上传成功", lastToast());
        assertEquals(2, storehouse("A-02").getJSONArray("wareList").size());
    }

    @Test
    public void storehouseHeldByAnotherPickerIsReleased() throws Exception {
        logIn();
        WareHouseShelvesActivity activity = open(WareHouseShelvesActivity.class);
        // A-03 is held by another picker, so the last recorded uploadCode answer carries code 1001
        // and the screen asks about a release.
        CodeInputDialog dialog = scan(activity, "A-03", "100001");
        click(dialogView(dialog), R.id.right_btn);
        awaitCalls("WumartContainerDubbo-uploadCode", 1);
        assertEquals("1001", last("app/proxy", "WumartContainerDubbo-uploadCode").code);

        // the release question: its right button releases
        click(latestDialog().getWindow().getDecorView(), R.id.btn_right);
        awaitCalls("WumartContainerDubbo-releaseStorehouseId", 1);
        // The release clears the lock: lockUserId reads 0 afterwards.
        assertEquals(0L, storehouse("A-03").getLongValue("lockUserId"));
        assertEquals("释放成功", lastToast());
    }

    @Test
    public void storeStorehousesAreDeleted() throws Exception {
        logIn();
        // the tiles grant the delete permission (module 13)
        WareHouseShelvesActivity activity = openTile("容器货架", WareHouseShelvesActivity.class);
        // left_btn on the page opens the ClearStoreHouseDialog. Its confirm button starts disabled
        // and is pressed only after cb_confirm1 and cb_confirm4 are ticked.
        click(activity, R.id.left_btn);
        ClearStoreHouseDialog dialog = fragment(activity, ClearStoreHouseDialog.class);
        View view = dialogView(dialog);
        assertTrue(!view.findViewById(R.id.btn_confirm).isEnabled());
        click(view, R.id.cb_confirm1);
        click(view, R.id.cb_confirm4);
        click(view, R.id.btn_confirm);
        awaitCalls("WumartContainerDubbo-deleteStorehouseByErpStoreId", 1);
        // The delete is followed by a second searchByPage, which reloads the list.
        awaitCalls("WumartContainerDubbo-searchByPage", 2);

        assertNull(storehouse("A-01"));
        // The container row stays but its storeHouseId is cleared along with the storehouse.
        assertNull(row("storeContainers", "containerId", "RQ0000000005").getString("storeHouseId"));
        // the chain storehouse of the other store stays
        assertEquals(1, rows("storehouses").size());
    }

    @Test
    public void chainStoreUsesTheChainService() throws Exception {
        // newbie's first store, 2002, grants module 16 (chain containers); the agreements are signed
        JSONObject newbie = row("users", "userName", "newbie");
        JSONObject signed = new JSONObject();
        for (JSONObject agreement : rows("agreements")) {
            signed.put(agreement.getString("id"), agreement.getDoubleValue("lastVersionNumber"));
        }
        newbie.put("signedAgreements", signed);
        logIn("newbie", "654321", 2002);
        // The chain tile opens the same activity, whose calls then go to ChainContainerDubbo
        // instead of WumartContainerDubbo; store 2002 lists 1 storehouse.
        WareHouseShelvesActivity activity = openTile("连锁容器", WareHouseShelvesActivity.class);
        awaitCalls("ChainContainerDubbo-searchByPage", 1);
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());

        CodeInputDialog dialog = scan(activity, "L-02", "6900000000014");
        click(dialogView(dialog), R.id.right_btn);
        awaitCalls("ChainContainerDubbo-uploadCode", 1);

        assertEquals("全部上传成功", lastToast());
        JSONObject storehouse = storehouse("L-02");
        assertTrue(storehouse.getBooleanValue("chain"));
        // The scanned code 6900000000014 is stored as the ware with matnr 100001, in a storehouse
        // flagged chain.
        assertEquals("100001", storehouse.getJSONArray("wareList").getJSONObject(0).getString("matnr"));
    }
}
