/*
 * Builds test-suite tree wrappers that cover record/playback content only. createRoorWrapper
 * installs a root that creates just a projects wrapper. findWrapper returns the cached wrapper for
 * an object, or creates one only when the object passes the record/playback filters, and returns
 * null otherwise.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.testsuitemodel;

import com.mc.classic.script.panel.model.ElementWrapper;
import com.mc.classic.script.panel.model.ProjectWrapper;
import com.mc.classic.script.panel.model.ProjectsWrapper;
import com.mc.classic.script.panel.model.ScriptFolderWrapper;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.ui.testsuite.model.RootWrapper;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptWrapperManager;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.Scriptset;
import com.mc.studio.MainFrame;

public class RecordPlaybackScriptWrapperManager extends ScriptWrapperManager {


    public RecordPlaybackScriptWrapperManager(DataAccess dataAccess, MainFrame mainFrame) {
        super(dataAccess, mainFrame);
    }


    protected void createRoorWrapper(boolean selectMacrosOnly) {
        m_rootWrapper = new RootWrapper(this) {
            // The selectMacrosOnly argument is ignored here, and only the projects wrapper is
            // built.
            protected void createMacroAndProjectWrapper(boolean selectMacrosOnly) {
                m_projectsWrapper = new ProjectsWrapper(getManager());
            }
        };

        setRootWrapper(m_rootWrapper);
    }


	@Override
	public ObjectWrapper findWrapper(DataObject object) {
        
		// A wrapper already in the cache is returned as is, without rechecking the filters below.
		ObjectWrapper wrapper = m_objectWrappers.get(object);
        if(wrapper == null) {
		
            // A wrapper is made only for projects whose getIs50Compatible is false, folders
            // flagged as record/playback, record/playback scripts whose monitor ID is 0, and every
            // script element. Any other object, such as a project with the flag set, a plain
            // folder or a script with a nonzero monitor ID, gives null.
            if( object instanceof Project && !( (Project)object ).getIs50Compatible() )
                wrapper = new ProjectWrapper( this, (Project)object);
            else if( object instanceof ScriptFolder ) {
                ScriptFolder scriptFolder = (ScriptFolder)object;
                if(scriptFolder.getIsRecordplaybackScriptFolder())
                    wrapper = new ScriptFolderWrapper( this, (ScriptFolder)object);
            } else if( object instanceof Scriptset ) {
                Scriptset script = (Scriptset)object;
                if(script.getScriptMonitorID() == 0 && script.getIsRecordplaybackScript()) 
                    wrapper = new ScriptWrapper( this, (Scriptset)object );
            } else if( object instanceof ScriptElement ) 
                wrapper = new ElementWrapper( this, (ScriptElement)object );
        }
        return wrapper;
	}

}
