/*
 * Checks that a navigator frame started with a "projectName" property loads that project through
 * its private loadProject method. A project is created through the project API and registered with
 * the Test Center, as the studio does. loadProject is then invoked by reflection with the Test
 * Center's context, and the returned model is inspected.
 */
package com.mc.scripting.ui.automation.features.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Properties;

import org.junit.Test;

import com.mc.api.project.ProjectCreate;
import com.mc.api.project.helper.ProjectHelper;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class NavigatorFrameTest {

    /** The navigator's own program opens the project it is started with, so its descriptor and devices are read. */
    @Test
    public void opensTheProjectNamedOnTheCommandLine() throws Exception {
        TestCenterInitializer testCenter = StudioFixture.testCenter();
        // The project must be in the data store before the refresh below, because the loop matches
        // list entries against this very object.
        Project obProject = new ProjectCreate(new ProjectHelper("NavOpen", true, false, false, false, 0, false, 0, 0, null))
                .createProject(StudioFixture.mainFrame().getDataAccess(), null).getProject();
        // Made before the navigator starts, as the studio makes it.
        testCenter.refreshProjectList();
        for (ProjectModel model : testCenter.listProjects()) {
            // Identity comparison, so only the model wrapping the Project just created is
            // registered, even if another project has the same name.
            if (model.getObProject() == obProject) {
                testCenter.createProject(model);
            }
        }
        Properties properties = new Properties();
        properties.setProperty("projectName", "NavOpen");
        // loadProject is not public, so it is reached by reflection; renaming it or changing its
        // parameter makes getDeclaredMethod throw NoSuchMethodException.
        Method loadProject = NavigatorFrame.class.getDeclaredMethod("loadProject", ScriptingContext.class);
        loadProject.setAccessible(true);

        ProjectModel project = (ProjectModel) loadProject.invoke(new NavigatorFrame(properties), testCenter.getContext());

        assertEquals("NavOpen", project.getName());
        assertTrue(project.isLoaded());
        // A freshly created project has no devices.
        assertTrue(project.getDeviceMCDs().isEmpty());
    }
}
