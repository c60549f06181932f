/*
 * Base for element context-menu actions. It holds the element and the model the menu was opened
 * for, which subclasses read in actionPerformed. The setters only store references; undo and redo
 * override them to rebuild their delegates.
 */
package com.mc.classic.script.panel.commands.model.actions.elementmenu;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class ElementAction extends AbstractAction {
	
	 protected ElementVisual m_elementVisual = null;
	 protected MetaScriptModel m_metaScriptModel = null;
	
	public ElementAction() {
		super();
	}
	
	public ElementAction(String name) {
		super(name);
	}
	
	/**
	 * Icon-only constructor: sets SMALL_ICON and leaves the name unset.
	 */
	public ElementAction(Icon icon) {
		super();
		putValue(AbstractAction.SMALL_ICON, icon);
	}
	
	public ElementAction(String name, Icon icon) {
		super(name, icon);
	}
	
	public void setElementVisual(ElementVisual el) {
		m_elementVisual = el;
	}
	
	
	public void setMetaScriptModel(MetaScriptModel mdl) {
		m_metaScriptModel = mdl;
	}
	
}
