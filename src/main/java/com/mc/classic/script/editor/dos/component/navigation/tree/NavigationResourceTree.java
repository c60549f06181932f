package com.mc.classic.script.editor.dos.component.navigation.tree;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceLibraryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.RootWrapper;
import com.mc.classic.ui.components.trees.TreeMouse;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperSelectionListener;
import com.mc.common.Objectvector;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;

import java.util.Vector;

/**
 * NavigationResourceTree is the tree (navigation) for Resources.
 *
 */
public class NavigationResourceTree extends TreeBase implements IResourceTree {

	/**
	 * SELECT_ONLY never shows a context menu; CATEGORY_CREATE shows one only for root, library and
	 * category nodes.
	 */
	public static enum Type { SELECT_ONLY, CATEGORY_CREATE; }
	
	private ObjectWrapperSelectionListener	m_objectWrapperSelectionListener;
	private ResourceEditor.ViewType m_viewType = ResourceEditor.ViewType.LIBRARY;
	private boolean m_multiSelect;
	private Type m_type;

	/**
	 * Constructs the NavigationResourceTree with the given parameters.
	 *
	 * @param mainFrame indicates the MainFrame instance
	 * @param resourceManager indicates the ObjectWrapperManager
	 * @param objectWrapperSelectionListener indicates the ObjectWrapperSelectionListener
	 * @param type indicates the Type (SELECT_ONLY, CATEGORY_CREATE)
	 */
	public NavigationResourceTree(MainFrame mainFrame, ObjectWrapperManager resourceManager, ObjectWrapperSelectionListener objectWrapperSelectionListener, Type type) {
		// Defaults to single selection, so only primary selection events reach the listener.
		this(mainFrame, resourceManager, objectWrapperSelectionListener, type, false);
	}

	/**
	 * Constructs the NavigationResourceTree with the given parameters.
	 *
	 * @param mainFrame indicates the MainFrame instance
	 * @param resourceManager indicates the ObjectWrapperManager
	 * @param objectWrapperSelectionListener indicates the ObjectWrapperSelectionListener
	 * @param type indicates the Type (SELECT_ONLY, CATEGORY_CREATE)
	 * @param multiSelect indicates whether multi-selection events are passed on instead of primary selection events
	 */
	public NavigationResourceTree(MainFrame mainFrame, ObjectWrapperManager resourceManager, ObjectWrapperSelectionListener objectWrapperSelectionListener, Type type, boolean multiSelect) {

		// The second argument is true here, while ResourceTree passes false.
		super(resourceManager.getRootWrapper(), true);

		addMouseListener(new TreeMouse(this, resourceManager.getMainFrame()));

		setBorder(UIDefines.INSET_EMPTY_BORDER);

		m_objectWrapperSelectionListener = objectWrapperSelectionListener;
		
		m_type = type;
		
		m_multiSelect = multiSelect;
	}

	/**
	 * getType provides the Type indicating how the tree will be used.
	 *
	 * @return the Type
	 */
	public Type getType() {
		return m_type;
	}

	/**
	 * getViewType provides the ViewType indicating the active/displayed tree. 
	 *
	 * @return the ViewType
	 */
	public ResourceEditor.ViewType getViewType() {
		// A null view type is reported as LIBRARY.
		return m_viewType == null ? ResourceEditor.ViewType.LIBRARY : m_viewType;
	}

	/**
	 * The primary selection is always the first element. With two other selections, for example,
	 * the listener gets three elements with the primary at index 0. The primary is added even when
	 * it is null.
	 */
	private void handleSelection(TreeObject newPrimary, Vector otherSelections) {

		Objectvector objectVector = new Objectvector();

		objectVector.addElement(newPrimary);

		if (otherSelections != null) {

			for (Object object : otherSelections) {
				objectVector.addElement(object);
			}
		}

		m_objectWrapperSelectionListener.onSelection(objectVector);
	}

	@Override
	public void multiSelectionEvent(TreeObject newPrimary, Vector otherSelections) {

		// In multi-select mode only multi-selection events are forwarded, so the listener is not
		// notified twice for one selection.
		if (m_multiSelect) {

			handleSelection(newPrimary, otherSelections);
		}
	}

	@Override
	public void primarySelectionEvent(TreeObject newPrimary) {

		// In single-select mode the listener receives a one-element vector holding just the
		// primary.
		if (!m_multiSelect) {
			handleSelection(newPrimary, null);
		}
	}

	/**
	 * showContextMenu indicates whether context menu for the object wrapper should be shown.
	 * 
	 * @param objWrapper indicates the object wrapper
	 * @return true indicates context menu should be shown, otherwise false
	 */	
	public boolean showContextMenu(ObjectWrapper objWrapper) {

		// Any type other than CATEGORY_CREATE falls through to false.
		switch (m_type) {
			case CATEGORY_CREATE:
				return (objWrapper instanceof RootWrapper || objWrapper instanceof ResourceLibraryWrapper || objWrapper instanceof ResourceCategoryWrapper);
		}

		return false;
	}
}
