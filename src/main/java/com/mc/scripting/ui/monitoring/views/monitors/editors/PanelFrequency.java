/*
 * Abstract base for the titled panel where a monitor's run frequency is chosen: run continuously
 * or every N minutes. Two grouped radio buttons switch a CardLayout details panel by action
 * command. They write the interval into the parent editor's ScheduleDataModel in milliseconds,
 * with 0 meaning continuous, then report a content change to the editor. initData does the
 * reverse, reading the model back into the controls. m_cbInterval and m_panelDetails are not
 * assigned in this class, so subclasses must create them. The create factory always returns
 * PanelFrequencyPro.
 */
package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.classic.ui.components.borders.ClassicBorderFactory;
import com.mc.classic.ui.components.combobox.ComboBoxIntegerSequence;
import com.mc.classic.ui.components.combobox.ComboBoxTime;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.TimeZone;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * Class responsible for rendering schedule details.
 */
public abstract class PanelFrequency extends JXTitledPanel implements ActionListener {

	protected JPanel m_contentPanel = null;

	protected MonitorEditor m_panelMonitor = null;

	// Radio button options
	protected static String OPTION_CONTINUOUS = Messages.MSG_COMPONENT_RUN_CONTINUOUSLY;
	protected static String OPTION_INTERVAL = Messages.MSG_COMPONENT_RUN_PERIODICALLY;

	// Frequency panel components
	protected JRadioButton m_radioButtonContinuous = null;
	protected JRadioButton m_radioButtonInterval = null;
	protected JPanel m_panelContinuous = null;
	protected JPanel m_panelInterval = null;
	protected ComboBoxIntegerSequence m_cbInterval = null;

	protected JPanel m_panelDetails = null;

	// Time spin and combo boxes
	protected ComboBoxTime m_cbStartTime = null;
	protected ComboBoxTime m_cbEndTime = null;

	protected JPanel m_panelButtons = null;

	protected ScriptingContext m_context;

	/**
	 * PanelFrequency constructor comment.
	 */
	protected PanelFrequency(MonitorEditor ParentDialog, ScriptingContext context) {
		// The panel title is the monitor-execution-frequency message text.
		super(Messages.MSG_COMPONENT_SPECIFY_MONITOR_SCRIPT_EXECUTION_FREQUENCY);

		m_context = context;
		m_panelMonitor = ParentDialog;

		// dress up the frame
		setBorder(ClassicBorderFactory.getDropShadowBorder(getBorder()));

		setTitleForeground(Color.BLACK);
		setTitleFont(new Font("SansSerif", Font.BOLD, 11));

		// The gradient spans a single pixel; setPaintStretched makes the painter stretch it over
		// the whole title bar.
		GradientPaint paint1 = new GradientPaint(0, 0, SystemColor.controlShadow, 0, 1, SystemColor.control);
		MattePainter<GradientPaint> painter = new MattePainter<GradientPaint>(paint1);
		painter.setPaintStretched(true);
		setTitlePainter(painter);

		// Both are overridable and run from this constructor, so a subclass override runs before
		// that subclass's own field initializers.
		initVariables();
		initPanel();
	}

	/**
	 * The one place that decides the concrete panel type.
	 */
	public static PanelFrequency create(MonitorEditor ParentDialog, ScriptingContext context) {
		return new PanelFrequencyPro(ParentDialog, context);
	}

	/**
	 * Return a reference to the parent <code>MonitorEditor</code>.
	 * 
	 * @return the <code>MonitorEditor</code>
	 */
	public MonitorEditor getPanelMonitor() {
		return m_panelMonitor;
	}

	public abstract int getIntervalInMinutes();

	public abstract int getFrequency();

	public abstract int getDailyStartTime();

	public abstract int getDailyEndTime();

	// Hours and minutes

	public abstract int getStartHour();

	public abstract int getEndHour();

	/**
	 * Takes the time zone from the current user's settings, not from the monitor's schedule data.
	 */
	public TimeZone getTimeZone() {
		return StaticCustomerModel.getUserTimeZoneOB();
	}

	/**
	 * One of the radio buttons was selected; update the selected frequency details panel.
	 * 
	 * @param frequencyName
	 *            the radio button command name
	 */
	protected void frequencyChangeEvent(String frequencyName) {
		// m_panelDetails must use a CardLayout, or this cast throws ClassCastException.
		CardLayout cards = (CardLayout) m_panelDetails.getLayout();
		cards.show(m_panelDetails, frequencyName);
	}

