/*
 * Shows a scripting project as a node in the project explorer tree, taking its name, icon, tooltip
 * and context menu from a ProjectController. Child lookups match folder children by folder name
 * and other children by their text. Opening the node creates an OpenProject action for the
 * controller's model and the explorer tab found above this node, then runs it with a "load" event.
 */
package com.mc.scripting.ui.common.views.project.nodes;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSUtilities;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.OpenProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.tabs.ProjectExplorerPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Tree node object represent scripting project.
 */
public class ProjectNode extends ScriptingTreeNode {
	/**
	 * Not null. Controller for this project implementation.
	 */
	private final ProjectController m_project;

	/**
	 * Not null. Scripting application context
	 */
	private final ScriptingContext m_context;

	/**
	 * Cached tooltip, filled from the controller on the first getTooltip call and not refreshed
	 * after that.
	 */
	String tooltip;

	/**
	 * Constructs the new instance for the specified parameters. Everything is null restrict.
	 * 
	 * @param projectController Not null. Controller to deal with this project implementation.
	 * @param context Not null. Context to work with application.
	 */
	public ProjectNode(ProjectController projectController, ScriptingContext context) {
		// Both arguments are checked before assignment, so no instance can exist with a null
		// controller or context; the later methods use them without checks.
		if (projectController == null) {
			throw new IllegalArgumentException("No project controller specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_project = projectController;
		this.m_context = context;
	}

	/**
	 * Scans the children in order and stops at the first match. Folder children are compared by
	 * folder name and all others by toString. With no children the result is false, and once any
	 * child exists a null childName throws.
	 */
	public boolean hasChild(String childName) {
		for (ScriptingTreeNode child : getChildNodes()) {
			String possibleMatch;
			if (child instanceof FolderNode) {
				possibleMatch = ((FolderNode) child).getFolderName();
			} else {
				possibleMatch = child.toString();
			}
			if (childName.equals(possibleMatch)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same matching as hasChild but returns the first matching child, or null when none
	 * matches.
	 */
	public ScriptingTreeNode getChildNode(String childName) {
		for (ScriptingTreeNode child : getChildNodes()) {
			String possibleMatch;
			if (child instanceof FolderNode) {
				possibleMatch = ((FolderNode) child).getFolderName();
			} else {
				possibleMatch = child.toString();
			}
			if (childName.equals(possibleMatch)) {
				return child;
			}
		}
		return null;
	}

	public ProjectController getController() {
		return m_project;
	}

	public String getRelativePath() {
		// Prefers the full path of the project's PROJECT_DIRCTORY entry. When the AFS project has
		// no such entry, it falls back to a path built from src and the model's package path.
		AFSDirectory projectDirectory = m_project.getModel().getAFSProject().findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.PROJECT_DIRCTORY);
		if (projectDirectory != null) {
			return projectDirectory.getFullPath();
		}
		return ('/' + AFSUtilities.ensureEndsWithSlash("src") + m_project.getModel().getPackagePath());
	}

	public void openItem(InputEvent e) {
		ProjectExplorerPanel parentTab = TreeUtils.retrieveParentTab(this);
		// The event comes from this node, with id 0 and command "load". Each open creates a new
		// OpenProject.
		ActionEvent actionEvent = new ActionEvent(this, 0, "load");
		new OpenProject(m_project.getModel(), parentTab, m_context).actionPerformed(actionEvent);
	}

	public Icon getIcon16(boolean selected, boolean expanded) {
		return m_project.getIcon().getIcon16();
	}

	public String getTooltip() {
		// Filled lazily. If the controller returns null the cache stays empty, so the controller
		// is asked again on the next call.
		if (tooltip == null) {
			tooltip = m_project.getTooltip();
		}
		return tooltip;
	}
	
	@Override
	public JPopupMenu getContextMenu() {
		ProjectExplorerPanel parentTab = TreeUtils.retrieveParentTab(this);
		JPopupMenu popupMenu = new JPopupMenu();
		// Each component moves into the new popup, because a Swing component can have only one
		// parent. getMenuComponents returns an array, so moving the components does not disturb
		// the loop.
		for (Component menuItem : m_project.buildContextMenu(parentTab).getMenuComponents()) {
			popupMenu.add(menuItem);
		}
		return popupMenu;
	}

	public int getSortPriority() {
		return -10;
	}

	@Override
	public String toString() {
		// The tree shows the project's name as the node text.
		return m_project.getName();
	}
}
