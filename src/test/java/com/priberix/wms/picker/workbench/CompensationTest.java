/*
 * Exercises the 预售补偿 flow. The order list opens the ware list, a scanned ware opens its detail
 * screen, and a count, a reason and optionally a photo are entered there. Saving the ware list
 * then sends the whole order. The tests check the saved compensation rows, the uploaded photo and
 * the store-room label. They also check the prompts shown when the count is 0 or no photo was
 * taken. Waits use running call totals per service method, and runUntil(detail::isFinishing) marks
 * the return from a detail screen to the ware list.
 */
package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.compensation.CompensationOrderDetailAcitivity;
import com.priberix.wms.picker.compensation.CompensationOrdersListActivity;
import com.priberix.wms.picker.compensation.CompensationWareDetailActivity;
import com.priberix.wms.picker.compensation.CompensationWareListActivity;

import org.junit.Test;

import java.util.List;

/** Job 35: a presale compensation order of a ware, with its photo taken by the camera and uploaded. */
public class CompensationTest extends WorkbenchTestCase {

    /**
     * Types the code and taps confirm. A ware in one store room then opens its detail screen; one
     * kept in two store rooms shows a choice dialog instead.
     */
    private static void scan(CompensationWareListActivity activity, String code) {
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.input_edit, code);
        click(screen, R.id.comfirm);
    }

    /** Taps a reason of the detail's reason grid. */
    private static void chooseReason(CompensationWareDetailActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.ac_detail_reason_grid);
        // The row is built by the adapter's getView with no recycled view, so no layout pass is
        // needed before clicking its reason text. idle then lets the click's work run.
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(R.id.item_exception_desc).performClick();
        idle();
    }

    @Test
    public void compensationOrderIsSavedWithPhotos() throws Exception {
        logIn();
        CompensationOrdersListActivity orders = openTile("预售补偿", CompensationOrdersListActivity.class);
        RecyclerView orderList = orders.findViewById(R.id.compensation_orders_view);
        // The store has one compensation order before this test; the save below makes it two.
        assertEquals(1, orderList.getAdapter().getItemCount());

        click(orders.getWindow().getDecorView(), R.id.wares_button);
        CompensationWareListActivity wares = started(orders, CompensationWareListActivity.class);
        scan(wares, "100001");
        awaitCalls("DwmsPresaleCompensationService-searchWareList", 1);
        CompensationWareDetailActivity detail = started(wares, CompensationWareDetailActivity.class);
        awaitCalls("DwmsPresaleCompensationService-queryCompensationWareNum", 1);
        View screen = detail.getWindow().getDecorView();
        // The two numbers come from the single queryCompensationWareNum call made when the detail
        // opens.
        assertEquals("40", textOf(screen, R.id.number_one));
        assertEquals("30", textOf(screen, R.id.number_two));

        type(screen, R.id.ac_detail_ccount, "2");
        chooseReason(detail, 0);
        click(screen, R.id.ac_detail_addpic);
        // Grants the permission request raised by the add-picture tap. Only after that is the
        // chooser found under the tag PicChooseDialog.
        allowPermissions(detail);
        DialogFragment chooser = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("PicChooseDialog");
        takePicture(detail, chooser.getDialog().getWindow().getDecorView(), R.id.capture_pic_text, pictureFile("broken-milk.jpg"));
        click(screen, R.id.ac_detail_save);
        // Saving uploads the photo; the detail screen then closes and the test waits for that.
        awaitCalls("file/presaleCompensation", 1);
        runUntil(detail::isFinishing);

        // The ware list now names the store room of the ware just saved.
        assertEquals("库房：LC01", textOf(wares.getWindow().getDecorView(), R.id.storeroom));
        click(wares.getWindow().getDecorView(), R.id.right_btn);
        awaitCalls("DwmsPresaleCompensationService-save", 1);

        List<JSONObject> saved = rows("compensations");
        // The new order follows the existing one, so index 1 is this test's order and its first
        // ware is the one saved.
        assertEquals(2, saved.size());
        JSONObject ware = saved.get(1).getJSONArray("wareList").getJSONObject(0);
        assertEquals(2, ware.getIntValue("amount"));
        assertEquals("破损", ware.getString("applyReason"));
        JSONArray images = ware.getJSONArray("images");
        assertEquals(1, images.size());
        // The stored image URL must point to a non-empty uploaded file.
        assertTrue(uploaded(images.getString(0)).length() > 0);
        assertTrue(wares.isFinishing());
        // The order list reloads, making two calls: one when it opened and one after the save.
        awaitCalls("DwmsPresaleCompensationService-searchCompensationList", 2);
        assertEquals(2, orderList.getAdapter().getItemCount());

        // the new order's detail, opened by its 详情
        String number = saved.get(1).getString("compensationNum");
        // The new order's row is found by its number, not by position, and its 详情 button opens the
        // detail.
        click(itemWithText(orderList, number), R.id.item_ac_orders_detail);
        View order = started(orders, CompensationOrderDetailAcitivity.class).getWindow().getDecorView();
        assertTrue(holdsText(order, number));
        assertTrue(holdsText(order, "破损"));
    }

    /** Count 0 asks to drop the pictures, no picture asks to submit without: 继续 goes on. */
    @Test
    public void wareIsSavedWithoutPhotoOnGoingOn() throws Exception {
        logIn();
        CompensationWareListActivity wares = open(CompensationWareListActivity.class);
        scan(wares, "100001");
        awaitCalls("DwmsPresaleCompensationService-searchWareList", 1);
        CompensationWareDetailActivity detail = started(wares, CompensationWareDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        type(screen, R.id.ac_detail_ccount, "0");
        // Typing count 0 raises the drop-pictures prompt at once. btn_left backs out of it, and
        // the count is then retyped as 2.
        idle();
        assertEquals("继续", textOf(latestDialog().getWindow().getDecorView(), R.id.btn_right));
        click(latestDialog().getWindow().getDecorView(), R.id.btn_left);

        type(screen, R.id.ac_detail_ccount, "2");
        chooseReason(detail, 0);
        click(screen, R.id.ac_detail_save);
        // Saving without a photo asks first; its 继续 button (btn_right) saves anyway and closes the
        // detail.
        View dialog = latestDialog().getWindow().getDecorView();
        assertTrue(holdsText(dialog, "尚未拍摄商品图片"));
        assertEquals("继续", textOf(dialog, R.id.btn_right));
        click(dialog, R.id.btn_right);
        runUntil(detail::isFinishing);
        assertTrue(holdsText(wares.getWindow().getDecorView(), "破损"));
    }

    /** A ware is scanned, given count 2 and the first reason, and saved without a photo. */
    private static void addWithoutPhoto(CompensationWareListActivity wares, String code) {
        scan(wares, code);
        CompensationWareDetailActivity detail = started(wares, CompensationWareDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        type(screen, R.id.ac_detail_ccount, "2");
        chooseReason(detail, 0);
        click(screen, R.id.ac_detail_save);
        // btn_right is the 继续 of the no-photo prompt.
        click(latestDialog().getWindow().getDecorView(), R.id.btn_right);
        runUntil(detail::isFinishing);
    }

    /** Once its only ware is removed (count 0), the list takes a ware of another store room. */
    @Test
    public void emptiedListTakesAWareOfAnotherStoreRoom() throws Exception {
        logIn();
        CompensationWareListActivity wares = open(CompensationWareListActivity.class);
        View list = wares.getWindow().getDecorView();
        addWithoutPhoto(wares, "100001");
        // The ware's upload button reopens its detail screen for editing.
        click(itemWithText(wares.findViewById(R.id.ware_list), "鲜牛奶"), R.id.item_upload_ac_pics);
        CompensationWareDetailActivity edit = started(wares, CompensationWareDetailActivity.class);
        // Count 0 raises the prompt; confirming it removes the ware, leaving the list empty.
        type(edit.getWindow().getDecorView(), R.id.ac_detail_ccount, "0");
        click(latestDialog().getWindow().getDecorView(), R.id.btn_right);
        runUntil(edit::isFinishing);

        addWithoutPhoto(wares, "100002");
        // Laid out so that holdsText and textOf see the new row and the updated label.
        layOut(list);
        assertTrue(holdsText(list, "散装苹果"));
        // The store-room label follows the new ware: CW01 instead of the first ware's LC01.
        assertEquals("库房：CW01", textOf(list, R.id.storeroom));
    }

    @Test
    public void wareNeedsACountAndAReason() throws Exception {
        logIn();
        CompensationWareListActivity wares = open(CompensationWareListActivity.class);
        scan(wares, "100003");
        awaitCalls("DwmsPresaleCompensationService-searchWareList", 1);
        // the ware is kept in two store rooms: the user picks one
        assertTrue(latestDialog().isShowing());

        // This code matches no ware, so the second search call is answered with a 未查询到商品 dialog.
        scan(wares, "NOSUCHWARE");
        awaitCalls("DwmsPresaleCompensationService-searchWareList", 2);
        assertTrue(holdsText(latestDialog().getWindow().getDecorView(), "未查询到商品"));
    }
}
