// Plain stand-in for the maker's studio host program: a pane that shows one of its named children at a time.
package com.mc.studio.views.frame.panes;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class DCCardPane extends JPanel {
    private static final long serialVersionUID = 1L;

    private final CardLayout m_cards = new CardLayout();
    private String           m_selected;

    public DCCardPane() {
        this(false);
    }

    /** @param opaque whether the pane paints its background */
    public DCCardPane(boolean opaque) {
        setLayout(m_cards);
        setOpaque(opaque);
    }

    /** Adds a child under a name; the first one added is shown. */
    public void addLayoutComponent(Component component, String name) {
        add(component, name);
    }

    @Override
    protected void addImpl(Component component, Object constraints, int index) {
        super.addImpl(component, constraints, index);
        if (m_selected == null && constraints instanceof String) {
            m_selected = (String) constraints;
        }
    }

    public void select(String name) {
        m_selected = name;
        m_cards.show(this, name);
    }

    /** The name of the child shown. */
    public String getSelected() {
        return m_selected;
    }

}
