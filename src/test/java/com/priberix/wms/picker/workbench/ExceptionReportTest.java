/*
 * Covers the 异常上报 screen and the screen listing the user's own reports. A report needs a type,
 * then a reason, and choosing the reason loads its required elements. For 条码无法识别 this shows a
 * ware-code field whose lookup fills in the ware name, and a photo is required before submitting.
 * The stored report keeps its elements in order: code, then name, then a JSON array of photo URLs.
 * Other tests cover the camera path, a type change that asks for the reason again, confirming a
 * report's result, and a report's details surviving a recreate.
 */
package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.exception.report.ExceptionReportActivity;
import com.priberix.wms.picker.exception.report.ExceptionTypeDialog;
import com.priberix.wms.picker.exception.report.MyExceptionReportAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

/** Job 24: an exception reported with its required elements and a photo, and my reports confirmed. */
public class ExceptionReportTest extends WorkbenchTestCase {

    /** Picks the named entry of the choice dialog that is open and confirms it. */
    private static void choose(String name) {
        // Uses the latest dialog, so call it right after the tap that opens the choice dialog.
        Dialog dialog = latestDialog();
        View item = itemWithText(dialog.findViewById(R.id.dialog_rv), name);
        // The named row's radio button is tapped, then the choice is confirmed.
        click(item, R.id.radio_btn);
        click(dialog.getWindow().getDecorView(), R.id.confirm_button);
    }

    /** 商品异常 / 条码无法识别, which asks for the ware's elements. */
    private static void chooseUnreadableBarcode(View screen) {
        // the type list is cached across screens; emptied, it is asked for again
        ExceptionTypeDialog.Cache.storeTypes(Collections.emptyList());
        // With the cache emptied, opening the type list fetches the types, so each test waits for
        // one getExceptionTypes call.
        click(screen, R.id.lay_exception_type);
        awaitCalls("ExceptionReportDubboService-getExceptionTypes", 1);
        choose("商品异常");
        click(screen, R.id.lay_exception_reason);
        awaitCalls("ExceptionReportDubboService-getExceptionCauses", 1);
        choose("条码无法识别");
        // Choosing the reason fetches its required elements, which decide the extra fields shown.
        awaitCalls("ExceptionReportDubboService-getRequiredElements", 1);
    }

    @Test
    public void exceptionIsReportedWithWareAndPhoto() throws Exception {
        logIn();
        ExceptionReportActivity activity = openTile("异常上报", ExceptionReportActivity.class);
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.btn_submit);
        // With nothing chosen, the reason check refuses first.
        assertEquals("请选择异常原因", lastToast());

