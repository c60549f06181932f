/*
 * Coordinates recording into a script and running it on the devices in the slot configuration,
 * keeping its shared state in the ScriptExecutionModel (action states, current TestManager,
 * recording device, SendKeys being recorded). Recording registers this object as a recording
 * interface on a device key manager. Key, touch and swipe events then go to a ScriptRecordControl
 * when one is set, or are appended to the recorded SendKeys. Each edit is committed in a
 * data-access transaction when a Script exists. run validates, generates a TestScript, then makes
 * one TestManager pass per data-table row and waits on this monitor after each start.
 * propertyChange reacts to slot, device and validator events by re-enabling the record action or
 * revalidating.
 */
package com.mc.classic.script.panel.scriptmodel.script;

import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.scriptmodel.MetaExecutionControl;
import com.mc.classic.script.panel.scriptmodel.ScriptControlRecordable;
import com.mc.classic.script.panel.scriptmodel.script.validate.RuntimeScriptValidate;
import com.mc.classic.script.panel.scriptmodel.script.validate.ValidateScript;
import com.mc.classic.script.panel.scriptmodel.validate.ValidateException;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.components.dialog.ScrollMessageDialog;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.Stringtable;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.RepeatThread;
import com.mc.common.util.file.CSVFileReader;
import com.mc.common.util.line.LineHelper;
import com.mc.common.util.line.SwipeCommandParser;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.obmodel.Device;
import com.mc.obmodel.Monitor;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.SimCard;
import com.mc.script.CodeGenException;
import com.mc.script.ScriptGen;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * ScriptExecutionControl
 * Handles the main script recording and execution events.
 */

public class ScriptExecutionControl extends MetaExecutionControl implements IDeviceRecordEvent, PropertyChangeListener,ScriptControlRecordable
{
    protected ScriptModel m_scriptModel;
    protected ScriptExecutionModel m_scriptExecutionModel;
    protected LegacyDeviceModel m_recordDeviceModel;

    protected SlotConfigModel m_slotConfigModel;
    /**
     * Set by stop() and read by the data-table loop in run, so a stop ends the loop after the
     * current pass instead of moving on to the next row.
     */
    private boolean testStopped = false;
    /**
     * Cleared at the start of run and set at its end; restart polls it together with the
     * TestManager to know when the old run has returned.
     */
    private boolean testExecutionStopped = false;
    /**
     * Key text recorded before the current touch gesture; swipe strings are appended to this, not
     * to the per-point touch codes added while dragging.
     */
    private String m_existingKeyString = "";
    /**
     * True from the first shifted touch key-down until key-up, so m_downKeys keeps the gesture's
     * first point and not the later drag points.
     */
    private boolean m_mousePressed = false;
    /**
     * Touch command of the gesture's first point, parsed as the swipe start on key-up.
     */
    private String m_downKeys = "";
    /**
     * Whether the latest key-down was a shifted touch command; key-up only turns the drag into a
     * swipe when this is set.
     */
    private boolean m_isTouchGesture = false;

    /** ScriptExecutionControl Constructor. */
    public ScriptExecutionControl(ScriptModel scriptModel)
    {
        super(scriptModel);
        m_scriptModel = scriptModel;
        m_slotConfigModel = m_scriptModel.getSlotConfigModel();
        // Only SLOTCONFIG_MODELS_CHANGED is taken from the slot config model; the device tracker
        // listener receives every tracker event (SELECT_DEVICE, ADD_DEVICE, REMOVE_DEVICES and so
        // on) handled in propertyChange.
        m_slotConfigModel.addPropertyChangeListener(this, "SLOTCONFIG_MODELS_CHANGED");
        m_scriptModel.getDeviceTracker().addPropertyChangeListener(this);
    }

    @Override
    public boolean canScriptRecord()
    {
        // m_scriptExecutionModel is assigned in initialize, so this needs initialize to have run
        // first.
        return m_scriptExecutionModel.getCanRecord();
    }

    /** Cleanup -- remove listeners and references in this control. */
    @Override
    public void cleanup()
    {
        // Listeners added with a property name are removed with the same name, matching how
        // startRecording registered them.
        if (m_recordDeviceModel != null)
            m_recordDeviceModel.removePropertyChangeListener(this,
                "DEVICEMODEL_CHANGE_SLOT");
        if (m_slotConfigModel != null)
            m_slotConfigModel.removePropertyChangeListener(this);
        if (m_validateScript != null && m_slotConfigModel != null)
        {
            m_validateScript.removePropertyChangeListener(m_slotConfigModel, "METAVALIDATE_VALID_SLOTS");
            m_validateScript.removePropertyChangeListener(this, "METAVALIDATE_LOADING_SCRIPT");
        }
        // The tracker-level listeners are removed only when a device is selected; with no
        // selection this block is skipped.
        if (m_scriptModel.getDeviceTracker() != null && m_scriptModel.getDeviceTracker().getSelectedDevice() != null)
        {
            m_scriptModel.getDeviceTracker().removePropertyChangeListener(this);
            m_scriptModel.getDeviceTracker().removePropertyChangeListener(m_scriptDisplay);
            m_scriptModel.getDeviceTracker().getSelectedDevice().removePropertyChangeListener(this);
            m_scriptModel.getDeviceTracker().getSelectedDevice().removePropertyChangeListener(m_scriptDisplay);
            m_scriptModel.getDeviceTracker().getSelectedDevice().removePropertyChangeListener(this,
                "DEVICEMODEL_CHANGE_LOCK");
        }
       
        m_scriptExecutionModel.cleanup();
        // Every known device model drops this control, both script displays and the lock listener,
        // and the key manager stops sending record events here.
        for (LegacyDeviceModel deviceModel : m_scriptModel.getDeviceTracker().getDeviceList())
        {
            deviceModel.removePropertyChangeListener(this);
            deviceModel.removePropertyChangeListener(this.m_scriptModel.getScriptDisplay());
            deviceModel.removePropertyChangeListener(m_scriptDisplay);
            deviceModel.removePropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
            if (deviceModel.getDeviceIF() != null && deviceModel.getDeviceIF().getKeyManager() != null)
            {
                deviceModel.getDeviceIF().getKeyManager().removeRecordingInterface(this);
            }
        }
        if (m_scriptExecutionModel.m_keyRecording != null)
        {
            m_scriptExecutionModel.setKeyRecording(null);
        }
        if (m_scriptLink != null)
            m_scriptLink.freeResources();
    }

