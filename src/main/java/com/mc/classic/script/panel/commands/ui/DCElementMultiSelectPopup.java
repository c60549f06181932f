package com.mc.classic.script.panel.commands.ui;

import com.mc.classic.script.panel.commands.model.ElementMultiSelectMenuModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.studio.MainFrame;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Popup for a group of selected elements; one menu instance is rebuilt on every show.
 */
public class DCElementMultiSelectPopup {
	// Root popup menu...
	private JPopupMenu m_popupMenu;
	private ElementMultiSelectMenuModel m_elementMenuModel;
	
	public DCElementMultiSelectPopup(MainFrame mainFrame, SlotConfigModel slotConfigModel) {
		// Create the JPopupMenu...
		m_popupMenu = new JPopupMenu();
		
		// Create the model for the element menu...
		m_elementMenuModel = new ElementMultiSelectMenuModel(mainFrame, slotConfigModel);
	}

	/**
	 * Method to configure the popup; link it in with the correct
	 * JMenuItem's.
	 * 
	 * @param allElements
	 */
	private void configurePopup(ArrayList allElements) {
		// Remove any previous items...
		m_popupMenu.removeAll();
		
		// Obtain all the menu items we want to add to the root menu...
		List menuComponentsList = m_elementMenuModel.createMenuList(allElements);
		
		// Attach each separate JMenuItem to the root menu...
		Iterator iter = menuComponentsList.iterator();
		
		while (iter.hasNext()) {
			// The cast assumes the model returns only JComponent entries; any other type throws
			// ClassCastException here.
			m_popupMenu.add((JComponent)iter.next());
		}
	}
	
	/**
	 * A null list shows nothing and leaves the previous menu items untouched.
	 */
	public void show(ArrayList allElements, Component invoker, int x, int y) {
		if (allElements == null) {
			return;
		}
		
		// IMPORTANT!!!  Reconfigure the popup each and every time we're about to 
		// actually show it to the user so the elements that are passed in can be
		// properly configured and linked into the popup menu...
		configurePopup(allElements);
		
		// Show the popup; the final step...
		m_popupMenu.show(invoker, x, y);
	}
	
	/**
	 * Shows at the invoker without coordinates, so placement is left to the popup itself.
	 */
	public void show(ArrayList allElements, Component invoker) {
		if (allElements == null) {
			return;
		}
		
		// IMPORTANT!!!  Reconfigure the popup each and every time we're about to 
		// actually show it to the user so the elements that are passed in can be
		// properly configured and linked into the popup menu...
		configurePopup(allElements);
		
		// Show the popup; the final step...
		m_popupMenu.setInvoker(invoker);
		// Visibility is set after setInvoker so the menu is tied to the caller before it appears.
		m_popupMenu.setVisible(true);
	}
}
