/*
 * Main monitoring editor, whose card pane holds the tabbed scripting panel and, outside MAM mode,
 * a nested MonitorSchedulingEditor that toolbar actions switch to. The New menu offers state,
 * action and test-case creation only for special directories the active AFS project has, and the
 * inner project tree maps a folder's special directory to a creation action. The MAM-mode check
 * appears in both initializeChildPanels and createActions so that the Scheduling action exists
 * exactly when its card does. Card selection waits until m_initialized is set.
 */
package com.mc.scripting.ui.monitoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSDirectory.AFS_DIRECTORY_TYPE;
import com.mc.afsclient.AFSProject;
import com.mc.api.util.NameUtils;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.automation.actions.CreateInterpretedAction;
import com.mc.scripting.ui.automation.actions.CreateInterpretedState;
import com.mc.scripting.ui.automation.actions.CreateInterpretedTestCase;
import com.mc.scripting.ui.automation.actions.CreateJavaAction;
import com.mc.scripting.ui.automation.actions.CreateJavaState;
import com.mc.scripting.ui.automation.actions.CreateJavaTestCase;
import com.mc.scripting.ui.common.ScriptingContext;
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
import com.mc.scripting.ui.monitoring.actions.CreateMonitor;
import com.mc.scripting.ui.monitoring.transactions.actions.CreateTransaction;
import com.mc.scripting.ui.testcycles.actions.CreateTestcycleDescriptor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.UIDefines;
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

public class NewProductionMonitorEditor extends TestCenterEditorBase {

    private static final long serialVersionUID = 1L;

    /**
     * Card keys shared by initializeChildPanels, which registers the panels, and the actions in
     * createActions, which select them by the same strings.
     */
    private static final String PANEL_SCRIPTING = "MONITOR_SCRIPTING_PANEL";

    private static final String PANEL_SCHEDULING = "SCHEDULING_PANEL";

    public NewProductionMonitorEditor(PanelParent parentPanel,
            PanelSelect parentSelection) {
        // Passes the fixed title MONITORING to the base editor; the constructor adds no cards
        // itself, as they come from initializeChildPanels.
        super(parentPanel, parentSelection, "MONITORING");
    }

    public String getButtonText() {
        return Messages.MSG_COMPONENT_MONITORANYWHERE_2;
    }

    public URL getIcon16() {
        return UIDefines.IMG_VIEW_MONITORING;
    }

    public URL getIcon24() {
        return UIDefines.SIMG_MONITORING;
    }

    public String getIconTooltip() {
        return Messages.MSG_COMPONENT_MONITORING;
    }

    public String getMenuText() {
        return Messages.MSG_COMPONENT_MONITORING;
    }

    @Override
    protected void initializeChildPanels() {
        // The scripting card is always present; the scheduling card is a complete
        // MonitorSchedulingEditor built with the same parent panel and selection.
        m_cardPane.add(m_tabManager.getTabbedPanel(), PANEL_SCRIPTING);
        if (!CommonUtils.isMAMMode()) {
            m_cardPane.add(new MonitorSchedulingEditor(m_parentPanel,
                    m_parentSelection), PANEL_SCHEDULING);
        }
    }

