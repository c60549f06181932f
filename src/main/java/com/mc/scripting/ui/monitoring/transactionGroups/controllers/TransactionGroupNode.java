/*
 * Tree node for a transaction group that shows a fixed icon and builds its popup menu from its
 * controller's context menu.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.controllers;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.components.nodes.CustomFolderNode;
import com.mc.scripting.ui.common.views.project.tabs.ProjectExplorerPanel;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class TransactionGroupNode extends CustomFolderNode {

	/**
	 * Owning controller, set in the constructor and used to build the context menu.
	 */
	TransactionGroupController controller;

	public TransactionGroupNode(String folderName, String folderPath,
			ProjectController project, ScriptingContext context,
			TransactionGroupController transactionController) {
		super(folderName, folderPath, project, context);

		controller = transactionController;
	}

	@Override
	public Icon getIcon16(boolean selected, boolean expanded) {
		return ScheduleUIDefines.s_transactionGroup16;
	}

	@Override
	public JPopupMenu getContextMenu() {
		JPopupMenu popupMenu = new JPopupMenu();

		// The enclosing explorer panel serves as the message container for the menu's actions.
		ProjectExplorerPanel parentTab = TreeUtils.retrieveParentTab(this);

		JMenu fileMenu = controller.buildContextMenu(parentTab,
				this.getParentTabManager());
		if (fileMenu != null) {

			// getMenuComponents returns an array, so moving each item into the popup does not
			// disturb the loop, even though Swing takes each item out of fileMenu when it is added
			// here.
			for (Component menuItem : fileMenu.getMenuComponents()) {
				popupMenu.add(menuItem);
			}
		}
		return popupMenu;
	}
}
