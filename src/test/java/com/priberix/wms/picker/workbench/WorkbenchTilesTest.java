/*
 * Checks the workbench tab of MainActivity after logIn: the tile titles and their order, the
 * delete permission in ConfigRegistry and the store name in the header. Another test chooses a
 * different store through ShopChooseActivity and reloads the tiles. The module rules of
 * ERPModuleHelperKt are also called directly, with no screen.
 */
package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.activity.ShopChooseActivity;
import com.priberix.wms.picker.common.ERPModuleHelperKt;
import com.priberix.wms.picker.fragment.ErpManagerFragment;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.ErpModule;
import com.priberix.wms.picker.model.Store;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The workbench tab shows the tiles the server grants for the store chosen in its header, by the code's rules. */
public class WorkbenchTilesTest extends WorkbenchTestCase {

    @Test
    public void workbenchTabShowsGrantedTiles() throws Exception {
        logIn();
        MainActivity activity = openWorkbench();

        // store 2001 grants 1, 3, 7, 11, 13, 14, 15, 17, 18, 19, 20: 1 is dropped, 13 is only the
        // delete-shelves permission, 12 is added
        assertEquals(List.of("异常订单", "资产退库", "容器货架", "预售补偿", "配送复核", "容器统计", "异常上报",
                "MAX打印", "门店巡检", "商品查询"), new ArrayList<>(tiles(activity).keySet()));
        assertTrue(ConfigRegistry.getStockConfig().isDeleteShelvesPermission());
        assertEquals("朝阳门店", textOf(activity.getWindow().getDecorView(), R.id.erp_store_name_text));
    }

    @Test
    public void storeIsChosenInTheHeader() throws Exception {
        logIn();
        MainActivity main = openWorkbench();
        View screen = main.getWindow().getDecorView();
        List<String> before = new ArrayList<>(tiles(main).keySet());
        // The header clock shows two-digit hours, minutes and seconds, for example 09:05:30.
        assertTrue(textOf(screen, R.id.erp_time_text).matches("\\d\\d:\\d\\d:\\d\\d"));

        click(screen, R.id.erp_store_layout);
        ShopChooseActivity choose = started(main, ShopChooseActivity.class);
        ListView stores = choose.findViewById(R.id.store_list_view);
        // The store list fills after the screen opens; runUntil waits until both of picker01's
        // stores are listed.
        runUntil(() -> stores.getAdapter().getCount() == 2);
        // Clicks the row whose store id is 2002, wherever the list puts it; performItemClick runs
        // the list's item click listener.
        for (int i = 0; i < stores.getAdapter().getCount(); i++) {
            if (((Store) stores.getAdapter().getItem(i)).getErpStoreId() == 2002) {
                stores.performItemClick(null, i, i);
            }
        }
        idle();
        // Choosing a store finishes the chooser, and the main screen's header then shows the
        // chosen store's name.
        assertTrue(choose.isFinishing());
        assertEquals("海淀门店", textOf(screen, R.id.erp_store_name_text));

        // a swipe reloads the tiles: they are asked for the account's first store, still 2001
        fragment(main, ErpManagerFragment.class).onRefresh();
        // The count of 2 takes in the load made when the tab first opened.
        awaitCalls("AppModuleDubboService-getAppModuleByVendor", 2);
        assertEquals(before, new ArrayList<>(tiles(main).keySet()));
    }

    @Test
    public void requiredModulesAreAddedAndUnusedOnesDropped() {
        // removeUnusedErpModule takes out module 2. ensureRequiredModules then appends 18 after
        // the kept 12, giving [12, 18].
        List<ErpModule> modules = new ArrayList<>();
        modules.add(ERPModuleHelperKt.createModule(2, "x", ""));
        modules.add(ERPModuleHelperKt.createModule(12, "商品查询", ""));
        ERPModuleHelperKt.removeUnusedErpModule(modules);
        List<ErpModule> shown = ERPModuleHelperKt.ensureRequiredModules(modules);
        assertEquals(2, shown.size());
        assertEquals(12, shown.get(0).getModuleId());
        assertEquals(18, shown.get(1).getModuleId());
        // Module 7 is granted to store 2001 yet is not a required module.
        assertFalse(ERPModuleHelperKt.isRequiredModule(7));
        // ensureRequiredModules accepts null and still returns a list of 2 modules.
        assertEquals(2, ERPModuleHelperKt.ensureRequiredModules(null).size());
    }
}
