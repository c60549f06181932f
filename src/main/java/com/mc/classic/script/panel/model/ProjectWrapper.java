/*
 * Wraps one Project as a tree node. It creates child folder wrappers whose set depends on the
 * manager's scripting type, and it listens to the project so that each newly added data object is
 * placed in the folder that matches its kind. A brand-new project gets a unique name by trying
 * base, base2, base3 and so on against the tracked projects that are not deleted. When a
 * test-environment folder exists, the new project also gets three default environments. Copy and
 * paste go through the two protected cloning constructors. Renaming, name generation and pasting
 * all rely on findProjectNameConflict.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.Customer;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Muser;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestEnvironment;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.obmodel.TestsuiteFolder;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class ProjectWrapper extends ObjectWrapper implements IDataAdded
{
    /**
     * These icons are shared by all instances; getIcon16 returns the cut variant while m_isCut is
     * set.
     */
    private static ImageIcon s_projectIcon = 
		new ImageIcon(UIDefines.IMG_PROJECT);
    private static ImageIcon s_projectCutIcon = 
		new ImageIcon(UIDefines.IMG_PROJECT_CUT);
	
    protected Project m_project = null;
	/**
	 * Each folder stays null unless initProject created it for the current scripting type.
	 * newScript, newVariable and the other factory methods assume that the matching folder exists.
	 */
	protected MonitorScriptFolderWrapper m_monitorScriptFolder = null;
	protected VariableFolderWrapper m_variableFolder = null;
	protected TestEnvFolderWrapper m_testEnvFolder = null;
	protected TestsuitesFolderWrapper m_testsuitesFolder = null;
	protected ScriptsFolderWrapper m_scriptFolder = null;
	protected Customer m_customer = null;
	
	public ProjectWrapper(ObjectWrapperManager manager, Project project)
	{
		super(manager, true);
		initProject(project);
	}
    /**
     * Builds a new project owned by the data access's customer, with the current user as both
     * creator and project manager.
     */
    public ProjectWrapper(ObjectWrapperManager manager, 
                             ProjectsWrapper projectsWrapper)
    {      
        super(manager, true);
        DataAccess dataAccess = manager.getDataAccess();
        Customer customer = dataAccess.getCustomer();
		m_customer = customer;
        Muser user = dataAccess.getMuser();
        m_project = new Project(dataAccess, true);
        // m_project is assigned before the name is chosen, so the conflict check skips the new
        // project itself and the base name is used when no other project holds it.
        m_project.setName(getNextAvailableName(Messages.MSG_COMPONENT_PROJECT_2));
        m_project.setCustomer(customer);
        m_project.setCreatedByMuser(user);
        m_project.setProjectManagerMuser(user);
		m_project.setIs50Compatible(false);
        initProject(m_project);
		
		// The test-environment folder exists only for a ScriptManager whose scripting type is OLD
		// or SCRIPTS, so other project types get no default environments.
		if (m_testEnvFolder != null)
		{
			// The environment returned by each new wrapper is then given one of three fixed names
			// and descriptions.
			TestEnvWrapper wrap1 = new TestEnvWrapper(getManager(), m_testEnvFolder);
			TestEnvironment te1 = wrap1.getTestEnv();
			te1.setName("Development");
			te1.setDescription("Default test environment for the development phase.");
			
			TestEnvWrapper wrap2 = new TestEnvWrapper(getManager(), m_testEnvFolder);
			TestEnvironment te2 = wrap2.getTestEnv();
			te2.setName("Staging");
			te2.setDescription("Default test environment for the QA/staging phase.");
			
			TestEnvWrapper wrap3 = new TestEnvWrapper(getManager(), m_testEnvFolder);
			TestEnvironment te3 = wrap3.getTestEnv();
			te3.setName("Production");
			te3.setDescription("Default test environment for production testing.");
		}
    }
 
    protected ProjectWrapper(ProjectWrapper srcWrapper)
    {  
        // m_project is set before cloning so that cloneObjectsRecurse copies the source project
        // and its children into m_clonedObjects.
        super(srcWrapper);
        m_project = srcWrapper.getProject();
		cloneObjectsRecurse(m_clonedObjects);
        m_project = srcWrapper.getProject();
    }
    /**
     * Paste constructor: copies the source's cloned objects into pasteObjects, finds the project
     * among them, and builds folder wrappers for that copy.
     */
    protected ProjectWrapper(ProjectWrapper srcWrapper, Vector pasteObjects)
    {
        super(srcWrapper.getManager(), true);
        cloneVector(srcWrapper.m_clonedObjects, pasteObjects);
        m_project = (Project) findPrimaryObject(srcWrapper.getProject(), 
            pasteObjects);        
        initProject(m_project);
    }
    
	/**
	 * Rebinds this wrapper to a project and rebuilds the folder wrappers for the scripting type.
	 * For example, MONITORS creates only the monitor-script and variable folders and leaves the
	 * other three null.
	 */
	public void initProject(Project project)
	{
        m_project = project;
		setDataObject(m_project);
		DataAccess da = getManager().getDataAccess();
		m_customer = da.getCustomer();
		boolean monitorsOnly = false;
		
		if (getManager() instanceof ScriptManager)
		{
			switch (((ScriptManager)getManager()).getScriptingType())
			{
				case OLD:
					m_monitorScriptFolder = new MonitorScriptFolderWrapper(getManager(), this);
					m_variableFolder = new VariableFolderWrapper(getManager(), this);
					m_testEnvFolder = new TestEnvFolderWrapper(getManager(), this);
					m_testsuitesFolder = new TestsuitesFolderWrapper(getManager(), this);
					m_scriptFolder = new ScriptsFolderWrapper(getManager(), this);
					break;
				case MONITORS :
					m_monitorScriptFolder = new MonitorScriptFolderWrapper(getManager(), this);
					m_variableFolder = new VariableFolderWrapper(getManager(), this);
					break;
				case SCRIPTS :
					m_variableFolder = new VariableFolderWrapper(getManager(), this);
					m_scriptFolder = new ScriptsFolderWrapper(getManager(), this);
					m_testEnvFolder = new TestEnvFolderWrapper(getManager(), this);
					break;
				case RECORDPLAYBACK :
					m_scriptFolder = new ScriptsFolderWrapper(getManager(), this);
					break;
				case TESTSUITES :
					m_testsuitesFolder = new TestsuitesFolderWrapper(getManager(), this);
					break;
			}
		}
		else
		{
			m_scriptFolder = new ScriptsFolderWrapper(getManager(), this);
		}
		
        // The listener is registered after the folders exist, so eventObjectAdded can route into
        // them.
        m_project.addListener(this);
	}
	
	/**
	 * For a ScriptManager the order is monitors (only when the monitoring feature is available),
	 * variables, test environments, test suites, scripts. getChildrenVec uses the same order.
	 */
	public void addFoldersToTree()
	{
		if (getManager() instanceof ScriptManager)
		{
			if (StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING))
				addChildToTree(m_monitorScriptFolder);
			addChildToTree(m_variableFolder);
			addChildToTree(m_testEnvFolder);
			addChildToTree(m_testsuitesFolder);
			addChildToTree(m_scriptFolder);
		}
		else
		{
			addChildToTree(m_scriptFolder);
		}
	}

    public Project getProject()
    {
        return m_project;
    }

	public DataCollection getParentCollection()
	{
		return m_project;
	}

	/**
	 * Only another project can join a selection that includes a project.
	 */
	public boolean checkSelectionCompatibility(ObjectWrapper checkObject)
	{
		if (checkObject instanceof ProjectWrapper)
		{
			return true;
		}
		return false;
	}
	
	public Scriptset newScript()
	{
		return m_scriptFolder.newScript().getScriptset();
	}
	
	public void newMonitorScript()
	{
		m_monitorScriptFolder.newMonitorScript();
	}
	
	public void newVariable()
	{
		m_variableFolder.newVariable();
	}

	public void newTestEnv()
	{
		m_testEnvFolder.newTestEnv();
	}

	public void newTestSuite()
	{
		m_testsuitesFolder.newTestsuite();
	}
	
	/**
	 * Objects that already have a wrapper are ignored; all others are routed by type to the folder
	 * that holds them. A script folder is placed only when it has a parent folder and is not a
	 * record/playback folder. It goes under the parent's wrapper when one is found, otherwise
	 * under the top scripts folder.
	 */
	public void eventObjectAdded(DataObject object)
	{
		if (!getManager().isWrapped(object))
		{
			if (object instanceof TestsuiteFolder)
			{
				TestsuiteFolder folder = (TestsuiteFolder)object;
				if (m_testsuitesFolder != null)
					m_testsuitesFolder.newFolder(folder);
			}
			
			if (object instanceof ScriptFolder)
			{
				ScriptFolder folder = (ScriptFolder)object;
				if (m_scriptFolder != null)
				{
					if (folder.getScriptFolder() != null && !folder.getIsRecordplaybackScriptFolder()) 
					{
						ScriptFolderWrapper parentFolder = (ScriptFolderWrapper)getManager().findWrapper(folder.getScriptFolder());
						if (parentFolder != null)
							parentFolder.newFolder(folder);
						else
							m_scriptFolder.newFolder(folder);
					}
				}
			}
			
			if (object instanceof Scriptset)
			{
				Scriptset newScript = (Scriptset)object;
				
				// Record/playback scripts are never placed in any folder here.
				if (newScript.getIsRecordplaybackScript()) 
					return;

				// Placement is tried in order: test suite, then monitor, then plain script. For
				// example, a test suite with a monitor in a project without a suites folder fails
				// the first test, goes to the monitor folder if that exists, and can never reach
				// the scripts folder because the third test requires a non-suite.
				if (newScript.getIsTestsuite() && m_testsuitesFolder != null)
					m_testsuitesFolder.newTestsuite(newScript);
				else if (newScript.getScriptMonitor() != null && m_monitorScriptFolder != null)
					m_monitorScriptFolder.newMonitorScript(newScript);
				else if (!newScript.getIsTestsuite() && newScript.getScriptMonitor() == null && m_scriptFolder != null)
					m_scriptFolder.newScript(newScript);
			}
			if (object instanceof TestEnvironment && m_testEnvFolder != null)
			{
				m_testEnvFolder.newTestEnv((TestEnvironment)object);
			}
			if (object instanceof TestEnvironmentVar && m_variableFolder != null)
			{
				m_variableFolder.newVariable((TestEnvironmentVar)object);
			}
		}
	}

	public ObjectWrapper cloneWrapperForCopy()
	{
		return new ProjectWrapper(this);
	}

	public ObjectWrapper cloneWrapperForPaste(
		Vector pasteObjects, ObjectWrapper pasteTarget)
	{
		return new ProjectWrapper(this, pasteObjects);
	}
	
	public void cloneObjectsRecurse(Vector cloneObjects)
	{
		// The project is cloned before its children, so the project comes first in the clone
		// vector.
		cloneObject(m_project, cloneObjects);
		cloneChildren(cloneObjects);
	}
	/**
	 * Accepts scripts that are not test suites, monitor scripts, script folders, variables and
	 * test environments. Test suites and whole projects are rejected.
	 */
	public boolean checkPasteCompatibility(ObjectWrapper checkObject)
	{
		if (checkObject instanceof ScriptWrapper && 
			!((ScriptWrapper)checkObject).getScriptset().getIsTestsuite())
			return true;
		
		if (checkObject instanceof MonitorScriptWrapper)
			return true;
		
		if (checkObject instanceof ScriptFolderWrapper)
			return true;

		if (checkObject instanceof VariableWrapper)
			return true;

		if (checkObject instanceof TestEnvWrapper)
			return true;
		
		return false;
	}

	public DataCollection getPasteCollection()
	{
		return m_project;
	}

	public void pastePostProcess(ObjectWrapper pasteTarget)
	{
	}

	public int pasteIntoTarget( ObjectWrapper pasteTarget, boolean asDependency)
	{
		// The pasted project takes the next free name. The check skips the project itself, so
		// "Alpha" stays "Alpha" unless another project holds it, in which case it becomes
		// "Alpha2", or "Alpha3" if that is taken too.
		String newName = getNextAvailableName(m_project.getName());
		m_project.setName(newName);
		return m_project.getID();
	}
    /**
     * The data object is deleted first, then unregistered from the data access, then its node is
     * removed from the tree.
     */
    public void deleteProject()
    {
        m_project.delete();
        getManager().getDataAccess().unregisterDataCollection(m_project);
        removeFromTree();
    }

	/**
	 * The first try is the bare base name; each later try appends the counter. For example, with
	 * "Project" and "Project2" taken, "Project3" is returned. An empty string comes back only if
	 * every counter up to Integer.MAX_VALUE clashes.
	 */
	public String getNextAvailableName( String baseName)
	{
		String name = null;
		for (int i = 1; i < Integer.MAX_VALUE; i++)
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
		    if (findProjectNameConflict(name) == null)
			{
				return name;
			}
		}		
		return "";
	}
    /**
     * Matching uses case-sensitive String.equals. The wrapper's own project and deleted projects
     * are skipped, and the first clash found is returned, or null when there is none.
     */
    protected Project findProjectNameConflict(String searchName)
    {
        Project[] projects = getManager().getDataAccess()
            .getTrackingObjects(Project.class);
        Project checkProject;
        for (int i = 0; i < projects.length; i++)
        {
            checkProject = projects[i];
            if (checkProject == m_project)
            {
                continue;
            }
            if (checkProject.getIsDeleted())
            {
                continue;
            }
            if (searchName.equals(checkProject.getName()))
            {
                return checkProject;
            }
        }
        return null;
    }
	public Vector getChildrenVec()
	{
		Vector vecChildren = new Vector();
		
		if (getManager() instanceof ScriptManager)
		{
			if (StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING))
				vecChildren.addElement(m_monitorScriptFolder);
			vecChildren.addElement(m_variableFolder);
			vecChildren.addElement(m_testEnvFolder);
			vecChildren.addElement(m_testsuitesFolder);
			vecChildren.addElement(m_scriptFolder);
		}
		else 
		{
			vecChildren.addElement(m_scriptFolder);
		}
		
		return vecChildren;
	}
	
    public JPopupMenu getContextMenu()
    {
		if (!(getManager() instanceof ScriptManager))
			return null;
		return new ProjectMenu((ScriptManager)getManager(), this);
    }
  
    /**
     * The name change runs in its own "Rename Project" transaction, taken from the data object
     * that initProject set.
     */
    public void renameEvent(String newName)
    {
        if (m_project != null)
        {
            DataAccess dataAccess = m_dataObject.getDataAccess();
            dataAccess.beginTransaction("Rename Project");
            m_project.setName(newName);
            dataAccess.commit();
        }
    }

    /**
     * An error dialog is shown and false returned when any other project that is not deleted
     * already uses the name.
     */
    public boolean validateRename(String newName)
    {
        if (findProjectNameConflict(newName) != null)
        {
            getMainFrame().getDialogCommon().errorMessage(
                Messages.MSG_COMPONENT_FAILURE_IN_RENAMING_8, 
                Messages.MSG_COMPONENT_OBJECT_WITH_THIS_NAME_ALREADY_EXISTS_PLEASE_TRY_AGAIN_WITH_A_UNIQUE_NAME_8);
            return false;
        }
        else
        {
            return true;
		}    
	}

	public IPropertyPage[] getPropertyPages()
	{
		IPropertyPage[] pages = new IPropertyPage[1];
		// The only property page is an ObjectInfoProperty built on the project.
		pages[0] = new ObjectInfoProperty(m_project);
		return pages;
	}

	public Icon getIcon16(boolean selected, boolean expanded)
	{
		if (m_isCut) 
		{
			return s_projectCutIcon;
		}
		return s_projectIcon;
	}
	protected boolean subclassTestPasted(
		DataObject oldObject, DataObject newObject)
	{
		// oldObject must be a Project; the result is true only when its name differs from this
		// wrapper's project name.
		if (((Project)oldObject).getName().equals(m_project.getName()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
    public String toString()
    {
        return getProject().getName();
    }}
