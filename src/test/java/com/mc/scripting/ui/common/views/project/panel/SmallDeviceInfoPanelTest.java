/*
 * Tests SmallDeviceInfoPanel, which shows a device's name, carrier and icon from its controller
 * and clears itself when given no controller. The class setup points the data directory at a
 * temporary folder, makes sure the studio main frame exists, and then takes the controller of
 * device 2 from the default device access context. Both tests read the panel's labels directly
 * after display.
 */
package com.mc.scripting.ui.common.views.project.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.StudioFixture;

public class SmallDeviceInfoPanelTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static DeviceController s_controller;

    @BeforeClass
    public static void setUpStudio() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        // Called for its side effect: the main frame is created before the default device context
        // is used.
        StudioFixture.mainFrame();
        DeviceAccessContext context = DeviceAccessContext.getDefaultContext();
        // Shared by both tests; each makes its own panel.
        s_controller = context.getController(context.getDeviceManager().getDevice(2));
    }

    /** A device of the project is listed by its name; a plain user does not see its MCD. */
    @Test
    public void deviceIsShownByNameToAPlainUser() {
        SmallDeviceInfoPanel panel = new SmallDeviceInfoPanel();
        DeviceModel device = s_controller.getModel();
        // The descriptor is loaded before display so the name shown can be compared with the
        // model's.
        device.loadDescriptor();

        panel.display(s_controller);

        assertEquals(device.getDeviceName(), panel.m_nameLabel.getText());
        // The carrier label reads "Unlocked" for this device.
        assertEquals("Unlocked", panel.m_carrierLabel.getText());
        assertNotNull(panel.m_deviceIconLabel.getIcon());
    }

    @Test
    public void noDeviceClearsThePanel() {
        SmallDeviceInfoPanel panel = new SmallDeviceInfoPanel();
        panel.display(s_controller);

        // The cast picks the display overload that takes a controller.
        panel.display((DeviceController) null);

        // A cleared label holds one space, not an empty string.
        assertEquals(" ", panel.m_nameLabel.getText());
        assertEquals(" ", panel.m_carrierLabel.getText());
        assertNull(panel.m_deviceIconLabel.getIcon());
    }
}