    /** initialize -- initialize specifics of this control. */
    @Override
    protected void initialize()
    {
        // The superclass sets up m_scriptLink and m_dataAccess, which the validator built below
        // needs, so this call must come first.
        super.initialize();
        
        m_scriptExecutionModel = m_scriptModel.getScriptExecutionModel();
        m_validateScript = new ValidateScript(m_scriptModel,m_scriptLink,
                                        m_dataAccess.getMuser());
        // The slot config model hears which slots are valid, and this control hears
        // METAVALIDATE_LOADING_SCRIPT, which propertyChange uses to turn the actions off while a
        // script loads.
        m_validateScript.addPropertyChangeListener(m_slotConfigModel,
                "METAVALIDATE_VALID_SLOTS");
        m_validateScript.addPropertyChangeListener(this,
                "METAVALIDATE_LOADING_SCRIPT");
    }

    /** Update actions depending on various states. */
    @Override
    public void updateActions()
    {
        // A recording that is no longer allowed (for example the device lost its slot) is
        // cancelled before the record action is disabled.
        if (!canScriptRecord() && m_scriptExecutionModel.getRecordingNow())
        {
            cancelRecording();
        }
        m_scriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
    }

    /** Cancel script recording. */
    @Override
    public synchronized void cancelRecording()
    {
        // Clears both recording modes (whole-script record control and SendKeys recording), then
        // returns the actions to the idle state used after every stop.
        if (m_scriptExecutionModel.m_scriptRecordControl != null)
        {
            m_scriptExecutionModel.setScriptRecordControl(null);
        }
        if (m_scriptExecutionModel.m_recordingDeviceModel != null)
        {
            m_scriptExecutionModel.m_recordingDeviceModel.setRecording(false);
            m_scriptExecutionModel.m_recordingDeviceModel.removePropertyChangeListener(this);
            m_scriptExecutionModel.setRecordingDeviceModel(null);
        }
        if (m_scriptExecutionModel.m_keyRecording != null)
        {
            m_scriptExecutionModel.setKeyRecording(null);
        }
        m_scriptExecutionModel.setRecordingNow(false);
        m_scriptExecutionModel.setActionState(
            true, false, false, false, canScriptRecord());

        // Recording may have changed the script, so it is checked again off the calling thread.
        m_validateScript.validateBackground();
    }

    /** Pause controls. */
    @Override
    public synchronized void pause()
    {
        // Only the paused flag and action state change here; a later run call sees the paused flag
        // with a live TestManager and resumes it instead of starting a new test.
        m_scriptExecutionModel.setTestPaused(true);
        m_scriptExecutionModel.setActionState(
            true, false, true, true, false);
    }

    /** Find next available name. */
    protected String getNextAvailableName(String baseName)
    {
        // Find next available name
        for (int i = 1; i < Integer.MAX_VALUE; ++i)
        {
            // Candidates skip the suffix 1: for base "Mon" the order is "Mon", "Mon2", "Mon3", and
            // the first with no monitor of that name is returned.
            String name = null;
            if (i == 1)
                name = baseName;
            else
                name = baseName + i;

            if (findMonitorNameConflict(name) == null)
                return name;
        }
        // Reached only if every candidate up to Integer.MAX_VALUE - 1 is already taken.
        return "";
    }

    /** Find Monitor name conflict. */
    protected Monitor findMonitorNameConflict(String searchName)
    {
        Monitor[] monitors = m_scriptModel.getProject().getMonitors();
        for (int iMonitor = 0; iMonitor < monitors.length; ++iMonitor)
        {
            Monitor monitor = monitors[iMonitor];
            // Exact, case-sensitive match; searchName must be non-null because equals is called on
            // it.
            if (searchName.equals(monitor.getName()))
            {
                return monitor;
            }
        }
        return null;
    }

    /** Reinitialize the script. */
    @Override
    public void reinitialize()
    {
    }

