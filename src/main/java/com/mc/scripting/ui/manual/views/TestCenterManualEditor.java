/*
 * Builds the manual test case manager panel on top of TestCenterEditorBase, supplying its labels,
 * icons, welcome page addresses and the hooks the base calls. Two cards share m_cardPane: the
 * tabbed editor and a testcycle runtime panel, keyed by the same message strings that the two
 * card-switching actions use. The project tree is limited to the manual test case and step group
 * folders. The New menu makes sure both special folders exist before offering create actions for
 * them.
 */
package com.mc.scripting.ui.manual.views;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProject;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CreateProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.search.controllers.ScriptingSearchController;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilitiesController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.TestCenterEditorBase;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;
import com.mc.scripting.ui.manual.actions.CreateManualStepGroup;
import com.mc.scripting.ui.manual.actions.CreateManualTestcase;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimePanel;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.components.tabs.TabManager;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;

public class TestCenterManualEditor extends TestCenterEditorBase
{
    private static final long serialVersionUID = 1L;

    /**
     * Testcase pane Constructor.
     */
    public TestCenterManualEditor(PanelParent parentPanel, PanelSelect parentSelection)
    {
        // Passes the fixed type key for this manager to the base.
        super( parentPanel, parentSelection, "MANUAL_TEST_CASE_MANAGER");
    }

    /**
     * Lets a subclass pass its own type key while keeping every hook of this class.
     */
    protected TestCenterManualEditor(PanelParent parentPanel, PanelSelect parentSelection, String type)
    {
        super( parentPanel, parentSelection, type);
    }

    public String getButtonText()
    {
        return Messages.MSG_COMPONENT_TEST_CASE_MANAGER;
    }

    public URL getIcon16()
    {
        return ScriptingUIDefines.s_manualEditorIcon16;
    }

    public URL getIcon24()
    {
        return ScriptingUIDefines.s_manualEditorIcon24;
    }

    public String getIconTooltip()
    {
        return Messages.MSG_COMPONENT_TEST_CASE_MANAGER;
    }

    public String getMenuText()
    {
        return Messages.MSG_COMPONENT_TEST_CASE_MANAGER;
    }

    @Override
    protected List<Action> createActions()
    {
        List<Action> actions = new ArrayList<Action>();
        actions.add( new AbstractAction( Messages.MSG_COMPONENT_TEST_CASE_EDITOR)
        {
            public void actionPerformed(ActionEvent e)
            {
                // Card switching is ignored until the base marks the panel initialized, because
                // the cards are only added in initializeChildPanels; the action name doubles as
                // the card key, so it must match the string used there.
                if( m_initialized.get())
                {
                    m_cardPane.select( Messages.MSG_COMPONENT_TEST_CASE_EDITOR);
                }
            }
        });
        actions.add( new AbstractAction( Messages.MSG_COMPONENT_TEST_CASE_RUNTIME)
        {
            public void actionPerformed(ActionEvent e)
            {
                if( m_initialized.get())
                {
                    m_cardPane.select( Messages.MSG_COMPONENT_TEST_CASE_RUNTIME);
                }
            }
        });

        return actions;
    }

    @Override
    protected String getDefaultComponent()
    {
        return Messages.MSG_COMPONENT_TEST_CASE_EDITOR;
    }

    @Override
    protected String getWelcomePageURL()
    {
        // Joins the getting-started server base with a path read from configuration under
        // harmony.mtcmGettingStartedUrl, falling back to the built-in path when the key is unset.
        return CommonUtils.getGettingStartedSever() +
               Config.get("harmony.mtcmGettingStartedUrl",
                       "/support/KDA-Studio/Getting-Started-Automation.html");
    }

    @Override
    protected String getWelcomePageDAURL()
    {
        // Uses the same configured path as getWelcomePageURL, prefixed with the DA HTTP base
        // instead.
        return CommonUtils.getDAHttpUrl() +
                Config.get( "harmony.mtcmGettingStartedUrl",
                        "/support/KDA-Studio/Getting-Started-Automation.html");
    }

    @Override
    protected void initializeChildPanels()
    {
        // Card keys here are the same message strings that the actions from createActions select
        // by, and the editor card is also the one named by getDefaultComponent.
        m_cardPane.add( m_tabManager.getTabbedPanel(),
                Messages.MSG_COMPONENT_TEST_CASE_EDITOR );

        // The runtime card is built from the same m_context the editor uses.
        TestcycleRuntimePanel testcycleRunPanel = new TestcycleRuntimePanel( m_context );
        m_cardPane.add( testcycleRunPanel,
                Messages.MSG_COMPONENT_TEST_CASE_RUNTIME );
    }

