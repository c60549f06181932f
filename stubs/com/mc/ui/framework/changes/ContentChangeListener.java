// Stand-in for the framework's content change listener: told the new content after an edit.
package com.mc.ui.framework.changes;

public interface ContentChangeListener<T> {

    void contentChanged(T newContent);
}
