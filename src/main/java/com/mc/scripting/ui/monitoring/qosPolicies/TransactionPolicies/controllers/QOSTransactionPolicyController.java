/*
 * Controller for one transaction QOS policy model that keeps its editor panels, tree nodes and
 * change listeners in step with the model. An edit in a panel goes to handleContentChanged, which
 * stores the new data, refreshes the other panels, notifies listeners and saves to the model as a
 * file operation. Model changes arrive through contentChanged and refresh every panel, while
 * fileRemoved tells listeners the controller is gone. Instances come from create, which registers
 * the controller on the model before announcing it as loaded.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.controllers;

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
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSPolicyData;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components.QOSEditorPanel;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.models.QOSTransactionPolicyModel;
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

public class QOSTransactionPolicyController extends VersionedScriptingController<QOSTransactionPolicyModel>
implements FileListener, ControllerDetailsProvider{
	private ScriptingContext m_context;
	/**
	 * Most recent policy data, set from a panel edit or reloaded from the model; the save runnable
	 * reads this field when it runs, not when it is scheduled.
	 */
	private QOSPolicyData m_qosData;
	private ValidateModel m_validateModel;

	/**
	 * Listeners told of content updates and of removal; each receives a ChangeEvent whose source
	 * is this controller.
	 */
	protected ListenerSupport<ChangeListener> m_changeListeners = new ListenerSupport<ChangeListener>("change listeners");

	/**
	 * Open editor panels to refresh, touched only through CollectionUtils synchronized helpers,
	 * since panels are added at tab creation and iterated on the UI thread.
	 */
	protected final Collection<QOSEditorPanel> m_editorPanels = new ArrayList<QOSEditorPanel>();

	/**
	 * Protected so callers go through create, which also registers the model listener and fires
	 * the loaded event; the validator built here is handed to the check-in menu action.
	 */
	protected QOSTransactionPolicyController(QOSTransactionPolicyModel model, ProjectController project, ScriptingContext context) {
		super(model, project, context);
		m_context = context;
		m_validateModel = new ValidateModel(model, m_context);
	}

	public ScheduleStatus getStatus() {
		// Always reports PENDING, whatever the model holds.
		return ScheduleStatus.PENDING;
	}

	@Override
	public void refreshViews() {
		super.refreshViews();
		fireContentUpdated(null);
	}

	/**
	 * Refreshes every open panel except exclude on the UI thread, looping over a snapshot copy so
	 * concurrent adds or removals cannot disturb it, then fires change listeners on the calling
	 * thread. With panels A and B and exclude A, only B refreshes; null refreshes both.
	 */
	protected void fireContentUpdated(final Object exclude) {
		UIThreadUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {
				for (QOSEditorPanel editor : CollectionUtils.copySyncronous(m_editorPanels)) {
					if (exclude != editor) {
						editor.refreshPanel();
					}
				}
			}
		});

		m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {

			public void fire(ChangeListener listener) {
				listener.stateChanged(new ChangeEvent(QOSTransactionPolicyController.this));
			}
		});
	}

	@Override
	protected void fireControllerRemoved() {
		// Listeners hear of removal before the base class runs its own removal handling.
		m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {

			public void fire(ChangeListener listener) {
				listener.stateChanged(new ChangeEvent(QOSTransactionPolicyController.this));
			}
		});

		super.fireControllerRemoved();
	}

	@Override
	public void addNodeToTree(ScriptingTreeNode parentNode) {
		if (parentNode == null) {
			throw new IllegalArgumentException("No parent tree object specified");
		}

		// The node is recorded in m_treeNodes at once, while placing it in the tree is deferred to
		// the UI thread.
		final ScriptingTreeNode treeNode = createTreeNode();

		CollectionUtils.addSyncronous(m_treeNodes, treeNode);

		UIThreadUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {
				String rp = getRelativePath();
				String[] path = TreeUtils.explode(rp);

				try {
					// Failures placing the node are only logged and never reach the caller.
					TreeUtils.addToTreeFolder(parentNode, treeNode, path, 5, m_project, m_context);
				} catch (Exception e) {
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
		return new ControllerIcon(ScheduleUIDefines.s_transactionPolicy16, ScheduleUIDefines.s_transactionPolicy24);
	}

	/**
	 * Rejects any null argument with IllegalArgumentException before building anything.
	 */
	public static QOSTransactionPolicyController create(QOSTransactionPolicyModel policyModel, ProjectController project, ScriptingContext context) {
		if (policyModel == null) {
			throw new IllegalArgumentException("No qos policy model specified");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}

		QOSTransactionPolicyController newController = new QOSTransactionPolicyController(policyModel, project, context);
		// Registers the controller on the model so the model can call back its FileListener
		// methods.
		policyModel.addListener(newController);
		context.fireControllerLoaded(newController);

		return newController;
	}

	public void contentChanged() {
		// Reloads the data from the model and passes null so every panel, including any that made
		// the edit, refreshes.
		m_qosData = m_model.getMonitorQOSPolicyData();
		fireContentUpdated(null);
	}

	public void fileRemoved() {
		fireControllerRemoved();
	}

	@Override
	protected Tab createTab() {
		final QOSTransactionPolicyModel model = getModel();
		// Each tab gets its own panel seeded with the model's current data.
		final QOSEditorPanel editorPanel = new QOSEditorPanel(model.getProject(), this, getProject(), model.getMonitorQOSPolicyData(), m_context);

		editorPanel.addContentChangeListener(new ContentChangeListener<QOSPolicyData>() {
			@Override
			public void contentChanged(QOSPolicyData newContent) {
				handleContentChanged(editorPanel);
			}
		});
		enableVersioning(editorPanel);
		// Registered so later refreshes reach this panel; freeEditorPanel has to be called to stop
		// them.
		CollectionUtils.addSyncronous(m_editorPanels, editorPanel);
		final EditorTab tab = new EditorTab(this, editorPanel, m_context);
		return tab;
	}

	protected void handleContentChanged(QOSEditorPanel editorPanel) {
		QOSPolicyData newPolicyData = editorPanel.getQOSPolicyData();
		m_qosData = newPolicyData;
		// The source panel is excluded because it already shows the new data.
		fireContentUpdated(editorPanel);

		// The save runs as a file operation, and any Throwable from the model is reported through
		// the context instead of being thrown.
		runFileOperation("save qos policy", new Runnable() {
			@Override
			public void run() {
				try {
					m_model.setNewQOSPolicyData(m_qosData);
				} catch(Throwable th) {
					m_context.reportException("Cannot generate Monitor QOS Policy", th);
				}
			}
		});

	}

	@Override
	protected void addVersionControlMenuItems(JMenu menu, MessageContainer messageContainer) {
		// Nothing is added for unversioned policies; the check-in action receives the validator
		// created in the constructor.
		if (m_isVersioned) {
			menu.add(new CheckoutInstanceCascade(this, m_context));
			menu.add(new CheckinInstanceCascadeWithValidation(this, messageContainer, m_context, m_validateModel));
			menu.add(new SetVersionComment(this, m_context));
			menu.add(new ViewInstnaceHistory(this, m_context));
			menu.add(new ReplaceWithLastCheckedIn(this, m_context));
			menu.addSeparator();
		}
	}

	@Override
	public JComponent getDetailsComponent() {
		// No details component is offered for this controller.
		return null;
	}

	public void freeEditorPanel(QOSEditorPanel editorPanel) {
		CollectionUtils.removeSyncronous(m_editorPanels, editorPanel);
	}

}
