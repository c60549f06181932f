/*
 * Tree node for a project's top-level test suites; it has no data object of its own and uses the
 * project as both its parent and its paste collection. getChildrenVec picks the project's unnested
 * test-suite folders and loose test suites and maps each to the wrapper the manager already holds.
 * newTestsuite and newFolder create children, add them under this node and select them. The node
 * cannot be copied itself, since its clone hooks return null, but it accepts pasted test suites
 * and test-suite folders.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestsuiteFolder;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class TestsuitesFolderWrapper extends ObjectWrapper {
    /**
     * Static, so every instance shares these icons and they load once per class.
     */
    private static ImageIcon s_folderOpen   = new ImageIcon(UIDefines.IMG_FTESTSUITE_OPEN);
    private static ImageIcon s_folderClosed = new ImageIcon(UIDefines.IMG_FTESTSUITE_CLOSED);
    private static ImageIcon s_folderCut    = new ImageIcon(UIDefines.IMG_FOLDER_CUT);

    protected Project m_project = null;

    /**
     * Both constructors pass false to ObjectWrapper and keep only the project, which every child
     * lookup reads.
     */
    public TestsuitesFolderWrapper(ObjectWrapperManager manager, ProjectWrapper projectWrapper) {
        super(manager, false);
        m_project = projectWrapper.getProject();
    }

    public TestsuitesFolderWrapper(ObjectWrapperManager manager, Project project) {
        super(manager, false);
        m_project = project;
    }

    public DataCollection getParentCollection() {
        return m_project;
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
        // A script is accepted only if its scriptset is flagged as a test suite, so plain scripts
        // are refused; any test-suite folder is accepted.
        if(checkObject instanceof ScriptWrapper)
            return ((ScriptWrapper)checkObject).getScriptset().getIsTestsuite();
        else if(checkObject instanceof TestsuiteFolderWrapper) {
            return true;
        }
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
        TestsuiteFolder childFolders[] = m_project.getTestsuiteFolders();
        for(int iFolder= 0; iFolder < childFolders.length; iFolder++) {
            TestsuiteFolder childFolder = childFolders[iFolder];
            // A test-suite folder ID of 0 marks a folder with no parent folder; nested folders are
            // left out here.
            if(childFolder.getTestsuiteFolderID() == 0) {
                TestsuiteFolderWrapper wrapper = (TestsuiteFolderWrapper)getManager().findWrapper(childFolder);
                if(wrapper != null)
                    vecChildren.addElement(wrapper);
            }
        }

        Scriptset childScripts[] = m_project.getScriptsets();
        for(int iScript = 0; iScript < childScripts.length; iScript++) {
            Scriptset scriptset = childScripts[iScript];
            // Only a test suite that is in no test-suite folder and no script folder, is not a
            // macro and has a script monitor ID of 0 belongs directly under this node; for
            // example, a test suite with test-suite folder ID 4 is skipped.
            if(scriptset.getIsTestsuite() &&
               (scriptset.getTestsuiteFolderID() == 0) &&
               (scriptset.getScriptFolderID() == 0) &&
                (!ResourceUtil.isMacro(scriptset)) &&
               (scriptset.getScriptMonitorID() == 0)) {
                ScriptWrapper wrapper = (ScriptWrapper)getManager().findWrapper(scriptset);
                vecChildren.addElement(wrapper);
            }
        }

        return vecChildren;
    }

    public ScriptWrapper newTestsuite() {
        // setIsTestsuite marks the new scriptset as a test suite, and getChildrenVec needs that
        // flag to list it under this node.
        ScriptWrapper testsuite = new ScriptWrapper(getManager(), m_project, true);
        testsuite.getScriptset().setIsTestsuite(true);
        addChildToTree(testsuite);
        testsuite.selectInTree();
        return testsuite;
    }

    public ScriptWrapper newTestsuite(Scriptset scriptSet) {
        // Wraps an existing scriptset without setting its test-suite flag, so the caller must pass
        // one that is already a test suite.
        ScriptWrapper testsuite = new ScriptWrapper(getManager(), scriptSet);
        addChildToTree(testsuite);
        testsuite.selectInTree();
        return testsuite;
    }

    public TestsuiteFolderWrapper newFolder() {
        TestsuiteFolderWrapper folder = new TestsuiteFolderWrapper(getManager(),m_project);
        addChildToTree(folder);
        folder.selectInTree();
        folder.addTreeRecurse();
        return folder;
    }

    public TestsuiteFolderWrapper newFolder(TestsuiteFolder folder) {
        TestsuiteFolderWrapper folderWrapper = new TestsuiteFolderWrapper(getManager(),folder);
        addChildToTree(folderWrapper);
        folderWrapper.selectInTree();
        folderWrapper.addTreeRecurse();
        return folderWrapper;
    }

    public JPopupMenu getContextMenu() {
        // A new menu is built each time the context menu is requested.
        return new TestsuitesFolderMenu(getManager(), this);
    }

    public Icon getIcon16(boolean selected, boolean expanded) {
        // The cut state wins over the expanded state.
        if(m_isCut)
            return s_folderCut;
        if(expanded)
            return s_folderOpen;
        else
            return s_folderClosed;
    }

    public String toString() {
        return Messages.MSG_COMPONENT_TEST_SUITES;
    }
}
