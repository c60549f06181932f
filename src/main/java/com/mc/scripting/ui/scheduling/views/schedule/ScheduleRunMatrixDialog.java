package com.mc.scripting.ui.scheduling.views.schedule;

import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.util.NameUtils;
import com.mc.device.access.controllers.DeviceController;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.ui.framework.components.buttons.RoundRectCheckBox;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ControllerComparator;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * The dialog used to allow user select items to run from the schedule.
 */
public class ScheduleRunMatrixDialog extends EditInstanceDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Device controller comparator.
	 */
	private static final Comparator<Controller> s_deviceComparator = new ControllerComparator();

	/**
	 * {@link TestcaseContainer} instances comparator.
	 */
	private static final Comparator<TestcaseContainer> s_testcaseComparator = new Comparator<TestcaseContainer>() {
		@Override
		public int compare(TestcaseContainer o1, TestcaseContainer o2) {
			// Sorts by raw name, although rows display the user friendly form, so displayed order
			// can differ from alphabetical; a null name throws.
			return o1.getName().compareTo(o2.getName());
		}
	};

	// Labels containing the devices names
	private JLabel[] m_deviceLabels;
	// Headers for each devices 'Run All' option
	private RoundRectCheckBox[] m_runAllLabels;
	// The check boxes that shows whether specific test cases should run on whether devices or not
	private RoundRectCheckBox[][] m_runItemBox;
	// The defined test cases
	private TestcaseContainer[] m_testcases = new TestcaseContainer[0];
	// The test selected devices
	private DeviceController[] m_devices = new DeviceController[0];

	/**
	 * public Constructor
	 * @param scheduleName -- assigned schedule name to use in the dialog's caption
	 * @param testcases -- Collection of running test cases
	 * @param devices -- Collection of controller handling given devices
	 */
	public ScheduleRunMatrixDialog(String scheduleName, Collection<TestcaseContainer> testcases, Collection<DeviceController> devices) {
		super("Items to Run", false);

		// Validate
		if (scheduleName == null) {
			throw new IllegalArgumentException("No testcycle name specified");
		}
		if (testcases == null) {
			throw new IllegalArgumentException("No testcases specified");
		}
		if (devices == null) {
			throw new IllegalArgumentException("No devices specified");
		}

		int i = 0;
		// Create and sort test cases
		m_testcases = new TestcaseContainer[testcases.size()];
		for (TestcaseContainer testcase : testcases) {
			m_testcases[i] = testcase;
			i++;
		}
		// Create and sort devices controllers
		i = 0;
		m_devices = new DeviceController[devices.size()];
		for (DeviceController device : devices) {
			m_devices[i] = device;
			i++;
		}
		// Both arrays are sorted before any checkbox is built, so row i and column j index the
		// sorted order everywhere after this.
		Arrays.sort(m_devices, s_deviceComparator);
		Arrays.sort(m_testcases, s_testcaseComparator);

		// Initialize an instance of check box per each 'device x testcase'
		m_runItemBox = new RoundRectCheckBox[m_testcases.length][m_devices.length];
		for (i = 0; i < m_testcases.length; i++) {
			for (int j = 0; j < m_devices.length; j++) {
				// Captures the device column, so a click refreshes only that column's 'Run all'
				// header.
				final int jj = j;	// To be used with inner class
				RoundRectCheckBox checkBox = new RoundRectCheckBox();
				ComponentUtils.makeWhite(checkBox);
				checkBox.setState(true);
				checkBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						updateRunAllLabel(jj);
					}
				});
				m_runItemBox[i][j] = checkBox;
			}
		}

		// Initialize a JLabel per each device
		m_deviceLabels = new JLabel[m_devices.length];
		i = 0;
		for (DeviceController device : m_devices) {
			JLabel deviceLabel = new JLabel();
			ComponentUtils.makeBold(deviceLabel);
			deviceLabel.setText(TextUtils.trimText(device.getName(), deviceLabel, 180));
			m_deviceLabels[i] = deviceLabel;
			i++;
		}

		// Initialize an instance of check box under each 'Run All' label
		m_runAllLabels = new RoundRectCheckBox[m_devices.length];
		for (int j = 0; j < m_devices.length; j++) {
			final int jj = j;	// To be used with inner class
			final RoundRectCheckBox checkBox = new RoundRectCheckBox();
			ComponentUtils.makeWhite(checkBox);
			checkBox.setText("Run all");
			checkBox.setState(true);
			checkBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Applies the header's new state to every test case in its column, which also
					// turns a mixed (null) header into a definite on or off.
					boolean isSelected = checkBox.isSelected();
					for (int ii = 0; ii < m_testcases.length; ii++) {
						m_runItemBox[ii][jj].setSelected(isSelected);
					}
					// Update the 'run all' checkbox too!!
					checkBox.setState(isSelected);
				}
			});
			m_runAllLabels[j] = checkBox;
		}

		// Run all items toolbar button
		ToolbarButton runAllButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
		runAllButton.setText("Run All");

		// Add action listener for actions
		runAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleRunAllSelected();
			}
		});

		// The toolbar panel
		ToolbarPanel toolbar = new ToolbarPanel(new MigLayout("fillx", "0[]push", "0[]0"));
		toolbar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
		toolbar.add(runAllButton, "wmin button");

		// Create table build
		StringBuffer columnConstraint = new StringBuffer("11[]");
		for (int j = 0; j < m_devices.length; j++) {
			columnConstraint.append("11[180!]");
		}
		columnConstraint.append("push");
		// Two header rows (names and 'Run all') then one row per test case, 3 pixel gap each.
		StringBuffer rowConstraint = new StringBuffer("11[]7[]");
		for (int j = 0; j < m_testcases.length; j++) {
			rowConstraint.append("3[]");
		}
		rowConstraint.append("push");
		// The table (inner) panel
		final JPanel tablePanel = new JPanel(new MigLayout("fill", columnConstraint.toString(), rowConstraint.toString()));
		ComponentUtils.makeWhite(tablePanel);
		// Instantiate names for all devices (row)
		for (int j = 0; j < m_devices.length; j++) {
			// Header rows skip the first cell, which is the test case name column, and wrap after
			// the last device.
			String constraint = j == 0 ? ", skip" : "";
			constraint = constraint + (j == m_devices.length - 1 ? ", wrap" : "");
			tablePanel.add(m_deviceLabels[j], "align center" + constraint);
		}
		// Instantiate 'Run All' checkbox for all devices (row)
		for (int j = 0; j < m_devices.length; j++) {
			String constraint = j == 0 ? ", skip" : "";
			constraint = constraint + (j == m_devices.length - 1 ? ", wrap" : "");
			tablePanel.add(m_runAllLabels[j], "align center" + constraint);
		}
		// Instantiate checkboxes for each device and test case (rows and columns)
		for (i = 0; i < m_testcases.length; i++) {
			// The test case label is added first in the row
			String testcaseName = NameUtils.toUserFriendlyName(m_testcases[i].getName());
			JLabel testcaseNameLabel = new JLabel(testcaseName);
			tablePanel.add(testcaseNameLabel, "alignx right");
			// Now all the checkboxes for this test case for all the devices are created next
			for (int j = 0; j < m_devices.length; j++) {
				String constraint = j == m_devices.length - 1 ? ", wrap" : "";
				tablePanel.add(m_runItemBox[i][j], "align center" + constraint);
			}
		}

		// The table panel's wrapper - in order to provide scrolling
		JScrollPane tablePanelWrapper = new JScrollPane(tablePanel);
		ComponentUtils.removeBorder(tablePanelWrapper);

		// Initialize the container
		setResizable(true);
		setPreferredSize(new Dimension(1000, 400));
		setOkText("Save");
		setCaption(NLS.bind("{0}'s Items to Run", scheduleName));

		// ...and add all to the content panel
		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(toolbar, BorderLayout.NORTH);
		m_contentPanel.add(tablePanelWrapper, BorderLayout.CENTER);
	}

	/**
	 * After editing is done, this method is used by the controller in order to
	 * get output to be used in the schedule definition.
	 * @return Collection of excluded items.
	 */
	public Collection<ScheduleExcludedItem> getExcludedItems() {
		// A box left unchecked means excluded, so the result lists only unchecked device and test
		// case pairs; all checked yields an empty collection.
		Collection<ScheduleExcludedItem> result = new ArrayList<ScheduleExcludedItem>(10);
		for (int i = 0; i < m_runItemBox.length; i++) {
			for (int j = 0; j < m_runItemBox[i].length; j++) {
				if (!m_runItemBox[i][j].isSelected()) {
					String classpath = m_testcases[i].getScriptClass();
					int mcd = m_devices[j].getMCD();
					result.add(new ScheduleExcludedItem(classpath, mcd));
				}
			}
		}
		return result;
	}

	/**
	 * Before running this dialog, this method should be called in order to
	 * setup UI with existing excluded items.
	 * @param exludedItems Existing excluded items
	 */
	public void setExcludedItems(Collection<ScheduleExcludedItem> exludedItems) {
		if (exludedItems == null) {
			throw new IllegalArgumentException("No exluded items specified");
		}
		// First, set all checkboxes to 'selected' state
		for (int i = 0; i < m_runItemBox.length; i++) {
			for (int j = 0; j < m_runItemBox[i].length; j++) {
				m_runItemBox[i][j].setSelected(true);
				// Headers are reset inside the test case loop; with no test cases they keep their
				// previous state until the final update below.
				m_runAllLabels[j].setState(true);
			}
		}
		// Unselect all matching items
		for (ScheduleExcludedItem exludedItem : exludedItems) {
			String classpath = exludedItem.getScript();
			int mcd = exludedItem.getMcd();
			// Locate the required class path
			int i = 0;
			boolean cpFound = false;
			for (i = 0; i < m_testcases.length; i++) {
				// A script class absent from this dialog leaves cpFound false and the excluded
				// item is silently dropped; a null script throws here.
				if (classpath.equals(m_testcases[i].getScriptClass())) {
					cpFound = true;
					break;
				}
			}
			// Locate the required device
			int j =0;
			boolean mcdFound = false;
			for (j = 0; j < m_devices.length; j++) {
				if (mcd == m_devices[j].getMCD()) {
					mcdFound = true;
					break;
				}
			}
			// Unselect the marked indexes
			if (cpFound && mcdFound) {
				m_runItemBox[i][j].setState(false);
			}
		}
		// Finally, update the 'run all' check boxes accordingly
		for (int j = 0; j < m_devices.length; j++) {
			updateRunAllLabel(j);
		}
	}

	/**
	 * Called as a result of an item being checked/unchecked in the table in order
	 * to update the 'RunAll' label for the specific device.
	 * @param deviceIx The device index to update the checkbox for
	 */
	private void updateRunAllLabel(int deviceIx) {
		// Find out if all test cases are either selected or unselected
		boolean allItemsOn = true;
		boolean allItemsOff = true;
		for (int i = 0; i < m_testcases.length; i++) {
			// With no test cases both flags stay true and the header is shown as on.
			allItemsOn &= m_runItemBox[i][deviceIx].isSelected();
			allItemsOff &= !m_runItemBox[i][deviceIx].isSelected();
		}
		// Update the run all checkbox status accordingly
		if (allItemsOn) {
			m_runAllLabels[deviceIx].setState(true);
			m_runAllLabels[deviceIx].setSelected(true);
		}
		else if (allItemsOff) {
			m_runAllLabels[deviceIx].setState(false);
		}
		else {
			// A null state marks the header as partially selected.
			m_runAllLabels[deviceIx].setState(null);
		}
	}

	/**
	 * 'Run all items' was pressed. Select all the table checkboxes.
	 */
	private void handleRunAllSelected() {
		// Only the grid and header states change; nothing is saved until the dialog's OK action.
		for (int i = 0; i < m_testcases.length; i++) {
			for (int j = 0; j < m_devices.length; j++) {
				m_runItemBox[i][j].setSelected(true);
			}
		}
		for (int j = 0; j < m_devices.length; j++) {
			m_runAllLabels[j].setState(true);
		}
	}

}
