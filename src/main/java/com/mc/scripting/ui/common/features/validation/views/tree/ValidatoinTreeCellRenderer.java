/*
 * Draws the tree column of the validation tree with the default tree look. It then swaps in an
 * icon chosen by node class: the leaf's own icon, a project icon, or a coloured circle for a
 * group.
 */
package com.mc.scripting.ui.common.features.validation.views.tree;

import com.mc.ui.framework.CommonUIDefines;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer...
 *
 */
public class ValidatoinTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The superclass call first sets text, colours and the default icon; the branches below
		// only replace the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof ValidationOutputNode) {
			ValidationOutputNode node = (ValidationOutputNode)value;
			setIcon(node.getIcon());
		} else if (value instanceof ValidationProjectNode) {
			setIcon(CommonUIDefines.s_projectIcon16);
		} else if (value instanceof ValidationOutputTypeNode) {
			ValidationOutputTypeNode node = (ValidationOutputTypeNode)value;
			// Errors get the orange circle, warnings the yellow one, and the DEFAULT-kind root
			// gets the gray one.
			if (node.getValidationType() == ValidationOutputTypeNode.ValidationOuputType.ERROR)
				setIcon(CommonUIDefines.s_circleOrange16);
			else if (node.getValidationType() == ValidationOutputTypeNode.ValidationOuputType.WARNING)
				setIcon(CommonUIDefines.s_circleYellow16);
			else
				setIcon(CommonUIDefines.s_circleGray16);
		}

		// Returns this same renderer label, which is reconfigured on each call.
		return this;
	}
}
