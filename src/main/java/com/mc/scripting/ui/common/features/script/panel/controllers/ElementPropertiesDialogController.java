package com.mc.scripting.ui.common.features.script.panel.controllers;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.device.access.DeviceAccessContext;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceSelectionListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.ElementInstanceEditor;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePanelFactory;
import com.mc.scripting.ui.common.features.script.panel.views.panels.NoElementsSelectedPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Window;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Keeps a small most-recently-used cache of element panels and swaps the one for the current
 * selection into the editor view; at most MAX_STORED_PANELS panels are held, the oldest being
 * cleaned up when a new one is created.
 */
public class ElementPropertiesDialogController {

    /** The maximum number of entries in the stack. */
    private static final int MAX_STORED_PANELS = 3;

    /** The script model. */
    private ScriptViewModel m_scriptModel;

    /** Recently used element instance panels, most recent first. */
    private final Deque<ElementInstancePanelBase<?>> m_elementComponents = new ArrayDeque<>(MAX_STORED_PANELS);

    /** A listener for selection changes. */
    private final ElementInstanceSelectionListener m_selectionListener;

    /** The view that displays the element editing panel. */
    private final ElementInstanceEditor m_view;

    /** A panel to display for no selected elements. */
    private final NoElementsSelectedPanel m_noElementsPanel;

    /** Whether the panel is read only or not. */
    private boolean m_isReadOnly = false;

    /**
     * Constructor.
     *
     * @param dialogKey
     *            The key for use with the dialog position tracker.
     * @param scriptModel
     *            The model that these elements reference.
     */
    public ElementPropertiesDialogController(String dialogKey, ScriptViewModel scriptModel) {
        // Rejected up front because the view is built from the model's context and the listener is
        // registered on it later.
        if (scriptModel == null) {
            throw new IllegalArgumentException("No script model specified");
        }

        m_scriptModel = scriptModel;
        m_view = new ElementInstanceEditor(dialogKey, scriptModel.getContext());
        m_noElementsPanel = new NoElementsSelectedPanel();

        // Selection events may arrive off the event thread; element selection is marshalled onto
        // it in handleElementSelected.
        m_selectionListener = new ElementInstanceSelectionListener() {

            @Override
            public void elementSelectionCleared(Object source) {
                handleSelectionCleared();
            }

            @Override
            public void elementSelected(ElementVisual element, Object source) {
                handleElementSelected(element);
            }

            @Override
            public void elementsSelected(Collection<ElementVisual> elements, Object source) {
                handleElementsSelected(elements);
            }
        };
    }

    /**
     * Registers the selection listener and shows the empty selection panel.
     */
    public void initialize() {
        m_scriptModel.addSelectionListener(m_selectionListener);
        // Ensures the view shows a panel from the start rather than staying empty until the first
        // selection event.
        handleSelectionCleared();
    }

    /**
     * Cleanup.
     */
    public void uninitialize() {
        m_scriptModel.removeSelectionListener(m_selectionListener);
        // The cache is copied and cleared under the lock, and panels are cleaned up outside it, so
        // cleanup code never runs while holding the lock.
        Collection<ElementInstancePanelBase<?>> toCleanUp;
        synchronized (m_elementComponents) {
            toCleanUp = new ArrayList<>(m_elementComponents);
            m_elementComponents.clear();
        }

        for (ElementInstancePanelBase<?> panel : toCleanUp) {
            ComponentUtils.cleanup(panel);
        }
    }

    /**
     * Sets readonly state.
     *
     * @param isReadOnly
     *            if true, readonly mode turned on.
     */
    public void setReadOnly(boolean isReadOnly) {
        // Stored so panels created or shown later pick up the same state in selectPanel.
        m_isReadOnly = isReadOnly;
        synchronized (m_elementComponents) {
            for (ElementInstancePanelBase<?> panel : m_elementComponents) {
                ComponentUtils.setReadOnly(panel, isReadOnly);
            }
        }
    }

