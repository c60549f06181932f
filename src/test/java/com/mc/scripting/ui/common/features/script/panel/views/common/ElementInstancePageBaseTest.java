/*
 * Checks that the page base passes a device picked in its multi-device selector on to
 * handleDeviceChanged only for the slot its command uses. An anonymous subclass records every
 * device handed to handleDeviceChanged and ignores view updates. The page is built over a NavTo
 * command and the script of a new action from StudioFixture.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.ScriptElement;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;

public class ElementInstancePageBaseTest {

    /** A device selected in slot number 1 of several devices reaches the page of a command in the first slot (index 0). */
    @Test
    public void deviceSelectedInTheFirstSlotReachesThePageOfTheFirstSlot() throws Exception {
        final List<DeviceModel> handled = new ArrayList<DeviceModel>();
        ElementInstancePageBase<NavTo> page = new ElementInstancePageBase<NavTo>(
                new NavTo(null, new ScriptElement(StudioFixture.mainFrame().getDataAccess(), false), false),
                StudioFixture.newActionScript("Slot Page Project", "Dial Out")) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void handleDeviceChanged(DeviceModel p_activeDevice) {
                handled.add(p_activeDevice);
            }

            // Left empty because the test watches only device changes.
            @Override
            protected void doUpdateViewFromObject(Object p_source, ElementInstanceChangeListener.ChangeType changeType) {
            }
        };
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);

        // Slot number 2 belongs to another slot, so its selection must not reach the page.
        page.m_multiDeviceSelectionListener.deviceSelected(2, null);
        // Slot numbers here count from 1, while the command's slot index counts from 0. Number 1
        // maps to index 0, so this device is handled.
        page.m_multiDeviceSelectionListener.deviceSelected(1, device);

        // There must be exactly one call, with the device of slot number 1.
        assertEquals(Arrays.asList(device), handled);
    }
}
