/*
 * Tree table model for the search results. Its two columns are named by a shared static array,
 * which the result nodes also read to get their column count.
 */
package com.mc.scripting.ui.common.features.search.views.tree;

import java.util.Arrays;
import java.util.Vector;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Defines the tree table model for the search results
 */
class SearchResultsTreeModel
extends DefaultTreeTableModel
{

	static String[] s_columnNames = new String[] {
		"File", "Path"
	};
	
	
	SearchResultsTreeModel(TreeTableNode value) {
		super(value, toVector(s_columnNames));
	}
	

	
	private static Vector<String> toVector(String[] array) {
		return  new Vector<String>(Arrays.asList(array));
	}
}
