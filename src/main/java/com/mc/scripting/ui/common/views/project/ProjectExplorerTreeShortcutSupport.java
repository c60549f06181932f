/*
 * Maps keyboard shortcut strings from the project explorer tree to copy, cut, paste, new-item and
 * edit-properties actions. Each call reads the tree's current selection or active folder at that
 * moment and returns a fresh action. It returns null when the shortcut is not recognised or when
 * the selection does not suit that action.
 */
package com.mc.scripting.ui.common.views.project;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CopyInstnace;
import com.mc.scripting.ui.common.actions.CutInstance;
import com.mc.scripting.ui.common.actions.PasteInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;

import java.util.Collection;

import javax.swing.Action;

class ProjectExplorerTreeShortcutSupport {

	private final ProjectExplorerTree m_tree;
	private final ScriptingContext m_context;
	
	ProjectExplorerTreeShortcutSupport(ProjectExplorerTree projectExplorerTree, ScriptingContext context) {
		m_tree = projectExplorerTree;
		m_context = context;
	}
	
	/**
	 * The shortcut must not be null and must match one of the lower-case strings exactly; any
	 * other string falls through to null.
	 */
	Action getShortcutAction(String shortcut) {
		if (shortcut.equals("ctrl c")) {
			// Copy and cut act only on the selected controllers, so selected folders are not
			// included.
			Collection<ScriptingController<?>> controllers = m_tree.getSelectedControllers();
			return new CopyInstnace(controllers, m_context);
		} else if (shortcut.equals("ctrl x")) {
			Collection<ScriptingController<?>> controllers = m_tree.getSelectedControllers();
			return new CutInstance(controllers, m_context);
		} else if (shortcut.equals("ctrl v")) {
			FolderNode folder = m_tree.getActiveFolder();
			// Paste and new need an ActiveFolderNode as the active folder; any other folder node,
			// or none, leads to the null return.
			if (folder instanceof ActiveFolderNode) {
				// The clipboard state is read at the moment of the shortcut, so the paste uses
				// whatever was last cut or copied.
				ScriptingClipboard.ClipboardState clipboard = m_context.getClipboard().getClipboardState();
				ProjectModel project = ((ActiveFolderNode) folder).getProject().getModel();
				AFSDirectory path = ((ActiveFolderNode) folder).getDirectory();
				return new PasteInstance(clipboard, path, project, m_context);
			}
		} else if (shortcut.equals("ctrl n")) {
			FolderNode folder = m_tree.getActiveFolder();
			if (folder instanceof ActiveFolderNode) {
				ProjectModel project = ((ActiveFolderNode) folder).getProject().getModel();
				AFSDirectory path = ((ActiveFolderNode) folder).getDirectory();
				return m_tree.createDefaultNewAction(path, project);
			}
		} else if (shortcut.equals("alt enter")) {
			ScriptingTreeNode selectedNode = m_tree.getSelectedTreeNode();
			// Alt+Enter opens properties only for a controller node; other selections return null.
			if (selectedNode instanceof ControllerTreeNode) {
				ScriptingController<?> controller = ((ControllerTreeNode) selectedNode).getController();
				return controller.createEditPropertiesAction();
			}
		}
		return null;
	}

}
