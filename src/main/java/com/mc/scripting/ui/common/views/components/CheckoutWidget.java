package com.mc.scripting.ui.common.views.components;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstance;
import com.mc.scripting.ui.common.actions.CheckoutInstance;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersionControlStatusListener;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.ui_messages.MessageContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A UI component which can be used to display checkin, checkout information along with buttons.
 */
public class CheckoutWidget extends JPanel implements ComponentSupportsCleanup {

    private static final long serialVersionUID = 1L;

    private final VersionedScriptingController<? extends ContainerModel> m_controller;
    private final ScriptingContext m_context;

    private final ActionListener m_checkInListener;
    private final ActionListener m_checkOutListener;
    private final ActionListener m_overrideCheckOutListener;

    private ScriptingActionBase m_checkInAction;
    private ScriptingActionBase m_checkOutAction;
    private ScriptingActionBase m_overrideCheckOutAction;

    private JComponent m_checkInButton;
    private JComponent m_checkOutButton;
    private JComponent m_overrideCheckOutButton;
    private ToolbarButton m_lockedLabel;

    private VersionControlStatusListener m_vcListener;

    /**
     * Constructs a new instance using default behavior.
     *
     * @param controller Controller with which to use - must not be <code>null</code>.
     * @param context Context with which to use - must not be <code>null</code>.
     */
    public CheckoutWidget(VersionedScriptingController<? extends ContainerModel> controller,
            ScriptingContext context) {
        // Delegates with no message container, so the built actions get null for it; the null
        // checks happen in the main constructor.
        this(controller, null, context);
    }

