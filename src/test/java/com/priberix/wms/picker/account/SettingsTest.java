/*
 * Flips the settings switches on the main screen's setting tab and reads back both the switch
 * state and the matching flag in ConfigRegistry's global config. The toggle helper inverts the
 * current state and then idles so the change listeners run; each assertion therefore expects the
 * opposite of the starting value. The store-type dialog is taken as the latest AlertDialog, and
 * its item at position 1 is chosen.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 13, settings: the switches (push messages, notification sound, vibration, the resident
 * notification) keep what the user sets, and the store-type dialog sets the store type shown.
 */
public class SettingsTest extends AccountTestCase {

    private static CompoundButton toggle(MainActivity main, int id) {
        CompoundButton button = main.findViewById(id);
        button.setChecked(!button.isChecked());
        idle();
        return button;
    }

    @Test
    public void switchesAreKept() throws Exception {
        MainActivity main = logInToMain();
        click(main, R.id.rb_setting);

        assertFalse(toggle(main, R.id.voiceSwitch).isChecked());
        assertFalse(toggle(main, R.id.vibrateSwitch).isChecked());
        assertFalse(toggle(main, R.id.autoLoginSwitch).isChecked());
        assertFalse(ConfigRegistry.getGlobalConfig().isFlagTwoSet());
        assertFalse(ConfigRegistry.getGlobalConfig().isFlagThreeSet());
        assertFalse(ConfigRegistry.getGlobalConfig().isAutoLogin());

        // Toggling the same switch twice checks both directions: off clears isFirstLaunch and on
        // sets it again.
        assertFalse(toggle(main, R.id.scanSoundSwitch).isChecked());
        assertFalse(ConfigRegistry.getGlobalConfig().isFirstLaunch());
        assertTrue(toggle(main, R.id.scanSoundSwitch).isChecked());
        assertTrue(ConfigRegistry.getGlobalConfig().isFirstLaunch());
    }

    @Test
    public void storeTypeIsChosen() throws Exception {
        MainActivity main = logInToMain();
        click(main, R.id.rb_setting);
        assertEquals("门店类型：门店", text(main, R.id.textView_storeType));

        click(main, R.id.storeTypeChooseLayout);
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the list is the second store type; store type 1 must be stored and its label
        // shown.
        types.performItemClick(null, 1, 1);
        idle();
        assertEquals(1, ConfigRegistry.getGlobalConfig().getStoreType());
        assertEquals("门店类型：仓库", text(main, R.id.textView_storeType));
    }
}
