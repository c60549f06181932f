/*
 * Wraps a ScriptFolder data object as a node in a script tree and keeps that folder's project,
 * parent folder, monitor flag and name consistent as it is created, copied, pasted and renamed.
 * The public constructors either adopt an existing folder or build a new one under a project or a
 * parent folder wrapper, picking a free name through getNextAvailableName. Copying clones the
 * folder and its children into m_clonedObjects, the paste constructor rebinds to those clones, and
 * pasteIntoTarget then moves the clone, converts monitor state and resolves name clashes with a
 * dialog. findFolderNameConflict is the single uniqueness test shared by naming, pasting and
 * renaming.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.Scriptset;
import com.mc.studio.DialogCommon;
import com.mc.ui.framework.UIDefines;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class ScriptFolderWrapper extends ObjectWrapper {
	
	/**
	 * Shared by every instance; getIcon16 picks one of these three per call.
	 */
	private static ImageIcon s_folderOpen = new ImageIcon(UIDefines.IMG_FOLDER_OPEN);
	private static ImageIcon s_folderClosed = new ImageIcon(UIDefines.IMG_FOLDER_CLOSED);
	private static ImageIcon s_folderCut = new ImageIcon(UIDefines.IMG_FOLDER_CUT);

	/**
	 * Set only through initScriptFolder or the copy constructor; almost every method dereferences
	 * it, so it must be non-null after construction.
	 */
	protected ScriptFolder m_scriptFolder = null;
	
	public ScriptFolderWrapper(ObjectWrapperManager theManager, ScriptFolder dataObject) {
		super(theManager, true);
				
		initScriptFolder(dataObject);
	}
	
	/**
	 * Creates a new top-level folder in the wrapper's project; the project is set before the name
	 * because findFolderNameConflict reads getProject() from this folder.
	 */
	public ScriptFolderWrapper(ObjectWrapperManager theManager, ProjectWrapper projectWrapper) {
		super(theManager, true);
		
		Project parentProject = projectWrapper.getProject();
		
		m_scriptFolder = new ScriptFolder(parentProject.getDataAccess(), parentProject, true);
		m_scriptFolder.setProject(parentProject);
		if ((theManager instanceof ScriptManager) == true) {
			m_scriptFolder.setIsMonitorScript((((ScriptManager) theManager).getScriptingType() == ScriptManager.ScriptingType.MONITORS));
		}
		m_scriptFolder.setName(getNextAvailableName(Messages.MSG_COMPONENT_FOLDER));

		initScriptFolder(m_scriptFolder);
	}

	public ScriptFolderWrapper(ObjectWrapperManager theManager, Project project) {
		super(theManager, true);
				
		Project parentProject = project;
		
		m_scriptFolder = new ScriptFolder(parentProject.getDataAccess(), parentProject, true);
		m_scriptFolder.setProject(parentProject);
		// The monitor flag is set before the name is picked, as in the other constructors.
		if ((theManager instanceof ScriptManager) == true) {
			m_scriptFolder.setIsMonitorScript((((ScriptManager) theManager).getScriptingType() == ScriptManager.ScriptingType.MONITORS));
		}
		m_scriptFolder.setName(getNextAvailableName(Messages.MSG_COMPONENT_FOLDER));

		initScriptFolder(m_scriptFolder);
	}
		
	/**
	 * Creates a subfolder: the parent folder is set before naming so the conflict search only
	 * compares against siblings with the same parent folder ID.
	 */
	public ScriptFolderWrapper(ObjectWrapperManager theManager, ScriptFolderWrapper scriptFolderWrapper) {
		super(theManager, true);
		
		Project parentProject = (Project)scriptFolderWrapper.getParentCollection();
		ScriptFolder parentFolder = scriptFolderWrapper.getScriptFolder();
	
		m_scriptFolder = new ScriptFolder(parentProject.getDataAccess(), parentProject, true);
		m_scriptFolder.setProject(parentProject);
		m_scriptFolder.setScriptFolder(parentFolder);
		if ((theManager instanceof ScriptManager) == true) {
			m_scriptFolder.setIsMonitorScript((((ScriptManager) theManager).getScriptingType() == ScriptManager.ScriptingType.MONITORS));
		}
		m_scriptFolder.setName(getNextAvailableName("Folder"));
		
		initScriptFolder(m_scriptFolder);		
	}

	// cloneWrapperForCopy() constructor
	protected ScriptFolderWrapper(ScriptFolderWrapper srcWrapper) {
		// Copy constructor: binds to the source folder's primary object and fills m_clonedObjects
		// with clones of it and its descendants via cloneObjectsRecurse.
		super(srcWrapper);

		m_scriptFolder = (ScriptFolder) ((DataObject) srcWrapper.getScriptFolder()).getPrimaryObject();
		cloneObjectsRecurse(m_clonedObjects);
	}

	// cloneWrapperForPaste() constructor
	protected ScriptFolderWrapper(ScriptFolderWrapper srcWrapper, Vector pasteObjects) {
		super(srcWrapper);
		
		// Copies the source wrapper's clones into pasteObjects, then locates the clone that stands
		// for the source folder; pasteObjects becomes this wrapper's clone list so pasteIntoTarget
		// can adjust monitor state on each clone.
		cloneVector(srcWrapper.m_clonedObjects, pasteObjects);
		m_scriptFolder = (ScriptFolder) findPrimaryObject(srcWrapper.getScriptFolder(), pasteObjects);
			
		initScriptFolder(m_scriptFolder);
		m_clonedObjects = pasteObjects;
	}

	public void initScriptFolder(ScriptFolder scriptFolder) {
		m_scriptFolder = scriptFolder;
		setDataObject(m_scriptFolder);
	}
	
	public ScriptFolder getScriptFolder() {
		return m_scriptFolder;
	}
	
	public DataCollection getParentCollection() {
		return m_scriptFolder.getProject();
	}	
		
	/**
	 * Only other script folder wrappers can share a multi-selection with a folder.
	 */
	public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
		if ((checkObject instanceof ScriptFolderWrapper) == true) {
			return true;
		}
		
		return false;
	}
	
	public ScriptWrapper newScript() {
		// Each new* method attaches the child, selects it when created interactively, then lets it
		// add its own subtree.
		ScriptWrapper script = new ScriptWrapper(getManager(), this);
		
		addChildToTree(script);
		script.selectInTree();
		script.addTreeRecurse();

		return script;
	}

	public MonitorScriptWrapper newMonitorScript() {
		MonitorScriptWrapper monitorScript = new MonitorScriptWrapper(getManager(), this);
		
		addChildToTree(monitorScript);
		monitorScript.selectInTree();
		monitorScript.addTreeRecurse();

		return monitorScript;
	}

	public ScriptFolderWrapper newFolder() {
		ScriptFolderWrapper folder = new ScriptFolderWrapper(getManager(), this);
		
		addChildToTree(folder);
		folder.selectInTree();
		folder.addTreeRecurse();
		
		return folder;
	}
	
	/**
	 * Adds a wrapper for an existing scriptset without selecting it in the tree.
	 */
	public void newScript(Scriptset newScriptset) {
		ScriptWrapper script = new ScriptWrapper(getManager(), newScriptset);
		
		addChildToTree(script);
		script.addTreeRecurse();
	}
	
	public void newFolder(ScriptFolder newFolder) {
		ScriptFolderWrapper folder = new ScriptFolderWrapper(getManager(), newFolder);
		
		// With no tree yet, the wrapper is built but not attached.
		if (getTree() != null) {
			addChildToTree(folder);
			folder.addTreeRecurse();
		}		
	}
    //-------------------------------------------------------------------------------------------------
    // override from base (ObjectWrapper)
    //-------------------------------------------------------------------------------------------------
	
	public ObjectWrapper cloneWrapperForCopy() {
		return new ScriptFolderWrapper(this);
	}
	
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
		return new ScriptFolderWrapper(this, pasteObjects);
	}

	public void cloneObjectsRecurse(Vector cloneObjects) {
		cloneObject(m_scriptFolder, cloneObjects);
		cloneChildren(cloneObjects);
	}
	
	public boolean checkPasteCompatibility(ObjectWrapper checkObject){
		// Accepts scripts and folders that are neither record-playback items nor deleted; anything
		// else is rejected.
		if ((checkObject instanceof ScriptWrapper) == true && !(((ScriptWrapper)checkObject).getScriptset().getIsRecordplaybackScript()) && !(checkObject.getDataObject().isDeletedObject())) {
			return true;
		}
		
		if ((checkObject instanceof ScriptFolderWrapper) == true && !(((ScriptFolderWrapper)checkObject).getScriptFolder().getIsRecordplaybackScriptFolder()) && !(checkObject.getDataObject().isDeletedObject())) {
			return true;
		}

		return false;
	}
	
	public DataCollection getPasteCollection() {
		return m_scriptFolder.getProject();
	}

	/**
	 * Returns the folder's ID on success or -2 when the user cancels a name clash; if the target
	 * is none of the three wrapper types, project and parent folder are both set to null.
	 */
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency) {
		Project          oldProject = m_scriptFolder.getProject();
		ScriptFolder oldFolder = m_scriptFolder.getScriptFolder();
		Project          newProject = null;
		ScriptFolder newFolder = null;
		
		// A ScriptsFolderWrapper target leaves newFolder null, so the pasted folder becomes top
		// level in the regular tree.
		if ((pasteTarget instanceof ScriptsFolderWrapper) == true) {
			if (m_scriptFolder.getIsMonitorScript() == true) {
				// pasting out of monitor tree, remove monitors from scriptsets
				Iterator iterClones = m_clonedObjects.iterator();
				while (iterClones.hasNext()) {
					Object checkClone = iterClones.next();
					if ((checkClone instanceof Scriptset) == true) {
						Scriptset scriptset = (Scriptset) checkClone;
						if (scriptset.getScriptMonitor() != null) {
							scriptset.setScriptMonitor(null);
						}
					} else if ((checkClone instanceof ScriptFolder) == true) {
						((ScriptFolder)checkClone).setIsMonitorScript(false);
					}
				}
							
			}
			newProject = ((ScriptsFolderWrapper) pasteTarget).getProject();
			// The clone loop only touches the cloned contents; the pasted folder's own flag is set
			// here.
			m_scriptFolder.setIsMonitorScript(false);
		} else if ((pasteTarget instanceof MonitorScriptFolderWrapper) == true) {
			if (m_scriptFolder.getIsMonitorScript() == false) {
				// pasting into monitor tree, make sure scriptsets have monitors
				Iterator iterClones = m_clonedObjects.iterator();
				while (iterClones.hasNext()) {
					Object checkClone = iterClones.next();
					if ((checkClone instanceof Scriptset) == true) {
						Scriptset scriptset = (Scriptset)checkClone;
						if (scriptset.getScriptMonitor() == null) {
							// The new monitor comes from the target project the folder is pasted into.
							ScriptMonitor newMonitor = ((MonitorScriptFolderWrapper) pasteTarget).getProject().newScriptMonitor();
							scriptset.setScriptMonitor(newMonitor);
						}
					} else  if ((checkClone instanceof ScriptFolder) == true) {
						((ScriptFolder)checkClone).setIsMonitorScript(true);
					}
				}
			} 
			newProject = ((MonitorScriptFolderWrapper) pasteTarget).getProject();
			m_scriptFolder.setIsMonitorScript(true);
		} else if ((pasteTarget instanceof ScriptFolderWrapper) == true) {
			// Conversion only runs when the flags differ; for example a regular folder pasted into
			// a monitor folder gives each monitorless scriptset a new monitor from the target's
			// project and flags every cloned subfolder as a monitor folder.
			boolean isMonitorScriptFolder = ((ScriptFolderWrapper) pasteTarget).getScriptFolder().getIsMonitorScript();
				
			if (m_scriptFolder.getIsMonitorScript() != isMonitorScriptFolder) {
				Iterator iterClones = m_clonedObjects.iterator();
				while (iterClones.hasNext()) {
					Object checkClone = iterClones.next();
					if ((checkClone instanceof Scriptset) == true) {
						Scriptset scriptset = (Scriptset)checkClone;
						// When moving into a monitor folder, scriptsets that already have a
						// monitor keep it.
						if (scriptset.getScriptMonitor() == null && isMonitorScriptFolder == true) {
							ScriptMonitor newMonitor = ((ScriptFolderWrapper) pasteTarget).getScriptFolder().getProject().newScriptMonitor();
							scriptset.setScriptMonitor(newMonitor);
						} else if (isMonitorScriptFolder == false) {
							scriptset.setScriptMonitor(null);
						}
					} else  if ((checkClone instanceof ScriptFolder) == true) {
						((ScriptFolder)checkClone).setIsMonitorScript(isMonitorScriptFolder);
					}
				}
			} 
			newFolder = ((ScriptFolderWrapper) pasteTarget).getScriptFolder();
			newProject = newFolder.getProject();
			m_scriptFolder.setIsMonitorScript(newFolder.getIsMonitorScript());
		}
				
		// Re-parenting must precede the name check, because findFolderNameConflict compares
		// against this folder's project and parent folder ID.
		m_scriptFolder.setProject(newProject);
		m_scriptFolder.setScriptFolder(newFolder);
		
		// check folder name - ignore self since wrapper already exists
		ScriptFolder collisionFolder = findFolderNameConflict(m_scriptFolder.getName());
		if (collisionFolder != null) {
			DialogCommon dialogs = getManager().getMainFrame().getDialogCommon();
			
			String message = UIMessages.fmt(UIMessages.MSG_PASTE_FOLDER, m_scriptFolder.getName());
			int option = dialogs.multiSelect(UIMessages.TITLE_PASTE_DIALOG, message, UIMessages.OPTION_PASTE_REPLACE_FOLDER, UIMessages.OPTION_PASTE_RENAME_FOLDER, null);

			// Option 0 deletes the clashing folder so this one keeps its name; option 1 renames,
			// e.g. "Data" clashing gives "Data2" if that is free; any other result is a cancel.
			switch (option) {
				case 0: // replace
				replaceFolder(collisionFolder);
				break;
	
				case 1: // rename
				m_scriptFolder.setName(getNextAvailableName(m_scriptFolder.getName()));
				break;
	
				default: // cancel
				// A copy is discarded, while a cut gets its old location back.
				if  (getIsCut() == false) {
					deleteFolder();
				} else {
					// restore original so cut paste can be repeated
					m_scriptFolder.setProject(oldProject);
					m_scriptFolder.setScriptFolder(oldFolder);	
				}
	
				return -2;
			}
		}

		// Only this folder's direct scriptsets and subfolders are moved to the new project here;
		// deeper descendants are not visited by updateChildProject.
		if (oldProject != newProject) {
			updateChildProject();
		}
		
		// The clone list is cleared only on success; the cancel path returns before this line.
		m_clonedObjects = null;
		
		return m_scriptFolder.getID();
	}

	protected void replaceFolder(ScriptFolder oldFolder) {
		// Assumes the manager holds a ScriptFolderWrapper for the clashing folder.
		ScriptFolderWrapper oldWrapper = (ScriptFolderWrapper) getManager().findWrapper(oldFolder);
		oldWrapper.deleteFolder();
	}
	
	private void updateChildProject() {
		Scriptset[] scriptsets = m_scriptFolder.getScriptsets();
		
		for (int iScript = 0; iScript < scriptsets.length; iScript ++) {
			Scriptset script = scriptsets[iScript];
			script.setProject(m_scriptFolder.getProject());
		}
		
		ScriptFolder[] scriptFolders = m_scriptFolder.getScriptFolders();
		
		for (int iFolder = 0; iFolder < scriptFolders.length; iFolder ++) {
			ScriptFolder folder = scriptFolders[iFolder];
			folder.setProject(m_scriptFolder.getProject());
		}
	}

	/**
	 * Tries baseName, then baseName2 through baseName1000 with the number appended directly;
	 * returns "" when all 1000 are taken.
	 */
	public String getNextAvailableName(String baseName) {
		String name = null;

		for (int i = 1; i < 1001 ; i++) {
			if (i == 1) {
				name = baseName;
			} else {
				name = (baseName + i);
			}
			
			if (findFolderNameConflict(name) == null) {
				return name;
			}			
		}
		
		return "";
	}
	
	/**
	 * Folders clash only within the same project, under the same parent folder ID and with the
	 * same monitor flag, so a monitor folder and a regular folder may share a name; matching is
	 * case-sensitive and this folder itself is skipped.
	 */
	protected ScriptFolder findFolderNameConflict(String searchName) {
		Project project = m_scriptFolder.getProject();
		ScriptFolder[] scriptFolders = project.getScriptFolders();
		
		for (int iFolder = 0; iFolder < scriptFolders.length; iFolder ++) {
			ScriptFolder checkFolder = scriptFolders[iFolder];
			
			if ((checkFolder != m_scriptFolder) &&
				(checkFolder.getScriptFolderID() == m_scriptFolder.getScriptFolderID()) &&	
				(checkFolder.getIsMonitorScript() == m_scriptFolder.getIsMonitorScript()) &&
				searchName.equals(checkFolder.getName())) {
				return checkFolder;
			}
		}
		
		return null;
	}
	
	/**
	 * Subfolder wrappers come first, then script wrappers; a scriptset with no wrapper or one
	 * marked as a test suite is left out.
	 */
	public Vector getChildrenVec() {
		Vector vecChildren = new Vector();		
		ScriptFolder[] childFolders = m_scriptFolder.getScriptFolders();

		for (int iFolder = 0; iFolder < childFolders.length; iFolder ++) {
			ScriptFolder scriptFolder = childFolders[iFolder];					
			ScriptFolderWrapper wrapper = (ScriptFolderWrapper) getManager().findWrapper(scriptFolder);			
			vecChildren.addElement(wrapper);
		}		
		
		Scriptset[] childScripts = m_scriptFolder.getScriptsets();

		for (int iScript = 0; iScript < childScripts.length; iScript ++) {
			Scriptset scriptset = childScripts[iScript];

			ScriptWrapper wrapper = (ScriptWrapper) getManager().findWrapper(scriptset);
			
			// test suite scripts are hidden, do not show them here
			if (wrapper != null && wrapper.getScriptset().getIsTestsuite() == false) {
				vecChildren.addElement(wrapper);
			}
		}

		return vecChildren;
	}
	
	public void deleteFolder() {
		deleteDataObject();
	}

	public int getSortPriority() {
		// Every folder returns 0, so folders share a single sort priority.
		return 0;
	}
	
	public JPopupMenu getContextMenu() {
		return new ScriptFolderMenu((ScriptManager) getManager(), this);
	}

	/**
	 * The rename runs in its own transaction on this object's DataAccess; nothing happens while no
	 * folder is bound.
	 */
	public void renameEvent(String newName) {
		if (m_scriptFolder != null) {
			DataAccess dataAccess = m_dataObject.getDataAccess();
	
			dataAccess.beginTransaction("Rename Script Folder");
			m_scriptFolder.setName(newName);
			dataAccess.commit();
		}
	}

	/**
	 * On a clash the user sees an error dialog and false is returned; the name is not changed
	 * here.
	 */
	public boolean validateRename(String newName) {
		if (findFolderNameConflict(newName) != null) {
			getMainFrame().getDialogCommon().errorMessage(Messages.MSG_COMPONENT_FAILURE_IN_RENAMING_9, Messages.MSG_COMPONENT_OBJECT_WITH_THIS_NAME_ALREADY_EXISTS_PLEASE_TRY_AGAIN_WITH_A_UNIQUE_NAME_9);
			return false;
		}
		return true;
	}

	public Icon getIcon16(boolean selected, boolean expanded) {
		// The cut icon wins over the expanded state; the selected flag does not affect the choice.
		if (m_isCut == true) {
			return s_folderCut;
		}
		
		if (expanded == true) {
			return s_folderOpen;
		}

		return s_folderClosed;
	}

	public boolean getIsMonitorScript() {
		return m_scriptFolder.getIsMonitorScript();
	}

	/**
	 * Reports true when the original folder's project or parent folder differs by reference from
	 * this folder's, i.e. the paste moved it.
	 */
	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		if ((((ScriptFolder) oldObject).getProject() != m_scriptFolder.getProject()) 	 ||		
			(((ScriptFolder) oldObject).getScriptFolder() != m_scriptFolder.getScriptFolder())) {
				return true;
		}
		
		return false;
	}

	/**
	 * Folders need no work after a paste.
	 */
	public void pastePostProcess(ObjectWrapper pasteTarget) {
	}
}
