/*
 * Drives the duty button of the main screen's settings tab and checks the server's picker records,
 * found by userId: 10001 for picker01 and 10002 for picker02. workFlag and workStatus are read
 * from those records after each step. goOnDuty is package-visible and is shared by the tests: it
 * waits for the server to record the change, then ticks and signs the agreement dialog that
 * follows. Off duty always goes through a confirm dialog, and the tests press its left or right
 * button to cancel or go on. The button's label, 上班 when off duty and 下班 when on, is checked
 * against the server state at each step.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.material.widget.PaperButton;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 5, on and off duty from the settings tab: the server records the picker's work status
 * (and turns smart assign on and off after it); off duty asks to confirm first. Going on duty
 * with a required cloud-school course open is refused (1113); stopping while orders are being
 * picked turns into an application for a rest (1111, acceptTaskApply).
 */
public class DutyTest extends AccountTestCase {

    /**
     * PaperButton's getText gives the label, which is how the tests read the current duty state
     * off the screen.
     */
    static String dutyButton(MainActivity main) {
        return ((PaperButton) main.findViewById(R.id.paperButton_onDuty)).getText();
    }

    private static JSONObject picker(long userId) {
        // Looked up afresh on each call, so a wait loop sees the server's latest state.
        return ServerStandIn.data().find("pickers", "userId", userId);
    }

    /** Goes on duty and signs the duty agreement that is then shown (as AgreementSignTest). */
    static void goOnDuty(MainActivity main) throws InterruptedException {
        click(main, R.id.paperButton_onDuty);
        // Waits for the server's flag before answering the agreement dialog, which comes after the
        // status change.
        idleUntil(() -> picker(10001).getIntValue("workFlag") == 1);
        String title = main.getString(R.string.dailog_title_index);
        clickInDialog(title, R.id.iv_check);
        clickInDialog(title, R.id.btn_right);
        idleUntil(() -> dialogWithText(title) == null);
        // Lets calls still running after the dialog closes settle, so callers assert on final
        // state.
        awaitCallsInFlight();
    }

    @Test
    public void onDutyThenOffDuty() throws Exception {
        MainActivity main = logInToMain();
        click(main, R.id.rb_setting);
        assertEquals("上班", dutyButton(main));

        goOnDuty(main);
        assertEquals("下班", dutyButton(main));
        assertEquals(1, picker(10001).getIntValue("workStatus"));
        // Going on duty also records the picker's store, 2001 here.
        assertEquals(2001, picker(10001).getIntValue("erpStoreId"));
        assertTrue(UserSession.isSessionValid());

        String confirm = main.getString(R.string.app_out_duty_dialog_message_dialog2);
        click(main, R.id.paperButton_onDuty);
        // The left button cancels, so workStatus stays 1 and the picker stays on duty.
        clickInDialog(confirm, R.id.btn_left);
        assertEquals(1, picker(10001).getIntValue("workStatus"));

        click(main, R.id.paperButton_onDuty);
        clickInDialog(confirm, R.id.btn_right);
        idleUntil(() -> picker(10001).getIntValue("workFlag") == 0);
        assertEquals(0, picker(10001).getIntValue("workStatus"));
        assertEquals("上班", dutyButton(main));
        // Going off duty ends the local user session as well.
        assertFalse(UserSession.isSessionValid());
    }

    @Test
    public void requiredCourseKeepsThePickerOffDuty() throws Exception {
        // Changes picker02's record before logging in, so the server already holds it when the app
        // starts.
        user("picker02").getJSONObject("signedAgreements").put("1", 2.0);
        logIn("picker02", "888888");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.paperButton_onDuty);
        String notice = "请先完成云校必修课程《食品安全基础》后再上班";
        idleUntil(() -> dialogWithText(notice) != null);

        assertEquals("1113", last("app/proxy", "WorkStatusDubbo-changeWorkStatus").code);
        // The notice sits in the dialog's content text view, not just anywhere in the dialog.
        assertEquals(R.id.dialog_content_txt, findText(dialogWithText(notice), notice).getId());
        assertEquals(0, picker(10002).getIntValue("workStatus"));
        assertEquals("上班", dutyButton(main));
    }

    @Test
    public void stoppingWhilePickingAppliesForARest() throws Exception {
        MainActivity main = logInToMain();
        goOnDuty(main);
        // Puts order 90000201 in pickStatus 11, so the rest prompt counts 1 order as being picked.
        ServerStandIn.data().find("orders", "orderId", 90000201L).put("pickStatus", 11);

        click(main, R.id.paperButton_onDuty);
        clickInDialog(main.getString(R.string.app_out_duty_dialog_message_dialog2), R.id.btn_right);
        String rest = "您还有 1 个订单正在拣货，确定要申请休息吗？";
        idleUntil(() -> dialogWithText(rest) != null);
        assertEquals("1111", last("app/proxy", "WorkStatusDubbo-changeWorkStatus").code);
        // Answer 1111 leaves the status at 1; the picker stays on duty until the rest is applied
        // for.
        assertEquals(1, picker(10001).getIntValue("workStatus"));

        clickInDialog(rest, R.id.btn_right);
        idleUntil(() -> answered("app/proxy", "SupportUserService-acceptTaskApply"));
        assertEquals(0, picker(10001).getIntValue("workStatus"));
        // Confirming files one task application for 10001, and only then does the status drop to
        // 0.
        assertEquals(1, ServerStandIn.data().findAll("taskApplies", "userId", 10001L).size());
    }
}
