/*
 * Builds the command palette of an action's script canvas for a fixed device and checks which
 * command groups and commands it offers. The one-time setup opens the main frame, points the data
 * folder at a temporary folder, creates a project and creates the interpreted action "Open Mail"
 * in the project's package folder. The test wraps that action in a script view model, using a stub
 * device provider that always reports one selected device. It then reads the default groups and
 * favorites of ActionScriptCommands.
 */
package com.mc.scripting.ui.common.features.script.common.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.script.commands.element.Branch;
import com.mc.script.commands.element.ExecuteAction;
import com.mc.script.commands.element.SendKeys;
import com.mc.scripting.ui.automation.actions.CreateInterpretedAction;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.features.script.common.commands.ScriptCommandsViewModel.ScriptCommandGroup;
import com.mc.scripting.ui.common.features.script.common.impl.StudioScriptViewModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class ActionScriptCommandsTest {

    /**
     * As a class rule, the data folder lasts for the whole class and is deleted afterwards.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static InterpretedActionModel s_action;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Palette Project");
        // The package path becomes a folder path under src, with dots turned into slashes; com.a.b
        // gives src/com/a/b.
        AFSDirectory folder = s_project.getAFSProject().getRootDirectory()
                .getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
        // InstanceCreation types "Open Mail" into the create dialog without showing it and returns
        // the new controller, whose model is cast to the interpreted action.
        s_action = (InterpretedActionModel) InstanceCreation.create(
                new CreateInterpretedAction(folder, s_project, null, s_project.getContext()), "Open Mail").getModel();
    }

    /**
     * Stub provider: it always reports the given device as selected, and its listener methods do
     * nothing, so the selection never changes.
     */
    private static DeviceProvider provider(final DeviceModel device) {
        return new DeviceProvider() {
            public DeviceModel getSelectedDevice() {
                return device;
            }

            public boolean isDeviceSelected() {
                return true;
            }

            public void addSelectionListener(DeviceSelectionListener listener) {
            }

            public void removeSelectionListener(DeviceSelectionListener listener) {
            }
        };
    }

    /**
     * The command palette of an action's script canvas: the account bought nothing, so the web and
     * measure (monitoring) commands are not offered.
     */
    @Test
    public void paletteOffersOnlyWhatTheAccountBought() {
        // The view model gets device 1 from the default device manager through the stub provider.
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);
        ActionScriptCommands commands = new ActionScriptCommands(
                new StudioScriptViewModel(s_action, provider(device), s_project.getContext()));

        List<String> names = new ArrayList<String>();
        List<Class<?>> flow = null;
        // Collects every group name and keeps a copy of the commands of the group named "Flow".
        // Without that group, flow stays null and the later gets throw.
        for (ScriptCommandGroup group : commands.getDefaultCommandGroups()) {
            names.add(group.getName());
            if ("Flow".equals(group.getName())) {
                flow = new ArrayList<Class<?>>(group.getCommands());
            }
        }

        // Neither the web group nor the measure group may be among the default groups.
        assertFalse(names.contains(Messages.MSG_COMPONENT_WEB));
        assertFalse(names.contains(Messages.MSG_COMPONENT_MEASURE));
        assertTrue(names.contains("Verify"));
        // Branch must come first in the Flow group and ExecuteAction last.
        assertEquals(Branch.class, flow.get(0));
        assertEquals(ExecuteAction.class, flow.get(flow.size() - 1));
        // SendKeys must be the first of the default favorites.
        assertEquals(SendKeys.class, commands.getDefaultFavorites().getCommands().get(0));
    }
}
