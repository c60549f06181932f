/*
 * Supplies the object-wrapper tree for the test-suite panel's project browser. The constructor
 * installs a RootWrapper as the tree root. findWrapper decides which data objects get a wrapper
 * and of what type: it returns a cached wrapper first and otherwise builds one. Selection changes
 * go through the superclass handling and are then forwarded to listeners as the current selection.
 */
package com.mc.classic.script.panel.ui.testsuite.model;

import com.mc.classic.script.panel.model.ElementWrapper;
import com.mc.classic.script.panel.model.ProjectWrapper;
import com.mc.classic.script.panel.model.ScriptFolderWrapper;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.Scriptset;
import com.mc.studio.MainFrame;

import java.util.Vector;

public class ScriptWrapperManager extends ObjectWrapperManager
{
    public ScriptWrapperManager(DataAccess dataAccess, MainFrame mainFrame)
    {
        super(dataAccess, mainFrame);
        // Runs during construction, after the superclass is set up with the data access and frame.
        createRootWrapper();
    }

    protected void createRootWrapper()
    {
        m_rootWrapper = new RootWrapper(this);
        setRootWrapper(m_rootWrapper);
    }

    @Override
    public ObjectWrapper findWrapper(DataObject object)
    {
        // A cached wrapper wins, so the filters below apply only to objects not yet wrapped.
        ObjectWrapper wrapper = m_objectWrappers.get(object);
        if (wrapper == null)
        {
            // Returns null for projects marked 5.0-compatible, record/playback folders, scriptsets
            // tied to a monitor (non-zero monitor ID) or flagged record/playback, and any other
            // type. Those objects are left out of this tree.
            if (object instanceof Project && !((Project) object).getIs50Compatible())
            {
                wrapper = new ProjectWrapper(this, (Project) object);
            }
            else if (object instanceof ScriptFolder)
            {
                ScriptFolder scriptFolder = (ScriptFolder) object;
                if (!scriptFolder.getIsRecordplaybackScriptFolder())
                {
                    wrapper = new ScriptFolderWrapper(this, (ScriptFolder) object);
                }
            }
            else if (object instanceof Scriptset)
            {
                Scriptset script = (Scriptset) object;
                if (script.getScriptMonitorID() == 0 && !script.getIsRecordplaybackScript())
                {
                    wrapper = new ScriptWrapper(this, script);
                }
            }
            else if (object instanceof ScriptElement)
            {
                wrapper = new ElementWrapper(this, (ScriptElement) object);
            }
        }
        return wrapper;
    }

    @Override
    public void selectionEvent(Object primarySelection, Vector newObjects)
    {
        System.err.println("ScriptWrapperManager - selectionEvent");
        super.selectionEvent(primarySelection, newObjects);
        // Listeners are told only after the superclass has handled the new selection, so
        // getSelectedObjects reflects it.
        fireSelectionEvent(getSelectedObjects());
    }

    @Override
    public String toString()
    {
        return Messages.MSG_COMPONENT_PROJECTS;
    }

    /**
     * Pasting is never allowed in this tree.
     */
    public boolean canPaste()
    {
        return false;
    }

}
