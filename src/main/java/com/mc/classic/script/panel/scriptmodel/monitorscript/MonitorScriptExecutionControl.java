/*
 * Drives one monitor script's editor through running it locally, creating preview-run monitors,
 * and recording device input into the script. The constructor subscribes to slot-configuration and
 * device-tracker events, and initialize builds the validator whose valid slots feed every run. run
 * generates a TestScript and starts one TestManager per data-table iteration, waiting on this
 * object's monitor between runs; stop, pause and restart act on the same TestManager held by the
 * execution model. Recording sends device key events either to a MonitorScriptRecordControl or
 * into a SendKeys element, which is persisted after each keystroke. The shared execution model
 * holds the action state, recording targets and test manager that all these methods read and
 * change.
 */
package com.mc.classic.script.panel.scriptmodel.monitorscript;

import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.scriptmodel.MetaExecutionControl;
import com.mc.classic.script.panel.scriptmodel.ScriptControlRecordable;
import com.mc.classic.script.panel.scriptmodel.monitorscript.validate.RuntimeMonitorScriptValidate;
import com.mc.classic.script.panel.scriptmodel.monitorscript.validate.ValidateMonitorScript;
import com.mc.classic.script.panel.scriptmodel.validate.ValidateException;
import com.mc.classic.script.panel.ui.dialogs.monitorscript.PreviewRunDialog;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.components.dialog.ScrollMessageDialog;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.Stringtable;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.RepeatThread;
import com.mc.common.util.file.CSVFileReader;
import com.mc.common.util.line.LineHelper;
import com.mc.common.util.line.SwipeCommandParser;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.Device;
import com.mc.obmodel.Monitor;
import com.mc.obmodel.MonitorDevice;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.SimCard;
import com.mc.script.CodeGenException;
import com.mc.script.ScriptGen;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.ToggleTimer;
import com.mc.script.commands.element.ToggleTransaction;
import com.mc.studio.DialogCommon;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.script.TestManager;
import com.mc.test.script.TestResult;
import com.mc.test.script.TestScript;
import com.mc.ui.framework.UIDefines;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Inherited fields used here (m_validateScript, m_scriptLink, m_dataAccess, m_mainFrame,
 * m_metaScriptModel, testResult) belong to MetaExecutionControl; m_validateMonitorScript points at
 * the same validator as m_validateScript once initialize has run.
 */
