/*
 * Wraps one resource tree in a scroll pane with a search bar beneath it, and ties the tree
 * manager's loading dialog to this panel's visibility. Showing the panel brings the dialog back
 * while loading is still under way, and hiding the panel hides the dialog.
 */
package com.mc.classic.script.editor.dos.component.navigation;

import com.jidesoft.swing.SearchableBar;
import com.mc.classic.script.editor.dos.component.navigation.tree.ResourceTree;
import com.mc.classic.ui.components.jide.ContainsTreeSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NavigationTabPanel extends JPanel {

	ContainsTreeSearchable 		m_searchableTree;
	ResourceManager				m_resourceManager;
	
	public NavigationTabPanel(ResourceTree tree) {
		setLayout(new BorderLayout());
		
		m_resourceManager = tree.getResourceManager(); 
		
		// Add tree search panel and search field
		m_searchableTree = new ContainsTreeSearchable(tree);
		// Recursive search also matches nodes inside branches that are not expanded.
		m_searchableTree.setRecursive(true);
		
		SearchableBar searchableBar = new SearchableBar(m_searchableTree, true);
	    searchableBar.setVisibleButtons(2);
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(tree, BorderLayout.CENTER);
		centerPanel.add(searchableBar, BorderLayout.SOUTH);

		// Scroll panes.
		JScrollPane treeNavigation = new JScrollPane(centerPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treeNavigation.setMinimumSize(new Dimension(100, 200));
        treeNavigation.setBackground(Color.white);
        treeNavigation.setBorder(null);
        treeNavigation.setViewportBorder(null);
        
        add(treeNavigation, BorderLayout.CENTER);
		setBorder(null);
		
	}

	/**
	 * Passed straight to the searchable; NavigationPanel turns it off while a tree is being
	 * reloaded.
	 */
	public void enableSearchableListener(boolean enable) {
		m_searchableTree.enableSearchableListener(enable);
	}
	
	/**
	 * Every setVisible call also hides or restores the loading dialog, so the dialog follows the
	 * panel.
	 */
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		if(flag) {
			panelVisible();
		} else {
			panelInvisible();
		}
	}

	public void panelInvisible() {
    	// Hides the dialog only if the manager has one and it is showing.
    	if(m_resourceManager.getTreeLoadingDialog() != null && m_resourceManager.getTreeLoadingDialog().isShowing()) {
    		m_resourceManager.getTreeLoadingDialog().setVisible(false);
    	}
	}
	
	public void panelVisible() {
    	// The dialog is reshown only while the manager is still loading, so a finished load does
    	// not bring it back.
    	if(m_resourceManager.getTreeLoadingDialog() != null && !m_resourceManager.getTreeLoadingDialog().isShowing() && m_resourceManager.isLoadingTree()) {
    		// Places the dialog 30 pixels right of and below the parent's top-left corner on
    		// screen, which requires the parent to be showing.
    		Point p = getParent().getLocationOnScreen();
    		p.x += 30;	// offset the dialog a bit from the parent's corner
    		p.y += 30;
    		m_resourceManager.getTreeLoadingDialog().setLocation(p);
    		m_resourceManager.getTreeLoadingDialog().setVisible(true);
    	}
	}
	
}
