package com.mc.scripting.ui.common.features.validation.views.tree;

import java.util.Arrays;
import java.util.Vector;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * The Tree Model for validation messages...
 * 
 */
class ValidationMessagesTreeModel extends DefaultTreeTableModel {
	// The column header names...
	static String s_columnNames[] = { "Description", "File", "Path" } ;
	
	/**
	 * Create...
	 * 
	 * @param node the root node.
	 */
	ValidationMessagesTreeModel(TreeTableNode node) {
		// The column list is fixed, and ValidationOutputNode reports its column count from this
		// array, so the two must stay in step.
		super(node, toVector(s_columnNames));
	}

	private static Vector<String> toVector(String array[]) {
		return new Vector<String>(Arrays.asList(array));
	}
}
