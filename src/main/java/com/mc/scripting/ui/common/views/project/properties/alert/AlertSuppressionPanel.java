/*
 * A Swing property page that edits a project's alert suppression window: a daily start and end
 * time in quarter-hour steps, a week interval, a start date, an optional end date and a time zone.
 * The constructor reads the project's current ProjectAlertSuppressionSupport, fills the time and
 * time-zone combo boxes, lays out the components and loads the stored values through initData
 * before attaching any listener, so loading the values triggers none of them. The listeners keep
 * the end-time choices later than the chosen start, switch the end date picker with the radio
 * buttons, and make the page read-only except the enable checkbox when suppression is off.
 * saveChanges copies the widget state into a new support object and queues a file update that
 * swaps it into the model when that update runs.
 */
package com.mc.scripting.ui.common.views.project.properties.alert;

import com.mc.api.project.ProjectAlertSuppressionSupport;
import com.mc.common.resource.Messages;
import com.mc.obmodel.TimeZone;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Formatter;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

/*
	The Alert Suppression panel schedules a time window to suppress monitor and transaction
	alerts depending on a start time, end time, and weekly recurrence pattern.
*/
public class AlertSuppressionPanel extends PropertyPage {
	public String getPageName() {
		return ALERT_SUPPRESSION_PAGE_TITLE;
	}
	
	public String getPageTooltip() {
		return  " ";
	}

	// Text labels and IDs
	public static String ALERT_SUPPRESSION_PAGE_TITLE = "Alert Suppression";
	public static String ENABLE_ALERT_SUPPRESSION = "Enable Alert Suppression";
	public static String ALERT_SUPPRESSION_TITLE = "Scheduling a time window to suppress Monitors and Transaction Alerts in the Project";
	public static String START_LABEL = "Start:";
	public static String END_LABEL = "End:";
	public static String ENDBY_LABEL = "End By";
	public static String RECURRENCE_PATTERN = "Recurrence Pattern:";
	public static String RECURRENCE_PATTERN_INFO1 = "Recur every";
	public static String RECURRENCE_PATTERN_INFO2 = "week(s) on";
	/**
	 * Day names ordered Sunday first, as seven message entries.
	 */
	public static final String[] dayLabels = new String[]{Messages.MSG_COMPONENT_SUN,
    	Messages.MSG_COMPONENT_MON,Messages.MSG_COMPONENT_TUE,Messages.MSG_COMPONENT_WED,
    	Messages.MSG_COMPONENT_THU,Messages.MSG_COMPONENT_FRI,Messages.MSG_COMPONENT_SAT};
	public static String RECURRENCE_RANGE = "Range of Recurrence:";	
	public static String NO_END_DATE = "No end date";
	public static String TIMEZONE = "Time zone:";
	public static String AM_STRING = "AM";
	public static String PM_STRING = "PM";
	/**
	 * Appended as the final end-time choice because the generated quarter-hour labels stop at
	 * 11:45 PM; the start-time listener appends it again after each rebuild.
	 */
	public static String LAST_ITEM = "11:59 PM";
	
	// Labels
	protected JLabel titleLabel = new JLabel(ALERT_SUPPRESSION_TITLE);
	protected JLabel startTimeLabel = new JLabel(START_LABEL);
	protected JLabel endTimeLabel = new JLabel(END_LABEL);
	protected JLabel recurrencePatternLabel = new JLabel(RECURRENCE_PATTERN);
	protected JLabel recurrencePatternInfoLabel1 = new JLabel(RECURRENCE_PATTERN_INFO1);
	protected JLabel recurrencePatternInfoLabel2 = new JLabel(RECURRENCE_PATTERN_INFO2);
	protected JLabel rangeOfOccurrenceLabel = new JLabel(RECURRENCE_RANGE);
	protected JLabel startRangeOfOccurrenceLabel = new JLabel(START_LABEL);
	protected JLabel timeZoneLabel = new JLabel(TIMEZONE);
	// Comboboxes
	protected JComboBox startTimeComboBox = new JComboBox();
	protected JComboBox endTimeComboBox = new JComboBox();
	// Textfields
	protected JTextField recurrenceTextField = new JTextField();
	protected JXDatePicker startDatePicker = new JXDatePicker();	
	protected JXDatePicker endDatePicker = new JXDatePicker();		
	// Radio buttons
	protected JRadioButton noEndDayRadioButton = new JRadioButton(NO_END_DATE);
	protected JRadioButton endbyRadioButton = new JRadioButton(ENDBY_LABEL);
	// Time zone combobox and enable checkbox
	protected JComboBox timeZoneComboBox = new JComboBox();
	protected JCheckBox enableAlertSuppression = new JCheckBox(ENABLE_ALERT_SUPPRESSION);
	
