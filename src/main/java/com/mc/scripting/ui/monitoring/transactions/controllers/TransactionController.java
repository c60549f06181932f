/*
 * Ties a transaction model to its editor panels, its tree nodes, its change listeners and version
 * control. The model reports file changes and removal through contentChanged and fileRemoved. Each
 * edit made in a panel goes through handleContentChanged, which can first save the project's error
 * codes under an implicit check-out and then saves the transaction data. addNodeToTree places the
 * controller's node under a matching group folder or the transactions folder, or hands it to
 * TransactionGroupController. Instances come from create, which registers the controller as a
 * model listener and announces it to the context.
 */
package com.mc.scripting.ui.monitoring.transactions.controllers;

import com.mc.api.project.TransactionErrorCode;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.CommonUtils;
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
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.utils.ErrorCodeUtils;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.scripting.ui.common.views.components.nodes.CustomFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.scripting.ui.monitoring.transactions.components.editors.TransactionEditorPanel;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionData;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionModel;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.trees.TreeObject;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * UI manager bean transaction model
 */
public class TransactionController extends VersionedScriptingController<TransactionModel> implements FileListener, ControllerDetailsProvider {
	/**
	 * Latest transaction data. contentChanged sets it from the model and handleContentChanged sets
	 * it from the edited panel; createEditorPanel hands it to new panels.
	 */
	private TransactionData m_transactionData;
	/**
	 * Validation model passed to the cascading check-in action in the version-control menu.
	 */
	private ValidateModel m_validModel;

	/**
	 * Notified with a ChangeEvent whose source is this controller, both when content is updated
	 * and when the controller is removed.
	 */
	protected ListenerSupport<ChangeListener> m_changeListeners;
	/**
	 * Panels from createEditorPanel and createTab are added here and taken out by freeEditorPanel,
	 * always through the CollectionUtils synchronous helpers.
	 */
	protected final Collection<TransactionEditorPanel> m_editorPanels;

	/**
	 * Protected, so callers go through create, which checks the arguments and registers listeners.
	 */
	protected TransactionController(TransactionModel model, ProjectController project, ScriptingContext context) {
		super(model, project, context);
		m_changeListeners = new ListenerSupport<ChangeListener>("change listeners");
		m_editorPanels = new ArrayList<TransactionEditorPanel>();
		m_validModel = new ValidateModel(model, context);
	}

	public void refreshViews() {
		super.refreshViews();
		// Change listeners are notified after the superclass refresh.
		fireContentUpdated(null);
	}

