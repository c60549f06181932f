/*
 * Tree over the script manager's wrapper hierarchy that turns selections into script editor panel
 * switches and stores per-object selection and expansion flags. The root comes from the
 * ObjectWrapperManager, and a TreeMouse handles mouse input. Multi-selections go back to the
 * manager. A primary selection asks the ScriptSelectPanel to show the panel for the chosen script
 * set or project. Flags are read from and written to the OuterNavigationPanel's configuration,
 * keyed by a prefix plus the object's ID.
 */
package com.mc.classic.script.panel.ui.panels.general;

import com.mc.classic.script.panel.model.ProjectWrapper;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.model.VariableFolderWrapper;
import com.mc.classic.script.panel.model.VariableWrapper;
import com.mc.classic.ui.components.trees.TreeMouse;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree displayed in the upper panel of the script editor.
 */

@SuppressWarnings("serial")
public class NavigationTree extends TreeBase{
	/**
	 * Key prefixes joined directly with the object ID; an object with ID 7 is stored as Select7
	 * and Expand7.
	 */
	private static final String CONFIG_IS_SELECT = "Select";
	private static final String CONFIG_IS_EXPAND = "Expand";
	

    private ObjectWrapperManager m_scriptManager;
    private OuterNavigationPanel m_outerNavigationPanel;
    private ScriptSelectPanel m_scriptSelectPanel;
	    
    public NavigationTree(PanelParent parentPanel, ObjectWrapperManager scriptManager, OuterNavigationPanel outerNavigationPanel, ScriptSelectPanel scriptSelectPanel)
    {
		super(scriptManager.getRootWrapper(), false);

		addMouseListener(new TreeMouse(this, parentPanel.getMainFrame()));
		setBorder(UIDefines.INSET_EMPTY_BORDER);
		m_scriptManager = scriptManager;
		m_outerNavigationPanel = outerNavigationPanel;
		m_scriptSelectPanel = scriptSelectPanel;
    }
    
    /**
     * Adds a new node to the tree.
     * 
     * @param    parentNode        The parent node
     * @param    newNode        The child node
     * @param    reloadTree        True if we should redraw the tree
     */
    public synchronized void addNode(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode newNode, boolean reloadTree)
    {
        // Synchronized on the tree so that concurrent additions run one at a time; the base class
        // does the insertion and optional reload.
        super.addNode(parentNode, newNode, reloadTree);
    }
    
    public void multiSelectionEvent(TreeObject newPrimary, Vector otherSelections)
    {
    	m_scriptManager.selectionEvent(newPrimary, otherSelections);
    }

    public void primarySelectionEvent(TreeObject newPrimary)
    {
        if(newPrimary instanceof ScriptWrapper)
        {
            ScriptWrapper scriptWrapper = (ScriptWrapper)newPrimary;
            // The panel returned for a script set is cast to ScriptPanel, so script sets must map
            // to ScriptPanel instances; the wrapper is handed the panel it now shows.
            ScriptPanel scriptPanel = (ScriptPanel)m_scriptSelectPanel.selectPanel(scriptWrapper.getScriptset());
            scriptWrapper.setScriptPanel(scriptPanel);
        }
        else if(newPrimary instanceof ProjectWrapper)
        {
        	ProjectWrapper projectWrapper = (ProjectWrapper)newPrimary;
        	m_scriptSelectPanel.selectPanel(projectWrapper.getProject());
        }
        else if(newPrimary instanceof VariableFolderWrapper || newPrimary instanceof VariableWrapper)
        {
        	// Do nothing.
        }
        else if(newPrimary != null)
        {
        	// Any other non-null object selects the panel for the empty key; variable items and
        	// null leave the shown panel unchanged.
        	m_scriptSelectPanel.selectPanel("");
        }
    }
    
    public void saveObjectState(ObjectWrapper scriptObject)
    {
    	// Objects with an ID of zero or below are not saved; an object that cannot expand stores
    	// only its selection flag.
    	if(scriptObject.getID() > 0)
    	{

    		putConfig(CONFIG_IS_SELECT+scriptObject.getID(), scriptObject.getIsSelected());
    		if(scriptObject.getCanExpand())
    			putConfig(CONFIG_IS_EXPAND+scriptObject.getID(), scriptObject.getIsExpanded());
    	}
    }
	public void putConfig(String name, boolean value)
	{
		m_outerNavigationPanel.getConfig().putBool(name, value);
	}

	public boolean getConfig(String name)
	{
		return m_outerNavigationPanel.getConfig().getBool(name);
	}

}
