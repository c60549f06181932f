package com.mc.scripting.ui.common.views.components.nodes;

import com.mc.afsclient.AFSUtilities;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.views.project.nodes.ProjectNode;
import com.mc.ui.framework.components.trees.TreeObject;

import javax.swing.Icon;

/**
 * Represents a folder on a shared tree.
 */
public class FolderNode extends ScriptingTreeNode {
    /**
     * The path that leads to this node in the folder tree.
     */
    protected final String m_folderPath;

    /**
     * The name of the folder.
     */
    protected String m_folderName = "";

    /**
     * The user friendly name of the folder.
     */
    protected String m_folderUIName = "";

    /**
     * The icon to disiplay when the folder is open.
     */
    protected Icon m_openIcon = ScriptingUIDefines.s_folderOpen;

    /**
     * The icon to display when the folder is closed.
     */
    protected Icon m_closedIcon = ScriptingUIDefines.s_folderClosed;

    /**
     * The sort priority for this node.
     */
    protected int m_sortPriority = 5;

    /**
     * Cached relative path, computed on the first getTooltip call; it is not cleared by
     * setFolderName or by moving the node.
     */
    String tooltip;

    /**
     * Create a new FolderNode instance.
     * @param folderName the name of the folder that this object represents.
     * @param folderPath the path that leads to this node in the folder tree
     */
    public FolderNode(String folderName, String folderPath) {

        // Both arguments are required; the display name is derived from the folder name.
        if (folderName == null) {
            throw new IllegalArgumentException("No folder name specified");
        }

        if (folderPath == null) {
            throw new IllegalArgumentException("No folder path specified");
        }

        m_folderPath = folderPath;
        m_folderName = folderName;
        m_folderUIName = NameUtils.toUserFriendlyName(m_folderName);
    }

    /**
     * Return the relative path of this folder.
     * @return the relative path of the folder that this node represents.
     */
    public String getRelativePath() {
        // The transaction folder is stored under "transactions" whatever its display folder name,
        // so its path always ends in that segment.
        if (m_folderName.equals(NameUtils.getTransactionFolderName())) {
            return AFSUtilities.ensureEndsWithSlash(getParentRelativePath()) + "transactions";
        } else {
            // The slash is added only when missing, so a parent of "a/" or "a" both give "a/name".
            return AFSUtilities.ensureEndsWithSlash(getParentRelativePath()) + m_folderName;
        }
    }

    /**
     * Check that a child folder of this node has the the given name.
     * @param childName the name of the child to look for.
     * @return true if the there is a child folder of this node with the given name, otherwise false.
     */
    public boolean hasChild(String childName) {
        for (ScriptingTreeNode childNode : getChildNodes()) {
            if (childNode instanceof FolderNode && childName.equals(((FolderNode) childNode).getFolderName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Set the name of the folder that this node represents.
     * @param folderName the name of the folder that this node represents.
     */
    public void setFolderName(String folderName) {
        // The display name is recomputed; the cached tooltip and the icons are left unchanged.
        if (folderName == null) {
            throw new IllegalArgumentException("No folder name specified");
        }

        m_folderName = folderName;
        m_folderUIName = NameUtils.toUserFriendlyName(m_folderName);
    }

    public Icon getIcon16(boolean selected, boolean expanded) {
        return expanded ? m_openIcon : m_closedIcon;
    }

    public String getTooltip() {
        if (tooltip == null) {
            tooltip = getRelativePath();
        }

        return tooltip;
    }

    /**
     * Default priority is 5; subclasses may change the field to reorder siblings.
     */
    public int getSortPriority() {
        return m_sortPriority;
    }

    @Override
    public String toString() {
        return m_folderUIName;
    }

    public String getFolderName() {
        return m_folderName;
    }

    /**
     * Under a folder or project node the path comes from the parent; the stored folder path is
     * used only for nodes with no such parent.
     */
    public String getParentRelativePath() {
        TreeObject parentFolder = getParentInTree();
        if (parentFolder instanceof FolderNode) {
            return ((FolderNode) parentFolder).getRelativePath();
        }
        if (parentFolder instanceof ProjectNode) {
            return ((ProjectNode) parentFolder).getRelativePath();
        }
        return m_folderPath;
    }

    /**
     * Names are matched case-insensitively; any other name gets the plain folder icons.
     */
    public static Icon getFolderIcon(String folderName, boolean isOpen) {
        if ("states".equalsIgnoreCase(folderName)) {
            return isOpen ? ScriptingUIDefines.s_statesOpenIcon : ScriptingUIDefines.s_statesClosedIcon;
        }
        if ("actions".equalsIgnoreCase(folderName)) {
            return isOpen ? ScriptingUIDefines.s_actionsOpenIcon : ScriptingUIDefines.s_actionsClosedIcon;
        }
        if ("test_cases".equalsIgnoreCase(folderName)) {
            return isOpen ? ScriptingUIDefines.s_testCaseOpenIcon : ScriptingUIDefines.s_testCaseClosedIcon;
        }
        if ("test_cycles".equalsIgnoreCase(folderName)) {
            return isOpen ? ScriptingUIDefines.s_testCycleOpenIcon : ScriptingUIDefines.s_testCycleClosedIcon;
        }
        if ("schedules".equalsIgnoreCase(folderName)) {
            return isOpen ? ScriptingUIDefines.s_scheduleFolderOpenIcon16 : ScriptingUIDefines.s_scheduleFolderClosedIcon16;
        }
        return isOpen ? ScriptingUIDefines.s_folderOpen : ScriptingUIDefines.s_folderClosed;
    }
}
