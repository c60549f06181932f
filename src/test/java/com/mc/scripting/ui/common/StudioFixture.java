package com.mc.scripting.ui.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.project.ProjectCreate;
import com.mc.api.project.helper.ProjectHelper;
import com.mc.classic.script.editor.DosFeatureProvider;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.utils.SingleDeviceDeviceProvider;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.automation.actions.CreateInterpretedAction;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.features.script.common.impl.StudioScriptViewModel;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.studio.MainFrame;

/**
 * The one studio of a test run, as the start of the program makes it: a main frame (with the data
 * store) registered with ObjectMother, in a fresh data folder removed when the run ends.
 */
public class StudioFixture {

    private static MainFrame s_mainFrame;

    public static synchronized MainFrame mainFrame() {
        if (s_mainFrame == null) {
            try {
                final File dataDir = Files.createTempDirectory("mc-studio-test").toFile();
                Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(dataDir)));
                System.setProperty("studio.data.dir", dataDir.getPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            s_mainFrame = new MainFrame("Studio");
            ObjectMother.getInstance().setMainFrame(s_mainFrame);
            // The Test Center keeps its projects in the studio's data folder, where the store's seeded projects are.
            TestCenterInitializer.getInstance().initialize(s_mainFrame, null);
        }
        return s_mainFrame;
    }

    /** The Test Center, started as its feature starts it. */
    public static synchronized TestCenterInitializer testCenter() {
        TestCenterInitializer testCenter = TestCenterInitializer.getInstance();
        testCenter.initialize(mainFrame(), null);
        return testCenter;
    }

    /** A new project made through the project API, as the new-project command makes it, and opened in the Test Center. */
    public static ProjectModel newProject(String name) throws Exception {
        TestCenterInitializer testCenter = testCenter();
        DataAccess dataAccess = mainFrame().getDataAccess();
        Project project = new ProjectCreate(new ProjectHelper(name, true, false, false, false, 0, false, 0, 0, null))
                .createProject(dataAccess, null).getProject();
        // The Test Center's own first refresh may load the project before this one does.
        testCenter.refreshProjectList();
        for (ProjectModel model : testCenter.listProjects()) {
            if (model.getObProject() == project) {
                testCenter.createProject(model);
                model.loadContent(null);
                return model;
            }
        }
        throw new IllegalStateException("The Test Center did not load " + name);
    }

    /** The script of a new action in a new project, as its editor shows it with the first device selected. */
    public static StudioScriptViewModel newActionScript(String projectName, String actionName) throws Exception {
        ProjectModel project = newProject(projectName);
        AFSDirectory folder = project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/'));
        return new StudioScriptViewModel((InterpretedActionModel) InstanceCreation.create(
                new CreateInterpretedAction(folder, project, null, project.getContext()), actionName).getModel(),
                new SingleDeviceDeviceProvider(DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1).getDeviceIF()),
                project.getContext());
    }

    /** The Resource Manager, opened in the main frame as its feature opens it. */
    public static ResourceEditor resourceEditor() throws Exception {
        MainFrame mainFrame = mainFrame();
        DosFeatureProvider dos = new DosFeatureProvider();
        dos.initialize(mainFrame);
        return (ResourceEditor) dos.createEditor(mainFrame.getRootPanel(), mainFrame.getRootSelection());
    }
}