    /** Restart the ScriptExecutionControl. */
    @Override
    public void restart()
    {
        // Flag and stop are set under the lock so they cannot interleave with run's synchronized
        // section, which gives up the monitor while it waits on the running test.
        synchronized (this)
        {
            m_scriptExecutionModel.setTestRestarting(true);
            stop(Messages.MSG_COMPONENT_SCRIPT_BEING_RESTARTED);
            m_scriptExecutionModel.setActionState(
                false, false, false, false, false);
        }
        // Polls every 500 ms outside the lock until the TestManager is gone and run has set
        // testExecutionStopped; interruptions are swallowed and the loop keeps waiting.
        while (m_scriptExecutionModel.getTestManager() != null || !testExecutionStopped)
        {
            // Wait for the test to finish
            try
            {
                Thread.sleep(500);
            }
            catch (Exception wex)
            {
            }
        }
        m_scriptExecutionModel.setTestRestarting(false);
        // Starts a fresh run once the old one has fully unwound.
        run();
    }

    /** Execute the script. */
    @Override
    public void run(ScriptElement startElement)
    {
        // Both flags are reset here so a stop from an earlier run does not end this one at once.
        testExecutionStopped = false;
        testStopped = false;
        // Recording and running are exclusive, so any active recording is cancelled first.
        if (m_scriptExecutionModel.getRecordingNow())
        {
            cancelRecording();
        }
        
        // A failed check leaves the idle action state and starts nothing.
        if (!m_validateScript.validateImmediate(true))
        {
            m_scriptExecutionModel.setActionState(
                true, false, false, false, canScriptRecord());
            return;
        }

        DialogCommon dialog;
        dialog = m_mainFrame.getDialogCommon();
        try
        {
            // Arrays are indexed by slot, with null for slots without a valid device; the SIM loop
            // below relies on devices and the SIM array sharing that index.
            Device[] devices = m_scriptModel.getSlotConfigModel()
                    .getDeviceArray(m_validateScript.getValidSlots());
            HashSet<Device> deviceSet = m_scriptModel.getSlotConfigModel()
                    .getDeviceSet(m_validateScript.getValidSlots());

            HashMap<Integer, Device> slotDeviceMap = m_scriptModel
                    .getSlotConfigModel().getSlotDeviceMap();
            m_scriptExecutionModel.setStartElement(startElement);
            synchronized (this)
            {
                // A live TestManager in the paused state means this call resumes it: the flag is
                // cleared and the running action state is restored without generating anything.
                TestManager testManager = m_scriptExecutionModel.getTestManager();
                if (testManager != null && m_scriptExecutionModel.getTestPaused())
                {
                    m_scriptExecutionModel.setTestPaused(false);
                    m_scriptExecutionModel.setActionState(
                        false, true, true, true, false);
                    return;
                }
                if (testManager == null)
                {
                    m_scriptExecutionModel.setActionState(
                        false, false, false, false, false);
                    Script script = m_scriptModel.getScript();

                    m_scriptExecutionModel.setTestPaused(false);
                    // Empty slots are dropped so runtime validation only sees real devices.
                    Vector<Device> activeDevices = new Vector<Device>();
                    for (Device device : devices)
                        if (device != null)
                            activeDevices.add(device);
                    new RuntimeScriptValidate(m_scriptLink, m_dataAccess.getMuser(), activeDevices).validateScript();
                    script.waitAvailable(500);
                    ScriptGen scriptGen;
                    // With no start element the generator works from the whole script; otherwise
                    // generation starts at startElement.
                    if(startElement == null)
                        scriptGen = new ScriptGen(m_scriptLink, m_dataAccess.getMuser(),
                                                 null,
                                                 true,
                                                 deviceSet,
                                                 slotDeviceMap);
                    else
                        scriptGen = new ScriptGen(m_scriptLink, startElement, m_dataAccess.getMuser(),
                                                 null,
                                                 true,
                                                 deviceSet,
                                                 slotDeviceMap);
                    TestScript testScript = scriptGen.generateScript();
                    // A null generated script leaves the idle action state without running.
                    if (testScript != null)
                    {
                        //get a CSV file reader for the datatables
                        CSVFileReader reader = null;
                        int iRecordCount = 1;
                        if (script.getDataTable() != null)
                        {
                            reader = new CSVFileReader(
                                 new StringReader(script.getDataTable().getCsvData()));

                            try
                            {
                                // A data table that fails to parse is logged and the run continues
                                // as if there were no data table, with a single pass.
                                reader.processCSVFile();
                            }
                            catch (Exception e)
                            {
                                reader = null;
                                Log.error(e);
                            }
                         }
                         if (reader != null){
                         	// Record criteria 3 uses only the selected row, so a 5-row table gives
                         	// 1 pass; any other criteria gives one pass per line, 5 here.
                         	iRecordCount = reader.getLinesInFile();
	                         //Start with current row and end with last row
	                         if (script.getDataTable().getRecordCriteria() == 4)
	                         {
	                         	iRecordCount = reader.getLinesInFile();
	                         }
	                         //Just use the currently selected row
	                         else if (script.getDataTable().getRecordCriteria() == 3)
	                         {   
	                         	//use selected record
	                         	iRecordCount = 1;
	                         }
                         }                                                        
                        //Handle running the script in a loop for multiple datatable rows
						Stringtable globalStringTable = new Stringtable();

						for (int iLoop = 0; iLoop < iRecordCount; iLoop++)
						
                        {
                            m_scriptExecutionModel.setStartTime(System.currentTimeMillis());
                            //Handle datatables
                            if (reader != null)
                            {
                            	// Row index chosen for this pass from the data table settings and
                            	// the loop index.
                            	int iRecordToUse = getNextRecord(script.getDataTable(), reader, iLoop);
                            	 //Set the String Tables
								for (String header : reader.getHeaders())
								{
									ArrayList<String> vals = reader.getCSVValues(header);
									// A column shorter than the chosen row is set to "" so the
									// previous row's value does not carry over.
									if (vals.size() > iRecordToUse)
										//Overwrite variables from previous record if they exist
                                        globalStringTable.put(header,vals.get(iRecordToUse),true);
									else
                                        globalStringTable.put(header,"",true);									
                                }
                            }
                            // A new result recorder and TestManager are built for each pass, so
                            // each data row gets its own results.
                            m_scriptExecutionModel.setResultRecorder(
                                new ScriptResultRecorder(script, devices,
                                        m_mainFrame.getEnsembleManager(), true));
                            testManager = new TestManager(m_dataAccess,
                                    m_mainFrame.getEnsembleManager(),
                                    this,testScript,
                                    devices,0);                            
                              testManager.setGlobalStringTable(globalStringTable);
                            // Maps device ID to SIM switch position, with 0 where the slot has no
                            // SIM; devices [A, null, B] with SIMs [s1, null, null] give {A: s1's
                            // position, B: 0}.
                            TreeMap<Integer, Integer> deviceIdSimPosMap = new TreeMap<Integer, Integer>();
                            SimCard[] simCards = m_scriptModel.getSlotConfigModel().getSimArray();
                            for (int deviceIndex = 0; deviceIndex < devices.length; deviceIndex++)
                            {
                                if (devices[deviceIndex] != null)
                                {
                                    int simCardPos = simCards[deviceIndex] != null ? simCards[deviceIndex].getSimSwitchPosition() : 0;
                                    deviceIdSimPosMap.put(devices[deviceIndex].getID(), simCardPos);
                                }
                            }
                            testManager.setDeviceSimSlots(deviceIdSimPosMap);
                            testManager.setActiveScript(script);

                            m_scriptExecutionModel.setActionState(
                                false, true, true, true, false);
                            m_scriptExecutionModel.setTestManager(testManager);
                            // The test runs on another thread; this thread then blocks in wait(),
                            // which releases the monitor so synchronized stop and
                            // eventTestCompleted can run meanwhile.
                            testManager.executeBackground();
                            // Resumes only when this monitor is notified; testResult and
                            // testStopped are read right after to decide whether to go on.
                            wait(); // for test to complete
                            //If user stopped or failure and break on failure is set, then break the loop
							if( testStopped == true || 
								(this.testResult != null && 
									this.testResult.getScriptSuccess() == false
									&& script.getDataTable() != null
									&& script.getDataTable().getRecordCriteria() == 4
									&& script.getDataTable().getContinueOnFailure() != 1))
							{
								break;
							}

                        }
                    }
                    else
                    {
                        m_scriptExecutionModel.setActionState(
                            true, false, false, false, canScriptRecord());
                    }
                }
            }
        }
        catch (ValidateException validEx)
        {
            // The element that failed validation is selected in the display so the user can see
            // it.
            if (validEx.getElement() != null)
            {
                m_scriptDisplay.selectScriptElement(validEx.getElement());
            }
            Log.error("ScriptExecutionControl, Validate Error: " + validEx);
            dialog.scrollMessage(new ImageIcon(UIDefines.IMG_FAIL24),
                                 Messages.MSG_COMPONENT_CANNOT_RUN_SCRIPT_3,
                                 validEx.getFullReason());
            m_scriptExecutionModel.setActionState(
                true, false, false, false, canScriptRecord());
        }
        catch (CodeGenException codeEx)
        {
            Log.error("ScriptExecutionControl, CodeGen Error: " + codeEx);
            // Code generation errors get a larger dialog that shows the generator's error output
            // as plain text.
            ScrollMessageDialog dialog2 = new ScrollMessageDialog(codeEx.getMessage(),
                new ImageIcon(UIDefines.IMG_FAIL24), true);
            dialog2.setSize(600, 400);
            dialog2.centerInScreen();
            dialog2.setTitle(codeEx.getMessage());
            dialog2.setPlainText(codeEx.getErrOutput());
            dialog2.setVisible(true);
            m_scriptExecutionModel.setActionState(
                true, false, false, false, canScriptRecord());
        }
        catch (Exception ex)
        {
            Log.error("ScriptExecutionControl, CodeGen Error: " + ex);
            dialog.scrollMessage(new ImageIcon(UIDefines.IMG_FAIL24),
                                 Messages.MSG_COMPONENT_CODE_GENERATION_PROBLEM_3, ex.toString());
            m_scriptExecutionModel.setActionState(
                true, false, false, false, canScriptRecord());
            ex.printStackTrace();
        }
        // Reached after normal completion and after each caught exception; the early returns for
        // failed validation and for resuming a paused test leave this false.
        testExecutionStopped = true;

    }

