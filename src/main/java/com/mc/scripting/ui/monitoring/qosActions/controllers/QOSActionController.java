/*
 * Controls one QOS action model and the editor tabs opened on it. Model notifications arrive
 * through the FileListener methods: contentChanged re-reads the action data and refreshes every
 * open editor panel and change listener, while fileRemoved announces removal. Edits made in a
 * panel go the other way: the data is cached, the other panels are refreshed, and the data is
 * saved to the model through a file operation. Instances come from create, which registers the
 * controller on the model and announces it as loaded.
 */
package com.mc.scripting.ui.monitoring.qosActions.controllers;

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
import com.mc.scripting.ui.monitoring.qosActions.models.QOSActionData;
import com.mc.scripting.ui.monitoring.qosActions.models.QOSActionModel;
import com.mc.scripting.ui.monitoring.qosActions.views.components.QOSActionEditorPanel;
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

public class QOSActionController extends VersionedScriptingController<QOSActionModel>
        implements FileListener, ControllerDetailsProvider {
    /**
     * Kept for the validation helper, the version-control menu actions, editor construction and
     * error reporting.
     */
    private ScriptingContext m_context;
    /**
     * The latest action data. It is set from the model on contentChanged and from a panel on each
     * edit, and it is the value handed to the model when saving.
     */
    private QOSActionData m_qosActionData;
    /**
     * Built once in the constructor and reused by the check-in action so it validates this model.
     */
    private ValidateModel m_validateModel;
    protected ListenerSupport<ChangeListener> m_changeListeners = new ListenerSupport<>("change listeners");
    /**
     * Panels are added in createTab and removed by freeEditorPanel. Only registered panels are
     * refreshed on content updates.
     */
    protected final Collection<QOSActionEditorPanel> m_editorPanels = new ArrayList<QOSActionEditorPanel>();

    /**
     * @param model   - qos monitor policy model
     * @param project - project to which this model belongs to
     * @param context - scripting context
     */
    protected QOSActionController(QOSActionModel model, ProjectController project, ScriptingContext context) {
        super(model, project, context);
        m_context = context;
        m_validateModel = new ValidateModel(model, m_context);
    }

    /**
     * Always reports PENDING, whatever the model holds.
     */
    public ScheduleStatus getStatus() {
        return ScheduleStatus.PENDING;
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // The null exclude means every registered panel is refreshed.
        fireContentUpdated(null);
    }

    /**
     * exclude is the panel that made the edit, so it is not refreshed with its own change; null
     * refreshes all panels. Panel refreshes run as a UI-thread task, while the change listeners
     * are fired from the calling thread.
     */
    protected void fireContentUpdated(final Object exclude) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so panels can be added or freed while the refresh runs.
                for (QOSActionEditorPanel editor : CollectionUtils.copySyncronous(m_editorPanels)) {
                    // A reference comparison: only the originating panel instance is skipped.
                    if (exclude != editor) {
                        editor.refreshPanel();
                    }
                }
            }
        });
        m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
            @Override
            public void fire(ChangeListener listener) {
                listener.stateChanged(new ChangeEvent(QOSActionController.this));
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void fireControllerRemoved() {
        // Change listeners get a state-change event before the base class signals removal.
        m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
            @Override
            public void fire(ChangeListener listener) {
                listener.stateChanged(new ChangeEvent(QOSActionController.this));
            }
        });
        super.fireControllerRemoved();
    }

    @Override
    public void addNodeToTree(final ScriptingTreeNode parentNode) {
        // A null parent fails at once, before a tree node is created or recorded.
        if (parentNode == null) {
            throw new IllegalArgumentException("No parent tree object specified");
        }

        // Create new ui node associated with this controller
        final ScriptingTreeNode treeNode = createTreeNode();
        // The node is recorded right away, before the UI task that places it in the tree has run.
        CollectionUtils.addSyncronous(m_treeNodes, treeNode);

        // Add node to tree in AWT thread, the catch is, some of the parent nodes may not exist yet...
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // The node is placed under folders derived from this controller's relative path. A
                // failure is only logged, so the node stays recorded but may not appear in the
                // tree.
                String[] pathElements = TreeUtils.explode(getRelativePath());
                try {
                    TreeUtils.addToTreeFolder(parentNode, treeNode, pathElements, 5, m_project, m_context);
                } catch (Exception e) {
                    Log.error(e);
                }
            }
        });

        // Let everyone know the content has changed
        refreshViews();
    }

    /**
     * Adds listener of the object state.
     *
     * @param listener - state listener
     */
    public void addChangeListener(ChangeListener listener) {
        m_changeListeners.addListener(listener);
    }

    /**
     * Removes listener of the object state.
     *
     * @param listener - state listener
     */
    public void removeChangeListener(ChangeListener listener) {
        m_changeListeners.removeListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ControllerIcon getIconBase() {
        return new ControllerIcon(ScheduleUIDefines.s_qosAlert16, ScheduleUIDefines.s_qosAlert24);
    }

    /**
     * Returns a qos policy controller based on a qos policy model
     *
     * @param policyModel - qos policy model
     * @param project     - project to which the qos policy belongs to
     * @param context     - scripting context
     * @return - qos policy controller
     */
    public static QOSActionController create(QOSActionModel policyModel, ProjectController project, ScriptingContext context) {
        // All three arguments are required; each null gives its own IllegalArgumentException.
        if (policyModel == null) {
            throw new IllegalArgumentException("No qos policy model specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        // Create qos policy controller for the model
        QOSActionController newController = new QOSActionController(policyModel, project, context);
        // Registering as a model listener is what makes contentChanged and fileRemoved get called
        // for this controller.
        policyModel.addListener(newController);
        // Announced only after the model listener is in place, so whatever reacts to the load
        // already sees a fully wired controller.
        context.fireControllerLoaded(newController);
        return newController;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void contentChanged() {
        // Re-reads the data from the model and refreshes every panel, since no panel is the source
        // of this change.
        m_qosActionData = m_model.getQOSActionData();
        fireContentUpdated(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fileRemoved() {
        // Removal of the file is handled like removal of the controller: change listeners first,
        // then the base class.
        fireControllerRemoved();
    }

    @Override
    protected Tab createTab() {
        QOSActionModel model = getModel();
        // The panel starts from the model's current data rather than the cached m_qosActionData.
        final QOSActionEditorPanel editorPanel = new QOSActionEditorPanel(model.getProject(), this, getProject(), model.getQOSActionData(), m_context);
        editorPanel.addContentChangeListener(new ContentChangeListener<QOSActionData>() {
            @Override
            public void contentChanged(QOSActionData newContent) {
                // The panel passes itself on, so it is excluded from the refresh its own edit
                // triggers.
                handleContentChanged(editorPanel);
            }

        });
        // Registered after versioning is set up, so later model changes refresh this panel.
        enableVersioning(editorPanel);
        CollectionUtils.addSyncronous(m_editorPanels, editorPanel);
        EditorTab tab = new EditorTab(this, editorPanel, m_context);
        return tab;
    }

    /**
     * Order matters: the edit is cached and shown in the other panels first, then saved through
     * runFileOperation.
     */
    protected void handleContentChanged(final QOSActionEditorPanel editorPanel) {
        QOSActionData newActionData = editorPanel.getQOSActionData();
        m_qosActionData = newActionData;
        fireContentUpdated(editorPanel);

        // The save runs as a named file operation, separate from the cache update and the panel
        // refresh.
        runFileOperation("save qos policy", new Runnable() {
            @Override
            public void run() {
                try {
                    m_model.setNewQOSActionData(m_qosActionData);
                } catch (Throwable th) {
                    // Any Throwable from the save is reported through the context rather than
                    // thrown, so a failed save leaves the cached data and the panels as edited.
                    m_context.reportException("Cannot generate Monitor QOS Policy", th);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addVersionControlMenuItems(JMenu menu, MessageContainer messageContainer) {
        // Add version control menu items
        if (m_isVersioned) {
            // These items appear only for versioned instances, followed by a separator.
            menu.add(new CheckoutInstanceCascade(this, m_context));
            // Check-in uses the validation helper built in the constructor.
            menu.add(new CheckinInstanceCascadeWithValidation(this, messageContainer, m_context, m_validateModel));
            menu.add(new SetVersionComment(this, m_context));
            menu.add(new ViewInstnaceHistory(this, m_context));
            menu.add(new ReplaceWithLastCheckedIn(this, m_context));
            menu.addSeparator();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getDetailsComponent() {
        // No details component is provided for QOS actions.
        return null;
    }

    /**
     * Frees the given editor panel, it no longer gets refreshed.
     *
     * @param editorPanel - editor panel to be removed
     */
    public void freeEditorPanel(QOSActionEditorPanel editorPanel) {
        // After removal the panel is skipped by later content refreshes; freeing a panel that is
        // not registered leaves the collection as it was.
        CollectionUtils.removeSyncronous(m_editorPanels, editorPanel);
    }

}
