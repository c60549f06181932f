package com.mc.classic.script.panel.model;

import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.TestEnvironment;
import com.mc.obmodel.TestEnvironmentVarValue;

import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Tree node wrapping one TestEnvironment. It supports copy, cut and paste into a project, with
 * name-conflict handling.
 */
public class TestEnvWrapper extends ObjectWrapper
{
  private static javax.swing.ImageIcon s_testEnvIcon = new javax.swing.ImageIcon(com.mc.ui.framework.UIDefines.IMG_TESTENV);
  private static javax.swing.ImageIcon s_testEnvCutIcon =   new javax.swing.ImageIcon(com.mc.ui.framework.UIDefines.IMG_TESTENV_CUT);
  
  private TestEnvironment m_environment= null;

  //
  // Constructor (FetchObject)
  // ObjectWrapperManager : objMgr
  // TestEnvironment : testEnv
  //
  public TestEnvWrapper(ObjectWrapperManager objMgr, TestEnvironment testEnv) 
  {
    super(objMgr, true);
    initTestEnv(testEnv);
  }
  
  //
  // Constructor (CreateObject)
  // ObjectWrapperManager : objMgr
  // TestEnvFolderWrapper : testEnvFolderWrapper
  //
  public TestEnvWrapper(ObjectWrapperManager objMgr, TestEnvFolderWrapper testEnvFolderWrapper) 
  {
    super(objMgr, true);

    //
    // Create the new test environment in the parent project under a unique name
    //
    Project parentProject= (Project) testEnvFolderWrapper.getParentCollection();
    // The value objects are created with the same data access and project as the environment, so
    // they join the caller's transaction.
    m_environment= new TestEnvironment(parentProject.getDataAccess(), parentProject, true);
    m_environment.setProject(parentProject);
    // Uses the localized default name, or that name with 2, 3 and so on appended if it is already
    // taken.
    m_environment.setName(getNextAvailableName(Messages.MSG_COMPONENT_TEST_ENVIRONMENT));
    
    //
    // Create test environment values for each test environment variable
    //
    com.mc.obmodel.TestEnvironmentVar[] variables = parentProject.getTestEnvironmentVars();

    for(int iVar = 0; iVar < variables.length; ++iVar){
      // One value per project variable, each starting as "undefined", so the new environment has
      // an entry for every variable.
      TestEnvironmentVarValue newValue= new TestEnvironmentVarValue(parentProject.getDataAccess(), parentProject, true);
      newValue.setTestEnvironment(m_environment);
      newValue.setTestEnvironmentVar(variables[iVar]);
      newValue.setVarValue(com.mc.common.resource.Messages.MSG_COMPONENT__UNDEFINED_); // Undefined value
    }

    //
    // If there are test environment variables defined, ask user for their values for new test environment
    //
    if (variables.length > 0){
      com.mc.studio.DialogCommon dialogs= getManager().getMainFrame().getDialogCommon();
      
      boolean bShowProps= dialogs.questionMessage(com.mc.common.resource.Messages.MSG_COMPONENT_YOU_HAVE_SOME_VARIABLES_DEFINED_WOULD_YOU_LIKE_TO_SET_THEIR_VALUES_FOR_THIS_NEW_TEST_ENVI);
      if (bShowProps)
      {
        PropertyDialog2 propertyDialog= new PropertyDialog2(getMainFrame(), m_environment, com.mc.common.resource.Messages.MSG_COMPONENT_TEST_ENVIRONMENT_PROPERTIES_2, null, getPropertyPages());
        propertyDialog.centerInParent();
        propertyDialog.setVisible(true);
      }
    }
    
    // Setting the data object last means the wrapper is bound only after the dialog has run.
    initTestEnv(m_environment);
  }
  
  //
  // Constructor (ContainerType)
  // TestEnvWrapper : srcWrapper
  //
  protected TestEnvWrapper(TestEnvWrapper srcWrapper) 
  {
    // Used for copy: the environment is cloned and m_clonedObjects is filled with the cloned
    // objects.
    super(srcWrapper);
    
    //
    // Clone the database object
    //
    m_environment = (TestEnvironment) srcWrapper.getTestEnv().getPrimaryObject().cloneDataObject();
    
    //
    // Clone the children recursively
    //
    cloneObjectsRecurse(m_clonedObjects);
    
    initTestEnv(m_environment);
  }