    /** setFlashOn.  */
    public void setFlashOn(boolean flashOn)
    {
        m_scriptExecutionModel.setFlashOn(flashOn);
    }

    /** Start recording the script. */
    @Override
    public synchronized void startRecording()
    {
        LegacyDeviceModel newRecordDeviceModel = 
            m_scriptModel.getDeviceTracker().getSelectedDevice();
        // Recording needs a selected device that sits in a slot; slot index -1 or below means no
        // slot.
        if (newRecordDeviceModel == null ||
            newRecordDeviceModel.getSlotIndex() <= -1)
        {
            return;
        }
        startRecording(newRecordDeviceModel);
    }

    /** Start recording the script. */
    @Override
    public synchronized void startRecording(LegacyDeviceModel recordDeviceModel)
    {
        if(recordDeviceModel == null)
        {
            return;
        }

        // The device being recorded also becomes the selected device, so tracker selection and
        // recording stay in step.
        if(recordDeviceModel!=m_scriptModel.getDeviceTracker().getSelectedDevice())
            m_scriptModel.getDeviceTracker().setSelectedDevice(recordDeviceModel);

        // m_recordDeviceModel is replaced only when it already holds a model, and that model's
        // listener is removed first.
        if (m_recordDeviceModel != null)
        {
            // Ensure prior listener removed
            m_recordDeviceModel.removePropertyChangeListener(this);
            m_recordDeviceModel = recordDeviceModel;
        }
        // Slot changes on this device reach propertyChange, which cancels recording when the slot
        // index drops to -1 or below.
        recordDeviceModel.addPropertyChangeListener(this,
            "DEVICEMODEL_CHANGE_SLOT");
        m_scriptExecutionModel.setRecordingDeviceModel(recordDeviceModel);
        m_scriptExecutionModel.setRecordingNow(true);
        m_scriptExecutionModel.setFlashOn(false);
        m_scriptExecutionModel.setActionState(
            false, false, false, false, true);
        // Whole-script recording and SendKeys recording are exclusive; key events are routed by
        // which one is set.
        m_scriptExecutionModel.setKeyRecording(null);
        
        // Subclasses can override this to install a different record control.
        setRecordExecutionModel(recordDeviceModel);
        // Registers this object with the device key manager so its key, touch and swipe events
        // arrive in the event methods below.
        recordDeviceModel.getDeviceIF().getKeyManager(
            ).addRecordingInterface(this);
        recordDeviceModel.setRecording(true);
        new RepeatThread(m_scriptExecutionModel.m_actionRecord, 750, 0);
    }

