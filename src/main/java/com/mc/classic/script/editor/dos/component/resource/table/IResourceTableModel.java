/*
 * Defines the table-model contract for refilling rows from a navigation selection (a device, a
 * bundle, or a category, library or type wrapper), plus clearing every row.
 */
package com.mc.classic.script.editor.dos.component.resource.table;

import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceLibraryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceTypeWrapper;
import com.mc.obmodel.Device;
import com.mc.obmodel.ResourceBundle;

public interface IResourceTableModel {

	/**
	 * Passing false lets a reset clear the rows quietly and fire a single change once they are
	 * refilled.
	 */
	void removeAllElements(boolean fireTableDataChanged);

	void reset(ResourceBundle resBundle);

	void reset(Device device);

	void reset(ResourceCategoryWrapper resourceCategoryWrapper);

	void reset(ResourceLibraryWrapper resourceLibraryWrapper);

	void reset(ResourceTypeWrapper resourceTypeWrapper);

}
