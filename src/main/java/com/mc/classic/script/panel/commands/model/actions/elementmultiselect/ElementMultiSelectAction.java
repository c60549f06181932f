/*
 * Base for multi-select actions. It keeps its own element list, and setAllElements replaces the
 * list's contents rather than the reference, so later changes to the caller's list do not show
 * here.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmultiselect;

import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class ElementMultiSelectAction extends AbstractAction {
	
	 protected ArrayList m_allElements = new ArrayList();
	
	public ElementMultiSelectAction() {
		super();
	}
	
	public ElementMultiSelectAction(String name) {
		super(name);
	}
	
	public ElementMultiSelectAction(Icon icon) {
		super();
		putValue(AbstractAction.SMALL_ICON, icon);
	}
	
	public ElementMultiSelectAction(String name, Icon icon) {
		super(name, icon);
	}
	
	/**
	 * A null argument clears the list and then throws NullPointerException from addAll, leaving
	 * the list empty.
	 */
	public void setAllElements(ArrayList al) {
		m_allElements.clear();
		m_allElements.addAll(al);
	}
}