    protected void setRecordExecutionModel(LegacyDeviceModel recordDeviceModel)
    {
        m_scriptExecutionModel.setScriptRecordControl(
                new ScriptRecordControl(m_scriptModel,recordDeviceModel));
    }

    /** Start recording the script. */
    @Override
    public synchronized void startRecording(SendKeys keyRecording)
    {
        // Existing keys are kept as the base that later swipes are appended to, with null treated
        // as "".
        m_existingKeyString = keyRecording.getVkeyString() != null ? keyRecording.getVkeyString() : "";
        LegacyDeviceModel newRecordDeviceModel = m_scriptModel.getDeviceTracker().getSelectedDevice();
        // The selected device is used without a null check, so one must be selected before this
        // call.
        if (newRecordDeviceModel.getSlotIndex() <= -1)
        {
            return;
        }
        if (m_recordDeviceModel != null)
        {
            // Ensure prior listener removed
            m_recordDeviceModel.removePropertyChangeListener(this);
            m_recordDeviceModel = newRecordDeviceModel;
        }
        newRecordDeviceModel.addPropertyChangeListener(this,
            "DEVICEMODEL_CHANGE_SLOT");
        m_scriptExecutionModel.setRecordingDeviceModel(newRecordDeviceModel);
        m_scriptExecutionModel.setRecordingNow(true);
        m_scriptExecutionModel.setFlashOn(false);
        m_scriptExecutionModel.setActionState(
            false, false, false, false, true);
        // Toggle recording to on
        if (m_scriptExecutionModel.m_keyRecording != null)
        {
            m_scriptExecutionModel.m_actionRecord.setIconPrimary();
        }
        m_scriptExecutionModel.setKeyRecording(keyRecording);
        m_scriptExecutionModel.setKeySave(keyRecording);
        // The SendKeys element being recorded shows the record image while recording lasts.
        m_scriptExecutionModel.m_keyRecording.
            setAlternateImage(UIDefines.IMG_SENDKEYS_RECORD24);
        newRecordDeviceModel.getDeviceIF().getKeyManager().addRecordingInterface(this);
        newRecordDeviceModel.setRecording(true);
        new RepeatThread(m_scriptExecutionModel.m_actionRecord, 750, 0);
    }

    /** Stop recording the script. */
    @Override
    public synchronized void stopRecording()
    {
        LegacyDeviceModel newRecordDeviceModel = 
            m_scriptModel.getDeviceTracker().getSelectedDevice();
        // Returns early only when a device is selected but has no slot; with no selection the stop
        // goes ahead.
        if (newRecordDeviceModel != null && newRecordDeviceModel.getSlotIndex() <= -1)
        {
            return;
        }
        // Whole-script recording is stopped through its record control before the device's
        // recording flag and listener are cleared.
        if (m_scriptExecutionModel.m_scriptRecordControl != null)
        {
            m_scriptExecutionModel.m_scriptRecordControl.stopRecording();
            m_scriptExecutionModel.setScriptRecordControl(null);
            if (m_scriptExecutionModel.m_recordingDeviceModel != null)
            {
                m_scriptExecutionModel.m_recordingDeviceModel.setRecording(false);
                m_scriptExecutionModel.m_recordingDeviceModel.removePropertyChangeListener(this);
            }
            m_scriptExecutionModel.setRecordingDeviceModel(null);
        }
        if (m_scriptExecutionModel.m_keyRecording != null)
        {
            // SendKeys recording is finished by the overload, which saves the element.
            stopRecording(m_scriptExecutionModel.m_keyRecording);
        }

        // The selected device's key manager gets this recording interface again after recording
        // ends.
        if (newRecordDeviceModel != null)
            newRecordDeviceModel.getDeviceIF(
                ).getKeyManager().addRecordingInterface(this);
        m_scriptExecutionModel.setRecordingNow(false);
        m_scriptExecutionModel.setActionState(
            true, false, false, false, canScriptRecord());
        // The script is redrawn and revalidated so recorded steps appear and get checked.
        m_scriptModel.getScriptControl().needsRedisplay();
        m_validateScript.validateBackground();
    }