  //
  // Constructor (BasicType)
  // TestEnvWrapper : srcWrapper
  //
  protected TestEnvWrapper(TestEnvWrapper srcWrapper, java.util.Vector cloneObjects) 
  {
    super(srcWrapper);
    
    //
    // Clone the basic type using a converted clone vector 
    //
    cloneVector(srcWrapper.m_clonedObjects, cloneObjects);
    
    //
    // Get the cloned primary object from the clone vector
    //
    m_environment= (TestEnvironment) findPrimaryObject(srcWrapper.getTestEnv(), cloneObjects);

    initTestEnv(m_environment);

    //
    // Keep the objects we just cloned
    //
    m_clonedObjects= cloneObjects; 
  }
  
  //
  // initTestEnv - initialize derived wrapper
  // TestEnvironment : testEnv
  //
  public void initTestEnv(TestEnvironment testEnv)
  {
    m_environment= testEnv;
    setDataObject(m_environment);
  }
  
  public TestEnvironment getTestEnv()
  {
    return m_environment;
  }
  
  public com.mc.obmodel.DataCollection getParentCollection(){
    return m_environment.getProject();
  }

  //
  // If this is a internal representation of a DB object, then compare these objects for identity
  // ObjectWrapper : checkObject
  //
  public boolean checkSelectionCompatibility(ObjectWrapper checkObject){
    if (checkObject instanceof TestEnvWrapper)
      return true;
    else
      return false;
  }

  //
  // If this is a internal representation of a DB object, then get a clone of the wrapper
  //
  public ObjectWrapper cloneWrapperForCopy(){
    return new TestEnvWrapper(this);
  }
  
  //
  // If this is a internal representation of a DB object, then get a clone of the wrapper
  // Vector : cloneObjects
  // ObjectWrapper : pasteTarget
  //
  public ObjectWrapper cloneWrapperForPaste(java.util.Vector cloneObjects, ObjectWrapper pasteTarget){
    return new TestEnvWrapper(this, cloneObjects);
  }
  
  //
  // cloneObjectsRecurse
  // 
  public void cloneObjectsRecurse(Vector cloneObjects){
    //
    // Wrap the cloned objects locally and hook them up into clone tree
    //
    cloneObject(m_environment, cloneObjects);
  }

  //
  // Nothing can be pasted into a test environment
  // ObjectWrapper : checkObject
  //
  public boolean checkPasteCompatibility(ObjectWrapper checkObject){
    return false;
  }