    @Override
    protected List<Action> createActions() {
        List<Action> actions = new ArrayList<>();

        // Switches to the scripting card only once m_initialized is true, so clicks before
        // initialization finishes do nothing.
        actions.add(new AbstractAction(Messages.MSG_COMPONENT_SCRIPTING_2) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_initialized.get()) {
                    m_cardPane.select(PANEL_SCRIPTING);
                }
            }
        });

        // Must mirror the MAM-mode test in initializeChildPanels: the Scheduling action is added
        // only when the scheduling card was registered.
        if (!CommonUtils.isMAMMode()) {
            actions.add(new AbstractAction("Scheduling") {       //$NON-NLS-1$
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
        // Base URL from CommonUtils plus a path from the harmony.monitoringGettingStartedUrl
        // setting, with the built-in path as the default; the DA variant below differs only in its
        // base URL.
        return CommonUtils.getGettingStartedSever()
                + Config.get("harmony.monitoringGettingStartedUrl",
                        "/support/KDA-Studio/Getting-Started-Monitoring.html");
    }

    @Override
    protected String getWelcomePageDAURL() {
        return CommonUtils.getDAHttpUrl()
                + Config.get("harmony.monitoringGettingStartedUrl",
                        "/support/KDA-Studio/Getting-Started-Monitoring.html");
    }

    @Override
    protected String getDefaultComponent() {
        return Messages.MSG_COMPONENT_TEST_CASE_EDITOR;
    }

    @Override
    protected ProjectExplorerTree createExporerTree(ScriptingContext context) {
        return new ProductionMonitorProjectTree(context);
    }

    @Override
    protected JMenu buildNewMenu(ProjectController project,
            final TabManager tabManager) {
        JMenu newMenu = new JMenu(Messages.MSG_COMPONENT_NEW);

        // Expects the active project's model to have an AFS project, since every folder lookup
        // below goes through it.
        AFSProject afsProject = project.getModel().getAFSProject();

        AFSDirectory stateFolder = afsProject
                .findDirectory(AFS_DIRECTORY_TYPE.SPECIAL_DIR_STATES);
        // Each group is added only when its special directory exists, and each ends with its own
        // separator; e.g. a project with test cases but no states or actions gets just the two
        // test-case entries, a separator and Create Project.
        if (stateFolder != null) {
            newMenu.add(new CreateInterpretedState(stateFolder, project
                    .getModel(), tabManager, m_context));
            newMenu.add(new CreateJavaState(stateFolder,
                    project.getModel(), tabManager, m_context));
            newMenu.addSeparator();
        }

        AFSDirectory actionFolder = afsProject
                .findDirectory(AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION);
        if (actionFolder != null) {
            newMenu.add(new CreateInterpretedAction(actionFolder,
                    project.getModel(), tabManager, m_context));
            newMenu.add(new CreateJavaAction(actionFolder, project.getModel(),
                    tabManager, m_context));
            newMenu.addSeparator();
        }

        AFSDirectory testcaseFolder = afsProject
                .findDirectory(AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE);
        if (testcaseFolder != null) {
            newMenu.add(new CreateInterpretedTestCase(testcaseFolder,
                    project.getModel(), tabManager, m_context));

            newMenu.add(new CreateJavaTestCase(testcaseFolder,
                    project.getModel(), tabManager, m_context));

            newMenu.addSeparator();
        }

        // Create Project is always the last entry, even when none of the three folders were found.
        newMenu.add(new CreateProject(m_context));
        return newMenu;
    }

    @Override
    protected JMenu buildViewMenu() {

        JMenu menu = super.buildViewMenu();

        getActiveProject();
        return menu;
    }

    @Override
    protected Collection<String> getAcceptedFolders() {
        // The transaction folder name comes from NameUtils rather than a literal, while the other
        // three names are fixed strings.
        return Arrays.asList("actions", "states", "test_cases",
                NameUtils.getTransactionFolderName());
    }

    @Override
    protected Collection<AFS_DIRECTORY_TYPE> getSpecialFolders() {
        // Special directories handled by this editor: the three scripting folders plus monitors
        // and transactions.
        return Arrays
                .asList(AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION,
                        AFS_DIRECTORY_TYPE.SPECIAL_DIR_STATES,
                        AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE,
                        AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITORS,
                        AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTIONS);
    }

    @Override
    protected void populateUtilites(ScriptingUtilitiesController utilitiesController,
            ScriptingContext context) {
        // Same utilities as MonitorSchedulingEditor: console first, then validation and search
        // sharing this editor's tab manager.
        utilitiesController.registerUtitliy(new ConoleUtilityController(context.getOutputReciever(), context));

        utilitiesController.registerUtitliy(new ScriptingValidationController(
                m_tabManager, context));
        utilitiesController.registerUtitliy(new ScriptingSearchController(m_tabManager, context));

    }

    /**
     * Explorer tree for this editor; unlike the scheduling editor's tree it adds no special case
     * for monitor or transaction nodes in isChildAllowed.
     */
    private class ProductionMonitorProjectTree extends ProjectExplorerTree {

        private static final long serialVersionUID = 1L;

        public ProductionMonitorProjectTree(ScriptingContext context) {

            super(context);
            // Gives the tree a fixed component name, available through getName.
            setName("ProductionMonitorProjectTree_93eeeed5-3f89-41a7-a048-6cf708064a58");
        }

        @Override
        public Action createDefaultNewAction(final AFSDirectory path,
                final ProjectModel project) {
            // The first matching special directory wins, and the interpreted variants are the
            // defaults here rather than the Java ones also offered in the New menu; e.g. a path
            // under SPECIAL_DIR_TEST_CYCLE yields CreateTestcycleDescriptor.
            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION) {
                return new CreateInterpretedAction(path, project,
                        getTabManager(), m_context);
            }

            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_STATES) {
                return new CreateInterpretedState(path, project,
                        getTabManager(), m_context);
            }

            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE) {
                return new CreateInterpretedTestCase(path, project,
                        getTabManager(), m_context);
            }

            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CYCLE) {
                return new CreateTestcycleDescriptor(path, project,
                        getTabManager(), m_context);
            }

            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITORS) {
                return new CreateMonitor(path, project, getTabManager(),
                        m_context);
            }

            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTIONS) {
                // The last argument is passed as null, as in the scheduling editor's tree.
                return new CreateTransaction(path, project, getTabManager(),
                        m_context, null);
            }

            // Paths in any other special directory, or in none, are logged and get no action.
            Log.error("New element creation on invalid path: " + path);
            return null;
        }

        /**
         * Verifies whether a new node we add to a specific parent should be
         * allowed for the node type and the parent.
         */
        @Override
        public boolean isChildAllowed(ScriptingTreeNode parent,
                ScriptingTreeNode child) {

            // Folder nodes are judged only by isChildUnderSpecialFolder; every other node,
            // monitors included, goes to the base class rule.
            if (child instanceof ActiveFolderNode) {
                return isChildUnderSpecialFolder(parent,
                        (ActiveFolderNode) child);
            }

            return super.isChildAllowed(parent, child);
        }

    }
}
