package com.mc.classic.script.editor.shared.recordplayback.script.model;

import com.mc.classic.script.panel.model.ProjectWrapper;
import com.mc.classic.script.panel.model.ScriptFolderWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.Scriptset;

import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Folder node that holds only record/playback scripts and subfolders.
 */
public class RecordPlaybackScriptFolderWrapper extends ScriptFolderWrapper {

	public RecordPlaybackScriptFolderWrapper(ObjectWrapperManager manager, ProjectWrapper projectWrapper) {
		super(manager, projectWrapper);
	}
	/**
	 * Constructor used when creating the top-level folder
	 * @param manager  ObjectWrapperManager
	 * @param project Project
	 */
	public RecordPlaybackScriptFolderWrapper(ObjectWrapperManager manager, Project project) {
		super(manager, project);
	}

	public RecordPlaybackScriptFolderWrapper(ObjectWrapperManager manager, ScriptFolder folder) {
		super(manager, folder);
	}

	public RecordPlaybackScriptFolderWrapper(ObjectWrapperManager manager, ScriptFolderWrapper scriptFolderWrapper) {
		super(manager, scriptFolderWrapper);
	}

	/**
	 * copy constructor
	 * @param srcWrapper ObjectWrapper to use as source and destination objects
	 */
	protected RecordPlaybackScriptFolderWrapper(RecordPlaybackScriptFolderWrapper srcWrapper) {
		super(srcWrapper);
	}
	
	protected RecordPlaybackScriptFolderWrapper(RecordPlaybackScriptFolderWrapper srcWrapper, @SuppressWarnings("rawtypes") Vector pasteObjects) {
		super(srcWrapper, pasteObjects);
	}

	/**
	 * create a new script ScriptWrapper and add it to this wrapper; also, add
	 * it to the tree wrapper
	 */
	public ScriptWrapper newScript() {
		ScriptWrapper script = new RecordPlaybackScriptWrapper(getManager(), this);
		// The flag must be set so getChildrenVec and paste compatibility treat the new script as
		// record/playback.
		script.getScriptset().setIsRecordplaybackScript(true);
		addChildToTree(script);
		// Selected before addTreeRecurse, so the new script is in the tree when renameInTree is
		// called by the menu.
		script.selectInTree();
		script.addTreeRecurse();
		return script;
	}

	/**
	 * create a new folder ScriptFolderWrapper and add it to this wrapper; also,
	 * add it to the tree wrapper
	 */
	public ScriptFolderWrapper newFolder() {
		RecordPlaybackScriptFolderWrapper folder = new RecordPlaybackScriptFolderWrapper(getManager(), this);
		folder.getScriptFolder().setIsRecordplaybackScriptFolder(true);
		addChildToTree(folder);
		folder.selectInTree();
		folder.addTreeRecurse();
		return folder;
	}

	/**
	 * create a new script wrapper for the given scriptset and add it to this
	 * wrapper
	 * 
	 * @param scriptset
	 *            new script
	 */
	public void newScript(Scriptset scriptset) {
		// Unlike newScript(), this only adds to the tree when one exists and does not select the
		// script.
		ScriptWrapper script = new RecordPlaybackScriptWrapper(getManager(), scriptset);
		
		script.getScriptset().setIsRecordplaybackScript(true);
		
		if (getTree() != null) {
			addChildToTree(script);
			script.addTreeRecurse();
		}
	}

	/**
	 * create a new folder ScriptFolderWrapper and add it to this wrapper; also,
	 * add it to the tree wrapper
	 * 
	 * @param newFolder
	 *            ScriptFolder object
	 */
	public void newFolder(ScriptFolder newFolder) {
		// The record/playback subclass is created here, so its menu, paste checks and children
		// match this folder.
		ScriptFolderWrapper folder = new RecordPlaybackScriptFolderWrapper(getManager(), newFolder);
		folder.getScriptFolder().setIsRecordplaybackScriptFolder(true);
		addChildToTree(folder);
		folder.addTreeRecurse();
	}

	/**
	 * clone this wrapper for a copy operation
	 * 
	 * @return ObjectWrapper
	 */
	public ObjectWrapper cloneWrapperForCopy() {
		return new RecordPlaybackScriptFolderWrapper(this);
	}

	/**
	 * clone this wrapper for a paste operation
	 * 
	 * @param pasteObjects
	 *            objects used to create wrapper map
	 * 
	 * @return ObjectWrapper
	 */
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
		// pasteTarget is not used.
		return new RecordPlaybackScriptFolderWrapper(this, pasteObjects);
	}

	/**
	 * clone the subtree represented by this ObjectWrapper for a copy
	 * 
	 * @param cloneObjects
	 *            cloned objects mapped with original objects as keys
	 */
	public void cloneObjectsRecurse(Vector cloneObjects) {
		cloneObject(m_scriptFolder, cloneObjects);
		cloneChildren(cloneObjects);
	}

	/**
	 * this wrapper permits pasting of record/playback scripts and folders
	 * that are not deleted
	 * 
	 * @param checkObject
	 *            ObjectWrapper to check
	 * @return true if the object can be pasted, otherwise false
	 */
	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		// Only record/playback scripts and folders that are not deleted can be pasted here; null
		// fails both instanceof tests and returns false.
		if (checkObject instanceof ScriptWrapper
				&& ((ScriptWrapper)checkObject).getScriptset().getIsRecordplaybackScript()
				&& !checkObject.getDataObject().isDeletedObject()) {
			return true;
		}
		if (checkObject instanceof ScriptFolderWrapper
				&& ((ScriptFolderWrapper)checkObject).getScriptFolder().getIsRecordplaybackScriptFolder()
				&& !checkObject.getDataObject().isDeletedObject()) {
			return true;
		}

		return false;
	}

	/**
	 * returns the drop down menu for a ScriptFolderWrapper
	 * 
	 * @return JPopupMenu
	 */
	public JPopupMenu getContextMenu() {
		return new RecordPlaybackScriptFolderMenu((ScriptManager) getManager(), this);
	}

	/**
	 * return the children of this wrapper
	 * 
	 * @return child list
	 */
	public Vector getChildrenVec() {
		Vector vecChildren = new Vector();

		// Folders come before scripts, each in the order the model returns them.
		ScriptFolder[] childFolders = m_scriptFolder.getScriptFolders();
		for (int iFolder = 0; iFolder < childFolders.length; iFolder++) {
			ScriptFolder scriptFolder = childFolders[iFolder];
			if ( !scriptFolder.getIsRecordplaybackScriptFolder() ){
				continue;
			}
			// The cast assumes every record/playback subfolder is wrapped by this class; both
			// newFolder methods create this class. A missing wrapper adds null.
			RecordPlaybackScriptFolderWrapper wrapper = (RecordPlaybackScriptFolderWrapper) getManager().findWrapper(scriptFolder);
			vecChildren.addElement(wrapper);
		}

		Scriptset[] childScripts = m_scriptFolder.getScriptsets();
		for (int iScript = 0; iScript < childScripts.length; iScript++) {
			Scriptset scriptset = childScripts[iScript];
			if ( ! scriptset.getIsRecordplaybackScript() ){
				continue;
			}
			ScriptWrapper wrapper = (ScriptWrapper) getManager().findWrapper(scriptset);
			// Unwrapped scriptsets and test suites are left out of the children.
			if (wrapper != null && !wrapper.getScriptset().getIsTestsuite()) {
				vecChildren.addElement(wrapper);
			}
		}

		return vecChildren;
	}

}
