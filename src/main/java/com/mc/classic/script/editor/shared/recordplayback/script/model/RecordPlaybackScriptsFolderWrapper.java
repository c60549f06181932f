/*
 * Tree node for a project's record/playback scripts folder. It decides which copied objects may be
 * pasted into it, creates record/playback script and folder children, and supplies its popup menu.
 * Both constructors store the project in m_project, which newFolder and newScript hand to each new
 * child. New children are added to the tree and selected there.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.model;

import com.mc.classic.script.panel.model.ProjectWrapper;
import com.mc.classic.script.panel.model.ScriptFolderWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.model.ScriptsFolderWrapper;
import com.mc.classic.script.panel.model.TestEnvWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.obmodel.Project;

import javax.swing.JPopupMenu;

/**
 * ScriptsFolderWrapper implementation
 */
public class RecordPlaybackScriptsFolderWrapper extends ScriptsFolderWrapper {
	/** Constructor.  */
	public RecordPlaybackScriptsFolderWrapper(ObjectWrapperManager manager, ProjectWrapper projectWrapper) {
		super(manager, projectWrapper);
		m_project = projectWrapper.getProject();
	}

	/** Constructor.  */
	public RecordPlaybackScriptsFolderWrapper(ObjectWrapperManager manager, Project project) {
		super(manager, project);
		m_project = project;

	}
	
	/** Checks paste compatibility with self.  */
	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		// A script is pasteable only if it is a record/playback wrapper, not a test suite, not
		// deleted and flagged record/playback. Any record/playback folder or test environment
		// wrapper is accepted as it is. Anything else, null included, is refused.
		if(checkObject instanceof RecordPlaybackScriptWrapper && 
				!((RecordPlaybackScriptWrapper)checkObject).getScriptset().getIsTestsuite() && !checkObject.getDataObject().isDeletedObject()
				&& ((RecordPlaybackScriptWrapper)checkObject).getScriptset().getIsRecordplaybackScript()) 
			return true;
			
		if(checkObject instanceof RecordPlaybackScriptFolderWrapper)					
			return true;
		if(checkObject instanceof TestEnvWrapper)
			return true;
		return false;
	}
	
	/** Creates and initializes script folder wrapper.  */
	public ScriptFolderWrapper newFolder() {
		ScriptFolderWrapper folder = new RecordPlaybackScriptFolderWrapper(getManager(), m_project);
		addChildToTree(folder);
		
		folder.selectInTree();
		// After selecting it, the new folder's own subtree is added to the tree.
		folder.addTreeRecurse();
		
		return folder;
	}
	
	/** Creates and includes the new script in the Folder.  */
	public ScriptWrapper newScript() {
		// The flag is set before the script is added, so it is already marked as record/playback
		// when it appears in the tree.
		ScriptWrapper script = new RecordPlaybackScriptWrapper(getManager(), m_project);
		// Mark the script as a record/playback script
		script.getScriptset().setIsRecordplaybackScript(true);
		addChildToTree(script);
		
		script.selectInTree();
		
		return script;
	}
	
	//	 @return context menu for the object
	public JPopupMenu getContextMenu() {
		// A new menu is built on each call, so its enabled states match the current clipboard and
		// user roles; the manager must be a ScriptManager for the cast.
		return new RecordPlaybackScriptsFolderMenu((ScriptManager)getManager(), this);
	}
}
