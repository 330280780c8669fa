package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7, sign agreements: going on duty, the settings ask the server which agreements are still
 * to be signed (the duty agreement here) and show them; agreeing needs the box ticked, then all
 * are signed at once. When there is nothing left to sign (1007) the dialog closes.
 */
public class AgreementSignTest extends AccountTestCase {

    private String openAgreements(MainActivity main) throws InterruptedException {
        click(main, R.id.paperButton_onDuty);
        String title = main.getString(R.string.dailog_title_index);
        idleUntil(() -> dialogWithText(title) != null);
        assertEquals("0010", last("app/agreement/check", null).code);
        return title;
    }

    @Test
    public void agreementsAreSignedAfterTickingTheBox() throws Exception {
        MainActivity main = logInToMain();
        String title = openAgreements(main);

        ShadowToast.reset();
        clickInDialog(title, R.id.btn_right);
        assertEquals(main.getString(R.string.plese_check_tip), lastToast());

        clickInDialog(title, R.id.iv_check);
        clickInDialog(title, R.id.btn_right);
        idleUntil(() -> dialogWithText(title) == null);

        assertEquals("0000", last("app/agreement/batchSign", null).code);
        assertEquals(1.0, user("picker01").getJSONObject("signedAgreements").getDoubleValue("11"), 0.0);
        assertEquals(main.getString(R.string.setting_signAgreement_success), lastToast());
    }

    @Test
    public void nothingLeftToSignClosesTheDialog() throws Exception {
        MainActivity main = logInToMain();
        String title = openAgreements(main);
        user("picker01").getJSONObject("signedAgreements").put("11", 1.0);

        clickInDialog(title, R.id.iv_check);
        clickInDialog(title, R.id.btn_right);
        idleUntil(() -> dialogWithText(title) == null);

        assertEquals("1007", last("app/agreement/batchSign", null).code);
        assertNull(dialogWithText(title));
        assertEquals(main.getString(R.string.setting_signAgreement_failure), lastToast());
    }
}
