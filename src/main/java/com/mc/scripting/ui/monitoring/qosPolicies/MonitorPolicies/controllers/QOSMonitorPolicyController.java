package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.controllers;

import com.mc.api.scheduler.ScheduleStatus;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithValidation;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.ReplaceWithLastCheckedIn;
import com.mc.scripting.ui.common.actions.SetVersionComment;
import com.mc.scripting.ui.common.actions.ViewInstnaceHistory;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSMonitorPolicyModel;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSPolicyData;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components.QOSEditorPanel;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Controller for one monitor QOS policy file. It keeps every open editor panel in step with the
 * model, saves edits through a file operation and tells change listeners when content changes or
 * the file goes away.
 */
public class QOSMonitorPolicyController extends VersionedScriptingController<QOSMonitorPolicyModel> implements FileListener, ControllerDetailsProvider {

    private ScriptingContext m_context;
    private QOSPolicyData m_qosData;
    private ValidateModel m_validateModel;
    protected ListenerSupport<ChangeListener> m_changeListeners = new ListenerSupport<ChangeListener>("change listeners");

    /**
     * Touched only through the CollectionUtils synchronous helpers, because panels are added,
     * removed and iterated from different threads.
     */
    protected final Collection<QOSEditorPanel> m_editorPanels = new ArrayList<QOSEditorPanel>();


    protected QOSMonitorPolicyController(QOSMonitorPolicyModel model, ProjectController project, ScriptingContext context) {
        super(model,project, context);
        m_context = context;
        m_validateModel = new ValidateModel(model, m_context);
    }

    /**
     * Always reports PENDING, whatever the policy content.
     */
    public ScheduleStatus getStatus() {
        return ScheduleStatus.PENDING;
    }

    public void refreshViews() {
        super.refreshViews();
        fireContentUpdated(null);
    }

