package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.batchscandetail.o2omarket.BatchScanDetailActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.fragment.PickTaskFragment;
import com.priberix.wms.picker.fragment.PickingTaskFragment;

import org.junit.Test;

/**
 * Jobs 17 and 18: starting a batch (o2o market line, productionType 1) from the picking page and
 * picking it by scanning the wares' codes, then submitting it.
 */
public class BatchPickTest extends PickingTestCase {

    /** Order 90000201 stands in batch 20019001 (made earlier, job 16). */
    private MainActivity openPickingPage() {
        JSONObject batched = order(90000201L);
        batched.put("pickStatus", 10);
        batched.put("batchCode", "20019001");
        batched.put("batchStatus", 10);
        logIn();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.getWindow().getDecorView(), R.id.rb_wait_pick);
        awaitCalls("AllotTaskDubbo-getOfflineData", 1);
        runUntil(() -> DaoManager.getOrderDao().getOrderById(90000201L) != null);
        PickTaskFragment tab = fragment(main, PickTaskFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        return main;
    }

    @Test
    public void aStartedBatchIsPickedByScanningAndSubmitted() {
        MainActivity main = openPickingPage();
        View page = fragment(main, PickingTaskFragment.class).getView();
        layOut(page);
        View batch = viewWithText(page, "20019001");
        assertNotNull(batch);
        rowOf(batch).findViewById(R.id.tv_action_text).performClick();
        assertEquals("0000", awaitCalls("AllotTaskDubbo-beginPickBatch", 1));
        assertEquals(11, order(90000201L).getIntValue("pickStatus"));

        BatchScanDetailActivity scanScreen = started(main, BatchScanDetailActivity.class);
        scan("6901234500042");
        scan("6901234500059");
        scan("6901234500059");
        System.out.println("TOAST " + lastToast());
        pass(1100);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        View lb = scanScreen.findViewById(R.id.input_layout).findViewById(R.id.left_btn);
        System.out.println("LB enabled=" + lb.isEnabled() + " has=" + lb.hasOnClickListeners() + " now=" + System.currentTimeMillis());
        try { java.lang.reflect.Field f = com.priberix.wms.picker.util.ViewClickUtil.class.getDeclaredField("lastClickTime"); f.setAccessible(true); System.out.println("LAST " + f.get(null)); } catch (Exception e) { throw new RuntimeException(e); }
        System.out.println("PC " + lb.performClick());
        idle();

        System.out.println("TOAST " + lastToast());
        if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) dump(dialogView(), "D");
        layOut(scanScreen.getWindow().getDecorView());
        dump(scanScreen.getWindow().getDecorView(), "");
        System.out.println("RECS " + com.priberix.wms.standin.server.ServerStandIn.records());
    }
}
