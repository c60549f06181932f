/*
 * A tree rooted at the script manager's root wrapper, with a TreeMouse listener attached, that
 * passes multi-selection changes on to that manager.
 */
package com.mc.classic.script.panel.ui.testsuite.tree;

import com.mc.classic.ui.components.trees.TreeMouse;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;

import java.util.Vector;

public class NavigationTree extends TreeBase
{
    private ObjectWrapperManager m_scriptManager;
    
    public NavigationTree(MainFrame mainframe, ObjectWrapperManager scriptManager)
    {
        super(scriptManager.getRootWrapper(), true);
        addMouseListener(new TreeMouse(this, mainframe));
        setBorder(UIDefines.INSET_EMPTY_BORDER);
        m_scriptManager = scriptManager;
    }
    
    /**
     * Forwards the new primary object and the other selections unchanged to the manager.
     */
    public void multiSelectionEvent(TreeObject newPrimary, Vector otherSelections)
    {
        m_scriptManager.selectionEvent(newPrimary, otherSelections);
    }
    
}
