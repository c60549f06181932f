package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleStatus;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunContinuousFiltered;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceType;
import com.mc.classic.ui.components.borders.ClassicBorderFactory;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.SecurityRole;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.CustomerScriptrunner;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.TestSchedule;
import com.mc.obmodel.TestSchedulePrimaryDevice;
import com.mc.obmodel.TestScheduleSecondaryDevice;
import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.monitoring.controllers.MonitorController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.menus.EditMenuProvider;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.deprecated.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * The MonitorEditor allows the user to change the attributes of a monitor: the
 * script, multi device bundle, frequency, live monitor location, mode and alert
 * address.
 */
public class MonitorEditor extends EditorBase< ScheduleData > implements EditMenuProvider, ActionListener
{
	private static final long serialVersionUID = 1L;
	
	protected PanelFrequency m_panelFrequency = null;

	/** Panel holding the monitor script and device bundle fields */
	JPanel m_monitorScriptAndDeviceBundleSpecificationPanel = new JPanel();

	/** Selector for the target test case */
	protected final MonitorControllerSelector m_testcaseControllerSelector;
	
	final boolean isMonitorCreateEnabled;
	final boolean isMonitorStartEnabled;
	final boolean isMonirotDeleteEnabled;
	
	final ScriptingContext m_context;

	/** object for checking validity of user input */
	private ScheduleValidator m_monitorScriptFailureValidator;

	/** button used to select devices that will be part of the device bundle */
	private JButton m_selectDeviceButton = new JButton( "Select Devices" ); //$NON-NLS-1$

	private TestcaseController<?> m_testcaseController = null;

	// Data //

	private final ProjectModel m_projectModel;
	private final ProjectController m_projectController;

	private final JList m_deviceList = new JList( new DefaultListModel() );

	private final TestSchedule m_testSchedule;

	// This contains data for this test schedule
	private ScheduleData m_scheduleData;
	private ScheduleDataModel m_scheduleDataModel;
	
	private final MonitorController m_monitorController;

	private ScheduleDeviceAssociation deviceAssociation = null;

	private boolean isBeingInited = false;

	private JComboBox serverComboBox = new JComboBox();
	private JLabel labelMode = new JLabel( Messages.MSG_COMPONENT_MODE );
	private JRadioButton m_rbmonitorProduction;
	private JRadioButton m_rbmonitorDevelopment;
	private JTextField m_tbSendAlert = new JTextField();
	private JLabel m_labelAlert;
	private boolean enableMonitor;

	protected JLabel m_labelMessage = null;
	
	/**
	 * Construction runs with isBeingInited set, so listeners fired while the widgets are filled do
	 * not call handleContentChanged or fire content changes.
	 */
	public MonitorEditor( final ProjectModel projectModel, final MonitorController controller, final ProjectController projectController, final TestSchedule testScheduleData, final ScheduleData scheduleData, final ScriptingContext context )
	{
		isBeingInited = true;

		m_monitorController = controller;

		m_testSchedule = testScheduleData;
		m_scheduleData = scheduleData;
		
		deviceAssociation = m_scheduleData.getScheduleDevices();

		// The cast inside getScheduleRecurrence throws ClassCastException unless the active
		// recurrence is a ScheduleRecurrenceRunContinuousFiltered.
		final ScheduleRecurrenceRunContinuousFiltered scheduleRecurrence = getScheduleRecurrence();
		m_scheduleDataModel = new ScheduleDataModel( 
				scheduleRecurrence.getStartTime(), 
				scheduleRecurrence.getEndTime(), 
				scheduleRecurrence.getInterval(), 
				scheduleRecurrence.getDaysOfWeek(), 
				scheduleRecurrence.getTimeZoneID(), 
				scheduleRecurrence.getDayStartTime(), 
				scheduleRecurrence.getDayEndTime() 
		);

		m_context = context;

		m_projectModel = projectModel;
		m_projectController = projectController;

		m_monitorScriptFailureValidator = new ScheduleValidator( context );
		final ControllerFilter testcaseControllerFilter = new ControllerFilter() {
			@Override
			public boolean include( final Controller controller ) {
				return controller instanceof TestcaseController;
			}
		};

		m_testcaseControllerSelector = new MonitorControllerSelector( testcaseControllerFilter, "Target test case", projectController, context ); //$NON-NLS-1$
		m_testcaseControllerSelector.addActionListener( this );
		
		final Muser user = context.getDataAccess().getMuser();
		isMonitorCreateEnabled = SecurityRole.isMonitorCreateEnabled( user );
		isMonitorStartEnabled = SecurityRole.isMonitorStartEnabled( user );
		isMonirotDeleteEnabled = SecurityRole.isMonitorDeleteEnabled( user );

		
		// The order matters: initVariables creates m_panelFrequency and m_labelMessage, which
		// initWindow lays out, and initWindow creates the radio buttons and alert field that
		// initData fills.
		initVariables();
		initWindow();

		initData();

		setName( " " ); //$NON-NLS-1$
		
		isBeingInited = false;
	}
	
