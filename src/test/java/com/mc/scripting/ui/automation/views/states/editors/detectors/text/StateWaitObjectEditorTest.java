/*
 * Checks that the wait-object state detector editor reads and writes the screen and scroll
 * settings of a WaitObject. A fixed DeviceProvider hands the editor one device or none. The combos
 * helper collects the editor's combo boxes in tree order, and the tests take the first as scroll
 * direction and the second as scroll size. One test drives the combos and reads the editor's
 * current properties. The other two open a stored WaitObject built by waitObject and check that
 * its values survive.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.common.DataNode;
import com.mc.device.commands.service.OnDeviceScroll.ScrollDirection;
import com.mc.device.commands.service.OnDeviceScroll.ScrollSize;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitObject;
import com.mc.script.commands.element.WaitObject;
import com.mc.scripting.ui.common.StudioFixture;

public class StateWaitObjectEditorTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static DeviceModel s_device;

    @BeforeClass
    public static void setUpStudio() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        StudioFixture.mainFrame();
        s_device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(2);
    }

    /**
     * The selection is fixed: isDeviceSelected is true exactly when a device is given, and
     * listener registration does nothing because the selection never changes.
     */
    private static DeviceProvider provider(final DeviceModel device) {
        return new DeviceProvider() {
            public DeviceModel getSelectedDevice() {
                return device;
            }

            public boolean isDeviceSelected() {
                return device != null;
            }

            public void addSelectionListener(DeviceSelectionListener listener) {
            }

            public void removeSelectionListener(DeviceSelectionListener listener) {
            }
        };
    }

    /**
     * Depth-first: it appends each JComboBox before searching inside it. It returns the list it
     * was given, so it can be used inline.
     */
    private static List<JComboBox> combos(Container container, List<JComboBox> found) {
        for (Component child : container.getComponents()) {
            if (child instanceof JComboBox) {
                found.add((JComboBox) child);
            }
            if (child instanceof Container) {
                combos((Container) child, found);
            }
        }
        return found;
    }

    /** A state is detected by an object of the device's screen; the editor keeps the screen and the scroll to find it. */
    @Test
    public void stateDetectorKeepsTheScreenAndTheScroll() {
        // Text is typed on the device before the editor is set up, so the screen the editor keeps
        // should contain "Inbox", as checked against the device XML below.
        s_device.getDeviceIF().enterText("Inbox");
        StateWaitObjectEditor editor = new StateWaitObjectEditor(provider(s_device), null);
        final AtomicInteger changes = new AtomicInteger();
        // Counts change notifications; any positive count shows that choosing a direction notified
        // the listener.
        editor.setListener(e -> changes.incrementAndGet());
        editor.setupPanel();
        List<JComboBox> combos = combos(editor, new ArrayList<JComboBox>());
        // The indexes follow the component tree, so placing the size combo ahead of the direction
        // combo in the layout would swap these two.
        JComboBox direction = combos.get(0);
        JComboBox size = combos.get(1);
        // Scroll size is disabled while the direction is unset, enabled once DOWN is chosen, and
        // disabled again with NONE.
        assertFalse(size.isEnabled());

        direction.setSelectedItem(ScrollDirection.DOWN);

        // The same helper object is checked again after NONE is chosen, so the editor must update
        // this helper in place rather than replace it.
        HelperWaitObject helper = ((WaitObject) editor.getCurrentProperties()).getAlwaysHelperWaitObject();
        assertEquals(ScrollDirection.DOWN.intVal, helper.getScrollDirection());
        assertTrue(size.isEnabled());
        assertTrue(changes.get() > 0);
        // The device XML is also the assertion message, so a failure shows the captured screen.
        assertTrue(helper.getDeviceXMLString(), helper.getDeviceXMLString().contains("Inbox"));

        direction.setSelectedItem(ScrollDirection.NONE);
        assertFalse(size.isEnabled());
        assertEquals(ScrollDirection.NONE.intVal, helper.getScrollDirection());
    }

    /**
     * Builds a WaitObject from a bare WaitObject command node. It then sets the object id "inbox"
     * and stores the direction and size as their intVal codes.
     */
    private static WaitObject waitObject(ScrollDirection direction, ScrollSize size) throws Exception {
        WaitObject waitObject = (WaitObject) ElementInstance.elementFactory(
                DataNode.fromXML("<command name=\"WaitObject\"></command>"), true);
        waitObject.getAlwaysHelperWaitObject().setObjectId("inbox");
        waitObject.getAlwaysHelperWaitObject().setScrollDirection(direction.intVal);
        waitObject.getAlwaysHelperWaitObject().setScrollSize(size.intVal);
        return waitObject;
    }

    /** A stored detector that scrolls down in big steps is shown, and kept, with its big steps. */
    @Test
    public void storedScrollSizeIsKeptWhenTheDetectorIsOpened() throws Exception {
        WaitObject stored = waitObject(ScrollDirection.DOWN, ScrollSize.BIG);
        StateWaitObjectEditor editor = new StateWaitObjectEditor(provider(s_device), null);
        editor.setElementInstance(stored);

        // Opening must leave the stored size unchanged and select the matching enum item in the
        // second combo.
        assertEquals(ScrollSize.BIG.intVal, stored.getAlwaysHelperWaitObject().getScrollSize());
        assertEquals(ScrollSize.BIG, combos(editor, new ArrayList<JComboBox>()).get(1).getSelectedItem());
    }

    /** With no device selected, a stored detector still opens and keeps its object. */
    @Test
    public void detectorOpensWithoutADevice() throws Exception {
        WaitObject stored = waitObject(ScrollDirection.UP, ScrollSize.SMALL);
        // provider(null) reports no selected device.
        StateWaitObjectEditor editor = new StateWaitObjectEditor(provider(null), null);
        editor.setElementInstance(stored);
        // setDescription(true) must also work without a device.
        editor.setDescription(true);

        assertEquals("inbox", stored.getAlwaysHelperWaitObject().getObjectId());
        // The object id and direction stored before opening are still there.
        assertEquals(ScrollDirection.UP.intVal, stored.getAlwaysHelperWaitObject().getScrollDirection());
    }
}
