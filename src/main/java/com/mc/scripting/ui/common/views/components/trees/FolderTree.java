/*
 * Shows a folder hierarchy under a hidden, unlabelled root, with folder nodes built from relative
 * path strings through TreeUtils. Selection is read back as the relative paths of selected folder
 * nodes. Mouse and key events are forwarded as focus-change or selection-request calls to an
 * optional TreeEventListener.
 */
package com.mc.scripting.ui.common.views.components.trees;

import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FolderTree extends TreeBase
{
	private static final long serialVersionUID = 1L;
	
	private static class RootNode extends ScriptingTreeNode
	{
		@Override
		public String toString()
		{
			return "";
		}
	}
	
	private final RootNode m_treeRoot;
	private TreeEventListener m_listener;
	
	public FolderTree(MainFrame mainFrame, String rawRelativePath)
	{
		super(createTreeRoot(rawRelativePath), false);
		m_treeRoot = (RootNode) m_rootTreeNode.getUserObject();
		m_treeRoot.setTree(this);
		
		setRootVisible(false);
		setShowsRootHandles(true);
		
		// A single click reports a focus change. A double click requests selection only on a
		// selected node without children and otherwise reports a focus change. Higher click counts
		// do nothing.
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
			    if (e.getClickCount() == 1)
			    {
			        handleFocusedChange();
			    }
			    else if (e.getClickCount() == 2)
			    {
			        ScriptingTreeNode selectedNode = (ScriptingTreeNode) getSelectedNode();
                    if (selectedNode != null)
                    {
                        if (selectedNode.getChildNodes().isEmpty())
                        {
				            handleSelectionRequested();
                        }
                        else
                        {
                            handleFocusedChange();
                        }
				    }
				    else
                    {
                        handleFocusedChange();
			        }
				}
			}
		});
		
		// Enter requests selection even on a node with children, unlike a double click; any other
		// released key reports a focus change.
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
	 * Returns null when nothing is selected or the selected node is not a FolderNode.
	 */
	public String getSelectedFolder()
	{
		TreeObject selectedObject = getSelectedNode();
		if ((selectedObject != null) && (selectedObject instanceof FolderNode))
		{
			return ((FolderNode) selectedObject).getRelativePath();
		}

		return null;
	}

	/**
	 * A non-null path goes through addFolder and the returned node is selected; null clears the
	 * selection.
	 */
	public void setSelectedFolder(String selectedFolder, int pathElementsIndex)
	{
		if (selectedFolder != null)
		{
           FolderNode selectedFolderNode = addFolder(selectedFolder, pathElementsIndex);
           setSelectedNode(selectedFolderNode);
		}
		else
		{
			setSelectedNode((DefaultMutableTreeNode) null);
		}
	}
	
	/**
	 * Non-folder nodes are skipped and the HashSet drops repeated paths. With no selection an
	 * immutable empty set is returned.
	 */
	public Collection<String> getSelectedFolders()
	{
	     TreeSelectionModel model = getSelectionModel();
	     TreePath [] selectedPaths = model.getSelectionPaths();
	     
	     if ((selectedPaths != null) && (selectedPaths.length > 0))
	     {
	         Collection<String> result = new HashSet<String>();

	         for (TreePath selectedPath : selectedPaths)
	         {
	             DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
	             if ((node != null) && (node.getUserObject() instanceof FolderNode))
	             {
	                 result.add(((FolderNode) node.getUserObject()).getRelativePath());
	             }
	         }
	         
	         return result;
	     }
	     
	     return Collections.emptySet();
	}

	public void setTreeEventListener(TreeEventListener listener)
	{
		m_listener = listener;
	}

	public boolean isFolderSelected()
	{
		String folder = getSelectedFolder();
		return (folder != null);
	}

	public void clearTree()
	{
		m_treeRoot.removeChildNodes();
	}

    /**
     * Builds below the root from path element pathElementsIndex onward, passing null for both
     * trailing TreeUtils arguments.
     */
    public FolderNode addFolder(String selectedFolder, int pathElementsIndex)
    {
       return TreeUtils.addFolder(selectedFolder, m_treeRoot, pathElementsIndex, null, null);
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

	private static TreeObject createTreeRoot(String rawRelativePath)
	{
        return new RootNode();
	}
}
