/*
 * Shows a panel for turning on scheduled runs of a test case and picking the script runner
 * location, the device or devices, and the emails for an execution summary. Each edit in the
 * controls is written into one shared ScheduleDataBuilder, which getScheduleData turns into a new
 * ScheduleData. The builder stays null until setSchedulingEnabled(true) or setScheduleData creates
 * it, and every update method does nothing while it is null. setScheduleData loads stored data
 * back into the controls, and their listeners then write it into the new builder. Read-only mode
 * and the checkbox together decide whether the schedule controls can be edited.
 */
package com.mc.scripting.ui.automation.views.testcases.panels;

import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunTriggered;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceType;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerScriptrunner;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Scriptrunner;
import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class SchedulingPanel extends JPanel implements ComponentSupportsReadOnly {

    private static final long serialVersionUID = 1L;

	/**
	 * Sorts script runners by location, ignoring case, so "east" comes before "West".
	 */
	private static final Comparator<Scriptrunner> SCRIPTRUNNER_COMPARATOR = new Comparator<Scriptrunner>() {
    	@Override
    	public int compare(Scriptrunner sr1, Scriptrunner sr2) {
    		return sr1.getLocation().compareToIgnoreCase(sr2.getLocation());
    	}
    };
    /**
     * Sorts devices by name, ignoring case, for the device selector lists.
     */
    private static final Comparator<DeviceModel> DEVICE_COMPARATOR = new Comparator<DeviceModel>() {
    	@Override
    	public int compare(DeviceModel d1, DeviceModel d2) {
    		return d1.getDeviceName().compareToIgnoreCase(d2.getDeviceName());
    	}
    };

	protected final InterpretedTestcaseController m_testcase;
	protected final ScriptingContext m_context;
	protected final Icon m_schedulingIcon = ScriptingUIDefines.s_schedulingIcon24;
	
	private final JCheckBox m_schedulingEnabled;
	private final JLabel m_locationLabel;
	private final JComboBox m_scheduleLocations;
	private final JLabel m_deviceLabel;
	private final DeviceSlotSelectorPanel m_deviceSelector;
	private final JLabel m_emailAddressLabel;
	private final JTextField m_emailAddressTxtField;
	private volatile boolean m_isReadOnly;
	/**
	 * Null means scheduling has not been set up yet; the listener-driven update methods check for
	 * null before writing.
	 */
	private volatile ScheduleData.ScheduleDataBuilder m_scheduleDataBuilder;
	
	public SchedulingPanel(InterpretedTestcaseController testcase, ScriptingContext context) {
		if (testcase == null) 
			throw new IllegalArgumentException("No test case specified");
		if (context == null) 
			throw new IllegalArgumentException("No context specified");

		m_testcase = testcase;
		m_context = context;
		
		// Setup checkbox to enable/disable scheduling
		m_schedulingEnabled = new JCheckBox();
		m_schedulingEnabled.setText("Allow test case to run on Live Test Server"); 
		// A ChangeListener fires on any button model change, such as rollover or press, not just
		// on selection. So setSchedulingEnabled can run many times, but it creates the builder
		// only once.
		m_schedulingEnabled.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setSchedulingEnabled(m_schedulingEnabled.isSelected());
			}
		});
		
		// Setup label for execution location
		m_locationLabel = new JLabel("Location:");
		
		// Setup combo box for execution location
		Scriptrunner[] scriptrunners = findScriptrunners();
		// Shows each runner's location instead of its toString text; other values keep the default
		// rendering.
		ListCellRenderer scriptrunnerRenderer = new DefaultListCellRenderer() {
        private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value,	int index, boolean isSelected, boolean cellHasFocus) {
				JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof Scriptrunner)
					result.setText(((Scriptrunner)value).getLocation());
				return result;
			}
		};
		// The combo box starts with the first runner selected. That selection is not written to
		// the builder until setSchedulingEnabled or a later selection change calls
		// updateScheduleLocation.
		m_scheduleLocations = new JComboBox(scriptrunners);
		m_scheduleLocations.setRenderer(scriptrunnerRenderer);
		m_scheduleLocations.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateScheduleLocation();
			}
		});
		
		// Setup devices list for devices to choose from
		List<DeviceModel> projectDevices = new ArrayList<DeviceModel>(m_testcase.getProject().getDeviceModels());
		// The devices are sorted by name once here, and both selector types get the same sorted
		// list.
		Collections.sort(projectDevices, DEVICE_COMPARATOR);
		// A multi-device test case gets one selector per slot name, while any other test case gets
		// a single device combo box.
		if (m_testcase instanceof InterpretedMultiDeviceTestcaseController) {
			InterpretedMultiDeviceTestcaseController multiDeviceTestcase = (InterpretedMultiDeviceTestcaseController)m_testcase;
			Map<Integer, String> slotNames = multiDeviceTestcase.getAllSlotNames();
			m_deviceLabel = new JLabel("Devices:");
			m_deviceSelector = new MultiDeviceSelectorPanel(projectDevices, slotNames.values());
		} 
		else {
			m_deviceLabel = new JLabel("Device:");
			m_deviceSelector = new SingleDeviceSelectorPanel(projectDevices);
		}
		m_deviceSelector.addDeviceSlotSelectionListener(new DeviceSlotSelectorPanel.DeviceSlotSelectionListener() {
			@Override
			public void deviceSelectionChanged() {
				updateDeviceSelection();
			}
		});
		
		// Setup label for automatic execution alert email address
		m_emailAddressLabel = new JLabel("Email Execution Summary to (semi colon-separated): ");
		
		//TODO validate email addresses
		m_emailAddressTxtField = new JTextField();
		m_emailAddressTxtField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void documentChanged(DocumentEvent e) {
				updateAlertEmailAddress();
			}
		});
		
		// Layout panel
		setLayout(new MigLayout("fillx", "0[fill]0", "0[]7[]5[]7[]3[]7[]5[]7[]3[]0"));
		// Each control gets its own row through wrap, and every row after the checkbox is indented
		// by 18 pixels.
		add(m_schedulingEnabled, "wrap");		
		add(m_locationLabel, "gap 18,wrap");		
		add(m_scheduleLocations, "gap 18,wrap");		
		add(m_deviceLabel, "gap 18,wrap");
		add(m_deviceSelector, "gap 18,wrap");
		add(m_emailAddressLabel, "gap 18, wrap");
		add(m_emailAddressTxtField, "gap 18, wrap");
	}

	/**
	 * Creates the builder before calling the update methods, because they skip their work while
	 * the builder is null. Each time it is enabled, the run time, monitor flag, exclusions,
	 * triggered schedule time and target script are overwritten, including values loaded by
	 * setScheduleData. Disabling keeps the builder, so getScheduleData still returns data.
	 */
	public void setSchedulingEnabled(boolean schedulingEnabled) {
		m_schedulingEnabled.setSelected(schedulingEnabled);
		if (schedulingEnabled) {
			if (m_scheduleDataBuilder == null) {
				m_scheduleDataBuilder = new ScheduleData.ScheduleDataBuilder();
				updateScheduleLocation();
				updateDeviceSelection();
			}
			ScheduleRecurrenceRunTriggered triggered = new ScheduleRecurrenceRunTriggered();
			ScheduleTime scheduleTime = new ScheduleTime(ScheduleRecurrenceType.TRIGGERED, Arrays.asList(new ScheduleRecurrence[] {triggered}));
			m_scheduleDataBuilder.setMaximumRunTime(Integer.MAX_VALUE);
			m_scheduleDataBuilder.setMonitorSchedule(false);
			m_scheduleDataBuilder.setExcludedItems(new ArrayList<>());
			m_scheduleDataBuilder.setScheduleTime(scheduleTime);
			m_scheduleDataBuilder.setTargetScript(m_testcase.getScriptClass());
		}
		enableScheduleEditing(schedulingEnabled);
	}
	
	public boolean isSchedulingEnabled() {
		return m_schedulingEnabled.isSelected();
	}
	
	/**
	 * Replaces the builder before changing the controls, so the listeners fired by
	 * setSelectedItem, setText and the device assignment write into the new builder. The checkbox
	 * is not changed, and a null argument leaves everything as it is.
	 */
	public void setScheduleData(ScheduleData scheduleData) {
		if (scheduleData != null) {
			m_scheduleDataBuilder = new ScheduleData.ScheduleDataBuilder();
			m_scheduleDataBuilder.populateFromScheduleData(scheduleData);
			Scriptrunner scriptrunner = findScriptrunner(scheduleData.getLocation());
			// If the stored location has no runner for this customer, null is selected.
			// updateScheduleLocation then skips it, and the location copied from scheduleData
			// stays.
			m_scheduleLocations.setSelectedItem(scriptrunner);
			m_emailAddressTxtField.setText(scheduleData.getAlertEmail());
			DeviceModel primaryDevice = findPrimaryDevice(scheduleData);
			if (primaryDevice != null) {
				Map<String, DeviceModel> deviceSlots = findSecondaryDevices(scheduleData, primaryDevice);
				// "Primary" is the slot key that selectors read for the primary device.
				deviceSlots.put("Primary", primaryDevice);
				m_deviceSelector.setDeviceSlotAssignment(deviceSlots);
				
			}
		}
	}

	/**
	 * Returns null until a builder exists; otherwise builds a new ScheduleData from the builder's
	 * current values on each call.
	 */
	public ScheduleData getScheduleData() {
		return m_scheduleDataBuilder != null ? new ScheduleData(m_scheduleDataBuilder) : null;
	}
	
	public boolean isReadOnly() {
    	return m_isReadOnly;
    }
	
	@Override
    public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		if (!readOnly) {
			ComponentUtils.setReadOnly(m_schedulingEnabled, false);
			enableScheduleEditing(m_schedulingEnabled.isSelected());
		} else {
			enableScheduleEditing(false);
			ComponentUtils.setReadOnly(m_schedulingEnabled, true);
		}
	}
	
	/**
	 * Read-only mode overrides the enabled argument. The location and device labels and the email
	 * text are greyed whenever their controls cannot be edited.
	 */
	private void enableScheduleEditing(boolean enabled) {
		boolean readOnly = m_isReadOnly || !enabled;
		ComponentUtils.setReadOnly(m_scheduleLocations, readOnly);
		ComponentUtils.setReadOnly(m_deviceSelector, readOnly);
		ComponentUtils.setReadOnly(m_emailAddressTxtField, readOnly);
		m_locationLabel.setForeground(readOnly ? Color.GRAY : Color.BLACK);
		m_deviceLabel.setForeground(readOnly ? Color.GRAY : Color.BLACK);
		m_emailAddressTxtField.setForeground(readOnly ? Color.GRAY : Color.BLACK);
	}
	
	private void updateScheduleLocation() {
		Scriptrunner scriprunner = (Scriptrunner)m_scheduleLocations.getSelectedItem();
		if (m_scheduleDataBuilder != null && scriprunner != null) {
			m_scheduleDataBuilder.setLocation(scriprunner.getLocation());
		}
	}
	
	/**
	 * Builds a map from the primary device MCD to a map of slot name to secondary MCD. For
	 * example, primary 42 with slot "Server" set to device 7 gives {42: {"Server": 7}}. Empty
	 * slots are dropped, and with no primary device an empty association is stored.
	 */
	private void updateDeviceSelection() {
		if (m_scheduleDataBuilder != null) {
			DeviceModel primaryDevice = m_deviceSelector.getPrimaryDeviceSelection();
			Map<String, DeviceModel> secondaryDevices = m_deviceSelector.getSecondaryDeviceSelection();
			Map<Integer, Map<String, Integer>> deviceMap = new HashMap<Integer, Map<String, Integer>>();
			Map<String, Integer> secondaryMap = new HashMap<String, Integer>();
			if (primaryDevice != null) {
				deviceMap.put(primaryDevice.getMCD(), secondaryMap);
				for (Map.Entry<String, DeviceModel> e : secondaryDevices.entrySet()) {
					if (e.getValue() != null) {
						secondaryMap.put(e.getKey(), e.getValue().getMCD());
					}
				}
			}
			ScheduleDeviceAssociation deviceAssociation = new ScheduleDeviceAssociation(deviceMap);
			m_scheduleDataBuilder.setScheduleDevices(deviceAssociation);
		}
	}
	
	private void updateAlertEmailAddress() {
		if (m_scheduleDataBuilder != null) {
			m_scheduleDataBuilder.setAlertEmail(m_emailAddressTxtField.getText());
		}
	}
	
	/**
	 * Uses only the first MCD the association's iterator returns. It searches the project only
	 * when that MCD is positive, and returns null when no project device has it.
	 */
	private DeviceModel findPrimaryDevice(ScheduleData scheduleData) {
		DeviceModel primaryDevice = null;
		if (scheduleData != null) {
			ScheduleDeviceAssociation deviceAssociation = scheduleData.getScheduleDevices();
			if (deviceAssociation != null && !deviceAssociation.getPrimaryDeviceMCDs().isEmpty()) {
				int primaryDeviceMCD = deviceAssociation.getPrimaryDeviceMCDs().iterator().next();
				if (primaryDeviceMCD > 0) {
					for (DeviceModel device : m_testcase.getProject().getDeviceModels()) {
						if (device.getMCD() == primaryDeviceMCD) {
							primaryDevice = device;
							break;
						}
					}
				}
			}
		}
		return primaryDevice;
	}
	
	/**
	 * Slots whose MCD matches no project device are left out. The map is mutable so that
	 * setScheduleData can add the primary under "Primary".
	 */
	private Map<String, DeviceModel> findSecondaryDevices(ScheduleData scheduleData, DeviceModel primaryDevice) {
		Map<String, DeviceModel> secondaryDevices = new HashMap<String, DeviceModel>();
		if (scheduleData != null) {
			ScheduleDeviceAssociation deviceAssociation = scheduleData.getScheduleDevices();
			if (deviceAssociation != null) {
				Map<String, Integer> secondaryMap = deviceAssociation.getSecondaryDeviceSlotAssignment(primaryDevice.getMCD());
				if (secondaryMap != null) {
					for (Map.Entry<String, Integer> e : secondaryMap.entrySet()) {
						String slotName = e.getKey();
						int mcd = e.getValue();
						for (DeviceModel device :  m_testcase.getProject().getDeviceModels()) {
							if (device.getMCD() == mcd) {
								secondaryDevices.put(slotName, device);
								break;
							}
						}
					}
				}
			}
		}
		return secondaryDevices;
	}
	
	// Utility method to find all scriptrunners for this customer
	private Scriptrunner[] findScriptrunners() {
		// With no customer the combo box gets an empty array. Each runner is added at most once,
		// even when several of its links name this customer.
		DataAccess dataAccess = m_context.getDataAccess();
		Customer customer = dataAccess.getCustomer();
		List<Scriptrunner> myScriptrunners = new ArrayList<Scriptrunner>();
		if (customer != null) {
			Scriptrunner[] scriptrunners = dataAccess.getTrackingObjects(Scriptrunner.class);
			for (Scriptrunner scriptrunner : scriptrunners) {
				for (CustomerScriptrunner customerScriptrunner : scriptrunner.getCustomerScriptrunners()) {
					if (customerScriptrunner.getCustomerID() == customer.getID()) {
						myScriptrunners.add(scriptrunner);
						break;
					}					
				}
			}
		}
		Collections.sort(myScriptrunners, SCRIPTRUNNER_COMPARATOR);
		return myScriptrunners.toArray(new Scriptrunner[0]);
	}
	
	// Utility method to find the scriptrunner for this location, if it belongs to this customer
	private Scriptrunner findScriptrunner(String location) {
		Scriptrunner myScriptrunner = null;
		DataAccess dataAccess = m_context.getDataAccess();
		Customer customer = dataAccess.getCustomer();
		// Matches the location exactly, with case, unlike the sort comparator. If several runners
		// match, the last one found is kept.
		if (customer != null && location != null) {
			Scriptrunner[] scriptrunners = dataAccess.getTrackingObjects(Scriptrunner.class);
			for (Scriptrunner scriptrunner : scriptrunners) {
				if (location.equals(scriptrunner.getLocation())) {
					for (CustomerScriptrunner customerScriptrunner : scriptrunner.getCustomerScriptrunners()) {
						if (customerScriptrunner.getCustomerID() == customer.getID()) {
							myScriptrunner = scriptrunner;
							break;
						}					
					}
				}
			}
		}
		return myScriptrunner;
	}
}
