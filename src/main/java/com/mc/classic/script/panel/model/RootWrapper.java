package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * RootWrapper is the widget wrapper class that wraps the tree root
 * object for this scripting collection displayed in the side
 * tree of the scripting panel.
 * 
 */
public class RootWrapper extends ObjectWrapper
{
	/* UI Constants */ 
	private static ImageIcon s_folderOpen = new ImageIcon(UIDefines.IMG_STREE_ROOT_OPEN);
	private static ImageIcon s_folderClosed = new ImageIcon(UIDefines.IMG_STREE_ROOT_CLOSED);
	
	/* Projects Wrapper */ 
	protected ProjectsWrapper m_projectsWrapper = null;
	
	
	/**
	 * RootWrapper constructor for the root object. 
	 */
	public RootWrapper(ScriptManager manager)
	{
		// The superclass must be set up before the child wrappers are built, because
		// createProjectAndMacroLibraryWrappers reads the manager back through getManager().
		super(manager, false);
		createProjectAndMacroLibraryWrappers(manager);
	}
	
	
	/**
	 * Construct the root's project and macro library wrappers which contain 
	 * the view of the script collection for this scripting panel.
	 *
	 * @param manager the scripting manager which contains information about what to display.
	 */
	protected void createProjectAndMacroLibraryWrappers(ScriptManager manager)
	{
		// Drops the listener of any earlier projects wrapper before replacing it, so a rebuilt
		// root does not leave the old wrapper receiving data events.
		if (m_projectsWrapper != null)
			m_projectsWrapper.getDataAccess().removeListener(m_projectsWrapper);
		// Uses getManager() rather than the parameter, so it relies on the superclass constructor
		// having stored the manager first.
		m_projectsWrapper = new ProjectsWrapper(getManager());		
	}

	
	/**
	 * Return the wrapped projects data object.
	 * @return the wrapped projects data object.
	 */
	public ProjectsWrapper getProjectsWrapper(){
		return m_projectsWrapper;
	}
	

	/**
	 * Return the parent DataCollection in which this object's wrapped
	 * dataObject is stored, i.e., folder or the job docs. For root
	 * objects this method returns null.
	 * @return the parent DataCollection in which this object's wrapped
	 * dataObject is stored, i.e., folder or the job docs.
	 */
    @Override
	public DataCollection getParentCollection()
    {
    		return null;
    }

    
	/**
	 * Return true if the selection is of similar type (or subclass)
	 * with the currently selected objects. The currently selected 
	 * objects return true for equality between themselves.
	 * @return true if the selection is of similar type with other selections.
	 */
	public boolean checkSelectionCompatibility(ObjectWrapper checkObject)
    {
    		// The root never joins a multi-selection with other tree nodes.
    		return false;
    }
    

	/**
	 * Return the ObjectWrapper to use as a copy of "this" ObjectWrapper.
	 * The root is never copied, so this returns null.
	 * @return null, since the root cannot be copied.
	 */
    public ObjectWrapper cloneWrapperForCopy()
    {
    		return null;
    }
    

