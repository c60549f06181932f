/*
 * An automation workspace editor built on TestCenterEditorBase: it supplies the sidebar actions,
 * the card panels, the project tree, the "New" menu, the accepted folders and the utility
 * controllers that the base editor uses. Sidebar actions switch m_cardPane between the scripting
 * tab panel and an optional scheduling panel. Both the action list and the child panels check
 * shouldShowSchedulingPanel, so the Scheduling button and its card appear only when the live test
 * dashboard feature is available. The inner AutomatedProjectTree decides which creation action a
 * folder offers by default and which folder nodes may be added.
 */
package com.mc.scripting.ui.automation.views;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.scripting.ui.automation.actions.CreateInterpretedAction;
import com.mc.scripting.ui.automation.actions.CreateInterpretedState;
import com.mc.scripting.ui.automation.actions.CreateInterpretedTestCase;
import com.mc.scripting.ui.automation.actions.CreateJavaAction;
import com.mc.scripting.ui.automation.actions.CreateJavaState;
import com.mc.scripting.ui.automation.actions.CreateJavaTestCase;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CreateProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.console.controllers.ConoleUtilityController;
import com.mc.scripting.ui.common.features.search.controllers.ScriptingSearchController;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilitiesController;
import com.mc.scripting.ui.common.features.validation.controllers.ScriptingValidationController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.TestCenterEditorBase;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;
import com.mc.scripting.ui.scheduling.SchedulingFeatureProvider;
import com.mc.scripting.ui.testcycles.actions.CreateTestcycleDescriptor;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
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

public class TestCenterAutomationEditor extends TestCenterEditorBase {

    private static final long serialVersionUID = 1L;

    /**
     * Card names under which child panels are registered in m_cardPane; the sidebar actions select
     * cards by the same strings, so the two must match.
     */
    private static final String PANEL_SCRIPTING = "SCRIPTING_PANEL";
    private static final String PANEL_SCHEDULING = "SCHEDULING_PANEL";

    public TestCenterAutomationEditor(PanelParent parentPanel, PanelSelect parentSelection) {
        super(parentPanel, parentSelection, "AUTOMATION_BETA");
    }

    public String getButtonText() {
        return "Automation";
    }

    public URL getIcon16() {
        return ScriptingUIDefines.s_scriptingEditorIcon16;
    }

    public URL getIcon24() {
        return ScriptingUIDefines.s_scriptingEditorIcon24;
    }

    public String getIconTooltip() {
        return "Automation";
    }

    public String getMenuText() {
        return "Automation";
    }

