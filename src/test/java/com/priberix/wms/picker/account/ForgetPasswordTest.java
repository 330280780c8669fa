/*
 * Walks the forgotten-password screen from the log-in screen's link, with ServerStandIn showing
 * the SMS codes and the user records. requestCode is the shared first step: it opens the screen,
 * types a phone number, asks for a code and waits for the toast that answers, whether a success or
 * a refusal. Each test then checks the screen's code button, the stored code and picker01's
 * password.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ForgetPasswordActivityKtx;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.util.PasswordEncoder;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2, forgot password: a code goes by SMS to the phone of an account, and with it the password
 * is reset; an unknown phone gets no code, a wrong code changes nothing.
 */
public class ForgetPasswordTest extends AccountTestCase {

    /**
     * Set by requestCode; the tests use it after that call.
     */
    private ForgetPasswordActivityKtx screen;

    private void requestCode(String phone) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        screen = started(login, ForgetPasswordActivityKtx.class);
        type(screen, R.id.phone_edit, phone);
        click(screen, R.id.tv_get_code);
        // Any toast ends the wait, so the test, not this step, decides whether the request worked.
        awaitToast();
    }

    @Test
    public void passwordIsResetWithTheCodeSentToThePhone() throws Exception {
        requestCode("13800000001");
        assertEquals("246810", ServerStandIn.data().find("smsCodes", "phone", "13800000001").getString("code"));
        // After a code is sent, the button turns off for its countdown.
        assertFalse(screen.findViewById(R.id.tv_get_code).isEnabled());

        type(screen, R.id.code_edit, "246810");
        type(screen, R.id.pass_edt, "abc12345");
        click(screen, R.id.user_submit_btn);
        idleUntil(screen::isFinishing);

        assertEquals("修改密码成功", lastToast());
        assertEquals(PasswordEncoder.encode("abc12345"), user("picker01").getString("password"));
        // The code is marked used, so it cannot reset the password a second time.
        assertTrue(ServerStandIn.data().find("smsCodes", "phone", "13800000001").getBooleanValue("used"));
    }

    @Test
    public void unknownPhoneGetsNoCode() throws Exception {
        requestCode("13900000009");

        assertEquals("该手机号未注册", lastToast());
        assertEquals("GW2101", last("app/validCode", null).code);
        // The button stays on, which shows that no countdown started for an unknown number.
        assertTrue(screen.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void wrongCodeChangesNothing() throws Exception {
        requestCode("13800000001");
        ShadowToast.reset();
        type(screen, R.id.code_edit, "111111");
        type(screen, R.id.pass_edt, "abc12345");
        click(screen, R.id.user_submit_btn);

        assertEquals("验证码错误", awaitToast());
        assertEquals(PasswordEncoder.encode("123456"), user("picker01").getString("password"));
        // The screen stays open after a wrong code, so the user can try again.
        assertFalse(screen.isFinishing());
    }
}
