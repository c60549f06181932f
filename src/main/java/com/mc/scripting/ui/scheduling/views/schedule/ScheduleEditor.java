package com.mc.scripting.ui.scheduling.views.schedule;

import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.scheduler.ScheduleStatus;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunDaily;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunOnce;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunTriggered;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceType;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.ensemble.EnsembleServerType;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.obmodel.CustomerScriptrunner;
import com.mc.obmodel.Scriptrunner;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RedoLastFileModelAction;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.TestcycleContainer;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;
import com.mc.scripting.ui.common.views.components.ControllerSelector;
import com.mc.scripting.ui.scheduling.controllers.ScheduleController;
import com.mc.scripting.ui.scheduling.utils.ScheduleLabelUtils;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.menus.EditMenuProvider;
import com.mc.ui.framework.components.pickers.date.DateTimePicker;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.ui_messages.impl.WarningMessage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * An extension of the editor component used to edit a schedule in the current Project.
 */
public class ScheduleEditor extends EditorBase<ScheduleData> implements EditMenuProvider {

	private static final long serialVersionUID = 1L;

	private static final int MAX_DESCRIPTION_LENGTH = 1000;

	/**
	 * This editor's controller.
	 */
	protected final ScheduleController m_controller;

	/**
	 * The selector that allows the user to choose the target test cycle to be executed.
	 */
	protected final ControllerSelector m_testcycleSelector;

	/**
	 * This panel's display context.
	 */
	protected final ScriptingContext m_context;

	/**
	 * The displayed status of this schedule.
	 */
	protected final JLabel m_statusLabel;

	/**
	 * The widget for setting run once data.
	 */
	protected final JPanel m_runOncePanel;

	/**
	 * The control for the run once setting.
	 */
	protected final JRadioButton m_runOnceButton;

	/**
	 * The picker for the time to run once.
	 */
	protected final DateTimePicker m_runOnceDatePicker;

	/**
	 * The widget for setting run daily data.
	 */
	protected final JPanel m_runDailyPanel;

	/**
	 * The control for the run daily setting.
	 */
	protected final JRadioButton m_runDailyButton;

	/**
	 * The picker for the time to begin running daily.
	 */
	protected final DateTimePicker m_runDailyStartDatePicker;

	/**
	 * The checkboxes indicating on which days of the week to run.
	 */
	protected final JCheckBox[] m_runDailyDaysCheckboxes;

	/**
	 * The control for the run triggered setting.
	 */
	protected final JRadioButton m_runTriggeredButton;

	/**
	 * The widget containing the list of items to be run.
	 */
	protected final JLabel m_itemsToRunLabel;

	/**
	 * The link for editing which items in the test cycle to run.
	 */
	protected final LinkLabel m_editItemsToRunLabel;

	/**
	 * A description of the schedule.
	 */
	protected final JTextArea m_descriptionArea;

	/**
	 * The combo box in which to indicate where the schedule should be run.
	 */
	protected final JComboBox m_runLocationBox;

	/**
	 * The maximum schedule run time value (in hours).
	 */
	protected final IntegerTextField m_maxRunTimeField;

	/**
	 * The device lock timeout value (in hours).
	 */
	protected final IntegerTextField m_deviceLockTimeoutFieldHours;

	/**
	 * The device lock timeout value (in minutes).
	 */
	protected final IntegerTextField m_deviceLockTimeoutFieldMinutes;

	/**
	 * The text field for entering a semicolon-separated list of email addresses to which a schedule's execution
	 * summary will be sent.
	 */
	protected final JTextField m_emailAddressTxtField;

	/**
	 * This container contains messages to be configured and displayed to the client,
	 * according to the various editor changes events
	 */
	private final SliderMessagesHome m_messageContainer;

	// Schedule device data
	private Map<Integer, Map<String, Integer>> m_mapDevices;

	/**
	 * A cached reference to the current excluded run matrix rows.
	 */
	protected Collection<ScheduleExcludedItem> m_excludedItems = Collections.emptySet();

	/**
	 * A flag indicating to component change listeners that the panel is being updated.
	 */
	protected boolean m_isValueAdjusting = false;

	/**
	 * A flag indicating to component change listeners that the locations list is still being loaded.
	 */
	protected boolean m_isLoadingLocations = true;

	/**
	 * Build a new ScheduleEditor instance for the specified controller and context.
	 * @param controller  The controller of the schedule to edit.
	 * @param context  The context providing the linkage back to the project.
	 * @throws IllegalArgumentException if either of the passed in params are null
	 */
	public ScheduleEditor(final ScheduleController controller, final ScriptingContext context, SliderMessagesHome messageContainer) {
		// The message container is not checked for null, but getNonLocalDevices uses it when
		// posting warnings about local devices.
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		} else if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_controller = controller;
		m_context = context;
		m_messageContainer = messageContainer;

		// Create the schedule status label.
		m_statusLabel = new JLabel();
		m_statusLabel.setIconTextGap(7);
		ComponentUtils.makeBig(m_statusLabel);
		ComponentUtils.makeBold(m_statusLabel);

