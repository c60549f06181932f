// Stand-in for the framework's active toolbar: normal tools, switched to a busy label and "active" tools while busy.
package com.mc.ui.framework.components.panels;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;

import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

/**
 * A CardLayout panel: the default card holds the toolbar components, the active card (shown while
 * busy) holds a busy label and the active components, such as Pause and Stop. Subclasses may add
 * cards of their own.
 */
public class ActiveToolbar extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final String CARD_DEFAULT = "default";
    private static final String CARD_ACTIVE = "active";

    private final ToolbarPanel m_toolbar = new ToolbarPanel(new MigLayout("fill", "0[]push[]0", "0[]0"));
    private final ToolbarPanel m_activeToolbar = new ToolbarPanel(new MigLayout("fill", "0[]push[]0", "0[]0"));
    private final JXBusyLabel m_busyLabel = new JXBusyLabel();

    public ActiveToolbar() {
        super(new CardLayout());
        m_activeToolbar.add(m_busyLabel, "");
        add(m_toolbar, CARD_DEFAULT);
        add(m_activeToolbar, CARD_ACTIVE);
        showDefaultPanel();
    }

    public void setToolbarLayout(LayoutManager layout) {
        m_toolbar.setLayout(layout);
    }

    /** The active card's layout; the busy label stays its first component. */
    public void setActiveToolbarLayout(LayoutManager layout) {
        m_activeToolbar.removeAll();
        m_activeToolbar.setLayout(layout);
        m_activeToolbar.add(m_busyLabel, "");
    }

    public void addToolbarComponent(JComponent component, String constraint) {
        m_toolbar.add(component, constraint);
    }

    public void addActiveComponent(JComponent component, String constraint) {
        m_activeToolbar.add(component, constraint);
    }

    /** Shows the active card (busy label turning) or the default card. */
    public void setBusy(final boolean busy) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_busyLabel.setBusy(busy);
                if (busy) {
                    ((CardLayout) getLayout()).show(ActiveToolbar.this, CARD_ACTIVE);
                } else {
                    showDefaultPanel();
                }
            }
        });
    }

    public void setBusyLabel(String text) {
        m_busyLabel.setText(text);
    }

    protected void showDefaultPanel() {
        ((CardLayout) getLayout()).show(this, CARD_DEFAULT);
    }

    public void cleanup() {
        m_busyLabel.setBusy(false);
        for (Component component : new Component[] { m_toolbar, m_activeToolbar }) {
            ComponentUtils.cleanupChildren((JComponent) component);
        }
    }
}
