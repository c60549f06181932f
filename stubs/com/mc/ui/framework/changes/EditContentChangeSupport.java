// Stand-in for the framework's edit support: rebuilds the editor panel in a container when its content or mode changes.
package com.mc.ui.framework.changes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import com.mc.ui.framework.BackgroundTaskManager;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.UIThreadUtils;

/**
 * setPanelState builds a new editor panel (on the task manager's queue) when the content changed,
 * the read-only state changed, or an update is asked for, and shows it in the container. A
 * BusyPanel container shows busy meanwhile.
 */
public abstract class EditContentChangeSupport<T> {

    private final Container m_mainPanel;
    private final BackgroundTaskManager m_taskManager;
    private T m_content;
    private boolean m_readOnly;
    private boolean m_hasPanel;

    public EditContentChangeSupport(Container mainPanel, BackgroundTaskManager taskManager) {
        m_mainPanel = mainPanel;
        m_taskManager = taskManager;
    }

    /** The editor component for the content. */
    protected abstract Component createEditorPanel(T newContent, boolean isReadOnly);

    /** Whether the new content differs from the shown content. */
    protected boolean isContentUpdated(T oldContent, T newContent) {
        return oldContent == null ? newContent != null : !oldContent.equals(newContent);
    }

    public void setPanelState(T content, boolean readOnly, boolean doPanelUpdate) {
        boolean rebuild;
        synchronized (this) {
            rebuild = doPanelUpdate || !m_hasPanel || readOnly != m_readOnly || isContentUpdated(m_content, content);
            m_content = content;
            m_readOnly = readOnly;
            m_hasPanel = true;
        }
        if (rebuild) {
            rebuildPanel(content, readOnly);
        }
    }

    /** Shows the current content in the read-only state given. */
    public void setPanelState(boolean readOnly) {
        T content;
        synchronized (this) {
            content = m_content;
        }
        setPanelState(content, readOnly, false);
    }

    private void rebuildPanel(final T content, final boolean readOnly) {
        if (m_mainPanel instanceof BusyPanel) {
            ((BusyPanel) m_mainPanel).setBusy(true);
        }
        m_taskManager.executeQueuedTask("update editor panel", new Runnable() {
            @Override
            public void run() {
                final Component editor = createEditorPanel(content, readOnly);
                UIThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        m_mainPanel.removeAll();
                        if (editor != null) {
                            m_mainPanel.add(editor, BorderLayout.CENTER);
                        }
                        if (m_mainPanel instanceof BusyPanel) {
                            ((BusyPanel) m_mainPanel).setBusy(false);
                        }
                        m_mainPanel.validate();
                        m_mainPanel.repaint();
                    }
                });
            }
        });
    }

    /** Removes the editor panel. */
    public void cleanup() {
        synchronized (this) {
            m_content = null;
            m_hasPanel = false;
        }
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_mainPanel.removeAll();
            }
        });
    }
}
