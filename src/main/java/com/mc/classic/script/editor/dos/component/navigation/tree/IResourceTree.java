package com.mc.classic.script.editor.dos.component.navigation.tree;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;

/**
 * IResourceTree is the interface to the ResourceTree (resource navigation tree). 
 *
 */
public interface IResourceTree {

	/**
	 * getViewType provides the View Type for the tree.
	 *
	 * @return the view type
	 */
	public ResourceEditor.ViewType getViewType(); 

	/**
	 * showContextMenu indicates whether context menu for the object wrapper should be shown.
	 *
	 * @param objWrapper indicates the object wrapper
	 * @return true indicates context menu should be shown, otherwise false
	 */
	public boolean showContextMenu(ObjectWrapper objWrapper);
}