	protected void fireContentUpdated(final Object exclude) {
		UIThreadUtils.runInUIThread(new Runnable() {
			public void run() {
			}
		});
		// Each registered listener gets its own new ChangeEvent.
		m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
			public void fire(ChangeListener listener) {
				listener.stateChanged(new ChangeEvent(TransactionController.this));
			}
		});
	}
	
	protected void fireControllerRemoved() {
		// Listeners hear of the removal before the superclass handles it.
		m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
			public void fire(ChangeListener listener) {
				listener.stateChanged(new ChangeEvent(TransactionController.this));
			}
		});
		super.fireControllerRemoved();
	}	
	
	/**
	 * Runs the placement on the UI thread. A node can be attached to a custom folder or the
	 * transactions folder, queued with TransactionGroupController, or added through TreeUtils.
	 * Each node that gets placed is also recorded in m_treeNodes.
	 */
	public void addNodeToTree(final ScriptingTreeNode parentNode) {
		if (parentNode == null)
			throw new IllegalArgumentException("No parent tree object specified");
		// This node is used only in the root-folder branch when the project or context is missing.
		final ScriptingTreeNode scriptingTreeNode = createTreeNode();

		UIThreadUtils.runInUIThread(new Runnable() {
			public void run() {
 	  	        // check if any of the child object are folders matching the relative path of the controller.
				String[] transactionPathElements = TreeUtils.explode(TransactionController.this
						.getRelativePath());
				// The next-to-last path element names the containing folder. For example, a path
				// that explodes to transactions, GroupA, T1.xml gives GroupA. The path must
				// explode to at least two elements.
				String transactionFolderName = transactionPathElements[transactionPathElements.length - 2];
				
				if (transactionFolderName.equals("transactions")) {
					Log.info("Transactions");
				}
				for (TreeObject treeObject : parentNode.getChildNodes()) {
					if (treeObject instanceof FolderNode) {
						FolderNode checkFolder = (FolderNode) treeObject;
						String name = checkFolder.getFolderName();
						// In MAM mode the folder named by NameUtils.getTransactionFolderName is
						// treated as the transactions folder.
						if (CommonUtils.isMAMMode()
								&& name.equals(NameUtils.getTransactionFolderName())) {
							name = "transactions";
						}
						if ("transactions".equals(name)) {
							// The transaction sits in a sub-folder, so a CustomFolderNode child
							// with that folder's name is searched for.
							if (transactionFolderName == null || !name.equals(transactionFolderName)) {
								boolean foundParent = false;
								for (TreeObject tree : checkFolder.getChildNodes()) {
									if (tree instanceof CustomFolderNode) {
										CustomFolderNode child = (CustomFolderNode) tree;
										// A match also needs both the project and the context to
										// be set.
										if (transactionFolderName != null
												&& child.getFolderName().equals(transactionFolderName)
												&& m_project != null && m_context != null) {
											
											ControllerTreeNode transactionNode = 
												new ControllerTreeNode(TransactionController.this, m_context);
											
											child.addChildNode(transactionNode);
											child.reloadTree();
											CollectionUtils.addSyncronous(m_treeNodes, transactionNode);
											foundParent = true;
											// This break leaves only the inner search; the outer
											// scan over parentNode's children goes on.
											break;
										}
									}
								}
								if (!foundParent) {
									// Otherwise, check in the transaction xml file (transaction group file)
									String xmlFile = transactionFolderName + ".xml";
									ControllerTreeNode controllerTreeNode = 
										new ControllerTreeNode(TransactionController.this, m_context);
									// Each editor's tree waits for its own group node.
									controllerTreeNode.setTree(parentNode.getTree());
									// The node is registered under that file name for the group
									// controller to attach.
									TransactionGroupController.addTransactionControllerTreeNode(xmlFile, controllerTreeNode);
									CollectionUtils.addSyncronous(m_treeNodes, controllerTreeNode);
								}
							} else {
								// the transaction lies directly in the transactions root folder
								boolean foundParent = false;
								// Without a project or context, the node is placed through
								// TreeUtils.addToTreeFolder using the exploded path. Failures are
								// logged and the scan goes on.
								if (m_project == null || m_context == null){
									if (!foundParent) {
										try {
											TreeUtils.addToTreeFolder(parentNode, scriptingTreeNode,
													transactionPathElements, 5,
													m_project, m_context);
											CollectionUtils.addSyncronous(m_treeNodes, scriptingTreeNode);
										} catch (Exception e) {
											Log.error(e);
										}
									}
								} else {
									// Otherwise a fresh controller node goes straight into the
									// transactions folder.
									ControllerTreeNode transactionNode = new ControllerTreeNode(TransactionController.this, m_context);
									checkFolder.addChildNode(transactionNode);

									checkFolder.reloadTree();
									CollectionUtils.addSyncronous(m_treeNodes, transactionNode);
									foundParent = true;
									// This break ends the outer scan, so no later transactions
									// folder can add a second node.
									break;
								}
								
							}
						}
					}
				}

				// Runs after every placement path, still on the UI thread.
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
	/**
	 * @see com.mc.scripting.ui.common.controllers.VersionedScriptingController#getIconBase()
	 */
	@Override
	protected ControllerIcon getIconBase() {
		return new ControllerIcon(
				ScheduleUIDefines.s_transactionIcon16,
				ScheduleUIDefines.s_transactionIcon24);
	}
	/**
	 * Factory method.
	 * 
	 * @param model Model
	 * @param context Context
	 * @return a transaction controller
	 */
	public static TransactionController create(TransactionModel model,
			ProjectController project, ScriptingContext context) {
		if (model == null)
			throw new IllegalArgumentException("No schedule model specified");
		if (project == null)
			throw new IllegalArgumentException("No project specified");
		if (context == null)
			throw new IllegalArgumentException("No context specified");
		TransactionController newController = new TransactionController(model, project, context);
		// Registering as a model listener routes contentChanged and fileRemoved to this
		// controller. The context is told the controller is loaded only after that.
		model.addListener(newController);
		context.fireControllerLoaded(newController);
		return newController;
	}
	/**
	 * @see com.mc.scripting.ui.common.models.listeners.FileListener#contentChanged()
	 */
	public void contentChanged() {
		// Data is read again from the model, so open panels learn of it through the change
		// listeners.
		m_transactionData = m_model.getTransactionData();
		fireContentUpdated(null);
	}
	/**
	 * @see com.mc.scripting.ui.common.models.listeners.FileListener#fileRemoved()
	 */
	public void fileRemoved() {
		fireControllerRemoved();
	}
	/**
	 * Fix up the model after a change.
	 * 
	 * @param editorPanel The edited panel
	 */
	protected void handleContentChanged(TransactionEditorPanel editorPanel) {
		// The panel's data becomes the controller's current data before anything is saved.
		m_transactionData = editorPanel.getTransactionData();
        try {
			// Runs only when the panel marked project-level data as changed. The error codes are
			// written to the project and committed under a non-cascading implicit check-out. The
			// flag is then cleared so the next edit does not save them again.
			if (m_transactionData.isProjectChanged()) {
				FileOperation fileOperation = m_model.getProject().getFileSystem().createFileOperation("save project properties");
				DataOperation dataOperation = m_context.getDataManager().createDataOperation("save project properties");
				fileOperation = m_model.getProject().getFileSystem().createFileOperation("save project properties");
				m_project.setTransactionErrorCodes(m_transactionData.getTransactionErrorCodes(), fileOperation);
				executeWithImplicitCheckout(m_model.getProject(), dataOperation, fileOperation, false);
				m_transactionData.setProjectChanged(false);
			}
		} catch (Exception e) {
			// Errors are only logged here, so the transaction data below is still saved.
			Log.error(e);
		}
		// The panel is passed as the exclude argument.
		fireContentUpdated(editorPanel);

		// Saving the model happens inside runFileOperation, and any Throwable is reported through
		// the context.
		runFileOperation("save transaction data", new Runnable() {
			public void run() {
				try {
					m_model.setNewTransactionData(m_transactionData);
				} catch (Throwable t) {
					m_context.reportException("Unable to generate schedule data", t);
				}
			}
		});
	}

    public JComponent getDetailsComponent(){
    	// Always null; there is no details component.
    	return null;
    }
	/**
	 * When the editor panel isn't used, release it.
	 * 
	 * @param editorPanel The editor panel
	 */
	public void freeEditorPanel(TransactionEditorPanel editorPanel) {
		CollectionUtils.removeSyncronous(m_editorPanels, editorPanel);
	}

	/**
	 * Create an editor panel.
	 * 
	 * @return The transaction editor panel
	 */
	public TransactionEditorPanel createEditorPanel() {
		// The panel starts from the controller's current data, and every edit in it goes to
		// handleContentChanged.
		final TransactionEditorPanel editorPanel = new TransactionEditorPanel(this, m_transactionData, m_context);
		editorPanel.addContentChangeListener(new ContentChangeListener<TransactionData>() {
			public void contentChanged(TransactionData newContent) {
				handleContentChanged(editorPanel);
			}
		});
		enableVersioning(editorPanel);
		CollectionUtils.addSyncronous(m_editorPanels, editorPanel);
		return editorPanel;
	}
	
	/**
	 * Determines the parent group name (if exists) for this transaction
	 * @return name of parent group, null if transaction is not associated with a group
	 */
	public String getParentGroupName(){
		// The raw Collection cast is needed because retrieveControllers is filtered to
		// TransactionGroupController instances only.
		Collection<TransactionGroupController> xactionGrpControllers = 
			(Collection<TransactionGroupController>) (Collection)
				m_project.retrieveControllers(new ControllerFilter(){
					public boolean include(Controller controller) {
						return controller instanceof TransactionGroupController;
					}
			});
		for (TransactionGroupController xactionGrpController: xactionGrpControllers){
			// Matches when this path equals the group's path, a separator, this name and .xml. For
			// example, group path g and name t give g/t.xml on a slash-separator system. The first
			// match wins.
			if (this.getRelativePath().equals(xactionGrpController.getRelativePath() + 
					File.separator + this.getName() + ".xml")){
				return xactionGrpController.getName();
			}			
		}
		return null;
	}
	
	/**
	 * Order: check out (cascading or not), commit the file operation and wait, commit the data
	 * operation and wait, then check in with an empty comment. Null operations are skipped. A
	 * failed check-out is reported and nothing is committed. An interrupted wait is reported and
	 * the check-in is skipped. A failed check-in is reported after the commits have already
	 * happened.
	 */
	protected void executeWithImplicitCheckout(ContainerModel model, DataOperation dataOperation, FileOperation fileOperation, boolean cascade) {
		VersioningSupport versioning = model.getVersioning();
		try {
			if (versioning.isVersioned()) {
				if (cascade) {
					versioning.checkOutCascade();
				}
				else {
					versioning.checkOut();
				}
			}

			try {
				if (fileOperation != null) {
					fileOperation.commit();
					fileOperation.waitUntilCommitted();
				}
				if (dataOperation != null) {
					dataOperation.commit();
					dataOperation.waitUntilCommitted();
				}

				try {
					if (versioning.isVersioned()) {
						if (cascade) {
							versioning.checkInCascade("");
						}
						else {
							versioning.checkIn("");
						}
					}
				}
				catch (VersionControlException e) {
					m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_CHECK_IN, e);
				}
			}
			catch (InterruptedException e) {
				m_context.reportException("Error: Interrupted waiting for data operation to complete", e);
			}

		}
		catch (VersionControlException e) {
			m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_CHECK_OUT, e);
		}
	}
	
	protected void addVersionControlMenuItems(JMenu menu, MessageContainer messageContainer) {
		// Adds five version-control actions and a separator, only for versioned controllers. The
		// check-in action uses m_validModel.
		if (m_isVersioned) {
			menu.add(new CheckoutInstanceCascade(this, m_context));
			menu.add(new CheckinInstanceCascadeWithValidation(this, messageContainer, m_context, m_validModel));
			menu.add(new SetVersionComment(this, m_context));
			menu.add(new ViewInstnaceHistory(this, m_context));
			menu.add(new ReplaceWithLastCheckedIn(this, m_context));
			menu.addSeparator();
		}
	}


	protected Tab createTab() {
		TransactionModel model = getModel();
		
		// load the project's transaction error codes into the transaction data
		ErrorCodeUtils errorCodeUtils = new ErrorCodeUtils();
		// The project's transaction error codes are loaded into the model's data before the panel
		// is built, so the editor shows them.
		ArrayList<TransactionErrorCode> transactionErrorCodes = errorCodeUtils.findTransactionErrorCodes(m_model.getProject());
		model.getTransactionData().setTransactionErrorCodes(transactionErrorCodes);
		
		// Unlike createEditorPanel, this panel is built on the model's own data object rather than
		// m_transactionData.
		final TransactionEditorPanel editorPanel = new TransactionEditorPanel(this, model.getTransactionData(), m_context);
		editorPanel.addContentChangeListener(new ContentChangeListener<TransactionData>() {
			public void contentChanged(TransactionData newContent) {
				handleContentChanged(editorPanel);
			}
		});
		enableVersioning(editorPanel);
		// The panel is tracked like those from createEditorPanel, so freeEditorPanel can release
		// it.
		CollectionUtils.addSyncronous(m_editorPanels, editorPanel);
		EditorTab tab = new EditorTab(this, editorPanel, m_context);
		return tab;
	}	
	
}