  //
  // Paste this object into the project of the pasteTarget object
  // ObjectWrapper : pasteTarget
  // boolean : asDependency
  //
  public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency){
    // The target's parent collection is always a project, whether the target is the folder or
    // another environment.
    Project pasteProject= (Project) pasteTarget.getParentCollection();
    Project oldProject= m_environment.getProject();
    
    m_environment.setProject(pasteProject);
    
    // Pasting into the same project always gives a new name, for example "Env" becomes "Env2" if
    // "Env" is taken.
    if (pasteProject == oldProject)
    {
      // Find a new, unique clone name
      m_environment.setName(this.getNextAvailableName(m_environment.getName()));
    }
    else // Possible name conflict
    {
      // Check for name conflicts
      TestEnvironment collisionTestEnv= findTestEnvNameConflict(m_environment.getName());
      if (collisionTestEnv != null)
      {
        com.mc.studio.DialogCommon dialogs= getManager().getMainFrame().getDialogCommon();
        
        // Ask the user how to resolve the conflict
        String message= UIMessages.fmt(UIMessages.MSG_PASTE_TESTENV, m_environment.getName());
        
        int selection= dialogs.multiSelect(UIMessages.TITLE_PASTE_DIALOG, message,
                                           UIMessages.OPTION_PASTE_REPLACE_SCRIPT, null, null);
        // Replace the existing test environment
        if (selection == 0)
        {
          collisionTestEnv.delete();
        }
        // Keep the existing test environment
        else if (selection == 1)
        {
          // For a cut, the environment is moved back to its old project. For a copy, the new clone
          // is deleted instead.
          if (this.getIsCut())
          {
            // Cancel the cut command
            m_environment.setProject(oldProject);
          }
          else
            deleteTestEnv();

          m_clonedObjects= null; // Clean-up
          
          // Return ID of the existing test environment
          return collisionTestEnv.getID(); 
        }
        else // Abort the paste
          throw new com.mc.common.RollbackException();
      }
    }
    
    m_clonedObjects= null; // Clean-up
    return m_environment.getID();
  }

  public void deleteTestEnv()
  {
    deleteDataObject();
  }

  /**
   * Tries baseName, then baseName2 up to baseName1000. If all are taken it returns "".
   */
  public String getNextAvailableName(String baseName)
  {
    String name= null;
    
    // Try up to 1000 candidate names
    for (int i= 1; i < 1001; i++) {
      boolean found= false;
      
      // First try without number
      if (i == 1) name= baseName;
      else name= baseName + i;
      
      if (findTestEnvNameConflict(name) == null)
        return name;
    }
    
    return "";
  }

  //
  // Use a linear search to find another test environment with the search name
  // String : searchName
  //
  protected TestEnvironment findTestEnvNameConflict(String searchName)
  {
    // The environment itself is skipped, so keeping its own name is never reported as a conflict.
    Project project= m_environment.getProject();
    
    com.mc.obmodel.TestEnvironment[] testEnvs= project.getTestEnvironments(); 

    for(int iTestEnv = 0; iTestEnv < testEnvs.length; ++iTestEnv){
      com.mc.obmodel.TestEnvironment checkTestEnv = testEnvs[iTestEnv];
      if (checkTestEnv != m_environment)
      {
        if (searchName.equals(checkTestEnv.getName()))
          return checkTestEnv;
      }
    }
    
    return null;
  }

  public java.util.Vector getChildrenVec() {
    return new java.util.Vector();
  }

  //
  // getContextMenu
  //
  public JPopupMenu getContextMenu() {
    return new TestEnvMenu((ScriptManager)getManager(), this);
  }

  /**
   * The rename runs and commits in its own transaction.
   */
  public void renameEvent(String newName) {
    if (m_environment != null) {
      com.mc.obmodel.DataAccess dataAccess= m_dataObject.getDataAccess();
      dataAccess.beginTransaction("Rename Test Environment");
      m_environment.setName(newName);
      dataAccess.commit();
    }
  }

  /**
   * Only names already used in this project are refused; an empty name is not checked here.
   */
  public boolean validateRename(String newName) {
    if (findTestEnvNameConflict(newName) != null) {
      getMainFrame().getDialogCommon().errorMessage(com.mc.common.resource.Messages.MSG_COMPONENT_FAILURE_IN_RENAMING_11, 
                                                    com.mc.common.resource.Messages.MSG_COMPONENT_OBJECT_WITH_THIS_NAME_ALREADY_EXISTS_PLEASE_TRY_AGAIN_WITH_A_UNIQUE_NAME_11);
      return false;
    }
    return true;
  }

  //
  // getPropertyPages
  //
  public IPropertyPage[] getPropertyPages() {
    // One variable page per value, followed by the object info page, which is always last.
    com.mc.obmodel.TestEnvironmentVarValue[] variables= m_environment.getTestEnvironmentVarValues();
    IPropertyPage[] pages= new IPropertyPage[variables.length+1];

    for(int iVar = 0; iVar < variables.length; ++iVar){
      pages[iVar]= new VariableProperty(getMainFrame(), variables[iVar], 
                                        variables[iVar].getTestEnvironmentVar().getName()
                                        );
      
    }
    pages[variables.length]= new ObjectInfoProperty(m_environment);

    return pages;
  }

  //
  // getIcon16
  //
  public javax.swing.Icon getIcon16(boolean bLeaf, boolean bExpanded){
    if (m_isCut)
      return s_testEnvCutIcon;
    else
      return s_testEnvIcon;
  }

  //
  // pastePostProcess
  //
  public void pastePostProcess(ObjectWrapper pastePrimaryWrapper)
  {
    
  }

  @Override
  protected boolean subclassTestPasted(DataObject pasteObject, DataObject pasteDestination) {
    // A pasted environment with the same name in the same project counts as not yet pasted.
    if (   ((TestEnvironment) pasteObject).getName().equals(m_environment.getName())
        && ((TestEnvironment) pasteObject).getProject() == m_environment.getProject() )
    {
      return false;
    }

    return true;
  }
}
