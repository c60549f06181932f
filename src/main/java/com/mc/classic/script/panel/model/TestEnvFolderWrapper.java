package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.TestEnvironment;

import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Tree node that groups a project's test environments. It has no database object of its own, so
 * copy and paste of the folder itself are disabled.
 */
public class TestEnvFolderWrapper extends ObjectWrapper
{
  private static javax.swing.ImageIcon s_folderOpen  = 
    new javax.swing.ImageIcon(com.mc.ui.framework.UIDefines.IMG_FTESTENV_OPEN);
  private static javax.swing.ImageIcon s_folderClosed= 
    new javax.swing.ImageIcon(com.mc.ui.framework.UIDefines.IMG_FTESTENV_CLOSED);
    private static javax.swing.ImageIcon s_folderCut  = 
      new javax.swing.ImageIcon(com.mc.ui.framework.UIDefines.IMG_FOLDER_CUT);

  private ProjectWrapper m_projectWrapper = null;
  
  //
  // Constructor
  // ObjectWrapperManager : objMgr
  // ProjectWrapper : projectWrapper
  //
  public TestEnvFolderWrapper(ObjectWrapperManager objMgr, ProjectWrapper projectWrapper) 
  {
    // The second argument is false here, while TestEnvWrapper passes true.
    super(objMgr, false);
    m_projectWrapper = projectWrapper;
  }
  
  /**
   * The folder's parent collection is the project, so environments pasted onto the folder land in
   * that project.
   */
  public com.mc.obmodel.DataCollection getParentCollection() {
    return m_projectWrapper.getProject();
  }

  //
  // Creates a new test environment and adds it to the tree
  //
  public TestEnvWrapper newTestEnv() {
    // This constructor creates the database object, picks a unique name and may open the
    // properties dialog, all before the node is added to the tree.
    TestEnvWrapper testEnv= new TestEnvWrapper(getManager(), this);
    addChildToTree(testEnv);
    testEnv.addTreeRecurse();
    return testEnv;
  }

  //
  // Wraps an existing test environment and adds it to the tree
  // TestEnvironment : dbTestEnv
  //
  public void newTestEnv(TestEnvironment dbTestEnv) {
    // Wraps a test environment that already exists, so no name check and no dialog happen here.
    TestEnvWrapper testEnv= new TestEnvWrapper(getManager(), dbTestEnv);
    addChildToTree(testEnv);
    testEnv.addTreeRecurse();
  }

  //
  // If this is a internal representation of a DB object, then compare these objects for identity
  // ObjectWrapper : checkObject
  //
  public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
    // Returns false, so the folder is never selected together with other objects.
    return false;
  }
  
  //
  // If this is a internal representation of a DB object, then get a clone of the wrapper
  //
  public ObjectWrapper cloneWrapperForCopy() {
    // Returns null because the folder itself cannot be copied.
    return null;
  }
  
  //
  // If this is a internal representation of a DB object, then get a clone of the wrapper
  // Vector : cloneObjects
  // ObjectWrapper : pasteTarget
  //
  public ObjectWrapper cloneWrapperForPaste(java.util.Vector cloneObjects, ObjectWrapper pasteTarget) {
    return null;
  }

  //
  // cloneObjectsRecurse
  // 
  public void cloneObjectsRecurse(Vector cloneObjects) {
    // Only the children are cloned, since the folder has no data object.
    cloneChildren(cloneObjects);
  }

  //
  // Only test environments can be pasted into this folder
  // ObjectWrapper : checkObject
  //
  public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
    // Only test environments are accepted; folders, scripts and other wrappers are refused.
    if (checkObject instanceof TestEnvWrapper)
      return true;
    else
      return false;
  }
  
  //
  // Pasted objects go into the parent collection
  //
  public DataCollection getPasteCollection() {
    return this.getParentCollection();
  }

  //
  // pasteIntoTarget
  // ObjectWrapper : pasteTarget
  // boolean : asReplacement 
  //
  public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asReplacement) 
  {
    // Returns 0 because the folder is never pasted itself.
    return 0;
  }

  /**
   * Rebuilt on every call from the project's current test environments, in the order the project
   * returns them.
   */
  public java.util.Vector getChildrenVec() {
    Vector vecChildren= new java.util.Vector();
    
    //
    // Get the collection of child test environments
    //
    Project project= (Project)this.getParentCollection();
    com.mc.obmodel.TestEnvironment[] childTestEnvs= project.getTestEnvironments();
    
    //
    // Iterate over test environments
    //
    for(int iTestEnv = 0; iTestEnv < childTestEnvs.length; ++iTestEnv){
      // Find its wrapper
      TestEnvWrapper childTestEnvWrapper= (TestEnvWrapper) getManager().findWrapper(childTestEnvs[iTestEnv]);
      
      // Add test environment wrapper to children.
      vecChildren.addElement(childTestEnvWrapper);
    }
    
    return vecChildren;
  }

  //
  // getContextMenu
  //
  public JPopupMenu getContextMenu()
  {
    return new TestEnvFolderMenu((ScriptManager)getManager(), this);
  }

  //
  // getIcon16
  //
  public javax.swing.Icon getIcon16(boolean bLeaf, boolean bExpanded){
    // The cut icon takes priority over the expanded state.
    if(m_isCut)
      return s_folderCut;
    else if (bExpanded) {
      return s_folderOpen;
    }
    else
      return s_folderClosed;
  }

  //
  // toString
  //
  public String toString()
  {
    return Messages.MSG_COMPONENT_TEST_ENVIRONMENTS;
  }

  //
  // pastePostProcess
  //
  public void pastePostProcess(ObjectWrapper pastePrimaryWrapper)
  {
    
  }

  @Override
  protected boolean subclassTestPasted(DataObject pasteObject, DataObject pasteDestination) {
    return false;
  }
}
