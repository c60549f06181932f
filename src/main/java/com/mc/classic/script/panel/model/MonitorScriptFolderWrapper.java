package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.Scriptset;
import com.mc.ui.framework.UIDefines;

import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * Tree node for the project's monitor-script root; it shows top-level monitor folders and monitor
 * scripts of the project and has no data object of its own until initScriptFolder is called.
 */
public class MonitorScriptFolderWrapper extends ObjectWrapper
{
	
	private ProjectWrapper m_projectWrapper;
	
	private static ImageIcon	s_folderOpen = new ImageIcon(UIDefines.IMG_FMONITOR_SCRIPT_OPEN);
	private static ImageIcon	s_folderClosed = new ImageIcon(UIDefines.IMG_FMONITOR_SCRIPT_CLOSED);
	private static ImageIcon	s_folderCut = new ImageIcon(UIDefines.IMG_FOLDER_CUT);
	
	private ScriptFolder m_scriptFolder;
	
	public MonitorScriptFolderWrapper (ObjectWrapperManager manager, ProjectWrapper projectWrapper)
	{
		super(manager, false);
		m_projectWrapper = null;
		m_scriptFolder = null;
		m_projectWrapper = projectWrapper;
	}
	
	public void initScriptFolder (ScriptFolder scriptFolder)
	{
		m_scriptFolder = scriptFolder;
		setDataObject(m_scriptFolder);
	}
	
	public DataCollection getParentCollection ()
	{
		return m_projectWrapper.getProject();
	}
	
	public MonitorScriptWrapper newMonitorScript ()
	{
		// Create tree node representing a new ScriptWrapper.
		MonitorScriptWrapper monitorScript = new MonitorScriptWrapper(getManager(), this);
		// Add the ScriptWrapper in the correct place within the tree.
		addChildToTree(monitorScript);
		// Select the ScriptWrapper within the tree.
		monitorScript.selectInTree();
		// Add any child code for the ScriptWrapper to the tree.
		monitorScript.addTreeRecurse();
		return monitorScript;
	}
	
	public void newMonitorScript (Scriptset scriptset)
	{	
		ObjectWrapper parent = this;
	
		// Because ScriptElements have a dependency on their parent script existing first
		// when performing an import, script-wrapper-containing-element-wrappers may not exist
		// in the proper ScriptFolder since ScriptSets are allowed to have a null ScriptFolder
		// pointer at the time of instantiation (rather than importing, they are instantiated, 
		// then added to the project -- the point at which their ScriptFolder pointer is updated).
		// Therefore checking for a possibly-already-existing ScriptWrapper that can be used
		// to create the current ScriptWrapper within, if it exists.
		if ((scriptset.getScriptFolder() != null) && (getManager().findWrapper(scriptset.getScriptFolder()) != null))
			parent = getManager().findWrapper(scriptset.getScriptFolder());
		
		MonitorScriptWrapper monitorScript = new MonitorScriptWrapper(getManager(), scriptset);
		// With no tree attached the wrapper is built but not shown, so nothing is inserted or
		// recursed.
		if (parent.getTree() != null)
		{
			// Add the ScriptWrapper in the correct place within the tree.
			parent.addChildToTree(monitorScript);
			// Add any child code for the ScriptWrapper to the tree.
			monitorScript.addTreeRecurse();
		}
	}
	
	public boolean checkSelectionCompatibility (ObjectWrapper checkObject)
	{
		return (checkObject instanceof MonitorScriptFolderWrapper) ? true : false;
	}
	
	public ObjectWrapper cloneWrapperForCopy ()
	{
		return null;
	}
	
	public ObjectWrapper cloneWrapperForPaste (Vector pasteObjects, ObjectWrapper pasteTarget)
	{
		return null;
	}
	
	public ScriptFolderWrapper newFolder ()
	{
		ScriptFolderWrapper wrapper;
		wrapper = new ScriptFolderWrapper(getManager(), m_projectWrapper);
		addChildToTree(wrapper);
		wrapper.selectInTree();
		wrapper.addTreeRecurse();
		return wrapper;
	}
	
	public void cloneObjectsRecurse (Vector cloneObjects)
	{
		cloneChildren(cloneObjects);
	}
	
	public boolean checkPasteCompatibility (ObjectWrapper checkObject)
	{
		// Only scripts and script folders that are not deleted may be pasted here.
		if (((!(checkObject instanceof ScriptWrapper)) && (!(checkObject instanceof ScriptFolderWrapper))) ||
			(checkObject.getDataObject().isDeletedObject()))
			return false;
		return true;
	}
	
	public DataCollection getPasteCollection ()
	{
		return getParentCollection();
	}
	
	public int pasteIntoTarget (ObjectWrapper pasteTarget, boolean asDependency)
	{
		return 0;
	}
	
