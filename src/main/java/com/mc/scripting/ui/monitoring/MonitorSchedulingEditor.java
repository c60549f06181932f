/*
 * Provides a monitoring editor whose card pane shows only the shared tabbed panel, with no actions
 * of its own, and whose project tree covers the monitor, monitor policy, transaction policy,
 * transaction and alert folders. The constructor adds and selects the tabbed card itself, since
 * initializeChildPanels adds nothing. The inner tree picks a creation action from the special
 * directory returned for a folder path. It lets monitor, transaction-group and transaction nodes
 * sit under any parent, using the model tests on the outer class.
 */
package com.mc.scripting.ui.monitoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSDirectory.AFS_DIRECTORY_TYPE;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.console.controllers.ConoleUtilityController;
import com.mc.scripting.ui.common.features.search.controllers.ScriptingSearchController;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilitiesController;
import com.mc.scripting.ui.common.features.validation.controllers.ScriptingValidationController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.TestCenterEditorBase;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;
import com.mc.scripting.ui.monitoring.actions.CreateMonitor;
import com.mc.scripting.ui.monitoring.models.MonitorModel;
import com.mc.scripting.ui.monitoring.qosActions.actions.CreateQOSAction;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.actions.CreateMonitorQOSPolicy;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSMonitorPolicyModel;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.actions.CreateTransactionQOSPolicy;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.models.QOSTransactionPolicyModel;
import com.mc.scripting.ui.monitoring.transactionGroups.models.TransactionGroupModel;
import com.mc.scripting.ui.monitoring.transactions.actions.CreateTransaction;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionModel;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.tabs.TabManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;

public class MonitorSchedulingEditor extends TestCenterEditorBase {

    private static final long serialVersionUID = 1L;

    /**
     * Card key under which the tabbed panel is registered and then selected; both calls in the
     * constructor must use the same key.
     */
    private static final String PANEL_SCHEDULING = "SCHEDULING_PANEL";

    public MonitorSchedulingEditor(PanelParent parentPanel, PanelSelect parentSelection) {
        super(parentPanel, parentSelection, "Monitor Scheduling");

        // The card is added and selected here because initializeChildPanels is left empty in this
        // class.
        m_cardPane.add(m_tabManager.getTabbedPanel(), PANEL_SCHEDULING);
        m_cardPane.select(PANEL_SCHEDULING);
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
    }

    @Override
    protected List<Action> createActions() {
        // Empty list: this editor contributes no actions of its own.
        List<Action> actions = new ArrayList<>();

        return actions;
    }

