package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Job 10, cloud school: the settings show the number of unread study plans and open the cloud
 * school's page, whose address the server gives; the page knows the user by the log-in carried
 * in the address.
 */
public class CloudSchoolTest extends AccountTestCase {

    @Test
    public void cloudSchoolPageOpensForTheUser() throws Exception {
        MainActivity main = logInToMain();
        click(main, R.id.rb_setting);
        idleUntil(() -> "2".equals(text(main, R.id.view_cloudSchoolBadge)));
        assertEquals("2", text(main, R.id.view_cloudSchoolBadge));

        click(main, R.id.paperButton_logout);
        Intent[] web = {null};
        idleUntil(() -> (web[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), web[0].getComponent().getClassName());
        String url = web[0].getStringExtra("url");
        assertTrue(url, url.contains("cloudschool/home?app=picker&cookie="));

        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream body = page.getInputStream()) {
            String html = new String(body.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("picker01 的学习计划") && html.contains("生鲜商品打包要点"));
        }
    }
}
