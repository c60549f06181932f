/*
 * Builds the editing view for one monitor's test schedule: a toolbar with validate, enable/disable
 * and check-in/check-out controls above a message area and a MonitorEditor holding the schedule
 * fields. Enabling first runs model validation and asks the editor to enable the monitor only when
 * no ERROR-severity output appears. The toolbar button's action is swapped between enable and
 * disable later, in refreshPanel, once the schedule reports its new state. Version-control status
 * changes and the end of validation, check-in, enable and disable all call refreshLockStatus. It
 * ties both buttons to the controller's lock state. Read-only state, data reload and schedule data
 * are delegated to the wrapped editor.
 */
package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.common.validate.ValidationSeverity;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunContinuousFiltered;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.concurrency.FractionedProgressListener;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.common.util.product.SecurityRole;
import com.mc.obmodel.Muser;
import com.mc.obmodel.TestSchedule;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithValidation;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.validation.actions.StopValidation;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.features.validation.utils.ValidationUIUtils;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.common.models.versioning.VersionControlStatusListener;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.monitoring.controllers.MonitorController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A panel for editing a monitor. Wraps a {@linkplain MonitorEditor} and adds buttons for validation, checking in/out and activation.
 */
public class MonitorEditorPanel extends JPanel implements ComponentSupportsReadOnly, ComponentSupportsCleanup {
	private static final long serialVersionUID = 1L;
	JPanel m_monitorScriptAndDeviceBundleSpecificationPanel = new JPanel();
	final boolean isMonitorCreateEnabled;
	final boolean isMonitorStartEnabled;
	final boolean isMonirotDeleteEnabled;
	
	
	final ScriptingContext m_context;
	private final ProjectModel m_projectModel;
	private final ProjectController m_projectController;
	
	private final TestSchedule m_testSchedule;
	private final ScheduleData m_scheduleData;

	private final MonitorController m_monitorController;
	
