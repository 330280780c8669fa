package com.priberix.wms.picker.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.fragment.HavePickFragment;
import com.priberix.wms.picker.fragment.PickTaskFragment;
import com.priberix.wms.picker.packbox.CommunityGroupPackAct;
import com.priberix.wms.standin.printer.PrinterStandIn;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the packing part's tests: the phone is on the store's Wi-Fi (where the printers are)
 * and the server's printers point at the printer stand-in.
 */
public abstract class PackingTestCase extends AppTestCase {

    protected PrinterStandIn printer;

    @Before
    public void setUpPrinters() {
        printer = PrinterStandIn.start();
        printer.clear();
        for (JSONObject device : ServerStandIn.data().rows("devices")) {
            device.put("lanIp", printer.host());
            device.put("port", String.valueOf(printer.port()));
        }
    }

    /** Logs in as picker01 on the log-in screen, as the user types it, until the screen closes. */
    protected static void logIn() {
        logIn("picker01", "123456");
    }

    /**
     * The community packing, opened from the picked page of the main screen's picking tab (which
     * keeps the store's default printer).
     */
    protected static ActivityController<CommunityGroupPackAct> communityPacking() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_wait_pick);
        ((ViewPager) fragment(main, PickTaskFragment.class).getView().findViewById(R.id.view_pager)).setCurrentItem(2);
        awaitCalls("DeviceService-queryDefaultDevice", 1);
        click(fragment(main, HavePickFragment.class).getView(), R.id.packBoxTextView);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityGroupPackAct.class.getName(), intent.getComponent().getClassName());
        ActivityController<CommunityGroupPackAct> packing = Robolectric.buildActivity(CommunityGroupPackAct.class, intent).setup();
        idle();
        return packing;
    }

    /** Types the code into the screen's scan input and confirms it. */
    protected static void scanInput(Activity screen, String code) {
        View input = screen.findViewById(R.id.scan_input);
        type(input, R.id.et_input, code);
        click(input, R.id.tv_confirm);
    }

    /** Waits for the printer stand-in's count-th job in all and returns its text. */
    protected String awaitPrint(int count) throws InterruptedException {
        runUntil(() -> printer.jobs().size() >= count);
        assertTrue("nothing printed", printer.awaitJobs(count, 5000));
        return printer.texts().get(count - 1);
    }
}
