/*
 * The root "Projects" tree node. It holds no data collection of its own; its children are
 * recomputed from the tracked projects, skipping those flagged by getIs50Compatible. It listens to
 * the whole data access and adds tree entries for newly added projects. cleanup must be called to
 * drop that listener. Copying the root yields null, and only project wrappers may be pasted onto
 * it.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class ProjectsWrapper extends ObjectWrapper implements IDataAdded
{
    private static ImageIcon m_openProjectsIcon = 
        new ImageIcon(UIDefines.IMG_STREE_PROJECTS_OPEN);
    private static ImageIcon m_closedProjectsIcon = 
        new ImageIcon(UIDefines.IMG_STREE_PROJECTS_CLOSED);

	
    public ProjectsWrapper(ObjectWrapperManager scriptManager)
    {      
        super(scriptManager, false);
        // The listener on the whole data access stays registered until cleanup removes it.
        scriptManager.getDataAccess().addListener(this);
    }
	

    public DataCollection getParentCollection()
    {
        return null;
    }
	
	public Project newProject()
	{
		// The new wrapper names the project, and may add default environments, before it is added
		// to the tree with its descendants and selected.
		ProjectWrapper project = new ProjectWrapper(getManager(), this);
		addChildToTree(project);
		project.addTreeRecurse();
		project.selectInTree();
		return project.getProject();
	}
	
	public void eventObjectAdded(DataObject object)
	{
		if (!getManager().isWrapped(object))
		{
			// Projects with object ID 0 and those flagged by getIs50Compatible are skipped. For
			// each other project, its wrapper is fetched from the manager, its folders are added
			// to the tree, and its collection is then loaded.
			if (object instanceof Project && object.getObjectID() != 0 && !((Project)object).getIs50Compatible())
			{
				ProjectWrapper wrapper = (ProjectWrapper)getManager().findWrapper(object);
				this.addChildToTree(wrapper);
				wrapper.addFoldersToTree();
				wrapper.getProject().loadCollection();
			}		
		}
	}
    public boolean checkSelectionCompatibility(ObjectWrapper checkObject)
    {
        return false;
    }

	public ObjectWrapper cloneWrapperForCopy()
	{
		return null;
	}

	public ObjectWrapper cloneWrapperForPaste(
		Vector pasteObjects, ObjectWrapper pasteTarget)
	{
		return null;
	}
	
	public void cloneObjectsRecurse(Vector cloneObjects)
	{
		cloneChildren(cloneObjects);
	}
    
	public boolean checkPasteCompatibility(ObjectWrapper checkObject)
	{
		if (checkObject instanceof ProjectWrapper)
		{
			return true;
		}
		return false;
	}

	public DataCollection getPasteCollection()
	{
		return null;
	}

	public void pastePostProcess(ObjectWrapper pasteTarget)
	{
	}

	public int pasteIntoTarget( ObjectWrapper pasteTarget, boolean asDependency)
	{
		return 0;
	}
	
	public Vector getChildrenVec()
	{
		// The list is rebuilt from the tracked projects on every call, so it reflects additions
		// and removals made since the last call.
		Vector vecProjects = new Vector();
		Project[] projects = getManager().getDataAccess()
			.getTrackingObjects(Project.class);
		Project project;
		for (int i = 0; i < projects.length; i++)
		{
			project = projects[i];
			if (!project.getIs50Compatible())
				vecProjects.addElement(getManager().findWrapper(project));
		}
		return vecProjects;
	}
    
	public JPopupMenu getContextMenu()
    {
		if (!(getManager() instanceof ScriptManager))
			return null;
		return new ProjectsMenu((ScriptManager)getManager(), this);
    }

    public Icon getIcon16(boolean selected, boolean expanded)
    {
        // The open icon is shown while the node is expanded and the closed icon otherwise.
        if (expanded)
        {
            return m_openProjectsIcon;
        }
        else
        {
            return m_closedProjectsIcon;
        }
    }

    public String toString()
    {
        return Messages.MSG_COMPONENT_PROJECTS;
    }
    
	protected boolean subclassTestPasted(
		DataObject oldObject, DataObject newObject)
	{
		return false;
	}

    public void cleanup()
    {
		m_objectWrapperManager.getDataAccess().removeListener(this);
    }
}
