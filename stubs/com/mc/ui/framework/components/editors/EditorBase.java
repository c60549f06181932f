// Stand-in for the framework's editor base: a panel editing a model of type T that tells content change listeners.
package com.mc.ui.framework.components.editors;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.changes.ContentChangeListenersSupport;

public abstract class EditorBase<T> extends JPanel {

    private static final long serialVersionUID = 1L;

    protected T m_model;
    protected boolean m_isReadOnly;
    private final ContentChangeListenersSupport<T> m_listeners = new ContentChangeListenersSupport<T>();

    public EditorBase() {
    }

    public EditorBase(T model) {
        m_model = model;
    }

    public T getModel() {
        return m_model;
    }

    public void addContentChangeListener(ContentChangeListener<T> listener) {
        m_listeners.addListener(listener);
    }

    public void removeContentChangeListener(ContentChangeListener<T> listener) {
        m_listeners.removeListener(listener);
    }

    /** Tells the listeners the edited content changed. */
    public void fireContentChanged(T newContent) {
        m_listeners.fireContentChanged(newContent);
    }

    public boolean isReadOnly() {
        return m_isReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        m_isReadOnly = readOnly;
    }

    /** Releases what the editor holds; subclasses free their own parts and call this. */
    public void cleanup() {
        removeAll();
    }

    /** A plain label for the editor's forms. */
    protected static Component l(String text) {
        return new JLabel(text);
    }
}
