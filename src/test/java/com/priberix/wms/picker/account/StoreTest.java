/*
 * Checks store-change requests and store choice against the storeChanges rows on the server.
 * pickStore finds a store by its ERP id in the ShopChooseActivity list rather than by position,
 * and fails naming the id when it is not listed. The change list is read through RecyclerViewRows,
 * and confirmations go through clickInDialog. The blocking tests first set auditState 1 on row 2
 * to make it pending. Removing row 1 as well leaves row 2 as the only request, so cancelling it
 * empties the list.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ShopChooseActivity;
import com.priberix.wms.picker.activity.StoreChangeActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * Job 6, choose and change store: a store-change request is made by picking a store of the
 * vender (confirmed), listed as pending and cancelled again; while one is pending no other can be
 * made; choosing a store of one's own sets it as the current store.
 */
public class StoreTest extends AccountTestCase {

    /**
     * Returns every storeChanges row whose applicantId is the given user, read straight from the
     * server data.
     */
    private static List<JSONObject> changesOf(long userId) {
        return ServerStandIn.data().findAll("storeChanges", "applicantId", userId);
    }

    private static void pickStore(ShopChooseActivity choose, long erpStoreId) throws InterruptedException {
        ListView list = choose.findViewById(R.id.store_list_view);
        // The list fills asynchronously, so the adapter is awaited before it is scanned.
        idleUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Store) list.getAdapter().getItem(i)).getErpStoreId() == erpStoreId) {
                pause();
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("store not listed: " + erpStoreId);
    }

    @Test
    public void storeChangeIsRequestedAndCancelled() throws Exception {
        // Agreements are marked signed on the server first, so newbie's log-in does not stop at
        // the agreement prompt.
        user("newbie").put("signedAgreements", JSONObject.parseObject("{\"1\": 2.0, \"2\": 1.0}"));
        logIn("newbie", "654321");
        StoreChangeActivity changes = fromSettings(R.id.storeChooseLayout, StoreChangeActivity.class);
        // The first load of the change list must finish before a request is added.
        idleUntil(() -> answered("app/proxy", "IErpStoreChangeMngDubboService-getStoreChangeListByUseId"));

        pause();
        click(changes, R.id.add_btn);
        ShopChooseActivity choose = started(changes, ShopChooseActivity.class);
        pickStore(choose, 2001);
        clickInDialog("确定申请进入门店S2001 朝阳门店吗？", R.id.btn_right);
        // Requests made while logged in as newbie carry applicantId 10003.
        idleUntil(() -> !changesOf(10003).isEmpty());

        JSONObject request = changesOf(10003).get(0);
        // A new request is pending with auditState 1; it records store 2002 as outStoreId and the
        // chosen store's SAP id S2001 as inSapId.
        assertEquals(1, request.getIntValue("auditState"));
        assertEquals(2002, request.getIntValue("outStoreId"));
        assertEquals("S2001", request.getString("inSapId"));
        assertEquals("调店申请已提交，请等待审核", awaitToast());
        assertTrue(choose.isFinishing());

        // the list reloads a second after the request is made
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RecyclerViewRows rows = new RecyclerViewRows(changes.findViewById(R.id.change_list));
        // The list must show exactly one row, for the single pending request.
        idleUntil(() -> rows.count() == 1);
        click(rows.row(0), R.id.btn_cancel);
        clickInDialog(changes.getString(R.string.txt_change_quit_description), R.id.btn_right);
        // Cancelling must remove the row on the server, not only from the list.
        idleUntil(() -> changesOf(10003).isEmpty());
        assertTrue(changesOf(10003).isEmpty());
    }

    @Test
    public void pendingRequestBlocksAnother() throws Exception {
        logIn("picker01", "123456");
        // With row 2 pending, user 10001 has two requests, and one of them blocks a new one.
        ServerStandIn.data().find("storeChanges", "id", 2).put("auditState", 1);
        StoreChangeActivity changes = Robolectric.buildActivity(StoreChangeActivity.class).setup().get();
        RecyclerViewRows rows = new RecyclerViewRows(changes.findViewById(R.id.change_list));
        idleUntil(() -> rows.count() == 2);

        pause();
        click(changes, R.id.add_btn);
        // The add button shows the tip dialog instead of creating a request, so user 10001 still
        // has exactly 2 rows.
        assertNotNull(dialogWithText(changes.getString(R.string.txt_store_change_tip)));
        assertEquals(2, changesOf(10001).size());
    }

    @Test
    public void aCancelledLastRequestNoLongerBlocksAnother() throws Exception {
        logIn("picker01", "123456");
        // With row 1 removed, the pending row 2 is the only request and the list shows one row.
        ServerStandIn.data().remove("storeChanges", ServerStandIn.data().find("storeChanges", "id", 1));
        ServerStandIn.data().find("storeChanges", "id", 2).put("auditState", 1);
        StoreChangeActivity changes = Robolectric.buildActivity(StoreChangeActivity.class).setup().get();
        RecyclerViewRows rows = new RecyclerViewRows(changes.findViewById(R.id.change_list));
        idleUntil(() -> rows.count() == 1);

        click(rows.row(0), R.id.btn_cancel);
        clickInDialog(changes.getString(R.string.txt_change_quit_description), R.id.btn_right);
        // The second list load is the reload after cancelling; the list must then be empty and the
        // add button must not show the tip.
        awaitCalls("IErpStoreChangeMngDubboService-getStoreChangeListByUseId", 2);
        assertEquals(0, rows.count());
        pause();
        click(changes, R.id.add_btn);
        assertNull(dialogWithText(changes.getString(R.string.txt_store_change_tip)));
    }

    @Test
    public void choosingOwnStoreMakesItCurrent() throws Exception {
        logIn("picker01", "123456");
        ShopChooseActivity choose = Robolectric.buildActivity(ShopChooseActivity.class).setup().get();
        ListView list = choose.findViewById(R.id.store_list_view);
        // picker01 has two stores; typing the search text must narrow the list to one.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        type(choose, R.id.search_auto_complete_text_view, "海淀");
        assertEquals(1, list.getAdapter().getCount());

        pickStore(choose, 2002);
        // Picking store 2002 makes it the selected store in the stock config and closes the
        // screen.
        assertEquals(2002, ConfigRegistry.getStockConfig().getSelectStore().getErpStoreId());
        assertTrue(choose.isFinishing());
    }
}
