/*
 * Tests the multi-device test case editor on test cases made through InstanceCreation with the
 * answer "Test case uses multiple devices" and a slot count. Both tests first initialise
 * ClassicScriptingFeatureProvider on the main frame and create a fresh project. The first assigns
 * a device to the project, waits for the editor's ScriptPanel, picks the device in the device
 * panel and checks the script's slot 0. The second builds a ScriptPanel over a recording provider
 * stub and checks that hiding it removes every selection listener it added.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.list.DeviceListPane;
import com.mc.scripting.ui.automation.actions.CreateInterpretedTestCase;
import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.panels.multi_device.MultiDevicePanel;

public class InterpretedMultiDeviceTestcaseEditorPanelTest {

    /** A device double-clicked in the Primary slot of a test case for three devices is the script's first slot device. */
    @Test
    public void primaryDeviceTakesTheScriptsFirstSlot() throws Exception {
        new ClassicScriptingFeatureProvider().initialize(StudioFixture.mainFrame());
        ProjectModel project = StudioFixture.newProject("Slots Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        InterpretedMultiDeviceTestcaseController controller = (InterpretedMultiDeviceTestcaseController) InstanceCreation.create(
                new CreateInterpretedTestCase(folder, project, null, project.getContext()), "Call Between Phones",
                "Test case uses multiple devices", "3");
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);
        FileOperation save = project.getFileSystem().createFileOperation("Project devices");
        // The device is mapped to 0 and saved through a file operation; commit followed by
        // waitUntilCommitted ensures the save is done before the editor is built.
        controller.getProject().setNewDevices(new HashMap<DeviceModel, Integer>(Collections.singletonMap(device, 0)), save, false, false);
        save.commit();
        save.waitUntilCommitted();
        InterpretedMultiDeviceTestcaseEditorPanel panel = new InterpretedMultiDeviceTestcaseEditorPanel(controller, project.getContext());
        ScriptPanel script = null;
        // Polls at most 100 times with 100 ms sleeps, about 10 seconds, for the ScriptPanel to
        // appear; if it never does, script stays null and the slot read below throws
        // NullPointerException.
        for (int i = 0; i < 100 && script == null; i++) {
            Thread.sleep(100);
            script = find(panel, ScriptPanel.class);
        }

        // The Primary slot's list comes first in the device panel.
        find(find(panel, MultiDevicePanel.class), DeviceListPane.class).processItemAction(device);

        // Slot 0 is the first slot; assertSame checks that its device model is the very device
        // that was picked.
        LegacyDeviceModel first = script.getCommonModel().getSlotConfigModel().getSlotModel(0).getSlotDeviceModel();
        assertSame(device, first.getDeviceModel());
    }

    /** A script panel for several devices stops listening to their selection once it is hidden. */
    @Test
    public void hiddenScriptPanelStopsListeningToTheDevices() throws Exception {
        new ClassicScriptingFeatureProvider().initialize(StudioFixture.mainFrame());
        ProjectModel project = StudioFixture.newProject("Hidden Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        InterpretedMultiDeviceTestcaseController controller = (InterpretedMultiDeviceTestcaseController) InstanceCreation.create(
                new CreateInterpretedTestCase(folder, project, null, project.getContext()), "Hidden Calls",
                "Test case uses multiple devices", "2");
        // Records listeners as the panel adds and removes them; final so the anonymous provider
        // can capture it.
        final List<Object> listeners = new ArrayList<Object>();
        // Apart from recording listeners, the stub has no devices, colours or slot names: each
        // returns null.
        MultiDeviceProvider devices = new MultiDeviceProvider() {
            public Map<Integer, DeviceModel> getDevices() { return null; }
            public Color getSlotColor(Integer slotNumber) { return null; }
            public String getSlotName(Integer slotNumber) { return null; }
            public void addSelectionListener(MultiDeviceSelectionListener listener) { listeners.add(listener); }
            public void removeSelectionListener(MultiDeviceSelectionListener listener) { listeners.remove(listener); }
        };
        // Any selection listener the panel registers with the stub lands in the list.
        ScriptPanel script = new ScriptPanel(new DataNode[0], controller.getObProject(), devices, controller, null, true, false, false, true, project.getContext());

        script.panelInvisible();

        assertTrue(listeners.isEmpty());
    }

    /**
     * Returns the first component of the given type that InstanceCreation.find reports, cast to
     * that type, or null when the list is empty.
     */
    private static <T> T find(Container container, Class<T> type) {
        List<Component> found = InstanceCreation.find(container, type);
        return found.isEmpty() ? null : type.cast(found.get(0));
    }
}
