/*
 * Tests the state detector editor for wait-text and wait-image detectors, each in a fresh project.
 * detector() creates a state in the project's states folder, implements it on a device and returns
 * the first detector's controller. Content is stored through setNewContent with an adapter that
 * wraps an element instance and an image. It is then read back from the detector model, and for
 * the image case through its image header and ImageCache.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.common.DataNode;
import com.mc.common.cache.ImageCache;
import com.mc.obmodel.ImageHeader;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitText;
import com.mc.scripting.ui.automation.actions.CreateInterpretedState;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.automation.models.StateDetectorModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.ImplementModel;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.test.common.adapters.WaitImageAdapter;
import com.mc.test.common.adapters.WaitTextAdapter;

public class StateDetectorEditorPanelTest {

    /**
     * Builds a WaitText from a bare command node and sets its fail threshold; the distinct values
     * 3 and 5 let the test tell which instance the detector holds.
     */
    private static WaitText waitText(int failThreshold) throws Exception {
        WaitText waitText = (WaitText) ElementInstance.elementFactory(DataNode.fromXML("<command name=\"WaitText\"></command>"), true);
        waitText.getAlwaysHelperWaitText().setFailThreshold(failThreshold);
        return waitText;
    }

    /**
     * A wait-text detector saved as its editor hands it reads back as one; an open wait-text detector
     * takes a changed detector from its file (as a split or an undo brings it) without an error, and
     * loading it writes nothing back.
     */
    @Test
    public void openWaitTextDetectorTakesAChangedDetector() throws Exception {
        ProjectModel project = StudioFixture.newProject("Wait Text Project");
        StateDetectorController controller = detector(project, "Login Screen");
        StateDetectorModel detector = (StateDetectorModel) controller.getModel();
        // A blank 360 by 780 RGB image serves as the sample the wait-text adapter is saved with.
        BufferedImage sample = new BufferedImage(360, 780, BufferedImage.TYPE_INT_RGB);
        controller.setNewContent(new WaitTextAdapter(waitText(3), sample, true), null);
        // The stored content is captured right after the save, to compare once the editor has
        // loaded the changed detector.
        String saved = detector.getContent();
        WaitText changed = waitText(5);

        // invokeAndWait rethrows an exception from the runnable wrapped in
        // InvocationTargetException, so an error while the editor loads the changed detector fails
        // the test.
        SwingUtilities.invokeAndWait(() -> new StateDetectorEditorPanel(controller, project.getContext())
                .getEditor().setElementInstance(changed));

        // Unchanged content and a threshold still of 3 show that loading threshold 5 into the
        // editor wrote nothing back to the model.
        assertEquals(saved, detector.getContent());
        assertEquals(3, ((WaitText) detector.getElementInstance()).getAlwaysHelperWaitText().getFailThreshold());
    }

    /** A wait-image detector given a changed image stores a header whose saved image is that image. */
    @Test
    public void changedWaitImageIsSaved() throws Exception {
        ProjectModel project = StudioFixture.newProject("Wait Image Project");
        StateDetectorController controller = detector(project, "Home Screen");
        StateDetectorModel detector = (StateDetectorModel) controller.getModel();
        WaitImage waitImage = (WaitImage) ElementInstance.elementFactory(DataNode.fromXML("<command name=\"WaitImage\"></command>"), true);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // One coloured pixel at (7, 5) lets the read-back prove the pixels were saved, not just
        // the size.
        image.setRGB(7, 5, 0xFF8800);

        controller.setNewContent(new WaitImageAdapter(waitImage, image, true, null), null);

        // The header id comes from the element instance the detector now holds, and the header is
        // looked up by that id.
        String headerID = ((WaitImage) detector.getElementInstance()).getAlwaysHelperWaitImage().getImageHeaderId();
        ImageHeader header = project.getContext().getDataAccess().findObject(ImageHeader.class, headerID);
        BufferedImage saved = ImageIO.read(new ByteArrayInputStream(ImageCache.loadImage(header, false, false)));
        assertEquals(40, saved.getWidth());
        // The mask drops the alpha byte: an opaque pixel reads back as 0xFFFF8800, and masking
        // gives 0xFF8800.
        assertEquals(0xFF8800, saved.getRGB(7, 5) & 0xFFFFFF);
    }

    /** Makes a state in the project with a detector implemented on Pixel 6 #1, and gives the detector's controller. */
    private static StateDetectorController detector(ProjectModel project, String stateName) throws Exception {
        AFSDirectory states = project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/') + "/states");
        InterpretedStateController state = (InterpretedStateController) InstanceCreation.create(
                new CreateInterpretedState(states, project, null, project.getContext()), stateName);
        // The device id string is passed as it stands, together with the state's model and the
        // project context.
        new ImplementModel("device:11:Pixel 6 #1", state.getModel(), project.getContext()).implementModel();
        // Takes the first detector; next() throws NoSuchElementException if the implemented state
        // has none.
        return state.getStateDetectors().iterator().next();
    }
}
