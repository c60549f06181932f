package com.mc.scripting.ui.common.features.script.panel.views.pages;

import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JLabel;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.SingleDeviceDeviceProvider;
import com.mc.obmodel.ScriptElement;
import com.mc.scripting.ui.automation.actions.CreateInterpretedAction;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.features.script.common.impl.StudioScriptViewModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class NavToKeysPageTest {

    /** A device chosen again after no device was selected shows its input modes to choose from again. */
    @Test
    public void inputModeChoiceShowsAgainWhenTheDeviceIsChosenAfterNone() throws Exception {
        ProjectModel project = StudioFixture.newProject("Keys Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/'));
        InterpretedActionModel action = (InterpretedActionModel) InstanceCreation.create(
                new CreateInterpretedAction(folder, project, null, project.getContext()), "Open Mail").getModel();
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);
        NavToKeysPage page = new NavToKeysPage(new NavTo(null, new ScriptElement(StudioFixture.mainFrame().getDataAccess(), false), false),
                new StudioScriptViewModel(action, new SingleDeviceDeviceProvider(device.getDeviceIF()), project.getContext()));

        page.handleDeviceChanged(device);
        page.handleDeviceChanged(null);
        page.handleDeviceChanged(device);

        boolean shown = false;
        for (Component label : InstanceCreation.find(page, JLabel.class)) {
            shown |= "Input mode:".equals(((JLabel) label).getText()) && label.isVisible();
        }
        assertTrue(shown);
    }
}
