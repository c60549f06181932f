/*
 * Builds the single-item editor panel for a Java state. It has a normal toolbar with a detect
 * button and a checkout widget, an active toolbar with a stop-detection button, and a
 * JavaStateEditor as its content. The editor is seeded with the controller's current content. Each
 * edit it reports afterwards is written back through the controller's setNewContent, together with
 * the editor.
 */
package com.mc.scripting.ui.automation.views.states.editors;

import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.automation.controllers.JavaStateController;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.automation.views.components.buttons.DetectButton;
import com.mc.scripting.ui.automation.views.components.buttons.StopDetectionButton;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

/**
 * Java State editor panel with detection buttons
 */
public class JavaStateEditorPanel extends SingleItemEditorPanel<JavaStateEditor>
{
    private static final long serialVersionUID = 1L;
    protected final JavaStateController m_controller;

    /**
     * Constructor
     *
     * @param stateController is the owner of this editor
     * @param context for the panel
     */
    public JavaStateEditorPanel(JavaStateController stateController, ScriptingContext context)
    {
        // The panel id is java_state_ followed by the state's relative path converted by
        // NameUtils.toPackageName, so each state file gets its own id.
        super("java_state_" + NameUtils.toPackageName(stateController.getRelativePath()),
                stateController.getProject(),
                context);
        m_controller = stateController;

        // State toolbar
        JButton detectButton = new DetectButton(m_controller, this);
        JButton stopDetection = new StopDetectionButton(m_controller);

        // Checkout widget
        CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, this, context);

        // Toolbar layout
        m_toolbar.setToolbarLayout(new MigLayout("", "0[]push[]0", "0[]0"));
        // The detect button gets a minimum width of 40 pixels. The push gap between the two layout
        // columns moves the checkout widget to the right edge.
        m_toolbar.addToolbarComponent(detectButton, "wmin 40");
        m_toolbar.addToolbarComponent(checkoutWidget, "align right");

        // The active toolbar layout is set up separately from the normal one and holds only the
        // stop-detection button.
        m_toolbar.setActiveToolbarLayout(new MigLayout("fillx","0[]0[]push[]0[]0","0[]0"));
        m_toolbar.addActiveComponent(stopDetection, "");

        // Java element editor
        m_editor = new JavaStateEditor(m_controller, m_deviceSelector, context);
        // The initial content is set before the listener is attached. Loading it therefore cannot
        // be written back to the controller as an edit.
        m_editor.setContent(m_controller.getContent());
        m_editor.addContentChangeListener(new ContentChangeListener<JavaCodeParts>(){
            public void contentChanged(JavaCodeParts newContent)
            {
                m_controller.setNewContent(newContent, m_editor);
            }});

        setEditor(m_editor);
    }
}
