package com.mc.scripting.ui.common.features.script.panel.views;

import com.mc.scripting.ui.common.features.script.canvas.controllers.ScriptCanvasController;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.controllers.ElementPropertiesDialogController;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.UIStateTracker;
import com.mc.ui.framework.components.panels.DockablePanel;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A generic panel capable of showing a script.
 *
 */
public class ScriptPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The location to set the split panel. */
    private static final int DEFAULT_SPLIT_LOCATION = 500;

    /** The model. */
    private final ScriptViewModel m_model;

    /** The key prefix to be used when tracking the UI state. */
    private final String m_keyPrefix;

    /** The context. */
    private final DAStudioContext m_context;

    /** The canvas area. */
    private final ScriptCanvasController m_canvasController;

    /** Properties dialog. */
    private final ElementPropertiesDialogController m_propertiesDialogController;

    /** The split panel showing the canvas area and the properties dialog. */
    private final JSplitPane m_mainSplit;

    /**
     * Constructor.
     *
     * @param model
     *            The model.
     * @param keyPrefix
     *            The UI state tracking key prefix.
     */
    public ScriptPanel(ScriptViewModel model, String keyPrefix) {
        // model must be non-null; its context is read immediately.
        m_keyPrefix = keyPrefix;
        m_context = model.getContext();
        m_model = model;

        m_canvasController = new ScriptCanvasController(model, m_context);
        // The dialog key is fixed, so every ScriptPanel shares the same stored pop-out location.
        m_propertiesDialogController = new ElementPropertiesDialogController("script_panel_test.dialog", model);

        // Construct a seamless UI layout
        m_mainSplit = new SeamlessSplitPanel(JSplitPane.HORIZONTAL_SPLIT);

        setLayout(new BorderLayout());
        add(m_mainSplit, BorderLayout.CENTER);
    }

    /**
     * Initialize the panel.
     */
    public void initialize() {
        m_canvasController.initialize();
        // The controller must be initialized before its docked view is used, so the
        // empty-selection panel is already showing.
        m_propertiesDialogController.initialize();

        // Populate the script view
        m_canvasController.loadContent(m_model);

        JComponent canvasView = m_canvasController.getView();
        canvasView.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.lightGray));
        m_mainSplit.setLeftComponent(canvasView);
        m_mainSplit.setRightComponent(m_propertiesDialogController.getDockedView());

        attachListeners();
    }

    /**
     * Attach change listeners.
     */
    private void attachListeners() {

        final String key = m_keyPrefix + ".script_panel_split";
        final UIStateTracker stateTracker = m_context.getUIStateTracker();
        // Tracking is registered before the saved divider location is restored, defaulting to 500
        // pixels when nothing is stored.
        stateTracker.trackSplitPane(m_mainSplit, key);
        m_mainSplit.setDividerLocation(stateTracker.get(key, DEFAULT_SPLIT_LOCATION));

        m_propertiesDialogController.getView().addDockStateListener(new DockablePanel.DockStateListener() {

            @Override
            public void dockStateChanged(boolean isDocked) {
                // When the inspector pops out, the divider is pushed to 20 pixels from the right
                // edge and locked, leaving the canvas nearly full width.
                if (!isDocked) {
                    m_mainSplit.setEnabled(false);
                    m_mainSplit.setDividerLocation(getWidth() - 20);
                } else {
                    // On re-docking, the last tracked divider position is restored before the
                    // split is unlocked again.
                    m_mainSplit.setDividerLocation(stateTracker.get(key, DEFAULT_SPLIT_LOCATION));
                    m_mainSplit.setEnabled(true);
                }
            }
        });
    }
}
