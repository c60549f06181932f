// Stand-in for the framework's busy panel: its content, or a busy label while busy, or an error message.
package com.mc.ui.framework.components.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;

import com.mc.ui.framework.components.labels.WrappableLabel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

/**
 * Callers lay out and add to the panel as to any panel; it all goes to m_contentPanel. While busy
 * the busy panel shows instead (built by createBusyPanel), and after setErrorMessage the error
 * panel (built on createEmptyPanel) until the next setBusy(true).
 */
public class BusyPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final JPanel m_contentPanel = new JPanel();
    private final JXBusyLabel m_busyLabel = new JXBusyLabel();
    private final WrappableLabel m_busyText = new WrappableLabel("");
    private final JLabel m_errorLabel = new JLabel();
    private final JPanel m_busyPanel;
    private final JPanel m_errorPanel;
    private boolean m_constructed;

    public BusyPanel() {
        this(false);
    }

    /** @param busy whether the panel starts busy */
    public BusyPanel(boolean busy) {
        super.setLayout(new BorderLayout());
        JPanel busyPanel = createBusyPanel();
        m_busyPanel = busyPanel;
        busyPanel.setLayout(new MigLayout("fill", "push[]5[]push", "push[]push"));
        busyPanel.add(m_busyLabel, "aligny top");
        m_busyText.setColumns(30);
        busyPanel.add(m_busyText, "");
        JPanel errorPanel = createEmptyPanel();
        m_errorPanel = errorPanel;
        errorPanel.setLayout(new MigLayout("fill", "push[]push", "push[]push"));
        m_errorLabel.setForeground(new Color(200, 0, 0));
        errorPanel.add(m_errorLabel, "");
        m_contentPanel.setOpaque(false);
        super.addImpl(m_contentPanel, BorderLayout.CENTER, -1);
        m_constructed = true;
        setBusy(busy);
    }

    /** The panel shown while busy; subclasses may decorate it. */
    protected JPanel createBusyPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        return panel;
    }

    /** The panel the error message is shown on; subclasses may decorate it. */
    protected JPanel createEmptyPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        return panel;
    }

    public void setBusy(final boolean busy) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_busyLabel.setBusy(busy);
                // An error shown stays until the panel is busy again.
                if (busy || ((BorderLayout) BusyPanel.super.getLayout()).getLayoutComponent(BorderLayout.CENTER) != m_errorPanel) {
                    show(busy ? m_busyPanel : m_contentPanel);
                }
            }
        });
    }

    /** Shows the one panel: the content, the busy panel or the error panel. */
    private void show(JPanel panel) {
        BorderLayout layout = (BorderLayout) super.getLayout();
        Component current = layout.getLayoutComponent(BorderLayout.CENTER);
        if (current != panel) {
            if (current != null) {
                super.remove(current);
            }
            super.addImpl(panel, BorderLayout.CENTER, -1);
            revalidate();
            repaint();
        }
    }

    public void setBusyLabel(String text) {
        m_busyText.setText(text);
    }

    /** Whether long busy texts wrap (the default) or stay on one line. */
    public void setLineWrap(boolean lineWrap) {
        m_busyText.setLineWrap(lineWrap);
    }

    /** Shows the error instead of the content, until the next setBusy(true). */
    public void setErrorMessage(final String errorMessage) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_busyLabel.setBusy(false);
                m_errorLabel.setText(errorMessage);
                show(m_errorPanel);
            }
        });
    }

    public void cleanup() {
        m_busyLabel.setBusy(false);
        ComponentUtils.cleanupChildren(m_contentPanel);
    }

    @Override
    public void setLayout(LayoutManager layout) {
        if (m_constructed) {
            m_contentPanel.setLayout(layout);
        } else {
            super.setLayout(layout);
        }
    }

    @Override
    public LayoutManager getLayout() {
        return m_constructed ? m_contentPanel.getLayout() : super.getLayout();
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (m_constructed) {
            m_contentPanel.add(comp, constraints, index);
        } else {
            super.addImpl(comp, constraints, index);
        }
    }

    @Override
    public void remove(Component comp) {
        if (m_constructed && comp.getParent() == m_contentPanel) {
            m_contentPanel.remove(comp);
        } else if (comp.getParent() == this) {
            super.remove(comp);
        }
    }

    @Override
    public void removeAll() {
        if (m_constructed) {
            m_contentPanel.removeAll();
        } else {
            super.removeAll();
        }
    }
}