	private static final long serialVersionUID = 1L;
	
	protected final ProjectController m_project;
	protected final ProjectAlertSuppressionSupport m_alertSupport;
	protected final ScriptingContext scriptingContext;

	public AlertSuppressionPanel(ProjectController project, ScriptingContext context) {
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		scriptingContext = context;
		m_project = project;
		// Read once here; initData loads from this object, while saveChanges builds a fresh object
		// instead of changing this one.
		m_alertSupport	= m_project.getModel().getProjectModelAlertSuppressionSupport()
										.getProjectAlertSuppressionSupport();
		
		
		// Add items to the start time and end time comboboxes
		initStartAndEndTimeComboBoxes(startTimeComboBox,0,0);
		// A startMinute of 1 skips quarter 0 of hour 0, so this list starts at 12:15 AM and runs
		// to 11:45 PM (95 items), and LAST_ITEM below makes 96.
		initStartAndEndTimeComboBoxes(endTimeComboBox, 0,1);	// End time starts at 12:15 AM
		// Add last hour separately
		endTimeComboBox.addItem(LAST_ITEM);

		// Initialize timeZoneComboBox
		TimeZone[] allZones = context.getDataAccess().getTrackingObjects(TimeZone.class);
		// The combo holds descriptions, not TimeZone objects, so initData selects by description
		// string and saveChanges stores the selected description.
		for (int i = 0; i < allZones.length; i++) {
			timeZoneComboBox.addItem(allZones[i].getDescription());		
		}
		
		// Group radio buttons together
		ButtonGroup endByGroup = new ButtonGroup();
		endByGroup.add(endbyRadioButton);
		endByGroup.add(noEndDayRadioButton);
						
		initAlertSuppressionPanel();
				
		// Set initial values
		initData();
		
		
		// Add action listeners
		endbyRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				handleEndByButton();
			}});
		
		noEndDayRadioButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				handleEndByButton();
			}			
		});
		
		// Rebuilds the end list from the entries after the selected start; for example start 9:00
		// AM (index 36) gives 9:15 AM through 11:45 PM plus 11:59 PM, and start 11:45 PM leaves
		// only 11:59 PM. The index is captured now and the rebuild runs later on the event thread,
		// so the end selection falls back to whichever item the rebuilt list selects.
		startTimeComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				final int selectedIndex = startTimeComboBox.getSelectedIndex();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						endTimeComboBox.removeAllItems();
						for (int i = selectedIndex + 1; i < startTimeComboBox.getItemCount(); i++) {
							endTimeComboBox.addItem(startTimeComboBox.getItemAt(i));
						}
						// Add last item to endTimeComboBox
						endTimeComboBox.addItem(LAST_ITEM);
					}
				});				
			}
			
		});
		
		// The panel-wide read-only call also reaches the date pickers, which are then set
		// separately; the end picker follows the End By button, and the checkbox is re-enabled
		// last so suppression can be turned back on.
		enableAlertSuppression.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (enableAlertSuppression.isSelected()) {
					// Enable all components of this panel
					ComponentUtils.setReadOnly(AlertSuppressionPanel.this, false);
					startDatePicker.setEnabled(true);
					endDatePicker.setEnabled(endbyRadioButton.isSelected());
				} else {
					// Disable all components except for the enableAlertSuppression checkbox
					ComponentUtils.setReadOnly(AlertSuppressionPanel.this, true);
					startDatePicker.setEnabled(false);
					endDatePicker.setEnabled(false);
				}	
				// Enable this checkbox to allow user to modify it
				enableAlertSuppression.setEnabled(true);
			}						
		});
		
	}

	/**
	 * Both radio buttons route here, so the end date picker is enabled and editable only while End
	 * By is selected.
	 */
	private void handleEndByButton() {
		if (endbyRadioButton.isSelected()) {
			endDatePicker.setEnabled(true);
			endDatePicker.setEditable(true);
		} else {
			endDatePicker.setEnabled(false);
			endDatePicker.setEditable(false);
		}
	}

	/**
	 * Time strings are selected by matching the stored text against the generated labels, so they
	 * must share the "h:mm AM" form.
	 */
	protected void initData() {
		// Set initial values
		startTimeComboBox.setSelectedItem(m_alertSupport.getAlertStartTime());
		endTimeComboBox.setSelectedItem(m_alertSupport.getAlertEndTime());		
		// If m_alertSupport.getAlertTimeZone() does not exist, get it from the user's model
		if (m_alertSupport.getAlertTimeZone() == null || m_alertSupport.getAlertTimeZone().isEmpty() ) {
			TimeZone timeZone = scriptingContext.getDataAccess().getMuser().getTimeZone();
			if (timeZone != null)
				timeZoneComboBox.setSelectedItem(timeZone.getDescription());
		} else {
			timeZoneComboBox.setSelectedItem(m_alertSupport.getAlertTimeZone());
		}
		
		// The week count is shown in base 10; saveChanges parses it back the same way.
		recurrenceTextField.setText(Integer.toString(m_alertSupport.getAlertRecurrenceWeeks(),10));
		
		// Only NumberFormatException is caught here, and the start date then becomes today; the
		// date format is applied in both branches.
		try {
			startDatePicker.setDate(m_alertSupport.getAlertConvertedStartDate());
			startDatePicker.setFormats(new String[] {ProjectAlertSuppressionSupport.DATE_FORMAT});
		} catch (NumberFormatException nfe) {
			startDatePicker.setDate(new Date());
			startDatePicker.setFormats(new String[] {ProjectAlertSuppressionSupport.DATE_FORMAT});
		}
		
		// With no end date the picker gets the format but no date and stays disabled until End By
		// is chosen.
		if (m_alertSupport.isNoEndDateSet()) {
			noEndDayRadioButton.setSelected(true);
			endDatePicker.setFormats(new String[] {ProjectAlertSuppressionSupport.DATE_FORMAT});
			endDatePicker.setEnabled(false);
			endDatePicker.setEditable(false);
		} else {
			endbyRadioButton.setSelected(true);
			try {
				endDatePicker.setDate(m_alertSupport.getAlertConvertedEndDate());
				endDatePicker.setFormats(new String[] {ProjectAlertSuppressionSupport.DATE_FORMAT});
			} catch (Exception e) {
				// Falls back to one day after now: 24*3600*1000 = 86,400,000 ms, which still fits
				// in an int.
				endDatePicker.setDateInMillis(new Date().getTime() + 24*3600*1000);
				endDatePicker.setFormats(new String[] {ProjectAlertSuppressionSupport.DATE_FORMAT});
			}			
		}
		
		enableAlertSuppression.setSelected(m_alertSupport.getAlertSuppressionEnabled());
		
		// If alert suppression is not enabled, disable all components except for the
		// enable alert suppression checkbox
		if (!enableAlertSuppression.isSelected()) {
			ComponentUtils.setReadOnly(this, true);
			startDatePicker.setEnabled(false);
			endDatePicker.setEnabled(false);
			enableAlertSuppression.setEnabled(true);
		}
		
	}

	protected void initAlertSuppressionPanel() {
		// Setup layout
		setLayout(new MigLayout("","[]","5[][][][][]"));
		
		add(titleLabel, "newline, spanx 2");
		add(enableAlertSuppression,"newline, wrap");
		add(startTimeLabel,"newline, split 2, alignx left,  wmin 100, wmax 100");
		add(startTimeComboBox,"gaptop 10, alignx right, wrap");
		add(endTimeLabel, "gaptop 5, wmin 100, wmax 100, split 2, newline");
		add(endTimeComboBox,"alignx right, wrap");		
		add(recurrencePatternLabel, "gaptop 5, split 4, wmin 100, wmax 100, newline");
		add(recurrencePatternInfoLabel1,"");
		add(recurrenceTextField,"wmin 30");
		add(recurrencePatternInfoLabel2,"wrap");		
		add(rangeOfOccurrenceLabel,"gaptop 5, split 4, wmin 120, wmax 120, newline");
		add(startRangeOfOccurrenceLabel, "wmin 50, wmax 50");
		add(startDatePicker, "wmin 140, wmax 140, hmin 20, hmax 20");
		add(noEndDayRadioButton,"gapx 5, align center, wrap");		
		// The large gap shifts the End By button and its picker to the right on their own row.
		add(endbyRadioButton,"gapx 323, newline, split 2");		
		add(endDatePicker, "wmin 140, wmax 140, hmin 20, hmax 20, wrap");		
		add(timeZoneLabel, "split 2, wmin 100, wmax 100, newline");
		add(timeZoneComboBox, "gaptop 5, wrap");		
	}	

	/**
	 * Builds "h:mm AM/PM" labels for every quarter hour from startHour and quarter index
	 * startMinute through 11:45 PM. Hour 0 maps to 12 + 0 = 12, giving "12:00 AM"; hour 12 maps to
	 * 24 % 12 = 0, then 12, giving "12:00 PM"; hour 13 maps to 25 % 12 = 1, giving "1:00 PM".
	 */
	private void initStartAndEndTimeComboBoxes(JComboBox timeComboBox, int startHour, int startMinute) {
		for (int i = startHour; i < 24; i++) {
			// This loop starts from startHour:startMinute, then goes up to 11:45 PM
			if (i > startHour) {
				// When i = start hour, the quarter (of an hour) loop will start with "startMinute"
				// For the remaining hours, we will start at the beginning of the hour, i.e., the first quarter
				startMinute = 0;
			}
			// startMinute counts quarters, not minutes: 1 starts at :15.
			for (int quarter = startMinute; quarter < 4; quarter++) {
				StringBuilder minuteBuilder = new StringBuilder();
				// A new Formatter and builder are made for each label because a Formatter appends
				// to its builder, and reusing one would chain the minutes of earlier labels.
				Formatter formatter = new Formatter(minuteBuilder);
				int minutes = quarter*15;
				int hours = i + 12;
				if (hours > 12) 		// Convert hours to 12 hour format for display
					hours = hours%12;
				if (hours == 0)			// Special midnight case
					hours = 12;
				// "%02d" pads the minutes, so quarter 0 gives "00" and quarter 3 gives "45".
				String label = Integer.toString(hours) + ":" + formatter.format("%02d",minutes).toString() + " ";		// for example, 10:00
				String amPm = AM_STRING ;
				if (i >= 12) {
					amPm = PM_STRING;
				}
				label += amPm;
				timeComboBox.addItem(label);
			}
		}
		
	}

	/**
	 * Reads every widget now into a new support object; the model itself is changed only when the
	 * queued file update runs.
	 */
	public void saveChanges(FileOperation fileOperation, DataOperation dataOperation) {
		// Create all the objects that will be used to modify the model in the runnable
		final ProjectAlertSuppressionSupport projectAlertSuppressionSupport = new ProjectAlertSuppressionSupport();
		projectAlertSuppressionSupport.setAlertEnabled(enableAlertSuppression.isSelected());
		projectAlertSuppressionSupport.setAlertStartTime((String) startTimeComboBox.getSelectedItem());
		projectAlertSuppressionSupport.setAlertEndTime((String) endTimeComboBox.getSelectedItem());
		// Weeks may not be assigned or be invalid
		String recurrenceText = recurrenceTextField.getText();
		// Defaults to 1 week when the field is empty or not an integer; for example "abc" and " 2"
		// both give 1, because only the emptiness check trims and parseInt rejects the space.
		int recurrenceWeeks = 1;
		if (recurrenceText != null && !recurrenceText.trim().isEmpty()) {
			try {
				recurrenceWeeks = Integer.parseInt(recurrenceText,10);
			} catch (Exception e) {
				//Invalid integer; use default setting
			}
		}
		projectAlertSuppressionSupport.setAlertRecurrenceWeeks(recurrenceWeeks);
		projectAlertSuppressionSupport.setAlertTimeZone((String)timeZoneComboBox.getSelectedItem());
		projectAlertSuppressionSupport.setAlertStartDate(startDatePicker.getDate());
		// The end date picker is read only when End By is selected; otherwise the object is marked
		// as having no end date.
		if (noEndDayRadioButton.isSelected()) {
			// No end date
			projectAlertSuppressionSupport.setNoEndDate();
		} else {
			projectAlertSuppressionSupport.setAlertEndDate(endDatePicker.getDate());			
		}
		
		// The final support object is captured by the runnable, which replaces the model's alert
		// suppression object as a whole rather than merging fields.
		fileOperation.addFileUpdate(new Runnable() {		
			public void run() {
				// Have ProjectModelAlertSuppressionSupport store the ProjectAlertSuppressionSupport object in the
				// ProjectModel object.
				m_project.getModel().getProjectModelAlertSuppressionSupport().
					setProjectAlertSuppressionSupport(projectAlertSuppressionSupport);				
			}
		}) ;
	}

}
