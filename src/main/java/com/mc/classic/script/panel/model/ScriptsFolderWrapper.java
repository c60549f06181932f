/*
 * Represents a project's top-level Scripts node in the object tree. Its children are the project's
 * root script folders and root scripts, looked up as wrappers through the shared
 * ObjectWrapperManager. It also creates new script, folder and test environment nodes under
 * itself. It accepts pastes of scripts, script folders and test environments, but offers no clone
 * of itself for copying or pasting. Its context menu is ScriptsFolderMenu, which calls back into
 * newScript, newFolder and importScript.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestEnvironment;
import com.mc.ui.framework.UIDefines;

import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class ScriptsFolderWrapper extends ObjectWrapper
{
    /**
     * Shared by all instances; getIcon16 picks one of them per call.
     */
    private static ImageIcon s_folderOpen = new ImageIcon(UIDefines.IMG_FSCRIPT_OPEN);
    private static ImageIcon s_folderClosed = new ImageIcon(UIDefines.IMG_FSCRIPT_CLOSED);
    private static ImageIcon s_folderCut = new ImageIcon(UIDefines.IMG_FOLDER_CUT);

    /**
     * Project whose script folders and scriptsets this node lists and receives; it is also the
     * collection pasted objects go into.
     */
    protected Project m_project = null;

    /**
     * Constructor
     */
    public ScriptsFolderWrapper(    ObjectWrapperManager manager, 
                                    ProjectWrapper projectWrapper)
    {
        super(manager, false);

        m_project = projectWrapper.getProject();
    }
    
	public ScriptsFolderWrapper(	ObjectWrapperManager manager, 
                               		Project project)
    {
        super(manager, false);

        m_project = project;
    }

    public DataCollection getParentCollection()
    {
        return m_project;
    }

    /**
     * Creates a tree node for an existing environment and then adds that node's own children.
     */
    public void newTestEnv(TestEnvironment environment)
    {
        TestEnvWrapper testEnv = new TestEnvWrapper(getManager(), environment);
        addChildToTree(testEnv);
        testEnv.addTreeRecurse();
    }

    /**
     * Never reports another object as selection-compatible with this node.
     */
    public boolean checkSelectionCompatibility(ObjectWrapper checkObject)
    {
        return false;
    }

    /**
     * Both clone methods return null, so this node offers no copy of itself; cloneObjectsRecurse
     * still clones its children.
     */
    public ObjectWrapper cloneWrapperForCopy()
    {
        return null;
    }

    public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget)
    {
        return null;
    }

    public void cloneObjectsRecurse(Vector cloneObjects)
    {
        cloneChildren(cloneObjects);        
    }

    public boolean checkPasteCompatibility(ObjectWrapper checkObject)
    {
        // A script is accepted only if it is not a test suite, not deleted and not a
        // record-playback script. Folders and test environments are accepted without further
        // checks, and everything else, including null, is refused.
        if (checkObject instanceof ScriptWrapper && !((ScriptWrapper)checkObject).getScriptset().getIsTestsuite()
                && !checkObject.getDataObject().isDeletedObject() && !((ScriptWrapper)checkObject).getScriptset().getIsRecordplaybackScript() )
        {
            return true;
        }
        else if (checkObject instanceof ScriptFolderWrapper)
        {
            return true;
        }
        else if (checkObject instanceof TestEnvWrapper)
        {
            return true;
        }

        return false;
    }

    public DataCollection getPasteCollection()
    {
        return getParentCollection();
    }

    public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency)
    {
        return 0;
    }

    public void pastePostProcess(ObjectWrapper pasteTarget)
    {
    }

    public Vector getChildrenVec()
    {
        Vector vecChildren = new Vector();

        // Only root items are children: a folder or scriptset with folder ID 0 belongs directly
        // here. Monitor folders, macros, scripts with a monitor ID and test suites are left out,
        // and folders come before scripts in the result.
        ScriptFolder childFolders[] = m_project.getScriptFolders();
        for (int iFolder = 0; iFolder < childFolders.length; iFolder++)
        {
            ScriptFolder scriptFolder = childFolders[iFolder];
            if (scriptFolder.getScriptFolderID() == 0 && !scriptFolder.getIsMonitorScript())
            {
                ScriptFolderWrapper wrapper = (ScriptFolderWrapper)getManager().findWrapper(scriptFolder);
                vecChildren.addElement(wrapper);
            }
        }

        Scriptset childScripts[] = m_project.getScriptsets();
        for (int iScript = 0; iScript < childScripts.length; iScript++)
        {
            Scriptset scriptset = childScripts[iScript];
            if (scriptset.getScriptFolderID() == 0 && !ResourceUtil.isMacro(scriptset)
                    && scriptset.getScriptMonitorID() == 0 )
            {
                ScriptWrapper wrapper = (ScriptWrapper)getManager().findWrapper(scriptset);
                // Scriptsets that have no wrapper are skipped.
                if (wrapper != null && !wrapper.getScriptset().getIsTestsuite())
                {
                    vecChildren.addElement(wrapper);
                }
            }
        }

        return vecChildren;
    }

    public ScriptWrapper newScript()
    {
        // Creates a fresh script in the project, adds it here and selects it; ScriptsFolderMenu
        // then starts the rename.
        ScriptWrapper script = new ScriptWrapper(getManager(), m_project);
        addChildToTree(script);
        script.selectInTree();
        return script;
    }
    
    public Scriptset newScript(Scriptset scriptset)
    {
        // find the wrapper of the script folder the new script belongs to
        ObjectWrapper parent = this;
        // The script goes under its folder's wrapper when one exists, otherwise under this node.
        if (scriptset.getScriptFolder() != null && getManager().findWrapper(scriptset.getScriptFolder()) != null)
           parent = getManager().findWrapper(scriptset.getScriptFolder());

        ScriptWrapper script = new ScriptWrapper(getManager(), scriptset);      
        
        // If the parent has no tree, the wrapper is still built and returned, but nothing is
        // added.
        if (parent.getTree() != null)
        {
            parent.addChildToTree(script);
            script.addTreeRecurse();
        }
        
        return script.getScriptset();
    }

    public ScriptFolderWrapper newFolder()
    {
        ScriptFolderWrapper folder = new ScriptFolderWrapper(getManager(), m_project);
        addChildToTree(folder);
        folder.selectInTree();
        folder.addTreeRecurse();
        return folder;
    }

    public ScriptFolderWrapper newFolder(ScriptFolder folder)
    {
        ScriptFolderWrapper folderWrapper = new ScriptFolderWrapper(getManager(), folder);
        addChildToTree(folderWrapper);
        folderWrapper.selectInTree();
        folderWrapper.addTreeRecurse();
        return folderWrapper;
    }

    public JPopupMenu getContextMenu()
    {
        return new ScriptsFolderMenu((ScriptManager)getManager(), this);
    }

    public Icon getIcon16(boolean selected, boolean expanded)
    {
        // The cut mark takes precedence over the open or closed state.
        if (m_isCut)
        {
            return s_folderCut;
        }
        else if (expanded)
        {
            return s_folderOpen;
        }

        return s_folderClosed;
    }

    public String toString()
    {
        return Messages.MSG_COMPONENT_SCRIPTS_2;
    }

    protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject)
    {
        return false;
    }

    /**
	 * Imports a previously exported script file.
	 */
	public void importScript(File f)
	{
		// ImportScript does the import work, with this node passed as the place to put the result.
		ImportScript importer = new ImportScript(f, m_project, getMainFrame());
		importer.importScript( this);
	}    

    public Project getProject()
    {
        return m_project;
    }
}
