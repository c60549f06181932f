package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.ScriptTimer;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class defines the panel used to modify the list of timers in the script
 * monitor.
 */
public class TimersPanel extends javax.swing.JPanel implements ListSelectionListener, IPropertyPage {
	protected ElementVisual m_toggleTimer;
	protected IPropertyPeer m_parentPeer;
	protected ScriptTimer m_selectedObject = null;

	XYLayout xYLayout1 = new XYLayout();

	JButton m_btnAdd = new JButton();

	JButton m_btnUpdate = new JButton();

	JButton m_btnRemove = new JButton();

	JRadioButton m_radioOnetime = new JRadioButton();

	JRadioButton m_radioAverage = new JRadioButton();

	JRadioButton m_radioSummation = new JRadioButton();

	JRadioButton m_radioScriptPage = new JRadioButton();

	JTextField m_editName = new JTextField();

	JLabel m_updateSelectedTimerLabel = new JLabel();

	JLabel m_timersLabel = new JLabel();

	JLabel m_performanceTimersLabel = new JLabel();

	JLabel m_borderLabel = new JLabel();

	JLabel m_addNewTimerLabel = new JLabel();

	JLabel m_deleteSelectedTimerLabel = new JLabel();

	JList m_listTimers = new JList();

	JScrollPane m_listScroll = new JScrollPane();

	private boolean m_isReadOnly;

	private static final ImageIcon IMG_SCRIPT_TIMER_NEW = new ImageIcon(UIDefines.IMG_SCRIPT_TIMER_NEW);

	private static final ImageIcon IMG_SCRIPT_TIMER_EDIT = new ImageIcon(UIDefines.IMG_SCRIPT_TIMER_EDIT);

	private static final ImageIcon IMG_SCRIPT_TIMER_DELETE = new ImageIcon(UIDefines.IMG_SCRIPT_TIMER_DELETE);

