/*
 * Drag-and-drop support for the project explorer tree that turns each drop into a clipboard paste.
 * The can-checks and the handle-callbacks both build a ClipboardState from the dragged nodes, as
 * COPY or CUT, and a PasteInstance aimed at the destination. A drop is therefore allowed when that
 * paste action reports itself enabled, and it is carried out by firing the action. createObjectID
 * encodes each node as "projectName:rest", and the static getProjectName and getRelativePath split
 * that string apart again.
 */
package com.mc.scripting.ui.common.views.project;

import com.mc.scripting.ui.common.ScriptingClipboard.ClipboardOperation;
import com.mc.scripting.ui.common.ScriptingClipboard.ClipboardState;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.PasteInstance;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.nodes.ProjectNode;
import com.mc.ui.framework.utils.dnd.DraggedObjectId;
import com.mc.ui.framework.utils.dnd.JTreeDnDSupport;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

public class ProjectExplorerTreeDnDSupport extends JTreeDnDSupport<ScriptingTreeNode> {
	
	/**
	 * Handed to every PasteInstance this class builds; the constructor rejects null so that later
	 * pastes always have a context.
	 */
	private final ScriptingContext m_context;
	
	protected ProjectExplorerTreeDnDSupport(ScriptingContext context) {
		super(ScriptingTreeNode.class);
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_context = context;
	}

	@Override
	protected boolean canCopyNodes(Collection<ScriptingTreeNode> copiedNodes, ScriptingTreeNode destination) {
		// Project nodes can never be dropped elsewhere, so the check stops before any clipboard
		// state is built.
		if (hasProjectNode(copiedNodes)) {
			return false;
		}
		ClipboardState clipboardState = createClipboardState(copiedNodes, ClipboardOperation.COPY);
		PasteInstance pasteAction = createPasteAction(destination, clipboardState);
		// A null action means the destination is not an active folder, so the copy is refused.
		return pasteAction != null && pasteAction.isEnabled();
	}

	@Override
	protected boolean canMoveNodes(Collection<ScriptingTreeNode> movedNodes, ScriptingTreeNode destination) {
		if (hasProjectNode(movedNodes)) {
			return false;
		}
		// Refuses a move when any dragged node is already a direct child of the destination,
		// because that drop would only put the node back into its own parent.
		if (hasChildToParentDrags(movedNodes, destination)) {
			return false;
		}
		// CUT instead of COPY, so the paste removes the nodes from their old place.
		ClipboardState clipboardState = createClipboardState(movedNodes, ClipboardOperation.CUT);
		PasteInstance pasteAction = createPasteAction(destination, clipboardState);
		return pasteAction != null && pasteAction.isEnabled();
	}

	@Override
	protected void handleNodesCopied(Collection<ScriptingTreeNode> copiedNodes, ScriptingTreeNode destination) {
		ClipboardState clipboardState = createClipboardState(copiedNodes, ClipboardOperation.COPY);
		// The paste action is built again here rather than reused from the can-check, so it is
		// checked once more before it is fired.
		PasteInstance pasteAction = createPasteAction(destination, clipboardState);
		if (pasteAction != null && pasteAction.isEnabled()) {
			// The event's source is this support object and its command string names the
			// operation; the id is fixed at 0.
			pasteAction.actionPerformed(new ActionEvent(this, 0, "copy"));
		}
	}

	@Override
	protected void handleNodesMoved(Collection<ScriptingTreeNode> movedNodes, ScriptingTreeNode destination) {
		ClipboardState clipboardState = createClipboardState(movedNodes, ClipboardOperation.CUT);
		PasteInstance pasteAction = createPasteAction(destination, clipboardState);
		if (pasteAction != null && pasteAction.isEnabled()) {
			pasteAction.actionPerformed(new ActionEvent(this, 0, "move"));
		}
	}

