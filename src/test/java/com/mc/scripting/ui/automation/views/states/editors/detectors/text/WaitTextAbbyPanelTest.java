/*
 * Tests that the WaitTextAbbyPanel inside a StateWaitTextEditor drops its transformation when a
 * detector without one is loaded after one that has one. The test makes a project, a state in its
 * states folder and an implementation on a device. It then passes the editor a DeviceProvider stub
 * that never has a device selected. On the event thread it builds the editor, finds the panel and
 * loads two wait texts in turn. After invokeAndWait returns, it reads the panel's extraction
 * options.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.common.DataNode;
import com.mc.common.component.phone.TextExtractor;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WaitText;
import com.mc.scripting.ui.automation.actions.CreateInterpretedState;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.ImplementModel;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class WaitTextAbbyPanelTest {

    /**
     * The value is stored as the wait text's selected colour; the panel is expected to report it
     * back as transformationParam, with 0 meaning no transformation.
     */
    private static WaitText waitText(int transformationParam) throws Exception {
        WaitText waitText = (WaitText) ElementInstance.elementFactory(DataNode.fromXML("<command name=\"WaitText\"></command>"), true);
        waitText.getAlwaysHelperWaitText().setSelectedColor(transformationParam);
        return waitText;
    }

    /**
     * Depth-first search for the first WaitTextAbbyPanel, or null if none. The panel type is
     * tested before Container because the panel is itself a Container and would otherwise be
     * searched instead of returned.
     */
    private static WaitTextAbbyPanel abbyPanel(Container container) {
        for (Component child : container.getComponents()) {
            WaitTextAbbyPanel found = child instanceof WaitTextAbbyPanel ? (WaitTextAbbyPanel) child
                    : child instanceof Container ? abbyPanel((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A detector without a transformation, loaded after one with black and white, gives no transformation. */
    @Test
    public void loadingNoTransformationReplacesThePreviousOne() throws Exception {
        ProjectModel project = StudioFixture.newProject("Abby Project");
        AFSDirectory states = project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/') + "/states");
        InterpretedStateController state = (InterpretedStateController) InstanceCreation.create(
                new CreateInterpretedState(states, project, null, project.getContext()), "Search Screen");
        new ImplementModel("device:11:Pixel 6 #1", state.getModel(), project.getContext()).implementModel();
        // The stub reports no selected device and ignores listener registration, so the editor
        // receives no selection events.
        DeviceProvider noDevice = new DeviceProvider() {
            public DeviceModel getSelectedDevice() {
                return null;
            }

            public boolean isDeviceSelected() {
                return false;
            }

            public void addSelectionListener(DeviceSelectionListener listener) {
            }

            public void removeSelectionListener(DeviceSelectionListener listener) {
            }
        };
        WaitText blackAndWhite = waitText(1032);
        WaitText none = waitText(0);
        // An array holder carries the panel out of the lambda, which can only capture effectively
        // final locals.
        WaitTextAbbyPanel[] panel = new WaitTextAbbyPanel[1];

        SwingUtilities.invokeAndWait(() -> {
            StateWaitTextEditor editor = new StateWaitTextEditor(state.getStateDetectors().iterator().next(), noDevice,
                    project.getContext());
            // The panel is found once, before any loading, and that same object is read
            // afterwards, so the result shows the panel updating in place.
            panel[0] = abbyPanel(editor);
            // The nonzero value goes first, so the NONE result can only come from the second load
            // replacing it.
            editor.setElementInstance(blackAndWhite);
            editor.setElementInstance(none);
        });

        assertEquals(TextExtractor.TransformationType.NONE, panel[0].getTextExtractionOptions().transformationType);
        assertEquals(0, panel[0].getTextExtractionOptions().transformationParam);
    }
}
