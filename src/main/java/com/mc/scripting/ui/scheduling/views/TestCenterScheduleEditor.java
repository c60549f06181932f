/*
 * Provides the scheduling editor of the test center by filling the base editor's hooks with a
 * schedule-specific explorer tree, folder filters, New menu, utilities and welcome page links. The
 * constructor puts the tab panel into the card pane under the same key that getDefaultComponent
 * returns. The inner SchedulingProjectTree decides which New action a folder gets. It leaves the
 * visibility of active folders to the editor's special-folder check.
 */
package com.mc.scripting.ui.scheduling.views;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.search.controllers.ScriptingSearchController;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilitiesController;
import com.mc.scripting.ui.common.features.validation.controllers.ScriptingValidationController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.TestCenterEditorBase;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;
import com.mc.scripting.ui.manual.actions.CreateManualStepGroup;
import com.mc.scripting.ui.manual.actions.CreateManualTestcase;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.components.tabs.TabManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Test center scheduling editor view
 * 
 */
public class TestCenterScheduleEditor extends TestCenterEditorBase {

    private static final long serialVersionUID = 1L;

    public TestCenterScheduleEditor(PanelParent parentPanel, PanelSelect parentSelection) {
        super(parentPanel, parentSelection, "SCRIPTING_SCHEDULING");
        // The tab panel is registered and selected under the "Schedule" key, so the card pane
        // shows the tabs from the start.
        m_cardPane.add(m_tabManager.getTabbedPanel(), ScheduleUIDefines.MSG_COMPONENT_SCHEDULE);
        m_cardPane.select(ScheduleUIDefines.MSG_COMPONENT_SCHEDULE);
    }
    
    
    @Override
    public String getButtonText() {
        return ScheduleUIDefines.MSG_COMPONENT_SCHEDULING;
    }

    /**
     * No icons are supplied, and both sizes return null.
     */
    @Override
    public URL getIcon16() {
        return null;
    }

    @Override
    public URL getIcon24() {
        return null;
    }

    @Override
    public String getIconTooltip() {
        return ScheduleUIDefines.MSG_COMPONENT_SCHEDULING;
    }

    @Override
    public String getMenuText() {
        return ScheduleUIDefines.MSG_COMPONENT_SCHEDULING;
    }

    @Override
    protected List<Action> createActions() {
        // There are no editor-specific actions, so a new, empty and mutable list is returned.
        List<Action> actions = new ArrayList<Action>();

        return actions;

    }

    @Override
    protected String getDefaultComponent() {
        return ScheduleUIDefines.MSG_COMPONENT_SCHEDULE;
    }
    
    /**
     * The welcome link is the getting-started server plus a configurable path. getWelcomePageDAURL
     * uses the same key and default path on a different base URL.
     */
    @Override
    protected String getWelcomePageURL() {
        return CommonUtils.getGettingStartedSever() + Config.get("harmony.schedulingGettingStartedUrl", //$NON-NLS-1$  //$NON-NLS-2$
                                                                 "/DA_Studio_Pages/DA_Studio_Test/DA_Studio_Test_Center.html");
    }
    
    @Override
    protected String getWelcomePageDAURL() {
        return CommonUtils.getDAHttpUrl() + Config.get("harmony.schedulingGettingStartedUrl", //$NON-NLS-1$  //$NON-NLS-2$
                                                                 "/DA_Studio_Pages/DA_Studio_Test/DA_Studio_Test_Center.html");

    }

    /**
     * There are no child panels to set up beyond what the base class creates.
     */
    @Override
    protected void initializeChildPanels() {
    }

    @Override
    protected ProjectExplorerTree createExporerTree(ScriptingContext context) {
        // The explorer uses the inner tree so that New actions and folder filtering follow the
        // rules in SchedulingProjectTree.
        return new SchedulingProjectTree(context);
    }

    
    @Override
    protected Collection<String> getAcceptedFolders() {
        // Only folders named "schedules" are accepted.
        return Arrays.asList(new String[]{
                "schedules"
        });
    }


    @Override
    protected Collection<AFSDirectory.AFS_DIRECTORY_TYPE> getSpecialFolders() {
        // SPECIAL_DIR_SCHEDULES is the only special folder type for this editor.
        return Arrays
                .asList(new AFSDirectory.AFS_DIRECTORY_TYPE[] { AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_SCHEDULES });
    }

    @Override
    protected JMenu buildNewMenu(ProjectController project, TabManager tabManager) {
        JMenu newMenu = new JMenu(Messages.MSG_COMPONENT_NEW);
        AFSProject afsProject = project.getModel().getAFSProject();
        AFSDirectory schedulesFolder = afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_SCHEDULES);
        // The menu's first entry creates a manual test case inside the project's special schedules
        // folder. A separator and the project creation action follow it.
        newMenu.add(new CreateManualTestcase(schedulesFolder, project.getModel(), tabManager, m_context));
        newMenu.addSeparator();
        newMenu.add(new CreateProject(m_context));
        return newMenu;
    }

    @Override
    protected void populateUtilites(ScriptingUtilitiesController utilitiesController, ScriptingContext context)
    {
        // The search controller gets the context passed in, while validation gets the editor's own
        // m_context; both share the editor's tab manager.
        utilitiesController.registerUtitliy(new ScriptingSearchController(m_tabManager, context));
        utilitiesController.registerUtitliy(new ScriptingValidationController(m_tabManager, m_context));
    }


    /**
     * <p>
     * This class represents the scheduling project tree for the test center.
     * </p>
     */
    public class SchedulingProjectTree extends ProjectExplorerTree {
        private static final long serialVersionUID = 1L;
    
        /**
         * As a non-static inner class, the tree reads the enclosing editor's m_context and calls
         * its isChildUnderSpecialFolder.
         */
        public SchedulingProjectTree(ScriptingContext context) {
            super(context);
        }
        
        @Override
        public Action createDefaultNewAction(AFSDirectory path, ProjectModel project) {
            // Folders whose special parent is a manual test case or a step group both get the step
            // group creation action.
            if (path.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MANUAL_TESTCASE) {
                return new CreateManualStepGroup(path, project, getTabManager(), m_context);
            } else if (path.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STEP_GROUP) {
                return new CreateManualStepGroup(path, project, getTabManager(), m_context);
            }
            // Any other folder gets no New action: the error is logged and null is returned, so
            // callers must handle null.
            Log.error("New element creation on invalid path: " + path);
            return null;
        }
     
        @Override
        public boolean isChildAllowed(ScriptingTreeNode parent, ScriptingTreeNode child) {
            // An active folder is shown only if the editor's special-folder check accepts it under
            // this parent, and all other nodes follow the base tree's rule.
            if (child instanceof ActiveFolderNode) {
                return TestCenterScheduleEditor.this.isChildUnderSpecialFolder(parent, (ActiveFolderNode) child);
            } else {
                return super.isChildAllowed(parent, child);
            }
        }
    }
}
