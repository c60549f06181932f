// Stand-in for the maker's classic UI library: a colour value with property change notification.
package com.mc.classic.ui.components.model.color;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DCColorModel {
    /** Property fired when the colour changes. */
    public static final String s_CHANGE_COLOR = "DCCOLORMODEL_CHANGE_COLOR";

    private final PropertyChangeSupport m_changeSupport = new PropertyChangeSupport(this);
    private Color m_color;

    public DCColorModel(Color color) {
        m_color = color;
    }

    public Color getColor() {
        return m_color;
    }

    public void setColor(Color color) {
        Color old = m_color;
        m_color = color;
        m_changeSupport.firePropertyChange(s_CHANGE_COLOR, old, color);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_changeSupport.removePropertyChangeListener(listener);
    }

    /** Registers a listener once, so repeated registration by the same listener adds no duplicate. */
    public void registerNonDefaultColorModelListener(PropertyChangeListener listener) {
        m_changeSupport.removePropertyChangeListener(listener);
        m_changeSupport.addPropertyChangeListener(listener);
    }
}
