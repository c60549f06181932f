package com.mc.classic.script.panel.model;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class ProjectsWrapperTest {

    /**
     * A classic project added while the classic script editor is open is added to its project
     * tree. ProjectWrapper.addFoldersToTree passes folders that are null for the scripting type
     * (here TESTSUITES: no script folder) to TreeObject.addChildToTree, which the framework
     * stand-in does not accept: the NullPointerException comes out of DataAccess.commit.
     */
    @Test
    public void classicProjectIsAddedToTheOpenEditor() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        new ClassicScriptingFeatureProvider().initialize(mainFrame);
        DataAccess dataAccess = mainFrame.getDataAccess();
        ScriptManager manager = new ScriptManager(dataAccess, mainFrame, ScriptManager.ScriptingType.TESTSUITES);

        dataAccess.beginTransaction("Create classic project");
        Project classic = new Project(dataAccess, true);
        classic.setName("Classic Tests");
        classic.setCustomer(dataAccess.getCustomer());
        dataAccess.commit();

        assertNotNull(manager.findWrapper(classic));
    }
}
