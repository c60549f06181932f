/*
 * Tree node for a project's test-environment variables; it reaches the project through a
 * ProjectWrapper on each call. getChildrenVec lists the wrapper the manager holds for each project
 * variable. newVariable adds a child node, and getContextMenu hands the manager and this node to
 * VariableFolderMenu. It has no copy or paste behaviour of its own but accepts pasted variables.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class VariableFolderWrapper extends ObjectWrapper {
    private static ImageIcon s_folderOpen   = new ImageIcon(UIDefines.IMG_FVARIABLE_OPEN);
    private static ImageIcon s_folderClosed = new ImageIcon(UIDefines.IMG_FVARIABLE_CLOSED);
    private static ImageIcon s_folderCut    = new ImageIcon(UIDefines.IMG_FOLDER_CUT);
    /**
     * Held as the wrapper and not the project, so getParentCollection returns whatever project the
     * wrapper gives at call time.
     */
    private ProjectWrapper m_projectWrapper = null;

    public VariableFolderWrapper(ObjectWrapperManager manager, ProjectWrapper projectWrapper) {
        super(manager, false);
        m_projectWrapper = projectWrapper;
    }

    public DataCollection getParentCollection() {
        return m_projectWrapper.getProject();
    }

    public VariableWrapper newVariable() {
        VariableWrapper variable = new VariableWrapper(getManager(), this);
        // Adds the new node and calls addTreeRecurse on it but, unlike a new test suite, does not
        // select it.
        addChildToTree(variable);
        variable.addTreeRecurse();
        return variable;
    }

    /**
     * Wraps an existing variable; unlike the no-argument form it returns nothing.
     */
    public void newVariable(TestEnvironmentVar envVar) {
        VariableWrapper variable = new VariableWrapper(getManager(), envVar);
        addChildToTree(variable);
        variable.addTreeRecurse();
    }

    public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
        return false;
    }

    public ObjectWrapper cloneWrapperForCopy() {
        return null;
    }

    public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
        return null;
    }

    public void cloneObjectsRecurse(Vector cloneObjects) {
        cloneChildren(cloneObjects);
    }

    public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
        // Only VariableWrapper instances may be pasted here.
        if(checkObject instanceof VariableWrapper)
            return true;
        else
            return false;
    }

    public DataCollection getPasteCollection() {
        return getParentCollection();
    }

    public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency) {
        return 0;
    }

    public void pastePostProcess(ObjectWrapper pasteTarget) {

    }

    protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
        return false;
    }

    public Vector getChildrenVec() {
        Vector vecChildren = new Vector();

        // The cast relies on getParentCollection returning the project; every variable is listed
        // unfiltered, in the order of the returned array.
        TestEnvironmentVar childVariables[] = ((Project)getParentCollection()).getTestEnvironmentVars();
        for(int iVariable= 0; iVariable < childVariables.length; iVariable++) {
            VariableWrapper wrapper = (VariableWrapper)getManager().findWrapper(childVariables[iVariable]);
            vecChildren.addElement(wrapper);
        }

        return vecChildren;
    }

    public JPopupMenu getContextMenu() {
        // The manager must be a ScriptManager, or this cast throws ClassCastException.
        return new VariableFolderMenu((ScriptManager)getManager(), this);
    }

    public Icon getIcon16(boolean selected, boolean expanded) {
        // A cut folder shows the cut icon whether or not it is expanded.
        if(m_isCut)
            return s_folderCut;
        if(expanded)
            return s_folderOpen;
        else
            return s_folderClosed;
    }

    public String toString() {
        return Messages.MSG_COMPONENT_VARIABLES;
    }
}
