/*
 * Shows a titled, scrollable vertical stack of state panels inside a busy-capable panel. setPanels
 * takes a fresh set of panels and swaps in any panel already shown under the same component name,
 * so that instance survives. It then sorts them, clears the stack and re-adds them. The
 * name-to-panel map and the content panel's children are rebuilt together so they stay in step.
 * Every layout change ends with a revalidate and repaint queued on the Swing event thread.
 */
package com.mc.scripting.ui.automation.features.navigator.panels;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.utils.Comparators;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class NavigatorStatesContainer extends BusyPanel {

    private static final long serialVersionUID = 1L;

    private final JPanel m_contentPanel;
    /**
     * Maps each shown panel's component name to that panel. Only addPanel fills it and only
     * removeAllPanels empties it, so it mirrors m_contentPanel's children. When two panels share a
     * name, only the later one stays here.
     */
    private final Map<String, JComponent> m_panels = new HashMap<>();

    public NavigatorStatesContainer() {

        // Initialize content panel
        m_contentPanel = new JPanel(new MigLayout("fill, nogrid, flowy", "0[]0", "0[]push"));
        decoratePanel(m_contentPanel);

        // Initialize scroll pane
        final JScrollPane scrollPane = new JScrollPane(m_contentPanel);
        ComponentUtils.removeBorder(scrollPane);
        // Scrolls 30 pixels per unit step, so wheel and arrow scrolling move a useful distance
        // through the stack.
        scrollPane.getVerticalScrollBar().setUnitIncrement(30);
        scrollPane.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        decoratePanel(scrollPane);

        // Initialize label
        final JLabel statesLabel = new JLabel(Messages.MSG_COMPONENT_DETECTED_STATES);
        ComponentUtils.makeBold(statesLabel);

        // Busy panel configuration
        setBusyLabel(Messages.MSG_COMPONENT_INITIALIZING_5);

        // Self configuration
        setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));

        // super.m_contentPanel is the base class's own field, hidden here by this class's field of
        // the same name. It is reached explicitly so it gets the same white, top-bordered look.
        decoratePanel(super.m_contentPanel);

        // Add components
        add(statesLabel, "gap 5, gaptop 6, wrap");
        add(scrollPane, "gap 15 10 0 5, grow");
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // Children of the stack follow the container's enabled state, so disabling the container
        // also disables each state panel.
        for (Component panel : m_contentPanel.getComponents()) {
            panel.setEnabled(isEnabled);
        }
    }

    /**
     * Updates panel source and repaints panel. Panels already shown under the
     * same name are kept instead of the new ones.
     * 
     * @param newPanels
     */
    public void setPanels(Collection<? extends JComponent> newPanels) {
        List<JComponent> result = new ArrayList<>(newPanels.size());
        for (JComponent newPanel : newPanels) {
            // Keeps the existing instance for a known name, so a panel the user already sees keeps
            // its state. For example, an old panel named A is reused when the new list also
            // contains an A.
            if (m_panels.containsKey(newPanel.getName())) {
                result.add(m_panels.get(newPanel.getName()));
            }
            else {
                result.add(newPanel);
            }
        }
        // Sorting happens after the swap, so kept and new panels share one order.
        Collections.sort(result, Comparators.s_panelComparator);

        // Remove all current panels
        removeAllPanels();
        for (JComponent panel : result) {
            addPanel(panel);
        }

        setBusy(false);
        scheduleRefresh();
    }

    public void removeAllPanels() {
        m_panels.clear();
        m_contentPanel.removeAll();
        scheduleRefresh();
    }

    @Override
    protected JPanel createBusyPanel() {
        JPanel panel = super.createBusyPanel();
        decoratePanel(panel);
        return panel;
    }

    @Override
    protected JPanel createEmptyPanel() {
        JPanel panel = super.createEmptyPanel();
        decoratePanel(panel);
        return panel;
    }

    private void decoratePanel(JComponent compoenent) {
        compoenent.setOpaque(true);
        compoenent.setBackground(Color.white);
        compoenent.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
    }

    /**
     * Docking north stacks each panel below the previous one in add order, which is the sorted
     * order from setPanels.
     */
    private void addPanel(JComponent panel) {
        m_panels.put(panel.getName(), panel);
        m_contentPanel.add(panel, "growx, dock north");
    }

    /**
     * Schedules refresh of panel to be executed on the EDT. Only calls
     * {@link SwingUtilities#invokeLater} (returns immediately).
     */
    protected void scheduleRefresh() {
        // Queued on the event thread so callers on any thread can change the children. revalidate
        // re-runs the layout before repaint draws it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                NavigatorStatesContainer.this.revalidate();
                NavigatorStatesContainer.this.repaint();
            }
        });
    }
}
