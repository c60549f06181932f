/*
 * Shows a project in the script tree with only record/playback content; its single child is the
 * record/playback scripts folder. Add events from the data model are filtered so that only
 * record/playback scriptsets and folders get wrapped, and only kinds whose target folder wrapper
 * exists. An add event first recurses up the folder chain, so a parent folder's wrapper exists
 * before the child is attached to it. initProject creates the scripts folder and then registers
 * this wrapper as a listener on the project.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.model;

import com.mc.classic.script.panel.model.ProjectMenu;
import com.mc.classic.script.panel.model.ProjectWrapper;
import com.mc.classic.script.panel.model.ProjectsWrapper;
import com.mc.classic.script.panel.model.ScriptFolderWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.ScriptHistory;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestEnvironment;
import com.mc.obmodel.TestEnvironmentVar;

import java.util.Vector;

import javax.swing.JPopupMenu;

public class RecordPlaybackProjectWrapper extends ProjectWrapper {
	public RecordPlaybackProjectWrapper(ObjectWrapperManager manager, Project project) {
		super(manager, project);
	}

	public RecordPlaybackProjectWrapper(ObjectWrapperManager manager, ProjectsWrapper projectsWrapper) {
		super(manager, projectsWrapper);
	}

	protected RecordPlaybackProjectWrapper(ProjectWrapper srcWrapper) {
		super(srcWrapper);
	}

	protected RecordPlaybackProjectWrapper(ProjectWrapper srcWrapper, @SuppressWarnings("rawtypes") Vector pasteObjects) {
		super(srcWrapper, pasteObjects);
	}

	/**
	 * create a new test suite ScriptWrapper and add it to this wrapper
	 */
	@Override
	public void newTestSuite() {
		ScriptWrapper scriptWrapper = m_testsuitesFolder.newTestsuite();
		// Flags the new test suite's scriptset as record/playback; eventObjectAdded and the folder
		// wrappers skip scriptsets without this flag.
		scriptWrapper.getScriptset().setIsRecordplaybackScript(true);
	}

	@Override
	public void eventObjectAdded(DataObject object) {
		// Scriptsets not flagged as record/playback are ignored outright, so regular scripts never
		// appear under this project.
		if (object instanceof Scriptset) {
			Scriptset scriptset = (Scriptset) object;
			if (!scriptset.getIsRecordplaybackScript())
				return;
		}
		// Each kind of object is dropped while the folder wrapper that would hold it is null.
		if (object instanceof TestEnvironmentVar && m_variableFolder == null) {
			return;
		}
		if (object instanceof ScriptMonitor && m_monitorScriptFolder == null) {
			return;
		}
		if (object instanceof TestEnvironment && m_testEnvFolder == null) {
			return;
		}
		if ((Object) object instanceof ScriptHistory && m_scriptFolder == null) {
			return;
		}
		if (object instanceof Script && m_scriptFolder == null) {
			return;
		}
		// Objects that already have a wrapper are skipped, which also ends the upward recursion
		// once an ancestor folder is wrapped.
		if (!getManager().isWrapped(object)) {
			if (object instanceof Scriptset) {
				Scriptset newScript = (Scriptset) object;
				if (newScript.getScriptFolder() != null) {
					// Recursing on the parent folder first ensures its wrapper exists before
					// findWrapper looks it up: for folders A/B holding script S, the event for S
					// wraps A, then B under A, then adds S to B.
					eventObjectAdded(newScript.getScriptFolder());
					ScriptFolderWrapper parentFolder = (ScriptFolderWrapper) getManager()
							.findWrapper(newScript.getScriptFolder());
					if (parentFolder != null) {
						parentFolder.newScript(newScript);
					}
				} else if (!newScript.getIsTestsuite() && m_scriptFolder != null) {
					m_scriptFolder.newScript(newScript);
				}
				// A scriptset with a monitor is also listed in the monitor folder, in addition to
				// its script folder.
				if (newScript.getScriptMonitor() != null && m_monitorScriptFolder != null) {
					m_monitorScriptFolder.newMonitorScript(newScript);
				}
			}

			if (object instanceof ScriptFolder) {
				ScriptFolder newFolder = (ScriptFolder) object;
				// Folders not flagged as record/playback are ignored, even when reached through
				// the recursion above.
				if(!newFolder.getIsRecordplaybackScriptFolder())
					return;
				if (newFolder.getScriptFolder() != null) {
					eventObjectAdded(newFolder.getScriptFolder());
					ScriptFolderWrapper parentFolder = (ScriptFolderWrapper) getManager()
							.findWrapper(newFolder.getScriptFolder());
					if (parentFolder != null) {
						parentFolder.newFolder(newFolder);
					}
				} else if (getTree() != null) {
					ScriptFolderWrapper newWrapper = new ScriptFolderWrapper(getManager(), newFolder);
					addChildToTree(newWrapper);
					newWrapper.addTreeRecurse();
				}
			}

			if (object instanceof TestEnvironment && m_testEnvFolder != null) {
				m_testEnvFolder.newTestEnv((TestEnvironment) object);
			}

			if (object instanceof TestEnvironmentVar && m_variableFolder != null) {
				m_variableFolder.newVariable((TestEnvironmentVar) object);
			}
		}
	}
	
	@Override
	public void initProject(Project project) {
		// Registering as a listener comes last, so add events through it arrive only after
		// m_scriptFolder exists.
		m_project = project;
		setDataObject(m_project);
		DataAccess da = getManager().getDataAccess();
		m_customer = da.getCustomer();
		m_scriptFolder = new RecordPlaybackScriptsFolderWrapper(getManager(), this);

		m_project.addListener(this);
	}

	@Override
	public Vector getChildrenVec() {
		Vector vecChildren = new Vector();
		// The project shows only the record/playback scripts folder.
		vecChildren.addElement(m_scriptFolder);
		return vecChildren;
	}

	public JPopupMenu getContextMenu() {
		// A manager that is not a ScriptManager gets no menu.
		if (!(getManager() instanceof ScriptManager))
			return null;
		return new ProjectMenu((ScriptManager) getManager(), this);
	}

}
