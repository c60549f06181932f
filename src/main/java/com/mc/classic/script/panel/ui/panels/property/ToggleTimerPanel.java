package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.script.panel.commands.element.ToggleTimer;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.ScriptTimer;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * This class defines the panel used to start and stop script timers.
 */
public class ToggleTimerPanel extends JPanel implements IPropertyPage {
	XYLayout xYLayout1 = new XYLayout();

	JLabel m_toggleTimerLabel = new JLabel();

	JLabel m_borderLabel = new JLabel();

	JLabel m_selectTimerLabel = new JLabel();

	JLabel m_orStopLabel = new JLabel();

	protected ToggleTimer m_toggleTimer;

	protected JavaCommand m_javaCommand;

	JComboBox m_comboTimer = new JComboBox();

	JLabel m_timerLabel = new JLabel();

	JRadioButton m_radioStart = new JRadioButton();

	JRadioButton m_radioStop = new JRadioButton();

	private boolean m_isReadOnly;

	/**
	 * Constructs the panel used to start and stop script timers.
	 * 
	 * @param toggleTimer
	 *            The timer element associated with the panel.
	 */
	public ToggleTimerPanel(ToggleTimer toggleTimer) {
		// Assigned before jbInit, which reads m_toggleTimer for the display-only check.
		m_toggleTimer = toggleTimer;
		try {
			jbInit();
			initData();
		} catch (Exception ex) {
			Log.error("ToggleTimerPanel, Error: " + ex); //$NON-NLS-1$
			ex.printStackTrace();
		}
	}

	/**
	 * Constructs the panel for the given java command.
	 * 
	 * @param javaCommand
	 *            The java command associated with the panel.
	 */
	public ToggleTimerPanel(JavaCommand javaCommand) {
		m_javaCommand = javaCommand;
		try {
			jbInit();
			initData();
		} catch (Exception ex) {
			Log.error("ToggleTimerPanel, Error: " + ex); //$NON-NLS-1$
			ex.printStackTrace();
		}
	}

