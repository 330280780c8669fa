/*
 * Drives the password and phone screens as picker01, whose password is 123456, and then reads the
 * user's stored record back through ServerStandIn to see what changed. Each test types into the
 * screens' fields, presses submit and then checks two things: what the user sees (a toast or the
 * next screen) and what the server kept. The successful changes end in assertLoggedOut, called
 * with the token read before the change. The SMS code 246810 that the tests type is the one the
 * server data holds, as ForgetPasswordTest checks.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ChangePhonePart1Activity;
import com.priberix.wms.picker.activity.ChangePhonePart2Activity;
import com.priberix.wms.picker.activity.UpdatePasswordActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.util.PasswordEncoder;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3, change password and phone: both end in a log-out (the session is closed on the server,
 * the log-in screen comes next); a wrong old password, a confirmation that differs, a number of
 * another account and a new number without the old one verified are refused.
 */
public class ChangePasswordAndPhoneTest extends AccountTestCase {

    /**
     * Fills the old, new and confirmation fields in that order and presses submit without waiting,
     * so each caller waits for its own outcome.
     */
    private static void changePassword(UpdatePasswordActivity screen, String oldPwd, String newPwd, String confirmPwd) {
        type(screen, R.id.et_old_pass, oldPwd);
        type(screen, R.id.et_new_pass, newPwd);
        type(screen, R.id.et_confirm_new_pass, confirmPwd);
        click(screen, R.id.btn_submit);
    }

    @Test
    public void passwordChangeLogsOut() throws Exception {
        logIn("picker01", "123456");
        // Taken before the change, so assertLoggedOut can check that this very session is closed
        // on the server.
        String token = ConfigRegistry.getUserConfig().getToken();
        // Opening through the settings tab also checks that the row starts the right screen.
        UpdatePasswordActivity screen = fromSettings(R.id.updatePasswordLayout, UpdatePasswordActivity.class);
        changePassword(screen, "123456", "abc12345", "abc12345");
        idleUntil(screen::isFinishing);

        // The server keeps the PasswordEncoder form, so the expected value is encoded the same
        // way.
        assertEquals(PasswordEncoder.encode("abc12345"), user("picker01").getString("password"));
        assertLoggedOut(screen, token);
    }

    @Test
    public void wrongOldPasswordOrDifferentConfirmationIsRefused() throws Exception {
        logIn("picker01", "123456");
        // Opened directly, without the settings tab, since only the refusals matter here.
        UpdatePasswordActivity screen = open(UpdatePasswordActivity.class);
        changePassword(screen, "000000", "abc12345", "abc12345");
        assertEquals("原密码错误", awaitToast());

        // Clears the toast, so lastToast shows only what the second attempt produced.
        ShadowToast.reset();
        changePassword(screen, "123456", "abc12345", "abc1234");
        assertEquals(screen.getString(R.string.different_password), lastToast());
        // Only one updatePass call was recorded, from the wrong-password attempt, so the different
        // confirmation is refused in the app with no server call; the last code is still that
        // first call's GW2107.
        assertEquals(1, ServerStandIn.records().stream().filter(r -> r.path.equals("app/updatePass")).count());
        assertEquals("GW2107", last("app/updatePass", null).code);
        assertEquals(PasswordEncoder.encode("123456"), user("picker01").getString("password"));
    }

    @Test
    public void phoneChangeVerifiesBothNumbersThenLogsOut() throws Exception {
        logIn("picker01", "123456");
        String token = ConfigRegistry.getUserConfig().getToken();
        ChangePhonePart1Activity part1 = fromSettings(R.id.updatePhoneLayout, ChangePhonePart1Activity.class);
        // The old number is shown masked: 13800000001 appears as 138****0001, with four middle
        // digits hidden.
        assertEquals("138****0001", text(part1, R.id.phone_edit));
        click(part1, R.id.tv_get_code);
        // Waits until the server has answered the code request before the code is typed.
        idleUntil(() -> answered("app/sendTelCode", null));
        type(part1, R.id.code_edit, "246810");
        click(part1, R.id.user_submit_btn);
        ChangePhonePart2Activity part2 = started(part1, ChangePhonePart2Activity.class);
        type(part2, R.id.phone_edit, "13800000002");
        ShadowToast.reset();
        click(part2, R.id.tv_get_code);
        // 13800000002 is already bound in the server's data, so no code is sent for it.
        assertEquals("该手机号已被其他账号绑定", awaitToast());

        type(part2, R.id.phone_edit, "13900000011");
        click(part2, R.id.tv_get_code);
        // The toast from the refusal is still the latest one, so the wait is on the server's
        // stored code for the new number instead.
        idleUntil(() -> ServerStandIn.data().find("smsCodes", "phone", "13900000011") != null);
        type(part2, R.id.code_edit, "246810");
        click(part2, R.id.user_submit_btn);
        idleUntil(part2::isFinishing);

        assertEquals("13900000011", user("picker01").getString("phoneNo"));
        // The remembered log-in account in the global config now follows the new number.
        assertEquals("13900000011", ConfigRegistry.getGlobalConfig().getLastAccount());
        assertLoggedOut(part2, token);
    }

    /** The change-phone screen after a code was sent to 13900000011. */
    private static ChangePhonePart2Activity newPhoneWithCodeSent() throws Exception {
        // Opened directly, without part 1, so in this session the old number was never verified.
        ChangePhonePart2Activity part2 = open(ChangePhonePart2Activity.class);
        type(part2, R.id.phone_edit, "13900000011");
        click(part2, R.id.tv_get_code);
        // Waits for the exact sent text, which means the code went out and the countdown began.
        idleUntil(() -> "验证码已发送至您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        return part2;
    }

    @Test
    public void codeButtonStaysOffWhileCountingDown() throws Exception {
        logIn("picker01", "123456");
        ChangePhonePart2Activity part2 = newPhoneWithCodeSent();
        // editing the number during the countdown must not offer another code yet
        type(part2, R.id.phone_edit, "1390000001");
        assertFalse(part2.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void newPhoneNeedsTheOldOneVerifiedFirst() throws Exception {
        logIn("picker01", "123456");
        ChangePhonePart2Activity part2 = newPhoneWithCodeSent();
        type(part2, R.id.code_edit, "246810");
        ShadowToast.reset();
        click(part2, R.id.user_submit_btn);

        assertEquals("请先验证原手机号", awaitToast());
        assertEquals("13800000001", user("picker01").getString("phoneNo"));
        // No user record has the new number, so the server kept nothing from the refused change.
        assertNull(ServerStandIn.data().find("users", "phoneNo", "13900000011"));
    }
}
