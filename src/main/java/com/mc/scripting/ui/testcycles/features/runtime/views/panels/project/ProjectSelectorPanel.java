/*
 * Builds a three-step panel for choosing a project, then a test cycle, then a device to run that
 * cycle on. Each step sits in its own BusyPanel, which is hidden until the caller fills it through
 * setProjects, setTestcycles or setDevices. The two combo boxes always start with a placeholder
 * String and add controllers after it. User choices are passed to the shared
 * TestcycleRuntimeModel, which must be set with setModel before the user can pick anything. Device
 * selections and device lock changes update the run button, its hint label and the device's action
 * menu.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.project;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.WaitForDevice;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceStateListenerAdapter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.project.device_list.TestcycleDeviceListPanel;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ControllerComparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class ProjectSelectorPanel extends JPanel
{
	private static final long						serialVersionUID			= 1L;

	/**
	 * The item font marks a real controller and the helper font marks placeholder text; the combo
	 * listeners switch each box's font to match its current selection.
	 */
	protected static final Font						s_itemFont					= new Font(
																						"SansSerif",
																						Font.PLAIN,
																						12);
	protected static final Font						s_helperFont				= new Font(
																						"SansSerif",
																						Font.ITALIC,
																						12);
	/**
	 * Puts projects and test cycles into one shared order before they are added to their combo
	 * boxes.
	 */
	protected static final Comparator<Controller>	s_controllerComparator		= new ControllerComparator();
	/**
	 * One renderer serves both combo boxes, which mix a placeholder String with controller
	 * objects, so the text and font depend on the value's runtime type.
	 */
	protected static final ListCellRenderer			s_controllerRenderer		= new DefaultListCellRenderer()
																				{
																					private static final long	serialVersionUID	= 1L;

																					@Override
																					public Component getListCellRendererComponent(
																							JList list,
																							Object value,
																							int index,
																							boolean isSelected,
																							boolean cellHasFocus)
																					{
																						super.getListCellRendererComponent(
																								list,
																								value,
																								index,
																								isSelected,
																								cellHasFocus);
																						// Controllers are shown by getName(); any other
																						// value type keeps whatever text the default
																						// renderer produced.
																						if ( value instanceof Controller )
																						{
																							setFont(
																									s_itemFont);
																							setText(
																									((Controller)value).getName());
																						}
																						else if ( value instanceof String )
																						{
																							setFont(
																									s_helperFont);
																							setText(
																									(String)value);
																						}
																						return this;
																					}
																				};

	/**
	 * The busy panels double as visibility steps: later panels are hidden whenever an earlier
	 * choice is reset.
	 */
	protected final BusyPanel						m_projectPanel;
	protected final JComboBox						m_projectBox;

	protected final BusyPanel						m_testcyclePanel;
	protected final JComboBox						m_testcycleBox;

	protected final BusyPanel						m_devicesPanel;
	protected final TestcycleDeviceListPanel		m_deviceList;
	protected final JLabel							m_runHintLabel;
	protected final JButton							m_runButton;

	/**
	 * Null until setModel is called; the project listener, the run paths and the device-menu code
	 * dereference it without a check.
	 */
	protected TestcycleRuntimeModel					m_model;

	/**
	 * Builds all three sections hidden and registers a device lock listener with the context's
	 * device manager; a null context is rejected before anything is built.
	 */
	public ProjectSelectorPanel(ScriptingContext context)
	{
		super();

		if ( context == null )
		{
			throw new IllegalArgumentException(
					"No context specified");
		}

		// Projects
		DefaultComboBoxModel projectBoxModel = new DefaultComboBoxModel();
		// Index 0 of each combo model is a placeholder String rather than a controller, and the
		// listeners treat any non-controller selection as "nothing chosen".
		projectBoxModel.addElement(
				Messages.MSG_COMPONENT_SELECT_PROJECT);
		m_projectBox = new JComboBox(
				projectBoxModel);
		m_projectBox.setRenderer(
				s_controllerRenderer);
		m_projectBox.setFont(
				s_helperFont);
		m_projectBox.setSelectedIndex(
				0);
		// The listener is added after setSelectedIndex(0), so the initial selection does not reach
		// the still-unset model.
		m_projectBox.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						Object selectedItem = m_projectBox.getSelectedItem();
						if ( selectedItem != null
								&& selectedItem instanceof ProjectController )
						{
							// After a real project is chosen, the model decides what happens next,
							// such as loading test cycles.
							m_model.selectProject(
									(ProjectController)selectedItem);
							m_projectBox.setFont(
									s_itemFont);
						}
						else
						{
							m_model.selectProject(
									null);
							m_projectBox.setFont(
									s_helperFont);
						}
					}
				});
		JLabel projectLabel = new JLabel(
				Messages.MSG_COMPONENT_PROJECT_3 + ":");
		ComponentUtils.makeBold(
				projectLabel);
		// Starts hidden; setProjects or setLoadingProjects(true) makes it visible.
		m_projectPanel = new BusyPanel();
		m_projectPanel.setLayout(
				new MigLayout("fillx", "0[left]0", "0[]5[]0"));
		m_projectPanel.setVisible(
				false);
		m_projectPanel.setBusy(
				false);
		ComponentUtils.makeWhite(
				m_projectPanel);
		m_projectPanel.add(
				projectLabel,
				"wrap");
		m_projectPanel.add(
				m_projectBox,
				"growx, hmin 23, wrap");

		// Testcycles
		JLabel testcycleLabel = new JLabel(
				Messages.MSG_COMPONENT_TEST_CYCLE + ":");
		ComponentUtils.makeBold(
				testcycleLabel);
		DefaultComboBoxModel testcycleBoxModel = new DefaultComboBoxModel();
		testcycleBoxModel.addElement(
				Messages.MSG_COMPONENT_SELECT_TEST_CYCLE);
		m_testcycleBox = new JComboBox(
				testcycleBoxModel);
		m_testcycleBox.setRenderer(
				s_controllerRenderer);
		m_testcycleBox.setFont(
				s_helperFont);
		m_testcycleBox.setSelectedIndex(
				0);
		m_testcycleBox.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Unlike the project box, the clearing branch checks for a model first, so
						// resetting to the placeholder before setModel does nothing.
						Object selectedItem = m_testcycleBox.getSelectedItem();
						if ( selectedItem != null
								&& selectedItem instanceof TestcycleController )
						{
							m_model.selectTestcycle(
									(TestcycleController)selectedItem);
							m_testcycleBox.setFont(
									s_itemFont);
						}
						else if ( m_model != null )
						{
							m_model.selectTestcycle(
									null);
							m_testcycleBox.setFont(
									s_helperFont);
						}
					}
				});
		LinkLabel newTestcycleLink = new LinkLabel();
		newTestcycleLink.setText(
				Messages.MSG_COMPONENT_NEW_TEST_CYCLE);
		newTestcycleLink.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Creating a new test cycle is left entirely to the model; the panel
						// refreshes only when the model calls back with new data.
						m_model.createTestcycle();
					}
				});
		m_testcyclePanel = new BusyPanel();
		m_testcyclePanel.setLayout(
				new MigLayout("fillx", "0[left]0", "0[]5[]5[]0"));
		m_testcyclePanel.setVisible(
				false);
		ComponentUtils.makeWhite(
				m_testcyclePanel);
		m_testcyclePanel.add(
				testcycleLabel,
				"wrap");
		m_testcyclePanel.add(
				m_testcycleBox,
				"growx, hmin 23, wrap");
		m_testcyclePanel.add(
				newTestcycleLink,
				"wrap");

		// Devices
		JLabel devicesLabel = new JLabel(
				Messages.MSG_COMPONENT_DEVICES_7 + ":");
		ComponentUtils.makeBold(
				devicesLabel);
		// Built through an overridable factory so subclasses can supply a different device list
		// implementation.
		m_deviceList = createDeviceListPanel(
				DeviceAccessContext.getDefaultContext());
		m_runHintLabel = new JLabel();
		// Until a device is selected, the hint shows the "select a device" text in normal
		// (non-error) styling and the button stays disabled.
		setRunHint(
				Messages.MSG_COMPONENT_SELECT_A_DEVICE);
		m_runButton = new JButton(
				Messages.MSG_COMPONENT_RUN_TESTCYCLE);
		m_runButton.setEnabled(
				false);
		m_runButton.setToolTipText(
				Messages.MSG_COMPONENT_SELECT_A_DEVICE);
		// Runs whatever device is selected in the list when the button is pressed; a null
		// selection is ignored in handleDeviceRunRequested.
		m_runButton.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						DeviceModel device = m_deviceList.getSelectedDevice();
						handleDeviceRunRequested(
								device);
					}
				});
		m_deviceList.addListSelectionListener(
				new ListSelectionListener()
				{
					@Override
					public void valueChanged(ListSelectionEvent e)
					{
						refreshSelectedDevice();
					}
				});

		// A lock change on any device can change whether the selected device can run, so the
		// button state and the list are both refreshed; nothing happens while no model is set.
		DeviceStateListenerAdapter dsl = new DeviceStateListenerAdapter()
		{
			public void deviceLockStatusChanged(DeviceModel device,
					DeviceLockState lockState)
			{
				if ( m_model != null )
				{
					refreshSelectedDevice();
					m_deviceList.refreshList();
				}
			}
		};
		context.getDeviceManager().addDeviceStateListener(
				dsl);

		m_devicesPanel = new BusyPanel();
		m_devicesPanel.setLayout(
				new MigLayout("fill", "0[left]0", "0[]5[]7[]push"));
		m_devicesPanel.setVisible(
				false);
		ComponentUtils.makeWhite(
				m_devicesPanel);
		m_devicesPanel.add(
				devicesLabel,
				"wrap");
		// The fixed height keeps the device list from resizing the layout as devices are added or
		// removed.
		m_devicesPanel.add(
				m_deviceList,
				"grow, h 400!, wrap");
		m_devicesPanel.add(
				m_runHintLabel,
				"align left, growx, split");
		m_devicesPanel.add(
				m_runButton,
				"align right, tag right, wrap");

		// Panel
		ComponentUtils.makeWhite(
				this);
		setLayout(
				new MigLayout("fill", "11[left]11", "11[]15[]15[]push"));
		add(
				m_projectPanel,
				"growx, wrap");
		add(
				m_testcyclePanel,
				"growx, wrap");
		add(
				m_devicesPanel,
				"grow, h 500!, wrap");
	}

	/**
	 * Rejects null, so once set the model can be replaced but never cleared.
	 */
	public void setModel(TestcycleRuntimeModel model)
	{
		if ( model == null )
		{
			throw new IllegalArgumentException(
					"No model specified");
		}
		m_model = model;
	}

	/**
	 * Rebuilds the test cycle choices from scratch and hides the devices section, since any
	 * earlier device view belonged to the previous selection.
	 */
	public void setTestcycles(Collection<TestcycleController> testcycles)
	{
		DefaultComboBoxModel model = (DefaultComboBoxModel)m_testcycleBox.getModel();
		model.removeAllElements();

		// Testcycles
		model.addElement(
				Messages.MSG_COMPONENT_SELECT_TEST_CYCLE);
		// Selecting index 0 fires the box's action listener, so the model is told the test cycle
		// selection is now empty.
		m_testcycleBox.setSelectedIndex(
				0);
		List<TestcycleController> sortedTestcycles = new ArrayList<TestcycleController>(
				testcycles);
		Collections.sort(
				sortedTestcycles,
				s_controllerComparator);
		for ( TestcycleController testcycle : sortedTestcycles )
		{
			// Test cycles with no device test cases are left out; for example, a cycle whose array
			// has length 0 is never offered.
			if ( testcycle.getModel().getDataObject().getTestcycleDeviceTestcases().length > 0 )
			{
				model.addElement(
						testcycle);
			}
		}

		// Visibility
		m_testcyclePanel.setBusy(
				false);
		// Clears the busy state from a previous load before the refreshed list is shown.
		m_testcyclePanel.setVisible(
				true);
		m_devicesPanel.setVisible(
				false);
	}

	public void clearTestcycles()
	{
		m_testcyclePanel.setVisible(
				false);
		m_devicesPanel.setVisible(
				false);
	}

	/**
	 * Rebuilds the project choices and hides both later steps. Resetting to the placeholder fires
	 * the listener, which calls selectProject(null).
	 */
	public void setProjects(Collection<ProjectController> projects)
	{
		DefaultComboBoxModel model = (DefaultComboBoxModel)m_projectBox.getModel();
		model.removeAllElements();

		model.addElement(
				Messages.MSG_COMPONENT_SELECT_PROJECT);
		m_projectBox.setSelectedIndex(
				0);
		List<ProjectController> sortedProjects = new ArrayList<ProjectController>(
				projects);
		Collections.sort(
				sortedProjects,
				s_controllerComparator);
		for ( ProjectController project : sortedProjects )
		{
			// getIndexOf compares by equals, so duplicates in the input collection appear only
			// once.
			if ( model.getIndexOf(
					project) < 0 )
			{
				model.addElement(
						project);
			}
		}

		m_projectPanel.setVisible(
				true);
		m_testcyclePanel.setVisible(
				false);
		m_devicesPanel.setVisible(
				false);
	}

	/**
	 * Appends a project at the end without re-sorting, and skips it if an equal one is already
	 * listed.
	 */
	public void addProject(ProjectController project)
	{
		DefaultComboBoxModel model = (DefaultComboBoxModel)m_projectBox.getModel();
		if ( model.getIndexOf(
				project) < 0 )
		{
			model.addElement(
					project);
		}
	}

	/**
	 * Shows the devices for a given test cycle and makes sure that cycle is selected in the box. A
	 * null devices collection is an argument error; a null test cycle is reported as a missing
	 * selection.
	 */
	public void setDevices(Collection<DeviceModel> devices,
			TestcycleController testcycle)
	{
		if ( devices == null )
		{
			throw new IllegalArgumentException(
					"No devices specified");
		}
		if ( testcycle == null )
		{
			throw new IllegalStateException(
					"No testcycle selected");
		}

		DefaultComboBoxModel model = (DefaultComboBoxModel)m_testcycleBox.getModel();
		// The cycle may be missing from the box, for instance when setTestcycles filtered it out
		// for having no device test cases, so it is added first.
		if ( model.getIndexOf(
				testcycle) < 0 )
		{
			model.addElement(
					testcycle);
		}
		// setSelectedItem fires the box's action listener, so the model receives selectTestcycle
		// for this same controller.
		m_testcycleBox.setSelectedItem(
				testcycle);
		m_deviceList.setDevices(
				devices,
				testcycle);

		m_testcyclePanel.setVisible(
				true);
		m_devicesPanel.setBusy(
				false);
		m_devicesPanel.setVisible(
				true);
	}

	public void clearDevices()
	{
		m_devicesPanel.setVisible(
				false);
	}

	/**
	 * Enabling or disabling is handed to ComponentUtils with this panel, rather than only setting
	 * JPanel's own flag.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		ComponentUtils.setEnabled(
				this,
				enabled);
	}

	/**
	 * Turning loading on reveals the devices section; turning it off only clears the busy state
	 * and leaves visibility as it was.
	 */
	public void setLoadingDevices(boolean isLoading)
	{
		if ( isLoading )
		{
			m_devicesPanel.setVisible(
					true);
		}
		m_devicesPanel.setBusy(
				isLoading);
	}

	public void setLoadingDevicesLabel(String label)
	{
		m_devicesPanel.setBusyLabel(
				label);
	}

	public void setLoadingProjects(boolean isLoading)
	{
		if ( isLoading )
		{
			m_projectPanel.setVisible(
					true);
		}
		m_projectPanel.setBusy(
				isLoading);
	}

	public void setLoadingProjectsLabel(String label)
	{
		m_projectPanel.setBusyLabel(
				label);
	}

	/**
	 * The error message is shown on the project panel itself, and the other sections are left as
	 * they are.
	 */
	public void setLoadingProjectsError(String errorMessage)
	{
		m_projectPanel.setErrorMessage(
				errorMessage);
	}

	/**
	 * Called from the constructor, before any subclass fields are assigned.
	 */
	protected TestcycleDeviceListPanel createDeviceListPanel(
			DeviceAccessContext context)
	{
		return new TestcycleDeviceListPanel(
				context);
	}

	/**
	 * Returns at most one action. Locked or lockable devices get a run action, waitable devices
	 * get a wait action, and any other device gets an empty list.
	 */
	protected List<Action> buildDeviceMenu(DeviceModel device)
	{
		List<Action> result = new ArrayList<Action>();

		if ( device.isLocked() || device.isLockable() )
		{
			result.add(
					createRunAction(
							device));
		}
		else if ( device.isWaitable() )
		{
			// The wait branch reads the selected project's model, so a project must be selected
			// whenever this branch is reached.
			result.add(
					new WaitForDevice(
							device,
							m_model.findPackageID(
									device,
									m_model.getSelectedProject().getModel()),
							m_model.getContext().getDeviceAccessContext()));
		}

		return result;
	}

	/**
	 * Names the action after the caption the button would show. A lockable but unlocked device
	 * gets an "Acquire and " prefix, for example "Acquire and " followed by the run text.
	 */
	protected Action createRunAction(DeviceModel device)
	{
		TestcycleController testcycle = m_model.getSelectedTestcycle();
		String actionName;
		if ( device.isLocked() )
		{
			actionName = retrieveButtonCaption(
					device,
					testcycle);
		}
		else
		{
			actionName = "Acquire and " + retrieveButtonCaption(
					device,
					testcycle);
		}
		return new AbstractAction(actionName)
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The run request is queued on the Swing event thread rather than run inside the
				// menu's own action dispatch.
				SwingUtilities.invokeLater(
						new Runnable()
						{
							@Override
							public void run()
							{
								handleDeviceRunRequested(
										device);
							}
						});
			}
		};
	}

	/**
	 * The single exit point for both the button and the menu action; running a device means
	 * handing it to the model.
	 */
	private void handleDeviceRunRequested(DeviceModel device)
	{
		if ( device != null )
		{
			m_model.selectDevice(
					device);
		}
	}

	/**
	 * Re-reads the list's current selection so that lock changes are reflected even when the
	 * selection itself has not changed.
	 */
	protected void refreshSelectedDevice()
	{
		DeviceModel device = m_deviceList.getSelectedDevice();
		handleDeviceSelectedInList(
				device);
	}

	/**
	 * Keeps the button text, tooltip, enabled state, hint label and device menu in step with one
	 * device, which may be null.
	 */
	protected void handleDeviceSelectedInList(DeviceModel device)
	{
		TestcycleController testcycle = m_model.getSelectedTestcycle();

		// A device can run only if it is already locked or can be locked; waitable devices stay
		// disabled here.
		boolean canRun = (device != null) && (device.isLocked()
				|| device.isLockable());

		m_runButton.setText(
				retrieveButtonCaption(
						device,
						testcycle));
		m_runButton.setToolTipText(
				retrieveButtonTooltip(
						device,
						testcycle));
		m_runButton.setEnabled(
				canRun);

		// With no selection, the previous device's actions are left in place rather than cleared.
		if ( device != null )
		{
			m_deviceList.setDeviceActions(
					buildDeviceMenu(
							device));
		}

		// When the device cannot run, the tooltip text becomes the error hint. For a null device,
		// the hint reads "select a device" in error styling.
		if ( canRun )
		{
			setRunHint(
					"");
		}
		else
		{
			setRunError(
					m_runButton.getToolTipText());
		}
	}

	/**
	 * Chooses between resume, review and run. With a device and cycle in progress, the caption is
	 * resume; if the cycle is finished, it is review; if either argument is null, or the cycle is
	 * neither, it is run.
	 */
	protected String retrieveButtonCaption(DeviceModel device,
			TestcycleController testcycle)
	{
		String result = null;

		if ( (device != null) && (testcycle != null) )
		{
			if ( testcycle.isInProgress(
					device) )
			{
				result = Messages.MSG_COMPONENT_RESUME_TESTCYCLE;
			}
			else if ( testcycle.isFinished(
					device) )
			{
				result = Messages.MSG_COMPONENT_REVIEW_TESTCYCLE;
			}
		}

		// The run caption is the fallback for every case not matched above.
		if ( result == null )
		{
			result = Messages.MSG_COMPONENT_RUN_TESTCYCLE;
		}

		return result;
	}

	/**
	 * Mirrors the canRun test. A runnable device gets the run-on message followed by its name, a
	 * device that cannot be acquired gets the cannot-acquire text, and null gets the
	 * select-a-device prompt.
	 */
	protected String retrieveButtonTooltip(DeviceModel device,
			TestcycleController testcycle)
	{
		String result = null;

		if ( device != null )
		{
			if ( device.isLocked() || device.isLockable() )
			{
				result = Messages.MSG_COMPONENT_RUN_SELECTED_TESTCYCLE_ON
						+ device.getDeviceName();
			}
			else
			{
				result = Messages.MSG_COMPONENT_CANT_ACQUIRE_SELECTED;
			}
		}

		if ( result == null )
		{
			result = Messages.MSG_COMPONENT_SELECT_A_DEVICE;
		}

		return result;
	}

	/**
	 * Hint and error share the label and the font and differ only in foreground color.
	 */
	protected void setRunHint(String text)
	{
		m_runHintLabel.setText(
				text);
		m_runHintLabel.setForeground(
				Color.black);
		m_runHintLabel.setFont(
				s_helperFont);
	}

	/**
	 * Uses a fixed non-black foreground so error text stands apart from normal hint text.
	 */
	protected void setRunError(String text)
	{
		m_runHintLabel.setText(
				text);
		m_runHintLabel.setForeground(
				new Color(
						130,
						30,
						0));
		m_runHintLabel.setFont(
				s_helperFont);
	}
}