		// Create the test cycle selector.
		ControllerFilter testcycleFilter = new ControllerFilter() {
	        @Override
            public boolean include(Controller controller) {
	        	// Only test cycle descriptor controllers can be chosen as the target.
	        	if (controller instanceof TestcycleDescriptorController) {
	        		return true;
	        	}
	            return false;
            }
        };
		JLabel targetTestcycleLabel = new JLabel("Target test cycle:");
		m_testcycleSelector = new ControllerSelector(testcycleFilter, "Target test cycle:", 
				m_controller.getProject(), context);
		ComponentUtils.makeWhite(m_testcycleSelector);
		m_testcycleSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Changing the test cycle rebuilds the device map from the new cycle. Devices on
            	// an individual server are dropped first, and a warning lists them.
            	m_mapDevices = filterMapDevices(createMapDevices());
            	handleContentChanged();
            }
        });

		JLabel runModeLabel = new JLabel("Execution recurrence:");
		ComponentUtils.makeBold(runModeLabel);

		// Build the relevant widgets for the run once mode.
		m_runOnceButton = new JRadioButton("Run once");
		ComponentUtils.makeWhite(m_runOnceButton);
		m_runOnceButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	handleActiveRecurrenceTypeUpdated(ScheduleRecurrenceType.ONCE);
            }
        });
		JLabel runTimeLabel = new JLabel("Run time:");
		m_runOnceDatePicker = new DateTimePicker();
		ComponentUtils.makeWhite(m_runOnceDatePicker);
		m_runOnceDatePicker.addChangeListener(new ChangeListener() {
	        @Override
            public void stateChanged(ChangeEvent e) {
	        	handleContentChanged();
            }
		});
		m_runOncePanel = new JPanel(new MigLayout("fill", "0[60]5[]0", "0[]0"));
		ComponentUtils.makeWhite(m_runOncePanel);
		m_runOncePanel.add(runTimeLabel, "align right");
		m_runOncePanel.add(m_runOnceDatePicker, "growx, wrap");

		// Build the widgets for the run daily mode.
		m_runDailyButton = new JRadioButton("Run recurrently");
		ComponentUtils.makeWhite(m_runDailyButton);
		m_runDailyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	handleActiveRecurrenceTypeUpdated(ScheduleRecurrenceType.DAILY);
            }
        });
		JLabel startTimeLabel = new JLabel("Start time:");
		m_runDailyStartDatePicker = new DateTimePicker();
		ComponentUtils.makeWhite(m_runDailyStartDatePicker);
		m_runDailyStartDatePicker.addChangeListener(new ChangeListener() {
	        @Override
            public void stateChanged(ChangeEvent e) {
	        	handleContentChanged();
            }
		});
		JLabel frequencyLabel = new JLabel("Frequency:");
		JPanel frequencyPanel = new JPanel(new MigLayout("fillx", "0[]5[]5[]5[]5[]5[]5[]0", "0[]0"));
		ComponentUtils.makeWhite(frequencyPanel);
		m_runDailyDaysCheckboxes = new JCheckBox[7];
		for (int i = 0; i < m_runDailyDaysCheckboxes.length; i++) {
			m_runDailyDaysCheckboxes[i] = new JCheckBox(ScheduleLabelUtils.createDayOfWeekLabel(i));
			ComponentUtils.makeWhite(m_runDailyDaysCheckboxes[i]);
			m_runDailyDaysCheckboxes[i].addActionListener(new ActionListener() {
	            @Override
                public void actionPerformed(ActionEvent e) {
	            	handleContentChanged();
                }
			});
			frequencyPanel.add(m_runDailyDaysCheckboxes[i], "");
		}
		m_runDailyPanel = new JPanel(new MigLayout("fill", "0[60]5[]0", "0[]11[]"));
		ComponentUtils.makeWhite(m_runDailyPanel);
		m_runDailyPanel.add(startTimeLabel, "align right");
		m_runDailyPanel.add(m_runDailyStartDatePicker, "growx, wrap");
		m_runDailyPanel.add(frequencyLabel, "align right");
		m_runDailyPanel.add(frequencyPanel, "growx, wrap");

		// Build the run triggered mode widgets.
		m_runTriggeredButton = new JRadioButton("Run is triggered externally");
		ComponentUtils.makeWhite(m_runTriggeredButton);
		m_runTriggeredButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	handleActiveRecurrenceTypeUpdated(ScheduleRecurrenceType.TRIGGERED);
            }
        });

		// Combine the radio buttons into a single button group.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(m_runOnceButton);
		buttonGroup.add(m_runDailyButton);
		buttonGroup.add(m_runTriggeredButton);

		// Create the schedule description widget.
		JLabel descriptionLabel = new JLabel("Description:");
		ComponentUtils.makeBold(descriptionLabel);
		m_descriptionArea = new LimitedTextArea(MAX_DESCRIPTION_LENGTH);
		m_descriptionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
	        @Override
            public void documentChanged(DocumentEvent e) {
	        	handleContentChanged();
            }
		});
		JScrollPane descriptionWrapper = new JScrollPane(m_descriptionArea);
		ComponentUtils.removeBorder(descriptionWrapper);
		descriptionWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		// Create the run location widget.
		JLabel advancedRunOptions = new JLabel("Advanced execution options:");
		ComponentUtils.makeBold(advancedRunOptions);
		JLabel runLocationLabel = new JLabel("Run schedule in:");
		// This placeholder is shown until updateRunLocations replaces the model. The box stays
		// disabled until then.
		m_runLocationBox = new JComboBox(new String[] { Messages.MSG_COMPONENT_LOADING_4 + "..." });
		m_runLocationBox.setEnabled(false);
		m_runLocationBox.setSelectedIndex(0);
		m_runLocationBox.setRenderer(new ScheduleLocationRenderer());
		m_runLocationBox.addActionListener(new ActionListener() {
	        @Override
            public void actionPerformed(ActionEvent e) {
	        	handleContentChanged();
            }
		});

		JPanel runOptionsPanel = new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]7[]0"));
		ComponentUtils.makeWhite(runOptionsPanel);
		runOptionsPanel.add(targetTestcycleLabel, "align right");
		runOptionsPanel.add(m_testcycleSelector, "growx, wrap");
		runOptionsPanel.add(runLocationLabel, "align right");
		runOptionsPanel.add(m_runLocationBox, "growx");

		// Create the maximum run time widget.
		JLabel maxRunTimePrefix = new JLabel("Maximum schedule execution time");
		JLabel maxRunTimeSuffix = new JLabel("hours.");
		m_maxRunTimeField = new IntegerTextField(false);
		m_maxRunTimeField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
	        @Override
            public void documentChanged(DocumentEvent e) {
	        	handleContentChanged();
            }
		});
		JPanel maxRunTimePanel = new JPanel(new MigLayout("fillx", "0[]3[]5[]push", "0[]0"));
		ComponentUtils.makeWhite(maxRunTimePanel);
		maxRunTimePanel.add(maxRunTimePrefix);
		maxRunTimePanel.add(m_maxRunTimeField, "w 30!");
		maxRunTimePanel.add(maxRunTimeSuffix);

		// Create the device lock timeout widget.
		JLabel deviceLockTimeoutFirst = new JLabel("Try for up to ");
		JLabel deviceLockTimeoutMiddle = new JLabel("hours ");
		JLabel deviceLockTimeoutLast = new JLabel("minutes to acquire devices for a test cycle run.");
		m_deviceLockTimeoutFieldHours = new IntegerTextField(false);
		m_deviceLockTimeoutFieldHours.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void documentChanged(DocumentEvent e) {
	        	handleContentChanged();
            }
		});
		m_deviceLockTimeoutFieldMinutes = new IntegerTextField(false);
		m_deviceLockTimeoutFieldMinutes.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void documentChanged(DocumentEvent e) {
	        	handleContentChanged();
            }
		});
		JPanel deviceLockTimeoutPanel = new JPanel(new MigLayout("fillx",
		        "0[]4[]4[]4[]4[]push", "0[]0"));
		deviceLockTimeoutPanel.add(deviceLockTimeoutFirst);
		deviceLockTimeoutPanel.add(m_deviceLockTimeoutFieldHours, "w 30!");
		deviceLockTimeoutPanel.add(deviceLockTimeoutMiddle);
		deviceLockTimeoutPanel.add(m_deviceLockTimeoutFieldMinutes, "w 30!");
		deviceLockTimeoutPanel.add(deviceLockTimeoutLast);

		// Create the alert email address widget.
		JLabel emailAddressLabel = new JLabel("Email Execution Summary to (semi colon-separated)");
		m_emailAddressTxtField = new JTextField();
		m_emailAddressTxtField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
	        @Override
            public void documentChanged(DocumentEvent e) {
	        	handleContentChanged();
            }
		});
		JPanel emailAddressPanel = new JPanel(new MigLayout("fillx", "0[][]0", "0[]0"));
		ComponentUtils.makeWhite(emailAddressPanel);
		emailAddressPanel.add(emailAddressLabel);
		emailAddressPanel.add(m_emailAddressTxtField, "w 200!");

		// Create the items to run widget.
		m_itemsToRunLabel = new JLabel();
		m_editItemsToRunLabel = new LinkLabel("Edit Items to Run...");
		m_editItemsToRunLabel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	handleEditItemsToRun();
            }
        });
		JPanel itemsToRunPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]3[]0"));
		ComponentUtils.makeWhite(itemsToRunPanel);
		itemsToRunPanel.add(m_itemsToRunLabel, "growx, wrap");
		itemsToRunPanel.add(m_editItemsToRunLabel, "aligny top, wmin button");

		// Build the execution recurrence panel.
		JPanel runModePanel = new JPanel(new MigLayout("fill", "0[]0", "0[]5[]5[]7[]5[]7[]0"));
		ComponentUtils.makeWhite(runModePanel);
		runModePanel.add(runModeLabel, "wrap");
		runModePanel.add(m_runOnceButton, "gap 18, growx, wrap");
		runModePanel.add(m_runOncePanel, "gap 36, growx, wrap");
		runModePanel.add(m_runDailyButton, "gap 18, growx, wrap");
		runModePanel.add(m_runDailyPanel, "gap 36, growx, wrap");
		runModePanel.add(m_runTriggeredButton, "gap 18, growx, wrap");

		// Build the advanced options panel.
		JPanel advancedOptionsPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]5[]11[]0"));
		ComponentUtils.makeWhite(advancedOptionsPanel);
		advancedOptionsPanel.add(advancedRunOptions, "growx, wrap");
		advancedOptionsPanel.add(itemsToRunPanel, "gap 18, growx, wrap");
		advancedOptionsPanel.add(maxRunTimePanel, "gap 18, growx, wrap");
		advancedOptionsPanel.add(deviceLockTimeoutPanel, "gap 18, growx, wrap");
		advancedOptionsPanel.add(emailAddressPanel, "gap 18, growx, wrap");

		// Build the description panel.
		JPanel descriptionPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]5[]0"));
		ComponentUtils.makeWhite(descriptionPanel);
		descriptionPanel.add(descriptionLabel, "growx, wrap");
		descriptionPanel.add(descriptionWrapper, "gap 18, growx, h 80!, wrap");

		// Combine the various pieces into a single main panel.
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("fill", "9[]push", "9[]11[]11[]11[]11[]push"));
		mainPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
		ComponentUtils.makeWhite(mainPanel);
		mainPanel.add(m_statusLabel, "growx,  wrap");
		mainPanel.add(runOptionsPanel, "gap 18, growx, wrap");
		mainPanel.add(runModePanel, "gap 18, growx, wrap");
		mainPanel.add(descriptionPanel, "gap 18, growx, wrap");
		mainPanel.add(advancedOptionsPanel, "gap 18, growx, wrap");

		// Wrap the sized main panel to respect the size of its contents.
		JScrollPane mainWrapper = new JScrollPane(mainPanel);
		ComponentUtils.removeBorder(mainWrapper);

		// Build the layout of the main ScheduleEditor panel.
		this.setLayout(new BorderLayout());
		this.add(mainWrapper, BorderLayout.CENTER);

		// Update the initial focus of the widget.
		m_testcycleSelector.requestFocusInWindow();
	}

	/**
	 * Refresh the display in the editor so that it accurately captions the values set in the 
	 *  underlying model's file data.
	 */
	public void refreshPanel() {
		try {
			// Setting fields below fires their listeners. The flag stops those listeners from
			// reporting each programmatic change as a user edit, and the finally block clears it
			// even if a setter throws.
			m_isValueAdjusting = true;
			ScheduleData scheduleData = m_controller.getScheduleData();
			ScheduleStatus status = m_controller.getStatus();

			// Update the status of the schedule, if necessary.
			updateStatus(status);

			// Update the target test cycle.
			String targetTestcycleClasspath = scheduleData.getTargetScript();
			// A blank stored target clears the selection and does not attempt a classpath lookup.
			if (!StringUtil.isBlank(targetTestcycleClasspath)) {
				m_testcycleSelector.setSelected(ControllerRetrievalUtils.retrieveControllerByClasspath(
						targetTestcycleClasspath, m_controller.getProject()));
			} else {
				m_testcycleSelector.setSelected(null);
			}

			// Update the maximum run time values.
			m_maxRunTimeField.setIntegerValue((int) TimeUnit.MILLISECONDS.toHours(scheduleData.getMaximumRunTime()));
			m_deviceLockTimeoutFieldHours.setIntegerValue((int) TimeUnit.MILLISECONDS.toHours(scheduleData
			        .getDeviceLockTimeout()));
			// The minutes field holds only the remainder after whole hours, so it reads the hours
			// field set just above. For example, 5,400,000 ms gives 1 hour and 5,400,000 −
			// 3,600,000 = 1,800,000 ms, which is 30 minutes. Any seconds are truncated.
			m_deviceLockTimeoutFieldMinutes.setIntegerValue((int) TimeUnit.MILLISECONDS.toMinutes(scheduleData
					.getDeviceLockTimeout()
					- TimeUnit.HOURS.toMillis(m_deviceLockTimeoutFieldHours.intValue())));

			// Update the Alert email address field.
			m_emailAddressTxtField.setText(scheduleData.getAlertEmail());

			// Update the schedule description.
			m_descriptionArea.setText(scheduleData.getScheduleDescription());

			// Update the schedule time parameters.
			ScheduleTime scheduleTime = scheduleData.getScheduleTime();
			for (ScheduleRecurrence recurrence : scheduleTime.getRecurrences()) {
				if (recurrence instanceof ScheduleRecurrenceRunDaily) {
					ScheduleRecurrenceRunDaily runDaily = (ScheduleRecurrenceRunDaily) recurrence;
					boolean[] daysToRun = runDaily.getDaysOfWeek();
					for (int i = 0; i < daysToRun.length; i++) {
						// Checkbox i and array slot (i + 1) % 7 are offset by one, so checkbox 6
						// reads slot 0. getScheduleTime applies the same mapping in reverse, and
						// the two loops must change together or days shift on every save. The loop
						// is bounded by the recurrence's array length, so it assumes at most seven
						// entries.
						m_runDailyDaysCheckboxes[i].setSelected(daysToRun[(i + 1) % 7]);
					}
					m_runDailyStartDatePicker.setDate(runDaily.getStartTime());
				} else if (recurrence instanceof ScheduleRecurrenceRunOnce) {
					ScheduleRecurrenceRunOnce runOnce = (ScheduleRecurrenceRunOnce) recurrence;
					m_runOnceDatePicker.setDate(runOnce.getRunTime());
				}
			}
			updateRunMode(scheduleTime.getActiveRecurrenceType());

			// Update the location of the schedule.
			m_runLocationBox.setSelectedItem(scheduleData.getLocation());

			// Update the run matrix cache.
			m_excludedItems = scheduleData.getExcludedItems();
			m_itemsToRunLabel.setText(ScheduleLabelUtils.createLabel(m_excludedItems));
		} finally {
			m_isValueAdjusting = false;
		}
	}

	/**
	 * Update the schedule execution status labels according to the specified status.
	 * @param status Execution status.
	 */
	private void updateStatus(ScheduleStatus status) {
		m_statusLabel.setText(ScheduleLabelUtils.createLabel(m_controller.getName(), status));
		m_statusLabel.setIcon(ScheduleLabelUtils.createIcon(status));
	}

	/*
	 * (non-Javadoc)
	 * @see com.mc.ui.framework.components.menus.EditMenuProvider#buildEditMenu
	 * (com.mc.ui.framework.components.menus.EditMenuModel)
	 */
	@Override
	public void buildEditMenu(EditMenuModel editMenuModel) {
		editMenuModel.setUndoItem(new UndoLastFileModelAction(m_controller.getModel(), m_context));
		editMenuModel.setRedoItem(new RedoLastFileModelAction(m_controller.getModel(), m_context));
	}

	/**
	 * Get all of the schedule data set.
	 * @return  The schedule data set for this instance of the ScheduleEditor.
	 */
	public ScheduleData getScheduleData() {
		ScheduleData.ScheduleDataBuilder dataBuilder = new ScheduleData.ScheduleDataBuilder();
		dataBuilder.setTargetScript(getSelectedTestcycle())
				   .setLocation(getSelectedLocation())
				   .setAlertEmail(getAlertEmailAddress())
				   .setMaximumRunTime(getMaximumRunTime())
				   .setScheduleDescription(getSelectedDescription())
				   .setExcludedItems(getExcludedItems())
				   .setScheduleTime(getScheduleTime())
				   .setDeviceLockTimeout(getDeviceLockTimeout())
				   .setScheduleDevices(createScheduleDeviceAssociation());
		return new ScheduleData(dataBuilder);
	}

	/*
	 * (non-Javadoc)
	 * @see com.mc.ui.framework.components.editors.EditorBase#setReadOnly(boolean)
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// Typing into both pickers is always turned off, whatever the read-only state, so dates
		// change only through the picker itself.
		m_runOnceDatePicker.setEnableTextEdit(false);
		m_runDailyStartDatePicker.setEnableTextEdit(false);
		m_runOnceDatePicker.setEnabled(!readOnly);
		m_runDailyStartDatePicker.setEditable(!readOnly);
		// The location box stays disabled until loading finishes, even when the editor is
		// editable.
		m_runLocationBox.setEnabled(!m_isLoadingLocations && !readOnly);
		// This re-applies the run mode so that only the active recurrence panel follows the new
		// read-only state. It throws if no run mode button is selected yet.
		updateRunMode(getSelectedRunMode());
	}

	/**
	 * Begin asynchronously loading the list of locations at which Scriptrunners 
	 * are running.
	 */
	public void startLoadingLocations() {
		// Scriptrunner locations are gathered off the UI thread. The combo box is only updated
		// from the UI thread, through runInUIThread.
		m_context.getBackgroundTaskManager().executeTask("load scriptrunner locations", new Runnable() {
            @Override
            public void run() {
            	final List<String> locations = new ArrayList<String>();
            	for (CustomerScriptrunner customerRunner : m_context.getDataAccess().getCustomer().getCustomerScriptrunners()) {
            		Scriptrunner runner = customerRunner.getScriptrunner();
            		if (runner != null) {
            			locations.add(runner.getLocation());
            		}
                }
            	// An empty result is replaced by a single blank entry, so the combo box always has
            	// an item at index 0. The renderer shows a blank entry as "No locations
            	// available".
            	if (!locations.isEmpty()) {
            		Collections.sort(locations);
            	} else {
            		locations.add("");
            	}
            	// This is written on the background thread and read on the UI thread by
            	// setReadOnly. Once it is false, read-only toggles may enable the location box.
            	m_isLoadingLocations = false;
            	UIThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                    	updateRunLocations(locations);
                    }
                });
            }
        });
	}

	/**
	 * Create the device association of the schedule from the map of <code>Integer</code> primary device MCDs
	 *  to maps of <code>String</code> aliases to <code>Integer</code> MCDs.
	 * @return Schedule device association model object.
	 */
	private ScheduleDeviceAssociation createScheduleDeviceAssociation() {
		// With no selected test cycle the map is null, which produces the shared no-association
		// value.
		return (m_mapDevices != null) ? new ScheduleDeviceAssociation(m_mapDevices) : 
				ScheduleDeviceAssociation.NO_DEVICE_ASSOCIATION;
	}

	/**
	 * Return the currently selected script runner location for schedule execution.
	 * @return  The name of the location, or <code>null</code> if none is selected.
	 */
	private String getSelectedLocation() {
		return (String) m_runLocationBox.getSelectedItem();
	}

	/**
	 * Return the alert email address.
	 * @return  Semicolon-separated list of email addresses.
	 */
	private String getAlertEmailAddress() {
		return m_emailAddressTxtField.getText();
	}

	/**
	 * Return the description of the current test cycle schedule.
	 * @return  The schedule's description.
	 */
	private String getSelectedDescription() {
		String description = m_descriptionArea.getText();
		// A null description is stored as an empty string.
		return (description != null) ? description : "";
	}

	/**
	 * Return the maximum run time for a schedule run.
	 * @return  Maximum run time, expressed in milliseconds.
	 */
	private long getMaximumRunTime() {
		return TimeUnit.HOURS.toMillis(m_maxRunTimeField.intValue());
	}

	/**
	 * Return the device lock timeout value.
	 * @return   Device lock timeout value (expressed in milliseconds).
	 */
	private long getDeviceLockTimeout() {
		// This inverts the split made in refreshPanel. For example, 1 hour and 30 minutes gives
		// 3,600,000 + 1,800,000 = 5,400,000 ms. The minutes value is not capped at 59, so it
		// simply adds on.
		return TimeUnit.HOURS.toMillis(m_deviceLockTimeoutFieldHours.intValue()) +
				TimeUnit.MINUTES.toMillis(m_deviceLockTimeoutFieldMinutes.intValue());
	}

	/**
	 * Return the current set schedule time.
	 * @return  Current set schedule time.
	 */
	private ScheduleTime getScheduleTime() {

		// Find out which of the various run modes is set.
		ScheduleRecurrenceType activeRecurrenceType = getSelectedRunMode();
		// All three recurrences are always stored, whichever one is active. This keeps the dates
		// and days of inactive modes, so switching back restores them; the ScheduleTime's active
		// type says which one applies.
		Collection<ScheduleRecurrence> recurrences = new ArrayList<ScheduleRecurrence>(3);
		boolean[] daysToRun = new boolean[m_runDailyDaysCheckboxes.length];
		for (int i = 0; i < daysToRun.length; i++) {
			// This is the inverse of the mapping in refreshPanel: checkbox i is written to slot (i
			// + 1) % 7. For example, checkbox 0 fills slot 1 and checkbox 6 fills slot 0.
			daysToRun[(i + 1) % 7] = m_runDailyDaysCheckboxes[i].isSelected();
		}
		recurrences.add(new ScheduleRecurrenceRunDaily(m_runDailyStartDatePicker.getDate(), daysToRun));
		recurrences.add(new ScheduleRecurrenceRunOnce(m_runOnceDatePicker.getDate()));
		recurrences.add(new ScheduleRecurrenceRunTriggered());
		return new ScheduleTime(activeRecurrenceType, recurrences);
	}

	/**
	 * Return the currently selected schedule run mode.
	 * @return  The selected run mode.
	 */
	private ScheduleRecurrenceType getSelectedRunMode() {
		if (m_runOnceButton.isSelected()) {
			return ScheduleRecurrenceType.ONCE;
		} else if (m_runDailyButton.isSelected()) {
			return ScheduleRecurrenceType.DAILY;
		} else if (m_runTriggeredButton.isSelected()) {
			return ScheduleRecurrenceType.TRIGGERED;
		} else {
			// Reaching this means none of the three buttons is selected. That state exists before
			// refreshPanel or updateRunMode first selects one.
			throw new RuntimeException("Programming error: no run mode selected");
		}
	}

	/**
	 * Return the currently set excluded schedule items.
	 * @return  Collection of excluded items.
	 */
	private Collection<ScheduleExcludedItem> getExcludedItems() {
		return m_excludedItems;
	}


	/**
	 * Return the script class of the selected target test cycle.
	 *
	 * @return the script class of the selected test cycle, or <code>null</code> if none is selected
	 */
	private String getSelectedTestcycle() {
		@SuppressWarnings({ "unchecked" })
		ScriptingController<TestcycleContainer> selectedController = (ScriptingController<TestcycleContainer>) m_testcycleSelector
				.getSelected();

		if (selectedController != null) {
			TestcycleContainer testcycleContainer = selectedController.getModel();
			// The script class of the selected cycle is what gets saved as the schedule's target
			// script.
			return testcycleContainer.getScriptClass();
		}

		return null;
	}

	/**
	 * Used to filter the incoming map devices to just include the non-local primary devices, each with
	 *  only its non-local secondary devices.
	 */
	private Map<Integer, Map<String, Integer>> filterMapDevices(Map<Integer, Map<String, Integer>> mapDevices) {
		// A null map, meaning no test cycle is selected, stays null.
		// createScheduleDeviceAssociation then uses NO_DEVICE_ASSOCIATION instead of an empty
		// association.
		if (mapDevices == null) {
			return null;
		}
		Map<Integer, Map<String, Integer>> mapDevicesFiltered = new HashMap<Integer, Map<String, Integer>>();
		Collection<Integer> validDevices = getNonLocalDevices();
		Collection<Integer> primaryDevices = mapDevices.keySet();

		for (Integer primaryDevice : primaryDevices) {

			// Only keep primary devices that are not local.
			if (validDevices.contains(primaryDevice)) {

				// Now check all our aliases.
				Map<String, Integer> mapSecondary = mapDevices.get(primaryDevice);
				Map<String, Integer> mapSecondaryFiltered = new HashMap<String, Integer>();
				for (Map.Entry<String, Integer> entry : mapSecondary.entrySet()) {
					if (validDevices.contains(entry.getValue())) {
						mapSecondaryFiltered.put(entry.getKey(), entry.getValue());
					}
				}
				mapDevicesFiltered.put(primaryDevice, mapSecondaryFiltered);

			}
		}

		return mapDevicesFiltered;
	}

	/**
	 * @return  a list of device MCDs that are NOT local on the client.
	 */
	private Collection<Integer> getNonLocalDevices() {
		Collection<DeviceModel> deviceModels = m_controller.getProject().getDeviceModels();
		StringBuilder sb = new StringBuilder();
		Set<Integer> validDevices = new HashSet<Integer>();

		for (DeviceModel deviceModel : deviceModels) {
			EnsembleServerType ensembleServerType = deviceModel.getDeviceIF().getEnsembleServerType();
			// Any server type other than INDIVIDUAL_SERVER counts as non-local. Each local device
			// adds one line to a single combined warning message.
			if (ensembleServerType != EnsembleServerType.INDIVIDUAL_SERVER) {
				validDevices.add(deviceModel.getMCD());
			} else {
				sb.append(MessageFormat.format(
						"Attention: {0} is a local device and will not execute as part of the test cycle schedule",
				        deviceModel.getDeviceName()) + "\r\n");
			}
		}

		// The warning is posted only when at least one local device was found. Note that every
		// call adds a new message.
		if (sb.length() > 0) {
			m_messageContainer.addMessage(new WarningMessage(sb.toString(), m_context));
		}

		return validDevices;
	}

	/**
	 * Create a structure detailing a map of <code>Integer</code> MCDs to A map of 
	 *  <code>String</code> aliases to <code>Integer</code> MCDs which define a mapping for all secondary 
	 *  devices to devices which will satisfy them.
	 * @return  Map of secondary devices and their aliases, or <code>null</code> if no test cycle is selected.
	 */
	private Map<Integer, Map<String, Integer>> createMapDevices() {
		ScriptingController<?> selectedController = (ScriptingController<?>) m_testcycleSelector
				.getSelected();

		if (selectedController == null) {
			return null;
		}

		// This assumes the selected controller's model is a TestcycleDescriptorModel, which the
		// selector's filter is expected to ensure.
		TestcycleDescriptorModel model = (TestcycleDescriptorModel) selectedController.getModel();
		return model.getSecondaryDeviceMaps();
	}

	/**
	 * Return the primary device MCDs of the selected test cycle.
	 *
	 * @return  Collection of primary device MCDs, or <code>null</code> if no test cycle is selected.
	 */
	private Collection<Integer> getPrimaryDevices() {
		ScriptingController<?> selectedController =
				(ScriptingController<?>) m_testcycleSelector.getSelected();

		if (selectedController == null) {
			return null;
		}

		TestcycleDescriptorModel model = (TestcycleDescriptorModel) selectedController.getModel();
		return model.getPrimaryDevices();
	}

	/**
	 * Update the displayed run mode to reflect the passed in mode, and notify all listeners of this widget change.
	 * @param newRunMode  The new mode to reflect.
	 */
	private void handleActiveRecurrenceTypeUpdated(ScheduleRecurrenceType newRunMode) {
		// Radio selections made by refreshPanel must not re-enter updateRunMode or report a
		// change.
		if (!m_isValueAdjusting) {
			updateRunMode(newRunMode);
			handleContentChanged();
		}
	}

	/**
	 * Notify all change listeners that this editor has been modified.
	 * @return  The new schedule data.
	 */
	private ScheduleData handleContentChanged() {
		// While values are being adjusted this returns null and fires nothing, so callers must
		// allow for a null result.
		if (!m_isValueAdjusting) {
			ScheduleData scheduleData = getScheduleData();
			fireContentChanged(scheduleData);
			return scheduleData;
		} else {
			return null;
		}
	}

	/**
	 * Update the displayed run mode to reflect the passed in mode.
	 * @param runMode  The new mode to reflect.
	 */
	private void updateRunMode(ScheduleRecurrenceType runMode) {
		if (runMode == ScheduleRecurrenceType.ONCE) {
			// Selecting a button in the shared ButtonGroup already deselects the others, so the
			// explicit deselects here are not needed for correctness.
			m_runOnceButton.setSelected(true);
			m_runDailyButton.setSelected(false);
			m_runTriggeredButton.setSelected(false);
			// Only the active mode's panel can be enabled, and only when the editor is not
			// read-only. The triggered mode has no panel.
			ComponentUtils.setEnabled(m_runOncePanel, !isReadOnly());
			ComponentUtils.setEnabled(m_runDailyPanel, false);
		} else if (runMode == ScheduleRecurrenceType.DAILY) {
			m_runDailyButton.setSelected(true);
			ComponentUtils.setEnabled(m_runOncePanel, false);
			ComponentUtils.setEnabled(m_runDailyPanel, !isReadOnly());
		} else if (runMode == ScheduleRecurrenceType.TRIGGERED) {
			m_runTriggeredButton.setSelected(true);
			ComponentUtils.setEnabled(m_runOncePanel, false);
			ComponentUtils.setEnabled(m_runDailyPanel, false);
		} else {
			throw new RuntimeException("Programming error: unknown run mode: " + runMode);
		}
	}

	/**
	 * Open up the ScheduleRunMatrixDialog, retrieving the test cases and devices from the current test cycle.
	 */
	private void handleEditItemsToRun() {
		@SuppressWarnings({ "unchecked" })
		ScriptingController<TestcycleContainer> selectedController = (ScriptingController<TestcycleContainer>) m_testcycleSelector
				.getSelected();
		if (selectedController != null) {
			TestcycleContainer testcycleContainer = selectedController.getModel();
			try {
				Collection<TestcaseContainer> testcases = new ArrayList<TestcaseContainer>();
				Collection<DeviceController> devices = new ArrayList<DeviceController>();
				// A device MCD with no controller is logged and skipped, so the dialog may list
				// fewer devices than the test cycle names.
				for (Integer deviceMCD : testcycleContainer.getPrimaryDevices()) {
					DeviceController deviceController = DeviceControllerUtils.retrieveDeviceController(deviceMCD);
					if (deviceController != null) {
						devices.add(deviceController);
					} else {
						// Log the missing device and continue without it.
						Log.error("Unable to find device controller for MCD " + deviceMCD);
					}
				}

				for (String testcasePath : testcycleContainer.retrieveTestcases()) {
					TestcaseContainer testcase = ModelRetrievalUtils.retrieveTestcase(testcasePath,
					        m_controller.getModel().getProject());
					if(testcase != null) {
						testcases.add(testcase);
					} else {
						// Log the missing test case and continue without it.
						Log.error("Unable to find test case controller for test case" + testcasePath);
					}
				}
				final ScheduleRunMatrixDialog runMatrixDialog = new ScheduleRunMatrixDialog(m_controller.getName(), testcases,
				        devices);
				// The dialog starts from the cached exclusions, which are replaced only when OK is
				// pressed.
				runMatrixDialog.setExcludedItems(m_excludedItems);
				runMatrixDialog.showDialog();
				// The OK listener is added after showDialog returns. Whether it ever fires depends
				// on whether showDialog blocks.
				runMatrixDialog.addOkListener(new ActionListener() {
	                @Override
                    public void actionPerformed(ActionEvent e) {
	                	m_excludedItems = runMatrixDialog.getExcludedItems();
	                	m_itemsToRunLabel.setText(ScheduleLabelUtils.createLabel(m_excludedItems));
	                	handleContentChanged();
                    }
                });
			} catch (ParserException e) {
				m_context.reportException("Unable to parse schedule's target test case", 
				        e);
			}
		}
	}

	/**
	 * Update this widget with the specified list of run locations.
	 * @param locations  The new list of locations.
	 */
	private void updateRunLocations(List<String> locations) {
		m_isValueAdjusting = true;
		try {

			// Retain the currently selected location for after update, if it exists.
			ScheduleData data = m_controller.getScheduleData();
			String currentLocation = data.getLocation();

			// Load the new list of locations.
			m_runLocationBox.setModel(new DefaultComboBoxModel(locations.toArray()));

			// If there were no locations previously, select the 1st one available instead.
			if (!StringUtil.isBlank(currentLocation)) {
				m_runLocationBox.setSelectedItem(currentLocation);
			} else {
				m_runLocationBox.setSelectedIndex(0);
			}

			// Ensure the proper appearance for the case where no locations are available.
			if (locations.isEmpty()) {
				m_runLocationBox.setFont(m_runLocationBox.getFont().deriveFont(Font.ITALIC));
			}
			m_runLocationBox.setEnabled(!m_isReadOnly);
		} finally {
			m_isValueAdjusting = false;
		}
	}

	/**
	 * The class used to render the run location choices in the combo box in this panel.
	 */
	private static class ScheduleLocationRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		/*
		 * (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent
		 * (javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		        boolean cellHasFocus) {
			JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
			        cellHasFocus);
			// Values are assumed to be Strings. A blank or null value is shown as the no-locations
			// placeholder in italics.
			String stringValue = (String) value;
			if (StringUtil.isBlank(stringValue)) {
				result.setText("No locations available");
				ComponentUtils.makeItalics(result);
			} else {
				// The font is reset to plain because the same renderer label is reused for every
				// cell.
				ComponentUtils.makePlain(result);
			}
			return result;
		}
	}
}
