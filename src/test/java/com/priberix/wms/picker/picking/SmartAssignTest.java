/*
 * Opens the smart-assign dialog from the picking tab, turns pre-orders on, swaps the picking tool
 * through a second dialog, and saves. Each dialog is read only after its query replies:
 * queryPickerConfig for the setting and queryPickTools for the tool list. The saved values are
 * then read back from the server's pickerConfigs record for user 10001.
 */
package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.CompoundButton;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;

/** Job 15: the picker's smart-assign setting (pre-orders) and picking tool. */
public class SmartAssignTest extends PickingTestCase {

    /**
     * Returns the setting dialog only after the config query answered 0000, so the shown tool is
     * the stored one.
     */
    private View openSetting() {
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_pick);
        click(main, R.id.smart_assign_entry);
        assertEquals("0000", awaitCalls("PickerConfigService-queryPickerConfig", 1));
        return dialogView();
    }

    @Test
    public void preOrdersAndAnotherToolAreSaved() {
        View setting = openSetting();
        assertEquals("拣货车", textOf(setting, R.id.tv_picking_tool));
        ((CompoundButton) setting.findViewById(R.id.sw_assign_status)).setChecked(true);

        click(setting, R.id.lay_picking_tool);
        assertEquals("0000", awaitCalls("PickerConfigService-queryPickTools", 1));
        View tools = dialogView();
        layOut(tools);
        View basket = viewWithText(tools, "拣货篮");
        assertNotNull(basket);
        // The tool rows reuse the lay_picking_tool id of the setting's own entry, so the click is
        // looked up inside the basket's row.
        rowOf(basket).findViewById(R.id.lay_picking_tool).performClick();
        click(tools, R.id.picking_tool_dialog_confirm);
        assertEquals("拣货篮", textOf(setting, R.id.tv_picking_tool));

        // This confirm belongs to the setting dialog and sends updatePickerConfig. The checked
        // switch is saved as preOrderFlag 1 and the basket as toolId 2.
        click(setting, R.id.picking_tool_dialog_confirm);
        assertEquals("0000", awaitCalls("PickerConfigService-updatePickerConfig", 1));
        assertEquals(1, ServerStandIn.data().find("pickerConfigs", "userId", 10001L).getIntValue("preOrderFlag"));
        assertEquals(2L, ServerStandIn.data().find("pickerConfigs", "userId", 10001L).getLongValue("toolId"));
    }
}
