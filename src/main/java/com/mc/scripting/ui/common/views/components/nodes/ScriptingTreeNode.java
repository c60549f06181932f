package com.mc.scripting.ui.common.views.components.nodes;

import com.mc.common.resource.Messages;
import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A specialized implementation for nodes in a script tree.
 * ScriptingTreeNode maintains a collection of child nodes,
 * which allows for easy manipulation with the node and
 * corresponding tree system.
 *
 */
public class ScriptingTreeNode extends TreeObject {

	//============================================  VARIABLES   ==============================================//

	/**
	 * Collection of children nodes.
	 */
	protected List<ScriptingTreeNode> m_childNodes = new ArrayList<ScriptingTreeNode>();

	//==========================================  PUBLIC METHODS  ============================================//

	/**
	 * Default constructor.  Initializes tree node
	 * to be non-leaf.
	 */
	public ScriptingTreeNode() {
		super(false);
	}


	/**
	 * Adds specified treeNode as a child to this tree node.
	 * If tree node is attached to a tree, specified node
	 * is added as a direct child to it.
	 *
	 * @param treeNode tree node to set as a child of this
	 *                  tree node.
	 */
	public void addChildNode(ScriptingTreeNode treeNode) {
		if (treeNode == null)
			throw new IllegalArgumentException("No tree node specified");

		if (isChildAllowed(this, treeNode)) {
			// The child is recorded only when the active tree's rules allow it; a rejected node is
			// dropped silently, with no exception.
			CollectionUtils.addSyncronous(m_childNodes, treeNode);

			// A detached node only records the child; setTree later adds every recorded child once
			// a tree is assigned.
			if (m_activeTree != null)
				super.addChildToTree(treeNode);
		}
	}

	/**
	 * Returns current collection of children nodes.
	 *
	 * @return collection of children nodes.
	 */
	public Collection<ScriptingTreeNode> getChildNodes() {
		// Returns a copy, so callers may iterate while other threads add or remove children.
		return CollectionUtils.copySyncronous(m_childNodes);
	}

	/**
	 * This method will remove all child nodes from
	 * the tree.  Tree node will still be attached to the
	 * same tree after all children have been removed.
	 */
	public void removeChildNodes() {
		Collection<ScriptingTreeNode> nodesToRemove;

		// The list is copied and cleared under its own lock, but the children are removed outside
		// it, because removeFromTree calls back into handleChildRemoved, which needs the same
		// list.
		synchronized (m_childNodes) {
			nodesToRemove = new ArrayList<ScriptingTreeNode>(m_childNodes.size());
			nodesToRemove.addAll(m_childNodes);
			m_childNodes.clear();
		}

		for (ScriptingTreeNode childNode : nodesToRemove) {
			childNode.removeFromTree();
		}
	}

	/**
	 * If tree this node is attached too is
	 * ProjectExplorer, this method returns associated
	 * Project Explorer's tab manager.
	 *
	 * @return tab manager of the Project Explorer
	 *          this node is attached too.
	 */
	public TabManager getParentTabManager() {
		// The instanceof test alone already excludes null; any other tree type falls through to
		// the exception, just like a detached node.
		if ((m_activeTree != null) && (m_activeTree instanceof ProjectExplorerTree)) {
			return ((ProjectExplorerTree)m_activeTree).getTabManager();
		}

		throw new IllegalStateException("This node has not been added to a tree yet");
	}
	
	//============================================  TREE VIEW   ==============================================//

	/**
	 * Notifies model (if any) that the wrapped user object
	 * has changed visually and tree node needs to update its
	 * visual representation on the tree.
	 */
	public void updateTreeNode() {
		// Deferred to the Swing event thread, so it may be called from any thread; the tree model
		// is only touched there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ScriptingTreeNode.super.updateTreeNode();

				if (m_activeTree != null) {
					DefaultTreeModel treeModel = (DefaultTreeModel)m_activeTree.getModel();

					if (treeModel != null) {
						treeModel.nodeChanged(m_activeTreeNode);
					}
				}
			}
		});
	}

	/**
	 * This method will remove this tree object from
	 * the tree model it is attached to, notifying the
	 * parent scripting node (if any) about the removal.
	 */
	public void removeFromTree() {
		// The parent is told before the super call, because the tree links used to find it are no
		// longer there afterwards.
		if (m_activeTree != null) {
			TreeNode treeNode = getTreeNode();
			DefaultMutableTreeNode parentTreeNode = (DefaultMutableTreeNode)treeNode.getParent();

			// A parent whose user object is not a ScriptingTreeNode keeps no child list, so
			// nothing needs updating.
			if (parentTreeNode.getUserObject() instanceof ScriptingTreeNode) {
				ScriptingTreeNode parentNode = (ScriptingTreeNode)parentTreeNode.getUserObject();
				parentNode.handleChildRemoved(this);
			}
		}

		super.removeFromTree();
	}

	/**
	 * Sets active TreeBase this tree node is displayed on.
	 * If active tree is being set to non-null tree,
	 * this tree node also adds associated tree node to
	 * the specified tree.
	 *
	 * @param activeTree TreeBase this tree node is displayed on.
	 */
	public void setTree(TreeBase activeTree) {
		super.setTree(activeTree);

		if (activeTree != null) {
			// Iterates a copy, and each child is checked again against the new tree's rules, so
			// children that were recorded while detached can be rejected now.
			for (ScriptingTreeNode childNode : getChildNodes()) {
				if (isChildAllowed(this, childNode)) {
					super.addChildToTree(childNode);
				}
			}
		}
	}

	/**
	 * Returns String representation of this
	 * tree node.  Default implementation returns
	 * a generic "unknown" component message.
	 *
	 * @return String representation of this tree
	 *          node.
	 */
	public String toString() {
		return Messages.MSG_COMPONENT_UNKNOWN_8;
	}

	//  INTERNAL NOTIFICATION METHODS

	/**
	 * This simply notifies this tree node
	 * that one of its child nodes has been
	 * removed it and tree node must update
	 * its child collection accordingly.
	 *
	 * @param child the child tree node removed
	 *               from this tree node.
	 */
	void handleChildRemoved(ScriptingTreeNode child) {
		CollectionUtils.removeSyncronous(m_childNodes, child);
	}

	/**
	 * Determines if specified child node is allowed as
	 * a child of parent node.
	 *
	 * @param parent parent node of the specified child node.
	 * @param child child tree node to check for validity to
	 *               be added as child to the parent tree node.
	 */
	protected boolean isChildAllowed(ScriptingTreeNode parent, ScriptingTreeNode child) {
		// With no tree, or a tree that is not a ProjectExplorerTree, every child is allowed.
		if ((m_activeTree != null) && (m_activeTree instanceof ProjectExplorerTree)) {
			return ((ProjectExplorerTree)m_activeTree).isChildAllowed(parent, child);
		}

		return true;
	}

} // End of ScriptingTreeNode
