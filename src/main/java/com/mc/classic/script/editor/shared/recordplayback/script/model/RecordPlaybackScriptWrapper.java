/*
 * Tree wrapper for a record/playback script that picks its own context menu and icon and
 * duplicates its data for copy and paste. Its constructors pass straight to ScriptWrapper, and
 * cloneWrapperForCopy and cloneWrapperForPaste return new wrappers of this same class, so copies
 * keep this menu and icon logic. cloneObjectsRecurse clones the scriptset and then one script
 * version through cloneScript, which appends every cloned object to the caller's vector. getIcon16
 * picks an icon by cut state first, then lock state, then monitor link, and within each by the
 * test-suite flag.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.model;

import com.mc.classic.script.panel.model.ProjectWrapper;
import com.mc.classic.script.panel.model.ScriptFolderWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.model.TestsuiteFolderWrapper;
import com.mc.classic.script.panel.model.TestsuiteMenu;
import com.mc.classic.script.panel.model.TestsuitesFolderWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptHistory;
import com.mc.obmodel.Scriptset;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class RecordPlaybackScriptWrapper extends ScriptWrapper {


    public RecordPlaybackScriptWrapper(ObjectWrapperManager manager, Scriptset scriptset) {
        super( manager, scriptset);
    }

    public RecordPlaybackScriptWrapper(ObjectWrapperManager manager, ProjectWrapper parentProject) {
        super( manager, parentProject);
    }

    public RecordPlaybackScriptWrapper(ObjectWrapperManager manager, Project parentProject) {
        super( manager, parentProject);
    }

    public RecordPlaybackScriptWrapper( ObjectWrapperManager manager, ProjectWrapper parentProject, TestsuitesFolderWrapper folderWrapper) {
        super( manager, parentProject, folderWrapper);
    }

    public RecordPlaybackScriptWrapper( ObjectWrapperManager manager, ScriptFolderWrapper folderWrapper) {
        super( manager, folderWrapper);
    }

    public RecordPlaybackScriptWrapper( ObjectWrapperManager manager, TestsuiteFolderWrapper folderWrapper) {
        super( manager, folderWrapper);
    }

    protected RecordPlaybackScriptWrapper(ScriptWrapper srcWrapper) {
        super(srcWrapper);
    }

    /**
     * The copy is built through the protected copy constructor, so it is again a record/playback
     * wrapper.
     */
    public ObjectWrapper cloneWrapperForCopy() {
        return(new RecordPlaybackScriptWrapper(this));
    }

    public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
        Vector vecCopies = new Vector();
        // The paste copy is built by the three-argument constructor with the pasted objects and
        // target.
        RecordPlaybackScriptWrapper scriptWrapper = new RecordPlaybackScriptWrapper(this, pasteObjects, pasteTarget);

        return(scriptWrapper);
    }

    public RecordPlaybackScriptWrapper(ScriptWrapper wrapper, Vector pasteObjects, ObjectWrapper pasteTarget) {
        super(wrapper,pasteObjects,pasteTarget);
    }

    /* Returns a cloned object */
    private Script cloneScript(Script script, Vector copiedObjects) {
        // A null script returns null and adds nothing to the vector.
        if (script == null) {
            return(script);
        }

        // The cloned script goes into copiedObjects first, then its table, override, dependency,
        // device, variable, element, element override, branch and return-code objects, so callers
        // get the script ahead of its parts.
        Script newScript = (Script)script.cloneDataObject();

        copiedObjects.addElement(newScript);
        cloneObject(script.getDataTable(),copiedObjects);
        cloneObject(script.getScriptOverride(),copiedObjects);
        cloneArray((DataObject[])(Object)script.getScriptDepends(),copiedObjects);
        cloneArray((DataObject[])(Object)script.getScriptDevices(),copiedObjects);
        cloneArray((DataObject[])(Object)script.getScriptVariables(),copiedObjects);
        cloneArray(script.getScriptElements(),copiedObjects);
        cloneArray(script.getScriptElementOverrides(),copiedObjects);
        cloneArray((DataObject[])(Object)script.getScriptBranchs(),copiedObjects);
        cloneArray((DataObject[])(Object)script.getScriptScriptReturnCodes(),copiedObjects);

        ScriptElement[] elements = script.getScriptElements();
        DataObject clone;

        // Elements are read from the original script, so each element's image header, data table
        // and thumbnails are cloned in a second pass after the element array itself.
        for (int i=0;i<elements.length;i++) {
            clone = cloneObject(elements[i].getImageHeader(),copiedObjects);

            if (clone != null) { // Force version to 1
                ((ImageHeader)clone).setVersion(1);
            }
            if (elements[i].getDataTable() != null) { // Process Element DataTable
                cloneObject(elements[i].getDataTable(),copiedObjects);
            }
            if(elements[i].getScriptElementThumbnails() != null) {
                cloneObject(elements[i].getScriptElementThumbnails(), copiedObjects);
            }
        }

        ScriptBranch[] branches = script.getScriptBranchs();

        // Branch image headers are cloned too, but unlike element image headers their version is
        // left unchanged.
        for (int i=0;i<branches.length;i++) {
            cloneObject(branches[i].getImageHeader(),copiedObjects);
        }

        return(newScript);
    }

    public void cloneObjectsRecurse(Vector cloneObjects) {
        // The scriptset clone is added before any script, so it leads the vector; each history
        // reached through the clone is set to the original scriptset.
        Scriptset newScriptset = (Scriptset)m_scriptset.cloneDataObject();
        ScriptHistory histories[] = newScriptset.getScriptHistorys();

        for (ScriptHistory history : histories) {
            history.setScriptset(m_scriptset);
        }

        cloneObjects.addElement(newScriptset);

        // Only one script version is cloned. When a checkout exists and the equals test passes,
        // the checked-out script is cloned; when the test fails, the cloned scriptset is cleared
        // of its checkout and the latest script is cloned instead. With no checkout, the latest
        // script is cloned.
        Script checkedOutScript = m_scriptset.getCheckedOutScript();
        Script latestScript;
        if(checkedOutScript!=null){
            if(m_script.equals(checkedOutScript.getID()))
                cloneScript(checkedOutScript,cloneObjects);
            else{
                newScriptset.setCheckedOutScript(null);
                newScriptset.setIsCheckedOut(false);
                latestScript = m_scriptset.getLatestScript();
                cloneScript(latestScript,cloneObjects);
            }
        }else{
            latestScript = m_scriptset.getLatestScript();
            cloneScript(latestScript,cloneObjects);
        }
    }

    public JPopupMenu getContextMenu() {
        // A manager that is not a ScriptManager gets no menu; a test-suite scriptset gets the test
        // suite menu rather than the record/playback one.
        if (!(getManager() instanceof ScriptManager)) {
            return(null);
        }
        if (m_scriptset.getIsTestsuite()) {
            return(new TestsuiteMenu((ScriptManager)getManager(), this));
        }
        return(new RecordPlaybackScriptMenu((ScriptManager)getManager(), this));
    }

    public Icon getIcon16(boolean selected, boolean expanded) {
        ImageIcon temp=null;
        // Cut state wins over lock state, and lock state wins over the monitor and plain icons;
        // each branch then picks the test-suite or script variant.
        if ( m_isCut ) {
            if (m_scriptset.getIsTestsuite()) {
                temp = s_testsuiteCutIcon;
            }
            else {
                temp = s_scriptCutIcon;
            }
        }
        else if ( this.isCheckedOutUser() == true ) {
            if (m_scriptset.getIsTestsuite()) {
                temp = s_testsuiteCheckedOutIcon;
            }
            else {
                temp = s_scriptCheckedOutIcon;
            }
        }
        else if ( this.isCheckedOutOther() ) {
            if (m_scriptset.getIsTestsuite()) {
                temp = s_testsuiteCheckedOutOtherIcon;
            }
            else {
                temp = s_scriptCheckedOutOtherIcon;
            }
        }
        else {
            // A scriptset linked to a monitor shows the monitor icon even when it is also a test
            // suite.
            if (m_scriptset != null && m_scriptset.getScriptMonitor() != null) {
                temp = s_monitorScriptIcon;
            }
            else if (m_scriptset.getIsTestsuite()) {
                temp = s_testsuiteIcon;
            }
            else {
                temp = s_scriptIcon;
            }
        }
        return temp;
    }
}