    @Override
    protected ProjectExplorerTree createExporerTree(ScriptingContext context)
    {
        // Supplies the nested tree so that its create and child-filtering rules apply to the
        // explorer.
        return new ManualProjectTree(context);
    }

    @Override
    protected Collection<String> getAcceptedFolders()
    {
        // These names match the folders that buildNewMenu creates when the special directories are
        // missing.
        return Arrays.asList( "manual_test_cases", "step_groups");
    }

    @Override
    protected Collection<AFSDirectory.AFS_DIRECTORY_TYPE> getSpecialFolders()
    {
        return Arrays.asList(
                    AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MANUAL_TESTCASE,
                    AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STEP_GROUP);
    }

    @Override
    protected JMenu buildNewMenu(ProjectController project, TabManager tabManager)
    {
        JMenu newMenu = new JMenu( Messages.MSG_COMPONENT_NEW);
        AFSProject afsProject = project.getModel().getAFSProject();
        AFSDirectory manualFolder =
                afsProject.findDirectory( AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MANUAL_TESTCASE);
        // When the project has no manual test case special folder, one is created as a file group
        // directory under the project directory; a failure is only logged, which leaves
        // manualFolder null for the action below.
        if( manualFolder == null)
        {
            try
            {
                manualFolder = afsProject.findDirectory( AFSDirectory.AFS_DIRECTORY_TYPE.PROJECT_DIRCTORY).
                        createFileGroupDirectory( "manual_test_cases");
            }
            catch (AFSException e)
            {
                Log.error( getClass(), e);
            }
        }
        AFSDirectory stepFolder =
                afsProject.findDirectory( AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STEP_GROUP);
        // Same lookup-or-create step for the step group folder, using the name step_groups.
        if( stepFolder == null)
        {
            try
            {
                stepFolder = afsProject.findDirectory( AFSDirectory.AFS_DIRECTORY_TYPE.PROJECT_DIRCTORY).
                        createFileGroupDirectory( "step_groups");
            }
            catch (AFSException e)
            {
                Log.error( getClass(), e);
            }
        }
        // Both create actions are added whether or not folder creation succeeded; the separator
        // then sets the project-level CreateProject action apart from the two item actions.
        newMenu.add( new CreateManualTestcase( manualFolder, project.getModel(), tabManager, m_context));
        newMenu.add( new CreateManualStepGroup( stepFolder, project.getModel(), tabManager, m_context));
        newMenu.addSeparator();
        newMenu.add( new CreateProject( m_context));
        return newMenu;
    }

    @Override
    protected void populateUtilites(ScriptingUtilitiesController utilitiesController, ScriptingContext context)
    {
        // Registers search as the only utility for this editor, working against the editor's tab
        // manager.
        utilitiesController.registerUtitliy( new ScriptingSearchController(m_tabManager, context));
    }

    /**
     * Explorer tree for this editor; as an inner class it reads the outer m_context when it builds
     * create actions.
     */
    public class ManualProjectTree extends ProjectExplorerTree
    {
        private static final long serialVersionUID = 1L;

        public ManualProjectTree( ScriptingContext context)
        {
            super( context);
        }

        @Override
        public Action createDefaultNewAction( AFSDirectory path, ProjectModel project)
        {
            // Picks the create action from the folder's special directory parent: manual test case
            // folders yield a testcase action and step group folders yield a step group action;
            // any other folder is logged and gets null, so callers must cope with having no
            // action.
            if( path.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MANUAL_TESTCASE)
                return new CreateManualTestcase( path, project, getTabManager(), m_context);
            else if( path.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STEP_GROUP)
                return new CreateManualStepGroup( path, project, getTabManager(), m_context);
            else
            {
                Log.error( "New element creation on invalid path: " + path);
                return null;
            }
        }

        @Override
        public boolean isChildAllowed(ScriptingTreeNode parent, ScriptingTreeNode child)
        {
            // Folder nodes are accepted only when isChildUnderSpecialFolder places them under a
            // special folder, which keeps unrelated project folders out of this tree; every other
            // node type falls back to the base rule.
            if( child instanceof ActiveFolderNode)
            {
                ActiveFolderNode folder = (ActiveFolderNode) child;
                return isChildUnderSpecialFolder( parent, folder);
            }
            return super.isChildAllowed(parent, child);
        }
    }
}
