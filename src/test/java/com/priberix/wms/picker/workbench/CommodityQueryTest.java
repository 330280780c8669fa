/*
 * Checks the 商品查询 screen, which opens with a code-entry dialog. A known code fills in the ware's
 * name, its order list and its count, and closes the dialog. An unknown code leaves the start hint
 * and the dialog showing. Each query makes two searchOrderWareList calls, so one query waits for a
 * total of 2.
 */
package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.CommodityQueryActivity;

import org.junit.Test;

/** Job 31: a ware and the orders holding it, from the 商品查询 tile. */
public class CommodityQueryTest extends WorkbenchTestCase {

    /**
     * The input and confirm button belong to the dialog's window, not to the activity, so the
     * dialog's decor view is searched.
     */
    private static void query(Dialog dialog, String code) {
        View root = dialog.getWindow().getDecorView();
        type(root, R.id.et_input, code);
        click(root, R.id.query_commodity_confirm);
    }

    @Test
    public void wareAndItsOrdersAreShown() throws Exception {
        logIn();
        CommodityQueryActivity activity = openTile("商品查询", CommodityQueryActivity.class);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());

        query(dialog, "100001");
        // tried as bar code, then as ware number
        awaitCalls("ProduceManagerService-searchOrderWareList", 2);

        View screen = activity.getWindow().getDecorView();
        assertEquals("商品名称：鲜牛奶 950ml", textOf(screen, R.id.commodity_crl_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.commodity_crl_content_layout).getVisibility());
        androidx.recyclerview.widget.RecyclerView orders = activity.findViewById(R.id.commodity_crl_orderrcv);
        assertEquals(1, orders.getAdapter().getItemCount());
        // the first status group is white
        layOut(orders);
        assertEquals(Color.WHITE, ((ColorDrawable) orders.getChildAt(0).getBackground()).getColor());
        assertEquals("2", textOf(screen, R.id.commodity_crl_ware_count));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void unknownCodeResetsTheScreen() throws Exception {
        logIn();
        // Opened directly rather than through its tile; the entry dialog is still taken as the
        // latest one.
        CommodityQueryActivity activity = open(CommodityQueryActivity.class);
        Dialog dialog = latestDialog();
        query(dialog, "123456789");
        // tried as bar code, then as ware number
        awaitCalls("ProduceManagerService-searchOrderWareList", 2);
        assertEquals("未查询到商品", lastToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.commodity_crl_init_hint).getVisibility());
        // The dialog stays open so that another code can be tried.
        assertTrue(dialog.isShowing());
    }
}