    /**
     * @return the scriptModel
     */
    public ScriptViewModel getScriptModel() {
        return m_scriptModel;
    }

    /**
     * @return the main view component.
     */
    public JComponent getDockedView() {
        return m_view.getDockedComponent();
    }

    /**
     * @return the view that this controller manages.
     */
    public ElementInstanceEditor getView() {
        return m_view;
    }

    /**
     * Creates a panel for the selected element instance, showing the panel.
     *
     * @param elementVisual
     *            The element selected.
     */
    private void handleElementSelected(ElementVisual elementVisual) {
        // Cache lookup, creation and showing all run on the event dispatch thread, immediately if
        // already there, otherwise queued.
        final ElementVisual elementInstance = elementVisual;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                ElementInstancePanelBase<?> panel = retrieveElementInstancePanel(elementInstance);
                selectPanel(panel);
            }
        };

        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Creates a panel for the selected element instance, showing the panel.
     *
     * @param elements
     *            The elements selected.
     */
    private void handleElementsSelected(Collection<ElementVisual> elements) {
        // If multiple elements are selected, pass the first to the editor
        handleElementSelected(elements.iterator().next());
    }

    /**
     * Handles clearing the selection, displaying no elements.
     */
    private void handleSelectionCleared() {
        // The empty-selection panel is never cached, so it is never cleaned up by the eviction in
        // retrieveElementInstancePanel.
        selectPanel(m_noElementsPanel);
    }

    /**
     * Select and show a panel.
     *
     * @param panel
     *            The panel to show.
     */
    private void selectPanel(ElementInstancePanelBase<?> panel) {
        // Applied on every show, since a cached panel may have been created before the current
        // read-only state was set.
        ComponentUtils.setReadOnly(panel, m_isReadOnly);

        // Any dialog owned by the main frame whose title contains "Filter" is hidden whenever the
        // shown panel changes.
        DeviceAccessContext context = DeviceAccessContext.getDefaultContext();
        for (Window w : context.getMainFrame().getOwnedWindows()) {
            if (w instanceof JDialog) {
                if (((JDialog) w).getTitle().contains("Filter")) {
                    ((JDialog) w).setVisible(false);
                }
            }
        }

        // showPanel alters Swing containers, so it is run on the UI thread.
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_view.showPanel(panel);
            }
        });
    }

    /**
     * Gets the cached panel for the element or creates a new panel.
     *
     * @param elementVisual
     *            The element to use for the panel (context).
     * @return the panel.
     */
    private ElementInstancePanelBase<?> retrieveElementInstancePanel(ElementVisual elementVisual) {
        // Possibly remove a panel from the stack later on
        ElementInstancePanelBase<?> result = null;
        // Evicted panel is held here so its cleanup happens after the lock is released.
        ElementInstancePanelBase<?> toCleanUp = null;

        synchronized (m_elementComponents) {

            // Check if we have it cached and reuse
            for (ElementInstancePanelBase<?> possibleMatch : m_elementComponents) {
                // Matching is by equals on the panel model, so an equal element reuses the
                // existing panel instead of creating a second one.
                if (possibleMatch.getModel().equals(elementVisual)) {
                    result = possibleMatch;
                    break;
                }
            }

            if (result == null) {
                // Create it
                ElementInstancePanelFactory factory = new ElementInstancePanelFactory(m_scriptModel);
                result = factory.createPanel(elementVisual);

                // Purge the stack if necessary before we add
                if (m_elementComponents.size() + 1 > MAX_STORED_PANELS) {
                    toCleanUp = m_elementComponents.pollLast();
                }

                m_elementComponents.addFirst(result);
            } else {
                // Update recently used
                result.recordingAction();
                // Moving a reused panel to the front keeps the deque ordered most recent first, so
                // eviction always takes the least recently used.
                m_elementComponents.remove(result);
                m_elementComponents.addFirst(result);
            }
        }

        // Clean up old panel if necessary
        if (toCleanUp != null) {
            ComponentUtils.cleanup(toCleanUp);
        }

        return result;
    }
}
