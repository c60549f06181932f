/*
 * Checks how MultiDeviceSelectorPanel assigns devices from the default device manager to named
 * slots, driving the panel only through its inner combo box of slots and its list of devices. The
 * studio main frame is built once per class before the device list is read. Each test gets a fresh
 * panel with the slots "Slot 2" and "Primary", and setUp digs the combo box and list out of the
 * panel's component tree. Selecting a list row assigns that device to the slot chosen in the combo
 * box, and the tests read the outcome back through the panel's primary and secondary getters.
 */
package com.mc.scripting.ui.automation.views.testcases.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.StudioFixture;

public class MultiDeviceSelectorPanelTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    /**
     * Devices of the default context's device manager, copied into a list once per class so every
     * test indexes the same order. The tests need at least three of them.
     */
    private static List<DeviceModel> s_devices;

    private MultiDeviceSelectorPanel m_panel;
    private JComboBox m_slots;
    private JList m_devices;

    @BeforeClass
    public static void setUpStudio() {
        // The class rule has created the temporary folder by the time @BeforeClass runs, so its
        // root can be read here.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        // Builds the single studio of the run before the device manager is asked for its devices.
        StudioFixture.mainFrame();
        s_devices = new ArrayList<DeviceModel>(DeviceAccessContext.getDefaultContext().getDeviceManager().getAllDevices());
    }

    @Before
    public void setUp() {
        // The slots are passed as "Slot 2" then "Primary". The first test checks that the combo
        // box lists "Primary" first, so the panel puts the primary slot ahead of the others.
        m_panel = new MultiDeviceSelectorPanel(s_devices, Arrays.asList("Slot 2", "Primary"));
        m_slots = find(m_panel, JComboBox.class);
        m_devices = find(m_panel, JList.class);
    }

    /**
     * Depth-first search that returns the first component of the given type. It checks each child
     * before descending into it, and returns null when nothing matches, which would leave the
     * field in setUp null.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A multi-device test case gets one device a slot; a device can't serve two slots. */
    @Test
    public void devicesAreAssignedToSlots() {
        final AtomicInteger changes = new AtomicInteger();
        m_panel.addDeviceSlotSelectionListener(() -> changes.incrementAndGet());
        assertEquals("Primary", m_slots.getItemAt(0));

        // With "Primary" selected in the combo box, row 0 becomes the primary device.
        m_devices.setSelectedIndex(0);
        m_slots.setSelectedItem("Slot 2");
        // Row 0 is already the primary device, so picking it for "Slot 2" leaves that slot empty,
        // as the next assertion checks.
        m_devices.setSelectedIndex(0);
        assertNull(m_panel.getSecondaryDeviceSelection().get("Slot 2"));
        // Row 1 is free, so it becomes the device of "Slot 2".
        m_devices.setSelectedIndex(1);

        assertSame(s_devices.get(0), m_panel.getPrimaryDeviceSelection());
        Map<String, DeviceModel> secondary = m_panel.getSecondaryDeviceSelection();
        assertEquals(1, secondary.size());
        assertSame(s_devices.get(1), secondary.get("Slot 2"));
        // The list marks only the current slot's device as selected: row 1 for "Slot 2", not the
        // primary's row 0.
        assertEquals(true, m_devices.isSelectedIndex(1));
        assertEquals(false, m_devices.isSelectedIndex(0));
        // Checks only that the listener fired at least once, not an exact count.
        assertEquals(true, changes.get() > 0);
    }

    @Test
    public void readOnlyPanelKeepsTheAssignment() {
        m_devices.setSelectedIndex(0);
        // Once the panel is read-only, selecting row 2 and then clearing the selection must both
        // leave row 0 as the primary device.
        m_panel.setReadOnly(true);

        m_devices.setSelectedIndex(2);
        m_devices.clearSelection();

        assertSame(s_devices.get(0), m_panel.getPrimaryDeviceSelection());
    }

    @Test
    public void clickingTheAssignedDeviceAgainFreesTheSlot() {
        m_devices.setSelectedIndex(1);
        // Selecting the same row a second time acts as a toggle and unassigns the primary slot.
        m_devices.setSelectedIndex(1);

        assertNull(m_panel.getPrimaryDeviceSelection());
    }

    /** The device on the row clicked in the filtered list is the one assigned. */
    @Test
    public void filterShowsOnlyMatchingDevices() {
        // The upper-cased name still matches, so the filter ignores case. The test relies on no
        // other device name containing it.
        m_panel.handleFilterChange(s_devices.get(2).getDeviceName().toUpperCase());

        assertEquals(1, m_devices.getModel().getSize());
        assertSame(s_devices.get(2), m_devices.getModel().getElementAt(0));
        // Row 0 of the filtered list is device 2 of the full list, so the assignment must map the
        // filtered row back to that device, not to s_devices.get(0).
        m_devices.setSelectedIndex(0);
        assertSame(s_devices.get(2), m_panel.getPrimaryDeviceSelection());
    }
}
