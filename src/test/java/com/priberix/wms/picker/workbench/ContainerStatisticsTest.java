/*
 * Covers the 容器统计 screen in three tests. The first checks its totals and the shelving switch,
 * which turns shelving off for store 2001. The second files a container's exception report. The
 * report is refused until a reason, then a photo, is given; once both are there, the photo is
 * uploaded and both are recorded on the container row. The third checks that a camera photo lands
 * in the first picture slot. The reason list is found by the activity's local class name used as a
 * fragment tag, and the picture chooser through PicChooseDialog.instance.
 */
package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.containerstatistics.ExceptReasonDialog;
import com.priberix.wms.picker.containerstatistics.PicChooseDialog;
import com.priberix.wms.picker.containerstatistics.SSExceptionDetailActivity;
import com.priberix.wms.picker.containerstatistics.StatisticsActivity;

import org.junit.Test;

/** Job 33: container statistics, shelving on and off, and a container's exception report with a photo. */
public class ContainerStatisticsTest extends WorkbenchTestCase {

    @Test
    public void statisticsAndShelvingSwitch() throws Exception {
        logIn();
        StatisticsActivity activity = openTile("容器统计", StatisticsActivity.class);
        awaitCalls("PriberixContainerService-queryContainerList", 1);
        View screen = activity.getWindow().getDecorView();
        // Both totals come from the one queryContainerList call: 6 containers, 1 uploaded.
        assertEquals("容器总数：6", textOf(screen, R.id.s_s_container_total_count));
        assertEquals("已上传：1", textOf(screen, R.id.s_s_container_upload_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_putaway_on).getVisibility());

        click(screen, R.id.container_putaway_on);
        // Turning shelving off asks for confirmation; btn_right confirms.
        click(latestDialog().getWindow().getDecorView(), R.id.btn_right);
        awaitCalls("StorePutawayService-putawayOff", 1);
        assertFalse(row("putawayStores", "erpStoreId", 2001).getBooleanValue("putaway"));
        // The switch now shows its off state.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_putaway_off).getVisibility());
    }

    @Test
    public void containerExceptionIsReportedWithAPhoto() throws Exception {
        logIn();
        StatisticsActivity list = open(StatisticsActivity.class);
        awaitCalls("PriberixContainerService-queryContainerList", 1);
        View item = itemWithText(list.findViewById(R.id.container_list), "RQ0000000001");
        // The container's row is found by its number, and its action text opens the report screen.
        click(item, R.id.container_action_text);
        SSExceptionDetailActivity activity = started(list, SSExceptionDetailActivity.class);
        View screen = activity.getWindow().getDecorView();

        // a report needs a reason, then a photo
        click(screen, R.id.submit_layout);
        // With nothing chosen, the reason check refuses first.
        assertEquals("请选择异常原因", lastToast());
        click(screen, R.id.reason_layout);
        // The reason dialog is added under the activity's local class name as its tag.
        DialogFragment reasons = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getLocalClassName());
        assertTrue(reasons instanceof ExceptReasonDialog);
        click(itemWithText(reasons.getDialog().findViewById(R.id.exception_reason_list), "容器未到货"),
                R.id.report_except_reason_text);
        click(screen, R.id.submit_layout);
        // With a reason but no photo, the photo check refuses next.
        assertEquals("请拍照后再试试", lastToast());

        click(screen, R.id.pic_layout0);
        allowPermissions(activity);
        // PicChooseDialog.instance is the chooser that the first picture slot opened;
        // gallery_pic_text takes the gallery path.
        click(PicChooseDialog.instance.getDialog().getWindow().getDecorView(), R.id.gallery_pic_text);
        pickPicture(activity, pictureFile("damaged.jpg"));
        click(screen, R.id.submit_layout);
        awaitCalls("PriberixContainerService-reportExceptionInfo", 1);

        JSONObject container = row("storeContainers", "containerId", "RQ0000000001");
        assertEquals("容器未到货", container.getString("reason"));
        // The first slot's photo URL is stored under the key 0_ab of imgUrlMap.
        String url = container.getJSONObject("imgUrlMap").getString("0_ab");
        assertNotNull(url);
        assertTrue(uploaded(url).length() > 0);
        assertEquals("提交异常单成功", lastToast());
        // A successful report finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /** The camera's photo (拍照) is shown in the picture's slot. */
    @Test
    public void containerPhotoIsTakenByTheCamera() throws Exception {
        logIn();
        StatisticsActivity list = open(StatisticsActivity.class);
        awaitCalls("PriberixContainerService-queryContainerList", 1);
        click(itemWithText(list.findViewById(R.id.container_list), "RQ0000000001"), R.id.container_action_text);
        SSExceptionDetailActivity activity = started(list, SSExceptionDetailActivity.class);
        click(activity, R.id.pic_layout0);
        allowPermissions(activity);
        takePicture(activity, PicChooseDialog.instance.getDialog().getWindow().getDecorView(), R.id.capture_pic_text,
                pictureFile("damaged.jpg"));
        // The first slot's image view holds a drawable once the camera result is handled.
        assertNotNull(((ImageView) activity.findViewById(R.id.pic_view0)).getDrawable());
    }
}