    /**
     * Constructs a new instance using default behavior.
     *
     * @param controller Controller with which to use - must not be <code>null</code>.
     * @param messageContainer Container to display messages in - can be <code>null</code>
     * @param context Context with which to use - must not be <code>null</code>.
     */
    public CheckoutWidget(VersionedScriptingController<? extends ContainerModel> controller,
            MessageContainer messageContainer,
            ScriptingContext context) {
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_controller = controller;
        m_context = context;

        // The three default actions share the controller, message container and context; the
        // setters below may swap them later without touching button labels or tooltips.
        m_checkInAction = new CheckinInstance(m_controller, messageContainer, m_context);
        m_checkOutAction = new CheckoutInstance(m_controller, messageContainer, m_context);
        m_overrideCheckOutAction = new OverrideInstanceCheckOut(m_controller, messageContainer, m_context);

        // Buttons call these listeners rather than the actions directly, so a swapped action takes
        // effect on the next click without rewiring any button.
        m_checkInListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCheckIn();
            }
        };

        m_checkOutListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCheckOut();
            }
        };

        m_overrideCheckOutListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleUndoCheckOut();
            }
        };

        // checkin button
        m_checkInButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, Messages.MSG_COMPONENT_CHECK_IN_2);
        // The cast to FlatButton assumes ToolbarButton extends it; the field type is JComponent
        // only so the setters can store a JButton or LinkLabel too.
        m_checkInButton.setToolTipText(Messages.MSG_COMPONENT_CHECK_CURRENT_CHANGES_INTO_VERSION_CONTROL_SYSTEM);
        ((FlatButton) m_checkInButton).addActionListener(m_checkInListener);

        // checkout button
        m_checkOutButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, Messages.MSG_COMPONENT_CHECK_OUT_8);
        m_checkOutButton.setToolTipText(Messages.MSG_COMPONENT_CHECK_THIS_FILE_FROM_VERSION_CONTOL_SYSTEM_TO_EDIT);
        ((FlatButton) m_checkOutButton).addActionListener(m_checkOutListener);

        // override checkout button
        m_overrideCheckOutButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, "Override");
        m_overrideCheckOutButton.setToolTipText("Override check out of this file");
        ((FlatButton) m_overrideCheckOutButton).addActionListener(m_overrideCheckOutListener);

        // locked label
        m_lockedLabel = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, "Locked");
        m_lockedLabel.setToolTipText("This file is checked out by another user");
        // Disabled so it only shows the lock state and never acts as a clickable button.
        m_lockedLabel.setEnabled(false);

        // layout the controls
        updateLayout();

        // setup versioning listener
        m_vcListener = new VersionControlStatusListener() {
            @Override
            public void statusChanged() {
                updateVersioningState();
            }
        };
        // Registered here and removed only in cleanup(); a widget that is discarded without
        // cleanup stays reachable from the controller and keeps getting status callbacks.
        m_controller.addVCStatusListener(m_vcListener);

        // update versioning state
        updateVersioningState();
    }

    /**
     * Sets the instance used to perform a check out operation.
     * <p>
     * Changing this instance does not update the check out button with its 'tool tip text' and 'icon' values. These
     * are set in the constructor and never change. To change these values the check out widget must be recreated.
     *
     * @param checkOutAction Installed check out action - must not be <code>null</code>
     */
    public void setCheckOutAction(ScriptingActionBase checkOutAction) {
        if (checkOutAction == null) {
            throw new IllegalArgumentException("No check out action specified");
        }
        m_checkOutAction = checkOutAction;
    }

    /**
     * Sets the undo check out action instance used to perform an undo check out operation.
     * <p>
     * Changing this instance does not update the check out button with its 'tool tip text' and 'icon' values. These
     * are set in the constructor and never change. To change these values the check out widget must be recreated.
     *
     * @param undoCheckOutAction Installed undo check out action - must not be <code>null</code>
     */
    public void setUndoCheckOutAction(ScriptingActionBase undoCheckOutAction) {
        if (undoCheckOutAction == null) {
            throw new IllegalArgumentException("No check out action specified");
        }
        m_overrideCheckOutAction = undoCheckOutAction;
    }

    /**
     * Sets the instance used to perform a check in operation.
     * <p>
     * Changing this instance does not update the check in button with its 'tool tip text' and 'icon' values. These
     * are set in the constructor and never change. To change these values the check out widget must be recreated.
     *
     * @param checkInAction The instance used to check in source code from the UI
     */
    public void setCheckInAction(ScriptingActionBase checkInAction) {
        if (checkInAction == null) {
            throw new IllegalArgumentException("No check in action specified");
        }
        m_checkInAction = checkInAction;
    }

    /**
     * Sets the check in button, replacing any previously set check in button. This is typically used to place a button
     * on an open file tab when files are opened using a source code viewer.
     * <p>
     * Note:  The button type and 'click' action can be setup using the
     * {@link #CheckoutWidget(VersionedScriptingController, MessageContainer, ScriptingContext) main constructor}.
     *
     * @param checkInButton Check in button to use - must not be <code>null</code>.
     */
    public void setCheckInButton(JButton checkInButton) {
        if (checkInButton == null) {
            throw new IllegalArgumentException("No check in button specified");
        }
        m_checkInButton = checkInButton;
        // The old button keeps its listener, so if it is still shown elsewhere it will go on
        // triggering check in through this widget.
        checkInButton.addActionListener(m_checkInListener);
        updateLayout();
    }

    /**
     * Sets the check in button, replacing any previously set check in button. This is typically used to place a button
     * on an open file tab when files are opened using a source code viewer.
     * <p>
     * Note:  The button type and 'click' action can be setup using the
     * {@link #CheckoutWidget(VersionedScriptingController, MessageContainer, ScriptingContext) main constructor}.
     *
     * @param checkInLabel Checking in link to use - must not be <code>null</code>.
     */
    public void setCheckInButton(LinkLabel checkInLabel) {
        if (checkInLabel == null) {
            throw new IllegalArgumentException("No check in link specified");
        }
        m_checkInButton = checkInLabel;
        checkInLabel.addActionListener(m_checkInListener);
        updateLayout();
    }

    /**
     * Sets the check out button, replacing any previously set check out button. This is typically used to place a
     * button on an open file tab when files are opened using a source code viewer.
     * <p>
     * Note:  The button type and 'click' action can be setup using the
     * {@link #CheckoutWidget(VersionedScriptingController, MessageContainer, ScriptingContext) main constructor}.
     *
     * @param checkOutButton Check out button to use - must not be <code>null</code>.
     */
    public void setCheckOutButton(JButton checkOutButton) {
        if (checkOutButton == null) {
            throw new IllegalArgumentException("No check out button specified");
        }
        m_checkOutButton = checkOutButton;
        // As with the check in setters, the previous button is not detached from the check out
        // listener.
        checkOutButton.addActionListener(m_checkOutListener);
        updateLayout();
    }

    /**
     * Sets the check out button, replacing any previously set check out button. This is typically used to place a
     * button on an open file tab when files are opened using a source code viewer.
     * <p>
     * Note:  The button type and 'click' action can be setup using the
     * {@link #CheckoutWidget(VersionedScriptingController, MessageContainer, ScriptingContext) main constructor}.
     *
     * @param checkOutLink Check out button to use - must not be <code>null</code>.
     */
    public void setCheckOutButton(LinkLabel checkOutLink) {
        if (checkOutLink == null) {
            throw new IllegalArgumentException("No check out link specified");
        }
        m_checkOutButton = checkOutLink;
        checkOutLink.addActionListener(m_checkOutListener);
        updateLayout();
    }

    @Override
    public void cleanup() {
        m_controller.removeVCStatusListener(m_vcListener);
    }

    /**
     * Handles a check out operation for the file backing the controller.
     */
    protected void handleCheckOut() {
        // A non-versioned controller makes this a no-op even if the button is somehow clicked.
        if (m_controller.isVersioned() && (m_checkOutAction != null)) {
            m_checkOutAction.actionPerformed(new ActionEvent(this, 0, "checkout"));
        }
    }

    /**
     * Handles an undo check out operation for the file backing the controller.
     */
    protected void handleUndoCheckOut() {
        if (m_controller.isVersioned() && (m_overrideCheckOutAction != null)) {
            // Runs the override action; the command string "checkout" is the same one the check
            // out handler sends.
            m_overrideCheckOutAction.actionPerformed(new ActionEvent(this, 0, "checkout"));
        }
    }

    /**
     * Handles a check in operation for the file backing the controller.
     */
    protected void handleCheckIn() {
        // Order matters here: panels are saved first so the checked in content includes the
        // current layout, then the UI is made read-only before the background run starts.
        if (m_controller.isVersioned() && (m_checkInAction != null)) {
            // ensure layout is saved before submitting it
            if (m_controller instanceof ScriptingController) {
                ((ScriptingController<?>) m_controller).savePanels();
            }

            // lock the UI during check-in
            m_controller.setTemporaryReadOnlyState(true);

            // The check in runs asynchronously, so the button is disabled to stop a second
            // submission; it is enabled again only when updateVersioningState reaches the tracked,
            // unlocked branch.
            m_checkInAction.runInBackground();
            m_checkInButton.setEnabled(false);
        }
    }

    /**
     * Updates the layout of this UI component.
     */
    protected void updateLayout() {

        // remove controls
        removeAll();

        // Zero gaps and insets let the widget sit flush inside a toolbar or tab header; hidemode 2
        // gives hidden controls no space, so only the visible buttons take room.
        setLayout(new MigLayout("", "0[]0[]0[]0", "0[]0"));
        // A null background makes the panel use its parent's background.
        setBackground(null);
        add(m_checkInButton, "wmin button, hidemode 2");
        add(m_checkOutButton, "wmin button, hidemode 2");
        add(m_lockedLabel, "wmin button, hidemode 2");
        // The override button is added only when the project allows overriding; if that check
        // throws, the error is logged and the button is left out instead of failing the layout.
        try {
            if (ControllerUtils.canOverrideCheckout(m_controller.getProject())) {
                add(m_overrideCheckOutButton, "wmin button, hidemode 2");
            }
        }
        catch (VersionControlException e) {
            Log.error("Unable to see if user can override checkout", e);
        }
    }

    /**
     * Update UI for versioning state change for this file.
     */
    protected void updateVersioningState() {
        if (m_controller.isVersioned()) {
            // check if locked - if so this overrides checkout state;
            if (m_controller.isLocked()) {
                String lockedBy = m_controller.getLockedBy();
                if (lockedBy != null) {
                    m_lockedLabel.setText("Locked by " + m_controller.getLockedBy());
                }
                else {
                    // With no known lock owner the label falls back to the read-only message.
                    m_lockedLabel.setText(Messages.MSG_COMPONENT_READ_ONLY);
                }
                m_lockedLabel.setVisible(true);
                m_overrideCheckOutButton.setVisible(true);
                m_checkInButton.setVisible(false);
                m_checkOutButton.setVisible(false);
            }
            else if (!m_controller.isTracked()) {
                // The file is versioned but not tracked yet, so every action is hidden and only a
                // waiting label is shown.
                m_lockedLabel.setText("Waiting");
                m_lockedLabel.setVisible(true);
                m_overrideCheckOutButton.setVisible(false);
                m_checkInButton.setVisible(false);
                m_checkOutButton.setVisible(false);
            }
            else {
                m_lockedLabel.setVisible(false);
                m_overrideCheckOutButton.setVisible(false);
                m_checkInButton.setVisible(m_controller.canCheckIn());
                m_checkOutButton.setVisible(m_controller.canCheckOut());
                // Visibility follows canCheckIn and canCheckOut, and enabling here undoes the
                // disable set by handleCheckIn once the status changes.
                m_checkInButton.setEnabled(true);
                m_checkOutButton.setEnabled(true);
            }
        }
        else {
            m_lockedLabel.setVisible(false);
            m_overrideCheckOutButton.setVisible(false);
            m_checkInButton.setVisible(false);
            m_checkOutButton.setVisible(false);
        }
    }
}