	// Monitor editor
	private final MonitorEditor m_monitorEditor;
	
	
	private boolean scheduleStatus = false;
	/**
	 * Set when an enable or disable request has been handed to the editor; refreshPanel consumes
	 * it to swap the button's action once, using the schedule's enabled flag at that moment.
	 */
	private boolean waitingForUpdate = false;

	
	//--- Button panel
	private ToolbarButton m_enableButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
	private ActiveToolbar m_toolbar = new ActiveToolbar();
	private ToolbarButton m_validateButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);

	// Checkin widget
	private final CheckoutWidget checkoutWidget;
	// Messages
	private final SliderMessagesHome messagesHome = new SliderMessagesHome(UIDefines.STUDIO_MAX_MESSAGES_IN_PAGE);

	private AbstractAction m_enableAction;

	private AbstractAction m_disableAction;

	/**
	 * Shared by the Validate button, the check-in action and the enable action, so all three
	 * validate the same model and report into the same message area.
	 */
	private ValidateModel m_validateModel;

	/**
	 * ctor
	 * 
	 * @param context
	 */
	@SuppressWarnings("serial")
	public MonitorEditorPanel(final ProjectModel projectModel, final MonitorController monitorController, final ProjectController projectController, final TestSchedule testScheduleData, final ScheduleData scheduleData,
			final ScriptingContext context) {
		super();
		// Variables assignment
		m_monitorController = monitorController;
		m_testSchedule = testScheduleData;
		m_scheduleData = scheduleData;
		scheduleStatus = m_testSchedule.getIsEnabled();
		m_context = context;
		m_projectModel = projectModel;
		m_projectController = projectController;
		//--- Permissions
		Muser user = m_context.getDataAccess().getMuser();
		// Permission flags are read once from the current user's security role at construction and
		// do not follow later role changes.
		isMonitorCreateEnabled = SecurityRole.isMonitorCreateEnabled(user);
		isMonitorStartEnabled = SecurityRole.isMonitorStartEnabled(user);
		isMonirotDeleteEnabled = SecurityRole.isMonitorDeleteEnabled(user);
		
		// The checkout widget gets check-out and undo-check-out actions here; its check-in action
		// is set below, once the validation action it depends on exists.
		checkoutWidget = new CheckoutWidget(m_monitorController, m_context);
		checkoutWidget.setCheckOutAction(new CheckoutInstanceCascade(m_monitorController, m_context));
		checkoutWidget.setUndoCheckOutAction(new OverrideInstanceCheckOut(m_monitorController, messagesHome, m_context));

		// Validation of the Model
		m_validateModel = new ValidateModel(m_monitorController.getModel(), m_context) {
			// Disables both buttons while validation runs; the finally block restores them from
			// the lock state even when validation throws.
			@Override
			protected void execute(final ActionEvent event) throws Exception {
				m_enableButton.setEnabled(false);
				m_validateButton.setEnabled(false);
				try {
					super.execute(event);
				} finally {
					refreshLockStatus();
				}

			}
		};
		m_validateModel.putValue(Action.NAME, "Validate");
		// Validation results are posted into this panel's own message area, shown above the
		// editor.
		m_validateModel.setContainer(messagesHome);

		// Check-in validates through m_validateModel first and, like validation, greys out both
		// buttons until it finishes.
		checkoutWidget.setCheckInAction(new CheckinInstanceCascadeWithValidation(m_monitorController, messagesHome, m_context, m_validateModel) {
			@Override
			protected void execute(final ActionEvent event) throws Exception {
				m_enableButton.setEnabled(false);
				m_validateButton.setEnabled(false);
				try {
					super.execute(event);
				} finally {
					refreshLockStatus();
				}
			}
		});

		// --- Buttons and toolbar

		createToolbarButtons();

		// Two columns with zero outer insets and a push gap between them, so the second column's
		// component sits at the toolbar's right edge.
		m_toolbar.setToolbarLayout(new MigLayout("fill", "0[]push[]0", "0[]0"));

		// Order matters: m_validateModel must exist before createToolbarButtons installs it on the
		// validate button, and createToolbarButtons must run first because setupToolbar chooses
		// between the actions it builds.
		setupToolbar();

		
		// Monitor editor
		m_monitorEditor = new MonitorEditor(projectModel, monitorController, projectController, testScheduleData, scheduleData, context);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(messagesHome, BorderLayout.NORTH);
		mainPanel.add(m_monitorEditor, BorderLayout.CENTER);
		// --- Toolbar
		setLayout(new BorderLayout());
		add(m_toolbar, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
		// Each version-control status change re-applies the lock state to the two buttons.
		m_monitorController.addVCStatusListener(new VersionControlStatusListener() {
			@Override
			public void statusChanged() {
				refreshLockStatus();
			}
		});

		// Applies the lock state now, so the buttons are correct before any status change is
		// reported.
		refreshLockStatus();
	}

	/**
	 * Both buttons are enabled exactly when the controller reports the monitor as unlocked; this
	 * also undoes the temporary disabling done at the start of validate, check-in, enable and
	 * disable.
	 */
	protected void refreshLockStatus() {
		m_enableButton.setEnabled(!m_monitorController.isLocked());
		m_validateButton.setEnabled(!m_monitorController.isLocked());
	}

	/**
	 * creates toolbar buttons
	 * 
	 */
	@SuppressWarnings("serial")
	protected void createToolbarButtons() {
		// --- Enable button
		m_enableButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);

		// Validates the model before enabling; any validation error, or any exception during
		// validation, stops the monitor from being enabled and leaves the button on its enable
		// action.
		m_enableAction = new AbstractAction("Enable Monitor") {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_enableButton.setEnabled(false);
				m_validateButton.setEnabled(false);
				// Starts true and is cleared by any ERROR-severity output or any exception, so a
				// validation that cannot finish never enables the monitor.
				boolean enableMonitor = true;
				try {
					// The progress message's stop button stops validation of the same model that
					// is being validated here.
					final ProgressMessage progressMessage = new ProgressMessage("Scanning for problems: ", m_context);
					progressMessage.setStopAction(new StopValidation(m_monitorController.getModel(), m_context));
					progressMessage.setShowErrorPanel(false);
					messagesHome.addMessage(progressMessage);
					final ProgressListener progressListener = new FractionedProgressListener(progressMessage.getProgressListener(), 1);

					// Validation runs within this call and returns every output; only ERROR
					// severity blocks enabling, so warnings alone let the monitor be enabled.
					Collection<ValidationOutput> validationOutput = m_validateModel.validateScript(progressListener);
					progressListener.notifyCompleted();

					//-- Assert no Errors during validation, if errors display error messages and dont enable jobs
					for(ValidationOutput output : validationOutput) {
						if(output.getSeverity() == ValidationSeverity.ERROR) {
							enableMonitor = false;
							// Each error output adds its own message, so three errors produce
							// three messages.
							addMessage(output.getCause().getDetails(), RegularMessage.Type.ERROR);
						}
					}

				} catch (Exception e1) {
					enableMonitor = false;
					Log.error(e1);
					
				}

				// Only the request is made here; the button keeps its enable action until
				// refreshPanel sees waitingForUpdate and reads the schedule's new enabled state.
				if (enableMonitor) {
					waitingForUpdate = true;
					m_monitorEditor.setEnableMonitor(true);
				} 

				refreshLockStatus();
			}
		};

		// Disabling skips validation entirely and only asks the editor to turn the monitor off.
		m_disableAction = new AbstractAction("Disable Monitor") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				m_enableButton.setEnabled(false);
				m_validateButton.setEnabled(false);
				waitingForUpdate = true;
				m_monitorEditor.setEnableMonitor(false);
				refreshLockStatus();
			}
		};

		m_validateButton.setAction(m_validateModel);
	}

	/**
	 * Picks the enable or disable action from the schedule's current enabled flag; "split 2"
	 * places the validate and enable buttons together in the first cell, so the checkout widget
	 * takes the right-hand column.
	 */
	protected void setupToolbar() {

		m_toolbar.addToolbarComponent(m_validateButton, "wmin 180, split 2");
		if (!m_testSchedule.getIsEnabled()) {
			m_enableButton.setAction(m_enableAction);
		} else {
			m_enableButton.setAction(m_disableAction);
		}
		m_toolbar.addToolbarComponent(m_enableButton, "gapx 10,wmin 90");
		m_toolbar.addToolbarComponent(checkoutWidget, "");

	}

	/**
	 * getter Monitor data
	 * 
	 * @return the monitor's test schedule
	 */
	public TestSchedule getTestSchedule() {
		return m_testSchedule;
	}

	@Override
	public String getName() {
		// The display name is derived from the schedule's file path through NameUtils rather than
		// from a stored title.
		return NameUtils.toUserFriendlyPath(m_testSchedule.getFilePath(), 5);
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		m_monitorEditor.setReadOnly(readOnly);
	}

	public boolean isReadOnly() {
		return m_monitorEditor.isReadOnly();
	}

	/**
	 * Call after the schedule has been updated; a pending enable/disable request is resolved here
	 * by matching the button's action to the schedule's current state.
	 */
	public void refreshPanel() {
		if (waitingForUpdate) {
			waitingForUpdate = false;
			if (!m_testSchedule.getIsEnabled()) {
				m_enableButton.setAction(m_enableAction);
			} else {
				m_enableButton.setAction(m_disableAction);
			}
			
			revalidate();
			
		}
		// Reloads the editor's fields on every call, whether or not an action swap was pending.
		m_monitorEditor.initData();
	}
	
	public void addContentChangeListener(final ContentChangeListener<ScheduleData> contentChangeListener) {
		m_monitorEditor.addContentChangeListener(contentChangeListener);
	}	
	
	public ScheduleData getScheduleData() {
		return m_monitorEditor.getScheduleData();
	}
	
	/**
	 * Assumes the active recurrence is a ScheduleRecurrenceRunContinuousFiltered; any other
	 * recurrence type makes the cast throw ClassCastException.
	 */
	protected ScheduleRecurrenceRunContinuousFiltered getScheduleRecurrence() {
		ScheduleData scheduleData = getScheduleData();
		ScheduleTime scheduleTime = scheduleData.getScheduleTime();
		ScheduleRecurrence recurrence = scheduleTime.getActiveRecurrence();
		return (ScheduleRecurrenceRunContinuousFiltered) recurrence;
	}

	@Override
	public void cleanup() {
		// Hands this panel back to the controller so it can release it.
		m_monitorController.freeEditorPanel(this);
	}
	
	/**
	 * Wraps plain text in a RegularMessage of the given type and adds it to this panel's message
	 * area through ValidationUIUtils.
	 */
	public void addMessage(String details, RegularMessage.Type type) {
		UIMessage msg = new RegularMessage(details, type, m_context);
		ValidationUIUtils.addMessage(messagesHome, msg);
	}
}