	public PanelFrequency getPanelFrequency(){
		return m_panelFrequency;
	}

	/**
	 * Initializes data for this editor component for the specified test
	 * schedule
	 */
	public void initData()
	{
		// Only clears isBeingInited if this call set it, so a call from the constructor leaves the
		// constructor in charge of resetting the flag.
		boolean localInit = false;
		if ( !this.isBeingInited ) {
			this.isBeingInited = true;
			localInit = true;
		}
		enableMonitor = m_testSchedule.getIsEnabled();
		if( m_testSchedule.getIsEnabled()) {
			setMessage( Messages.MSG_COMPONENT_TO_STOP_RUNNING_THE_MONITOR_STOP_THE_MONITOR_FROM_THE_ABOVE_TOOLBAR );
		}
		else {
			setMessage( Messages.MSG_COMPONENT_TO_START_RUNNING_THE_MONITOR_START_THE_MONITOR_FROM_THE_ABOVE_TOOLBAR );
		}
		m_panelFrequency.initData();

		final TestSchedulePrimaryDevice[] testScheduleDevices = m_testSchedule.getTestSchedulePrimaryDevices();
		( (DefaultListModel)m_deviceList.getModel() ).removeAllElements();

		for( final TestSchedulePrimaryDevice device : testScheduleDevices )
		{
			String deviceName = "Unknown Device"; //$NON-NLS-1$
			String carrierName = "";			  //$NON-NLS-1$
			if ( device.getDevice() != null )
			{
				deviceName = device.getDevice().getName();
				if( device.getDevice().getDeviceType() != null && device.getDevice().getDeviceType().getCarrier() != null )
					carrierName = device.getDevice().getDeviceType().getCarrier().getName();
			}
			else
			{
				setMessage("Primary device missing. The device might have been removed from package/ project.");
			}
			((DefaultListModel)m_deviceList.getModel()).addElement("Primary" + ":" + carrierName + " " + deviceName);//$NON-NLS-1$
			for( final TestScheduleSecondaryDevice secondary: device.getTestScheduleSecondaryDevices() )
			{
				if( secondary != null && secondary.getDevice() != null)
				{
					deviceName = secondary.getDevice().getName();
					if( secondary.getDevice().getDeviceType() != null && secondary.getDevice().getDeviceType().getCarrier() != null )
						carrierName = secondary.getDevice().getDeviceType().getCarrier().getName();

					((DefaultListModel)m_deviceList.getModel()).addElement( secondary.getSlotName() + ":" + carrierName + " " + deviceName);//$NON-NLS-1$
				}
				else if( secondary != null )
				{
					setMessage( secondary.getSlotName() + " device missing. The device might have been removed from package/ project.");
				}
			}
			
		}

		final String testCase = m_scheduleData.getTargetScript();

		// An empty or null target script leaves no test case selected, and devices cannot be
		// picked until one is chosen.
		if( testCase != null && testCase.length() > 0 ) 
		{
			m_testcaseControllerSelector.setSelected( ControllerRetrievalUtils.retrieveControllerByClasspath( testCase, m_projectController ) );
			m_testcaseController = (TestcaseController<?>)m_testcaseControllerSelector.getSelected();
			m_selectDeviceButton.setEnabled( !isReadOnly() );
		}
		else 
			{
				m_testcaseControllerSelector.setSelected( null );
				m_selectDeviceButton.setEnabled( false );
			}
				
		
		// Add what ever is in the database and select the one configured for the test schedule
		// Also remove the action listener for the time being
		ActionListener [] temporarilyRemovedActionListeners = serverComboBox.getActionListeners();
		for (ActionListener actionListener : temporarilyRemovedActionListeners) {
			serverComboBox.removeActionListener(actionListener);			
		}
		serverComboBox.removeAllItems();
		String scheduledLocation = m_scheduleData.getLocation(); 
		String selectedLocation = null;
		// The first location is the default. A later entry that matches the scheduled location,
		// ignoring case, replaces it, so a saved location is kept when it is still on offer.
		for (CustomerScriptrunner csr : m_context.getDataAccess().getCustomer().getCustomerScriptrunners()) {
			String loc = csr.getScriptrunner().getLocation();
			if (selectedLocation == null) {
				selectedLocation = loc; 
			} else if (loc.equalsIgnoreCase(scheduledLocation)) {
				selectedLocation = loc;
			}
			serverComboBox.addItem(loc);
		}
		if (StringUtils.isNotBlank( selectedLocation )) {
			serverComboBox.setSelectedItem( selectedLocation );
		}
		// add back the action listeners
		for (ActionListener actionListener : temporarilyRemovedActionListeners) {
			serverComboBox.addActionListener(actionListener);			
		}

		// The alert address is only editable and loaded for development monitors. Production
		// monitors leave the field disabled.
		if( m_scheduleData.isMonitorTypeProduction() )
		{
			m_rbmonitorProduction.setSelected( true );
			m_tbSendAlert.setEnabled( false );
		}
		else
		{
			m_rbmonitorDevelopment.setSelected( true );
			m_tbSendAlert.setText( m_scheduleData.getAlertEmail() );
		}

		repaint();

		if ( localInit ) {
			this.isBeingInited = false;
		}
	}