	/**
	 * Initializes the components used by the panel.
	 * 
	 * @exception Exception
	 *                Thrown if an error occurs while initializing the panel.
	 */
	void jbInit() throws Exception {
		m_toggleTimerLabel.setOpaque(true);
		m_toggleTimerLabel.setText(Messages.MSG_COMPONENT_TOGGLE_TIMER);
		xYLayout1.setWidth(400);
		xYLayout1.setHeight(255);
		setLayout(xYLayout1);
		m_borderLabel.setBorder(BorderFactory.createEtchedBorder());
		m_timerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		m_timerLabel.setText(Messages.MSG_COMPONENT_TIMER);
		m_selectTimerLabel.setHorizontalAlignment(SwingConstants.LEFT);
		m_selectTimerLabel.setText(Messages.MSG_COMPONENT_SELECT_A_TIMER_FROM_THE_DROPDOWN_BELOW_AND_START);
		m_orStopLabel.setHorizontalAlignment(SwingConstants.LEFT);
		m_orStopLabel.setText(Messages.MSG_COMPONENT_OR_STOP_IT);
		m_radioStart.setText(Messages.MSG_COMPONENT_START_6);
		m_radioStop.setText(Messages.MSG_COMPONENT_STOP_5);
		ButtonGroup grp1 = new ButtonGroup();
		grp1.add(m_radioStart);
		grp1.add(m_radioStop);
		m_comboTimer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_comboTimer_actionPerformed(e);
			}
		});
		add(m_comboTimer, new XYConstraints(160, 108, -1, -1));
		add(m_radioStart, new XYConstraints(125, 144, -1, -1));
		add(m_radioStop, new XYConstraints(220, 144, -1, -1));
		add(m_timerLabel, new XYConstraints(45, 110, 110, -1));
		add(m_toggleTimerLabel, new XYConstraints(60, 29, -1, -1));
		add(m_selectTimerLabel, new XYConstraints(75, 58, 260, -1));
		add(m_orStopLabel, new XYConstraints(75, 75, 260, -1));
		add(m_borderLabel, new XYConstraints(55, 36, 290, 150));
		// Runs after all components are added, so the disable reaches every child. A panel built
		// for a java command has no toggle timer.
		if (m_toggleTimer != null && m_toggleTimer.getMetaScriptModel() != null && m_toggleTimer.getMetaScriptModel().isDisplayOnly())
			setReadOnly(true);
	}

	/**
	 * Cleans up the panel.
	 */
	public void cleanup() {
	}

	/**
	 * Sets the property peer used by the panel.
	 * 
	 * @param peer
	 *            The property peer used by the panel.
	 */
	public void setPropertyPeer(IPropertyPeer peer) {
	}

	/**
	 * Returns the JPanel associated with the panel.
	 * 
	 * @pre JPanel must have been created
	 * @post none
	 * @return JPanel
	 */
	public javax.swing.JPanel getJPanel() {
		return this;
	}

	/**
	 * Returns the translated name of the panel tab.
	 * 
	 * @return The name of the panel tab.
	 */
	public String getTabName() {
		return Messages.MSG_COMPONENT_TOGGLE_TIMER_2;
	}

	/**
	 * Returns the URL path of an image used as the icon of the panel tab.
	 * 
	 * @return The URL path of an image used as the icon of the panel tab.
	 */
	public URL getIconPath() {
		return UIDefines.IMG_SCRIPT_TIMER;
	}

	/**
	 * Validates the data in the panel.
	 * 
	 * @param mainFrame
	 *            The main frame of the application.
	 * @return True if the validation was successful, false otherwise.
	 */
	public boolean validateData(MainFrame mainFrame) {
		return true;
	}

	/**
	 * Initializes the data used in the panel.
	 */
	public void initData() {
		// The combo is cleared and rebuilt. Index 0 is always the "none selected" entry, so timer
		// names start at index 1.
		m_comboTimer.removeAllItems();
		// A null result means there is no script monitor, which is different from an empty array
		// of timers.
		ScriptTimer[] scriptTimers = getScriptTimers();
		m_comboTimer.addItem(Messages.MSG_COMPONENT_NONE_SELECTED_3);
		if (scriptTimers != null) {
			for (int iTimer = 0; iTimer < scriptTimers.length; iTimer++)
				m_comboTimer.addItem(scriptTimers[iTimer].getName());
			// If the stored ID matches no timer, for example 0 or the ID of a deleted timer, the
			// placeholder is shown and start/stop cannot be chosen.
			ScriptTimer scriptTimer = getScriptTimer(m_toggleTimer.getTimerID());
			if (scriptTimer != null) {
				m_comboTimer.setSelectedItem(scriptTimer.getName());
				// Exactly one radio button reflects the saved start flag.
				m_radioStart.setSelected(m_toggleTimer.getTimerStart());
				m_radioStop.setSelected(!m_toggleTimer.getTimerStart());
			} else {
				m_comboTimer.setSelectedIndex(0);
				m_radioStart.setEnabled(false);
				m_radioStop.setEnabled(false);
			}
		} else {
			// With no monitor, timer choice is disabled entirely and the combo shows only the
			// placeholder.
			m_timerLabel.setEnabled(true);
			m_comboTimer.setEnabled(false);
			m_radioStart.setEnabled(false);
			m_radioStop.setEnabled(false);
		}
	}

	/**
	 * Adds a new timer to the combobox and reloads the panel data.
	 * 
	 * @param timer
	 *            The new timer that will be added.
	 */
	public void addTimer(ScriptTimer timer) {
		// initData clears the combo right after this line, so the added item is discarded. The new
		// timer appears only if the monitor already returns it.
		m_comboTimer.addItem(timer.getName());
		initData();
	}

	/**
	 * Removes the given timer from the combo box and updates the panel if necessary.
	 * 
	 * @param timer
	 *            The timer that will be removed.
	 */
	public void removeTimer(ScriptTimer timer) {
		// Only the displayed name is compared. If the removed timer is the one shown, the panel
		// falls back to the placeholder and disables start/stop.
		if (m_comboTimer.getSelectedItem().equals(timer.getName())) {
			m_comboTimer.setSelectedIndex(0);
			m_radioStart.setEnabled(false);
			m_radioStop.setEnabled(false);
		}
		m_comboTimer.removeItem(timer.getName());
	}

	/**
	 * Stores the selected timer and start/stop choice in the toggle timer
	 * element.
	 */
	public void saveData() {
		// The timer is found again by its displayed name. This relies on timer names being unique,
		// which TimersPanel enforces.
		ScriptTimer scriptTimer = getScriptTimer(m_comboTimer.getSelectedItem().toString());
		if (scriptTimer != null) {
			m_toggleTimer.setTimerID(scriptTimer.getID());
			m_toggleTimer.setTimerStart(m_radioStart.isSelected());
		} else
			m_toggleTimer.setTimerID(0);
		// The element is serialized only after both fields are set, so it sees the final ID and
		// flag.
		m_toggleTimer.toScriptElement();
		// Background validation is skipped when there is no script model or execution control.
		if (m_toggleTimer.getMetaScriptModel() != null && m_toggleTimer.getMetaScriptModel().getMetaExecutionControl() != null)
			m_toggleTimer.getMetaScriptModel().getMetaExecutionControl().validateBackground();
	}

	/**
	 * Enables the start and stop buttons when a timer is selected in the
	 * combobox.
	 * 
	 * @param e
	 *            Event which sparked this action.
	 */
	void m_comboTimer_actionPerformed(ActionEvent e) {
		// removeAllItems and addItem also fire this listener, so it runs while initData rebuilds
		// the combo. Index 0 is the placeholder and has no start/stop choice.
		if (m_comboTimer.getSelectedIndex() == 0) {
			m_radioStart.setEnabled(false);
			m_radioStop.setEnabled(false);
		} else {
			m_radioStart.setEnabled(!m_isReadOnly);
			m_radioStop.setEnabled(!m_isReadOnly);
			// Start becomes the default when a timer is first chosen and neither radio button is
			// set yet.
			if (!m_radioStart.isSelected() && !m_radioStop.isSelected())
				m_radioStart.setSelected(true);
		}
	}

	/**
	 * Returns the array of script timers used to populate the combobox.
	 * @return The array of script timers.
	 */
	protected ScriptTimer[] getScriptTimers() {
		// Each call reads the timers again from the monitor, so results always reflect the current
		// set.
		ScriptMonitor scriptMonitor = m_toggleTimer.getScriptElement().getScript().getScriptset().getScriptMonitor();
		if (scriptMonitor != null)
			return scriptMonitor.getScriptTimers();
		return null;
	}

	/**
	 * Returns the timer with the given ID.
	 * 
	 * @param timerID
	 *            The ID of the timer that will be retrieved.
	 * @return The timer with the given ID.
	 */
	protected ScriptTimer getScriptTimer(int timerID) {
		ScriptTimer[] scriptTimers = getScriptTimers();
		if (scriptTimers != null) {
			for (int iTimer = 0; iTimer < scriptTimers.length; iTimer++) {
				// The first timer with a matching ID is returned. The result is null when the ID
				// is absent or there is no monitor.
				if (scriptTimers[iTimer].getID() == timerID)
					return scriptTimers[iTimer];
			}
		}
		return null;
	}

	/**
	 * Returns the timer with the given name.
	 * 
	 * @param timerName
	 *            The name of the timer that will be retrieved.
	 * @return The timer with the given name.
	 */
	protected ScriptTimer getScriptTimer(String timerName) {
		ScriptTimer[] scriptTimers = getScriptTimers();
		if (scriptTimers != null) {
			for (int iTimer = 0; iTimer < scriptTimers.length; iTimer++) {
				// The first timer with an exactly matching name is returned. The placeholder text
				// never matches unless a timer carries that same name.
				if (scriptTimers[iTimer].getName().equals(timerName))
					return scriptTimers[iTimer];
			}
		}
		return null;
	}

	/**
	 * Enables or disables the panel.
	 * 
	 * @param enabled
	 *            Indicates if the panel should be enabled or disabled.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}

	/**
	 * Indicates if the panel is in read only mode.
	 * 
	 * @return If the panel is in read only mode.
	 */
	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * Updates the panel to either display in read only mode or not.
	 * 
	 * @param readOnly
	 *            Indicates of the panel should be in read only mode.
	 */
	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		// Read-only mode is applied only by disabling the panel's components.
		this.setEnabled(!m_isReadOnly);
	}
}
