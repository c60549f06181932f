/*
 * Dockable bottom area of the navigator. It holds tabs placed at the bottom and a toolbar with a
 * show/hide toggle and the pop-out button. When docked in a JSplitPane it drives that pane: hiding
 * the content disables the pane and moves the divider down to leave only the toolbar, and it
 * remembers the old divider position so that showing the content restores it. Popping out into a
 * dialog forces the content visible and collapses the parent, and docking back restores the
 * earlier visibility. m_webVisible decides whether the toggle and pop-out buttons are usable.
 */
package com.mc.scripting.ui.automation.features.navigator.panels;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.PropertyTracker;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.panels.DockablePanel;
import com.mc.ui.framework.components.panels.ToolbarPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.miginfocom.swing.MigLayout;

public class NavigatorBottomPanelContainer extends DockablePanel {

    /**
     * Pixels left above the bottom edge when the split pane is collapsed, so the toolbar stays
     * visible.
     */
    private static final int TOOLBAR_HEIGHT = 26;
    
    private final String            m_key;
    
    private final PropertyTracker   m_propertyTracker;
    
    // Layout components
    private final JTabbedPane       m_centerPanel;
    private final JButton           m_togglePanelButton;

    // Layout helpers
    private JSplitPane              m_parentSplitPane = null;
    /**
     * Divider position saved by collapseParent and restored by expandParent.
     */
    private int                     m_parentDividerLocation = 0;
    private boolean                 m_contentVisible = false;
    /**
     * Content visibility recorded when switching to the dialog, so docking back can return to it.
     */
    private boolean                 m_contentWasVisible = false;
    
    // ViewModel
    private boolean                 m_webVisible = false;

    public NavigatorBottomPanelContainer(String key,
                                         PropertyTracker propertyTracker,
                                         MainFrame mainFrame) {
        super(mainFrame);
        m_key = key;
        m_propertyTracker = propertyTracker;
        m_centerPanel = new JTabbedPane();
        m_centerPanel.setTabPlacement(SwingConstants.BOTTOM);
        m_togglePanelButton = new FlatButton();
        m_togglePanelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleDockedPanel();
            }
        });
        setContent(m_centerPanel);
        // The parent split pane is known only once the panel is added to it. This listener records
        // the pane and applies the current state at that point. A parent of any other type leaves
        // m_parentSplitPane unchanged.
        m_panel.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                // Figure out the parent SplitPane component
                Component parent = m_panel.getParent();
                if (parent instanceof JSplitPane) {
                    m_parentSplitPane = (JSplitPane)parent;
                    updatePanelState();
                }
            }
            @Override
            public void ancestorMoved(AncestorEvent event) { }
            @Override
            public void ancestorRemoved(AncestorEvent event) { }
        });
    }

    @Override
    public void switchToDialogView() {
        // Save parent information
        super.switchToDialogView();
        // Captured before the content is forced visible, because reading it afterwards would
        // always give true.
        m_contentWasVisible = m_contentVisible;
        setContentVisible(true);
        collapseParent();
        m_togglePanelButton.setEnabled(false);
    }

    @Override
    public void switchToDockedView() {
        super.switchToDockedView();
        setContentVisible(m_contentWasVisible);
        toggleParent();
        m_togglePanelButton.setEnabled(m_webVisible);
    }

    protected JToolBar createToolbar(JButton popButton) {
        // Create the toolbar where the Advanced/Pop out button is shown
        JToolBar toolBar = new ToolbarPanel(new MigLayout("fill", "0[left]push[right]0", "0[]0"));
        toolBar.add(m_togglePanelButton);
        toolBar.add(popButton);
        return toolBar;
    }

    @Override
    protected void handleDockedStateChanged(boolean isDocked) {
        super.handleDockedStateChanged(isDocked);
        if ((m_key != null) && isDocked) {
            // The dialog location is stored under key + ".location" when returning to docked. With
            // a null key nothing is stored.
            m_propertyTracker.put(m_key + ".location", m_dialog.getLocation());
        }
    }
    
    private void setContentVisible(boolean isVisible) {
        m_contentVisible = isVisible;
        m_centerPanel.setVisible(isVisible);
        updateToggleLabel();
        revalidateDockedPanel();
    }

    private void updatePanelState() {
        if (m_webVisible) {
            // Enable all buttons
            m_togglePanelButton.setEnabled(true);
            m_popButton.setEnabled(true);
        } else {
            // Disable the docking and pop button when no web is being displayed!
            super.switchToDockedView();
            setContentVisible(false);
            collapseParent();
            updateToggleLabel();
            m_togglePanelButton.setEnabled(false);
            m_popButton.setEnabled(false);
        }
    }

    private void toggleDockedPanel() {
        setContentVisible(!m_contentVisible);
        toggleParent();
    }
    
    private void toggleParent() {
        if (m_contentVisible) {
            expandParent();
        } else {
            collapseParent();
        }
    }
    
    private void updateToggleLabel() {
        if (m_contentVisible) {
            m_togglePanelButton.setIcon(ScriptingUIDefines.s_collapseDownIcon16);
            m_togglePanelButton.setText(Messages.MSG_COMPONENT_HIDE_ADVANCED_2);
        } else {
            m_togglePanelButton.setIcon(ScriptingUIDefines.s_collapseUpIcon16);
            m_togglePanelButton.setText(Messages.MSG_COMPONENT_SHOW_ADVANCED_2);
        }
    }
    
    private void collapseParent() {
        if (m_parentSplitPane != null) {
            // The divider location is saved only while the pane is still enabled, that is, not
            // already collapsed. Otherwise a second collapse would overwrite the saved position
            // with the collapsed one. For example, a divider at 300 is saved, and on a 500-pixel
            // pane the divider then moves to 474.
            if (m_parentSplitPane.isEnabled()) {
                m_parentDividerLocation = m_parentSplitPane.getDividerLocation();
                m_parentSplitPane.setEnabled(false);
            }
            m_parentSplitPane.setDividerLocation(m_parentSplitPane.getHeight() - TOOLBAR_HEIGHT);
        }
    }
    
    private void expandParent() {
        if (m_parentSplitPane != null) {
            m_parentSplitPane.setEnabled(true);
            // Restores the position saved by the last collapse, or 0 if no collapse has happened.
            m_parentSplitPane.setDividerLocation(m_parentDividerLocation);
        }
    }
}