	/**
	 * Constructs the panel used to modify the list of timers in the script
	 * monitor.
	 * 
	 * @param toggleTimer
	 *            The timer element associated with the panel.
	 */
	public TimersPanel(ElementVisual toggleTimer) {
		// Stored before jbInit and initData run, because both read m_toggleTimer to find the
		// script model and the timer monitor.
		m_toggleTimer = toggleTimer;
		// Any failure while building the panel is only logged. The constructor still returns a
		// panel, which may be partly built.
		try {
			jbInit();
			initData();
		} catch (Exception ex) {
			Log.error("TimersPanel, Error: " + ex); //$NON-NLS-1$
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
		m_listTimers.setBorder(BorderFactory.createLoweredBevelBorder());
		m_deleteSelectedTimerLabel.setText(Messages.MSG_COMPONENT_DELETE_SELECTED_TIMER);
		m_addNewTimerLabel.setText(Messages.MSG_COMPONENT_ADD_NEW_TIMER);
		m_borderLabel.setBorder(BorderFactory.createEtchedBorder());
		m_performanceTimersLabel.setOpaque(true);
		m_performanceTimersLabel.setText(Messages.MSG_COMPONENT_PERFORMANCE_TIMERS);
		m_timersLabel.setText(Messages.MSG_COMPONENT_TIMERS);
		m_updateSelectedTimerLabel.setText(Messages.MSG_COMPONENT_UPDATE_SELECTED_TIMER);
		m_radioOnetime.setText(Messages.MSG_COMPONENT_ONE_TIME_3);
		m_radioAverage.setText(Messages.MSG_COMPONENT_AVERAGE_2);
		m_radioSummation.setText(Messages.MSG_COMPONENT_SUMMATION_2);
		m_radioScriptPage.setText(Messages.MSG_COMPONENT_SCRIPT_PAGE_2);
		// The group makes the four type choices mutually exclusive, so exactly one type is chosen
		// once initData selects One Time.
		ButtonGroup grp1 = new ButtonGroup();
		grp1.add(m_radioOnetime);
		grp1.add(m_radioAverage);
		grp1.add(m_radioSummation);
		grp1.add(m_radioScriptPage);
		m_editName.setText(Messages.MSG_COMPONENT_PARAM1);
		m_btnRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnRemove_actionPerformed(e);
			}
		});
		m_btnUpdate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnUpdate_actionPerformed(e);
			}
		});
		m_btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnAdd_actionPerformed(e);
			}
		});
		// The panel is its own selection listener. valueChanged copies the selected timer into the
		// name field and radio buttons, and enables or disables Update and Remove.
		m_listTimers.addListSelectionListener(this);
		m_listScroll.getViewport().setView(m_listTimers);
		// XYLayout places every component at fixed pixel coordinates within a 400 x 255 area.
		// Moving one control means editing its XYConstraints by hand.
		xYLayout1.setWidth(400);
		xYLayout1.setHeight(255);
		setLayout(xYLayout1);
		add(m_btnAdd, new XYConstraints(188, 54, 22, 22));
		add(m_btnRemove, new XYConstraints(188, 193, 22, 22));
		add(m_btnUpdate, new XYConstraints(188, 167, 22, 22));
		add(m_editName, new XYConstraints(243, 77, 86, -1));
		add(m_timersLabel, new XYConstraints(53, 48, -1, -1));
		add(m_addNewTimerLabel, new XYConstraints(223, 57, -1, -1));
		add(m_deleteSelectedTimerLabel, new XYConstraints(223, 196, -1, -1));
		add(m_updateSelectedTimerLabel, new XYConstraints(223, 170, -1, -1));
		add(m_listScroll, new XYConstraints(53, 67, 120, 135));
		add(m_performanceTimersLabel, new XYConstraints(44, 21, -1, -1));
		add(m_radioOnetime, new XYConstraints(243, 102, -1, -1));
		add(m_radioAverage, new XYConstraints(243, 122, -1, -1));
		add(m_radioSummation, new XYConstraints(243, 142, -1, -1));
		add(m_radioScriptPage, new XYConstraints(243, 162, -1, -1));
		// The etched frame label is added last. Swing paints later-added children beneath earlier
		// ones, so the frame stays behind the controls it surrounds.
		add(m_borderLabel, new XYConstraints(34, 30, 331, 200));
		// This runs after every component has been added, so that disabling the panel reaches all
		// of its children.
		if (m_toggleTimer.getMetaScriptModel() != null && m_toggleTimer.getMetaScriptModel().isDisplayOnly())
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
		m_parentPeer = peer;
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
		return Messages.MSG_COMPONENT_TIMERS_2;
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
	 * Initializes the data used in the panel.
	 */
	public void initData() {
		m_btnAdd.setIcon(IMG_SCRIPT_TIMER_NEW);
		m_btnAdd.setToolTipText(Messages.MSG_COMPONENT_ADD_TIMER);
		m_btnUpdate.setIcon(IMG_SCRIPT_TIMER_EDIT);
		m_btnUpdate.setToolTipText(Messages.MSG_COMPONENT_UPDATE_SELECTED_TIMER_2);
		m_btnRemove.setIcon(IMG_SCRIPT_TIMER_DELETE);
		m_btnRemove.setToolTipText(Messages.MSG_COMPONENT_DELETE_SELECTED_TIMER_2);
		// One Time is the default type for a new timer until the user picks another or selects an
		// existing timer.
		m_radioOnetime.setSelected(true);
		// With null nothing is selected, so valueChanged leaves Update and Remove disabled at
		// start.
		initList(null);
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
	 * Initializes the timer list box.
	 * 
	 * @param selectedObject
	 *            The selected timer if any exist.
	 */
	public void initList(ScriptTimer selectedObject) {
		// The list is rebuilt from the monitor on every call. It always shows the monitor's
		// current timers in the monitor's order.
		ScriptTimer[] timers = getScriptMonitor().getScriptTimers();
		Vector vecList = new Vector();
		for (int iTimer = 0; iTimer < timers.length; iTimer++) {
			ScriptTimer timer = timers[iTimer];
			vecList.addElement(timer);
		}
		m_listTimers.setListData(vecList);
		// Selection matches the list entry equal to selectedObject, and true scrolls it into view.
		if (selectedObject != null)
			m_listTimers.setSelectedValue(selectedObject, true);
		// Called directly rather than waiting for an event, so the editor fields and button states
		// follow the new list even when no selection event fires, such as when selectedObject is
		// null.
		valueChanged(null);
	}

	/**
	 * Does nothing; the timer changes are committed when the buttons are used.
	 */
	public void saveData() {
	}

	/**
	 * Returns the script monitor of the associated script element.
	 * 
	 * @return The script monitor of the associated script element.
	 */
	protected ScriptMonitor getScriptMonitor() {
		return m_toggleTimer.getScriptElement().getScript().getScriptset().getScriptMonitor();
	}

	/**
	 * Processes the add button event.
	 * 
	 * @param e
	 *            Event that sparked this action.
	 */
	void m_btnAdd_actionPerformed(ActionEvent e) {
		String newName = m_editName.getText();
		// checkNameConflict shows its own error dialog, so a true result needs no further message
		// here.
		if (!checkNameConflict(newName, null)) {
			DataAccess dataAccess = m_toggleTimer.getDataAccess();
			try {
				// Creation, list refresh and the toggle panel refresh all happen before commit. An
				// exception at any of these steps rolls back the whole addition.
				dataAccess.beginTransaction("Add Timer"); //$NON-NLS-1$
				ScriptTimer newTimer = new ScriptTimer(dataAccess, getScriptMonitor().getProject(), true);
				newTimer.setName(newName);
				newTimer.setScriptMonitor(getScriptMonitor());
				if (m_radioOnetime.isSelected())
					newTimer.setType("OneTime"); //$NON-NLS-1$
				else if (m_radioAverage.isSelected())
					newTimer.setType("Average"); //$NON-NLS-1$
				else if (m_radioSummation.isSelected())
					newTimer.setType("Summation"); //$NON-NLS-1$
				else if (m_radioScriptPage.isSelected())
					newTimer.setType("ScriptPage"); //$NON-NLS-1$
				initList(newTimer);
				// The peer's first panel is cast to ToggleTimerPanel. If it is not one, the
				// ClassCastException lands in the catch below and the addition is rolled back.
				ToggleTimerPanel toggleTimerPanel = (ToggleTimerPanel) m_parentPeer.getPanels().elementAt(0);
				toggleTimerPanel.initData();
				dataAccess.commit();
			} catch (Exception ex) {
				dataAccess.rollback();
				Log.error("TimersPanel, Error: " + ex); //$NON-NLS-1$
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Verifies that the given name for the timer is not empty and is unique
	 * with respect to the other timers.
	 * 
	 * @param newName
	 *            The new name of the timer.
	 * @param currentTimer
	 *            The timer object that will be modified or null if a new one
	 *            will be created.
	 * @return True if there is a conflict in the new name.
	 */
	private boolean checkNameConflict(String newName, ScriptTimer currentTimer) {
		// Whitespace-only names are rejected, but the name is stored untrimmed. The uniqueness
		// test below is exact and case-sensitive, so " a" and "a" count as different names.
		if (newName.trim().equals("")) //$NON-NLS-1$
		{
			DialogCommon dialogCommon = m_toggleTimer.getMetaScriptModel().getMainFrame().getDialogCommon();
			dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
			return true;
		}
		ScriptTimer[] existingTimers = getScriptMonitor().getScriptTimers();
		for (int iParam = 0; iParam < existingTimers.length; iParam++) {
			// Identity comparison skips the timer being edited, so renaming a timer to its own
			// current name is not reported as a conflict.
			if (existingTimers[iParam] != currentTimer && existingTimers[iParam].getName().equals(newName)) {
				DialogCommon dialogCommon = m_toggleTimer.getMetaScriptModel().getMainFrame().getDialogCommon();
				dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
				return true;
			}
		}
		return false;
	}

	/**
	 * Processes the remove button event.
	 * 
	 * @param e
	 *            Event that sparked this action.
	 */
	void m_btnRemove_actionPerformed(ActionEvent e) {
		// Remove is disabled whenever nothing is selected, but this check still guards a null
		// m_selectedObject.
		if (m_selectedObject != null) {
			DataAccess dataAccess = m_toggleTimer.getDataAccess();
			try {
				dataAccess.beginTransaction("Remove Timer"); //$NON-NLS-1$
				removeTimer(m_selectedObject);
				dataAccess.commit();
			} catch (Exception ex) {
				dataAccess.rollback();
				Log.error("TimersPanel, Error: " + ex); //$NON-NLS-1$
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Processes the update button event.
	 * 
	 * @param e
	 *            Event that sparked this action.
	 */
	void m_btnUpdate_actionPerformed(ActionEvent e) {
		// The name and type are both rewritten from the editor fields, whether or not either one
		// changed.
		if (m_selectedObject != null) {
			String newName = m_editName.getText();
			if (!checkNameConflict(newName, m_selectedObject)) {
				DataAccess dataAccess = m_toggleTimer.getDataAccess();
				try {
					dataAccess.beginTransaction("Edit Timer"); //$NON-NLS-1$
					m_selectedObject.setName(newName);
					if (m_radioOnetime.isSelected())
						m_selectedObject.setType("OneTime"); //$NON-NLS-1$
					else if (m_radioAverage.isSelected())
						m_selectedObject.setType("Average"); //$NON-NLS-1$
					else if (m_radioSummation.isSelected())
						m_selectedObject.setType("Summation"); //$NON-NLS-1$
					else if (m_radioScriptPage.isSelected())
						m_selectedObject.setType("ScriptPage"); //$NON-NLS-1$
					// Reselecting the edited timer keeps it highlighted and reloads the fields
					// from its stored values.
					initList(m_selectedObject);
					// The toggle panel's timer names are reloaded so a renamed timer appears there
					// under its new name.
					ToggleTimerPanel toggleTimerPanel = (ToggleTimerPanel) m_parentPeer.getPanels().elementAt(0);
					toggleTimerPanel.initData();
					dataAccess.commit();
				} catch (Exception ex) {
					dataAccess.rollback();
					Log.error("TimersPanel, Error: " + ex); //$NON-NLS-1$
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the given timer from the list.
	 * 
	 * @param oldTimer
	 *            The timer that will get removed from the list.
	 */
	void removeTimer(ScriptTimer oldTimer) {
		// The array is read before the delete, so it still contains oldTimer. The timer after it
		// becomes the next selection. For timers A, B, C: removing B selects C, and removing C
		// leaves nothing selected.
		ScriptTimer[] timers = getScriptMonitor().getScriptTimers();
		ScriptTimer selectTimer = null;
		boolean foundTimer = false;
		for (int iTimer = 0; iTimer < timers.length; iTimer++) {
			ScriptTimer timer = timers[iTimer];
			// Checked before the identity test, so only the element right after the deleted one is
			// chosen.
			if (foundTimer) {
				selectTimer = timer;
				break;
			}
			if (timer == oldTimer) {
				timer.delete();
				foundTimer = true;
			}
		}
		initList(selectTimer);
		// The toggle panel is refreshed so it no longer offers the deleted timer.
		ToggleTimerPanel toggleTimerPanel = (ToggleTimerPanel) m_parentPeer.getPanels().elementAt(0);
		toggleTimerPanel.initData();
	}

	/**
	 * Handles the Event when a particular field is selected.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// The event argument is ignored, because initList calls this method with null. The current
		// list selection is always the source.
		m_selectedObject = (ScriptTimer) m_listTimers.getSelectedValue();
		if (m_selectedObject != null) {
			int iMax = m_listTimers.getModel().getSize();
			int iField = m_listTimers.getSelectedIndex();
			m_editName.setText(m_selectedObject.getName());
			if (m_selectedObject.getType().equals("OneTime")) //$NON-NLS-1$
				m_radioOnetime.setSelected(true);
			else if (m_selectedObject.getType().equals("Average")) //$NON-NLS-1$
				m_radioAverage.setSelected(true);
			else if (m_selectedObject.getType().equals("Summation")) //$NON-NLS-1$
				m_radioSummation.setSelected(true);
			else if (m_selectedObject.getType().equals("ScriptPage")) //$NON-NLS-1$
				m_radioScriptPage.setSelected(true);
			m_btnUpdate.setEnabled(true);
			m_btnRemove.setEnabled(true);
		} else {
			m_btnUpdate.setEnabled(false);
			m_btnRemove.setEnabled(false);
		}
	}

	/**
	 * Enables or disables the panel.
	 * 
	 * @param enabled
	 *            Indicates if the panel should be enabled or disabled.
	 */
	public void setEnabled(boolean enabled) {
		// The panel itself and, through ComponentUtils, its child components take the same enabled
		// state.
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
		// Read-only mode is applied only by disabling the panel. No other action checks
		// m_isReadOnly.
		setEnabled(!m_isReadOnly);
	}

}
