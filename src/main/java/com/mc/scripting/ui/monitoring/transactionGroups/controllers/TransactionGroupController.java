/*
 * Controls one transaction group in the project tree: it places a folder-like
 * TransactionGroupNode, hosts editor panels and builds the node's context menu. Edits flow from a
 * TransactionGroupPanel into handleContentChanged, which caches the data, notifies change
 * listeners and writes the data to the model in a file operation. Model changes come back through
 * contentChanged, which refreshes the cached data. The static transactionControllerNodes map is
 * shared by every controller and holds transaction nodes registered before their group node
 * exists; addNodeToTree later attaches them. Unlike the protected constructor, create also
 * registers the controller as a listener on its model.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.controllers;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithValidation;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.CopyInstnace;
import com.mc.scripting.ui.common.actions.CutInstance;
import com.mc.scripting.ui.common.actions.PasteInstance;
import com.mc.scripting.ui.common.actions.RemoveInstance;
import com.mc.scripting.ui.common.actions.RenameInstance;
import com.mc.scripting.ui.common.actions.ReplaceWithLastCheckedIn;
import com.mc.scripting.ui.common.actions.SetVersionComment;
import com.mc.scripting.ui.common.actions.ViewInstnaceHistory;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.search.actions.SearchReferences;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.nodes.ProjectNode;
import com.mc.scripting.ui.monitoring.transactionGroups.models.TransactionGroupData;
import com.mc.scripting.ui.monitoring.transactionGroups.models.TransactionGroupModel;
import com.mc.scripting.ui.monitoring.transactionGroups.views.components.TransactionGroupPanel;
import com.mc.scripting.ui.monitoring.transactions.actions.CreateTransaction;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.components.trees.TreeObject;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TransactionGroupController extends
		VersionedScriptingController<TransactionGroupModel> implements
		FileListener, ControllerDetailsProvider {

	/**
	 * Parent passed to addNodeToTree; getParentRelativePath reads it, so that method returns ""
	 * before the node is added.
	 */
	private TreeObject m_parentNode;
	/**
	 * Latest group data. It is null until contentChanged or a panel edit sets it, and new editor
	 * panels and tabs are seeded with whatever it holds when they are created.
	 */
	private TransactionGroupData m_transactionGroupData;
	/**
	 * Built once per controller for its model and handed to the validating check-in action in the
	 * version control menu.
	 */
	private ValidateModel m_validateModel;
	/**
	 * Shared across all controllers: maps a group name to the transaction nodes waiting for that
	 * group's tree node. addNodeToTree looks keys up with the model's full name, not the
	 * ".xml"-stripped label, so registrations must use that same form.
	 */
	public static HashMap<String, ArrayList<ControllerTreeNode>> transactionControllerNodes = new HashMap<String, ArrayList<ControllerTreeNode>>();
	/**
	 * These listeners receive a ChangeEvent from fireContentUpdated and from
	 * fireControllerRemoved.
	 */
	protected ListenerSupport<ChangeListener> m_changeListeners = new ListenerSupport<ChangeListener>(
			"change listeners");

	/**
	 * Queues a transaction node under a group name. The map update runs on the event dispatch
	 * thread: directly when the caller is already on it, and through invokeLater otherwise. An
	 * off-thread caller therefore returns before the entry exists.
	 */
	public static void addTransactionControllerTreeNode(
			final String transactionGroupName,
			final ControllerTreeNode transactionNode) {

		Runnable run = new Runnable() {

			@Override
			public void run() {

				if (transactionControllerNodes
						.containsKey(transactionGroupName)) {
					ArrayList<ControllerTreeNode> nodes = transactionControllerNodes
							.get(transactionGroupName);
					boolean checkNode = false;
					// Nodes are deduplicated by tree and model name, so a second node for the
					// same transaction on the same tree is ignored.
					for (ControllerTreeNode node : nodes) {
						if (node.getTree() == transactionNode.getTree()
								&& node.getController().getModel().getName()
								.equals(transactionNode.getController()
										.getModel().getName())) {
							checkNode = true;
							break;
						}
					}
					if (!checkNode) {
						transactionControllerNodes.get(transactionGroupName)
								.add(transactionNode);
					}
				} else {
					ArrayList<ControllerTreeNode> nodes = new ArrayList<ControllerTreeNode>();
					nodes.add(transactionNode);
					transactionControllerNodes.put(transactionGroupName, nodes);
				}
			}
		};

		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(run);
		} else {
			run.run();
		}
	}

	/**
	 * Protected; create wraps this constructor and also adds the model listener and the loaded
	 * notification.
	 */
	protected TransactionGroupController(TransactionGroupModel model,
			ProjectController project, ScriptingContext context) {
		super(model, project, context);

		m_validateModel = new ValidateModel(model, m_context);

	}

	/**
	 * Panels from createEditorPanel and createTab, added and removed with the synchronized
	 * CollectionUtils helpers.
	 */
	protected final Collection<TransactionGroupPanel> m_editorPanels = new ArrayList<TransactionGroupPanel>();

	/**
	 * Returns null; this controller's editor tab comes from createTab.
	 */
	@Override
	public Tab open(TabManager tabManager) {
		return null;
	}

	/**
	 * After the superclass refresh, change listeners are told as well, with no panel passed as
	 * excluded.
	 */
	@Override
	public void refreshViews() {
		super.refreshViews();
		fireContentUpdated(null);
	}

	/**
	 * Sends each change listener a ChangeEvent whose source is this controller; it runs after
	 * refreshes, model changes and panel edits.
	 */
	protected void fireContentUpdated(final Object exclude) {

		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {

			}
		});

		m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
			@Override
			public void fire(ChangeListener listener) {
				listener.stateChanged(new ChangeEvent(
						TransactionGroupController.this));
			}

		});
	}

	/**
	 * Change listeners get their event before the superclass removal handling runs.
	 */
	@Override
	protected void fireControllerRemoved() {
		m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
			@Override
			public void fire(ChangeListener listener) {
				listener.stateChanged(new ChangeEvent(
						TransactionGroupController.this));
			}

		});
		super.fireControllerRemoved();
	}

	/**
	 * Only FolderNode and ProjectNode parents yield a path; any other parent, or none yet, gives
	 * an empty string.
	 */
	public String getParentRelativePath() {

		TreeObject parentFolder = m_parentNode;

		if (parentFolder instanceof FolderNode) {
			return ((FolderNode) parentFolder).getRelativePath();
		}

		if (parentFolder instanceof ProjectNode) {
			return ((ProjectNode) parentFolder).getRelativePath();
		}

		return "";
	}

	@Override
	public String getRelativePath() {
		String name = this.getModel().getRelativePath();

		return name;
	}

	/**
	 * m_parentNode is assigned before the null check, so a null argument clears it and then throws
	 * IllegalArgumentException.
	 */
	@Override
	public void addNodeToTree(final ScriptingTreeNode parentNode) {
		this.m_parentNode = parentNode;
		if (parentNode == null) {
			throw new IllegalArgumentException("No parent tree object specified");
		}

		// The label is the model name cut at the first ".xml". For example, "Orders.xml" gives
		// "Orders" and "a.xml.bak" gives "a". A name starting with ".xml" stays whole, because
		// index 0 fails the > 0 test.
		String name = this.getModel().getName();
		int index = name.indexOf(".xml");
		if (index > 0) {
			name = name.substring(0, index);
		}

		final TransactionGroupNode node = new TransactionGroupNode(name,
				this.getRelativePath(), m_project, m_context, this);
		// The node joins m_treeNodes at once, before the tree insertion inside the UI-thread
		// runnable below.
		CollectionUtils.addSyncronous(m_treeNodes, node);
		UIThreadUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {
				String[] pathElements = TreeUtils
						.explode(getRelativePath());
				try {
					TreeUtils
							.addToTreeFolder(parentNode, node, pathElements,
									5,
									m_project, m_context);
				} catch (Exception e) {
					// An insertion failure is only logged and the runnable continues; if the node
					// then has no tree parent, the pending transactions stay in the map.
					Log.error(e);
				}

				// Attach transaction nodes that were registered before this group node existed
				if (node.getParentInTree() != null
						&& transactionControllerNodes.containsKey(getModel()
								.getName())) {
					// Entries are removed once attached so later groups with the same name do not
					// re-attach them; those waiting for another tree stay.
					Iterator<ControllerTreeNode> pending = transactionControllerNodes
							.get(getModel().getName()).iterator();
					while (pending.hasNext()) {
						ControllerTreeNode node1 = pending.next();
						if (node1.getTree() == node.getTree()) {
							node.addChildNode(node1);
							node1.setTree(node.getTree());
							// Removing through the iterator lets entries be dropped during the
							// loop without a ConcurrentModificationException; the name's key stays
							// in the map even when its list empties.
							pending.remove();
						}
					}
				}
				// The refresh runs after the attach step, whether or not the insertion succeeded.
				refreshViews();
			}
		});

	}

	public void addChangeListener(ChangeListener listener) {
		m_changeListeners.addListener(listener);

	}

	public void removeChangeListener(ChangeListener listener) {
		m_changeListeners.removeListener(listener);
	}

	@Override
	protected ControllerIcon getIconBase() {
		return new ControllerIcon(ScheduleUIDefines.s_transactionGroup16, ScheduleUIDefines.s_transactionGroup24);
	}

	/**
	 * Checks each argument, then registers the new controller on its model before the context
	 * announces it, so its FileListener callbacks are hooked up before anyone handles the loaded
	 * event. The cached group data is not loaded here.
	 */
	public static TransactionGroupController create(TransactionGroupModel model,
			ProjectController project, ScriptingContext context) {
		if (model == null) {
			throw new IllegalArgumentException("No schedule model specified");
		}

		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}

		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}

		TransactionGroupController newController = new TransactionGroupController(
				model, project, context);

		model.addListener(newController);

		context.fireControllerLoaded(newController);
		return newController;
	}

	/**
	 * Reloads the cached data from the model and notifies listeners; this is the path that fills
	 * m_transactionGroupData after the model changes.
	 */
	@Override
	public void contentChanged() {
		m_transactionGroupData = m_model.getTransactionGroupData();
		fireContentUpdated(null);

	}

	/**
	 * Deleting the file removes the controller through fireControllerRemoved.
	 */
	@Override
	public void fileRemoved() {
		fireControllerRemoved();

	}

	/**
	 * Caches the panel's data, notifies listeners, then saves through runFileOperation. The
	 * runnable reads m_transactionGroupData when it runs, so a later edit stored before then is
	 * what gets written. Generation errors go to the context instead of being thrown.
	 */
	protected void handleContentChanged(
			final TransactionGroupPanel editorPanel) {
		m_transactionGroupData = editorPanel.getTransactionGroupData();

		fireContentUpdated(editorPanel);

		runFileOperation("save schedule", new Runnable() {
			@Override
			public void run() {
				try {
					m_model.setNewTransactionGroupData(m_transactionGroupData);
				} catch (Throwable th) {
					m_context.reportException(
							"Unable to generate schedule data", th);
				}
			}
		});
	}

	@Override
	public JMenu buildContextMenu(MessageContainer messageContainer,
			TabManager tabManager) {

		JMenu menu = new JMenu();
		addFileMenuItems(menu, messageContainer, tabManager);

		return menu;
	}

	@Override
	protected void addFileMenuItems(JMenu menu,
			MessageContainer messageContainer, TabManager tabManager) {

		// The new transaction goes into the project's special transactions directory, not this
		// group's folder, and the action receives this controller.
		JMenuItem menuItem = new JMenuItem("Add New Transaction");
		this.getModel().getDirectory();
		AFSProject afsProject = m_project.getModel().getAFSProject();
		AFSDirectory transactionDir = afsProject
				.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTIONS);
		menuItem.setAction(new CreateTransaction(transactionDir, m_project
				.getModel(), null, m_context, this));
		menu.add(menuItem);

		addVersionControlMenuItems(menu, messageContainer);

		// Clipboard state is captured while the menu is built; paste targets this model's
		// directory.
		ScriptingClipboard.ClipboardState clipboardState = m_context.getClipboard()
				.getClipboardState();
		menu.add(new CopyInstnace(this, m_context));
		menu.add(new CutInstance(this, m_context));
		menu.add(new PasteInstance(clipboardState, this.getModel()
				.getDirectory(), m_project.getModel(), m_context));

		menu.add(new RenameInstance(this, m_context, tabManager));
		menu.add(new RemoveInstance(this, m_context));
		menu.addSeparator();
		menu.add(new SearchReferences(m_model, messageContainer, m_context));
		menu.addSeparator();
		menu.add(createEditPropertiesAction());
	}

	@Override
	protected void addVersionControlMenuItems(JMenu menu,
			MessageContainer messageContainer) {
		// Version control items appear only when m_isVersioned is set; check-in validates with
		// m_validateModel.
		if (m_isVersioned) {
			menu.add(new CheckoutInstanceCascade(this, m_context));
			menu.add(new CheckinInstanceCascadeWithValidation(this,
					messageContainer, m_context, m_validateModel));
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
	 * Counterpart of createEditorPanel and createTab; removes the panel from m_editorPanels.
	 */
	public void freeEditorPanel(TransactionGroupPanel editorPanel) {
		CollectionUtils.removeSyncronous(m_editorPanels, editorPanel);
	}

	/**
	 * Builds a panel seeded with the cached data, routes its edits to handleContentChanged,
	 * enables versioning on it and records it; freeEditorPanel undoes the recording.
	 */
	public TransactionGroupPanel createEditorPanel() {
		final TransactionGroupPanel editorPanel = new TransactionGroupPanel(
				this, m_transactionGroupData, m_context);

		editorPanel
				.addContentChangeListener(new ContentChangeListener<TransactionGroupData>() {
					@Override
					public void contentChanged(TransactionGroupData newContent) {
						handleContentChanged(editorPanel);
					}
				});

		enableVersioning(editorPanel);
		CollectionUtils.addSyncronous(m_editorPanels, editorPanel);
		return editorPanel;
	}

	/**
	 * Wires its panel the same way createEditorPanel does, then wraps it in an EditorTab.
	 */
	@Override
	protected Tab createTab() {
		final TransactionGroupPanel editorPanel = new TransactionGroupPanel(
				this, m_transactionGroupData, this.m_context);

		editorPanel
				.addContentChangeListener(new ContentChangeListener<TransactionGroupData>() {
					@Override
					public void contentChanged(TransactionGroupData newContent) {
						handleContentChanged(editorPanel);
					}
				});

		enableVersioning(editorPanel);
		CollectionUtils.addSyncronous(m_editorPanels, editorPanel);
		EditorTab tab = new EditorTab(this, editorPanel, this.m_context);
		return tab;
	}

}
