package com.priberix.wms.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.view.View;

import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.common.LoginLogic;
import com.priberix.wms.picker.common.LoginView;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Agreements;
import com.priberix.wms.picker.model.LoginInfo;
import com.priberix.wms.picker.network.params.SimpleAgreementsParams;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Log-in through the app's own LoginLogic (with LoginActivity as its view) against the server
 * stand-in: a seeded user gets in (token stored, config fetched, main screen next); a wrong
 * password is refused with the server's message; a user who has not accepted the agreements gets
 * them shown (GW9006) and gets in once they are accepted.
 */
public class LoginStandInTest extends AppTestCase {

    @Test
    public void seededUserLogsIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new LoginLogic(activity).login("picker01", "123456", false, null);
        idleUntil(() -> answered("app/proxy", "ConfigDubbo-getConfig"));
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("0000", last("app/login", null).code);
        assertEquals("0000", last("app/proxy", null).code);
        assertTrue(!TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new LoginLogic(activity).login("picker01", "not-the-password", false, null);
        idleUntil(() -> answered("app/login", null));

        assertEquals("GW2001", last("app/login", null).code);
        assertEquals("账号或密码错误", last("app/login", null).message);
        assertTrue(TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken()));
        assertTrue(!answered("app/proxy", "ConfigDubbo-getConfig"));
    }

    @Test
    public void agreementsMustBeAcceptedFirst() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<List<? extends Agreements>> loaded = new ArrayList<>();
        LoginView view = new LoginView() {
            @Override
            public void onLoadingChanged(boolean loading) {
                activity.onLoadingChanged(loading);
            }

            @Override
            public BaseActivity getHostActivity() {
                return activity;
            }

            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                activity.onLoginSuccess(loginInfo);
            }

            @Override
            public void onAgreementsLoaded(List<? extends Agreements> list) {
                loaded.add(list);
                activity.onAgreementsLoaded(list);
            }
        };
        new LoginLogic(view).login("newbie", "654321", false, null);
        idleUntil(() -> !loaded.isEmpty());

        assertEquals("GW9006", last("app/login", null).code);
        assertEquals(2, loaded.get(0).size());
        assertEquals(1, loaded.get(0).get(0).id);
        assertEquals(2.0, loaded.get(0).get(0).lastVersionNumber, 0.0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_agreements).getVisibility());
        assertTrue(TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken()));

        new LoginLogic(view).login("newbie", "654321", true,
                Arrays.asList(new SimpleAgreementsParams(2.0, 1), new SimpleAgreementsParams(1.0, 2)));
        idleUntil(() -> answered("app/proxy", "ConfigDubbo-getConfig"));

        assertEquals("0000", last("app/login", null).code);
        assertTrue(!TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken()));
    }
}
