/*
 * Tests starting an o2o market batch from the picking page, picking it by scanning ware codes,
 * submitting it and the upload that follows, plus how scan prompts load sounds. startBatch puts
 * the server's order row into a waiting batch and logs in. It then waits for the offline data to
 * reach local storage, starts the batch from its row and returns the scan screen. The scan tests
 * check the submit button's state, the counts stored locally and the server's pick status. The
 * sound test replaces Robolectric's SoundPool shadow with LoadedSamples to see which samples stay
 * loaded between prompts.
 */
package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.SoundPool;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.batchscandetail.o2omarket.BatchScanDetailActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.fragment.PickTaskFragment;
import com.priberix.wms.picker.fragment.PickingTaskFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Jobs 17, 18 and 37: starting a batch (o2o market line, productionType 1) from the picking page,
 * picking it by scanning the wares' codes, submitting it, and the upload queue sending the result.
 */
public class BatchPickTest extends PickingTestCase {

    /** Order 90000201 stands in batch 20019001 (made earlier, job 16); the picker starts it. */
    private BatchScanDetailActivity startBatch() {
        JSONObject batched = order(90000201L);
        // pickStatus 10 and batchStatus 10 place the order in batch 20019001 before it is started;
        // starting it moves the server row to 11.
        batched.put("pickStatus", 10);
        batched.put("batchCode", "20019001");
        batched.put("batchStatus", 10);
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_wait_pick);
        awaitCalls("AllotTaskDubbo-getOfflineData", 1);
        // The offline data is written locally after the call returns, so the test waits for the
        // order to appear before opening the picking page.
        runUntil(() -> DaoManager.getOrderDao().getOrderById(90000201L) != null);
        PickTaskFragment tab = fragment(main, PickTaskFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        View page = fragment(main, PickingTaskFragment.class).getView();
        // The page is laid out first so that the batch row can be found by its text.
        layOut(page);
        View batch = viewWithText(page, "20019001");
        assertNotNull(batch);
        // Clicking the action text of the batch's row starts the batch, and the server then
        // reports pickStatus 11.
        rowOf(batch).findViewById(R.id.tv_action_text).performClick();
        assertEquals("0000", awaitCalls("AllotTaskDubbo-beginPickBatch", 1));
        assertEquals(11, order(90000201L).getIntValue("pickStatus"));
        return started(main, BatchScanDetailActivity.class);
    }

    @Test
    public void aStartedBatchIsPickedByScanningAndItsResultUploaded() {
        BatchScanDetailActivity screen = startBatch();
        assertEquals("拣货单20019001", textOf(screen.getWindow().getDecorView(), R.id.letf_title_txt));
        View submit = screen.findViewById(R.id.input_layout).findViewById(R.id.left_btn);
        // The first ware is scanned through the camera and the rest through scan; submit enables
        // only once both eggs under 6901234500059 are counted.
        SingleOrderPickTest.cameraScan(screen, "6901234500042");
        scan("6901234500059");
        // one of two eggs still missing: the batch can't be submitted yet
        assertFalse(submit.isEnabled());
        scan("6901234500059");
        assertTrue(submit.isEnabled());

        pass(1100);
        submit.performClick();
        idle();
        assertEquals("批次20019001提交成功", lastToast());
        assertTrue(screen.isFinishing());
        // Submitting finishes the screen and queues the result; the uploadTask call sets the
        // server row to 13 and empties the local pending queue.
        assertEquals("0000", awaitCalls("AllotTaskDubbo-uploadTask", 1));
        assertEquals(13, order(90000201L).getIntValue("pickStatus"));
        runUntil(() -> DaoManager.getPickerDao().countPending() == 0);
        assertEquals(0, DaoManager.getPickerDao().countPending());
    }

    @Test
    public void scanningMoreThanTheOrderWantsCountsNothing() {
        BatchScanDetailActivity screen = startBatch();
        scan("6901234500042");
        // Scanning the same code twice still counts 1 picked for ware 20101 and stores a single
        // row for the order, so submit stays disabled.
        scan("6901234500042");
        assertEquals(1, DaoManager.getWareDao().queryWaresByOrderId(90000201L).stream()
                .filter(w -> w.getId() == 20101L).findFirst().get().getPickWareCount());
        assertEquals(1, DaoManager.getWareHouseDao().findByOrderId(90000201L).size());
        assertFalse(screen.findViewById(R.id.input_layout).findViewById(R.id.left_btn).isEnabled());
    }

    /** Each scan's prompt loads its clips again; the pool keeps no earlier prompt's samples. */
    @Test
    @Config(shadows = LoadedSamples.class)
    public void aPromptLeavesNoEarlierPromptsSamplesInThePool() throws Exception {
        // the player outlives the tests: the pool an earlier test made goes, the scans make a new one
        PlayAudioManager player = PlayAudioManager.getInstance(RuntimeEnvironment.getApplication());
        player.release();
        startBatch();
        scan("6901234500042");
        // soundPool is private, so it is read by reflection and its shadow extracted to see the
        // samples it holds.
        Field field = PlayAudioManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        LoadedSamples pool = Shadow.extract(field.get(player));
        // Copies the first prompt's samples, because the live set changes as later loads and
        // unloads happen.
        Set<Integer> first = new HashSet<>(pool.loaded);
        assertFalse(first.isEmpty());
        scan("6901234500059");
        // The live set is read again after the second scan; disjoint sets show that every sample
        // the first prompt loaded was unloaded from this pool.
        assertTrue("still loaded: " + pool.loaded + ", the first prompt's: " + first,
                Collections.disjoint(first, pool.loaded));
    }

    /** Robolectric's pool, keeping which samples are loaded (its unload does nothing). */
    @Implements(SoundPool.class)
    public static class LoadedSamples extends ShadowSoundPool {
        /**
         * Ids of the samples currently loaded: added on load and removed on unload.
         */
        final Set<Integer> loaded = new HashSet<>();

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            // The base shadow still hands out the sample id, and this override only records it.
            int sampleId = super.load(context, resId, priority);
            loaded.add(sampleId);
            return sampleId;
        }

        @Implementation
        protected boolean unload(int sampleId) {
            // Returns true only for an id that was loaded and not yet unloaded; the base shadow's
            // unload is not called.
            return loaded.remove(sampleId);
        }
    }
}
