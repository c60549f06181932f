package com.mc.scripting.ui.automation.views.states.editors.detectors;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.common.DataNode;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WaitText;
import com.mc.scripting.ui.automation.actions.CreateInterpretedState;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.automation.models.StateDetectorModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.ImplementModel;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class StateDetectorEditorPanelTest {

    private static WaitText waitText(int failThreshold) throws Exception {
        WaitText waitText = (WaitText) ElementInstance.elementFactory(DataNode.fromXML("<command name=\"WaitText\"></command>"), true);
        waitText.getAlwaysHelperWaitText().setFailThreshold(failThreshold);
        return waitText;
    }

    /**
     * An open wait-text detector takes a changed detector from its file (as a split or an undo
     * brings it) without an error, and loading it writes nothing back.
     */
    @Test
    public void openWaitTextDetectorTakesAChangedDetector() throws Exception {
        ProjectModel project = StudioFixture.newProject("Wait Text Project");
        AFSDirectory states = project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/') + "/states");
        InterpretedStateController state = (InterpretedStateController) InstanceCreation.create(
                new CreateInterpretedState(states, project, null, project.getContext()), "Login Screen");
        StateDetectorModel detector = (StateDetectorModel) new ImplementModel("device:11:Pixel 6 #1", state.getModel(),
                project.getContext()).implementModel();
        StateDetectorController controller = state.getStateDetectors().iterator().next();
        controller.setNewContent(waitText(3), null);
        String saved = detector.getContent();
        WaitText changed = waitText(5);

        SwingUtilities.invokeAndWait(() -> new StateDetectorEditorPanel(controller, project.getContext())
                .getEditor().setElementInstance(changed));

        assertEquals(saved, detector.getContent());
    }
}
