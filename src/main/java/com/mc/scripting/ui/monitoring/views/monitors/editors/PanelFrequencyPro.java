package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunContinuousFiltered;
import com.mc.classic.ui.components.combobox.ComboBoxIntegerSequence;
import com.mc.classic.ui.components.combobox.ComboBoxTime;
import com.mc.classic.ui.components.layoutmanagers.ComponentWithLabel;
import com.mc.classic.ui.components.swingx.calendar.DCDatePicker;
import com.mc.classic.ui.components.swingx.calendar.DCMultipleDayPickerEvent;
import com.mc.classic.ui.components.swingx.calendar.DCMultipleDayPickerEventListener;
import com.mc.classic.ui.components.swingx.calendar.DCMultipleDayPickerUI;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.TimeZoneSorter;
import com.mc.obmodel.TimeZone;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.deprecated.VerticalLayout;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.MatteBorder;

/**
 *  Frequency panel for the monitors. Presents the options to schedule the
 *  monitor.
 *
 */

public class PanelFrequencyPro 
	extends PanelFrequency
	implements	ComponentSupportsReadOnly,
				ComponentSupportsCleanup {

	protected JPanel m_panelStartTime;

	
	protected JPanel m_panelEndTime;
	protected JPanel m_panelDailyInterval;
	protected JPanel m_panelWeeklyInterval;
	protected JPanel m_panelOffset;
	protected JPanel m_panelTimeZone;

	
	protected ButtonGroup 			m_bgStartDate;
	protected JRadioButton			m_rbStartNow;
	protected JRadioButton			m_rbTimedStart;
	protected ButtonGroup 			m_bgEndDate;
	protected JRadioButton			m_rbNoEndDate;
	protected JRadioButton			m_rbTimedEnd;
	protected ButtonGroup 			m_bgDailyInterval;
	protected JRadioButton			m_rbAllHoursDaily;
	protected JRadioButton			m_rbSelectiveDurationDaily;
	protected ButtonGroup 			m_bgWeeklyInterval;
	protected JRadioButton			m_rbAllDaysWeekly;
	protected JRadioButton			m_rbSelectiveDaysWeekly;
	
	protected DCDatePicker			m_dpStartDate;
	protected DCDatePicker			m_dpEndDate;
	
	protected ComboBoxTime 			m_cbIntervalStartHour;
	protected ComboBoxTime 			m_cbIntervalEndHour;
	
	protected DCMultipleDayPickerUI	m_mdpDayInWeek;
	
	protected ButtonGroup 			m_bgScheduleOffset;
	protected JRadioButton			m_rbNoScheduleOffset;
	protected JRadioButton			m_rbScheduleOffset;
	
	protected JSpinner				m_spOffset;
	protected JComboBox				m_cbTimeZone;

	protected static ImageIcon		s_iconFrequency		= new ImageIcon(Defines.ICON_ENTERPRIS_FREQUENCY);
	protected static ImageIcon		s_iconStartTime		= new ImageIcon(Defines.ICON_ENTERPRIS_STTIME);
	protected static ImageIcon		s_iconEndTime		= new ImageIcon(Defines.ICON_ENTERPRIS_ENDTIME);
	protected static ImageIcon		s_iconDInterval		= new ImageIcon(Defines.ICON_ENTERPRIS_DINTERVAL);
	protected static ImageIcon		s_iconWInterval		= new ImageIcon(Defines.ICON_ENTERPRIS_WINTERVAL);
	protected static ImageIcon		s_iconOffset		= new ImageIcon(Defines.ICON_ENTERPRIS_OFFSET);
	protected static ImageIcon		s_iconTimeZone		= new ImageIcon(Defines.ICON_FREQUENCY);


	
	protected	boolean 			m_isReadOnly = false;
	
	/**
	 * Flag to ensure listeners are added only once.
	 */
	protected	boolean				isInited = false;
	
	
	/**
	 * The validator to enforce schedule rules.
	 */
	protected ScheduleValidator m_monitorScriptFailureValidator;
	
	/**
	 * A flag to prevent premature events being fired while loading the monitor.
	 */
	protected boolean isBeingSetup = false;
	

	public PanelFrequencyPro(MonitorEditor p_panelMonitor, ScriptingContext context) {
		super(p_panelMonitor, context);
		m_monitorScriptFailureValidator = new ScheduleValidator(context);
	}
	
	

	protected void initVariables() {
		super.initVariables();
		
		// The start and end time combos use a 15-minute step, while the daily window combos below
		// use whole hours.
		m_cbStartTime = new ComboBoxTime(15);
		m_cbStartTime.setOpaque(false);
		m_cbStartTime.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_DAILY_START_TIME_2);
		m_cbEndTime = new ComboBoxTime(15);
		m_cbEndTime.setOpaque(false);
		m_cbEndTime.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_DAILY_END_TIME_2);
		m_dpStartDate = new DCDatePicker();
		m_dpStartDate.setOpaque(false);
		m_dpStartDate.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_START_DATE_FOR_THE_MONITOR);
		// The dates are shown and parsed in month/day/year form.
		m_dpStartDate.setFormats(new DateFormat[] {new SimpleDateFormat("MM/dd/yyyy")});
		m_dpStartDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The end date picker below has no such guard, so it also writes to the model
				// during setup.
				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}
				
				setStartTime();

				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}
		});
		m_dpEndDate = new DCDatePicker();
		m_dpEndDate.setOpaque(false);
		m_dpEndDate.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_END_DATE_FOR_THE_MONITOR);
		m_dpEndDate.setFormats(new DateFormat[] {new SimpleDateFormat("MM/dd/yyyy")});
		m_dpEndDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	
				setEndTime();

				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}
		});
		m_rbStartNow = new JRadioButton();
		m_rbStartNow.setOpaque(false);
		m_rbStartNow.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_START_NOW);
		m_rbStartNow.setSelected(true);
		m_rbTimedStart = new JRadioButton();
		m_rbTimedStart.setOpaque(false);
		m_rbTimedStart.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_START_TIME);
		m_rbNoEndDate = new JRadioButton();
		m_rbNoEndDate.setOpaque(false);
		m_rbNoEndDate.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_NO_END_TIME);
		m_rbNoEndDate.setSelected(true);
		m_rbTimedEnd = new JRadioButton();
		m_rbTimedEnd.setOpaque(false);
		m_rbTimedEnd.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_END_TIME);
		m_rbAllHoursDaily = new JRadioButton();
		m_rbAllHoursDaily.setOpaque(false);
		m_rbAllHoursDaily.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_ALLHOURS_DAILY);
		m_rbSelectiveDurationDaily = new JRadioButton();
		m_rbSelectiveDurationDaily.setOpaque(false);
		m_rbSelectiveDurationDaily.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_SELECTIVEDURATION_DAILY);
		m_cbIntervalStartHour = new ComboBoxTime(60);
		m_cbIntervalStartHour.setOpaque(false);
		m_cbIntervalStartHour.setToolTipText(Messages.MSG_COMPONENT_SELECT_INTERVAL_START_HOUR);
		m_cbIntervalEndHour = new ComboBoxTime(60);
		m_cbIntervalEndHour.setOpaque(false);
		m_cbIntervalEndHour.setToolTipText(Messages.MSG_COMPONENT_SELECT_INTERVAL_END_HOUR);
		m_mdpDayInWeek = new DCMultipleDayPickerUI();
		m_mdpDayInWeek.setOpaque(false);
		m_mdpDayInWeek.setToolTipText(Messages.MSG_COMPONENT_SELECT_WEEKLY_SCHEDULING);
		m_rbAllDaysWeekly = new JRadioButton();
		m_rbAllDaysWeekly.setOpaque(false);
		m_rbAllDaysWeekly.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_ALLDAYS_WEEKLY);
		m_rbSelectiveDaysWeekly = new JRadioButton();
		m_rbSelectiveDaysWeekly.setOpaque(false);
		m_rbSelectiveDaysWeekly.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_SELECTIVEDAYS_WEEKLY);
		m_rbNoScheduleOffset = new JRadioButton();
		m_rbNoScheduleOffset.setOpaque(false);
		m_rbNoScheduleOffset.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_NO_OFFSET);
		m_rbScheduleOffset = new JRadioButton();
		m_rbScheduleOffset.setOpaque(false);
		m_rbScheduleOffset.setToolTipText(Messages.MSG_COMPONENT_CHOOSE_OFFSET);
		// The offset spinner allows 0 to 59 in steps of 1 and starts at 1; getOffsetMin reports it
		// only when the offset button is selected.
		m_spOffset	= new JSpinner(new SpinnerNumberModel(1, 0, 59, 1));
		m_spOffset.setOpaque(false);
		m_spOffset.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_MONITOR_OFFSET);

		m_bgStartDate = new ButtonGroup();
		m_bgStartDate.add(m_rbStartNow);
		m_bgStartDate.add(m_rbTimedStart);
		m_bgEndDate = new ButtonGroup();
		m_bgEndDate.add(m_rbNoEndDate);
		m_bgEndDate.add(m_rbTimedEnd);
		m_bgDailyInterval = new ButtonGroup();
		m_bgDailyInterval.add(m_rbAllHoursDaily);
		m_bgDailyInterval.add(m_rbSelectiveDurationDaily);
		m_bgWeeklyInterval = new ButtonGroup();
		m_bgWeeklyInterval.add(m_rbAllDaysWeekly);
		m_bgWeeklyInterval.add(m_rbSelectiveDaysWeekly);
		m_bgScheduleOffset = new ButtonGroup();
		m_bgScheduleOffset.add(m_rbNoScheduleOffset);
		m_bgScheduleOffset.add(m_rbScheduleOffset);

		m_cbTimeZone = new JComboBox();
		m_cbTimeZone.setOpaque(false);
		m_cbTimeZone.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_TIME_ZONE_OF_THE_START_AND_END_TIMES);
		// The drop-down must be filled before initData selects an index from the model.
		initializeTimeZoneDropDown();
	}



	protected void initPanel() {
		super.initPanel();
		setBackground(UIDefines.COLOR_PANEL_BACKGROUND);

		// The card names must match the commands that frequencyChangeEvent uses to switch cards.
		m_panelDetails = new JPanel(new CardLayout());
		m_panelDetails.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		m_panelDetails.add(m_panelContinuous, OPTION_CONTINUOUS);
		m_panelDetails.add(m_panelInterval, OPTION_INTERVAL);

		m_panelButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_panelButtons.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		m_panelButtons.add(new JLabel(Messages.MSG_COMPONENT_FREQUENCY_4, s_iconFrequency, JLabel.LEFT));
		m_panelButtons.add(Box.createHorizontalStrut(42));
		m_panelButtons.add(new ComponentWithLabel(OPTION_CONTINUOUS, m_radioButtonContinuous, false, ComponentWithLabel.Placement.COMPONENT_ICON_LABEL, 0));
		m_panelButtons.add(Box.createHorizontalStrut(5));
		m_panelButtons.add(new ComponentWithLabel(OPTION_INTERVAL, m_radioButtonInterval, false, ComponentWithLabel.Placement.COMPONENT_ICON_LABEL, 0));
		m_panelButtons.add(Box.createHorizontalStrut(10));
		m_panelButtons.add(m_panelDetails);

		// Panel which contains the content
		m_contentPanel = new JPanel();
		m_contentPanel.setBorder(new MatteBorder(1, 0, 0, 0, SystemColor.controlDkShadow));
		m_contentPanel.setOpaque(false);
		// The offset panel is built but not added here; only start, end, daily, weekly and time
		// zone rows are added.
		m_contentPanel.setLayout(new VerticalLayout(0, 3, 1));
		m_contentPanel.add(m_panelButtons);
		m_contentPanel.add(Box.createVerticalStrut(4));
		add(m_contentPanel);
		
		m_panelStartTime = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_panelStartTime.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		m_panelStartTime.add(new JLabel(Messages.MSG_COMPONENT_START_TIME_8, s_iconStartTime, JLabel.LEFT));
		m_panelStartTime.add(Box.createHorizontalStrut(46));
		m_panelStartTime.add(new ComponentWithLabel(Messages.MSG_COMPONENT_START_NOW, m_rbStartNow, false, ComponentWithLabel.Placement.COMPONENT_LABEL_ICON, 2));
		m_panelStartTime.add(Box.createHorizontalStrut(38));
		m_panelStartTime.add(new ComponentWithLabel(Messages.MSG_COMPONENT_START_AT, m_rbTimedStart, false, ComponentWithLabel.Placement.COMPONENT_ICON_LABEL, 2));
		m_panelStartTime.add(Box.createHorizontalStrut(30));
		m_panelStartTime.add(m_dpStartDate);
		m_panelStartTime.add(Box.createHorizontalStrut(4));
		m_panelStartTime.add(m_cbStartTime);
		m_panelEndTime = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_panelEndTime.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		m_panelEndTime.add(new JLabel(Messages.MSG_COMPONENT_END_TIME_2, s_iconEndTime, JLabel.LEFT));
		m_panelEndTime.add(Box.createHorizontalStrut(52));
		m_panelEndTime.add(new ComponentWithLabel(Messages.MSG_COMPONENT_NO_END_DATE, m_rbNoEndDate, false, ComponentWithLabel.Placement.COMPONENT_LABEL_ICON, 2));
		m_panelEndTime.add(Box.createHorizontalStrut(26));
		m_panelEndTime.add(new ComponentWithLabel(Messages.MSG_COMPONENT_END_AT, m_rbTimedEnd, false, ComponentWithLabel.Placement.COMPONENT_ICON_LABEL, 2));
		m_panelEndTime.add(Box.createHorizontalStrut(36));
		m_panelEndTime.add(m_dpEndDate);
		m_panelEndTime.add(Box.createHorizontalStrut(4));
		m_panelEndTime.add(m_cbEndTime);
		m_panelDailyInterval = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_panelDailyInterval.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		m_panelDailyInterval.add(new JLabel(Messages.MSG_COMPONENT_DAILY_INTERVAL, s_iconDInterval, JLabel.LEFT));
		m_panelDailyInterval.add(Box.createHorizontalStrut(31));
		m_panelDailyInterval.add(new ComponentWithLabel(Messages.MSG_COMPONENT_ALL_HOURS, m_rbAllHoursDaily, false, ComponentWithLabel.Placement.COMPONENT_LABEL_ICON, 2));
		m_panelDailyInterval.add(Box.createHorizontalStrut(44));
		m_panelDailyInterval.add(new ComponentWithLabel(Messages.MSG_COMPONENT_ONLY_BETWEEN, m_rbSelectiveDurationDaily, false, ComponentWithLabel.Placement.COMPONENT_ICON_LABEL, 2));
		m_panelDailyInterval.add(Box.createHorizontalStrut(0));
		m_panelDailyInterval.add(m_cbIntervalStartHour);
		m_panelDailyInterval.add(Box.createHorizontalStrut(4));
		m_panelDailyInterval.add(m_cbIntervalEndHour);
		m_panelWeeklyInterval = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_panelWeeklyInterval.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		m_panelWeeklyInterval.add(new JLabel(Messages.MSG_COMPONENT_WEEKLY_SCHEDULING, s_iconWInterval, JLabel.LEFT));
		m_panelWeeklyInterval.add(Box.createHorizontalStrut(5));
		m_panelWeeklyInterval.add(new ComponentWithLabel(Messages.MSG_COMPONENT_ALL_DAYS, m_rbAllDaysWeekly, false, ComponentWithLabel.Placement.COMPONENT_LABEL_ICON, 2));
		m_panelWeeklyInterval.add(Box.createHorizontalStrut(48));
		m_panelWeeklyInterval.add(new ComponentWithLabel(Messages.MSG_COMPONENT_ONLY_ON, m_rbSelectiveDaysWeekly, false, ComponentWithLabel.Placement.COMPONENT_ICON_LABEL, 2));
		m_panelWeeklyInterval.add(Box.createHorizontalStrut(21));
		m_panelWeeklyInterval.add(m_mdpDayInWeek);
		m_panelOffset = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_panelOffset.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		m_panelOffset.add(new JLabel(Messages.MSG_COMPONENT_OFFSET, s_iconOffset, JLabel.LEFT));
		m_panelOffset.add(Box.createHorizontalStrut(62));
		m_panelOffset.add(new ComponentWithLabel(Messages.MSG_COMPONENT_NO_OFFSET, m_rbNoScheduleOffset, false, ComponentWithLabel.Placement.COMPONENT_LABEL_ICON, 2));
		m_panelOffset.add(Box.createHorizontalStrut(40));
		m_panelOffset.add(new ComponentWithLabel(Messages.MSG_COMPONENT_OFFSET_2, m_rbScheduleOffset, false, ComponentWithLabel.Placement.COMPONENT_ICON_LABEL, 2));
		m_panelOffset.add(m_spOffset);
		m_panelTimeZone = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_panelTimeZone.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		m_panelTimeZone.add(new JLabel(Messages.MSG_COMPONENT_TIME_ZONE, s_iconTimeZone, JLabel.LEFT));
		m_panelTimeZone.add(Box.createHorizontalStrut(45));
		m_panelTimeZone.add(new ComponentWithLabel(Messages.MSG_COMPONENT_TIME_ZONE_2, m_cbTimeZone, false, 2));
		m_contentPanel.add(m_panelStartTime);
		m_contentPanel.add(Box.createVerticalStrut(4));
		m_contentPanel.add(m_panelEndTime);
		m_contentPanel.add(Box.createVerticalStrut(4));
		m_contentPanel.add(m_panelDailyInterval);
		m_contentPanel.add(Box.createVerticalStrut(4));
		m_contentPanel.add(m_panelWeeklyInterval);
		m_contentPanel.add(Box.createVerticalStrut(4));
		m_contentPanel.add(m_panelTimeZone);
	}



	public void setReadOnly(boolean isReadOnly) {
		super.setReadOnly(isReadOnly);
		m_dpStartDate.setEnabled(!isReadOnly);
		m_dpEndDate.setEnabled(!isReadOnly);
		m_rbAllDaysWeekly.setEnabled(!isReadOnly);
		m_cbStartTime.setEnabled(!isReadOnly);
		m_cbEndTime.setEnabled(!isReadOnly);
		m_cbIntervalEndHour.setEnabled(!isReadOnly);
		m_cbIntervalStartHour.setEnabled(!isReadOnly);
		m_cbTimeZone.setEnabled(!isReadOnly);
		m_rbAllDaysWeekly.setEnabled(!isReadOnly);
		m_rbAllHoursDaily.setEnabled(!isReadOnly);
		m_rbNoEndDate.setEnabled(!isReadOnly);
		m_rbSelectiveDaysWeekly.setEnabled(!isReadOnly);
		m_rbSelectiveDurationDaily.setEnabled(!isReadOnly);
		m_rbStartNow.setEnabled(!isReadOnly);
		m_rbTimedEnd.setEnabled(!isReadOnly);
		m_rbTimedStart.setEnabled(!isReadOnly);
		// The day picker stays disabled while "all days" is selected, even in edit mode.
		if (m_rbAllDaysWeekly.isSelected()) {
			m_mdpDayInWeek.setEnabled(false);
		} else {
			m_mdpDayInWeek.setEnabled(!isReadOnly);
		}
		// The start fields are disabled only for "start now" when not read-only; when read-only
		// they are disabled by the else branch anyway.
		if (m_rbStartNow.isSelected() && !isReadOnly) {
			m_cbStartTime.setEnabled(false);
			m_dpStartDate.setEnabled(false);
		} else {
			m_cbStartTime.setEnabled(!isReadOnly);
			m_dpStartDate.setEnabled(!isReadOnly);
		}
		if (m_rbNoEndDate.isSelected()) {
			m_cbEndTime.setEnabled(false);
			m_dpEndDate.setEnabled(false);
		} else {
			m_cbEndTime.setEnabled(!isReadOnly);
			m_dpEndDate.setEnabled(!isReadOnly);
		}
		if (m_rbAllHoursDaily.isSelected()) {
			m_cbIntervalEndHour.setEnabled(false);
			m_cbIntervalStartHour.setEnabled(false);
		} else {
			m_cbIntervalEndHour.setEnabled(!isReadOnly);
			m_cbIntervalStartHour.setEnabled(!isReadOnly);
		}
	}


	protected void addActionListeners() {
		
		
		// Calling this again must not register the same handlers twice, or every change would be
		// written and reported more than once.
		if ( isInited ) {
			return;
		}
		else {
			isInited = true;
		}
		
		
		super.addActionListeners();
		
		m_mdpDayInWeek.addMultipleDayPickerValueChangedListener(new DCMultipleDayPickerEventListener() {
			public void dayPickerValueChangedEventOccurred(DCMultipleDayPickerEvent evt) {
				// Once all seven days are picked, the group switches to "all days" and the picker
				// is disabled.
				if (m_mdpDayInWeek.hasAllDaysSelected()) {
					m_rbAllDaysWeekly.setSelected(true);
					m_mdpDayInWeek.setEnabled(false);
				}
				// The model always receives seven flags taken from the picker, by day index.
				boolean[] allDays = new boolean[7];
				for (int i = 0; i < allDays.length; i++) allDays[i] = m_mdpDayInWeek.isDaySelected(i);
				ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();
				recurrence.setDaysOfWeek(allDays);

				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);

			}
		});


		m_cbStartTime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				setStartTime();

				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}
		});
		m_cbEndTime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				setEndTime();

				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}
		});
		m_rbStartNow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				// This refreshes enabled states through radioButtonAction before the model is
				// updated; deselection events make no model change.
				actionPerformed2(event);
				if ( m_rbStartNow.isSelected() )  {
					ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();
					recurrence.setStartTime(ScheduleRecurrenceRunContinuousFiltered.START_NOW);
					// Notify the parent that a change has been made
					m_panelMonitor.handleContentChanged(false);
				}
			}
		});
		m_rbTimedStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				if ( m_rbTimedStart.isSelected() )  {
					setStartTime();
					// Notify the parent that a change has been made
					m_panelMonitor.handleContentChanged(false);
				}
			}
		});
		m_rbNoEndDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				if ( m_rbNoEndDate.isSelected() )  {
					ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();
					recurrence.setEndTime(ScheduleRecurrenceRunContinuousFiltered.NO_END_DATE);
					// Notify the parent that a change has been made
					m_panelMonitor.handleContentChanged(false);
				}
			}
		});
		m_rbTimedEnd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				if ( m_rbTimedEnd.isSelected() )  {
					setEndTime();
					// Notify the parent that a change has been made
					m_panelMonitor.handleContentChanged(false);
				}
			}
		});
		m_rbAllHoursDaily.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				if ( m_rbAllHoursDaily.isSelected() )  {
					ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();
					recurrence.setDayStartTime(ScheduleRecurrenceRunContinuousFiltered.MIDNIGHT);
					recurrence.setDayEndTime(ScheduleRecurrenceRunContinuousFiltered.ELEVEN_FIFTY_NINE);
					// Notify the parent that a change has been made
					m_panelMonitor.handleContentChanged(false);
				}
			}
		});
		m_rbSelectiveDurationDaily.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				if ( m_rbSelectiveDurationDaily.isSelected() ) {
					setRunBetweenTime();
					// Notify the parent that a change has been made
					m_panelMonitor.handleContentChanged(false);
				}
			}
		});
		m_cbIntervalStartHour.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {


				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				setRunBetweenTime();
				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}				
		});
		m_cbIntervalEndHour.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {


				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				setRunBetweenTime();
				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}				
		});
		m_rbAllDaysWeekly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				boolean[] allDays = new boolean[7];
				// The model gets seven true flags and the picker is filled to match, so the two
				// cannot disagree.
				for (int i = 0; i < allDays.length; i++) allDays[i] = true;
				m_mdpDayInWeek.selectAllDays();
				ScheduleDataModel model = m_panelMonitor.getScheduleDataModel();
				model.setDaysOfWeek(allDays);

				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}				
		});
		m_rbSelectiveDaysWeekly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				boolean[] allDays = new boolean[7];
				for (int i = 0; i < allDays.length; i++) allDays[i] = m_mdpDayInWeek.isDaySelected(i);
				ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();
				recurrence.setDaysOfWeek(allDays);

				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}				
		});
		m_rbNoScheduleOffset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);

				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}				
		});
		m_rbScheduleOffset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);

				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}				
		});
		m_cbTimeZone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				if ( isBeingSetup ) {
					// Event fired prematurely. Leave now before data is corrupted.
					return;
				}

				actionPerformed2(event);
				
				// Update the timezone id, then update startime and endtime
				ScheduleDataModel model = m_panelMonitor.getScheduleDataModel();
				// The selected index, not a database ID, is stored; getUserTimeZone adds one when
				// matching, so the drop-down order and the stored value must agree.
				model.setTimeZoneID(m_cbTimeZone.getSelectedIndex());
				
				// Start and end are rebuilt from the pickers so the same wall-clock values are
				// reinterpreted in the newly chosen zone; the "now" and "no end" markers are left
				// untouched.
				if ( !m_rbStartNow.isSelected() ) {
					setStartTime();
				}
				
				if ( !m_rbNoEndDate.isSelected() ) {
					setEndTime();
				}
				
				// Pick up the changes that were made and reset
				// the timeofday specific items.
				ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();
				// The start and end are read back after the rebuild above and written to the model
				// again, end before start.
				Date startDate = recurrence.getStartTime();
				Date endDate = recurrence.getEndTime();
				model.setEndTime(endDate);
				model.setStartTime(startDate);
				
				// Notify the parent that a change has been made
				m_panelMonitor.handleContentChanged(false);
			}				
		});
	}

	public void initData() {
		
		// This flag stops the listeners from writing partly loaded values back into the model
		// while the controls are filled; it is cleared at the end of this method.
		isBeingSetup = true;
		
		// Call the base to set the global items
		super.initData();

		// Set the selections
		ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();
		boolean[] daysToRun = recurrence.getDaysOfWeek();
		// This assumes the model returns exactly seven days, one per picker index.
		for (int i = 0; i < daysToRun.length; i++) m_mdpDayInWeek.setSelectedDay(i, daysToRun[i]);
		if (m_mdpDayInWeek.hasAllDaysSelected()) {
			m_rbAllDaysWeekly.setSelected(true);
			m_rbSelectiveDaysWeekly.setSelected(false);
			m_mdpDayInWeek.setEnabled(false);
		} else {
			m_rbAllDaysWeekly.setSelected(false);
			m_rbSelectiveDaysWeekly.setSelected(true);
			m_mdpDayInWeek.setEnabled(true);
		}

		long intervalInMilliseconds = recurrence.getInterval();
		// The model keeps the interval in milliseconds and the combo shows minutes; 300000 ms
		// gives 5. Anything under one minute rounds down to 0 and selects continuous.
		int intervalInMinutes = (int) (intervalInMilliseconds / 60000.0);

		// If it is greater than 0 then use it, otherwise select continuous
		if (intervalInMinutes > 0) {
			m_cbInterval.setSelectedInteger(intervalInMinutes);
			frequencyChangeEvent(OPTION_INTERVAL);
		} else {
			m_radioButtonContinuous.setSelected(true);
			frequencyChangeEvent(OPTION_CONTINUOUS);
		}

		// set the start and end times
		Date startDate = recurrence.getStartTime();
		Date endDate = recurrence.getEndTime();
		updateMonitorStartTimeUI(startDate);		
		updateMonitorEndTimeUI(endDate);

			// Set the daily interval
			updateMonitorBetweenTimesUI(
					convertToLocalTime(recurrence.getDayStartTime()), 
					convertToLocalTime(recurrence.getDayEndTime()));
		
			// Time Zone
			m_cbTimeZone.setSelectedIndex(recurrence.getTimeZoneID());

		// This must run while isBeingSetup is still set. Any doClick it triggers for a group with
		// no selection then only changes the UI and leaves the model alone.
		toggleRadioSelection();
		
		isBeingSetup = false;
	}



	/**
	 * Handle the end time information.
	 * 
	 * @param endDate
	 */
	protected void updateMonitorEndTimeUI(Date endDate) {
		// Check if an end date is set. if so then set the UI
		if (endDate == null || endDate.equals(ScheduleRecurrenceRunContinuousFiltered.NO_END_DATE)) {
			m_rbTimedEnd.setSelected(false);
			m_rbNoEndDate.setSelected(true);
		} else { 
			m_rbTimedEnd.setSelected(true);
			endDate = convertToLocalTime(endDate);
			int hour, minute, mins;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(endDate);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);

			// Minutes since midnight; 14:45 gives 885.
			mins = hour * 60 + minute;
			mins = (hour * 60) + minute;
			m_cbEndTime.setSelectedTime(mins);
			m_dpEndDate.setDate(endDate);
		}
		// Listeners are attached here, once the first load has set the controls; the isInited
		// guard makes later calls do nothing.
		addActionListeners();
	}

	/**
	 * Handle the specifics of the run between hours
	 * 
	 * @param startDate
	 * @param endDate
	 */
	protected void updateMonitorBetweenTimesUI(Date startDate, Date endDate) {
		// Check whether the whole day is covered. If not then set the hours in the UI
		if (ScheduleRecurrenceRunContinuousFiltered.isAllHoursSet(startDate, endDate)) {
			m_rbAllHoursDaily.setSelected(true);
		} else {
			m_rbSelectiveDurationDaily.setSelected(true);
			m_cbIntervalStartHour.setSelectedTime(startDate);
			m_cbIntervalEndHour.setSelectedTime(endDate);
		}
	}



	/**
	 * Handle the starting time information.
	 * 
	 * @param startDate
	 */
	protected void updateMonitorStartTimeUI(Date startDate) {
		// Check if a start date is set. If so then set the selected options
		// in the UI correctly
		if (startDate != null && !startDate.equals(ScheduleRecurrenceRunContinuousFiltered.START_NOW)) { // set the values
			m_rbTimedStart.setSelected(true);
			startDate = convertToLocalTime(startDate);
			int hour, minute, mins;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			// Minutes since midnight; 9:30 gives 570.
			mins = hour * 60 + minute;
			m_cbStartTime.setSelectedTime(mins);
			m_dpStartDate.setDate(startDate);
		} else {
			m_rbStartNow.setSelected(true);
		}
	}



	/**
	 * Adds the interval combo box, offering 1 - 600 minutes, to the interval panel.
	 *
	 */
	protected void initializeIntervalPanel() {
		super.initializeIntervalPanel();
		
		// The interval choices run from 1 to 600 minutes, with 5 selected by default until
		// initData loads the saved value.
		m_cbInterval = new ComboBoxIntegerSequence(1, 600);
            m_cbInterval.setOpaque(false);
            m_cbInterval.setSelectedInteger(5);
            m_cbInterval.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_SCRIPT_EXECUTION_INTERVAL_2);

		m_panelInterval.add(new JLabel(Messages.MSG_COMPONENT_EVERY_2));
		m_panelInterval.add(m_cbInterval);
		m_panelInterval.add(new JLabel(Messages.MSG_COMPONENT_MINUTES));
	}
	
	
	/**
	 * Sets up the time zone drop-down based on the TimeZone information stored in the database
	 */
	protected void initializeTimeZoneDropDown() {	
		
		
		TimeZone[] timeZones = m_context.getDataAccess().getGlobalData().allTimeZone();
		
      // This assumes the data access returns an array; the loop below does not check for null. An
      // empty array leaves the drop-down empty.
      if (timeZones != null && timeZones.length > 0) {
              TimeZoneSorter timeZoneSorter = new TimeZoneSorter();
              timeZoneSorter.sortTimeZone(timeZones);
      }
		
		for (int iTimeZone = 0; iTimeZone < timeZones.length; iTimeZone++) {
			TimeZone timeZone = timeZones[iTimeZone];
			// The display text puts the zone name in parentheses before its short description.
			timeZone.setUIDisplay("("+timeZone.getName()+") "+timeZone.getShortDesc());
			m_cbTimeZone.addItem(timeZones[iTimeZone]);
		}
		
	}
	
	/**
	 * @return TimeZone
	 */
	public TimeZone getTimeZone()
	{
		return (TimeZone)m_cbTimeZone.getSelectedItem();
	}
	
	public int getOffsetMin() {
		if ( m_rbScheduleOffset.isSelected() ) {
			return ((Integer)m_spOffset.getValue()).intValue();
		}
		else {
			return 0;
		}
	}
	
	public Date getStartDate() {
		return new Date(m_dpStartDate.getDateInMillis());
	}

	public int getStartHour() {
		// The combo holds minutes since midnight, so 570 gives hour 9 and minute 30 below.
		return m_cbStartTime.getSelectedTime() / 60;
	}
	
	public int getStartMinute() {
		return m_cbStartTime.getSelectedTime() % 60;
	}
	
	public int getEndHour() {
		return m_cbEndTime.getSelectedTime() / 60;
	}
	
	public int getEndMinute() {
		return m_cbEndTime.getSelectedTime() % 60;
	}
	
	public Date getEndDate() {
		return new Date(m_dpEndDate.getDateInMillis());
	}
	
	public boolean getIsValidStartDate()
	{
		return m_rbTimedStart.isSelected();
	}
	
	public boolean getIsValidEndDate() {
		return m_rbTimedEnd.isSelected();
	}
	
	public boolean getIsAllHoursDaily() {
		return m_rbAllHoursDaily.isSelected();
	}

	public int getDailyStartTime() {
		return m_cbIntervalStartHour.getSelectedTime();
	}

	public int getDailyEndTime() {
		return m_cbIntervalEndHour.getSelectedTime();
	}

	public int getOnlyOnDays() {
		// The selected days are returned as an integer bit mask built by the picker.
		return m_mdpDayInWeek.toIntBitMask();
	}
	
	
	protected void radioButtonAction(String p_actionCommand) {
		// An empty action command, as set on the schedule radio buttons, only refreshes enabled
		// states; any other command names a frequency option.
		if ( "".equals(p_actionCommand) ) {
			toggleRadioSelection();
		}
		else {
			frequencyChangeEvent(p_actionCommand);
		}
	}
	
	
	private void toggleRadioSelection() {
		
		// make sure enabled state is correct
		if (m_rbStartNow.isSelected()) {
			m_dpStartDate.setEnabled(false);
			m_cbStartTime.setEnabled(false);
		} else if (m_rbTimedStart.isSelected()) {
			if (!isReadOnly()) {
				m_dpStartDate.setEnabled(true);
				m_cbStartTime.setEnabled(true);
			}
		} else {
			// If neither button in a group is selected, a default is clicked. The click runs that
			// button's listener, which also updates the model unless setup is in progress.
			m_rbStartNow.doClick();
		}

		// make sure enabled state is correct
		if (m_rbNoEndDate.isSelected()) {
			m_dpEndDate.setEnabled(false);
			m_cbEndTime.setEnabled(false);
		} else if (m_rbTimedEnd.isSelected()) {
			m_dpEndDate.setEnabled(!isReadOnly());
			m_cbEndTime.setEnabled(!isReadOnly());
		} else {
			m_rbNoEndDate.doClick();
		}

		// make sure enabled state is correct
		if (m_rbAllHoursDaily.isSelected()) {
			m_cbIntervalStartHour.setEnabled(false);
			m_cbIntervalEndHour.setEnabled(false);
		} else if (m_rbSelectiveDurationDaily.isSelected()) {
			m_cbIntervalStartHour.setEnabled(!isReadOnly());
			m_cbIntervalEndHour.setEnabled(!isReadOnly());
		} else {
			m_rbAllHoursDaily.doClick();
		}

		// make sure enabled state is correct
		if (m_rbAllDaysWeekly.isSelected()) {
			m_mdpDayInWeek.setEnabled(false);
			m_mdpDayInWeek.selectAllDays();
		} else if (m_rbSelectiveDaysWeekly.isSelected()) {
			// The picker is enabled for editing unless read-only; days are cleared only when none were selected.
			if (m_mdpDayInWeek.hasNoDaySelected()) m_mdpDayInWeek.deselectAllDays();
			m_mdpDayInWeek.setEnabled(!isReadOnly());
		} else {
			m_rbAllDaysWeekly.doClick();
		}

		// make sure enabled state is correct
		if (m_rbNoScheduleOffset.isSelected()) {
			m_spOffset.setEnabled(false);
		} else if (m_rbScheduleOffset.isSelected()) {
			m_spOffset.setEnabled(true);
		} else {
			m_rbNoScheduleOffset.doClick();
		}

	}

	

	public int getFrequency() {
		if (m_radioButtonInterval.isSelected()) {
			return m_cbInterval.getSelectedInteger();
		}
		return 0;
	}

	public int getIntervalInMinutes() {
		if (m_radioButtonInterval.isSelected()) {
			return m_cbInterval.getSelectedInteger();
		}
		return 0;
	}
	
	
	public void m_dpStartDate_actionPerformed(ActionEvent e) {

		if ( isBeingSetup ) {
			// Event fired prematurely. Leave now before data is corrupted.
			return;
		}
		
		Date d = new Date(System.currentTimeMillis()); 
		// The picked date is compared with the current instant, including the time of day.
		if (m_dpStartDate.getDate().before(d))
		{
			// show dialog of error reason
			JOptionPane.showMessageDialog(m_context.getMainFrame(),
											Messages.MSG_COMPONENT_THE_MONITOR_START_DATE_MAY_NOT_BE_IN_THE_PAST,
											Messages.MSG_COMPONENT_INVALID_MONITOR_FORM_DATA,
											JOptionPane.ERROR_MESSAGE);

			// initialize the date field to the current day
			m_dpStartDate.setDateInMillis(System.currentTimeMillis());

			// Notify the parent that a change has been made
			m_panelMonitor.handleContentChanged(false);
			
		}
	}


	/**
	 * Validates that the end date is not in the past
	 * 
	 * @param e action event
	 */
	public void m_dpEndDate_actionPerformed(ActionEvent e) {

		
		
		if ( isBeingSetup ) {
			// Event fired prematurely. Leave now before data is corrupted.
			return;
		}
		
		Date d = new Date(System.currentTimeMillis()); 
		if (m_dpEndDate.getDate().before(d))
		{
			// show dialog of error reason
			JOptionPane.showMessageDialog(
					m_context.getMainFrame(),
					Messages.MSG_COMPONENT_THE_MONITOR_END_DATE_MAY_NOT_BE_IN_THE_PAST,
					Messages.MSG_COMPONENT_INVALID_MONITOR_FORM_DATA_2,
					JOptionPane.ERROR_MESSAGE);

			// initialize the date field to the current day
			m_dpEndDate.setDateInMillis(System.currentTimeMillis());
			// Notify the parent that a change has been made
			m_panelMonitor.handleContentChanged(false);
			
		}
	}

	public void cleanup() {
	}

	/**
	 * @return true if readOnly based on the monitor
	 */
	public boolean isReadOnly() {
		// The read-only state comes from the monitor editor, not from the flag set in this panel.
		return m_panelMonitor.isReadOnly();
	}
	public void actionPerformed2(ActionEvent e) {
		
		if ( isBeingSetup ) {
			// Event fired prematurely. Leave now before data is corrupted.
			return;
		}

		// Only radio buttons are routed onward; combo and picker events are ignored here.
		if (e.getSource() instanceof JRadioButton) {
			radioButtonAction(e.getActionCommand());
		} 
	}


	/**
	 * Stores the selected start date and time in the schedule.
	 * 
	 */
	protected void setStartTime() {
		
		ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();

		// Combine the time and date to get the real time
		int time = m_cbStartTime.getSelectedTime();
		// The combo value is minutes since midnight, for example 570 gives 9 hours and 30 minutes.
		int hours = time / 60;
		int mins = time % 60;
		
		Date date = m_dpStartDate.getDate();
		Calendar calendar = Calendar.getInstance(getUserTimeZone());

		// The picker date is first mapped to user-zone time, and then hour and minute from the
		// time combo replace the time of day. Seconds and milliseconds keep whatever the converted
		// date holds.
		calendar.setTime(convertToUserTime(date));
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, mins);
		recurrence.setStartTime(calendar.getTime());
	}
	
	protected void setEndTime() {

		ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();
		
		int time = m_cbEndTime.getSelectedTime();
		int hours = time / 60;
		int mins = time % 60;
		
		// Combine the time and date to get the real time
		Date date = m_dpEndDate.getDate();
		// This matches the start time path so that start and end are built the same way in the
		// user zone.
		date = convertToUserTime(date);
		
		Calendar calendar = Calendar.getInstance(getUserTimeZone());
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, mins);
		recurrence.setEndTime(calendar.getTime());
	}

	protected void setRunBetweenTime() {
		
		// Get the hour to start performing the run between daily
		int time1 = m_cbIntervalStartHour.getSelectedTime();
		// get the end time
		int time2 = m_cbIntervalEndHour.getSelectedTime();
		ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();

		int startHour = time1 / 60;
		int startMins = time1 % 60;

		int endHour = time2 / 60;
		int endMins = time2 % 60;
		
		// Only the time of day matters here. The date part is today in the user zone, and seconds
		// and milliseconds are cleared so equal selections give equal dates.
		Calendar calendar = Calendar.getInstance(getUserTimeZone());

		calendar.set(Calendar.HOUR_OF_DAY, startHour);
		calendar.set(Calendar.MINUTE, startMins);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date startDate = calendar.getTime();

		calendar = Calendar.getInstance(getUserTimeZone());
		calendar.set(Calendar.HOUR_OF_DAY, endHour);
		calendar.set(Calendar.MINUTE, endMins);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date endDate = calendar.getTime();
		
		// Update the current schedule to reflect the change to the new daily
		// start and end times
		recurrence.setDayStartTime(startDate);
		recurrence.setDayEndTime(endDate);

	}

	
	private Date convertToLocalTime(Date date) {
		
		// Special marker values are left as is.
		if (date.equals(ScheduleRecurrenceRunContinuousFiltered.MIDNIGHT) || date.equals(ScheduleRecurrenceRunContinuousFiltered.ELEVEN_FIFTY_NINE) || date.equals(ScheduleDataModel.START_NOW) || date.equals(ScheduleRecurrenceRunContinuousFiltered.NO_END_DATE)) {
			return date;
		} 
		
		Calendar calendar = Calendar.getInstance(getUserTimeZone());
		calendar.setTime(date);
		return convertToLocalTime(calendar);
	}

	private Date convertToLocalTime(Calendar time) {
		
		java.util.TimeZone timeZone = null;
		
		timeZone = getUserTimeZone();
		
		if (timeZone != null) {
			
			// This calendar uses the JVM default zone, so the copied fields are read as local
			// wall-clock time; the result is then shown through a calendar in the user zone.
			Calendar userTime = new GregorianCalendar();
			
			userTime.set(Calendar.YEAR, time.get(Calendar.YEAR));
			userTime.set(Calendar.MONTH, time.get(Calendar.MONTH));
			userTime.set(Calendar.DATE, time.get(Calendar.DATE));
			userTime.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			userTime.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			userTime.set(Calendar.SECOND, time.get(Calendar.SECOND));
			// Reading a field forces the calendar to recompute its time from the fields just set
			// before the millisecond value is taken.
			userTime.get(Calendar.HOUR_OF_DAY);
			
			long timems = userTime.getTimeInMillis() ;
			
			// A negative result, such as a date before 1970, returns the input instant unchanged
			// instead of a shifted one.
			if ( timems < 0 ) {
				// Leave time as is. If calculation resulted in a negative time stamp
				return time.getTime();
			}
			
			Calendar localTime = new GregorianCalendar(timeZone);
			
			localTime.setTimeInMillis(timems);

			return localTime.getTime();
		}

		return time.getTime();
	}

	private Date convertToUserTime(Date date) {
		// Special marker values are left as is.
		if (date.equals(ScheduleRecurrenceRunContinuousFiltered.MIDNIGHT) || date.equals(ScheduleRecurrenceRunContinuousFiltered.ELEVEN_FIFTY_NINE) || date.equals(ScheduleDataModel.START_NOW) || date.equals(ScheduleRecurrenceRunContinuousFiltered.NO_END_DATE)) {
			return date;
		} 
		
		// The input is read in the JVM default zone; its wall-clock fields are then moved into the
		// user zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return convertToUserTime(calendar);
	}


	private Date convertToUserTime(Calendar time) {
		
		java.util.TimeZone timeZone = null;
		
		timeZone = getUserTimeZone();
		
		if (timeZone != null) {
			
			// Unlike the local conversion, the fields of the input are copied into a calendar in
			// the user zone, so the same wall-clock time is taken as user-zone time.
			Calendar userTime = new GregorianCalendar(getUserTimeZone());
			
			// Copy the field values into a calendar in the user's time zone
			userTime.set(Calendar.YEAR, time.get(Calendar.YEAR));
			userTime.set(Calendar.MONTH, time.get(Calendar.MONTH));
			userTime.set(Calendar.DATE, time.get(Calendar.DATE));
			userTime.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			userTime.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			userTime.set(Calendar.SECOND, time.get(Calendar.SECOND));
			userTime.get(Calendar.HOUR_OF_DAY);
			
			long timems = userTime.getTimeInMillis() ;
			
			if ( timems < 0 ) {
				// Leave time as is. If calculation resulted in a negative time stamp
				return time.getTime();
			}
			
			Calendar localTime = new GregorianCalendar(timeZone);
			
			localTime.setTimeInMillis(timems);

			return localTime.getTime();
		}

		return time.getTime();
	}


	/**
	 * Get the time zone matching the schedule's time zone id, or the default
	 * time zone when no match is found.
	 * 
	 * @return the time zone to use
	 */
	public java.util.TimeZone getUserTimeZone() {
		
		java.util.TimeZone timeZone = Calendar.getInstance().getTimeZone();
		
		TimeZone[] obTimezones = m_context.getDataAccess().getGlobalData().allTimeZone();

		ScheduleDataModel recurrence = m_panelMonitor.getScheduleDataModel();
		int timeZoneID = recurrence.getTimeZoneID();
		for (TimeZone obTimeZone : obTimezones) {
			// The model stores the time zone as a zero-based combo index while the database rows
			// are matched by ID, so index N selects the row whose ID is N + 1; if no row matches,
			// the JVM default zone from the line above is kept.
			if (obTimeZone.getID() == timeZoneID + 1) {
				// The zone is looked up by its short description; java.util.TimeZone.getTimeZone
				// returns GMT for an ID it does not recognise rather than failing.
				timeZone = java.util.TimeZone.getTimeZone(obTimeZone.getShortDesc());
				break;
			}
		}

		return timeZone;
	}
	
	
	
	
}
