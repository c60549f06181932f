// Stand-in for the framework's child component support: the child components a controller opened.
package com.mc.ui.framework.controllers;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the child components of type T a controller has open: retrieveChild creates one, freeChild
 * forgets one, unloadAll unloads every child.
 */
public abstract class ChildComponentSupport<T> {

    private final List<T> m_children = new ArrayList<T>();

    protected abstract T createNewChild();

    protected abstract void refreshChild(T child);

    /** Creates a new child and keeps it. */
    public T retrieveChild() {
        T child = createNewChild();
        synchronized (m_children) {
            m_children.add(child);
        }
        return child;
    }

    /** Forgets the child without unloading it. */
    public void freeChild(T child) {
        synchronized (m_children) {
            m_children.remove(child);
        }
    }

    /** Unloads the child; subclasses close it and call this to forget it. */
    public void unloadChild(T child) {
        freeChild(child);
    }

    public void unloadAll() {
        for (T child : listAll()) {
            unloadChild(child);
        }
    }

    public List<T> listAll() {
        synchronized (m_children) {
            return new ArrayList<T>(m_children);
        }
    }

    public boolean hasChildren() {
        synchronized (m_children) {
            return !m_children.isEmpty();
        }
    }

    public void refreshViews() {
        for (T child : listAll()) {
            refreshChild(child);
        }
    }
}
