/*
 * Wraps one script result as a tree node, fixing its label and its success or failure icon when
 * the node is built, so later calls only read stored values. The results tree builds these nodes
 * and reads the wrapper back when a node is selected.
 */
package com.mc.scripting.ui.common.views.results.tree;

import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.results.ScriptResultWrapper;
import com.mc.ui.framework.CommonUIDefines;

import javax.swing.Icon;

public class ScriptResultTreeNode extends ScriptingTreeNode {

    private final ScriptResultWrapper m_resultWrapper;
    private final String m_name;
    private final Icon m_icon;

    public ScriptResultTreeNode(ScriptResultWrapper scriptResultWrapper) {
        m_resultWrapper = scriptResultWrapper;
        m_name = m_resultWrapper.getResultName();
        // The icon is chosen once here. The field is final, so a later change in the wrapper's
        // success state does not change the icon.
        if (m_resultWrapper.isSuccessfulStep()) {
            m_icon = CommonUIDefines.s_successIcon14;
        } else {
            m_icon = CommonUIDefines.s_failureIcon14;
        }
    }

    public ScriptResultWrapper getScriptResult() {
        return m_resultWrapper;
    }

    public int getSortPriority() {
        return m_resultWrapper.getStepNumber();
    }

    /**
     * Both flags are ignored; the same icon is returned whether the node is selected, expanded or
     * neither.
     */
    public Icon getIcon16(boolean selected, boolean expanded) {
        return m_icon;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