public class MonitorScriptExecutionControl extends MetaExecutionControl
    implements IDeviceRecordEvent, PropertyChangeListener, ScriptControlRecordable
{
    private MonitorScriptModel m_monitorScriptModel;
    private MonitorScriptExecutionModel m_monitorScriptExecutionModel;
    private ValidateMonitorScript m_validateMonitorScript;
    private SlotConfigModel m_slotConfigModel;
    /**
     * Preview-run names already handed out by this control, so two previews started before either
     * monitor is saved still get different names; entries are never removed, even when the save is
     * rolled back.
     */
    private HashSet<String> m_previewRunNameSet;
    private PreviewRunDialog m_previewRunDialog;
    /**
     * Set by stop and cleared at the start of run; the run loop checks it after each wait so a
     * stop ends the remaining data-table iterations.
     */
    boolean        testStopped	    = false;
    /**
     * Key string recorded before the current touch gesture began; on key up a swipe string is
     * appended to this baseline, which drops the raw touch codes added during the drag.
     */
    private String m_existingKeyString = "";
    /**
     * True between the first shifted touch key-down and the next key up, so later down events
     * during one drag do not overwrite m_downKeys.
     */
    private boolean m_mousePressed = false;
    /**
     * Touch command from the first key-down of a gesture, parsed on key up as the swipe's start
     * point.
     */
    private String m_downKeys = "";
    /**
     * Whether the last key-down was a touch command with shift held; only then does key up try to
     * turn the movement into a swipe.
     */
    private boolean m_isTouchGesture = false;
    
    /**
     * Takes the slot config model from the script model and listens for its
     * SLOTCONFIG_MODELS_CHANGED events and for all device-tracker events; the execution model and
     * validator are not created until initialize.
     */
    public MonitorScriptExecutionControl(MonitorScriptModel scriptModel)
    {
        super(scriptModel);
        m_monitorScriptModel = scriptModel;
        m_slotConfigModel = m_monitorScriptModel.getSlotConfigModel();
        m_previewRunNameSet = new HashSet<String>();
        m_slotConfigModel.addPropertyChangeListener(this, "SLOTCONFIG_MODELS_CHANGED");
        m_monitorScriptModel.getDeviceTracker().addPropertyChangeListener(this);
        m_previewRunDialog = new PreviewRunDialog(m_mainFrame);
    }

    
    /**
     * Delegates to the execution model's record permission; the model is assigned in initialize,
     * so this needs initialize to have run first.
     */
    @Override
	public boolean canScriptRecord() 
    {
        return m_monitorScriptExecutionModel.getCanRecord();
    }
       
    @Override
	public void cleanup()
    {
        //nothing
    }
    
    /**
     * Calls super.initialize before fetching the execution model and building the validator, then
     * routes the validator's valid-slot results to the slot config model and its loading-script
     * events to propertyChange.
     */
    @Override
	protected void initialize()
    {
        super.initialize();
        m_monitorScriptExecutionModel = m_monitorScriptModel.getMonitorScriptExecutionModel();
        m_validateScript = m_validateMonitorScript = new ValidateMonitorScript(m_monitorScriptModel,
                                                                         m_scriptLink, m_dataAccess.getMuser());
        m_validateScript.addPropertyChangeListener(m_slotConfigModel, "METAVALIDATE_VALID_SLOTS");
        m_validateScript.addPropertyChangeListener(this, "METAVALIDATE_LOADING_SCRIPT");
    }
    
    /**
     * Ends an active recording once recording is no longer allowed, then syncs the record action's
     * enabled state with canScriptRecord.
     */
    @Override
	public void updateActions()
    {
        if (!canScriptRecord() && m_monitorScriptExecutionModel.getRecordingNow())
            cancelRecording();
        m_monitorScriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
    }
    
    /**
     * Drops the record control, device model and key recording without saving anything, unlike
     * stopRecording(SendKeys), then restores the idle action state and revalidates in the
     * background.
     */
    @Override
	public synchronized void cancelRecording()
    {
        if (m_monitorScriptExecutionModel.m_scriptRecordControl != null)
            m_monitorScriptExecutionModel.setMonitorScriptRecordControl(null);
        if (m_monitorScriptExecutionModel.m_recordingDeviceModel != null)
        {
            m_monitorScriptExecutionModel.m_recordingDeviceModel.setRecording(false);
            // Removing the listener keeps later slot changes on this device from reaching
            // propertyChange after recording has ended.
            m_monitorScriptExecutionModel.m_recordingDeviceModel.removePropertyChangeListener(this);
            m_monitorScriptExecutionModel.setRecordingDeviceModel(null);
        }
        if (m_monitorScriptExecutionModel.m_keyRecording != null)
            m_monitorScriptExecutionModel.setKeyRecording(null);
        m_monitorScriptExecutionModel.setRecordingNow(false);  
        m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
        m_validateScript.validateBackground();
    }
    
    /**
     * Only sets the paused flag and action state; a later run call sees the paused TestManager and
     * resumes it rather than starting a new test.
     */
    @Override
	public synchronized void pause()
    {
        m_monitorScriptExecutionModel.setTestPaused(true);
        m_monitorScriptExecutionModel.setActionState(true, false, true, true, false, false);
    }
    
    /**
     * Creates a server-side monitor marked as a preview run for this script's scriptset, with one
     * MonitorDevice per valid slot. It returns early on a cancelled dialog, a missing project, a
     * non-monitor script, failed validation, a declined SIM question or no free name; a failure
     * while saving rolls back and is only logged.
     */
    public void previewRunScriptOnServer()
    {
        m_previewRunDialog.setVisible(true);
        // Only a true selection from the preview-run dialog goes on to create the monitor.
        if (m_previewRunDialog.getSelection() == false)
        {
            return;
        }

        Project project = m_monitorScriptModel.getProject();
        if (project == null || (m_monitorScriptModel.isMonitorScript() == false))
            return;

        // An active recording is cancelled first so the validation below sees the script without
        // half-recorded input.
        if (m_monitorScriptExecutionModel.getRecordingNow())
            cancelRecording();
        
        if(!m_validateMonitorScript.validatePreviewRunImmediate(true))
        {
            m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
            return;
        }
        
        // Per slot, a device with an interface, no assigned SIM, no local SIM and an available SIM
        // switch makes the user confirm; one negative answer stops the whole preview.
        TreeSet<Integer> chkvalidSlots = m_validateScript.getValidSlots();
		HashMap<Integer,Device> chkdeviceHash = m_metaScriptModel.getSlotConfigModel().getDeviceHash(chkvalidSlots);
		HashMap<Integer,SimCard> chkSimHash   = m_metaScriptModel.getSlotConfigModel().getSimCardHash(chkvalidSlots);
		
        for (Integer slotNum: m_validateScript.getValidSlots())
        {
        	Device dev = chkdeviceHash.get(slotNum);
        	SimCard simc = chkSimHash.get(slotNum);
        	DeviceIF deviceIf = m_mainFrame.getEnsembleManager().getDeviceInterface(dev);
	        if(deviceIf != null && 
	        		simc ==null && !deviceIf.isLocalSimPresent() && deviceIf.isSimSwitchAvailable()){
	        	if(!m_mainFrame.getDialogCommon().questionMessage(dev.getName(), UIMessages.SIMCARD_NOT_ASSIGNED_FOR_MONITOR))	
	        		return;
	        }
        }	        
        
        // Produces names such as "PreviewRun_<scriptset>-1", moving to "-2", "-3" and so on while
        // a name matches an existing monitor or was already handed out.
        String nextAvailableMonitorName = getNextAvailableName(
                "PreviewRun_" + m_monitorScriptModel.getScript().getScriptset().getName());
        if (nextAvailableMonitorName == null)
        {
            m_mainFrame.getDialogCommon().errorMessage(
                Messages.MSG_COMPONENT_PREVIEW_RUN_ERROR_5,
                Messages.MSG_COMPONENT_COULD_NOT_CREATE_UNIQUE_MONITOR_NAME_FOR_PREVIEW_RUN_3);
            return;
        }
        
        try
        {
            // The monitor and all its MonitorDevice rows are created in one transaction, so a
            // failure part way through leaves none of them saved.
            m_dataAccess.beginTransaction("New Preview Run Monitor");
            Date currentTime = new Date();
            Monitor monitor = project.newMonitor();
            monitor.setName(nextAvailableMonitorName);
            monitor.setTimeZoneID(84);
            monitor.setCreatedByMuser(m_dataAccess.getMuser());
            monitor.setCreatedAt(new java.sql.Date(currentTime.getTime()));
            monitor.setScriptset(m_monitorScriptModel.getScript().getScriptset());
            monitor.setIntervalInMinutes(10);
            monitor.setDailyStartTime(0);
		    monitor.setDailyEndTime(0);
            monitor.setTimeZone(m_dataAccess.getGlobalData().allTimeZone()[79]);
            monitor.setNotificationString("");
            monitor.setLastModifiedByMuser(m_dataAccess.getMuser());
            monitor.setStartHour(0);
            monitor.setStartMinute(0);
            monitor.setFrequency(10);
            // The isDA customer model creates a non-enterprise monitor with a maximum cycle
            // runtime of 15; any other model creates an enterprise monitor with 0.
            if (StaticCustomerModel.isDA())
            {
	            monitor.setIsForEnterprise(false);                
	            monitor.setMaximumCycleRuntime(15);	            
            }
            else
            {
            	monitor.setIsForEnterprise(true);
            	monitor.setMaximumCycleRuntime(0);
            }
            
            // Valid slots are read again after the SIM check; each becomes a MonitorDevice in
            // group 0 carrying that slot's device and SIM, and a slot with no SIM stores the map's
            // null.
            TreeSet<Integer> validSlots = m_validateScript.getValidSlots();
            HashMap<Integer,Device> deviceHash = m_metaScriptModel.getSlotConfigModel().getDeviceHash(validSlots);
            HashMap<Integer,SimCard> simHash = m_metaScriptModel.getSlotConfigModel().getSimCardHash(validSlots);
            for (Integer slotNum: m_validateScript.getValidSlots())
            {
                MonitorDevice monitorDevice = monitor.getProject().newMonitorDevice();
                monitorDevice.setDevice(deviceHash.get(slotNum));
                monitorDevice.setMonitor(monitor);
                monitorDevice.setGroupNum(0);
                monitorDevice.setSlotNum(slotNum);
                monitorDevice.setSimCard(simHash.get(slotNum));
            }
            
            monitor.setIsPreviewRun(true);
            monitor.setIsActive(true);
            m_dataAccess.commit();
        }
        catch (Exception ex)
        {
            m_dataAccess.rollback();
            Log.error("ActionNewMonitor, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Tries suffixes from 1 upward and returns the first name free both in the project and in
     * m_previewRunNameSet, recording it there before returning; null only after every suffix up to
     * Integer.MAX_VALUE - 1 is taken.
     */
    protected String getNextAvailableName(String baseName)
    {
        for (int cntr = 1; cntr < Integer.MAX_VALUE; cntr++)
        {
            String name = null;
            name = baseName +"-" + cntr;
            if (findMonitorNameConflict(name) == null && !m_previewRunNameSet.contains(name))
            {
                m_previewRunNameSet.add(name);
                return name;
            }
        }
        return null;
    }

    /**
     * Linear scan of the project's monitors comparing names exactly and case-sensitively; returns
     * the first match or null, and a monitor with a null name never matches.
     */
    protected Monitor findMonitorNameConflict(String searchName)
    {
        Monitor[] monitors = m_monitorScriptModel.getProject().getMonitors();
        for (int iMonitor = 0; iMonitor < monitors.length; iMonitor++)
        {
            Monitor monitor = monitors[iMonitor];
            if (searchName.equals(monitor.getName()))
                return monitor;
        
        }
        return null;
    }


    @Override
	public void reinitialize()
    {
    
    }

    /**
     * Stops the test while holding the lock, then polls every 500 ms outside the lock until the
     * execution model no longer holds a TestManager, and only then starts a fresh run. Polling
     * outside the synchronized block lets the completion path, which may need this object, clear
     * the manager.
     */
    @Override
	public void restart()
    {
        synchronized (this)
        {
            m_monitorScriptExecutionModel.setTestRestarting(true);
            stop(Messages.MSG_COMPONENT_SCRIPT_BRING_RESTARTED_2);
            m_monitorScriptExecutionModel.setActionState(false,false, false, false, false, false);
        }
        
        while (m_monitorScriptExecutionModel.getTestManager() != null)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception ignore)
            {
            }
        }
        m_monitorScriptExecutionModel.setTestRestarting(false);
        run();
    }

    /**
     * Validates, generates code and runs the script once per selected data-table record, starting
     * from startElement or from the top when it is null. A paused TestManager is resumed instead;
     * when a manager exists and is not paused, nothing is started. Validation and code-generation
     * failures show a dialog and restore the idle action state.
     */
    @Override
	public void run(ScriptElement startElement)
    {
    	testStopped = false;
        if (m_monitorScriptExecutionModel.getRecordingNow())
            cancelRecording();
        if (!m_validateScript.validateImmediate(true))
        {
            m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
            return;
        }

        DialogCommon dialog = m_mainFrame.getDialogCommon();
        try
        {
            // Devices come from the slots the validator reported valid; the array keeps slot
            // order, which the SIM lookup below relies on to pair devices with SIMs by index.
            Device[] devices = m_monitorScriptModel.getSlotConfigModel().getDeviceArray(m_validateScript.getValidSlots());
            HashSet<Device> deviceSet = m_monitorScriptModel.getSlotConfigModel().getDeviceSet(m_validateScript.getValidSlots());
            m_monitorScriptExecutionModel.setStartElement(startElement);
            // The synchronized block covers the whole iteration loop; wait inside it releases the
            // lock so stop, pause and the other synchronized methods can still run during a test.
            synchronized (this)
            {
                TestManager testManager = m_monitorScriptExecutionModel.getTestManager();
                if (testManager != null && m_monitorScriptExecutionModel.getTestPaused())
                {
                    m_monitorScriptExecutionModel.setTestPaused(false);
                    m_monitorScriptExecutionModel.setActionState(false, true, true, true, false, false);
                    return;
                }
                else if (testManager == null)
                {
                    m_monitorScriptExecutionModel.setActionState(false, false, false, false, false, false);
                    Script script = m_monitorScriptModel.getScript();
                    m_monitorScriptExecutionModel.setTestPaused(false);
                    // A separate runtime validation is run right before generation, then the
                    // script is given up to 500 ms via waitAvailable before code is generated from
                    // it.
                    RuntimeMonitorScriptValidate scriptValidate = new RuntimeMonitorScriptValidate(m_scriptLink, m_dataAccess.getMuser());
                     
                    scriptValidate.validateScript();
                    script.waitAvailable(500);
                    Map<Integer, Device> deviceSlots = m_monitorScriptModel.getSlotConfigModel().getSlotDeviceMap();

                    ScriptGen scriptGen;
                    if(startElement == null)
                    	scriptGen = new ScriptGen(m_scriptLink, m_dataAccess.getMuser(), null, true, deviceSet, deviceSlots);  
                    else
                    	scriptGen = new ScriptGen(m_scriptLink, startElement, m_dataAccess.getMuser(), null, true, deviceSet, deviceSlots);
                    TestScript testScript = scriptGen.generateScript();
                    
                    // No code was generated, so the run ends without starting a TestManager and
                    // the idle action state is restored.
                    if (testScript == null)
                    {
                        m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
                        return;
                    }
                    
                    // With no data table the reader stays null, loopCount stays 1 and the global
                    // string table stays empty.
                    CSVFileReader reader = null;
                	if (script.getDataTable() != null)
                    {
                        reader = new CSVFileReader(new StringReader(script.getDataTable().getCsvData()));
                        reader.processCSVFile();
                    }
                    int loopCount = 1;
                    if(reader != null)
                    {
                    	// Starts as the number of CSV lines, so criteria other than 3 and 4 also
                    	// run once per line; e.g. a 5-line table with criteria 4 runs 5 times, and
                    	// with criteria 3 runs once.
                    	loopCount = reader.getLinesInFile();
                	    if(script.getDataTable().getRecordCriteria() == 4)
                	    {
                	    	//If Script Element has a recording criteria of execute all records the script should be executed
                	    	//x number of times based on the number of records in the csv file.
                	    	loopCount = reader.getLinesInFile();
            	        }
                	    else if (script.getDataTable().getRecordCriteria() == 3)
                	    {
                	    	//If Script Element has a recording criteria of execute selected, 
                	    	//the script should be executed once.
                	    	loopCount = 1;
                	    }
                	}
                    

                    // One string table is shared by all iterations; each iteration overwrites
                    // every header key with its own row's value, and a column shorter than the
                    // chosen row gives an empty string.
                    Stringtable globalStringTable = new Stringtable();
           	        for(int count = 0; count < loopCount; count++)
           	        {
            	        m_monitorScriptExecutionModel.setStartTime(System.currentTimeMillis());
	                    if (reader != null)
	                    {
	                        // getNextRecord picks which CSV row feeds this iteration's values from
	                        // the iteration count.
	                        int iRecordToUse = getNextRecord(script.getDataTable(), reader, count);
	                        for (String key : reader.getHeaders())
	                        {
	                            ArrayList<String> vals = reader.getCSVValues(key);
	
	                            if (vals.size() > iRecordToUse)
	                                globalStringTable.put(key, vals.get(iRecordToUse), true);
	                            else
	                                globalStringTable.put(key, "", true);
	                        }
	                    }
	                    
	                    
	                    // Each iteration gets a fresh result recorder and TestManager; the final 0
	                    // argument to TestManager is passed unchanged.
	                    m_monitorScriptExecutionModel.setResultRecorder(new ScriptResultRecorder(script, devices, m_mainFrame.getEnsembleManager(), true));
	                    testManager = new TestManager(m_dataAccess, m_mainFrame.getEnsembleManager(), this, testScript, devices, 0);
	                    testManager.setGlobalStringTable(globalStringTable);
	                    // Maps each device ID to its SIM switch position by matching array index,
	                    // using 0 when the slot has no SIM; e.g. devices [A, null, B] with SIMs
	                    // [position 2, any, null] gives {A: 2, B: 0}, and null device entries are
	                    // skipped.
	                    TreeMap<Integer,Integer> deviceIdSimPosMap = new TreeMap<Integer,Integer>();
	                    SimCard[] simc = m_monitorScriptModel.getSlotConfigModel().getSimArray();
	                    for(int devicesi = 0; devicesi < devices.length; devicesi ++){
	                    	if(devices[devicesi]!=null){
	                    		int simcardPos = simc[devicesi] != null ? simc[devicesi].getSimSwitchPosition():0;
	                    		deviceIdSimPosMap.put(devices[devicesi].getID(), simcardPos);
	                    	}
	                    }
	                    testManager.setDeviceSimSlots(deviceIdSimPosMap);
	                    testManager.setActiveScript(script);
	                    m_monitorScriptExecutionModel.setActionState(false,true,true,true, false, false);
	                    // The manager is stored in the model before executeBackground, so stop and
	                    // pause can reach it as soon as the test begins.
	                    m_monitorScriptExecutionModel.setTestManager(testManager);
	                    testManager.executeBackground();
	                    // Blocks this thread until something calls notify on this object; the loop
	                    // then continues with the next record.
	                    wait();
	                    
	                    // Stops iterating when stop was called, or when under execute-all-records
	                    // the last test failed and the data table does not have
	                    // continue-on-failure set to 1.
	                    if(testStopped || (testResult != null && testResult.getScriptSuccess() == false && script.getDataTable() != null && script.getDataTable().getRecordCriteria() == 4 && script.getDataTable().getContinueOnFailure() != 1))
	                    {
	                    	break;
	                    }
           	        }
                }
            }
        }
        catch (ValidateException validEx)
        {
            // Highlights the script element that failed validation, if one is known, before
            // showing the reason.
            if (validEx.getElement() != null)
                m_scriptDisplay.selectScriptElement(validEx.getElement());
            Log.error("MonitorScriptExecutionControl, Validate Error: " + validEx);
            JOptionPane.showMessageDialog(m_mainFrame, validEx.getFullReason(), Messages.MSG_COMPONENT_CANNOT_RUN_SCRIPT_2,
                                          JOptionPane.WARNING_MESSAGE);
            m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);

        }
        catch (CodeGenException codeEx)
        {
            Log.error("MonitorScriptExecutionControl, CodeGen Error: " + codeEx);
            // A code-generation failure shows its message as title and text, with the generator's
            // error output in a 600 by 400 scrolling dialog.
            ScrollMessageDialog dialog2 = new ScrollMessageDialog(codeEx.getMessage(), new ImageIcon(UIDefines.IMG_FAIL24), true);
            dialog2.setSize(600,400);
            dialog2.centerInScreen();
            dialog2.setTitle(codeEx.getMessage());
            dialog2.setPlainText(codeEx.getErrOutput());
            dialog2.setVisible(true);
            m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
                        
            
        }
        catch (Exception ex)
        {
            Log.error("MonitorScriptExecutionControl, CodeGen Error: " + ex);
            dialog.scrollMessage(new ImageIcon(UIDefines.IMG_FAIL24), Messages.MSG_COMPONENT_CODE_GENERATION_PROBLEM_2,
                                 ex.toString());
            m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
            ex.printStackTrace();
        }
      
    }
    
    public void setFlashOn(boolean flashOn)
    {
        m_monitorScriptExecutionModel.setFlashOn(flashOn);
    }


    /**
     * Records on the tracker's selected device, but only when one is selected and it sits in a
     * slot (index 0 or above).
     */
    @Override
	public synchronized void startRecording()
    {
        LegacyDeviceModel newRecordDeviceModel = m_monitorScriptModel.getDeviceTracker().getSelectedDevice();
        if (newRecordDeviceModel == null || newRecordDeviceModel.getSlotIndex() <= -1)
            return;
        startRecording(newRecordDeviceModel);
        
    }

    /**
     * Makes the given device the selected one if needed, listens for its slot changes so
     * propertyChange can cancel recording when it leaves its slot, and hands further input to a
     * new MonitorScriptRecordControl; any key recording is cleared first.
     */
    @Override
	public synchronized void startRecording(LegacyDeviceModel recordDeviceModel)
    {
        if (recordDeviceModel == null)
            return;
        
        if (recordDeviceModel != m_monitorScriptModel.getDeviceTracker().getSelectedDevice())
            m_monitorScriptModel.getDeviceTracker().setSelectedDevice(recordDeviceModel);
        recordDeviceModel.addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_SLOT");
        m_monitorScriptExecutionModel.setRecordingDeviceModel(recordDeviceModel);
        m_monitorScriptExecutionModel.setRecordingNow(true);
        m_monitorScriptExecutionModel.setFlashOn(false);
        m_monitorScriptExecutionModel.setActionState(false, false, false, false, true, false);
        m_monitorScriptExecutionModel.setKeyRecording(null);
        m_monitorScriptExecutionModel.setMonitorScriptRecordControl(new MonitorScriptRecordControl(m_monitorScriptModel, recordDeviceModel));
        recordDeviceModel.setRecording(true);
        new RepeatThread(m_monitorScriptExecutionModel.m_actionRecord,750,0);
    }

    

    /**
     * Records device keys straight into the given SendKeys element instead of a record control.
     * Its current key string is kept as the baseline that later swipes build on; the tracker's
     * selected device must be in a slot.
     */
    @Override
	public synchronized void startRecording(SendKeys keyRecording)
    {
        m_existingKeyString = keyRecording.getVkeyString() != null ? keyRecording.getVkeyString() : "";
        LegacyDeviceModel newRecordDeviceModel = m_monitorScriptModel.getDeviceTracker().getSelectedDevice();
        if (newRecordDeviceModel.getSlotIndex() <= -1)
            return;
        
        newRecordDeviceModel.addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_SLOT");
        m_monitorScriptExecutionModel.setRecordingDeviceModel(newRecordDeviceModel);
        m_monitorScriptExecutionModel.setRecordingNow(true);
        m_monitorScriptExecutionModel.setFlashOn(false);
        m_monitorScriptExecutionModel.setActionState(false, false, false, false, true, false);
        // A key recording that is being replaced gets the record action's primary icon back before
        // the new one takes over.
        if(m_monitorScriptExecutionModel.m_keyRecording != null)
        	m_monitorScriptExecutionModel.m_actionRecord.setIconPrimary();  
        m_monitorScriptExecutionModel.setKeyRecording(keyRecording);
        m_monitorScriptExecutionModel.setKeySave(keyRecording);
        m_monitorScriptExecutionModel.m_keyRecording.setAlternateImage(UIDefines.IMG_SENDKEYS_RECORD24);
        newRecordDeviceModel.setRecording(true);
        new RepeatThread(m_monitorScriptExecutionModel.m_actionRecord, 750, 0);   
    }

    /**
     * Ends whichever recording is active: the record control is told to stop and dropped, and a
     * pending key recording is saved through stopRecording(SendKeys). The action state is then
     * reset, the display refreshed and the script revalidated in the background.
     */
    @Override
	public synchronized void stopRecording()
    {
        if (m_monitorScriptExecutionModel.m_scriptRecordControl != null)
        {
            m_monitorScriptExecutionModel.m_scriptRecordControl.stopRecording();
            m_monitorScriptExecutionModel.setMonitorScriptRecordControl(null);
            if ((m_monitorScriptExecutionModel.m_recordingDeviceModel != null))
            {
                m_monitorScriptExecutionModel.m_recordingDeviceModel.setRecording(false);
                m_monitorScriptExecutionModel.m_recordingDeviceModel.removePropertyChangeListener(this);
            }
            
            m_monitorScriptExecutionModel.setRecordingDeviceModel(null);
        }
        if (m_monitorScriptExecutionModel.m_keyRecording != null)
        {
            stopRecording(m_monitorScriptExecutionModel.m_keyRecording);
        }
        m_monitorScriptExecutionModel.setRecordingNow(false);
        m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
        m_monitorScriptModel.getMonitorScriptControl().needsRedisplay();
        
        m_validateScript.validateBackground();
    }

    /**
     * Saves the execution model's current key recording, not the argument, after copying the
     * recording device's slot index onto it; a save failure is rolled back and logged, and
     * recording state is cleared either way.
     */
    @Override
	public synchronized void stopRecording(SendKeys keyRecording)
    {
        if (m_monitorScriptExecutionModel.m_keyRecording != null)
        {
            if (m_monitorScriptExecutionModel.m_recordingDeviceModel != null)
            {
                m_monitorScriptExecutionModel.m_recordingDeviceModel.removePropertyChangeListener(this);
                m_monitorScriptExecutionModel.m_recordingDeviceModel.setRecording(false);
                m_monitorScriptExecutionModel.m_keyRecording.setSlotIndex(m_monitorScriptExecutionModel.m_recordingDeviceModel.getSlotIndex());
            }
                 
            try
            {
                m_dataAccess.beginTransaction(null);
                m_monitorScriptExecutionModel.m_keyRecording.setUseRecorded(false);
                // toScriptElement writes the SendKeys content back to its script element, so the
                // begin/commit pair around it makes the change durable.
                m_monitorScriptExecutionModel.m_keyRecording.toScriptElement(); // script save !!!
                m_dataAccess.commit();
            }
            catch (Exception ex)
            {
                m_dataAccess.rollback();
                Log.error("MonitorScriptExecutionControl, Error; " + ex);
                ex.printStackTrace();
            }
                    
            m_monitorScriptExecutionModel.setKeyRecording(null);
            m_monitorScriptExecutionModel.setRecordingDeviceModel(null);
        }
        m_monitorScriptExecutionModel.setRecordingNow(false);
        m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
        m_validateScript.validateBackground();
    }

    /**
     * Sets testStopped before stopping the manager so that run's loop, once woken, breaks instead
     * of starting the next data-table record.
     */
    @Override
	public synchronized void stop(String reason)
    {
    	testStopped = true;
        TestManager testManager = m_monitorScriptExecutionModel.getTestManager();
        if (testManager != null)
        {
            m_monitorScriptExecutionModel.setTestPaused(false);
            testManager.stopImmediately(reason);
        }
    }

    /**
     * The idle action state is restored before the superclass handles completion.
     */
    @Override
	public void eventTestCompleted(int scriptID, String scriptName, TestResult result)
    {
        m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
        super.eventTestCompleted(scriptID,scriptName,result);
    }

    @Override
	public void eventTestStarted(int scriptID, String scriptName)
    {
        m_monitorScriptModel.getScript().getScriptset().getScriptMonitor();
        super.eventTestStarted(scriptID,scriptName);
    }
    
	/**
	 * With a record control, keys go to it; otherwise each key batch is appended to the SendKeys
	 * key string and saved in its own transaction. A null keyCodes is ignored in key-recording
	 * mode.
	 */
	public void eventDeviceKey(KeySource source, String keyCodes, String mode)
    {
        if (m_monitorScriptExecutionModel.m_scriptRecordControl != null)
            m_monitorScriptExecutionModel.m_scriptRecordControl.eventDeviceKey(keyCodes, mode);
        else if (m_monitorScriptExecutionModel.m_keyRecording != null && keyCodes != null)
        {
            try
            {
                m_dataAccess.beginTransaction("Keystroke");
                if (m_monitorScriptExecutionModel.m_keyRecording.getVkeyString() == null)
                    m_monitorScriptExecutionModel.m_keyRecording.setVkeyString(keyCodes);
                else
                    m_monitorScriptExecutionModel.m_keyRecording.setVkeyString(m_monitorScriptExecutionModel.m_keyRecording.getVkeyString() + keyCodes);
                m_monitorScriptExecutionModel.m_keyRecording.setKeyMode(mode);
                m_monitorScriptExecutionModel.m_keyRecording.toScriptElement();
                m_dataAccess.commit();
            }
            catch (Exception ex)
            {
                m_dataAccess.rollback();
                Log.error("MonitorScriptExecutionControl, Error; " + ex);
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Same append-and-save path as eventDeviceKey, without updating the key mode; record controls
     * receive the event with shift reported as not held.
     */
    public void eventDeviceKeyDown(KeySource source, String keyCodes) {
        SendKeys keys = m_monitorScriptExecutionModel.getKeyRecording();

        if (m_monitorScriptExecutionModel.m_scriptRecordControl != null)
            m_monitorScriptExecutionModel.m_scriptRecordControl.eventDeviceKeyDown(keyCodes, false);
        else if (keys != null && keyCodes != null) {
            try {
                m_dataAccess.beginTransaction("Keystroke");
                if (keys.getVkeyString() == null)
                    keys.setVkeyString(keyCodes);
                else
                    keys.setVkeyString(keys.getVkeyString() + keyCodes);
                keys.toScriptElement();
                m_dataAccess.commit();
            } catch (Exception ex) {
                m_dataAccess.rollback();
                Log.error("MonitorScriptExecutionControl, Error; " + ex);
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * A touch command with shift held marks a gesture: the first such down stores its point in
     * m_downKeys, and every down still appends its codes and saves. The baseline
     * m_existingKeyString moves forward only for non-gesture input, so key up can replace the
     * gesture's raw codes with one swipe.
     */
    public void eventDeviceKeyDown(KeySource source, String keyCodes, boolean isShiftDown) {
        SendKeys keys = m_monitorScriptExecutionModel.getKeyRecording();

        if (m_monitorScriptExecutionModel.m_scriptRecordControl != null)
            m_monitorScriptExecutionModel.m_scriptRecordControl.eventDeviceKeyDown(keyCodes, isShiftDown);
        else if (keys != null && keyCodes != null) {
        	if(TouchCommandParser.isTouchCommand(keyCodes) && isShiftDown) {
        		if(!m_mousePressed) {
	    			m_downKeys = keyCodes;
	    			m_mousePressed = true;
        		}
        		m_isTouchGesture = true;
        	} else 
            	m_isTouchGesture = false;
        	
            try {
                m_dataAccess.beginTransaction("Keystroke");
                if (keys.getVkeyString() == null) {
                    keys.setVkeyString(keyCodes);
                }
                else {
                    keys.setVkeyString(keys.getVkeyString() + keyCodes);
				}
                keys.toScriptElement();
                m_dataAccess.commit();
                if(!TouchCommandParser.isTouchCommand(keyCodes) || !isShiftDown) {                
                	m_existingKeyString = keys.getVkeyString();
                }
            } catch (Exception ex) {
                m_dataAccess.rollback();
                Log.error("MonitorScriptExecutionControl, Error; " + ex);
                ex.printStackTrace();
            }
        }
    }    
    
    public void eventDeviceKeyUp(KeySource source) {
    	eventDeviceKeyUp(source, null);
    }

    /**
     * Finishes a gesture: when the last down was a shifted touch and these codes are a touch
     * command, the down and up points make a line. A line of at least 5 becomes a swipe appended
     * to the pre-gesture baseline, replacing the raw touch codes, and is saved. Shorter movements
     * keep the raw codes.
     */
    public void eventDeviceKeyUp(KeySource source, String keyCodes) {
    	MonitorScriptRecordControl record = m_monitorScriptExecutionModel.getMonitorScriptRecordControl();
    	if (record != null)
    		record.eventDeviceKeyUp(keyCodes);
    	else {
	    	SendKeys keys = m_monitorScriptExecutionModel.getKeyRecording();
	    	m_mousePressed = false;
	    	
			if (m_isTouchGesture && TouchCommandParser.isTouchCommand(keyCodes)) {
	    		Point p1 =  SwipeCommandParser.parsePoint(m_downKeys);
	    		Point p2 =  SwipeCommandParser.parsePoint(keyCodes);
	    		double lineLength = LineHelper.calculateLineLength(p1, p2);
		    	m_mousePressed = false;
	    		if(p1 != null && p2 != null && lineLength >= 5) {
	    			// LineHelper decides the replay direction; when replayForward is false the
	    			// swipe is built from point2 to point1 instead.
	    			LineHelper lp = new LineHelper (p1, p2, 10);	    			
					if (keys != null && keyCodes != null && lp != null) {		
						if(lp.replayForward) {
				    		keys.setVkeyString(m_existingKeyString + SwipeCommandParser.createSwipeString(lp.point1, lp.point2, 10));
						}
				    	else {
				    		keys.setVkeyString(m_existingKeyString + SwipeCommandParser.createSwipeString(lp.point2, lp.point1, 10));
				    	}
			
						try {
							m_dataAccess.beginTransaction("Keystroke");
							keys.toScriptElement();
							m_dataAccess.commit();
						}
						catch (Exception ex) {
							m_dataAccess.rollback();
							Log.error("MonitorScriptExecutionControl, Error; " + ex);
							ex.printStackTrace();
						}
					}
	    		}
			}
			// Whatever the key string now holds becomes the baseline for the next gesture,
			// including raw codes kept from a too-short movement.
			if(keys != null)
				m_existingKeyString = keys.getVkeyString();
    	}
    }    
    
    public void eventStringSent(KeySource source, String text, String mode) {
    	// do nothing
    }
    
    public void eventSwipe(KeySource source, Point from, Point to, long duration) {
    	// do nothing
    }
    
    public void eventDeviceKeySent() {
		// do nothing	
	}

    public void setTimeInMilliseconds(String key, int value){
    	if ("".equals(key) || key == null)
    		return ;
    }
    
    public int getTimeInMilliseconds(String key){
    	if ("".equals(key) || key == null)
    		return 0;
    	return 0;
    }
    
    public void setStartNow(String timerName){
    }

    public void setEndNow(String timerName){
    }

    /**
     * Loads the step's script element and builds and cleans up its command instance before handing
     * the event to the superclass; any exception is logged and the superclass call is then
     * skipped.
     */
    @Override
    public void eventTestStatusAtStepStart(DeviceIF deviceIF, int scriptID, int stepID, String stepDesc, Map<String, String> variables, int originalPos){
    	try{
			ScriptElement element = m_dataAccess.findObject(ScriptElement.class, stepID);
			ElementInstance ev = ElementInstance.elementFactory(element, true);
			ev.cleanup();
    		if(element!=null){
    			if(element.getScriptCommandID().equals(ToggleTimer.class.getSimpleName()))
    			{
    				ToggleTimer toggleTimer = (ToggleTimer) ev;
    			}
    		}
    		if(element!=null){
    			if(element.getScriptCommandID().equals(ToggleTransaction.class.getSimpleName()))
    			{
    				ToggleTransaction toggleTxn = (ToggleTransaction) ev;
    			}
    		}
    		super.eventTestStatusAtStepStart(deviceIF, scriptID, stepID, stepDesc, variables, originalPos);

    	}catch(Exception e){
    		Log.error("MonitorScriptExecutionControl, Error: ", e);
    		e.printStackTrace();
    	}
    }
    
    /**
     * Handles events from the slot config model, device tracker, device models and validator,
     * keyed on property name. The branch for the recording device model is checked before the lock
     * branch, so every event from that device goes to the slot check.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        String propertyName = event.getPropertyName();
        Object source = event.getSource();
        if (propertyName.equals("SLOTCONFIG_MODELS_CHANGED"))
        {
            // The record action is only re-enabled while no test is running, and background
            // validation only runs while the script display is showing.
            if (m_monitorScriptExecutionModel.getTestManager() == null)
                m_monitorScriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
            if (m_monitorScriptModel.getScriptDisplay().isShowing())
                m_validateScript.validateBackground();
        }
        else if (propertyName.equals("SELECT_DEVICE"))
        {
            if (m_monitorScriptExecutionModel.getTestManager() == null)
                m_monitorScriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
        }
        else if (source == m_monitorScriptExecutionModel.m_recordingDeviceModel)
        {
            // A slot index below 0 means the recording device left its slot, so recording is
            // cancelled.
            if (m_monitorScriptExecutionModel.m_recordingDeviceModel.getSlotIndex() <= -1)
            {
                cancelRecording();
                m_monitorScriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
            }
        }
        else if (propertyName.equals("DEVICEMODEL_CHANGE_LOCK")
                 && ScriptModelTracker.getSelectedMetaScriptModel() == m_metaScriptModel)
        
        {
            m_validateScript.validateBackground();
        }
        else if (propertyName.equals("ADD_DEVICE"))
        {
            // Newly added devices get a lock-change listener, matched by the removal branches
            // below; REMOVE_DEVICE reads the device from the new value and REMOVE_DEVICES reads
            // the list from the old value.
            LegacyDeviceModel legacyDeviceModel = (LegacyDeviceModel)event.getNewValue();
            legacyDeviceModel.addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
        }
        else if (propertyName.equals("ADD_DEVICES"))
        {
            LegacyDeviceModel[] addDevices = (LegacyDeviceModel[]) event.getNewValue();
            int cntr = addDevices.length;
            while (--cntr >= 0)
            {
                addDevices[cntr].addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
            }
        }
        else if (propertyName.equals("REMOVE_DEVICE"))
        {
            ((LegacyDeviceModel)event.getNewValue()).removePropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
        }
        else if (propertyName.equals("REMOVE_DEVICES"))
        {
            List<LegacyDeviceModel> removeDevices = (List<LegacyDeviceModel>) event.getOldValue();
            int cntr = removeDevices.size();
            while (--cntr >= 0)
            {
                removeDevices.get(cntr).removePropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
            }
        }
        else if (propertyName.equals("METAVALIDATE_LOADING_SCRIPT"))
            {
                // While the validator loads a script, all six actions are disabled; when loading
                // ends, the idle state with recording permission is restored.
                if ((Boolean)event.getNewValue())
                    m_monitorScriptExecutionModel.setActionState(false, false, false, false, false, false);
                else
                    m_monitorScriptExecutionModel.setActionState(true, false, false, false, canScriptRecord(), true);
            }
    }

    /**
     * Saves and ends the recording through the full stopRecording path.
     */
    public void eventStopRecording() {
        stopRecording();
    }
  
}