	/**
	 * Initialize member variables.
	 */
	@SuppressWarnings("serial")
	protected void initVariables() {
		ButtonGroup buttonGroup = new ButtonGroup();

		// Continuous is selected by default, matching an interval of 0.
		m_radioButtonContinuous = new JRadioButton("", true);
		m_radioButtonContinuous.setOpaque(false);
		m_radioButtonContinuous.setToolTipText(Messages.MSG_COMPONENT_RUN_THE_SCRIPT_CONTINUOUSLY);
		m_radioButtonContinuous.setActionCommand(OPTION_CONTINUOUS);
		m_radioButtonContinuous.addActionListener(PanelFrequency.this);
		buttonGroup.add(m_radioButtonContinuous);

		// The interval button gets no action command or listener here; addActionListeners installs
		// them, so until it runs, selecting it changes neither the model nor the cards.
		m_radioButtonInterval = new JRadioButton();
		m_radioButtonInterval.setOpaque(false);
		m_radioButtonInterval.setToolTipText(Messages.MSG_COMPONENT_RUN_THE_SCRIPT_AT_REGULAR_INTERVALS);
		buttonGroup.add(m_radioButtonInterval);

		initializeContinuousPanel();
		initializeIntervalPanel();
	}

	protected void initPanel() {
	}

	/**
	 * Initialize components based on the monitor's schedule data.
	 */
	public void initData() {
		ScheduleDataModel model = m_panelMonitor.getScheduleDataModel();
		// An interval of 0 is read as continuous and hides the interval controls.
		if (model.getInterval() == 0) {
			m_radioButtonInterval.setSelected(false);
			m_radioButtonContinuous.setSelected(true);
			m_panelInterval.setVisible(false);
		} else {
			m_radioButtonInterval.setSelected(true);
			m_radioButtonContinuous.setSelected(false);
			// Converts the stored milliseconds to whole minutes for the combo box; 900000 becomes
			// 15, and any remainder under a minute is dropped.
			long intervalInMilliseconds = (int) model.getInterval();
			int intervalInMinutes = (int) (intervalInMilliseconds / 60000);
			m_cbInterval.setSelectedInteger(intervalInMinutes);
			m_panelInterval.setVisible(true);
		}
	}

	/**
	 * Add the action listeners and command names.
	 */
	@SuppressWarnings("serial")
	protected void addActionListeners() {
		// Install frequency button actions
		m_radioButtonInterval.setActionCommand(OPTION_INTERVAL);
		m_radioButtonInterval.addActionListener(this);

		// Every combo selection writes minutes back as milliseconds, so choosing 10 stores 600000
		// and marks the editor content changed.
		m_cbInterval.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				ScheduleDataModel daily = m_panelMonitor.getScheduleDataModel();
				daily.setInterval(m_cbInterval.getSelectedInteger() * 60 * 1000);
				m_panelMonitor.handleContentChanged(false);
			}
		});
	}

	/**
	 * Initialize the continuous scheduling panel as a blank panel.
	 */
	protected void initializeContinuousPanel() {
		m_panelContinuous = new JPanel();
		m_panelContinuous.setOpaque(false);
	}

	/**
	 * Initialize the interval scheduling panel.
	 */
	protected void initializeIntervalPanel() {
		m_panelInterval = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_panelInterval.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
	}

	/**
	 * One of the radio buttons was selected; update the selected frequency details panel.
	 * 
	 * @param pRadioButtonCommand
	 *            the radio button command name
	 */
	protected void radioButtonAction(String pRadioButtonCommand) {
		frequencyChangeEvent(pRadioButtonCommand);

	}

	/**
	 * A public method to handle custom panel events.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Switches the details card first, then updates the model for the specific button that
		// fired.
		if (e.getSource() instanceof JRadioButton) {
			radioButtonAction(e.getActionCommand());
		}

		if (e.getSource() == m_radioButtonContinuous) {

			ScheduleDataModel runContinuous = m_panelMonitor.getScheduleDataModel();
			// Writes 0, the same continuous marker initData tests for.
			runContinuous.setInterval(0);
			m_panelMonitor.handleContentChanged(false);
			m_panelInterval.setVisible(false);
		}

		if (e.getSource() == m_radioButtonInterval) {
			ScheduleDataModel daily = m_panelMonitor.getScheduleDataModel();
			// Stores the combo's current minutes as milliseconds, for example 5 becomes 300000, so
			// selecting the button applies the shown value at once.
			daily.setInterval(m_cbInterval.getSelectedInteger() * 60 * 1000);
			m_panelMonitor.handleContentChanged(false);
			m_panelInterval.setVisible(true);
		}
	}

	/**
	 * Locks only the two radio buttons and the interval combo; other components of a subclass are
	 * left to the recursive overload.
	 */
	public void setReadOnly(boolean readOnly) {
		m_radioButtonInterval.setEnabled(!readOnly);
		m_radioButtonContinuous.setEnabled(!readOnly);
		m_cbInterval.setEnabled(!readOnly);
	}

	/**
	 * Recurses into nested JPanels and passes every other component to ComponentUtils, so the
	 * panels themselves are never passed to ComponentUtils.
	 */
	public void setReadOnly(JPanel contentPanel, boolean readOnly) {
		for (Component component : contentPanel.getComponents()) {
			if (component instanceof JPanel) {
				setReadOnly((JPanel) component, readOnly);
			} else {
				ComponentUtils.setReadOnly(component, readOnly);
			}
		}
	}
}
