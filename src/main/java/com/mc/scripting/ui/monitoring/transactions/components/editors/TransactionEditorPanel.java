/*
 * An editor panel for one transaction. A toolbar with a Validate button and check-out and check-in
 * controls sits above a message area and the TransactionPanel that holds the transaction fields.
 * Validation, check-in and undo check-out all report to one shared message area, and check-in is
 * given the same ValidateModel the button uses. Read-only state, refresh, change listeners and the
 * current data are passed through to the inner TransactionPanel. cleanup hands the panel back to
 * its controller.
 */
package com.mc.scripting.ui.monitoring.transactions.components.editors;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithValidation;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.monitoring.transactions.controllers.TransactionController;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionData;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class TransactionEditorPanel extends JPanel implements ComponentSupportsReadOnly, ComponentSupportsCleanup {
    private boolean m_isReadOnly = false;
    /**
     * Only the starting data handed to the inner panel. getTransactionData reads from that panel
     * instead.
     */
    private TransactionData m_transactionData = null;

    private TransactionPanel m_transactionPanel = null;
    private ScriptingContext m_context;
    private final TransactionController m_transactionController;

    public TransactionEditorPanel(final TransactionController transactionController,
                                  final TransactionData transactionData,
                                  final ScriptingContext context) {
        this.m_transactionController = transactionController;
        this.m_context = context;
        this.m_transactionData = transactionData;
        final ActiveToolbar m_toolbar = new ActiveToolbar();

        // A single message area, created with UIDefines.STUDIO_MAX_MESSAGES_IN_PAGE. It receives
        // output from undo check-out, validation and check-in, and is placed above the form.
        final SliderMessagesHome messagesHome = new SliderMessagesHome(UIDefines.STUDIO_MAX_MESSAGES_IN_PAGE);

        final CheckoutWidget checkoutWidget = new CheckoutWidget(transactionController, m_context);
        checkoutWidget.setCheckOutAction(new CheckoutInstanceCascade(transactionController, m_context));
        checkoutWidget.setUndoCheckOutAction(new OverrideInstanceCheckOut(transactionController, messagesHome, m_context));

        // The same ValidateModel drives the toolbar button and is also given to the check-in
        // action below.
        final ValidateModel validateModel = new ValidateModel(transactionController.getModel(), m_context);
        // "Name" is the Action.NAME key, so this sets the button's text.
        validateModel.putValue("Name", "Validate");
        validateModel.setContainer(messagesHome);
        checkoutWidget.setCheckInAction(
                new CheckinInstanceCascadeWithValidation(transactionController, messagesHome, m_context, validateModel));

        final ToolbarButton m_validateButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
        m_validateButton.setAction(validateModel);

        // The column spec 0[]push[]0 puts the Validate button at the left edge and the checkout
        // widget at the right, with no outer gaps.
        m_toolbar.setToolbarLayout(new MigLayout("fill", "0[]push[]0", "0[]0"));
        m_toolbar.addToolbarComponent(m_validateButton, "wmin 90");
        m_toolbar.addToolbarComponent(checkoutWidget, "");

        // The inner panel is built from the project and the starting data. Every pass-through
        // method below depends on it.
        m_transactionPanel = new TransactionPanel(transactionController.getProject(), m_transactionData, context);

        final JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(messagesHome, BorderLayout.NORTH);
        mainPanel.add(m_transactionPanel, BorderLayout.CENTER);

        this.setLayout(new BorderLayout());
        this.add(m_toolbar, BorderLayout.NORTH);
        this.add(mainPanel, BorderLayout.CENTER);
    }

    @Override
    public String getName() {
        // The panel reports the controller's name instead of any name set on the component.
        return m_transactionController.getName();
    }

    public boolean isReadOnly() {
        return this.m_isReadOnly;
    }

    @Override
    public void setReadOnly(final boolean readOnly) {
        // The flag is kept here for isReadOnly, and the same value is passed on to the inner
        // panel.
        this.m_isReadOnly = readOnly;

        this.m_transactionPanel.setReadOnly(readOnly);
    }

    public void refreshPanel() {
        // Refreshing re-runs the inner panel's initData.
        this.m_transactionPanel.initData();
    }

    public void addContentChangeListener(final ContentChangeListener<TransactionData> contentChangeListener) {
        m_transactionPanel.addContentChangeListener(contentChangeListener);

    }

    public TransactionData getTransactionData() {
        return m_transactionPanel.getTransactionData();
    }

    @Override
    public void cleanup() {
        // Hands this panel back to its controller through freeEditorPanel.
        if (m_transactionController != null) m_transactionController.freeEditorPanel(this);
    }

}
