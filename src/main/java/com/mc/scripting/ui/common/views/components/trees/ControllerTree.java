/*
 * Shows project controllers and their script controllers under a hidden root, filing scripts into
 * folder nodes below their project by relative path. A map from controller to node records what is
 * displayed and stops duplicate additions; clearTree and removeController update it along with the
 * nodes. Mouse and key events become focus-change or selection-request calls on one optional
 * TreeEventListener. Selection queries return the controllers under the selected nodes, expanding
 * selected folders to every controller below them.
 */
package com.mc.scripting.ui.common.views.components.trees;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;
import com.mc.ui.framework.controllers.Controller;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ControllerTree extends TreeBase
{
	private static final long serialVersionUID = 6620158149606073999L;
	
	/**
	 * Tree node for one controller. Its label and 16-pixel icon are cached at creation, so the
	 * icon ignores selection and expansion state.
	 */
	public static class ControllerNode extends ScriptingTreeNode
	{
		private final Controller m_controller;
		private final String m_name;
		private final Icon m_icon;

		/**
		 * Both constructors are private, so only the enclosing tree's addController methods create
		 * nodes.
		 */
		private ControllerNode(ScriptingController<?> controller)
		{
			m_controller = controller;
			m_name = controller.getName();
            m_icon = controller.getIcon().getIcon16();
		}
		
		private ControllerNode(ProjectController controller)
		{
            m_controller = controller;
			m_name = controller.getName();
            m_icon = controller.getIcon().getIcon16();
		}
		
		public Icon getIcon16(boolean selected, boolean expanded)
		{
			return m_icon;
		}
		
		@Override
		public String toString()
		{
			return m_name;
		}

		public Controller getController()
		{
			return m_controller;
		}
	}
	
	/**
	 * Hidden root, labelled with the projects message. Its icon switches between the open and
	 * closed projects icons by expansion state.
	 */
	private static class TreeRoot extends ScriptingTreeNode
	{
		public TreeRoot()
		{
		}
		
		public Icon getIcon16(boolean selected, boolean expanded)
		{
			if (expanded)
			{
				return ScriptingUIDefines.s_projectsOpenIcon;
			}
			
			return ScriptingUIDefines.s_projectsClosedIcon;
		}
		
		@Override
		public String toString()
		{
			return Messages.MSG_COMPONENT_PROJECTS_2;
		}
	}
	
	private final TreeRoot m_treeRoot;
	private TreeEventListener m_listener;
	/**
	 * Being a HashMap, lookups use Controller equality, while findNode compares nodes by
	 * reference.
	 */
	private final Map<Controller, ControllerNode> m_displayedControllers;
	
	public ControllerTree(MainFrame mainFrame)
	{
		super(new TreeRoot(), false);
		
		m_displayedControllers = new HashMap<Controller, ControllerNode>();
		// The root object is read back from m_rootTreeNode, because the instance passed to super
		// cannot be stored in a field before the super call.
		m_treeRoot = (TreeRoot) m_rootTreeNode.getUserObject();
		m_treeRoot.setTree(this);
		
		setRootVisible(false);
		setShowsRootHandles(true);
		
		// A double click requests selection; any other click count, including a single click,
		// reports a focus change.
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					handleSelectionRequested();
				}
				else
				{
					handleFocusedChange();
				}
			}
		});
		
		// Enter requests selection on release; every other released key, arrows included, reports
		// a focus change.
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					handleSelectionRequested();
				}
				else
				{
					handleFocusedChange();
				}
			}
		});
	}
	
	public void setMultipleSelectionAllowed(boolean isAllowed)
	{
	    if (isAllowed)
	    {
            getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	    }
	    else
	    {
	        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    }
	}

	/**
	 * Returns null when nothing is selected or the selected node is a folder or other
	 * non-controller node.
	 */
	public Controller getSelectedController()
	{
		TreeObject selectedObject = getSelectedNode();
		if ((selectedObject != null) && (selectedObject instanceof ControllerNode))
		{
			return ((ControllerNode) selectedObject).getController();
		}
		
		return null;
	}
	
	/**
	 * The HashSet drops a controller selected directly that also lies under a selected folder.
	 * With no selection an immutable empty set is returned.
	 */
	public Collection<Controller> getSelectedControllers()
	{
	    TreeSelectionModel model = getSelectionModel();
	    TreePath [] selectedPaths = model.getSelectionPaths();
	     
	    if ((selectedPaths != null) && (selectedPaths.length > 0))
	    {
	        Collection<Controller> result = new HashSet<Controller>();

	        for (TreePath selectedPath : selectedPaths)
	        {
	            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
	            if (node != null)
	            {
    	            if (node.getUserObject() instanceof ControllerNode)
    	            {
    	                ControllerNode controllerNode = (ControllerNode) node.getUserObject();
    	                result.add(controllerNode.getController());
    	            }
    	            else if (node.getUserObject() instanceof FolderNode)
    	            {
    	                resolveChildControllers((FolderNode) node.getUserObject(), result);
    	            }
	            }
	        }
	         
	        return result;
	    }
	    
	    return Collections.emptySet();
	}
	
	/**
	 * A controller that is not displayed yields a null node, which is passed on to
	 * setSelectedNode.
	 */
	public void setSelectedController(Controller controller)
	{
		ControllerNode node = m_displayedControllers.get(controller);
		setSelectedNode(node);
	}
	
	public void setTreeEventListener(TreeEventListener listener)
	{
		m_listener = listener;
	}
	
	/**
	 * Depth-first through the folder's children, adding controllers at every depth below it.
	 */
	private void resolveChildControllers(FolderNode folderNode, Collection<Controller> result)
	{
        for (ScriptingTreeNode childNode : folderNode.getChildNodes())
        {
            if (childNode instanceof ControllerNode)
            {
                result.add(((ControllerNode) childNode).getController());
            }
            else if (childNode instanceof FolderNode)
            {
                resolveChildControllers((FolderNode) childNode, result);
            }
        }
	}
	
	public boolean isControllerSelected()
	{
		Controller controller = getSelectedController();
		return (controller != null);
	}
	
	public void clearTree()
	{
		m_treeRoot.removeChildNodes();
		m_displayedControllers.clear();
	}
	
	/**
	 * Adds a script controller once. Its project is first added under the root, also at most once,
	 * and then the script node is filed into folders built from relativePath starting at
	 * pathElementsIndex. A first addition returns the project node; an already displayed script
	 * returns its own node.
	 */
	public ControllerNode addController(ScriptingController<?> controller, String relativePath, int pathElementsIndex)
	{
		if (!m_displayedControllers.containsKey(controller))
		{
			ControllerNode controllerNode = new ControllerNode(controller);
			
			ControllerNode projectNode = addController(controller.getProject());
			String[] pathElements = TreeUtils.explode(relativePath);
			TreeUtils.addToTreeFolder(projectNode, controllerNode, pathElements, pathElementsIndex);
			
			m_displayedControllers.put(controller, controllerNode);
			return projectNode;
		}
		else
		{
			return m_displayedControllers.get(controller);
		}
	}
	
	/**
	 * Project nodes go directly under the root; a repeat call returns the existing node.
	 */
	public ControllerNode addController(ProjectController controller)
	{
		if (!m_displayedControllers.containsKey(controller))
		{
			ControllerNode controllerNode = new ControllerNode(controller);
			m_treeRoot.addChildNode(controllerNode);
			m_displayedControllers.put(controller, controllerNode);
			
			return controllerNode;
		}
		else
		{
			return m_displayedControllers.get(controller);
		}
	}
	
	/**
	 * Finds the node by walking the tree rather than through the map, and removes the map entry
	 * whether or not a node was found.
	 */
	public void removeController(Controller controller)
	{
		ControllerNode foundNode = findNode(m_treeRoot, controller);
		
		if (foundNode != null)
		{
			foundNode.removeFromTree();
		}
		
		m_displayedControllers.remove(controller);
	}

	/**
	 * Expands the first child of the first project, doing nothing unless both exist.
	 */
	public void expandFirstFolder()
	{
		Collection<ScriptingTreeNode> childNodes = m_treeRoot.getChildNodes();
		if (!childNodes.isEmpty())
		{
			childNodes = childNodes.iterator().next().getChildNodes();
			if (!childNodes.isEmpty())
			{
				childNodes.iterator().next().expandInTree();
			}
		}
	}

	private void handleFocusedChange()
	{
		if (m_listener != null)
		{
			m_listener.focusChange();
		}
	}
	
	private void handleSelectionRequested()
	{
		if (m_listener != null)
		{
			m_listener.selectionRequest();
		}
	}
	
	/**
	 * Depth-first search by reference, checking a node before its children. It returns the first
	 * match in child order, or null.
	 */
	private ControllerNode findNode(ScriptingTreeNode parentNode, Controller controller)
	{
		if (parentNode instanceof ControllerNode)
		{
			ControllerNode possibleMatch = (ControllerNode) parentNode;
			if (possibleMatch.m_controller == controller)
			{
				return possibleMatch;
			}
		}
		
		for (ScriptingTreeNode childNode : parentNode.getChildNodes())
		{
			ControllerNode foundNode = findNode(childNode, controller);
			if (foundNode != null)
			{
				return foundNode;
			}
		}
		
		return null;
	}
}
