/*
 * Tests choosing the store's default printer in the dialog opened from the workbench header's
 * print button. openPrinterChoice waits for the default-device query and returns the dialog's
 * window view. One test prints a test page on another printer, confirms the choice and checks that
 * the default was saved both on the server and in local storage. The other test takes the printer
 * out of use on the server first and expects the failure message with nothing printed.
 */
package com.priberix.wms.picker.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.util.PrintUtil;
import com.priberix.wms.picker.view.SwitchButton.WareHouseDetailDialog;

import org.junit.Test;

/** Job 30: the store's printer is chosen on the workbench, with a test page. */
public class PrinterChoiceTest extends PackingTestCase {

    /** Logs in and opens the printer choice of the workbench's header. */
    private View openPrinterChoice() {
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_fetch);
        click(main, R.id.print_button);
        awaitCalls("DeviceService-queryDefaultDevice", 1);
        return fragment(main, WareHouseDetailDialog.class).getDialog().getWindow().getDecorView();
    }

    @Test
    public void printerIsChosenAfterItsTestPage() throws Exception {
        View dialog = openPrinterChoice();
        RecyclerView list = dialog.findViewById(R.id.lv_server_warehouse);
        // the store's default comes checked
        assertEquals(View.VISIBLE, itemWithText(list, "PRN-2001-01").findViewById(R.id.iv_check).getVisibility());
        // The row is selected before its test button is clicked, and it stays selected for the
        // confirm below.
        click(itemWithText(list, "PRN-2001-02"), R.id.ll_item);
        click(itemWithText(list, "PRN-2001-02"), R.id.tv_print_test);
        String page = awaitPrint(1);
        assertTrue(page, page.contains("打印测试页") && page.contains("PRN-2001-02"));
        runUntil(() -> holdsText(dialogView(), "打印成功"));
        assertTrue(holdsText(dialogView(), "打印成功"));

        click(dialog, R.id.btn_confirm);
        // Confirming saves the chosen device on the server under user 10001 and locally under
        // store 2001.
        assertEquals("0000", awaitCalls("DeviceService-createDefaultDevice", 1));
        assertEquals("PRN-2001-02", row("defaultDevices", "userId", 10001).getString("deviceId"));
        assertEquals("PRN-2001-02", PrintUtil.getInstance().getLocalDefaultPrinter(2001).getDeviceId());
    }

    @Test
    public void testPageOfAPrinterTakenOutOfUseShowsTheServersMessage() {
        View dialog = openPrinterChoice();
        // The device is taken out of use on the server only after the list is shown, so its row is
        // still there to click.
        row("devices", "deviceId", "PRN-2001-02").put("yn", "N");
        RecyclerView list = dialog.findViewById(R.id.lv_server_warehouse);
        click(itemWithText(list, "PRN-2001-02"), R.id.ll_item);
        click(itemWithText(list, "PRN-2001-02"), R.id.tv_print_test);
        // The test expects code 0002 for a device out of use.
        assertEquals("0002", awaitCalls("PrintService-printTest", 1));
        assertTrue(holdsText(dialogView(), "打印机不存在或已停用：PRN-2001-02"));
        assertEquals(0, printer.jobs().size());
    }
}
