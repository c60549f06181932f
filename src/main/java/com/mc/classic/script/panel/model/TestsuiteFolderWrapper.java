/*
 * Wraps a test suite folder data object as a node in the script tree. The constructors either
 * adopt an existing folder or build a new one under a project or parent folder with a unique name;
 * the copy and paste constructors build clones that share a clone vector. Pasting moves the folder
 * under a project, folder or test-suites target. If a sibling has the same name, the user chooses
 * to replace it, rename this folder, roll the children into the existing folder, or cancel. New
 * names, paste and rename validation all use one uniqueness check: same project, same parent
 * folder ID, same name.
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
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestsuiteFolder;
import com.mc.studio.DialogCommon;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class TestsuiteFolderWrapper extends ObjectWrapper implements ITestsuiteFolderWrapper {
	
	/**
	 * Icons are shared by all instances; getIcon16 checks the cut state first and the expanded
	 * state second.
	 */
	private static ImageIcon s_folderOpen = new ImageIcon(UIDefines.IMG_FOLDER_OPEN);
	private static ImageIcon s_folderClosed = new ImageIcon(UIDefines.IMG_FOLDER_CLOSED);
	private static ImageIcon s_folderCut = new ImageIcon(UIDefines.IMG_FOLDER_CUT);
	private TestsuiteFolder m_TestsuiteFolder = null;
	
	public TestsuiteFolderWrapper(ObjectWrapperManager scriptManager, TestsuiteFolder testsuiteFolder) {
		super(scriptManager, true);
		
		initTestsuiteFolder(testsuiteFolder);
	}

	/**
	 * Builds a new top-level folder in the given project and binds this wrapper to it.
	 */
	public TestsuiteFolderWrapper(ObjectWrapperManager scriptManager, Project project) {
		super(scriptManager, true);

		Project parentProject = project;
		m_TestsuiteFolder = new TestsuiteFolder(parentProject.getDataAccess(), parentProject, true);
		m_TestsuiteFolder.setProject(parentProject);
		// getNextAvailableName searches m_TestsuiteFolder's project, so the field must be assigned
		// and the project set before this call.
		m_TestsuiteFolder.setName(getNextAvailableName(Messages.MSG_COMPONENT_FOLDER));
		initTestsuiteFolder(m_TestsuiteFolder);
	}
	
	public TestsuiteFolderWrapper(ObjectWrapperManager scriptManager, ProjectWrapper projectWrapper) {
		this(scriptManager, projectWrapper.getProject());
	}
	
	/**
	 * Builds a new child folder of sourceWrapper's folder, in the project returned by the source's
	 * getParentCollection.
	 */
	public TestsuiteFolderWrapper(ObjectWrapperManager scriptManager, TestsuiteFolderWrapper sourceWrapper) {
		super(scriptManager, true);
		
		Project parentProject = (Project)sourceWrapper.getParentCollection();
		TestsuiteFolder parentFolder = sourceWrapper.getTestsuiteFolder();

		m_TestsuiteFolder = new TestsuiteFolder(parentProject.getDataAccess(), parentProject, true);
		m_TestsuiteFolder.setProject(parentProject);
		// The parent folder must be set before naming, because the conflict check compares parent
		// folder IDs.
		m_TestsuiteFolder.setTestsuiteFolder(parentFolder);
		m_TestsuiteFolder.setName(getNextAvailableName(""));
		
		initTestsuiteFolder(m_TestsuiteFolder);
	}
	
	/**
	 * Copy constructor: binds to the source folder's primary object, then adds that folder and its
	 * children to m_clonedObjects.
	 */
	protected TestsuiteFolderWrapper(TestsuiteFolderWrapper srcWrapper) {
		super(srcWrapper);
		
		m_TestsuiteFolder = (TestsuiteFolder)(srcWrapper.getTestsuiteFolder().getPrimaryObject());
		cloneObjectsRecurse(m_clonedObjects);
	}
	
	/**
	 * Paste constructor: copies the source's cloned objects into pasteObjects and binds to the
	 * clone that matches the source folder. The vector is kept in m_clonedObjects until
	 * pasteIntoTarget clears it.
	 */
	protected TestsuiteFolderWrapper(TestsuiteFolderWrapper srcWrapper, Vector pasteObjects) {
		super(srcWrapper.getManager(), true);

		cloneVector(srcWrapper.m_clonedObjects, pasteObjects);
		m_TestsuiteFolder = (TestsuiteFolder)findPrimaryObject(srcWrapper.getTestsuiteFolder(), pasteObjects);
		initTestsuiteFolder(m_TestsuiteFolder);
		m_clonedObjects = pasteObjects;
	}
	
	public void initTestsuiteFolder(TestsuiteFolder testsuiteFolder) {
		
		// set the test suite folder
		m_TestsuiteFolder = testsuiteFolder;
		// Makes the folder the base class's data object; renameEvent later reads its DataAccess
		// through m_dataObject.
		setDataObject(m_TestsuiteFolder);
	}

	public TestsuiteFolder getTestsuiteFolder() {
		return m_TestsuiteFolder;
	}
	
	public DataCollection getParentCollection() {
		// Returns the owning project even for nested folders, because parent folders are held
		// separately.
		return m_TestsuiteFolder.getProject();
	}
	
	public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
		if (checkObject instanceof TestsuiteFolderWrapper) {
			return true;
		}
		return false;
	}

	/**
	 * Creates a script under this folder, adds it as a child node, selects it, and then adds its
	 * descendants to the tree.
	 */
	public ScriptWrapper newScript() {
		
		ScriptWrapper script = new ScriptWrapper(getManager(), this);
		addChildToTree(script);
		script.selectInTree();		// select the new script
		script.addTreeRecurse();
		return script;
	}

	public TestsuiteFolderWrapper newFolder() {    

		// Uses the wrapper-source constructor, so the new folder's parent is this folder and its
		// name is unique among its siblings.
		TestsuiteFolderWrapper folder = new TestsuiteFolderWrapper(getManager(), this);
		addChildToTree(folder);
		folder.selectInTree();		// select the new folder
		folder.addTreeRecurse();
		return folder;
	}
	
	/**
	 * Wraps an existing scriptset as a child node without selecting it.
	 */
	public void newScript(Scriptset scriptset) {

		ScriptWrapper script = new ScriptWrapper(getManager(), scriptset);
		addChildToTree(script);
		script.addTreeRecurse();
	}
	
	public void newFolder(ScriptFolder newFolder) {

		ScriptFolderWrapper folder = new ScriptFolderWrapper(getManager(), newFolder);
		addChildToTree(folder);
		folder.addTreeRecurse();
	}

    public ObjectWrapper cloneWrapperForCopy() {
        return new TestsuiteFolderWrapper(this);
    }
    
    public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
        return new TestsuiteFolderWrapper(this, pasteObjects);
    }
    
    public void cloneObjectsRecurse(Vector cloneObjects) {
    	
    	cloneObject(m_TestsuiteFolder, cloneObjects);
    	cloneChildren(cloneObjects);
    }

	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		
		if (checkObject instanceof ScriptWrapper) {
			// A script can be pasted here only when its scriptset is a test suite; folders are
			// always accepted.
			return ((ScriptWrapper)checkObject).getScriptset().getIsTestsuite();
		}
        else if (checkObject instanceof TestsuiteFolderWrapper) {
            return true;
        }
		return false;
	}

	public DataCollection getPasteCollection() {
		return m_TestsuiteFolder.getProject();
	}

	public void pastePostProcess(ObjectWrapper pasteTarget) {
	}
	
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency) {
		
		// Saves the current location first so that a cancelled cut can restore it. If the target
		// resolves to the same project and parent folder, the paste is a copy in place and only
		// needs a fresh name: a clone of "Folder" becomes "Folder2" because the original still
		// holds "Folder". For any other target type, newProject and newFolder both stay null.
		Project oldProject = m_TestsuiteFolder.getProject();
		TestsuiteFolder oldFolder = m_TestsuiteFolder.getTestsuiteFolder();
		
		Project newProject = null;
		TestsuiteFolder newFolder = null;
		if(pasteTarget instanceof ProjectWrapper) {
			newProject = ((ProjectWrapper)pasteTarget).getProject();
		}
		else if (pasteTarget instanceof TestsuiteFolderWrapper) {
            newFolder = ((TestsuiteFolderWrapper)pasteTarget).getTestsuiteFolder();
            newProject = newFolder.getProject();
        }
		else if (pasteTarget instanceof TestsuitesFolderWrapper) {
			newProject = (Project)((TestsuitesFolderWrapper)pasteTarget).getParentCollection();
		}
		
		// did we just move or copy-paste?
		if (newProject == oldProject && newFolder == oldFolder) {

			// set new name on paste object
			m_TestsuiteFolder.setName(getNextAvailableName(m_TestsuiteFolder.getName()));
		}
		else {
			// actually update the object
			m_TestsuiteFolder.setProject(newProject);
			// The new location is assigned before the conflict check, because
			// findFolderNameConflict searches the new project and compares the new parent ID.
			m_TestsuiteFolder.setTestsuiteFolder(newFolder);
			
			// check for name conflicts.
			TestsuiteFolder collisionFolder = findFolderNameConflict(m_TestsuiteFolder.getName());
			if (collisionFolder != null) {
				DialogCommon dialogs = getManager().getMainFrame().getDialogCommon();
				String message = UIMessages.fmt(UIMessages.MSG_PASTE_FOLDER, m_TestsuiteFolder.getName());
				
				// The returned index selects the branch: 0 replaces, 1 renames, 2 rolls up, and
				// any other value cancels.
				int selection = dialogs.multiSelect(UIMessages.TITLE_PASTE_DIALOG, message, 
							UIMessages.OPTION_PASTE_REPLACE_FOLDER, UIMessages.OPTION_PASTE_RENAME_FOLDER, null);
				// Replace deletes the existing folder, then falls through to the child-project
				// update and returns this folder's ID.
				if(selection == 0) {
					// Replace the folder
					replaceFolder(collisionFolder);
				}
				else if(selection == 1) {
					// Takes the next free suffix, for example "Tests3" when "Tests" and "Tests2"
					// exist.
					m_TestsuiteFolder.setName(getNextAvailableName(m_TestsuiteFolder.getName()));
				}
				else if(selection == 2) {
					// Roll up the folder
					
					// Paste all of the children under the existing folder
					Vector vecChildren = getChildrenVec();
					// The children are listed before anything is deleted, and the existing
					// folder's wrapper becomes their paste target.
					ObjectWrapper collisionWrapper = getManager().findWrapper(collisionFolder);
										
					// For a copy, the clone vector is emptied; for a cut, each child carries the
					// cut flag into its own pasteIntoTarget.
					if(!getIsCut()) {
						m_clonedObjects.removeAllElements();
					}
					
					for(int iChild = 0; iChild < vecChildren.size(); iChild++) {
						ObjectWrapper child = (ObjectWrapper)vecChildren.elementAt(iChild);
						
						// Set cut flags
						if ( getIsCut()) {
							child.setIsCut( true);
						}
						
						child.pasteIntoTarget(collisionWrapper, false);
					}
					
					// delete this folder
					deleteFolder();
					
					m_clonedObjects = null;
					return collisionFolder.getID();
				}
				else {
					
					// when cutting, restore the original location; otherwise discard the pasted folder
					if (getIsCut()) {
						// On cancel, a cut folder goes back to its saved project and parent, while
						// a copied clone is deleted. Both cases return the colliding folder's ID.
						m_TestsuiteFolder.setProject(oldProject);
						m_TestsuiteFolder.setTestsuiteFolder(oldFolder);
					}
					else {
						deleteFolder();
					}
					return collisionFolder.getID();
				}
			}
			
			// move the children to the new project
			if (oldProject != newProject) {
				// Needed only when the project changes; updateChildProject sets the project on
				// direct child scripts and folders only.
				updateChildProject();
			}
		}

        // The clone vector is released once the paste finishes.
        m_clonedObjects = null;
		return m_TestsuiteFolder.getID();
	}
	
	protected void replaceFolder(TestsuiteFolder oldFolder) {
		
		// Assumes the wrapper the manager finds for the colliding folder is a
		// TestsuiteFolderWrapper.
		TestsuiteFolderWrapper oldWrapper = (TestsuiteFolderWrapper)getManager().findWrapper(oldFolder);
		
		// delete the existing folder
		oldWrapper.deleteFolder();
	}
	
	/**
	 * Copies this folder's project onto its direct child scriptsets and folders; deeper levels are
	 * not visited.
	 */
	private void updateChildProject() {
		
		// set the folder's project on the child scripts and folders
		Scriptset[] scriptsets = m_TestsuiteFolder.getScriptsets();
		for(int iScript = 0; iScript < scriptsets.length; iScript++) {
			Scriptset script = scriptsets[iScript];
			script.setProject(m_TestsuiteFolder.getProject());
		}
		
		TestsuiteFolder [] folders = m_TestsuiteFolder.getTestsuiteFolders();
		for (int iFolder = 0; iFolder < folders.length; iFolder++ ) {
			TestsuiteFolder folder = folders[iFolder];
			folder.setProject( m_TestsuiteFolder.getProject());
		}
	}

    /**
     * Tries the base name, then the base with 2 through 1000 appended, and returns the first free
     * one. If "Folder" and "Folder2" are taken, it returns "Folder3". If all 1000 are taken, it
     * falls back to an empty name.
     */
    public String getNextAvailableName(String baseName) {
		
		for (int i = 1; i < 1001; i++) {
			String name = null;
			if (i == 1) {
				name = baseName;
			}
			else {
				name = baseName + i;
			}
			
			if (findFolderNameConflict(name) == null) {
				return name;
			}
		}
		
		return "";
	}
	
	/**
	 * Scans every folder in the project, skips this folder, and returns the first with the same
	 * parent folder ID and an exact, case-sensitive name match, or null if none matches.
	 */
	protected TestsuiteFolder findFolderNameConflict(String searchName) {
		
		// check all other folders for same name & parent folder id
		TestsuiteFolder [] folders = m_TestsuiteFolder.getProject().getTestsuiteFolders();
		for (int iFolder = 0; iFolder < folders.length; iFolder++) {
			TestsuiteFolder checkFolder = folders[iFolder];
			if (checkFolder == m_TestsuiteFolder) {
				continue;
			}
			
			if (checkFolder.getTestsuiteFolderID() == m_TestsuiteFolder.getTestsuiteFolderID() && searchName.equals(checkFolder.getName())) {
				return checkFolder;
			}
		}

		return null;
	}
	
	/**
	 * Child wrappers come from the manager: folders first, then scripts, each in the order the
	 * data object returns them.
	 */
	public Vector getChildrenVec() {
		
		Vector vecChildren = new Vector();

		// add child folders first.
		TestsuiteFolder [] childFolders = m_TestsuiteFolder.getTestsuiteFolders();
		for (int iFolder = 0; iFolder < childFolders.length; iFolder++) {
			TestsuiteFolder childFolder = childFolders[iFolder];
			
			TestsuiteFolderWrapper wrapper = 
				(TestsuiteFolderWrapper)getManager().findWrapper(childFolder);
			vecChildren.addElement(wrapper);
		}
	
		// now scripts
		Scriptset[] childScripts = m_TestsuiteFolder.getScriptsets();
		for (int iScript = 0; iScript < childScripts.length; iScript++) {
			Scriptset scriptset = childScripts[iScript];
			
			ScriptWrapper wrapper = 
				(ScriptWrapper)getManager().findWrapper(scriptset);
			vecChildren.addElement(wrapper);
		}
		
		return vecChildren;
	}
    
    public void deleteFolder() {
        deleteDataObject();
    }

	public int getSortPriority() {
		return 0;
	}
	/**
	 * Builds a new menu on each request.
	 */
	public JPopupMenu getContextMenu() {
		return new TestsuiteFolderMenu(getManager(), this);
	}
	/**
	 * The rename runs in its own named transaction; it is skipped when no folder is bound.
	 */
	public void renameEvent(String newName) {

		if (m_TestsuiteFolder != null) {
			DataAccess dataAccess = m_dataObject.getDataAccess();
			dataAccess.beginTransaction("Rename Folder");

			m_TestsuiteFolder.setName(newName);
			dataAccess.commit();
		}
	}
	public Icon getIcon16(boolean selected, boolean expanded) {
		if (m_isCut) {
			return s_folderCut;
		}
		if (expanded) {
			return s_folderOpen;
		}
		else {
			return s_folderClosed;
		}
	}
	/**
	 * On a conflict, shows an error dialog and rejects the name.
	 */
	public boolean validateRename(String newName) {
		if (findFolderNameConflict(newName) == null)
			return true;
		else {
			getMainFrame().getDialogCommon().errorMessage(
					Messages.MSG_COMPONENT_FAILURE_IN_RENAMING_12,
					Messages.MSG_COMPONENT_OBJECT_WITH_THIS_NAME_ALREADY_EXISTS_PLEASE_TRY_AGAIN_WITH_A_UNIQUE_NAME_12);
			return false;
		}
	}
	protected boolean subclassTestPasted(DataObject oldObject,
			DataObject newObject) {
		// Reports a change if the name differs, or if the project or parent folder is a different
		// object.
		if (! ((TestsuiteFolder)oldObject).getName().equals(m_TestsuiteFolder.getName())
			|| ((TestsuiteFolder)oldObject).getProject() != m_TestsuiteFolder.getProject()
			|| ((TestsuiteFolder)oldObject).getTestsuiteFolder() != m_TestsuiteFolder.getTestsuiteFolder())
			return true;
		return false;
	}
	public String getName() {
		return m_TestsuiteFolder.getName();
	}

}