	/**
	 * Return the ObjectWrapper to use as a Copy that will replace "this"
	 * ObjectWrapper when it is Cut. The specified pasteObjects are objects
	 * which have been copied and the target is paste location in the tree.
	 * @param pasteObjects are objects which have been copied.
	 * @param pasteTarget is the paste location ObjectWrapper in the tree.
	 * @return the ObjectWrapper to use as a Copy that will replace "this" ObjectWrapper.
	 */
	@Override
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget)
	{
		// The root cannot be cut and replaced, so no paste copy is produced.
		return null;
	}
	
	
	/**
	 * This method replaces the cloned ObjectWrapper datastructures with new ones. The
	 * replacement objects are to reflect updates in a target parent-child relationship
	 * and new IDs (from save as operations).
	 */
	public void cloneObjectsRecurse(Vector cloneObjects)
	{
		cloneChildren(cloneObjects);
	}



	/**
	 * Return true if we can paste a copy of the specified ObjectWrapper into
	 * "this" ObjectWrapper.
	 * @return true if we can paste a copy of the specified ObjectWrapper into this ObjectWrapper.
	 */
    @Override
	public boolean checkPasteCompatibility(ObjectWrapper checkObject)
    {
		// Nothing can be pasted directly onto the root; pastes go into the wrappers below it.
		return false;
    }
    
    
	/**
	 * Get the appropriate collection in which we can paste "this" ObjectWrapper.
	 * @return the appropriate collection in which we can paste "this" ObjectWrapper.
	 */
    public DataCollection getPasteCollection()
    {
    		return null;
    }


	/**
	 * Paste "this" ObjectWrapper into the specified pasteTarget ObjectWrapper. We may
	 * be adding it as a Dependency or just as a normal object. The return of this method
	 * is an integer result code indicating success or failure of the paste operation.
	 * @return an integer result code indicating success or failure of the paste operation.
	 */
    @Override
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency)
    {
    		// Reports 0 and does nothing, since the root is never itself pasted.
    		return 0;
    }
    
    
	/** 
	 * Return a new vector of the child widget wrappers of the root, which
	 * holds only the projects wrapper.
	 * @return the vector of child widget wrappers.
	 */
	public Vector getChildrenVec()
	{
		// A fresh vector on each call, so callers can change it without touching this wrapper's
		// state.
		Vector vecChildren = new Vector();
		
		// The vector always holds exactly one element, the projects wrapper, which may be null if
		// it was never created.
		vecChildren.addElement(m_projectsWrapper);
		
		return vecChildren;
	}


 	/**
 	 * Return the correct PopupMenu context menu to display for this tree node.
 	 * @return the correct PopupMenu context menu to display for this tree node.
 	 */
	@Override
	public JPopupMenu getContextMenu()
	{
		return null;
	}
	
	
	/**
	 * This method returns the icon to be used in the tree for the passed
	 * booleans so that the tree view can display icons that provide information
	 * to the user about the object. 
	 * @return the icon to be used in the tree.
	 */
	public Icon getIcon16(boolean selected, boolean expanded)
	{
		// The selected flag is ignored; only the expanded state picks the open or closed folder
		// icon.
		if (expanded)
			return s_folderOpen;
		else
			return s_folderClosed;
	}

	
	/**
	 * This method returns the string to display for the name of this
	 * ScriptingTree node after the item is added to the tree.
	 * @return the tree node string.
	 */
	@Override
	public String toString()
	{
		// The label depends on the scripting type, and only a ScriptManager carries one; any other
		// manager, a null one, or a type not listed falls through to the empty string.
		if (m_objectWrapperManager != null)
		if (m_objectWrapperManager instanceof ScriptManager)
		switch (((ScriptManager)m_objectWrapperManager).getScriptingType())
		{
			// OLD and SCRIPTS share the same label.
			case OLD: return Messages.MSG_COMPONENT_SCRIPTS_2; 
			case SCRIPTS: return Messages.MSG_COMPONENT_SCRIPTS_2; 
			case MONITORS: return Messages.MSG_COMPONENT_MONITOR_SCRIPTS;
            case RECORDPLAYBACK: return Messages.MSG_COMPONENT_RECORD_PLAYBACK;
			case TESTSUITES: return Messages.MSG_COMPONENT_TEST_SUITES;
			case MACROS: return Messages.MSG_COMPONENT_MACRO_LIBRARIES;
		}
		return "";
	}
	
		
	/**
	 * This method provides a callback for subclass ObjectWrappers to
	 * do special handling for test paste operations. We will return true
	 * if this "prepaste" checking has special cases or false if not.
	 * 
	 * @param oldObject is the object being cloned to do the copy/paste.
	 * @param newObject is the copy used to perform the save operation.
	 * @return true if the there are special cases to consider, false if not.
	 */
    protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject)
    {
		return false;
    }


	/**
	 * This method provides a callback for subclass ObjectWrappers to
	 * do special handling for post paste operations.  This allows the
	 * processor objects, which can append other processor wrappers to
	 * the specified pasteTarget wrapper, to add them correctly and 
	 * then go and fix the linkages for watched and delta-cmp UDs.
	 * 
	 * @param pasteTarget is the wrapper in the tree selected for the paste operation.
	 */
    @Override
    public void pastePostProcess(ObjectWrapper pasteTarget)
    {
		// intentionally empty
    }
    
        
    /**
     * Release all the resources used by this object
     */
    public void cleanup(){
    	if (m_projectsWrapper != null){
    		// Removes the listener from this wrapper's own data access, while
    		// createProjectAndMacroLibraryWrappers removes it from the projects wrapper's data
    		// access.
    		this.getDataAccess().removeListener(m_projectsWrapper);
    		m_projectsWrapper.cleanup();
    	}
    }
}
