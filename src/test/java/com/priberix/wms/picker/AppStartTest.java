package com.priberix.wms.picker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.priberix.wms.picker.activity.FrontGuideActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.dao.ObjectBoxHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The program's start: DPApplication sets up its parts and the launcher screen opens. */
public class AppStartTest extends AppTestCase {

    @Test
    public void applicationStartsAndLauncherOpens() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DPApplication);
        assertNotNull(ObjectBoxHelper.getBoxStore());
        idleUntil(() -> answered("app/currentTime", null));
        assertTrue(answered("app/currentTime", null));

        FrontGuideActivity activity = Robolectric.buildActivity(FrontGuideActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.tv_statusSwitcher));
    }
}