    /** Stop recording the script. */
    @Override
    public synchronized void stopRecording(SendKeys keyRecording)
    {
        // Works on the key recording held by the execution model; when none is held, only the idle
        // state is restored.
        if (m_scriptExecutionModel.m_keyRecording != null)
        {
            if (m_scriptExecutionModel.m_recordingDeviceModel != null)
            {
                m_scriptExecutionModel.m_recordingDeviceModel.removePropertyChangeListener(this);
                m_scriptExecutionModel.m_recordingDeviceModel.setRecording(false);
                // The recorded element takes the slot index of the device it was recorded on.
                m_scriptExecutionModel.m_keyRecording.setSlotIndex(
                    m_scriptExecutionModel.m_recordingDeviceModel.getSlotIndex());
            }
            // With a Script the element is saved inside a transaction that is rolled back on
            // failure; otherwise the script is saved as XML through the meta control.
            if (m_scriptModel.getScript() != null)
            {
                try
                {
                    m_dataAccess.beginTransaction(null);
                    m_scriptExecutionModel.m_keyRecording.setUseRecorded(false);
                    m_scriptExecutionModel.m_keyRecording.toScriptElement();
                    m_dataAccess.commit();
                }
                catch(Exception ex)
                {
                    m_dataAccess.rollback();
                    Log.error("ScriptExecutionControl, Error; " + ex);
                    ex.printStackTrace();
                }
            }
            else
            {
                m_scriptExecutionModel.m_keyRecording.setUseRecorded(false);
                m_scriptExecutionModel.m_keyRecording.toScriptElement();
                m_metaControl.saveScriptXML();
            }
            m_scriptExecutionModel.setKeyRecording(null);
            m_scriptExecutionModel.setRecordingDeviceModel(null);
        }
        m_scriptExecutionModel.setRecordingNow(false);
        m_scriptExecutionModel.setActionState(
            true, false, false, false, canScriptRecord());
        m_validateScript.validateBackground();
    }

    /** Stop the script. */
    @Override
    public synchronized void stop(String reason)
    {
        // Set even when no test is running, so a run between passes still stops before the next
        // data row.
        testStopped = true;
        TestManager testManager = m_scriptExecutionModel.getTestManager();
        if (testManager != null)
        {
            // The paused flag is cleared so a paused test can be stopped without being resumed
            // first.
            m_scriptExecutionModel.setTestPaused(false);
            testManager.stopImmediately(reason);
        }
    }

    /** process Test Completed. */
    @Override
    public synchronized void eventTestCompleted(int scriptID, String scriptName,
        TestResult result)
    {
        // Stored for run's loop, which checks it after wait returns to decide whether a failure
        // ends the data-table passes.
        testResult = result;
        m_scriptExecutionModel.setActionState(
            true, false, false, false, canScriptRecord());
        super.eventTestCompleted(scriptID, scriptName, result);
    }

    // Methods to satisfy the IDeviceRecordEvent interface
    // for use in recording sendkeys
    public void setTimeInMilliseconds(String key, int value) {
    }
    /**
     * Timer methods of the record interface are not used while recording SendKeys and do nothing
     * here.
     */
    public int getTimeInMilliseconds(String key) {
        return 0;
    }

    public void setStartNow(String timerName){}

    public void setEndNow(String timerName){}

