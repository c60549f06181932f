// Stand-in for the framework's link label: blue underlined text that runs its action and listeners on click.
package com.mc.ui.framework.components.labels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JLabel;

/** While the link is disabled (setLinkEnabled(false)) it shows as plain text and ignores clicks. */
public class LinkLabel extends JLabel {

    private static final long serialVersionUID = 1L;
    private static final Color s_linkColor = new Color(0, 70, 200);

    private final List<ActionListener> m_listeners = new CopyOnWriteArrayList<ActionListener>();
    private final PropertyChangeListener m_actionChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updateFromAction();
        }
    };
    private Action m_action;
    private String m_plainText;
    private boolean m_linkEnabled = true;

    public LinkLabel() {
        this("");
    }

    public LinkLabel(String text) {
        setLinkText(text);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isEnabled() && m_linkEnabled) {
                    fireActionPerformed();
                }
            }
        });
        updateLook();
    }

    public LinkLabel(Action action) {
        this("");
        setAction(action);
    }

    public void addActionListener(ActionListener listener) {
        m_listeners.add(listener);
    }

    /** The action run on click; its name and enablement show on the link. */
    public void setAction(Action action) {
        if (m_action != null) {
            m_action.removePropertyChangeListener(m_actionChangeListener);
        }
        m_action = action;
        if (action != null) {
            action.addPropertyChangeListener(m_actionChangeListener);
            updateFromAction();
        }
    }

    public void setLinkEnabled(boolean linkEnabled) {
        m_linkEnabled = linkEnabled;
        updateLook();
    }

    /**
     * Unlike JLabel, getText then returns the underlined HTML while the link is active, not the
     * text passed in.
     */
    @Override
    public void setText(String text) {
        setLinkText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateLook();
    }

    private void setLinkText(String text) {
        m_plainText = text;
        updateLook();
    }

    private void updateFromAction() {
        Object name = m_action.getValue(Action.NAME);
        setText(name == null ? "" : name.toString());
        Object tooltip = m_action.getValue(Action.SHORT_DESCRIPTION);
        setToolTipText(tooltip == null ? null : tooltip.toString());
        setEnabled(m_action.isEnabled());
    }

    private void updateLook() {
        boolean active = m_linkEnabled && isEnabled();
        String text = m_plainText == null ? "" : m_plainText;
        super.setText(active && !text.isEmpty() ? "<html><u>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</u></html>" : text);
        setForeground(active ? s_linkColor : Color.DARK_GRAY);
        setCursor(active ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
    }

    private void fireActionPerformed() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_plainText);
        if (m_action != null) {
            m_action.actionPerformed(event);
        }
        for (ActionListener listener : m_listeners) {
            listener.actionPerformed(event);
        }
    }
}
