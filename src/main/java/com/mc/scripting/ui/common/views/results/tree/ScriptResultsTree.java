/*
 * Shows script results as a single-selection tree under a hidden root. Each result is added
 * together with all its nested child results, recursively, and a map from each wrapper to its node
 * is kept alongside. Callers use that map to expand or select a node by its wrapper, and clearTree
 * empties the tree and the map together. Selection changes are turned back into wrappers and
 * passed to one optional listener.
 */
package com.mc.scripting.ui.common.views.results.tree;

import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.results.ScriptResultWrapper;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class ScriptResultsTree extends TreeBase {

    private static final long serialVersionUID = 6620158149606073999L;

    private final TreeRoot m_treeRoot;

    /**
     * Keyed by the wrapper's equals and hashCode. Adding the same wrapper again replaces the entry
     * with the newer node, while the older node stays in the tree.
     */
    private Map<ScriptResultWrapper, ScriptResultTreeNode> m_displayedResults = new HashMap<ScriptResultWrapper, ScriptResultTreeNode>();

    private ScriptResultTreeSelectionListener m_listener;

    public ScriptResultsTree() {
        super(new TreeRoot(), false);
        // The root object is created inline in the super call, so it can only be recovered here
        // from the base class's root node.
        m_treeRoot = (TreeRoot) m_rootTreeNode.getUserObject();
        m_treeRoot.setTree(this);
        setRootVisible(false);
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public void setListener(ScriptResultTreeSelectionListener listener) {
        m_listener = listener;
    }

    public void expandResult(ScriptResultWrapper scriptResultWrapper) {
        final ScriptResultTreeNode treeNode = m_displayedResults.get(scriptResultWrapper);
        if (treeNode != null) {
            // Only the expansion is handed to runInUIThread. The map lookup, and the exception for
            // an unknown wrapper, happen on the calling thread.
            UIThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    treeNode.expandInTree();
                }
            });
        } else {
            throw new IllegalArgumentException("Node not found for " + scriptResultWrapper);
        }
    }

    public void clearTree() {
        // Nodes and map entries are cleared together. Afterwards, expandResult throws for any
        // earlier wrapper, and selectScriptResult looks up null.
        m_treeRoot.removeChildNodes();
        m_displayedResults.clear();
    }

    public ScriptResultTreeNode addScriptResult(ScriptResultWrapper scriptResultWrapper) {
        return addScriptResult(scriptResultWrapper, m_treeRoot);
    }

    public void selectScriptResult(ScriptResultWrapper scriptResultWrapper) {
        // Unlike expandResult, an unknown wrapper gives null here, and that null goes straight to
        // setSelectedNode.
        ScriptResultTreeNode scriptResultTreeNode = m_displayedResults.get(scriptResultWrapper);
        setSelectedNode(scriptResultTreeNode);
    }

    @Override
    protected void updateSelected(DefaultMutableTreeNode newSelectedNode) {
        super.updateSelected(newSelectedNode);
        // The listener runs after the base class has updated the selection, so getSelectedNode
        // already returns the new node.
        if (m_listener != null) {
            ScriptResultWrapper selectedWrapper;
            TreeObject selectedObject = getSelectedNode();
            // No selection, or a selected node that is not a result node, is reported to the
            // listener as null.
            if (selectedObject != null && selectedObject instanceof ScriptResultTreeNode) {
                selectedWrapper = ((ScriptResultTreeNode) selectedObject).getScriptResult();
            } else {
                selectedWrapper = null;
            }
            m_listener.handleScriptResultSelected(selectedWrapper);
        }
    }

    private ScriptResultTreeNode addScriptResult(ScriptResultWrapper scriptResultWrapper, ScriptingTreeNode parentNode) {
        ScriptResultTreeNode scriptResultNode = new ScriptResultTreeNode(scriptResultWrapper);
        // The node is registered before its children are added. Example: a result with two
        // children, each having one grandchild, gives five nodes and five map entries, and the top
        // node is returned.
        m_displayedResults.put(scriptResultWrapper, scriptResultNode);
        parentNode.addChildNode(scriptResultNode);
        for (ScriptResultWrapper childScriptResult : scriptResultWrapper.getChildResults()) {
            addScriptResult(childScriptResult, scriptResultNode);
        }
        return scriptResultNode;
    }

    /**
     * Hidden root with no icon and an empty label; it is only a parent for top-level results.
     */
    private static class TreeRoot extends ScriptingTreeNode {

        public TreeRoot() {
            super();
        }

        public Icon getIcon16(boolean selected, boolean expanded) {
            return null;
        }

        @Override
        public String toString() {
            return "";
        }
    }

    public interface ScriptResultTreeSelectionListener {

        void handleScriptResultSelected(ScriptResultWrapper resultWrapper);
    }
}
