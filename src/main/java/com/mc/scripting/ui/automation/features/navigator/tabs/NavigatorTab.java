/*
 * Tab that hosts a project's NavigatorPanel. The constructor fixes the icon, the project-based
 * title and the tooltip, and initTabContent wraps the panel in a titled editor that fills the tab.
 * Closing the tab notifies the panel after the base close handling.
 */
package com.mc.scripting.ui.automation.features.navigator.tabs;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorPanel;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.ui.framework.components.panels.TitledEditor;
import com.mc.ui.framework.components.tabs.SingleViewTab;
import com.mc.ui.framework.components.tabs.TabManager;

import java.awt.BorderLayout;

public class NavigatorTab extends SingleViewTab {
    private static final long serialVersionUID = 1L;

    private final ProjectController m_project;
    private final NavigatorPanel m_navigatorPanel;

    public NavigatorTab( ProjectController project, NavigatorPanel navigatorPanel) {
        super(ScriptingUIDefines.s_navigatorIcon16, project.getName() + " " +  Messages.MSG_COMPONENT_NAVIGATOR,
                Messages.MSG_COMPONENT_NAVIGATE_DEVICE_STATES, true);

        // A null panel is refused at construction because initTabContent and handleTabClosed both
        // use it without a check.
        if (navigatorPanel == null) {
            throw new IllegalArgumentException("No navigator panel specified");
        }

        m_project = project;
        m_navigatorPanel = navigatorPanel;
    }

    protected void initTabContent() {
        final TitledEditor editor = new TitledEditor();

        editor.setTitle(m_project.getName() + " " + Messages.MSG_COMPONENT_NAVIGATOR);
        editor.setTitleIcon(ScriptingUIDefines.s_navigatorIcon24);
        editor.setContentPanel(m_navigatorPanel);

        // Add panel components
        setLayout(new BorderLayout());
        add(editor, BorderLayout.CENTER);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mc.ui.framework.components.tabs.SingleViewTab#handleTabClosed(com.mc.ui.framework.components.tabs.TabManager)
     */
    @Override
    protected void handleTabClosed(TabManager tabManager) {
        super.handleTabClosed(tabManager);
        // Runs after the base close handling, so the panel learns of the close once the tab itself
        // has processed it.
        m_navigatorPanel.onOpenTabClosed();
    }

}