        chooseUnreadableBarcode(screen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_ware_code).getVisibility());

        type(screen, R.id.et_ware_code, "100001");
        click(screen, R.id.tv_find);
        awaitCalls("ExceptionReportDubboService-getWareInfoByMatnr", 1);
        assertEquals("鲜牛奶 950ml", textOf(screen, R.id.tv_ware_name));

        // the photo is required
        click(screen, R.id.btn_submit);
        assertEquals("请添加图片", lastToast());
        RecyclerView photos = activity.findViewById(R.id.recycler_view);
        // The last cell of the grid is the add-photo cell. Its button opens the source dialog,
        // whose photo entry picks from the gallery.
        click(itemWithImage(photos), R.id.btn_add_image);
        click(latestDialog().getWindow().getDecorView(), R.id.photo);
        pickPicture(activity, pictureFile("unreadable-code.jpg"));
        runUntil(() -> photos.getAdapter().getItemCount() > 1);
        // The grid keeps the add cell after the photos, so the item count minus one is the number
        // of photos: 2 cells mean 1 photo.
        assertEquals(1, photos.getAdapter().getItemCount() - 1);

        type(screen, R.id.et_comment, "条码模糊");
        click(screen, R.id.btn_submit);
        awaitCalls("ExceptionReportDubboService-submitExceptionReports", 1);

        List<JSONObject> reports = rows("exceptionReports");
        // The last row is the report this test just submitted.
        JSONObject report = reports.get(reports.size() - 1);
        assertEquals("条码无法识别", report.getString("exceptionCause"));
        assertEquals("条码模糊", report.getString("remark"));
        JSONArray elements = report.getJSONArray("requiredElements");
        assertEquals("100001", elements.getJSONObject(0).getString("eleText"));
        assertEquals("鲜牛奶 950ml", elements.getJSONObject(1).getString("eleText"));
        // The third element's text is itself a JSON array of photo URLs; the first URL is checked
        // as uploaded.
        String url = JSON.parseArray(elements.getJSONObject(2).getString("eleText")).getString(0);
        assertTrue(uploaded(url).length() > 0);
        assertTrue(activity.isFinishing());
    }

    /** The camera's photo (拍照) is added to the photo grid. */
    @Test
    public void photoIsTakenByTheCamera() throws Exception {
        logIn();
        ExceptionReportActivity activity = openTile("异常上报", ExceptionReportActivity.class);
        chooseUnreadableBarcode(activity.getWindow().getDecorView());
        RecyclerView photos = activity.findViewById(R.id.recycler_view);
        click(itemWithImage(photos), R.id.btn_add_image);
        takePicture(activity, latestDialog().getWindow().getDecorView(), R.id.camera, pictureFile("unreadable-code.jpg"));
        runUntil(() -> photos.getAdapter().getItemCount() > 1);
        // Two cells: the one photo plus the add cell.
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void anotherTypeAsksForTheReasonAgain() throws Exception {
        logIn();
        ExceptionReportActivity activity = openTile("异常上报", ExceptionReportActivity.class);
        View screen = activity.getWindow().getDecorView();
        chooseUnreadableBarcode(screen);

        // The types are cached by now, so reopening the list makes no further type fetch.
        click(screen, R.id.lay_exception_type);
        choose("订单异常");
        click(screen, R.id.btn_submit);
        assertEquals("请选择异常原因", lastToast());
        // The refused submit sends no submitExceptionReports call.
        assertEquals(0, calls("ExceptionReportDubboService-submitExceptionReports"));
    }

    @Test
    public void myReportsAreListedAndTheResultConfirmed() throws Exception {
        logIn();
        ExceptionReportActivity report = openTile("异常上报", ExceptionReportActivity.class);
        click(report, R.id.tv_my_order);
        MyExceptionReportAct activity = started(report, MyExceptionReportAct.class);
        awaitCalls("ExceptionReportDubboService-getMyExceptionReports", 1);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The report awaiting confirmation is found by its status text, and its row shows the
        // confirm button.
        View waiting = itemWithText(list, "待确认");
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_confirm).getVisibility());

        click(waiting, R.id.tv_confirm);
        awaitCalls("ExceptionReportDubboService-conformOperResult", 1);
        // After confirming, report 1's status is 2.
        assertEquals(2, row("exceptionReports", "reportId", 1).getIntValue("status"));
    }

    @Test
    public void aReportsDetailsOutliveATurnedScreen() throws Exception {
        logIn();
        ActivityController<MyExceptionReportAct> screen = Robolectric.buildActivity(MyExceptionReportAct.class).setup();
        awaitCalls("ExceptionReportDubboService-getMyExceptionReports", 1);
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        // Tapping a report's row opens its details dialog, which is read through dialogView.
        itemWithText(list, "顾客投诉").performClick();
        idle();
        assertEquals("顾客投诉", textOf(dialogView(), R.id.tv_exception_reason));
        // the phone is turned: the screen and the report's details are made again
        screen.recreate();
        idle();
        assertEquals("顾客投诉", textOf(dialogView(), R.id.tv_exception_reason));
    }

    /** The add-photo cell of the photo grid. */
    private static View itemWithImage(RecyclerView list) {
        layOut(list);
        // Laid out first so the children exist; the add-photo cell is the last child.
        return list.getChildAt(list.getChildCount() - 1);
    }
}