	@Override
	protected DraggedObjectId createObjectID(ScriptingTreeNode object) {
		// Controller nodes are keyed by project name and the controller's relative path, so a
		// controller at "lib/util" in project "Demo" yields "Demo:lib/util", typed by the
		// controller's class.
		if (object instanceof ControllerTreeNode) {
			ControllerTreeNode controllerTreeNode = (ControllerTreeNode) object;
			ScriptingController<?> controller = controllerTreeNode.getController();
			ProjectController project = controllerTreeNode.getController().getProject();
			return new DraggedObjectId(project.getName() + ":" + controller.getRelativePath(), controller.getClass());
		} else if (object instanceof ActiveFolderNode) {
			ActiveFolderNode folderNode = (ActiveFolderNode) object;
			return new DraggedObjectId(folderNode.getProject().getName() + ":" + folderNode.getRelativePath(), folderNode.getClass());
		} else if (object instanceof ProjectNode) {
			ProjectNode projectNode = (ProjectNode) object;
			ProjectController project = projectNode.getController();
			// Project nodes carry the model's getOBProjectID after the colon rather than a path,
			// so getRelativePath returns that id for them.
			return new DraggedObjectId(project.getName() + ":" + project.getModel().getOBProjectID(), project.getClass());
		} else {
			// Any other node type cannot be dragged, because building its id throws.
			throw new IllegalArgumentException("Unsupported node");
		}
	}
	
	private boolean hasProjectNode(Collection<ScriptingTreeNode> nodes) {
		for (ScriptingTreeNode node : nodes) {
			if (node instanceof ProjectNode) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasChildToParentDrags(Collection<ScriptingTreeNode> nodes, ScriptingTreeNode parent) {
		// Only direct children of the destination are compared, not deeper descendants.
		Collection<ScriptingTreeNode> childNodes = parent.getChildNodes();
		for (ScriptingTreeNode node : nodes) {
			if (childNodes.contains(node)) {
				return true;
			}
		}
		return false;
	}
	
	private PasteInstance createPasteAction(ScriptingTreeNode destination, ClipboardState clipboardState) {
		// Only active folders accept drops; every other destination yields null, which refuses the
		// drop in the can-checks and skips it in the handle-callbacks.
		if (destination instanceof ActiveFolderNode) {
			ActiveFolderNode desitnationNode = (ActiveFolderNode) destination;
			return new PasteInstance(clipboardState, desitnationNode.getDirectory(), desitnationNode.getProject().getModel(), m_context);
		} else {
			return null;
		}
	}
	
	private ClipboardState createClipboardState(Collection<ScriptingTreeNode> nodes, ClipboardOperation operation) {
		Collection<ScriptingController<?>> controllers = new ArrayList<>();
		Collection<String> clipboardPaths = new ArrayList<>();
		ProjectModel pathsProject = null;
		// Nodes that are neither controllers nor active folders, such as project nodes, add
		// nothing to the clipboard state.
		for (ScriptingTreeNode node : nodes) {
			if (node instanceof ControllerTreeNode) {
				ControllerTreeNode controllerTreeNode = (ControllerTreeNode) node;
				controllers.add(controllerTreeNode.getController());
			} else if (node instanceof ActiveFolderNode) {
				ActiveFolderNode folderNode = (ActiveFolderNode) node;
				// special folders are not placed on the clipboard
				if (ActiveFolderNode.isRegularFolder(folderNode.getFolderName())) {
					// Overwritten for each regular folder, so it ends up as the model of the last
					// one seen, and it stays null when no regular folder is dragged.
					pathsProject = folderNode.getProject().getModel();
					clipboardPaths.add(folderNode.getRelativePath());
				}
			}
		}
		return new ClipboardState(controllers, clipboardPaths, pathsProject, operation);
	}
		
	/**
	 * Returns the text before the first colon, so "Demo:lib/util" gives "Demo".
	 */
	public static String getProjectName(DraggedObjectId draggedObjectID) {
		String objectID = draggedObjectID.getObjectID();
		String[] split = objectID.split(":");
		return split != null && split.length > 0 ? split[0] : null;
	}
	
	/**
	 * Returns the text between the first and second colon, and null when the id has no colon; for
	 * example, "Demo" alone splits into one element and gives null.
	 */
	public static String getRelativePath(DraggedObjectId draggedObjectID) {
		String objectID = draggedObjectID.getObjectID();
		String[] split = objectID.split(":");
		return split != null && split.length > 1 ? split[1] : null;
	}
	
}
