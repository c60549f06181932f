/*
 * A tree node that wraps one scripting controller and takes its icon, tooltip and context menu
 * from that controller. The menu always starts with an open action, followed by any entries the
 * controller supplies.
 */
package com.mc.scripting.ui.common.views.components.nodes;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.OpenInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.project.tabs.ProjectExplorerPanel;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ControllerTreeNode extends ScriptingTreeNode {

    private final ScriptingController<?> m_controller;
    private final ScriptingContext m_context;

    private final String m_name;

    public ControllerTreeNode(ScriptingController<?> controller, ScriptingContext context) {
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_controller = controller;
        m_context = context;

        // The name is read once here, so toString keeps the name the controller had at
        // construction.
        m_name = m_controller.getName();
    }

    public ScriptingController<?> getController() {
        return m_controller;
    }

    @Override
    public JPopupMenu getContextMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        ProjectExplorerPanel parentTab = TreeUtils.retrieveParentTab(this);
        popupMenu.add(new OpenInstance(m_controller, getParentTabManager(), m_context));
        // The controller may return null, meaning it has no extra entries. The separator is then
        // omitted as well.
        JMenu fileMenu = m_controller.buildContextMenu(parentTab, getParentTabManager());
        if (fileMenu != null) {
            popupMenu.addSeparator();
            // Adding a Swing component to a new parent takes it out of the old one, so these items
            // move out of fileMenu. getMenuComponents returns an array, so the loop is not
            // disturbed by the removal.
            for (Component menuItem : fileMenu.getMenuComponents()) {
                popupMenu.add(menuItem);
            }
        }
        return popupMenu;
    }

    /**
     * The selected and expanded state are ignored, since a controller node has a single icon.
     */
    public Icon getIcon16(boolean selected, boolean expanded) {
        return m_controller.getIcon().getIcon16();
    }

    public String getTooltip() {
        return m_controller.getTooltip();
    }

    @Override
    public String toString() {
        return m_name;
    }
}
