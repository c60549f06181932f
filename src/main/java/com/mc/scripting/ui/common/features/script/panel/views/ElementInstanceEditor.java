package com.mc.scripting.ui.common.features.script.panel.views;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.panels.NoElementsSelectedPanel;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.UIStateTracker;
import com.mc.ui.framework.components.panels.DockablePanel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;

/**
 * A dockable editor view for various element instance panels.
 */
public class ElementInstanceEditor extends DockablePanel {

    /** The actual title panel. */
    private final JPanel m_titlePanel;

    /** A main panel housing one of various content panels. */
    private final JPanel m_mainPanel;

    /**
     * Constructor.
     *
     * @param ownerKey
     *            The owner key or <code>null</code>.
     * @param context
     *            The context.
     */
    public ElementInstanceEditor(String ownerKey, DAStudioContext context) {
        // ownerKey is optional; with null, the pop-out dialog's location is neither restored nor
        // tracked.
        super(context.getMainFrame());

        m_mainPanel = new JPanel(new BorderLayout());
        m_mainPanel.setBackground(null);
        m_mainPanel.setOpaque(false);

        // Create a panel with a BorderLayout to house title, help and edit
        m_titlePanel = new JPanel(new BorderLayout());
        m_titlePanel.setBackground(null);
        m_titlePanel.setOpaque(false);

        setPopText(Messages.MSG_COMPONENT_POP_OUT, Messages.MSG_COMPONENT_POP_IN);
        setPopTooltips("Show inspector in a separate window", "Show inspector next to the script");
        setContent(m_mainPanel);

        if (ownerKey != null) {
            UIStateTracker stateTracker = context.getUIStateTracker();
            // Restores the last saved pop-out location under "<ownerKey>.location", defaulting to
            // the top-left corner.
            m_dialog.setLocation(stateTracker.get(ownerKey + ".location", new Point(0, 0)));
            stateTracker.trackWindow(m_dialog, ownerKey);
        }

        // The editor starts docked beside the script.
        switchToDockedView();
    }

    /**
     * Show a panel for an element.
     *
     * @param panel
     *            The panel to show.
     */
    public void showPanel(ElementInstancePanelBase<?> panel) {
        // Only one content panel is shown at a time; the previous one is removed rather than
        // stacked.
        m_mainPanel.removeAll();
        m_mainPanel.add(panel, BorderLayout.CENTER);

        m_titlePanel.removeAll();
        // The title row is rebuilt for each panel because the help and edit buttons differ per
        // panel.
        m_titlePanel.setLayout(new MigLayout("", "0[]0[]0", "0[]0"));
        m_titlePanel.add(panel.getTitleComponent(), "align left, hmin 25px, wmin 100px, growx");
        if (panel.hasContextHelp()) {
            m_titlePanel.add(panel.getHelpButton());
        }
        // Compared by simple class name, so the title edit button is left out only for the
        // empty-selection panel.
        if (!panel.getClass().getSimpleName().equals(NoElementsSelectedPanel.class.getSimpleName())) {
            m_titlePanel.add(panel.getTitleEditButton());
        }

        refreshView();
    }

    /**
     * Refreshes the view in case of updated content.
     */
    private void refreshView() {
        // Both panels changed children, so both are revalidated and repainted.
        UIThreadUtils.refreshLater(m_mainPanel);
        UIThreadUtils.refreshLater(m_titlePanel);
    }

    @Override
    protected JToolBar createToolbar(JButton popButton) {
        JToolBar toolBar = new ToolbarPanel();
        toolBar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
        toolBar.setLayout(new MigLayout("fill", "5[]15[right]3", "0[36]0"));
        toolBar.add(m_titlePanel, "growx");
        toolBar.add(popButton);

        return toolBar;
    }
}
