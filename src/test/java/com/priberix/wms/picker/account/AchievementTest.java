package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.achievement.UserAchievementAct;
import com.priberix.wms.picker.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 8, achievements: the page shows today's picked orders and items per sale type and the
 * picker's ability (average pick and pack time, complaint rate); "this month" loads the month's
 * days; the help opens the data description.
 */
public class AchievementTest extends AccountTestCase {

    /** The texts the page shows, laid out on a phone's screen. */
    private static List<String> texts(UserAchievementAct page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3200);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void todayMonthAndHelpAreShown() throws Exception {
        logIn("picker01", "123456");
        UserAchievementAct page = Robolectric.buildActivity(UserAchievementAct.class).setup().get();
        idleUntil(() -> answered("app/proxy", "ProduceManagerService-dayPerformance")
                && answered("app/proxy", "PickerQuotaServiceApi-queryPickerQuotaByStoreIdOrUserIds"));
        idleUntil(() -> texts(page).contains("86") && texts(page).contains("6.5"));
        assertTrue(texts(page).containsAll(Arrays.asList("总单量", "15", "到家", "86", "12", "全球精选", "9", "3")));
        // the picker's ability: the seed's quota of picker01 (pick and pack minutes, complaint rate)
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("6.5", "2.1", "0.3%")));

        page.findViewById(R.id.rb_this_month).performClick();
        idleUntil(() -> answered("app/proxy", "ProduceManagerService-monthPerformance"));
        // today's 15 orders, and yesterday's 20 when yesterday is in this month
        String month = java.time.LocalDate.now().getDayOfMonth() > 1 ? "35" : "15";
        idleUntil(() -> texts(page).contains(month));
        assertTrue(texts(page).containsAll(Arrays.asList("总单量", month, "全球精选", "9", "3")));

        pause();
        click(page, R.id.tv_help);
        assertEquals(WebViewActivity.class.getName(), nextStarted(page));
        assertEquals("0000", last("app/proxy", "ProduceManagerService-performanceDesc").code);
    }
}