	public Vector getChildrenVec ()
	{
		Vector vecChildren = new Vector();        
		ScriptWrapper wrapper;
		ScriptFolder scriptFolder;
		ScriptFolderWrapper folderWrapper;
		
		
		ScriptFolder childFolders[] = m_projectWrapper.getProject().getScriptFolders();
		for (int iFolder=0; iFolder<childFolders.length; iFolder++)
		{
			scriptFolder = childFolders[iFolder];
			// Folder ID 0 marks a folder with no parent folder, so only top-level monitor folders
			// appear directly under this node.
			if ((scriptFolder.getScriptFolderID() == 0) && scriptFolder.getIsMonitorScript())
			{
				// The cast assumes every such folder already has a ScriptFolderWrapper registered;
				// a null result is still added as a child.
				folderWrapper = (ScriptFolderWrapper) getManager().findWrapper(scriptFolder);
				vecChildren.addElement(folderWrapper);
			}
		}
		
		// Add all script children.
		Scriptset childScripts[] = m_projectWrapper.getProject().getScriptsets();
		for (int iScript=0; iScript<childScripts.length; iScript++)
		{	
			Scriptset scriptset = childScripts[iScript];
			
			// Script's must be added directly (not via ScriptFolder)
			if (scriptset.getScriptFolderID() == 0)
			{
				if (!ResourceUtil.isMacro(scriptset))
				{
					// A nonzero monitor ID is what marks a script set as a monitor script;
					// ordinary scripts are left to other nodes.
					if(scriptset.getScriptMonitorID() != 0)
						{
						wrapper = (ScriptWrapper) getManager().findWrapper(scriptset);
						// Wrappers not yet created are skipped, and test suites are kept out of
						// this list.
						if ( wrapper != null &&  ! wrapper.getScriptset().getIsTestsuite() )
						    vecChildren.addElement(wrapper);
						}
				}
			}
		}
		
		return vecChildren;
	}
	
	public JPopupMenu getContextMenu()
	{
		return new MonitorScriptFolderMenu((ScriptManager)getManager(), this);
	}
	
	public Icon getIcon16 (boolean selected, boolean expanded)
	{
		// The cut icon wins over open or closed so a pending cut stays visible when expanded.
		if (m_isCut)
			return s_folderCut;
		else if (expanded)
			return s_folderOpen;
		else
			return s_folderClosed;
	}
	
	public String toString ()
	{
		return Messages.MSG_COMPONENT_MONITOR_SCRIPTS;
	}
	
	public Project getProject()
	{
		return m_projectWrapper.getProject();
	}
	
	protected boolean subclassTestPasted (DataObject oldObject, DataObject newObject)
	{
		return false;
	}
	
	public void pastePostProcess (ObjectWrapper pasteTarget)
	{
	}
	
	public String getNextAvailableName (String baseName)
	{
		String name;
		// Names run "base", "base2", "base3"; there is no "base1". With "Folder" and "Folder"
		// taken, "Folder2" is returned.
		for (int i=1; i<Integer.MAX_VALUE; i++)
		{
			if (i == 1)
				name = baseName;
			else
				name = baseName + i;
			
			// Each candidate rescans every folder of the project, so cost grows with the number of
			// taken names times the folder count.
			if (findFolderNameConflict(name) == null)
				return name;
		}
		
		// If we get here something went very very wrong
		
		return "";
	}
	
	// Search for and return any ScriptFolder object that has the
	// same parent folder and the same name as this new folder.
	// Returns the offending ScriptFolder object (if found), returns
	// a null if not found.
	protected ScriptFolder findFolderNameConflict (String searchName)
	{
		ScriptFolder checkFolder;
		// m_scriptFolder must have been set by initScriptFolder before this runs; otherwise this
		// dereference throws.
		ScriptFolder[] scriptFolders = m_scriptFolder.getProject().getScriptFolders();
		for (int iFolder=0; iFolder<scriptFolders.length; iFolder++)
		{
			checkFolder = scriptFolders[iFolder];
			// Don't want to consider ourselves in the list
			if (checkFolder == m_scriptFolder)
				continue;
			
			// The folder must have the same parent folder as this one
			if (checkFolder.getScriptFolderID() == m_scriptFolder.getScriptFolderID())
				if (checkFolder.getIsMonitorScript() && m_scriptFolder.getIsMonitorScript() )
				{
					// If the folder has the same name as this one, then we found 
					// our folder name conflict
					if (searchName.equals(checkFolder.getName()))
						return checkFolder;
				}
		}
		
		// No conflict if we got here
		return null;
	}

	public void importScript(File f) 
	{
		ImportScript is = new ImportScript(f, m_projectWrapper.getProject(), getMainFrame());
	        is.importScript(this);
	}

}
