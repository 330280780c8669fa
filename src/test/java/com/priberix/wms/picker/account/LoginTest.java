/*
 * Drives the log-in screen under Robolectric and checks both the server's recorded answers and the
 * app's local state. Each test builds LoginActivity, types the account and password, and clicks
 * the log-in button. It then checks the code of the last app/login answer, the token in
 * ConfigRegistry's user config and whether the screen finishes. The agreement test reuses one
 * screen for two clicks, so its second attempt depends on the first having left the agreement row
 * visible. The clear-data test puts an Order into the ObjectBox store before the screen is built,
 * so the count can go from 1 to 0.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.ObjectBoxHelper;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Order;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 1, log in: a seeded user gets in from the log-in screen (token kept, configuration fetched,
 * main screen next); a wrong password is refused with the server's message; a blank password
 * sends nothing; a user who has not accepted the agreements gets them shown (GW9006) and gets in
 * once the box is ticked; "clear data" wipes the local database after confirming.
 */
public class LoginTest extends AccountTestCase {

    @Test
    public void seededUserLogsInFromTheLoginScreen() throws Exception {
        // Account picker01 with password 123456 must resolve to user id 10001, as asserted below.
        LoginActivity login = logIn("picker01", "123456");

        // Both the login call and the configuration fetch must answer 0000; the fetch goes through
        // app/proxy and is picked out by its proxied method name rather than by path.
        assertEquals("0000", last("app/login", null).code);
        assertEquals("0000", last("app/proxy", "ConfigDubbo-getConfig").code);
        assertFalse(TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken()));
        assertEquals(10001L, UserSession.getUserIdValue());
        assertEquals("picker01", ConfigRegistry.getGlobalConfig().getLastAccount());
        // lastLoginTime is read from the user's server record, so a positive value shows this
        // log-in was stamped there.
        assertTrue(user("picker01").getLongValue("lastLoginTime") > 0);
        assertEquals(MainActivity.class.getName(), startedAfterLogIn);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "picker01");
        type(login, R.id.et_password, "not-the-password");
        click(login, R.id.btn_login);

        assertEquals("账号或密码错误", awaitToast());
        assertEquals("GW2001", last("app/login", null).code);
        // A refused log-in must leave no token behind and must not go on to fetch the
        // configuration.
        assertTrue(TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken()));
        assertFalse(answered("app/proxy", "ConfigDubbo-getConfig"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void blankPasswordSendsNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "picker01");
        type(login, R.id.et_password, "   ");
        click(login, R.id.btn_login);
        // Sleeping and then idling gives any background request time to reach the server before
        // the test asserts that none was made; without the wait, a late request could pass unseen.
        Thread.sleep(300);
        idle();

        assertFalse(answered("app/login", null));
    }

    @Test
    public void agreementsMustBeTickedFirst() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement row shows up asynchronously, so the test waits for it before typing.
        idleUntil(() -> login.findViewById(R.id.ll_agreements).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_agreements).getVisibility());
        type(login, R.id.et_account, "newbie");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);

        assertEquals("请阅读并同意用户协议后登录", awaitToast());
        assertEquals("GW9006", last("app/login", null).code);
        assertTrue(TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken()));

        // The second click on the same screen must succeed once iv_remember is ticked, and the
        // screen must finish.
        click(login, R.id.iv_remember);
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);

        assertEquals("0000", last("app/login", null).code);
        // Signed versions are kept per agreement id: agreement 1 at 2.0 and agreement 2 at 1.0,
        // compared with zero tolerance.
        assertEquals(2.0, user("newbie").getJSONObject("signedAgreements").getDoubleValue("1"), 0.0);
        assertEquals(1.0, user("newbie").getJSONObject("signedAgreements").getDoubleValue("2"), 0.0);
        assertFalse(TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken()));
    }

    @Test
    public void clearDataWipesTheLocalDatabaseAfterConfirming() throws Exception {
        Order order = new Order();
        order.setOrderId(90000001L);
        ObjectBoxHelper.getBoxStore().boxFor(Order.class).put(order);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The first round presses btn_left in the confirmation dialog and the Order must survive;
        // only btn_right wipes the store.
        click(login, R.id.tv_delete_all_mfor_driver);
        clickInDialog(R.id.btn_left);
        assertEquals(1, ObjectBoxHelper.getBoxStore().boxFor(Order.class).count());

        click(login, R.id.tv_delete_all_mfor_driver);
        clickInDialog(R.id.btn_right);
        assertEquals(0, ObjectBoxHelper.getBoxStore().boxFor(Order.class).count());
        // After the wipe, the success toast is the last one and no dialog is left open.
        assertEquals(login.getString(R.string.delete_success_warning), lastToast());
        assertNull(shownDialog());
    }
}
