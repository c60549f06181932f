package com.mc.classic.script.panel.commands.ui;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.model.ElementMenuModel;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.studio.MainFrame;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/*
 * IMPORTANT NOTE!!!
 * 
 *   This class has NOTHING to do with the DCScriptPanelPopup that displays
 *   the ONLY popup menu attached to the whole script panel.  This class serves
 *   any ElementVisual that is implemented or coded.  NOT the visual representation
 *   of the Script Panel.
 *   
 */
public class DCElementPopup {
	// Root popup menu...
	private JPopupMenu m_popupMenu;
	/**
	 * Supplies the menu items; the list it builds replaces all items on each show.
	 */
	private ElementMenuModel m_elementMenuModel;
	
	public DCElementPopup(MainFrame mainFrame, SlotConfigModel slotConfigModel) {
		// Create the JPopupMenu...
		m_popupMenu = new JPopupMenu();
		
		// Assign the menu items model...
		m_elementMenuModel = new ElementMenuModel(mainFrame, slotConfigModel);
	}

	/**
	 * Takes the slot configuration from the common model, so commonModel must not be null.
	 */
	public DCElementPopup(MainFrame mainFrame, MetaScriptModel commonModel) {
		// Create the JPopupMenu...
		m_popupMenu = new JPopupMenu();
		
		// Assign the menu items model...
		m_elementMenuModel = new ElementMenuModel(mainFrame, commonModel, commonModel.getSlotConfigModel());
	}

	/**
	 * Method to configure the popup; link it in with the correct
	 * JMenuItem's.
	 * 
	 * @param newElementVisual
	 */
	private void configurePopup(ElementVisual newElementVisual) {
		// Remove any previous items...
		m_popupMenu.removeAll();
		
		// Obtain all the menu items we want to add to the root menu...
		List menuComponentsList = m_elementMenuModel.createMenuList(newElementVisual);
		
		// Attach each separate JMenuItem to the root menu...
		Iterator iter = menuComponentsList.iterator();
		
		while (iter.hasNext()) {
			// The cast assumes the model returns only JComponent entries; any other type throws
			// ClassCastException here.
			m_popupMenu.add((JComponent)iter.next());
		}
	}
	
	/**
	 * Displays the popup menu at a specific coordinate entered.
	 * 
	 * @param elementVisual
	 * @param invoker
	 * @param x
	 * @param y
	 */
	public void show(ElementVisual elementVisual, Component invoker, int x, int y) {
		// IMPORTANT!!!  Reconfigure the popup each and every time we're about to 
		// actually show it to the user so the element that is passed in can be
		// properly configured and linked into the popup menu...
		configurePopup(elementVisual);

		// Show the popup; the final step...
		m_popupMenu.show(invoker, x, y);
	}
	
	/**
	 * Displays the menu for the given invoker.
	 * 
	 * @param elementVisual
	 * @param invoker
	 */
	public void show(ElementVisual elementVisual, Component invoker) {
		// Only this overload guards against null; the coordinate overload passes null straight to
		// the model.
		if (elementVisual == null) {
			return;
		}
		
		// IMPORTANT!!!  Reconfigure the popup each and every time we're about to 
		// actually show it to the user so the element that is passed in can be
		// properly configured and linked into the popup menu...
		configurePopup(elementVisual);
		
		// Show the popup; the final step...
		m_popupMenu.setInvoker(invoker);
		// Visibility is set after setInvoker so the menu is tied to the caller before it appears.
		m_popupMenu.setVisible(true);
	}
}