    @Override
    protected List<Action> createActions() {
        List<Action> actions = new ArrayList<Action>();
        // The first action is always present and shows the scripting card.
        actions.add(new AbstractAction(Messages.MSG_COMPONENT_SCRIPTING_2) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Before initialization the cards may not be registered yet, so clicks are ignored
                // until m_initialized is set.
                if (m_initialized.get()) {
                    m_cardPane.select(PANEL_SCRIPTING);
                }
            }
        });

        // Same feature check as in initializeChildPanels, so this button exists only when a
        // scheduling card is also attempted.
        if (shouldShowSchedulingPanel()) {
            actions.add(new AbstractAction("Scheduling") {

                @Override
                public void actionPerformed(ActionEvent e) {
                    if (m_initialized.get()) {
                        m_cardPane.select(PANEL_SCHEDULING);
                    }
                }
            });
        }
        return actions;
    }

    @Override
    protected String getWelcomePageURL() {
        // Joins the getting-started server base with a configurable path, using the built-in
        // default path when the config key is unset.
        return CommonUtils.getGettingStartedSever()
                + Config.get("harmony.automationGettingStartedUrl",
                        "/support/KDA-Studio/Getting-Started-Automation.html");
    }

    @Override
    protected String getWelcomePageDAURL() {
        // Uses the same config key and default path as getWelcomePageURL, only with the DA HTTP
        // base in front.
        return CommonUtils.getDAHttpUrl()
                + Config.get("harmony.automationGettingStartedUrl",
                        "/support/KDA-Studio/Getting-Started-Automation.html");
    }

    @Override
    protected String getDefaultComponent() {
        return PANEL_SCRIPTING;
    }

    @Override
    protected void initializeChildPanels() {
        // The scripting card is added first and is the default component, so it is shown even if
        // scheduling setup fails below.
        m_cardPane.add(m_tabManager.getTabbedPanel(), PANEL_SCRIPTING);
        if (shouldShowSchedulingPanel()) {
            // The provider must be initialized with the main frame before it can create the editor
            // that becomes the scheduling card.
            try {
                SchedulingFeatureProvider featureProvider = new SchedulingFeatureProvider();
                featureProvider.initialize(m_context.getMainFrame());
                PanelEditor panelEditor = featureProvider.createEditor(m_parentPanel, m_parentSelection);
                m_cardPane.add(panelEditor, PANEL_SCHEDULING);
            } catch (FeatureException e) {
                // On failure nothing is added under PANEL_SCHEDULING; the error is logged and the
                // editor continues with only the scripting card.
                Log.error("Unable to initlaize scheduling", e);
            }
        }
    }

    @Override
    protected ProjectExplorerTree createExporerTree(ScriptingContext context) {
        return new AutomatedProjectTree(context);
    }

    @Override
    protected JMenu buildNewMenu(final ProjectController project, final TabManager tabManager) {
        // Builds the menu in fixed groups (states, actions, test cases, test cycles, then project
        // creation), each group offering its interpreted item before its Java item. A group is
        // added only when the project has the matching special directory, and the new item is
        // created inside that directory.
        JMenu newMenu = new JMenu(Messages.MSG_COMPONENT_NEW);
        AFSProject afsProject = project.getModel().getAFSProject();
        AFSDirectory stateDir = afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STATES);
        if (stateDir != null) {
            newMenu.add(new CreateInterpretedState(stateDir, project.getModel(), tabManager, m_context));
            newMenu.add(new CreateJavaState(stateDir, project.getModel(), tabManager, m_context));
        }

        // Separators are added whether or not the group before them was added, so a project
        // missing a special directory gets adjacent separators.
        newMenu.addSeparator();

        AFSDirectory actionDir = afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION);
        if (actionDir != null) {
            newMenu.add(new CreateInterpretedAction(actionDir, project.getModel(), tabManager, m_context));
            newMenu.add(new CreateJavaAction(actionDir, project.getModel(), tabManager, m_context));
        }

        newMenu.addSeparator();

        AFSDirectory testcaseDir = afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE);
        if (testcaseDir != null) {
            newMenu.add(new CreateInterpretedTestCase(testcaseDir, project.getModel(), tabManager, m_context));
            newMenu.add(new CreateJavaTestCase(testcaseDir, project.getModel(), tabManager, m_context));
        }
        
        newMenu.addSeparator();
        AFSDirectory testcycleDir = afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CYCLE);
        if (testcycleDir != null) {
            newMenu.add(new CreateTestcycleDescriptor(testcycleDir, project.getModel(), tabManager, m_context));
        }

        newMenu.addSeparator();

        // Project creation does not depend on the current project's directories, so it is always
        // offered.
        newMenu.add(new CreateProject(m_context));

        return newMenu;
    }

    @Override
    protected Collection<String> getAcceptedFolders() {
        // Folder names accepted by the base editor; they correspond one-to-one to the special
        // directory types returned by getSpecialFolders.
        return Arrays.asList("actions", "states", "test_cases", "test_cycles");
    }

    @Override
    protected Collection<AFSDirectory.AFS_DIRECTORY_TYPE> getSpecialFolders() {
        return Arrays.asList(
                AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION,
                AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STATES,
                AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE,
                AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CYCLE);
    }

    @Override
    protected void populateUtilites(ScriptingUtilitiesController utilitiesController, ScriptingContext context) {
        // Registers three utilities in order: the console, which reads from the context's output
        // receiver, then validation and search, which both work through the shared tab manager.
        utilitiesController.registerUtitliy(new ConoleUtilityController(context.getOutputReciever(), context));
        utilitiesController.registerUtitliy(new ScriptingValidationController(m_tabManager, context));
        utilitiesController.registerUtitliy(new ScriptingSearchController(m_tabManager, context));
    }

    public static boolean shouldShowSchedulingPanel() {
        // Static so it can be asked before any editor exists; the answer comes from the customer
        // feature model, not from editor state.
        return StaticCustomerModel.isFeatureAvailable(DAFeature.LIVE_TEST_DASHBOARD);
    }

    /**
     * A non-static inner class so its creation actions can use the outer editor's m_context.
     */
    private class AutomatedProjectTree extends ProjectExplorerTree {

        private static final long serialVersionUID = 1L;

        public AutomatedProjectTree(ScriptingContext context) {
            super(context);
        }

        @Override
        public Action createDefaultNewAction(AFSDirectory path, ProjectModel project) {
            AFSDirectory dir = path;

            // A null directory is logged and yields no default action.
            if (dir == null) {
                Log.error("Can't find a directory for a path:" + path);
                return null;
            }

            // The choice depends on which special directory the folder sits under; for example, a
            // folder below the states directory gets CreateInterpretedState. Only interpreted
            // variants and test cycle descriptors are defaults; Java variants are reachable only
            // through the New menu.
            if (dir.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION) {
                return new CreateInterpretedAction(dir, project, getTabManager(), m_context);
            }
            if (dir.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STATES) {
                return new CreateInterpretedState(dir, project, getTabManager(), m_context);
            }
            if (dir.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE) {
                return new CreateInterpretedTestCase(dir, project, getTabManager(), m_context);
            }
            else if (dir.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CYCLE) {
                return new CreateTestcycleDescriptor(dir, project, getTabManager(), m_context);
            }
            // Folders outside the four special directories have no default creation action.
            return null;
        }

        @Override
        public boolean isChildAllowed(ScriptingTreeNode parent, ScriptingTreeNode child) {
            // Active folder nodes may be placed only under a special folder, as decided by the
            // base helper; every other node type follows the base rules.
            if (child instanceof ActiveFolderNode) {
                return isChildUnderSpecialFolder(parent, (ActiveFolderNode) child);
            }
            return super.isChildAllowed(parent, child);
        }
    }

}
