package com.mc.scripting.ui.scheduling.views.schedule;

import com.mc.api.scheduler.ScheduleStatus;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.actions.StopScheduleScript;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.scheduling.controllers.ScheduleController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel responsible for showing panel allowing edit an existing schedule.
 */
public class ScheduleEditorPanel extends JPanel implements ComponentSupportsReadOnly, ComponentSupportsCleanup {
	private static final long serialVersionUID = 1L;

	// Controller and context
	protected final ScheduleController m_controller;
	protected final ScriptingContext m_context;

	// UI
	protected final ActiveToolbar m_toolbar;
	protected final ActiveToolbar m_stopBar;
	protected final SliderMessagesHome m_messagesHome;
	protected final ScheduleEditor m_editor;
	private final JButton m_validateButton;
	private final JButton m_stopExecution;

	// Properties
	protected boolean m_isReadOnly;

	/**
	 * @param controller ScheduleController instance
	 * @param context ScriptingContext instace
	 */
	public ScheduleEditorPanel(ScheduleController controller, ScriptingContext context) {
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_controller = controller;
		m_context = context;

		// Build elements necessary for the messages
		m_messagesHome = new SliderMessagesHome(UIDefines.STUDIO_MAX_MESSAGES_IN_PAGE);

		// Validate
		ValidateModel validateModel = new ValidateModel(controller.getModel(), m_context);
		validateModel.putValue(Action.NAME, "Validate");
		validateModel.setContainer(m_messagesHome);
		m_validateButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
		m_validateButton.setAction(validateModel);

		// Stop schedule
		m_stopExecution = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);

		// Checkout Widget
		CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, context);
		checkoutWidget.setCheckOutAction(new CheckoutInstanceCascade(m_controller, context));
		checkoutWidget.setUndoCheckOutAction(new OverrideInstanceCheckOut(m_controller, m_messagesHome, context));
		checkoutWidget.setCheckInAction(new CheckinInstanceCascade(m_controller, context));

		// The main buttons toolbar
		m_toolbar = new ActiveToolbar();
		// Column constraint puts validate and stop bar on the left and pushes the checkout widget
		// to the right edge, with zero outer gaps.
		m_toolbar.setToolbarLayout(new MigLayout("fill", "0[][]push[]0", "0[]0"));
		m_toolbar.addToolbarComponent(m_validateButton, "wmin 90");
		m_stopBar = new ActiveToolbar();
		m_stopBar.setActiveToolbarLayout(new MigLayout("fill", "0[]", "0[]0"));
		m_stopBar.addToolbarComponent(m_stopExecution, null);
		// The stop button sits inside its own toolbar so only that area is switched to a busy
		// label while stopping, leaving validate and checkout usable.
		m_toolbar.addToolbarComponent(m_stopBar, "wmin 90");
		StopScheduleScript stopScheduleAction = new StopScheduleScript(m_context, m_controller);
		m_stopExecution.setAction(stopScheduleAction);
		m_toolbar.addToolbarComponent(checkoutWidget, "");

		// Editor panel, initialize and load the locations
		m_editor = new ScheduleEditor(m_controller, m_context, m_messagesHome);
		// Locations load is started here, after the shared messages home exists, so the editor can
		// report into the same message area as validation.
		m_editor.startLoadingLocations();

		// Main panel
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(m_messagesHome, BorderLayout.NORTH);
		mainPanel.add(m_editor, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(m_toolbar, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Refreshes the panel when immediate change in the instance was made such as
	 * when instance was just saved or when check in/check out was performed.
	 */
	public void refreshPanel() {
		// The editor is refreshed first; the status is then read fresh from the controller on
		// every call rather than cached.
		m_editor.refreshPanel();
		// Evaluate schedule current status
		ScheduleStatus currentStatus = m_controller.getStatus();
		// If stopping - lock UI
		if (currentStatus == ScheduleStatus.STOPPING) {
			// While STOPPING the stop button's visibility is left as it was and the bar shows the
			// busy label instead, so a second stop cannot be pressed.
			m_stopBar.setBusyLabel("Stopping schedule");
			m_stopBar.setBusy(true);
		}
		// Otherwise, show the stop button only while running
		else {
			// Any status other than RUNNING or STOPPING hides the stop button, and the busy state
			// from an earlier STOPPING is always cleared here.
			m_stopExecution.setVisible(currentStatus == ScheduleStatus.RUNNING);
			m_stopBar.setBusy(false);
		}
	}

	/**
	 * Allows to register content change listener to the underlying implementation.
	 * @param contentChangeListener {@link ContentChangeListener} instance
	 */
	public void addContentChangeListener(ContentChangeListener<ScheduleData> contentChangeListener) {
		m_editor.addContentChangeListener(contentChangeListener);
	}

	/**
	 * @return One instance of {@link ScheduleData} encapsulating all UI elements
	 */
	public ScheduleData getScheduleData() {
		return m_editor.getScheduleData();
	}

	/* (non-Javadoc)
	 * @see com.mc.common.util.ComponentSupportsCleanup#cleanup()
	 */
	@Override
	public void cleanup() {
		// Hands this panel back to the controller that created it; call once the panel is no
		// longer shown.
		m_controller.freeEditorPanel(this);
	}

	/* (non-Javadoc)
	 * @see com.mc.common.util.ComponentSupportsReadOnly#setReadOnly(boolean)
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		// Only the editor is made read only; the toolbar actions keep their own enabled state.
		ComponentUtils.setReadOnly(m_editor, readOnly);
		m_isReadOnly = readOnly;
	}

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

}
