/*
 * Builds the editing screen for one QOS action: a toolbar with a Validate button and a checkout
 * widget sits above a message area and the form editor. The constructor stores its collaborators
 * and then builds everything in initPanel, so the editor exists once construction returns. The
 * later public methods for data, read-only state, refresh and change listeners forward to the
 * QOSActionEditor, while cleanup hands the panel back to the controller.
 */
package com.mc.scripting.ui.monitoring.qosActions.views.components;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithValidation;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.monitoring.qosActions.controllers.QOSActionController;
import com.mc.scripting.ui.monitoring.qosActions.models.QOSActionData;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class QOSActionEditorPanel extends JPanel implements ComponentSupportsReadOnly, ComponentSupportsCleanup {
    private boolean isReadOnly = false;
    private final QOSActionController qosActionController;
    private final ScriptingContext m_context;
    /**
     * Handed once to the editor in initPanel; getQOSActionData returns the editor's data, not this
     * field.
     */
    private final QOSActionData m_qosActionData;

    private final ProjectController m_projectController;
    private final ProjectModel m_projectModel;
    private QOSActionEditor m_qosActionEditor;

    public QOSActionEditorPanel(ProjectModel projectModel, QOSActionController qosActionController, ProjectController projectController, QOSActionData actionData, ScriptingContext context) {
        m_projectModel = projectModel;
        this.qosActionController = qosActionController;
        m_projectController = projectController;
        m_qosActionData = actionData;
        m_context = context;
        initPanel();
    }

    /**
     * Runs from the constructor after every field is assigned, since each widget built below reads
     * those fields.
     */
    protected void initPanel() {
        ActiveToolbar m_toolbar = new ActiveToolbar();
        // A single message area is shared by validation, undo-checkout and check-in, so all their
        // messages show in the slider placed above the editor.
        SliderMessagesHome messagesHome = new SliderMessagesHome(UIDefines.STUDIO_MAX_MESSAGES_IN_PAGE);

        CheckoutWidget checkoutWidget = new CheckoutWidget(qosActionController, m_context);

        checkoutWidget.setCheckOutAction(new CheckoutInstanceCascade(qosActionController, m_context));
        checkoutWidget.setUndoCheckOutAction(new OverrideInstanceCheckOut(qosActionController, messagesHome, m_context));
        // Validate command
        ValidateModel validateModel = new ValidateModel(qosActionController.getModel(), m_context);
        // The same ValidateModel instance backs the toolbar button and is given to the check-in
        // action, so both share its name and message container.
        validateModel.putValue(Action.NAME, "Validate");
        validateModel.setContainer(messagesHome);
        checkoutWidget.setCheckInAction(new CheckinInstanceCascadeWithValidation(qosActionController, messagesHome, m_context, validateModel));

        ToolbarButton m_validateButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
        m_validateButton.setAction(validateModel);

        // Zero outer insets and a push gap put the validate button at the left edge and the
        // checkout widget at the right; wmin 90 keeps the button at least 90 pixels wide.
        m_toolbar.setToolbarLayout(new MigLayout("fill", "0[]push[]0", "0[]0"));
        m_toolbar.addToolbarComponent(m_validateButton, "wmin 90");
        m_toolbar.addToolbarComponent(checkoutWidget, "");

        // Must exist before any forwarding method below is called, since they use
        // m_qosActionEditor without a null check.
        m_qosActionEditor = new QOSActionEditor(m_projectModel, qosActionController, m_projectController, m_qosActionData, m_context);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(messagesHome, BorderLayout.NORTH);
        mainPanel.add(m_qosActionEditor, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(m_toolbar, BorderLayout.NORTH);
        add(mainPanel, BorderLayout.CENTER);
    }

    public QOSActionData getQOSActionData() {
        return m_qosActionEditor.getQOSActionData();
    }


    @Override
    public void cleanup() {
        // Cleanup is left entirely to the controller's freeEditorPanel; the panel removes no
        // children or listeners itself.
        qosActionController.freeEditorPanel(this);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Read-only state is held by the inner editor alone, so isReadOnly reports whatever the
        // editor holds.
        m_qosActionEditor.setReadOnly(readOnly);

    }

    public boolean isReadOnly() {
        return m_qosActionEditor.isReadOnly();
    }


    public void refreshPanel() {
        m_qosActionEditor.refreshPanel();
    }


    /**
     * Listeners are registered on the inner editor, so they receive its QOSActionData changes; the
     * panel adds no listeners of its own.
     */
    public void addContentChangeListener(ContentChangeListener<QOSActionData> contentChangeListener) {
        m_qosActionEditor.addContentChangeListener(contentChangeListener);
    }
}