    /**
     * Refreshes every open editor panel except exclude, which is usually the panel the edit came
     * from and already shows the new data. Pass null to refresh all of them. Panel refreshes run
     * on the UI thread, but change listeners are told on the calling thread.
     */
    protected void fireContentUpdated(final Object exclude) {
        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                // Loops over a copy so that panels opened or freed during the refresh cannot break
                // the loop.
                for (QOSEditorPanel editor : CollectionUtils.copySyncronous(m_editorPanels)) {
                    if (exclude != editor) {
                        editor.refreshPanel();
                    }
                }
            }
        });
        m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
            public void fire(ChangeListener listener) {
                listener.stateChanged(new ChangeEvent(QOSMonitorPolicyController.this));
            }

        });

    }

    /**
     * Change listeners hear about the removal before the base class handles it.
     */
    protected void fireControllerRemoved() {
        m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
            public void fire(ChangeListener listener) {
                listener.stateChanged(new ChangeEvent(QOSMonitorPolicyController.this));
            }

        });

        super.fireControllerRemoved();
    }

    /**
     * The parent node is required. The node is recorded at once, but it is put into the tree later
     * on the UI thread, so it may not be visible yet when this method returns.
     */
    public void addNodeToTree(final ScriptingTreeNode parentNode) {
        if (parentNode == null)
            throw new IllegalArgumentException("No parent tree object specified");
        final ScriptingTreeNode treeNode = createTreeNode();
        CollectionUtils.addSyncronous(m_treeNodes, treeNode);

        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                String[] pathElements = TreeUtils.explode(getRelativePath());
                try {
                    TreeUtils.addToTreeFolder(parentNode, treeNode, pathElements, 5, m_project, m_context);
                } catch (Exception e) {
                    // If the node cannot be placed in the tree, the error is logged and the view
                    // refresh still runs.
                    Log.error(e);
                }
            }
        });

        refreshViews();
    }

    public void addChangeListener(ChangeListener listener) {
        m_changeListeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        m_changeListeners.removeListener(listener);
    }

    @Override
    protected ControllerIcon getIconBase() {
        return new ControllerIcon(ScheduleUIDefines.s_monitorPolicy16, ScheduleUIDefines.s_monitorPolicy24);
    }

    /**
     * Use this rather than the constructor. It checks all three arguments and registers the new
     * controller as a model listener, so later model changes reach contentChanged, before other
     * code is told the controller is loaded.
     */
    public static QOSMonitorPolicyController create(QOSMonitorPolicyModel policyModel, ProjectController project, ScriptingContext context) {

        if (policyModel == null)
            throw new IllegalArgumentException("No qos policy model specified");

        if (project == null)
            throw new IllegalArgumentException("No project specified");

        if (context == null)
            throw new IllegalArgumentException("No context specified");


        QOSMonitorPolicyController newController = new QOSMonitorPolicyController(policyModel,project, context);
        policyModel.addListener(newController);
        context.fireControllerLoaded(newController);

        return newController;
    }


    /**
     * Called when the model changes. It re-reads the policy data and refreshes every panel.
     */
    @Override
    public void contentChanged() {
        m_qosData = m_model.getMonitorQOSPolicyData();
        fireContentUpdated(null);
    }

    @Override
    public void fileRemoved() {
        fireControllerRemoved();
    }

    @Override
    protected Tab createTab() {
        QOSMonitorPolicyModel model = getModel();
        final QOSEditorPanel editorPanel = new QOSEditorPanel(model.getProject(),
                this,
                getProject(),
                model.getMonitorQOSPolicyData(),
                m_context);
        // Edits in this panel update the cached data, refresh the other panels and save the model.
        editorPanel.addContentChangeListener(new ContentChangeListener<QOSPolicyData>() {
            public void contentChanged(QOSPolicyData newContent) {
                handleContentChanged(editorPanel);
            }
        });
        enableVersioning(editorPanel);
        CollectionUtils.addSyncronous(m_editorPanels, editorPanel);
        Tab tab = new EditorTab(this, editorPanel, m_context);
        return tab;
    }


    /**
     * The cached data is replaced and the other panels are refreshed right away; the save to the
     * model runs later as a file operation.
     */
    protected void handleContentChanged(final QOSEditorPanel editorPanel) {
        QOSPolicyData newPolicyData = editorPanel.getQOSPolicyData();
        m_qosData = newPolicyData;
        fireContentUpdated(editorPanel);

        runFileOperation("save qos policy", new Runnable() {
            public void run() {
                try {
                    // Saves m_qosData as it is when the operation runs, which may be a newer edit
                    // than the one that queued it.
                    m_model.setNewQOSPolicyData(m_qosData);
                } catch (Throwable th) {
                    // A failed save is reported to the user and is not thrown again; the other
                    // panels have already been refreshed with the unsaved data.
                    m_context.reportException("Cannot generate Monitor QOS Policy", th);
                }
            }

        });
    }

    @Override
    protected void addVersionControlMenuItems(JMenu menu, MessageContainer messageContainer) {
        // Version-control entries appear only for versioned files; otherwise the menu is left
        // unchanged.
        if (m_isVersioned) {
            menu.add(new CheckoutInstanceCascade(this, m_context));
            menu.add(new CheckinInstanceCascadeWithValidation(this, messageContainer, m_context,m_validateModel));
            menu.add(new SetVersionComment(this, m_context));
            menu.add(new ViewInstnaceHistory(this, m_context));
            menu.add(new ReplaceWithLastCheckedIn(this, m_context));
            menu.addSeparator();
        }
    }

    @Override
    public JComponent getDetailsComponent() {
        return null;
    }

    /**
     * Panels should call this when they close; otherwise a closed panel stays in the list and
     * keeps receiving refreshes.
     */
    public void freeEditorPanel(QOSEditorPanel editorPanel) {
        CollectionUtils.removeSyncronous(m_editorPanels, editorPanel);
    }
}
