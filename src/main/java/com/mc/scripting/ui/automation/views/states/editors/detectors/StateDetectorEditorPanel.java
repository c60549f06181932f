/*
 * Single-item editor panel for a state detector that hosts a StateDetectorEditor and a device
 * selector narrowed by the detector's own device filters. Edits reported by the editor are written
 * to the controller only while the panel is not read-only. The horizontal split pane built here
 * restores a saved divider location and tracks it under the panel's property prefix. cleanup
 * releases this panel from the controller after the base cleanup has run.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors;

import com.mc.api.util.NameUtils;
import com.mc.script.commands.element.ElementInstance;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.automation.views.components.buttons.DetectButton;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

import net.miginfocom.swing.MigLayout;

/**
 * Implements a panel for editing state detector properties
 */
public class StateDetectorEditorPanel extends SingleItemEditorPanel<StateDetectorEditor>
{
    private static final long serialVersionUID = 1L;
    private final StateDetectorController m_controller;

    /**
     * Constructor
     *
     * @param stateDetector is the state detector controller
     * @param context for the panel
     */
    public StateDetectorEditorPanel(StateDetectorController stateDetector, ScriptingContext context)
    {
        // The panel id is state_detector_ followed by the package-style form of the detector's
        // relative path, so each detector file gets its own id.
        super("state_detector_" + NameUtils.toPackageName(stateDetector.getRelativePath()),
                stateDetector.getProject(),
                context);
        m_controller = stateDetector;

        // Configure lock device selector
        m_deviceSelector.setFilters(stateDetector.createDeviceFilters());
        // The detector's filters are set on the selector before this selection call is made.
        m_deviceSelector.selectFirstLockedAvaiableDevice();

        // State toolbar
        JButton detectButton = new DetectButton(m_controller.getParent(), this);

        // Create state detector editor aware of the current device
        StateDetectorEditor stateDetectorEditor = new StateDetectorEditor(m_controller, m_deviceSelector, m_context);
        // The initial element is loaded before the listener is attached. The content change that
        // StateDetectorEditor fires while selecting its card therefore never reaches the
        // controller as an edit.
        stateDetectorEditor.setElementInstance(m_controller.getElementInstance());
        stateDetectorEditor.addContentChangeListener(
            new ContentChangeListener<ElementInstance>()
            {
                @Override
                public void contentChanged(ElementInstance newContent)
                {
                    // In read-only mode, edits made in the editor are dropped instead of being
                    // stored in the controller.
                    if (!isReadOnly())
                    {
                        m_controller.setNewContent(newContent, StateDetectorEditorPanel.this);
                    }
                }
            });
        setEditor(stateDetectorEditor);

        // Checkout widget
        CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, this, context);

        // Toolbar layout
        m_toolbar.setToolbarLayout(new MigLayout("", "0[]push[]0", "0[]0"));
        m_toolbar.addToolbarComponent(detectButton, "wmin button");
        m_toolbar.addToolbarComponent(checkoutWidget, "align right");
        m_toolbar.setActiveToolbarLayout(new MigLayout("fillx","0[]0[]push[]0","7[]0"));
    }

    @Override
    protected JSplitPane createHorizontalSplitPane(JComponent left, JComponent right)
    {
        // A one-pixel light grey line on the right edge of the left component separates the two
        // sides.
        left.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray));
        JSplitPane result = new SeamlessSplitPanel(JSplitPane.HORIZONTAL_SPLIT);

        // A saved location of zero or less counts as none. The divider then starts at 70 percent
        // of the width, for example 700 of 1000 pixels.
        int savedLocation = retrieveSavedHorizontalDividerLocation();
        if (savedLocation > 0)
        {
            result.setDividerLocation(savedLocation);
        }
        else
        {
            result.setDividerLocation(0.7f);
        }

        // A resize weight of 0.3 gives the left side 30 percent of any extra space. For example,
        // growing the pane by 100 pixels adds 30 to the left and 70 to the right.
        result.setResizeWeight(0.3f);
        result.setLeftComponent(left);
        result.setRightComponent(right);

        // Registers the pane so its divider position is tracked under this panel's own key, the
        // property prefix plus .h_divider.
        m_context.getUIStateTracker().trackSplitPane(result, m_propertyPrefix + ".h_divider");

        return result;
    }

    @Override
    public void cleanup()
    {
        super.cleanup();

        // The controller receives the same panel object that the content listener passes to
        // setNewContent.
        m_controller.freeEditor(this);
    }
}
