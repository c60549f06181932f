/*
 * Groups validation rows by kind, with one node each for errors and warnings, plus a DEFAULT-kind
 * node that the tree uses as its root. Each node reports one column showing its label.
 */
package com.mc.scripting.ui.common.features.validation.views.tree;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Internal model for the validation messages Tree.
 * 
 */
class ValidationOutputTypeNode extends DefaultMutableTreeTableNode {
	enum ValidationOuputType {
		ERROR,
		WARNING,
		DEFAULT
	}
	private final ValidationOuputType m_validationType;
	
	ValidationOutputTypeNode(ValidationOuputType validationType) {
		super(validationType);
		m_validationType = validationType;
	}
	
	ValidationOuputType getValidationType() {
		return m_validationType;
	}
	
	@Override
	public Object getValueAt(int column) {
		return toString();
	}
	
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	public String toString() {
		// The DEFAULT kind, used for the root, has no label of its own and shows "Unknown".
		if (this.m_validationType == ValidationOuputType.ERROR) {
			return "Errors";
		} else if (this.m_validationType == ValidationOuputType.WARNING) {
			return "Warnings";
		}
		
		return "Unknown";
	}
	
}
