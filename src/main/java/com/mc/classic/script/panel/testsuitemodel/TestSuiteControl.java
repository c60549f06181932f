/*
 * Coordinates the test-suite panel with its active script: it switches scripts, rebuilds device
 * models for the script's devices, edits script-device associations inside data-access
 * transactions, and uploads run results. Script switches are queued to the Swing event thread.
 * There, updateScript swaps the DB listeners, loads the script's collection, refreshes the display
 * state and the devices, then starts background validation. State is shared through TestSuiteModel
 * fields that this class reads and writes directly, such as m_script, m_scriptDevices and
 * m_deviceTracker. initialize must run after construction and before any method that touches
 * execution or DB control, because the constructor leaves those references null.
 */
package com.mc.classic.script.panel.testsuitemodel;

import com.mc.classic.script.panel.commonmodel.ICommonControl;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.ui.deviceaccess.devicemodel.globalsupport.GlobalDeviceModelSupport;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.common.util.BrowserControl;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.UploadScheduleResult;
import com.mc.netobjects.UploadScheduleResultResponse;
import com.mc.obmodel.CustomerPackageInstance;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.testsuite.TestSuiteResultRecorder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.eclipse.osgi.util.NLS;

public class TestSuiteControl implements ICommonControl
//
{

	// events
	//
	
	public static final String s_UPDATE_SCRIPT = "METACONTROL_UPDATE_SCRIPT";

	// members
	//


	protected TestSuiteModel m_testSuiteModel;

	protected GlobalSlotPropertiesModel m_globalSlotPropertiesModel;
	/**
	 * Assigned in initialize, not the constructor. It adds and removes script and device
	 * listeners, and it is cast to IDataAdded when registered on the script, so the object the
	 * model returns must implement that interface or updateScript throws ClassCastException.
	 */
	protected TestSuiteDBControl
		m_testSuiteDBControl ;
	/**
	 * Assigned in initialize; it supplies the result recorder that uploadTestResultsToDB reads
	 * from.
	 */
	protected TestSuiteExecutionModel
		m_testSuiteExecutionModel;
	/**
	 * Assigned in initialize; it supplies the validator whose block flag gates
	 * setActiveScript(script, validationType) and whose background validation ends updateScript.
	 */
	protected TestSuiteExecutionControl
		m_testSuiteExecutionControl;

	protected MainFrame m_mainFrame;

	/**
	 * Source of the customer, user and data network used by the package-instance lookup, the
	 * uploads and the association transactions.
	 */
	protected DataAccess m_dataAccess;

	/**
	 * identifies that this controller has been found to be busy doing work in one thread.  This can be read from another thread
	 * to prevent thread issues.
	 */
	protected boolean m_threadBusy = false;
	
	/**
	 * Created first in the constructor so listeners can register before initialize has run.
	 */
	protected PropertyChangeSupport propertyChangeSupport;

	// methods
	//
	
	public TestSuiteControl( TestSuiteModel testSuiteModel )
	//
	{
		this.propertyChangeSupport = new PropertyChangeSupport( this );
		
		m_testSuiteModel = testSuiteModel;
		m_globalSlotPropertiesModel = m_testSuiteModel.getGlobalSlotPropertiesModel();

		m_mainFrame = m_testSuiteModel.getMainFrame();

		m_dataAccess = m_testSuiteModel.getDataAccess();

		m_threadBusy = false;
	}

	/**
	 * called to free system resources held by the test suite validation.
	 *
	 */
	public void freeResources( )
	//
	{
		// Throws NullPointerException if initialize has not run, since the execution control is
		// only assigned there.
		m_testSuiteExecutionControl.getValidateTestSuite().freeResources();
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	protected void initialize()
	//
	{
		// Until this runs, every method that uses DB control, execution control or the execution
		// model fails, so callers must invoke it once the model can return these objects.
		m_testSuiteDBControl = m_testSuiteModel.getTestSuiteDBControl();

		m_testSuiteExecutionControl = m_testSuiteModel.getTestSuiteExecutionControl();
		m_testSuiteExecutionModel = m_testSuiteModel.getTestSuiteExecutionModel();
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// control functions
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	@Override
	public void hideSlotConfigDialog() {
		// Delegates straight to the slot config control, reached through the model's field.
		m_testSuiteModel.m_slotConfigModel.getSlotConfigControl().hideSlotConfigDialog();
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	protected void setScript( Script script )
	//
	{
		// Stores straight into the model's field, unlike setActiveScript(script), which goes
		// through the model's own setActiveScript.
		m_testSuiteModel.m_script = script;
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	@Override
	public void setActiveScript( Script script )
	//
	{
		// Runs later on the Swing event thread, so this call returns before the script changes;
		// m_threadBusy is true only while the model call runs.
		Runnable setActiveWrapper = new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					m_threadBusy = true;
					m_testSuiteModel.setActiveScript( script );
				}

				finally
				{
					m_threadBusy = false;
				}
			}
		};

		SwingUtilities.invokeLater( setActiveWrapper );
	}

	@Override
	public void setActiveScript( Script script, int validationType )
	//
	{
		Runnable setActiveScript = new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					m_threadBusy = true;

					// Fired with the model as old value and true as new value, then again with
					// false after the update. Old and new values always differ, so
					// PropertyChangeSupport delivers both events, letting listeners bracket the
					// switch.
					propertyChangeSupport.firePropertyChange( s_UPDATE_SCRIPT, m_testSuiteModel, true );
					
					updateScript( script, validationType );
					
					propertyChangeSupport.firePropertyChange( s_UPDATE_SCRIPT, m_testSuiteModel, false );
					
					m_threadBusy = false;
				}

				finally
				{
					m_threadBusy = false;
				}
			}
		};

		// The block flag is read when the request is made, not when the runnable runs, so a
		// request accepted here is still queued even if an update begins before it executes; while
		// an update is running, requests are dropped, not queued.
		if ( !m_testSuiteExecutionControl.getValidateTestSuite().getBlockValidation() )
		{
			SwingUtilities.invokeLater( setActiveScript );
		}
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	@Override
	public synchronized void updateScript( Script newScript, int validationType )
	//
	{
		// A null script returns before validation is blocked, so neither the unblock nor
		// background validation happens.
		if ( newScript == null )
		//
		{
			return;
		}

		// Validation stays blocked from here until the end of the method, so
		// setActiveScript(script, type) drops requests that arrive meanwhile. The unblock runs in a
		// finally block, so an exception does not leave it blocked.
		m_testSuiteExecutionControl.getValidateTestSuite().setBlockValidation( true );
		try
		{

		// remove listeners from old script
		//
		if ( m_testSuiteModel.getScript() !=  null )
			m_testSuiteModel.getScript().removeListener( (IDataAdded) m_testSuiteDBControl );

		// Validation is reset only when one script replaces another with a different ID; the first
		// script set, or re-selecting the same ID, keeps the existing validation state.
		if(
			(m_testSuiteModel.getScript() != null) &&
			(m_testSuiteModel.getScript().getID() != newScript.getID())
		)
		//
		{
			// new test
			//
			m_testSuiteExecutionControl.getValidateTestSuite().reset();			
		}

		// Set before loading so that getScript in the later steps returns newScript.
		setScript( newScript );
		// When the script is not loaded and the panel is showing, the main frame is disabled while
		// the collection loads, so the user cannot act on a half-loaded script. If loadCollection
		// throws, the frame is enabled again.
		if ( !newScript.getIsLoaded() && m_testSuiteModel.m_testSuitePanel != null && m_testSuiteModel.m_testSuitePanel.isShowing() )
		{
			m_mainFrame.setEnabled(false);
			try
			{
				newScript.loadCollection();
				m_testSuiteModel.m_testSuitePanel.setTestsuitScripts(newScript.getScriptset().getTestsuiteTestsuiteScripts());
			}
			finally
			{
				m_mainFrame.setEnabled(true);
			}
		}

		// Covers the cases the block above skips: an already-loaded script, no panel, or a hidden
		// panel, in which the main frame stays enabled; the panel's script list is only set when a
		// panel exists.
		if ( newScript.getIsLoaded() || m_testSuiteModel.m_testSuitePanel == null || !m_testSuiteModel.m_testSuitePanel.isShowing()  )
		{
			newScript.loadCollection();
			if ( m_testSuiteModel.m_testSuitePanel != null )
			{
				m_testSuiteModel.m_testSuitePanel.setTestsuitScripts(newScript.getScriptset().getTestsuiteTestsuiteScripts());
			}
		}
		

		// add listeners to new script
		//
		m_testSuiteModel.getScript().addListener( (IDataAdded) m_testSuiteDBControl );

		// snag user and update states
		//
		m_testSuiteModel.isCheckedOutUser();

		updateActiveScriptDisplayState();

			// The action panel shows the script set's name formatted through the message template.
			m_testSuiteModel.getActionPanel().setScriptName(NLS.bind(Messages.MSG_COMPONENT_TEST_SUITE0, (newScript.getScriptset().getName())));
		// Rebuilt after setScript, since updateDeviceList reads the model's m_script.
		updateDeviceList();
		m_testSuiteExecutionControl.updateActions();
		}
		finally
		{
			m_testSuiteExecutionControl.getValidateTestSuite().setBlockValidation( false );
		}
			// Outside the finally block, so background validation starts only when the update
			// finished without an exception, and always after validation has been unblocked.
			m_testSuiteExecutionControl.getValidateTestSuite().validateBackground( validationType );
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	protected void updateActiveScriptDisplayState()
	//
	{
		/**
		 * enable the test script display view based on if we're the user that owns
		 * script object.
		 */
		if ( m_testSuiteModel.m_testSuitePanel != null )
		{
			// The checked-out user gets an enabled panel; any other user gets a disabled one.
			if ( m_testSuiteModel.isCheckedOutUser() )
			//
			{
				m_testSuiteModel.m_testSuitePanel.setEnabled( true );
			}
		
			else
			//
			{
				m_testSuiteModel.m_testSuitePanel.setEnabled( false );
			}
		}
	}
	
	/**
	 * Linear search of the customer's package instances by package instance ID; returns the first
	 * match, or null when none matches, which updateDeviceList logs as an error.
	 */
	public CustomerPackageInstance getCPIbyPackageInstanceId( int packageIntanceId )
	{
		for ( CustomerPackageInstance cpi : m_dataAccess.getCustomer().getCustomerPackageInstances() ) {
			if ( cpi.getPackageInstanceID() == packageIntanceId )
			{
				return cpi;
			}
		}
		
		return null;
	}
	
	/**
	 * Listeners are removed from the old device array before it is replaced and added to the new
	 * one afterwards, so no device keeps a stale listener.
	 */
	protected void updateDeviceList()
	//
	{
		// remove listeners from old devices
		//
		m_testSuiteDBControl.removeScriptDeviceDataListeners();

		// snag new devices
		//
		m_testSuiteModel.m_scriptDevices = m_testSuiteModel.m_script.getScriptDevices();
		
		// add device data listeners to new devices
		//
		m_testSuiteDBControl.addScriptDeviceDataListeners();

		// create device models
		//
		ArrayList<LegacyDeviceModel> deviceModelList = new ArrayList<LegacyDeviceModel>();
		// A model is built only when the ensemble manager returns a device interface for the
		// script device; devices without one are skipped without a log entry.
		for( int cntr = 0, length = m_testSuiteModel.m_scriptDevices.length; cntr < length; ++cntr )
		//
		{
			
			DeviceIF deviceIF = m_testSuiteModel.m_ensembleManager.getDeviceInterface( m_testSuiteModel.m_scriptDevices[cntr].getDevice() );

			if ( deviceIF != null )
			//
			{
				DeviceModel deviceModel =  DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(deviceIF.getDevice());
				
				// create the actual device model
				//
				LegacyDeviceModel legacyDeviceModel = new LegacyDeviceModel( m_mainFrame, deviceModel, m_testSuiteModel.m_scriptDevices[cntr] );

				legacyDeviceModel.createPhoneOuterScrollPanel( "SCRIPTING", true, false );

				// A missing package instance only logs an error; the model stays in the list with
				// its customer package instance ID unset.
				CustomerPackageInstance cpi = this.getCPIbyPackageInstanceId( m_testSuiteModel.m_scriptDevices[cntr].getPackageInstanceID() );
				if ( cpi != null ) {
					legacyDeviceModel.setCustomerPackageInstanceId(cpi.getID());
				}
				else {
					Log.error("No CPI for PackageInstance " + m_testSuiteModel.m_scriptDevices[cntr].getPackageInstanceID() );
				}
				
				if ( StaticCustomerModel.isRoleMCSuperUser() )
				{ 			
					Device addedDevice = deviceIF.getDevice();
					// Super users get sort names prefixed by the jumper position, e.g. position 3
					// and name "Phone" give "(3) Phone".
					String displayName = "(" + GlobalDeviceModelSupport.intValue( addedDevice.getJumperPosition() ) + ") " + addedDevice.getName();
					legacyDeviceModel.setSortName(  displayName );
				}
	
				deviceModelList.add( legacyDeviceModel );
			}
		}

		// add new devices, save old and null (exclude duplicates which is what we don't want)
		//
 		List<LegacyDeviceModel> addedDeviceModels = m_testSuiteModel.m_deviceTracker.flashExclusive( deviceModelList, true );
 		// When the tracker returns null, no new model is kept and every model built above is
 		// cleaned up by the loop below.
 		if ( addedDeviceModels != null )
 		{
 			for ( LegacyDeviceModel legacyDeviceModel : addedDeviceModels )
			//
 			{
 				// Only models with a slot index of 0 or more go into the slot configuration; -1
 				// marks an unslotted device.
 				if ( legacyDeviceModel != null && legacyDeviceModel.getSlotIndex() > -1 )
				//
 				{
 					m_testSuiteModel.m_slotConfigModel.getSlotConfigControl().setSlotDeviceModel( legacyDeviceModel.getSlotIndex(), legacyDeviceModel );
 				}
 			}

 			// ones that didn't match are now detached structures and ready for deletion
 			//
 			deviceModelList.removeAll( addedDeviceModels );
 		}
 		// Cleans up each model built here that the tracker did not return as added.
 		for ( LegacyDeviceModel legacyDeviceModel : deviceModelList )
		//
 		{
			legacyDeviceModel.cleanup();
 		}

 		deviceModelList.clear();
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	@Override
	public void uploadTestResultsToDB( String testResultName )
	//
	{
		try {
			
			// The suite-level record is sent first with schedule ID -1; its response supplies the
			// schedule result ID that every per-script record is attached to.
			UploadScheduleResult uploadScheduleResult = new UploadScheduleResult();
			
			uploadScheduleResult.setTestsuiteScriptID( m_testSuiteModel.getScript().getID() );
			
			TestSuiteResultRecorder testsuiteResultRecorder = m_testSuiteExecutionModel.getResultRecorder();

			// Exported before the fields below are set, so the setters overwrite any of those
			// fields that the export wrote; for per-script records the export runs after the
			// setters, so its values win instead.
			testsuiteResultRecorder.exportResults( uploadScheduleResult );
			
			uploadScheduleResult.setCustomerID( m_dataAccess.getCustomer().getID() );
			uploadScheduleResult.setProjectID( m_testSuiteModel.m_script.getScriptset().getProjectID() );
			uploadScheduleResult.setScheduleID(-1);
			uploadScheduleResult.setName(  testResultName );
			uploadScheduleResult.setRunBy( m_dataAccess.getMuser().getFirstName() + " " + m_dataAccess.getMuser().getLastName() );
			uploadScheduleResult.setStartTime( testsuiteResultRecorder.getStartTime() );
			uploadScheduleResult.setTotalRunTimeInMilliseconds(  testsuiteResultRecorder.getTotalRunTime() );
			uploadScheduleResult.setScriptReturnCode( testsuiteResultRecorder.getResultCode() );
			uploadScheduleResult.setIsTestsuiteCallscript(false);

				uploadScheduleResult.setDescription( testsuiteResultRecorder.getResultDescription() );

			
			// A null response is reported as the access server timing out, and no per-script
			// record is sent.
			UploadScheduleResultResponse response = UploadScheduleResultResponse.factory( uploadScheduleResult.sendSync( m_dataAccess.getDataNetwork(), 300 ) );
			if ( response != null )
			{
				
				ArrayList<ScriptResultRecorder> resultRecorders = testsuiteResultRecorder.getScriptResultRecorders();
				
				// Per-script responses are not checked; an exception from any send jumps to the
				// catch below after the earlier records have already been sent.
				for( int i = 0; i < resultRecorders.size(); i++ ) {
				
					UploadScheduleResult uploadScriptScheduleResult = new UploadScheduleResult();
					
					uploadScriptScheduleResult.setCustomerID( m_dataAccess.getCustomer().getID() );
					uploadScriptScheduleResult.setProjectID( m_testSuiteModel.m_script.getScriptset().getProjectID() );
					uploadScriptScheduleResult.setScheduleID(response.getScheduleResultID());
					uploadScriptScheduleResult.setName(  resultRecorders.get(i).getName() );
					uploadScriptScheduleResult.setScheduleResultID(response.getScheduleResultID());
					uploadScriptScheduleResult.setRunBy( m_dataAccess.getMuser().getFirstName() + " " + m_dataAccess.getMuser().getLastName() );
					uploadScriptScheduleResult.setStartTime( resultRecorders.get(i).getStartTime() );
					uploadScriptScheduleResult.setTotalRunTimeInMilliseconds(  resultRecorders.get(i).getTotalRunTime() );
					uploadScriptScheduleResult.setScriptReturnCode( resultRecorders.get(i).getResultCode() );
					uploadScriptScheduleResult.setDescription( resultRecorders.get(i).getResultDescription() );
					uploadScriptScheduleResult.setIsTestsuiteCallscript(true);
	
					resultRecorders.get(i).exportResults( uploadScriptScheduleResult );
	
					UploadScheduleResultResponse.factory( uploadScriptScheduleResult.sendSync( m_dataAccess.getDataNetwork(), 300 ) );
				}
				
				
				// A result of 0 means the first option, view now, was chosen; any other answer
				// skips opening the browser.
				if (
					m_testSuiteModel.m_mainFrame.getDialogCommon().multiSelect( 
						Messages.MSG_COMPONENT_DISPLAY_RESULTS_2,
						NLS.bind(Messages.MSG_COMPONENT_WOULD_YOU_LIKE_TO_VIEW_THE_UPLOADED_0_RESULTS, m_testSuiteModel.getScriptTypeName()) , 
						Messages.MSG_COMPONENT_VIEW_NOW, null, null
					) 
					==
					0
				)
				//
				{
					// The URL uses the suite record's schedule result ID and the active script's
					// script set ID.
					String url = BrowserControl.buildScheduleResultURL( m_dataAccess, response.getScheduleResultID() , m_testSuiteModel.getScript().getScriptsetID() );
					BrowserControl.displayURL( url );
				}
			}
			else {
				m_testSuiteModel.m_mainFrame.getDialogCommon().errorMessage( Messages.MSG_COMPONENT_UPLOAD_TEST_RESULTS, Messages.MSG_COMPONENT_TIMED_OUT_WAITING_FOR_ACCESSSERVER_TO_RESPOND_2);
			}
		} 
		
		catch (Exception ex)
		//
		{
			Log.error("MetaControl, Error: " + ex);
			ex.printStackTrace();					
			// Any exception in the upload ends with this generic dialog, pointing the user to the
			// log written just above.
			m_testSuiteModel.m_mainFrame.getDialogCommon().errorMessage( Messages.MSG_COMPONENT_UPLOAD_FRAMES_2, Messages.MSG_COMPONENT_UNKNOWN_UPLOAD_ERROR_PLEASE_LOOK_AT_THE_LOG_FOR_DETAILS_2 );
		}
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	@Override
	public synchronized void associateDevice( LegacyDeviceModel newDevice )
	//
	{	
		try
		//
		{
			// track that we're updating middle tier
			//
			m_dataAccess.beginTransaction( "Add Device" );
			
			// add the new association if it doesn't exist yet
			//
			if ( m_testSuiteModel.m_script != null )
			//
			{
				// Checks the array cached in m_scriptDevices rather than querying the script, so
				// it reflects the device list as last loaded by updateDeviceList or
				// disassociateAllDevices.
				if ( !checkAssociated( newDevice.getDevice() ) )
				//
				{
					ScriptDevice newAssoc = m_testSuiteModel.getScript().newScriptDevice();
					newAssoc.setScript(  m_testSuiteModel.m_script );
					newAssoc.setDevice( newDevice.getDevice() );

					// If findObject returns null, the next line throws, and the catch rolls back
					// the whole transaction.
					CustomerPackageInstance custPkg = (CustomerPackageInstance)m_dataAccess.findObject( CustomerPackageInstance.class, newDevice.getCustomerPackageInstanceId() );
					newAssoc.setPackageInstanceID( custPkg.getPackageInstanceID() );
					
					// Slot 0 only when the tracker holds no devices; any later device starts as
					// -1, unslotted.
					if (m_testSuiteModel.m_deviceTracker.getDeviceListSize() == 0) {
						// first device, set slot 0
						//
						newAssoc.setSlotNum( 0 );
					}

					else
					//
					{
						newAssoc.setSlotNum( -1 );
					}
				}
			}

			// release the hounds
			//
			m_dataAccess.commit();
		}

		catch (Exception ex)
		//
		{
			// Any failure rolls back the association and is only logged; the caller is not told it
			// failed.
			m_dataAccess.rollback();
			Log.error("TestSuiteControl, Error: " + ex);
			ex.printStackTrace();
		}
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	/**
	 * We lookup the device based on the device displayed in the middle tier 
	 * and not on the base default device display being used with general operational model.
	 */
	@Override
	public boolean checkAssociated( Device device )
	//
	{
		if ( m_testSuiteModel.m_script != null )
		//
		{
			// Matches by device ID, so a different Device object with the same ID counts as
			// associated.
			for( int iDevice = 0, length = m_testSuiteModel.m_scriptDevices.length; iDevice < length; ++iDevice )
			//
			{
				if (m_testSuiteModel.m_scriptDevices[iDevice].getDeviceID() == device.getID())
				//
				{
					return true;
				}
			}
		}

		return false;
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	@Override
	public synchronized void disassociateDevice( LegacyDeviceModel legacyDeviceModel )
	//
	{
		try
		//
		{
			// track that we're updating middle tier
			//
			m_dataAccess.beginTransaction( "Remove Device" );

			if ( m_testSuiteModel.m_script != null )
			//
			{
				// find association and remove
				//
				int oldDeviceID = legacyDeviceModel.getDeviceID();
				 
				// Only the first association with a matching device ID is cleared and deleted.
				for( int iDevice = 0, length = m_testSuiteModel.m_scriptDevices.length; iDevice < length; ++iDevice )
				//
				{
					if (m_testSuiteModel.m_scriptDevices[iDevice].getDeviceID() == oldDeviceID)
					//
					{
						// Slot cleared before deletion, the same order used in
						// disassociateAllDevices.
						m_testSuiteModel.m_scriptDevices[iDevice].setSlotNum( -1 );
						m_testSuiteModel.m_scriptDevices[iDevice].delete();
						break;
					}
				}
			}

			// release the hounds
			//
			m_dataAccess.commit();
		}
		
		catch (Exception ex)
		//
		{
			m_dataAccess.rollback();
			Log.error("TestSuiteControl, Error: " + ex);
			ex.printStackTrace();
		}
	}

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// 
	@Override
	public synchronized void disassociateAllDevices()
	//
	{
		// Without a script nothing happens, and the device tracker is left untouched.
		if ( m_testSuiteModel.m_script != null )
		//
		{
			try
			//
			{
				// track that we're updating middle tier
				//
				m_dataAccess.beginTransaction( "Remove Devices" );

				for( int iDevice = 0, length = m_testSuiteModel.m_scriptDevices.length; iDevice < length; ++iDevice )
				//
				{
					m_testSuiteModel.m_scriptDevices[iDevice].setSlotNum( -1 );
					m_testSuiteModel.m_scriptDevices[iDevice].delete();
				}

				// release the hounds
				//
				m_dataAccess.commit();
			}

			catch (Exception ex)
			//
			{
				m_dataAccess.rollback();
				Log.error("TestSuiteControl, Error: " + ex);
				ex.printStackTrace();
			}

			// Runs whether the commit succeeded or was rolled back, so the tracker is emptied and
			// listeners rebuilt even after a failed delete.
			m_testSuiteModel.m_deviceTracker.removeAllDevices();

			// remove listeners from old devices
			//
			m_testSuiteDBControl.removeScriptDeviceDataListeners();

			// snag new devices
			//
			m_testSuiteModel.m_scriptDevices = m_testSuiteModel.m_script.getScriptDevices();
			
			// add device data listeners to new devices
			//
			m_testSuiteDBControl.addScriptDeviceDataListeners();
		}
	}

	public void selectDeviceModel( LegacyDeviceModel selectedDeviceModel )
	//
	{
	}

	@Override
	public boolean getThreadBusy() {
		// Reports only the flag set by the runnables queued in setActiveScript; a direct call to
		// updateScript does not set it.
		return m_threadBusy;
	}

	public void propertyChange( PropertyChangeEvent event )
	{
		event.getPropertyName();
	}
	
	// access methods
	//
	
	/**
	 * add the passed PropertyChangeListener
	 * to our list of listeners.
	 *
	 * @param		listener	The PropertyChangeListener to add.
	 */
	public void addPropertyChangeListener( PropertyChangeListener listener )
	//
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	/**
	 * add the passed PropertyChangeListener
	 * to our list of listeners, filtered by property.
	 *
	 * @param		property	The String property to filter on.
	 * @param		listener	The PropertyChangeListener to add.
	 */
	public void addPropertyChangeListener( PropertyChangeListener listener, String property )
	//
	{
		// Takes the listener first and the property second, the reverse of PropertyChangeSupport's
		// own order.
		propertyChangeSupport.addPropertyChangeListener( property, listener );
	}

	/**
	 * add the passed PropertyChangeListener
	 * to our list of listeners, filtered by properties.
	 *
	 * @param		properties	The String properties to filter on.
	 * @param		listener	The PropertyChangeListener to add.
	 */
	public void addPropertyChangeListener( PropertyChangeListener listener, String[] properties )
	//
	{
		// Walks the array from last to first, registering the same listener under each name; a
		// repeated name registers it again, so it is notified twice for that property, and an
		// empty array adds nothing.
		for ( int cntr = properties.length; --cntr >= 0; )
		{
			propertyChangeSupport.addPropertyChangeListener( properties[cntr], listener );
		}
	}

	/**
	 * remove the passed PropertyChangeListener
	 * from our list of listeners.
	 *
	 * @param		listener	The PropertyChangeListener to remove.
	 */
	public void removePropertyChangeListener( PropertyChangeListener listener )
	//
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	/**
	 * remove the passed PropertyChangeListener
	 * from our list of listeners.
	 *
	 * @param		property	The String property to filter on.
	 * @param		listener	The PropertyChangeListener to remove.
	 */
	public void removePropertyChangeListener( PropertyChangeListener listener, String property )
	//
	{
		propertyChangeSupport.removePropertyChangeListener( property, listener );
	}

	/**
	 * remove the passed PropertyChangeListener
	 * from our list of listeners.
	 *
	 * @param		properties	The String properties to filter on.
	 * @param		listener	The PropertyChangeListener to remove.
	 */
	public void removePropertyChangeListener( PropertyChangeListener listener, String[] properties )
	//
	{
		// Removes one registration per listed name, so a name registered twice needs to be listed
		// twice to be fully removed.
		for ( int cntr = properties.length; --cntr >= 0; )
		//
		{
			propertyChangeSupport.removePropertyChangeListener( properties[cntr], listener );
		}
	}
}
