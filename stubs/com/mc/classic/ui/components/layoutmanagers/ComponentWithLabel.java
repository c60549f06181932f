// Stand-in for the maker's classic UI library: a component (radio button, combo box) with a label beside it.
package com.mc.classic.ui.components.layoutmanagers;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays out a component and a label in a row; clicking the label of a button clicks the button.
 */
public class ComponentWithLabel extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Order of the row: the component (its icon) before the label, or the label before it. */
    public enum Placement {
        COMPONENT_ICON_LABEL,
        COMPONENT_LABEL_ICON
    }

    private final JLabel m_label;
    private final JComponent m_component;

    public ComponentWithLabel(String label, JComponent component, boolean bold, int gap) {
        this(label, component, bold, Placement.COMPONENT_LABEL_ICON, gap);
    }

    public ComponentWithLabel(String label, JComponent component, boolean bold, Placement placement, int gap) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);
        m_component = component;
        m_label = new JLabel(label);
        if (bold) {
            m_label.setFont(m_label.getFont().deriveFont(Font.BOLD));
        }
        if (component instanceof AbstractButton) {
            final AbstractButton button = (AbstractButton) component;
            m_label.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (button.isEnabled()) {
                        button.doClick();
                    }
                }
            });
        }
        if (placement == Placement.COMPONENT_ICON_LABEL) {
            add(component);
            add(Box.createHorizontalStrut(gap));
            add(m_label);
        } else {
            add(m_label);
            add(Box.createHorizontalStrut(gap));
            add(component);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        m_label.setEnabled(enabled);
        m_component.setEnabled(enabled);
    }
}