    /**
     * Whole-script recording takes the key event first; otherwise the codes are appended to the
     * recorded SendKeys, and null codes are ignored.
     */
    public void eventDeviceKey(KeySource source, String keyCodes, String mode)
    {
        if (m_scriptExecutionModel.m_scriptRecordControl != null)
        {
            m_scriptExecutionModel.m_scriptRecordControl.eventDeviceKey(keyCodes, mode);
        }
        else if (m_scriptExecutionModel.m_keyRecording != null && keyCodes != null)
        {
            try
            {
                // Edits go through a transaction only when a Script exists; without one the script
                // control is told the change is complete and redisplays it.
                if(m_scriptModel.getScript() != null)
                    m_dataAccess.beginTransaction("Keystroke");

                if (m_scriptExecutionModel.m_keyRecording.getVkeyString() == null)
                {
                    m_scriptExecutionModel.m_keyRecording.setVkeyString(keyCodes);
                }
                else
                {
                    m_scriptExecutionModel.m_keyRecording.setVkeyString(
                        m_scriptExecutionModel.m_keyRecording.getVkeyString() + keyCodes);
                }
                // The mode of the latest event replaces any earlier mode on the element.
                m_scriptExecutionModel.m_keyRecording.setKeyMode(mode);
                m_scriptExecutionModel.m_keyRecording.toScriptElement();

                if(m_scriptModel.getScript() != null)
                    m_dataAccess.commit();
                else
                {
                    m_scriptModel.getScriptControl().xactCompleteEvent();
                    m_scriptModel.getScriptControl().needsRedisplay();
                    m_scriptExecutionModel.m_keyRecording.setSelected(true);
                }

            }
            catch(Exception ex)
            {
                // Rollback happens only when a transaction was begun, matching the Script check
                // above.
                if(m_scriptModel.getScript() != null)
                    m_dataAccess.rollback();
                Log.error("ScriptExecutionControl, Error; " + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same append as eventDeviceKey but without a key mode; touch gestures are handled only by the
     * overload that gets the shift state.
     */
    public void eventDeviceKeyDown(KeySource source, String keyCodes)
    {
        SendKeys keys = m_scriptExecutionModel.getKeyRecording();
        if (m_scriptExecutionModel.m_scriptRecordControl != null)
            // Make record control aware of current keys
            m_scriptExecutionModel.m_scriptRecordControl.eventDeviceKeyDown(keyCodes, false);
        else
        {
            if (keys != null && keyCodes != null)
            {
                try
                {
                    if(m_scriptModel.getScript() != null)
                        m_dataAccess.beginTransaction("Keystroke");

                    if (keys.getVkeyString() == null)
                        keys.setVkeyString(keyCodes);
                    else
                        keys.setVkeyString(keys.getVkeyString() + keyCodes);

                    keys.toScriptElement();

                    if(m_scriptModel.getScript() != null)
                        m_dataAccess.commit();
                }
                catch(Exception ex)
                {
                    m_dataAccess.rollback();
                    Log.error("ScriptExecutionControl, Error; " + ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    public void eventDeviceKeyDown(KeySource source, String keyCodes, boolean isShiftDown)
    {
        SendKeys keys = m_scriptExecutionModel.getKeyRecording();
        if (m_scriptExecutionModel.m_scriptRecordControl != null)
            // Make record control aware of current keys
            m_scriptExecutionModel.m_scriptRecordControl.eventDeviceKeyDown(keyCodes, isShiftDown);
        else
        {
            if (keys != null && keyCodes != null)
            {
                // A shifted touch command starts or continues a gesture, and only the first point
                // is kept as the swipe start; any other input ends gesture mode.
                if (isShiftDown && TouchCommandParser.isTouchCommand(keyCodes))
                {
                    if (!m_mousePressed)
                    {
                        m_downKeys = keyCodes;
                        m_mousePressed = true;
                    }
                    m_isTouchGesture = true;
                }
                else
                {
                    m_isTouchGesture = false;
                }
                try
                {
                    if(m_scriptModel.getScript() != null)
                        m_dataAccess.beginTransaction("Keystroke");
                    // During a drag each touch point is appended at once; key-up may later replace
                    // these points with one swipe.
                    if (keys.getVkeyString() == null)
                        keys.setVkeyString(keyCodes);
                    else
                        keys.setVkeyString(keys.getVkeyString() + keyCodes);
                    keys.toScriptElement();
                    if(m_scriptModel.getScript() != null)
                        m_dataAccess.commit();
                    // The base string moves forward only for non-gesture input, so with base "A"
                    // and drag points p1, p2, p3, key-up rewrites the keys to "A" plus swipe(p1,
                    // p3).
                    if (!TouchCommandParser.isTouchCommand(keyCodes) || !isShiftDown)
                    {
                        m_existingKeyString = keys.getVkeyString();
                    }
                }
                catch(Exception ex)
                {
                    m_dataAccess.rollback();
                    Log.error("ScriptExecutionControl, Error; " + ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Key-up without codes is passed on with null, which does not form a swipe.
     */
    public void eventDeviceKeyUp(KeySource source)
    {
        eventDeviceKeyUp(source,null);
    }

    public void eventDeviceKeyUp(KeySource source, String keyCodes)
    {
        ScriptRecordControl record = m_scriptExecutionModel.getScriptRecordControl();
        if (record != null)
        {
            record.eventDeviceKeyUp(keyCodes);
        }
        else
        {
            SendKeys keys = m_scriptExecutionModel.getKeyRecording();

            // Any key-up ends the press, so the next shifted touch stores a new start point.
            m_mousePressed = false;
            if (m_isTouchGesture && TouchCommandParser.isTouchCommand(keyCodes))
            {
                Point p1 = SwipeCommandParser.parsePoint(m_downKeys);
                Point p2 = SwipeCommandParser.parsePoint(keyCodes);
                double lineLength = LineHelper.calculateLineLength(p1, p2);
                //do not generate a swipe(straight line) if points (pin point held) are less than 5 pixels apart
                if ((p1 != null) && (p2 != null) && (lineLength >= 5))
                {
                    LineHelper lineHelper = new LineHelper(p1, p2, 10);
                    if (keys != null && keyCodes != null)
                    {
                        if (lineHelper != null)
                        {
                            // replayForward picks the swipe direction: point1 to point2, or
                            // reversed.
                            if (lineHelper.replayForward)
                            {
                                // The whole key string is replaced with the pre-gesture base plus
                                // the swipe, dropping the touch points added during the drag.
                                keys.setVkeyString(m_existingKeyString + SwipeCommandParser.createSwipeString(lineHelper.point1, lineHelper.point2, 10));
                            }
                            else
                            {
                                keys.setVkeyString(m_existingKeyString + SwipeCommandParser.createSwipeString(lineHelper.point2, lineHelper.point1, 10));
                            }
                            try
                            {
                                if (m_scriptModel.getScript() != null)
                                {
                                    m_dataAccess.beginTransaction("Keystroke");
                                }
                                keys.toScriptElement();
                                if (m_scriptModel.getScript() != null)
                                {
                                    m_dataAccess.commit();
                                }
                            }
                            catch (Exception ex)
                            {
                                m_dataAccess.rollback();
                                Log.error("ScriptExecutionControl, Error; " + ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                }

            }
            // After key-up the base follows the current keys, so the next gesture appends after
            // everything recorded so far.
            if (keys != null)
            {
                m_existingKeyString = keys.getVkeyString();
            }
        }
    }
    
    public void eventStringSent(KeySource source, String text, String mode) {
    }

    /**
     * Swipe events carry their own start, end and duration, so the full swipe string is appended
     * to the base directly with no gesture tracking.
     */
    public void eventSwipe(KeySource source, Point from, Point to, long duration)
    {
        ScriptRecordControl record = m_scriptExecutionModel.getScriptRecordControl();
        if (record != null)
        {
            record.eventDeviceSwipe(from, to, duration);
        }
        else
        {
            SendKeys keys = m_scriptExecutionModel.getKeyRecording();
            if (keys != null)
            {
                keys.setVkeyString(m_existingKeyString + SwipeCommandParser.createFullSwipeString(from, to, 10, duration));
                try
                {
                    if (m_scriptModel.getScript() != null)
                    {
                        m_dataAccess.beginTransaction("Keystroke");
                    }
                    keys.toScriptElement();
                    if (m_scriptModel.getScript() != null)
                    {
                        m_dataAccess.commit();
                    }
                }
                catch (Exception ex)
                {
                    m_dataAccess.rollback();
                    Log.error("ScriptExecutionControl, Error; " + ex);
                    ex.printStackTrace();
                }
            }
            if (keys != null)
            {
                m_existingKeyString = keys.getVkeyString();
            }
        }
    }
    public void eventDeviceKeySent()
    {
    }

    /** Handle PropertyChange events. */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        
        String propertyName = event.getPropertyName();
        Object source = event.getSource();
        
        // Slot changes re-enable the record action only when no test is running, and revalidate
        // only when the script display is showing.
        if (propertyName.equals("SLOTCONFIG_MODELS_CHANGED"))
        {       
            TestManager testManager = m_scriptExecutionModel.getTestManager();
            if (testManager == null)
            {
                m_scriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
            }
            if(m_scriptModel.getScriptDisplay()!=null &&  m_scriptModel.getScriptDisplay().isShowing())
                m_validateScript.validateBackground();
        }
        else if (propertyName.equals("SELECT_DEVICE"))
        {
            TestManager testManager;
            testManager = m_scriptExecutionModel.getTestManager();
            if (testManager == null)
            {
                m_scriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
            }
        }
        else if (source == m_scriptExecutionModel.m_recordingDeviceModel)
        {
            if (m_scriptExecutionModel.m_recordingDeviceModel.getSlotIndex() <= -1)
            {
                cancelRecording();
                m_scriptExecutionModel.m_actionRecord.setEnabled(canScriptRecord());
            }
        }
        else if (propertyName.equals("DEVICEMODEL_CHANGE_LOCK")
                && ScriptModelTracker.getSelectedMetaScriptModel() == this.m_metaScriptModel)
        {
            m_validateScript.validateBackground();
        }
        else if (propertyName.equals("ADD_DEVICE"))
        {
            // Newly added devices get the lock listener that cleanup and the remove branches later
            // take off.
            LegacyDeviceModel legacyDeviceModel = (LegacyDeviceModel)event.getNewValue();
            legacyDeviceModel.addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
        }
        else if (propertyName.equals("ADD_DEVICES"))
        {
            LegacyDeviceModel[] addDevices = (LegacyDeviceModel[])event.getNewValue();
            for (int index = addDevices.length;--index >= 0;)
            {
                addDevices[index].addPropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
            }
        }
        else if (propertyName.equals("REMOVE_DEVICE"))
        {
            LegacyDeviceModel removeDevice = (LegacyDeviceModel)event.getNewValue();
            removeDevice.removePropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
        }
        else if (propertyName.equals("REMOVE_DEVICES"))
        {
            // Removed devices arrive as a list in the old value, while a single REMOVE_DEVICE
            // arrives in the new value.
            List<LegacyDeviceModel> removeDevices = (List<LegacyDeviceModel>)event.getOldValue();
            for (int index = removeDevices.size(); --index >= 0;)
            {
                LegacyDeviceModel removeDevice = removeDevices.get(index);
                removeDevice.removePropertyChangeListener(this, "DEVICEMODEL_CHANGE_LOCK");
            }
        }
        else if (propertyName.equals("METAVALIDATE_LOADING_SCRIPT"))
        {
            // While the validator loads a script every action is disabled; once loading ends the
            // idle state returns.
            if (((Boolean)event.getNewValue()))
                m_scriptExecutionModel.setActionState(
                    false, false, false, false, false);
            else
                m_scriptExecutionModel.setActionState(
                    true, false, false, false, canScriptRecord());
        }
    }

    /**
     * Record events that ask to stop take the same path as the user stopping recording.
     */
    public void eventStopRecording()
    {
        stopRecording();
    }

}