    @Override
    protected String getWelcomePageURL() {
        // Joins the getting-started server base with a path read from the
        // harmony.monitoringGettingStartedUrl setting, passing the built-in path as the default;
        // getWelcomePageDAURL uses the same path on the DA HTTP base.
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
    protected JMenu buildNewMenu(ProjectController project, TabManager tabManager) {

        // The menu starts with a separator and holds only the Create Project action, unlike the
        // folder-specific entries of NewProductionMonitorEditor.
        JMenu newMenu = new JMenu(Messages.MSG_COMPONENT_NEW);
        newMenu.addSeparator();

        newMenu.add(new CreateProject(m_context));
        return newMenu;
    }

    @Override
    protected JMenu buildViewMenu() {

        JMenu menu = super.buildViewMenu();

        return menu;
    }

    @Override
    protected Collection<String> getAcceptedFolders() {
        // Plain folder names the explorer accepts for this editor, returned as a fixed-size list
        // from Arrays.asList that cannot grow or shrink.
        return Arrays.asList("monitors", "monitor policies", "transaction policies", "transactions", "alerts");
    }

    @Override
    protected Collection<AFS_DIRECTORY_TYPE> getSpecialFolders() {
        return Arrays.asList(AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITORS, AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITOR_QOS_POLICIES,
                AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTION_QOS_POLICIES, AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTIONS,
                AFS_DIRECTORY_TYPE.SPECIAL_DIR_QOS_ALERTS);
    }

    @Override
    protected void populateUtilites(ScriptingUtilitiesController utilitiesController, ScriptingContext context) {
        // Registers console, validation and search utilities in that order; the validation and
        // search controllers share this editor's tab manager.
        utilitiesController.registerUtitliy(new ConoleUtilityController(context.getOutputReciever(), context));

        utilitiesController.registerUtitliy(new ScriptingValidationController(m_tabManager, context));
        utilitiesController.registerUtitliy(new ScriptingSearchController(m_tabManager, context));

    }

    /**
     * Explorer tree for this editor; as an inner class it reads the enclosing editor's m_context
     * and calls its isMonitor, isTransactionGroup and isTransaction helpers.
     */
    private class ProductionMonitorProjectTree extends ProjectExplorerTree {
        private static final long serialVersionUID = 1L;

        public ProductionMonitorProjectTree(ScriptingContext context) {

            super(context);
        }

        @Override
        public Action createDefaultNewAction(final AFSDirectory path, final ProjectModel project) {
            // Checks run top to bottom and the first special directory that matches picks the
            // action; e.g. a path whose special parent is SPECIAL_DIR_QOS_ALERTS yields
            // CreateQOSAction.
            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITORS) {
                return new CreateMonitor(path, project, getTabManager(), m_context);
            }

            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTIONS) {
                return new CreateTransaction(path, project, getTabManager(), m_context, null);
            }

            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_QOS_ALERTS) {
                return new CreateQOSAction(path, project, getTabManager(), m_context);
            }

            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITOR_QOS_POLICIES) {
                return new CreateMonitorQOSPolicy(path, project, getTabManager(), m_context);
            }
            if (path.getSpecialDirectoryParent() == AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTION_QOS_POLICIES) {
                return new CreateTransactionQOSPolicy(path, project, getTabManager(), m_context);
            }

            // Any other path is logged and yields null, so callers must handle a missing action.
            Log.error("New element creation on invalid path: " + path);
            return null;
        }

        /**
         * Verifies whether a new node we add to a specific parent should be
         * allowed for the node type and the parent.
         */
        @Override
        public boolean isChildAllowed(ScriptingTreeNode parent, ScriptingTreeNode child) {

            // Folder nodes are decided only by isChildUnderSpecialFolder and never reach the base
            // rule.
            if (child instanceof ActiveFolderNode) {
                return isChildUnderSpecialFolder(parent, (ActiveFolderNode) child);
            }

            // Monitor, transaction-group and transaction nodes are allowed under any parent, so
            // for these the parent is not checked at all; other nodes fall back to the base class
            // rule.
            if (isMonitor(child) || isTransactionGroup(child)
                    || isTransaction(child)) {
                return true;
            }

            return super.isChildAllowed(parent, child);
        }

    }

    /**
     * True only for a controller node whose controller's model is a MonitorModel; any other node
     * type, and a null model, give false because instanceof is false for null.
     */
    public boolean isMonitor(ScriptingTreeNode child) {
        if (child instanceof ControllerTreeNode) {
            ScriptingController<?> controller = ((ControllerTreeNode) child).getController();
            boolean modelIsObject = controller.getModel() instanceof MonitorModel;
            return modelIsObject;
        }

        return false;
    }

    /**
     * Same test as isMonitor, but for TransactionGroupModel.
     */
    public boolean isTransactionGroup(ScriptingTreeNode child) {
        if (child instanceof ControllerTreeNode) {
            ScriptingController<?> controller = ((ControllerTreeNode) child).getController();
            boolean modelIsObject = controller.getModel() instanceof TransactionGroupModel;
            return modelIsObject;
        }

        return false;
    }

    /**
     * Same test for TransactionModel; e.g. a controller node over a TransactionModel makes this
     * true while isMonitor and isTransactionGroup stay false.
     */
    public boolean isTransaction(ScriptingTreeNode child) {
        if (child instanceof ControllerTreeNode) {
            ScriptingController<?> controller = ((ControllerTreeNode) child).getController();
            boolean modelIsObject = controller.getModel() instanceof TransactionModel;
            return modelIsObject;
        }

        return false;
    }

    /**
     * True when the controller's model is either a monitor QoS policy model or a transaction QoS
     * policy model; getModel is called once per alternative.
     */
    public boolean isQOSPolicy(ScriptingTreeNode child) {
        if (child instanceof ControllerTreeNode) {
            ScriptingController<?> controller = ((ControllerTreeNode) child).getController();
            boolean modelIsObject = (controller.getModel() instanceof QOSMonitorPolicyModel || controller.getModel() instanceof QOSTransactionPolicyModel);
            return modelIsObject;
        }

        return false;
    }

}
