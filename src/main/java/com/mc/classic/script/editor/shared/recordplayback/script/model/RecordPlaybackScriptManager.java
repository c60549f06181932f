/*
 * Supplies the script-tree model for record/playback scripts: it builds a root whose only possible
 * child is the projects node, and maps each data object to the tree wrapper class that fits it.
 * findWrapper first looks in the shared m_objectWrappers cache and builds a new wrapper only on a
 * miss, choosing the class from the object's type and its record/playback, monitor or
 * compatibility flags. Objects of types not handled here fall through to the base manager.
 * canPaste gates the paste command on what was copied and on a paste target being set.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.model;

import com.mc.classic.script.panel.model.ElementWrapper;
import com.mc.classic.script.panel.model.MonitorScriptWrapper;
import com.mc.classic.script.panel.model.ProjectsWrapper;
import com.mc.classic.script.panel.model.RootWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.model.TestsuiteFolderWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestsuiteFolder;
import com.mc.studio.MainFrame;

import java.util.Vector;

public class RecordPlaybackScriptManager extends ScriptManager {

    public RecordPlaybackScriptManager(DataAccess target, MainFrame mainFrame) {
        super(target, mainFrame, ScriptingType.OLD);
    }

    /**
     * Returns true only when the main copied wrapper is an ElementWrapper and a paste target is
     * set; a copied script or folder wrapper, or nothing copied, gives false.
     */
    public boolean canPaste() {
        boolean retVal = false;
        ObjectWrapper primaryCopied = getPrimaryCopied();

        if ((primaryCopied instanceof ElementWrapper) && (getPasteTarget() != null)) {
            retVal = true;
        }

        return(retVal);
    }

    /**
     * The anonymous root's override creates only the ProjectsWrapper, so no other top-level node
     * is built here.
     */
    protected void createRootWrapper() {
        m_rootWrapper = new RootWrapper(this) {
            @Override
            protected void createProjectAndMacroLibraryWrappers(com.mc.classic.script.panel.model.ScriptManager manager) {
                // The previous projects wrapper is removed as a data-access listener before it is
                // replaced, so it stops receiving change events once it leaves the tree.
                if (m_projectsWrapper != null) {
                    m_projectsWrapper.getDataAccess().removeListener(m_projectsWrapper);
                }
                m_projectsWrapper = new ProjectsWrapper(getManager());
            }

            public Vector getChildrenVec() {
                Vector vecChildren = new Vector();

                // The projects node is listed only while data access tracks at least one Project;
                // otherwise the root has no children.
                if(getDataAccess().getTrackingObjects(Project.class).length > 0) {
                    vecChildren.addElement(m_projectsWrapper);
                }

                return(vecChildren);
            }
        };
        setRootWrapper(m_rootWrapper);
    }

    public ObjectWrapper findWrapper(DataObject object) {
        ObjectWrapper wrapper = m_objectWrappers.get(object);

        // hack to get script wrapper from monitor object
        if (object instanceof com.mc.obmodel.ScriptMonitor) {
            com.mc.obmodel.ScriptMonitor monitorObject = (com.mc.obmodel.ScriptMonitor) object;
            wrapper = m_objectWrappers.get(monitorObject.getScriptsets()[0]);
        }

        // On a miss for a ScriptMonitor, none of the type tests below match, so the base manager's
        // lookup at the end handles it.
        if (wrapper == null) {
            // A 5.0-compatible project fails this test and, not being a Scriptset or folder,
            // reaches the base manager's lookup instead.
            if ((object instanceof Project) && (((Project)object).getIs50Compatible() == false)) {
                wrapper = new RecordPlaybackProjectWrapper(this,(Project)object);
            }
            else if (object instanceof Scriptset) {
                Scriptset script = (Scriptset)object;
                // A monitor ID of zero marks a plain script. In both branches a script without the
                // record/playback flag gets no wrapper and returns null rather than going to the
                // base manager.
                if (script.getScriptMonitorID() == 0) {

                    if (script.getIsRecordplaybackScript()) {
                            wrapper = new RecordPlaybackScriptWrapper(this,script);
                    }
                }
                else {
                    if (script.getIsRecordplaybackScript()) {
                        wrapper = new MonitorScriptWrapper(this, script);
                    }
                }
            }
            else if (object instanceof TestsuiteFolder) {
                // Every test suite folder gets a wrapper whose newScript flags each new script as
                // record/playback before adding it, selecting it and building its subtree.
                wrapper = new TestsuiteFolderWrapper(this, (TestsuiteFolder) object) {
                    // New scripts in this folder are record/playback scripts
                    @Override
                    public ScriptWrapper newScript() {
                        ScriptWrapper script = new ScriptWrapper(getManager(), this);
                        script.getScriptset().setIsRecordplaybackScript(true);
                        addChildToTree(script);
                        script.selectInTree();
                        script.addTreeRecurse();
                        return(script);
                    }
                };
            }
            else if (object instanceof ScriptFolder) {
                // Only folders flagged record/playback are wrapped; any other script folder
                // returns null, so this manager gives it no node.
                if (((ScriptFolder) object).getIsRecordplaybackScriptFolder()) {
                    wrapper = new RecordPlaybackScriptFolderWrapper(this, (ScriptFolder) object);
                }
                else {
                    wrapper = null;
                }
            }
            else {
                // Utilize whatever else was found
                wrapper = super.findWrapper(object);
            }
        }
        return(wrapper);
    }
}
