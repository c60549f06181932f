/*
 * Wraps one project test-environment variable as a tree node. It creates a new variable with one
 * value per environment, clones the variable for copy and paste, renames it inside a transaction,
 * and offers one property page per value. On paste, pasteIntoTarget either renames the variable
 * within the same project or moves it to the target project, asking whether a same-named variable
 * there should be replaced. It then rebinds each value to the target environment of the same name.
 * If the environments do not line up, the user is asked to continue, and declining throws a
 * RollbackException. m_clonedObjects carries the copied data objects from the copy constructor to
 * the paste constructor and is cleared after a completed paste.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.RollbackException;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.TestEnvironment;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.obmodel.TestEnvironmentVarValue;
import com.mc.studio.DialogCommon;
import com.mc.ui.framework.UIDefines;

import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class VariableWrapper extends ObjectWrapper
{
  
  /**
   * These icons are shared by every instance; getIcon16 picks the cut icon while the wrapper is
   * marked as cut.
   */
  private static ImageIcon  s_variableIcon    = new ImageIcon(UIDefines.IMG_VARIABLE);
  private static ImageIcon  s_variableCutIcon = new ImageIcon(UIDefines.IMG_VARIABLE_CUT);
  /**
   * This is the wrapped variable, which initVariable also registers as the wrapper's data object.
   */
  private TestEnvironmentVar  m_variable = null;

  public VariableWrapper(ObjectWrapperManager manager, TestEnvironmentVar variable)
  {
    super(manager, true);
    initVariable(variable);  
    
  }
  
  // Constructor used for a new variable
  public VariableWrapper(ObjectWrapperManager manager, VariableFolderWrapper variableFolder)
  {
    super(manager, true);

    // The folder's parent collection must be a Project, or this cast throws.
    Project  parentProject = (Project) variableFolder.getParentCollection();
    m_variable = new TestEnvironmentVar(parentProject.getDataAccess(), parentProject, true);
    m_variable.setProject(parentProject);
    // Naming happens after setProject because the conflict search reads the variable's own
    // project, so a project without variables yields the base name itself.
    m_variable.setName(getNextAvailableName(Messages.MSG_COMPONENT_VARIABLE));
    
    // Create a value for this new variable in each test environment
    TestEnvironment[]  environments = parentProject.getTestEnvironments();
    // Each value links itself to the variable through setTestEnvironmentVar, so no local reference
    // is kept; every environment starts with the undefined text.
    for (int iEnv = 0;iEnv < environments.length;iEnv++)
    {
      TestEnvironmentVarValue  newValue = new TestEnvironmentVarValue(parentProject.getDataAccess(),
                                                                      parentProject, true);
      newValue.setTestEnvironment(environments[iEnv]);
      newValue.setTestEnvironmentVar(m_variable);
      newValue.setVarValue(Messages.MSG_COMPONENT__UNDEFINED_);
    }      
    initVariable(m_variable);

  }
  
  // Constructor used for a variable that already exists 
  // Used by cloneWrapperForCopy
  protected VariableWrapper(VariableWrapper srcWrapper)
  { 
    super(srcWrapper);
    // cloneObjectsRecurse then records this variable and its values into m_clonedObjects for a
    // later paste.
    m_variable = (TestEnvironmentVar) srcWrapper.getVariable().getPrimaryObject();
    cloneObjectsRecurse(m_clonedObjects);    
  }

  // Constructor used for paste operation.  pasteObjects is a vector of objects.
  protected VariableWrapper(VariableWrapper srcWrapper, Vector  pasteObjects)
  {
    super(srcWrapper.getManager(), true);

    // pasteObjects is filled from the source's cloned objects, and the variable to wrap is located
    // among them by findPrimaryObject.
    cloneVector(srcWrapper.m_clonedObjects, pasteObjects);
    
    m_variable = (TestEnvironmentVar) findPrimaryObject(srcWrapper.getVariable(),
                                                        pasteObjects);
   
    initVariable(m_variable);
    // On a copy, copyVariablesToEnvironment walks this list to find the pasted values.
    m_clonedObjects = pasteObjects;
    
  }

  public void initVariable(TestEnvironmentVar variable)
  {
    m_variable = variable;
    setDataObject(m_variable);
  }

  public TestEnvironmentVar getVariable() 
  { 
    return m_variable; 
  }
  
  public DataCollection getParentCollection()
  {
    return m_variable.getProject();
  }
  
  /**
   * Multi-selection is allowed only among variable wrappers.
   */
  public boolean checkSelectionCompatibility(ObjectWrapper checkObject)
  {
    if (checkObject instanceof VariableWrapper)
    {
      return true;
    }
    else
    {
      return false;
    }    
  }

  // Clone functions
  
  // Copy clone.  Wraps the primary variable and clones its objects.
  public ObjectWrapper cloneWrapperForCopy()
  {
    return new VariableWrapper(this);
  }
  
  // Paste clone.  Actual objects are duplicated
  public ObjectWrapper cloneWrapperForPaste(Vector  pasteObjects, ObjectWrapper pasteTarget)
  {
    return new VariableWrapper(this, pasteObjects);
  }  
    
  /**
   * The variable goes in first and its values follow, so the list mixes object types;
   * copyVariablesToEnvironment skips non-value entries.
   */
  public void cloneObjectsRecurse(Vector  cloneObjects)
  { 
    cloneObject(m_variable, cloneObjects);
    cloneArray(m_variable.getTestEnvironmentVarValues(), cloneObjects);
  }
    
  /**
   * A variable never accepts pasted objects.
   */
  public boolean checkPasteCompatibility(ObjectWrapper checkObject)
  {
    return false;
  }
  
  /**
   * Returns the ID of the variable that ends up in the target: normally the pasted one, or the
   * existing one when the user declines to replace it.
   */
  public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency)
  {
    Project  pasteProject = (Project) pasteTarget.getParentCollection();
    Project  oldProject   = m_variable.getProject();
    TestEnvironmentVar  collisionVariable;

    // The projects are compared by object identity.
    if (pasteProject == oldProject)
    {
      // Pasted into the same project, so just pick a new unique name
      m_variable.setName(getNextAvailableName(m_variable.getName()));
    }
    
    else
    {
     
      // The project must be switched before the conflict check, since findVariableNameConflict
      // searches the variable's current project.
      m_variable.setProject(pasteProject);
      
      collisionVariable = findVariableNameConflict(m_variable.getName());
      
      if (collisionVariable != null)
      {
        String  message;
        DialogCommon  dialogs = getManager().getMainFrame().getDialogCommon();
        
        if (asDependency)
        {
          message = UIMessages.fmt(UIMessages.MSG_PASTE_VARIABLE_DEP, m_variable.getName());
        }
        
        else
        {
          message = UIMessages.fmt(UIMessages.MSG_PASTE_VARIABLE, m_variable.getName());
        }
        
        int  selection = dialogs.multiSelect(UIMessages.TITLE_PASTE_DIALOG,
                                             message,
                                             UIMessages.OPTION_PASTE_REPLACE_VARIABLE,
                                             null, null);
        // Option 0 is the replace choice.
        if (selection == 0)  // OK to overwrite?
        {
          // The existing variable is deleted first, so the pasted one keeps its name without a
          // conflict.
          collisionVariable.delete();
          copyVariablesToEnvironment(asDependency);
        }
  
        else
        {
          // When replacement is declined, a cut variable returns to its original project and a
          // copied one is discarded.
          if (getIsCut())
          {
            m_variable.setProject(oldProject);
          }
          
          else
          {
            deleteVariable();
          }
          return collisionVariable.getID();
        }
      }
      
      else
      {
        copyVariablesToEnvironment(asDependency);
      }
    }
    
    m_clonedObjects = null; 
    return m_variable.getID();   
  }  
  
  /**
   * Moves values by environment name: each new value's text is written into the old variable's
   * value for the same-named environment, and then the new value is deleted either way. For
   * example, new values for Dev and QA against old values for Dev only copy the Dev value, flag QA
   * as a mismatch, and delete both new values.
   */
  protected void replaceVariable(TestEnvironmentVar oldVariable, boolean asDependency)
  {
    TestEnvironmentVarValue[]  oldValues = oldVariable.getTestEnvironmentVarValues();
    TestEnvironmentVarValue[]  newValues = m_variable.getTestEnvironmentVarValues();
    String                     oldTestEnvName;
    String                     newTestEnvName;
    TestEnvironmentVarValue    oldValue;
    TestEnvironmentVarValue    newValue;
    boolean                    testEnvMismatch = false;
    boolean                    foundEnv;
    
    // For each Variable Value associated with the new variable,
    for (int iNew = 0;iNew < newValues.length;iNew++) // New variable, we will eventually delete
    {
      newValue        = newValues[iNew];
      newTestEnvName  = newValue.getTestEnvironment().getName();
      foundEnv        = false;
      
      for (int  iOld = 0;iOld < oldValues.length;iOld++)
      {
      
        oldValue        = oldValues[iOld];
        oldTestEnvName  = oldValue.getTestEnvironment().getName();
      
        // If the environment matches, 
        if (newTestEnvName.equals(oldTestEnvName))
        {
          // Set the value
          oldValue.setVarValue(newValue.getVarValue());
          foundEnv = true;
          break;
        }
      }
      
      // A new value with no same-named old environment triggers the continue prompt below.
      if (!foundEnv)
      {
        testEnvMismatch = true;
      }
      
      // Delete it, either way
      newValue.delete();
    }

    if (testEnvMismatch)
    {
      String        message;
      DialogCommon  dialogs = getManager().getMainFrame().getDialogCommon();
      
      if (asDependency)
      {
        message = UIMessages.fmt(UIMessages.MSG_PASTE_TESTENV_MISMATCH_DEP, m_variable.getName());
      }
      
      else
      {
        message = UIMessages.fmt(UIMessages.MSG_PASTE_TESTENV_MISMATCH, m_variable.getName());
      }

      if (!dialogs.continueMessage(message))
      {
        throw new RollbackException();
      }
      
    }        
    
  }  
  

  /**
   * Rebinds each value to the target project's environment with the same name; values with no
   * match are dropped. A mismatch is also flagged when the count of matched values differs from
   * the number of target environments. For example, a target with environments A, B and C and
   * values for A and B gives hits = 2, which is not 3, so the user is prompted.
   */
  protected void copyVariablesToEnvironment(boolean asDependency)
  {
    TestEnvironmentVarValue    oldValue;
    String                     oldTestEnvName;
    String                     newTestEnvName;
    boolean                    testEnvMismatch = false;
    boolean                    foundEnv;
    Project                    newProject;
    TestEnvironment[]          newEnvironments;
    TestEnvironment            environment;
    List                       oldValues;
    ListIterator               it;
    int                        hits = 0;
        
    newProject        = m_variable.getProject();
    newEnvironments   = newProject.getTestEnvironments();
   
    // For a copy, the list also holds the variable itself, which the ClassCastException handler
    // skips.
    if (getIsCut())
    {
      // For a cut, we can get old values directly from the original object
      oldValues = Arrays.asList(m_variable.getTestEnvironmentVarValues());
    }
    
    else
    {
      // For a copy, we get new values from the cloned objects
      oldValues = m_clonedObjects;
    }
    
    // Iterate through the new list, finding the test envs that match
    for (it = oldValues.listIterator();it.hasNext();)
    {
      try
      {
        oldValue          = (TestEnvironmentVarValue) it.next();
        oldTestEnvName    = oldValue.getTestEnvironment().getName();
        foundEnv          = false;
        
        // Hunt for it in the list of environments
        for (int  iEnv = 0;iEnv < newEnvironments.length;iEnv++)
        {
          environment    = newEnvironments[iEnv];
          newTestEnvName = environment.getName();
            
          if (newTestEnvName.equals(oldTestEnvName))
          {
            oldValue.setTestEnvironment(environment);
            foundEnv = true;
            hits++;
            break;
          }
        }
        
        if (!foundEnv)
        {
          testEnvMismatch = true;
          if (getIsCut())
          {
            // The cut list comes from Arrays.asList, which is fixed-size, so an unmatched cut
            // value is deleted rather than removed from the list.
            oldValue.delete(); // kill it
          }
          
          else
          {
            // Removing the value from the cloned list keeps it out of the pasted objects.
            it.remove();
          }
        }        
      }
      
      catch (ClassCastException  ccex)
      {
        // Entries that are not variable values are skipped
      }
    }
       
    // If any of the new ones didn't get hit, then report the mismatch
    if (hits != newEnvironments.length)
    {
      testEnvMismatch = true;
    }
    
    if (testEnvMismatch)
    {
      String        message;
      DialogCommon  dialogs = getManager().getMainFrame().getDialogCommon();
      
      if (asDependency)
      {
        message = UIMessages.fmt(UIMessages.MSG_PASTE_TESTENV_MISMATCH_DEP, m_variable.getName());
      }
      
      else
      {
        message = UIMessages.fmt(UIMessages.MSG_PASTE_TESTENV_MISMATCH, m_variable.getName());
      }

      // Declining the prompt throws RollbackException to undo the paste.
      if (!dialogs.continueMessage(message))
      {
        throw new RollbackException();
      }
      
    }        
    
  }
  
  public void deleteVariable()
  {
    deleteDataObject();
  }

  /**
   * Tries the base name, then the base name followed by 2 through 1000, returning the first name
   * with no conflict, so "Variable" becomes "Variable2" if "Variable" is taken. If all 1000 names
   * are taken, an empty string is returned.
   */
  public String getNextAvailableName(String baseName)
  {
    String  name = null;
    
    for (int i = 1;i < 1001;i++) 
    {
      boolean found = false;

      if (i == 1)
      {
        name = baseName;
      }
      
      else
      {
        name = baseName + i;
      }
      
      if (findVariableNameConflict(name) == null)
      {
        return name;
      }
    }
    
    return "";  // No free name found
  }
  
  /**
   * The search skips the variable itself, compares names with case-sensitive equals, and returns
   * the first match or null.
   */
  protected TestEnvironmentVar findVariableNameConflict(String searchName)
  {
    Project               project       = m_variable.getProject();
    TestEnvironmentVar[]  variables     = project.getTestEnvironmentVars();
    TestEnvironmentVar    checkVariable;
    
    for (int iVariable = 0;iVariable < variables.length;iVariable++)
    {
      checkVariable = variables[iVariable];
      if ((checkVariable != m_variable) &&
          (searchName.equals(checkVariable.getName())))
      {
        return checkVariable;
      }
    }
    
    return null;
    
  }  
  
  /**
   * A variable is a leaf, so it has no children.
   */
  public Vector getChildrenVec()
  {
    return new Vector();
  }

  public JPopupMenu getContextMenu()
  {
    return new VariableMenu((ScriptManager) getManager(), this);
  }  
  
  /**
   * The rename is committed as its own transaction; if no variable is wrapped, nothing happens.
   */
  public void renameEvent(String newName)
  {
    if (m_variable != null)
    {
          
      DataAccess dataAccess = m_dataObject.getDataAccess();
      dataAccess.beginTransaction("Rename Variable");
      m_variable.setName(newName);
      dataAccess.commit();
    
    }    
  }

  /**
   * A name held by another variable in the same project shows an error dialog and rejects the
   * rename.
   */
  public boolean validateRename(String newName)
  {
    if (findVariableNameConflict(newName) != null)
    {
      getMainFrame().getDialogCommon().errorMessage(Messages.MSG_COMPONENT_FAILURE_IN_RENAMING_15,
                                                    Messages.MSG_COMPONENT_OBJECT_WITH_THIS_NAME_ALREADY_EXISTS_PLEASE_TRY_AGAIN_WITH_A_UNIQUE_NAME_15);
      return false;
    }
    
    return true;
  }  
    
  /**
   * Builds one page per value, labelled with its environment name, and puts the object info page
   * last. For example, three values give four pages, with the info page at index 3.
   */
  public IPropertyPage[] getPropertyPages()
  {
    TestEnvironmentVarValue[]   variables;
        
    variables = m_variable.getTestEnvironmentVarValues();
    
    IPropertyPage[] pages = new IPropertyPage[variables.length + 1];
    
    for (int iVar = 0;iVar < variables.length;iVar++)
    {
      VariableProperty property = new VariableProperty(getMainFrame(), variables[iVar],
                                                       variables[iVar].getTestEnvironment().getName());
                                                       
      pages[iVar] = property;                                                 
      
    }
    
    IPropertyPage objectProperty = new ObjectInfoProperty(m_variable);
    pages[variables.length] = objectProperty;
    
    return pages;
  }
  
  public Icon getIcon16(boolean selected, boolean expanded)
  {
    if (m_isCut == true)
    {
      return s_variableCutIcon;
    }
    else
    { 
      return s_variableIcon;
    }
  }  
  
  /**
   * A paste is recognised when the old object has the same name but belongs to a different
   * project.
   */
  protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject)
  {
    // Pasted if the name matches and the variable now belongs to a different project
    if ((((TestEnvironmentVar) oldObject).getName().equals(m_variable.getName())) &&
        (((TestEnvironmentVar) oldObject).getProject() != m_variable.getProject()))
    {
      return true;
    }
   
    return false;
  }
  
  /**
   * Variables need no work after pasting.
   */
  public void pastePostProcess(ObjectWrapper  pasteTarget)
  {
  }
  
}