	/** Initializes any variables that this object has */
	protected void initVariables()
	{
		m_labelMessage = new JLabel();
		// The factory decides the panel type. initWindow only lays out the panel when it is a
		// PanelFrequencyPro.
		m_panelFrequency = PanelFrequency.create( this, m_context );

	}

	/** Initializes this object */
	protected void initWindow()
	{
		final JLabel deviceLabel = new JLabel( Messages.MSG_COMPONENT_DEVICES, new ImageIcon( UIDefines.SIMG_DEVICE_ACCESS ), SwingConstants.LEFT );
		final JLabel serverLabel = new JLabel( "Live Monitor", new ImageIcon( UIDefines.SIMG_AUTOMATION ), SwingConstants.LEFT ); //$NON-NLS-1$
		final JLabel monitorScriptLabel = new JLabel( Messages.MSG_COMPONENT_MONITOR_SCRIPT + ":", new ImageIcon( Defines.ICON_MONITOR ), SwingConstants.LEFT ); //$NON-NLS-1$

		// This replaces the button created by the field initializer. Listeners and enabling must
		// be applied to this instance.
		m_selectDeviceButton = new JButton( "Select Devices" ); //$NON-NLS-1$
		m_rbmonitorProduction = new JRadioButton( "Production" ); //$NON-NLS-1$
		m_rbmonitorDevelopment = new JRadioButton( "Development" ); //$NON-NLS-1$
		m_tbSendAlert = new JTextField();
		m_labelAlert = new JLabel( "Send all alerts to" );

		m_selectDeviceButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( final ActionEvent arg0 )
			{
				// get all the devices in this package, if any
				final TreeMap<String, DeviceModel> slotModel = setupDevices();

				final int index = m_deviceList.getSelectedIndex();
				String selectedSlot=null;
				// The selected row index is matched to the slot at the same position in key order.
				// This relies on the list rows following the same sorted order that setupListModel
				// writes.
				if (index >=0)
				{
					
					// try to find out which slot was selected
					int i=0;
					for (final String s:slotModel.keySet())
					{
						if (i==index)
						{
							selectedSlot = s;
							break;
						}
						i++;
					}
				}
				// open a form that list all the devices and previously selected devices. 
				final DeviceSelectionPanel deviceSelectionPanel = new DeviceSelectionPanel(m_projectController, m_testcaseController, m_context, slotModel, selectedSlot);

				// window is launched here
				deviceSelectionPanel.setVisible( true );

				// if this is reached means that the window was closed. Depending on whether "save"(true) or "cancel"(false)
				// was pressed, the results are displayed and saved
				if ( deviceSelectionPanel.isSave() )
				{
					// get the list of devices user has selected and show it on the screen
					final TreeMap<String, DeviceModel> deviceModels = setupListModel( deviceSelectionPanel );

					// now that the list has been shown, update the database so that it saves it and fires content has changed
					// so that it saves the new ScheduleData
					setupDeviceAssociation( deviceModels );
				}
			}
		});

		// This editor also handles combo box changes, so a new location produces new schedule
		// data.
		serverComboBox.addActionListener( this );

		JPanel panel = new JPanel();
		panel.setBorder(	new EmptyBorder(	6,	6,	6,	6 ));
		panel.setBackground( UIDefines.COLOR_PANEL_BACKGROUND );
		panel.setLayout(new VerticalLayout(2, 3, 1) );
		
		final JXTitledPanel	titledPanel = new JXTitledPanel(Messages.MSG_COMPONENT_SPECIFY_MONITOR_SCRIPT_AND_DEVICE_BUNDLES);
		titledPanel.setBorder(ClassicBorderFactory.getDropShadowBorder(titledPanel.getBorder()));
		titledPanel.setTitleForeground(Color.BLACK);
		titledPanel.setTitleFont(new Font("SansSerif", Font.BOLD, 11)); //$NON-NLS-1$
		final GradientPaint	headerGradientPaint = new GradientPaint(	0,	0,	SystemColor.controlShadow, 	0,  1,	SystemColor.control);
		final MattePainter<GradientPaint>	headerGradientPainter = new MattePainter<GradientPaint>(headerGradientPaint);
		headerGradientPainter.setPaintStretched(true);
		titledPanel.setTitlePainter( headerGradientPainter );
		m_monitorScriptAndDeviceBundleSpecificationPanel.setBorder(new MatteBorder(1, 0, 0, 0, SystemColor.controlDkShadow));
		m_monitorScriptAndDeviceBundleSpecificationPanel.setOpaque(false);
		m_monitorScriptAndDeviceBundleSpecificationPanel.setLayout(new MigLayout("",
				"[][]"
				// Rows
				,"[][][][]"));
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(monitorScriptLabel, "align left, split 2");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(m_testcaseControllerSelector, "wrap");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(deviceLabel, "split 3");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(m_deviceList, "align left, wmin 300, hmin 100, gapx 30");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(m_selectDeviceButton," aligny center, wrap, gapx 5");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(serverLabel,"split 2, gapx 20");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(serverComboBox, "wrap");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(labelMode, "wrap, gapx 60");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(m_rbmonitorProduction, "wrap, gapx 60");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(m_rbmonitorDevelopment, "wrap, gapx 60");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(m_labelAlert, "align left, gapx 80, split 2");
		m_monitorScriptAndDeviceBundleSpecificationPanel.add(m_tbSendAlert, "wrap, wmin 200");

		m_rbmonitorProduction.addActionListener(this);
		m_rbmonitorDevelopment.addActionListener(this);
		m_rbmonitorDevelopment.setOpaque(false);
		m_rbmonitorProduction.setOpaque(false);

		// The alert address is taken when the field loses focus, not on each key stroke.
		m_tbSendAlert.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent arg0) {
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				handleContentChanged(false);
			}
		});
		

		// Set up the two radio buttons
		ButtonGroup bg = new ButtonGroup();
		bg.add( m_rbmonitorProduction );
		bg.add( m_rbmonitorDevelopment );

		titledPanel.add(m_monitorScriptAndDeviceBundleSpecificationPanel);
		panel.add(titledPanel);
		panel.add( Box.createVerticalStrut( 5 ));
		// Only the pro frequency panel is shown. Any other panel is created and kept in sync but
		// not placed in the layout.
		if( m_panelFrequency instanceof PanelFrequencyPro ){
			panel.add(m_panelFrequency);
			panel.add( Box.createVerticalStrut( 5 ));
		}
		
		panel.add( Box.createVerticalStrut( 5 ));
		
		// Assemble the panels in proper order
		final JScrollPane scrollpane = new JScrollPane( panel );
		scrollpane.setBorder( null );
		setLayout( new BorderLayout() );
		add( scrollpane, BorderLayout.CENTER );
		
	}

	@Override
	public void buildEditMenu( final EditMenuModel editMenu )
	{
	}

	/**
	 * Replaces the primary and secondary test schedule device objects of this
	 * test schedule with the given devices, in a background task.
	 */
	private void createTestScheduleObjects( final DeviceModel primaryDevice, final TreeMap<String, DeviceModel> deviceModels )
	{
		final Runnable run = new Runnable()
		{
			@Override
			public void run()
			{
				final DataAccess dataAccess = m_context.getDataAccess();
				dataAccess.beginTransaction( "create test schedule devices" );
				// Every existing primary device is deleted together with its secondaries before
				// the new ones are created, so the devices are replaced and not merged.
				final TestSchedulePrimaryDevice[] testScheduleDevices = m_testSchedule.getTestSchedulePrimaryDevices();

				for( final TestSchedulePrimaryDevice device : testScheduleDevices )
				{
					final TestScheduleSecondaryDevice[] secondaryDevices = device.getTestScheduleSecondaryDevices();

					for( final TestScheduleSecondaryDevice secondaryDevice: secondaryDevices )
					{
						secondaryDevice.delete();
					}
					device.delete();
				}

				// With no primary device, the transaction only deletes, and the schedule ends up
				// with no devices.
				if( primaryDevice != null )
				{
					final TestSchedulePrimaryDevice primaryScheduleDevice = m_projectModel.getObProject().newTestSchedulePrimaryDevice();

					primaryScheduleDevice.setDevice( primaryDevice.getDevice() );
					primaryScheduleDevice.setNewObject();
					primaryScheduleDevice.setStatus( ScheduleStatus.PENDING.toString() );
					primaryScheduleDevice.setTestSchedule( m_testSchedule );

					for( final String slot: deviceModels.keySet() )
					{
						// Every slot except "Primary" becomes a secondary device of the single new
						// primary device.
						if( slot != null && !slot.equals("Primary") )
						{
							final TestScheduleSecondaryDevice secondaryScheduleDevice = m_projectModel.getObProject().newTestScheduleSecondaryDevice();
							secondaryScheduleDevice.setDevice( deviceModels.get( slot ).getDevice() );
							secondaryScheduleDevice.setSlotName( slot );
							secondaryScheduleDevice.setTestSchedulePrimaryDevice( primaryScheduleDevice );
						}

					}
				}

				dataAccess.commit();
			}
		};
		m_context.getBackgroundTaskManager().executeTask( run );
	}

	/**
	 * Prefixes the text of the radio button with the image at the given URL, using HTML.
	 *
	 * @param radiobutton
	 * @param imageURL
	 */
	public static void setRadioButtonIcon( final JRadioButton radiobutton, final URL imageURL )
	{
		final int SPACING = 3; //number of spaces to use between the checkbox and the image

		final String htmlIcon =
		"<html>" //$NON-NLS-1$
		+"<table cellpadding=\"0\">" //$NON-NLS-1$
		+"<tr>" //$NON-NLS-1$
		+"<td>" //$NON-NLS-1$
		+"<img src=\"" + imageURL.toExternalForm() + "\">" //$NON-NLS-1$ //$NON-NLS-2$
		+"</td>" //$NON-NLS-1$
		+"<td width=\"" + SPACING + "\">" //$NON-NLS-1$ //$NON-NLS-2$
		+"</td>" //$NON-NLS-1$
		+"<td>" //$NON-NLS-1$
		+ radiobutton.getText()
		+"</td>" //$NON-NLS-1$
		+"</tr>" //$NON-NLS-1$
		+"</table>" //$NON-NLS-1$
		+"</html>"; //$NON-NLS-1$

		radiobutton.setText( htmlIcon );
	}

	@Override
	public void actionPerformed( final ActionEvent e )
	{
		// Events are ignored while read-only or during initialization, so filling the widgets from
		// data does not write the data back.
		if( m_isReadOnly || isBeingInited )
		{
			return;
		}

		// Whatever the source of the event, the alert field follows the mode radio buttons.
		if (m_rbmonitorProduction.isSelected())
		{
			m_tbSendAlert.setEnabled( false );
		}
		else
		{
			m_tbSendAlert.setEnabled( true );
		}

		// Choosing a different test case clears the device selection: the association is emptied,
		// the stored schedule devices are deleted, and the list is cleared.
		if( e.getSource() == m_testcaseControllerSelector )
		{
			m_testcaseController = (TestcaseController<?>)m_testcaseControllerSelector.getSelected();
			if( m_testcaseController != null )
				m_selectDeviceButton.setEnabled( !isReadOnly() );
			else
				m_selectDeviceButton.setEnabled( false );

			setupDeviceAssociation( new TreeMap<String, DeviceModel>() );
			((DefaultListModel)m_deviceList.getModel()).removeAllElements();
		}

		handleContentChanged(false);
	}

	/**
	 * Returns "" when no test case is selected. That value becomes the target script in
	 * handleContentChanged.
	 */
	public String getSelectedTestCase()
	{
		if( m_testcaseController != null )
			return m_testcaseController.getScriptClassPath();
		return ""; //$NON-NLS-1$
	}

	public String getSelectedLocation()
	{
		return ( String )serverComboBox.getSelectedItem();
	}

	public void setMessage( final String message )
	{
		// A null or empty message is shown as a single space, so the label keeps one line of text.
		if( message == null || message.equals( "" ) ) //$NON-NLS-1$
		{
			m_labelMessage.setText( " " ); //$NON-NLS-1$
		}
		else
		{
			m_labelMessage.setText( message );
		}
	}
	/**
	 * Checks to see if the monitor being configured is still valid after the current changes thave taken place
	 *
	 * @return a error string if the monitor should not be saved, or is not configured, or "" if all is valid
	 */
	public String isMonitorValid(
			final boolean checkDeviceBundles
		)
	{
		// check that there is at least one device bundle with a valid secondary device
		if( m_testcaseController instanceof InterpretedMultiDeviceTestcaseController )
		{
			// The check fails when there is no first primary device, or when the script's slots
			// outnumber the first primary device plus its secondaries. Example: 3 slots with 1
			// primary and 1 secondary gives 3 > 2, which fails.
			final InterpretedMultiDeviceTestcaseController imdtc =  (InterpretedMultiDeviceTestcaseController)m_testcaseController;

			if( m_testSchedule.getTestSchedulePrimaryDevices().length == 0
					||
				m_testSchedule.getTestSchedulePrimaryDevices()[0] == null
					||
				imdtc.getAllSlotNames().size() >
					m_testSchedule.getTestSchedulePrimaryDevices().length +
					m_testSchedule.getTestSchedulePrimaryDevices()[0].getTestScheduleSecondaryDevices().length
				)
			{
				return Messages.MSG_COMPONENT_THERE_ARE_NO_VALID_DEVICE_BUNDLES_2;
			}
		}
		
		
		if(m_panelFrequency instanceof PanelFrequencyPro){
			PanelFrequencyPro pro = (PanelFrequencyPro) m_panelFrequency;
			final Calendar startDate = Calendar.getInstance( pro.getUserTimeZone() );
			startDate.setTime( pro.getStartDate() );
			startDate.set( Calendar.HOUR_OF_DAY, pro.getStartHour() );
			startDate.set( Calendar.MINUTE, pro.getStartMinute() );

			final Calendar endDate = Calendar.getInstance( pro.getUserTimeZone() );
			endDate.setTime( pro.getEndDate() );
			endDate.set( Calendar.HOUR_OF_DAY, pro.getEndHour() );
			endDate.set( Calendar.MINUTE, pro.getEndMinute() );

			// Daily times are minutes after midnight. For example, 570 becomes hour 570 / 60 = 9
			// and minute 570 % 60 = 30, placed on the start date.
			final Calendar startDateOffset = Calendar.getInstance( pro.getUserTimeZone() );
			startDateOffset.setTime( startDate.getTime() );
			startDateOffset.set( Calendar.HOUR_OF_DAY,  pro.getDailyStartTime() / 60  );
			startDateOffset.set( Calendar.MINUTE, pro.getDailyStartTime() % 60 );

			final Calendar endDateOffset = Calendar.getInstance( pro.getUserTimeZone() );
			endDateOffset.setTime( endDate.getTime() );
			endDateOffset.set( Calendar.HOUR_OF_DAY,  pro.getDailyEndTime() / 60  );
			endDateOffset.set( Calendar.MINUTE, pro.getDailyEndTime() % 60 );
			String failureResult = m_monitorScriptFailureValidator.validateDateTimeDays
			(
				pro.getIsValidStartDate(),
				pro.getIsValidEndDate(),
				pro.getIsAllHoursDaily(),
				startDate.getTime(),
				endDate.getTime(),
				startDateOffset,
				endDateOffset,
				pro.getOnlyOnDays(),
				startDate,
				false
			);
			return failureResult;
		}
		

		return "";
		
	}

	/**
	 *
	 * refreshPanel refresh and initializes panel information and data.
	 */
	public void refreshPanel()
	{
		initData();
	}

	public ScheduleData getScheduleData()
	{
		return m_scheduleData;
	}

	/**
	 * Called when the content of this editor has changed. Pass on to
	 * to listeners of this editor with the new schedule data.
	 * When forced, the read-only and initialization states are ignored.
	 */
	public void handleContentChanged( final boolean isEx )
	{
		if ( !isEx && ( m_isReadOnly || isBeingInited ) ) return;
		
		final ScheduleData.ScheduleDataBuilder dataBuilder = new ScheduleData.ScheduleDataBuilder();
		// Monitors are given no runtime limit: Integer.MAX_VALUE.
		int maxRuntime = Integer.MAX_VALUE;
		dataBuilder.setMaximumRunTime( maxRuntime );
		dataBuilder.setEnableMonitor( enableMonitor );
		dataBuilder.setScheduleDescription( " " ); //$NON-NLS-1$
		dataBuilder.setMonitorSchedule( true );
		dataBuilder.setExcludedItems( new ArrayList<>() );
		dataBuilder.setLocation( (String)serverComboBox.getSelectedItem() );

		final ArrayList<ScheduleRecurrence> recurrences = new ArrayList<ScheduleRecurrence>();
		// The recurrence is built from m_scheduleDataModel, the model the frequency panel edits,
		// not from the recurrence stored in m_scheduleData.
		final ScheduleDataModel scheduleDataModel = getScheduleDataModel();
		final ScheduleRecurrenceRunContinuousFiltered scheduleRecurrence = new ScheduleRecurrenceRunContinuousFiltered( 
				scheduleDataModel.getStartTime(), 
				scheduleDataModel.getEndTime(), 
				scheduleDataModel.getInterval(), 
				scheduleDataModel.getDaysOfWeek(), 
				scheduleDataModel.getTimeZoneID(), 
				scheduleDataModel.getDayStartTime(), 
				scheduleDataModel.getDayEndTime() );
		recurrences.add(scheduleRecurrence);
		final ScheduleTime scheduleTime = new ScheduleTime( ScheduleRecurrenceType.CONTINUOUS_FILTERED, recurrences );
		dataBuilder.setScheduleTime( scheduleTime );
		// Uses the field updated by setupDeviceAssociation, so a new device selection only reaches
		// listeners through this call.
		dataBuilder.setScheduleDevices( deviceAssociation );
		dataBuilder.setMonitorSchedule( true );

		dataBuilder.setTargetScript( getSelectedTestCase() );

		if( m_rbmonitorProduction.isSelected() )
		{
			dataBuilder.setMonitorType( ScheduleData.MONITOR_TYPE_PRODUCTION );
		}
		else
		{
			dataBuilder.setMonitorType( ScheduleData.MONITOR_TYPE_DEVELOPMENT );
		}
		dataBuilder.setAlertEmail( m_tbSendAlert.getText() );

		// The new data replaces m_scheduleData before listeners are told, so getScheduleData
		// already returns it inside a listener.
		final ScheduleData scheduleData = new ScheduleData( dataBuilder );

		m_scheduleData = scheduleData;
		fireContentChanged( scheduleData );
	}

	/**
	 * Called when the content of this editor has changed. Pass on to
	 * to listeners of this editor with the new schedule data.
	 */
	public void handleContentChanged( final ScheduleData scheduleData )
	{
		// Unlike handleContentChanged(boolean), this overload has no forced mode. Calls made while
		// read-only or initializing are dropped.
		if( m_isReadOnly || isBeingInited )
			return;

		m_scheduleData = scheduleData;
		fireContentChanged( scheduleData );
	}

	@Override
	public void setReadOnly( final boolean isReadOnly )
	{
		m_isReadOnly = isReadOnly;
		m_deviceList.setEnabled( !isReadOnly );
		m_testcaseControllerSelector.setEnabled( !isReadOnly );
		m_selectDeviceButton.setEnabled( !isReadOnly );

		// Without a selected test case there are no slots to fill, so the device button stays
		// disabled even when the editor is editable.
		if( m_testcaseController == null )
		{
			m_selectDeviceButton.setEnabled( false );
		}

		m_rbmonitorDevelopment.setEnabled( !isReadOnly );
		m_rbmonitorProduction.setEnabled( !isReadOnly );
		m_tbSendAlert.setEnabled( !isReadOnly );
		serverComboBox.setEnabled( !isReadOnly );

		// When editable, the alert field is only enabled for development monitors, which matches
		// actionPerformed.
		if( !m_rbmonitorDevelopment.isSelected() && !isReadOnly)
		{
			m_tbSendAlert.setEnabled( false );
		}
		
		m_panelFrequency.setReadOnly(isReadOnly);
		
	}

	/**
	 * Returns the active recurrence of the schedule data as the continuous,
	 * filtered recurrence used by monitors.
	 */
	private ScheduleRecurrenceRunContinuousFiltered getScheduleRecurrence()
	{		
		final ScheduleData scheduledata = getScheduleData();
		final ScheduleTime scheduletime = scheduledata.getScheduleTime();
		final ScheduleRecurrence activeScheduleRecurrence = scheduletime.getActiveRecurrence();
		final ScheduleRecurrenceRunContinuousFiltered scheduleRecurrence = (ScheduleRecurrenceRunContinuousFiltered) activeScheduleRecurrence;
		
		return scheduleRecurrence;
	}

	public ScheduleDataModel getScheduleDataModel() {
		return m_scheduleDataModel;
	}
	
	/**
	 * @return the deviceAssociation
	 */
	public ScheduleDeviceAssociation getDeviceAssociation()
	{
		return m_scheduleData.getScheduleDevices();
	}

	/**
	 * method creates TreeMap mapping slot names to DeviceModels. Uses model and MCD, extracted from Schedule Data stored
	 * in class Variable, to set up the selected associated devices including primary device.
	 *
	 * @return TreeMap<String, DeviceModel> contains slot name as the key and DeviceModel
	 */
	protected TreeMap<String, DeviceModel> setupDevices()
	{
		final TreeMap<String, DeviceModel> slotModel = new TreeMap<String, DeviceModel>();

		// add primary device
		for (final Integer MCD : deviceAssociation.getPrimaryDeviceMCDs())	// only the first primary device is used
		{
			DeviceModel d = m_context.getDeviceManager().getDevice( MCD );
			slotModel.put( "Primary", d );

			//add any other devices associated with primary device
			final Map<String, Integer> deviceList = deviceAssociation.getSecondaryDeviceSlotAssignment( MCD );

			for( final String slot: deviceList.keySet() )
			{
				// The slot map holds boxed MCDs. A null value would throw on unboxing here.
				final int deviceMCD = deviceList.get( slot );
				d = m_context.getDeviceManager().getDevice( deviceMCD );
				slotModel.put( slot, d );
			}
			break;
		}

		return slotModel;
	}

	/**
	 * method creates visual representation of devices associated with monitor in the list displayed on the form.
	 *
	 * @param deviceSelectionPanel accesses form
	 * @return TreeMap<String, DeviceModel> contains slot name as the key and DeviceModel
	 */
	protected TreeMap<String, DeviceModel> setupListModel( final DeviceSelectionPanel deviceSelectionPanel )
	{
		//void all device information displayed
		((DefaultListModel)m_deviceList.getModel()).removeAllElements();

		// set up new devices to be shown
		final TreeMap<String, DeviceModel> deviceModels = deviceSelectionPanel.getDeviceModels();

		for( final String slot: deviceModels.keySet() )
		{
			final DeviceModel model = deviceModels.get( slot );
			String deviceName = "Unknown Device"; //$NON-NLS-1$
			String carrierName = "";			  //$NON-NLS-1$
			if ( model.getDevice() != null )
			{
				deviceName = model.getDevice().getName();
				if( model.getDevice().getDeviceType() != null && model.getDevice().getDeviceType().getCarrier() != null )
				{
					carrierName = model.getDevice().getDeviceType().getCarrier().getName();
				}
			}

			((DefaultListModel)m_deviceList.getModel()).addElement( slot + ":" + carrierName + " " + deviceName );//$NON-NLS-1$
		}

		return deviceModels;
	}

	/**
	 * replaces the formerly associated devices with a new batch of devices thought priamry and secondary relationships
	 * based on the given slot to device mapping and saves them.
	 *
	 * @param deviceModels contains slot name as the key and DeviceModel
	 */
	protected void setupDeviceAssociation( final TreeMap<String, DeviceModel> deviceModels )
	{
		// now update all of the device information
		final Map<Integer, Map<String, Integer>> deviceMap = new HashMap<Integer, Map<String, Integer>>();
		HashMap<String, Integer> secondaryDeviceMap = null;

		DeviceModel primaryDevice = null;

		// The primary device is found first, so the secondary map exists before any secondary slot
		// is added to it.
		for( final String slot: deviceModels.keySet() )
		{
			// the primary device is identified by its slot name
			if( slot.equals( "Primary" ) )//$NON-NLS-1$
			{
				primaryDevice = deviceModels.get( slot );
				secondaryDeviceMap = new HashMap<String, Integer>();
				deviceMap.put( primaryDevice.getMCD(), secondaryDeviceMap );
			}
		}

		if( primaryDevice != null )
		{
			for( final String slot: deviceModels.keySet() )
			{
				if( !slot.equals( "Primary" ) )//$NON-NLS-1$
				{
					secondaryDeviceMap.put( slot, deviceModels.get( slot ).getMCD() );
				}
			}
		}

		// now save the new device association
		deviceAssociation = new ScheduleDeviceAssociation( deviceMap );

		// also create the test schedule device objects
		createTestScheduleObjects( primaryDevice, deviceModels );

		handleContentChanged(false);
	}

	public boolean isEnableMonitor() {
		return enableMonitor;
	}

	/**
	 * The flag is only applied through a forced content change, because the enable state must
	 * reach the listeners even while the editor is read-only.
	 */
	public void setEnableMonitor(boolean enableMonitor) {
		this.enableMonitor = enableMonitor;
		handleContentChanged( true );
	}
	
}
