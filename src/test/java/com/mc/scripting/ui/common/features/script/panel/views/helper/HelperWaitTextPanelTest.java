package com.mc.scripting.ui.common.features.script.panel.views.helper;

import static org.junit.Assert.assertFalse;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.classic.script.panel.commands.element.SimpleWaitEvent;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.SingleDeviceDeviceProvider;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.obmodel.ScriptElement;
import com.mc.scripting.ui.automation.actions.CreateInterpretedAction;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.features.script.common.impl.StudioScriptViewModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.images.ImageLabel;

public class HelperWaitTextPanelTest {

    /** A click on a snapshot that is not editable leaves it so: dragging over it afterwards selects no area. */
    @Test
    public void snapshotNotEditableStaysSoAfterAClick() throws Exception {
        ProjectModel project = StudioFixture.newProject("Snapshot Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/'));
        InterpretedActionModel action = (InterpretedActionModel) InstanceCreation.create(
                new CreateInterpretedAction(folder, project, null, project.getContext()), "Read Banner").getModel();
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);
        SimpleWaitEvent wait = new SimpleWaitEvent(null, new ScriptElement(StudioFixture.mainFrame().getDataAccess(), false), false);
        HelperWaitTextPanel panel = new HelperWaitTextPanel(wait.getAlwaysHelperWaitText(), wait,
                new StudioScriptViewModel(action, new SingleDeviceDeviceProvider(device.getDeviceIF()), project.getContext()));
        panel.initialize();
        panel.setImageFieldEditorEditable(false);
        ImageLabel image = ((SelectablePhoneSnapshot) InstanceCreation.find(panel, SelectablePhoneSnapshot.class).get(0)).getImage();
        image.setImage(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB));
        image.setSize(100, 100);

        mouse(image, MouseEvent.MOUSE_PRESSED, 10);
        mouse(image, MouseEvent.MOUSE_RELEASED, 10);
        mouse(image, MouseEvent.MOUSE_PRESSED, 10);
        mouse(image, MouseEvent.MOUSE_DRAGGED, 60);
        mouse(image, MouseEvent.MOUSE_RELEASED, 60);

        assertFalse(wait.getAlwaysHelperWaitText().getIncludeSelection());
    }

    private static void mouse(ImageLabel image, int id, int at) {
        image.dispatchEvent(new MouseEvent(image, id, 0L, 0, at, at, 1, false, MouseEvent.BUTTON1));
    }
}
