/*
 * Adds a record action to the generic execution model and tracks the device that recording applies
 * to. initialize appends the record action, plus a provision flag taken from the user's
 * script-write role, and getAction falls back to that entry for the record ID. Selecting a device,
 * through getCanRecord or a SELECT_DEVICE property change, moves this listener to the new device's
 * interface and recomputes whether recording is enabled. Lock updates from that device recompute
 * it again, and can end an active recording. Subclasses set recording state through the protected
 * setters.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript;

import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.scriptmodel.MetaExecutionModel;
import com.mc.classic.script.panel.scriptmodel.ScriptRecordable;
import com.mc.classic.script.panel.scriptmodel.macroscript.actions.ActionRecord;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.product.SecurityRole;
import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.script.TestManager;

import java.beans.PropertyChangeEvent;

/**
 * Legacy code for older/Classic test automation
 */

public class MacroScriptExecutionModel extends MetaExecutionModel implements ScriptRecordable
{

/**
 * getCanRecord and getAction read the record action at this list position, which holds only if
 * super.initialize has already added entries 0 to 3.
 */
private static final int s_ACTION_RECORD_INDEX = 4;

protected MacroScriptRecordControl m_macroScriptRecordControl;

protected boolean m_flashOn;
protected boolean m_recordingNow;
protected LegacyDeviceModel m_recordingDeviceModel;
protected SendKeys m_keyRecording;
protected SendKeys m_keySave;
protected ActionRecord m_actionRecord;
private LegacyDeviceModel m_selectedDeviceModel;
private MacroScriptModel m_macroScriptModel;
/**
 * The record ID equals the list index, so getAction's switch can use the ID directly as a
 * position.
 */
public final static int s_ACTION_ID_RECORD = s_ACTION_RECORD_INDEX;
protected final static boolean s_ACTION_RECORD_DEFAULT_ENABLED = false;

/**
 * Legacy support for Recording/Testing
 * @param scriptModel the owning macro script model
 */
public MacroScriptExecutionModel(MacroScriptModel scriptModel)
{
  super(scriptModel);
  m_flashOn = false;
  m_recordingNow = false;
   m_macroScriptModel = scriptModel;
}

@Override
protected void initialize()
{
  super.initialize();

  // Adding after super.initialize is what places the record action at s_ACTION_RECORD_INDEX.
  m_scriptActionList.add(m_actionRecord = new ActionRecord(m_macroScriptModel, s_ACTION_RECORD_DEFAULT_ENABLED));
  // The provision list gets one entry alongside the action, true when the current user's role
  // allows script writing.
  m_scriptActionProvision.add(SecurityRole.isScriptWriteEnabled(m_macroScriptModel.getDataAccess().getMuser()));
  setCompileStatusNoSlotCheckComponent((ICompileStatus)getAction(s_ACTION_ID_RUN));
}

/**
 * @return True if a device is selected and the record action is enabled
 */
@Override
public synchronized boolean getCanRecord()
{
  boolean canRecord = false;
  // Calling setCurrentDevice here rebinds the listener and recomputes the record action's enabled
  // flag, so the check below reflects the device just read.
  LegacyDeviceModel deviceModel = m_macroScriptModel.getDeviceTracker().getSelectedDevice();
  if (deviceModel != null)
  {
    canRecord = true;
    setCurrentDevice(deviceModel);
  }
  return canRecord && (m_scriptActionList.get(s_ACTION_RECORD_INDEX).isEnabled());
}

/**
 * Set the currently selected device model and update the record action state
 * @param deviceModel device to set
 */
private void setCurrentDevice(LegacyDeviceModel deviceModel)
{
  // The listener is only detached when a different device is selected; the add below runs in every
  // case.
  if (m_selectedDeviceModel != null && m_selectedDeviceModel != deviceModel)
  {
    m_selectedDeviceModel.getDeviceIF().removeListener(this);
  }
  m_selectedDeviceModel = deviceModel;

  m_selectedDeviceModel.getDeviceIF().addListener(this);

  if (m_actionRecord != null)
  {
    // Recording needs a slot index of 0 or more, a locked device and the script checked out by
    // this user; otherwise the record action is disabled.
    boolean sanityCheck = m_selectedDeviceModel.getSlotIndex() > -1 && m_selectedDeviceModel.getLocked() &&  m_metaScriptModel.isCheckedOutUser();
    m_actionRecord.setEnabled(sanityCheck);
  }
}

public boolean getFlashOn()
{
  return (m_flashOn);
}                                              

@Override
public SendKeys getKeyRecording()
{
  return m_keyRecording;
}

@Override
public SendKeys getKeySave()
{
  return m_keySave;
}

@Override
public LegacyDeviceModel getRecordingDeviceModel()
{
  return (m_recordingDeviceModel);
}

@Override
public boolean getRecordingNow()
{
  return (m_recordingNow);
}

@Override
public ScriptAction getAction(int actionID)
{
  ScriptAction result = super.getAction(actionID);
  if (result != null)
  {
    return(result);
  }
  // Reached only when the superclass has no action for this ID.
  switch (actionID)
  {
    case s_ACTION_ID_RECORD:
      result = m_scriptActionList.get(s_ACTION_RECORD_INDEX);
      break;
    default:
      result = null;
      break;
  }  
  return(result);
}

public MacroScriptRecordControl getScriptRecordControl()
{
  return(m_macroScriptRecordControl);
}

@Override
/**
 * @return Always returns true to indicate there are recordable features for the associated macro
 */
public boolean isRecordable()
{
  return true;
}

@Override
/**
 * @param keySequence the key sequence to check
 * @return True if the given key sequence is the one being recorded
 */
public synchronized boolean isRecordingKeys(SendKeys keySequence)
{
  // Compares object identity, not equal contents.
  return m_keyRecording == keySequence;
}

protected void setFlashOn(boolean flashOn)
{
  m_flashOn = flashOn;
}

protected void setKeyRecording(SendKeys keyRecording)
{
  m_keyRecording = keyRecording;
}

protected void setKeySave(SendKeys keySave)
{
  m_keySave = keySave;
}

protected void setRecordingDeviceModel(LegacyDeviceModel recordingDeviceModel)
{
  m_recordingDeviceModel = recordingDeviceModel;
}

protected void setRecordingNow(boolean recordingNow)
{
  m_recordingNow = recordingNow;
}

protected void setScriptRecordControl(MacroScriptRecordControl macroScriptRecordControl)
{
  m_macroScriptRecordControl = macroScriptRecordControl;
}

/**
 * Each override below only delegates to the superclass implementation.
 */
@Override
protected void setActionState(boolean ... actionState)
{
  super.setActionState(actionState);
}

@Override
protected void setResultRecorder(ScriptResultRecorder resultRecorder)
{
  super.setResultRecorder(resultRecorder);
}

@Override
protected void setStartElement(ScriptElement startElement)
{
  super.setStartElement(startElement);
}

@Override
protected void setStartTime(long startTime)
{
  super.setStartTime(startTime);
}

@Override
protected void setTestManager(TestManager testManager)
{
  super.setTestManager(testManager);
}

@Override
protected void setTestPaused(boolean testPaused)
{
  super.setTestPaused(testPaused);
}

@Override
protected void setTestRestarting(boolean testRestarting)
{
  super.setTestRestarting(testRestarting);
}

@Override
/**
 * Listens for device selection changes and updates button states based on which device is selected
 */
public synchronized void propertyChange(PropertyChangeEvent evt)
{
  String property = evt.getPropertyName();
  if (property.equals("SELECT_DEVICE"))
  {
    // Other property names, and values that are not LegacyDeviceModel, are ignored.
    if (evt.getNewValue() != null && evt.getNewValue() instanceof LegacyDeviceModel)
    {
      setCurrentDevice((LegacyDeviceModel)evt.getNewValue());
    }  
  }
}

@Override
/**
 * Checks to see if current device is locked and enables / disables controls accordingly
 */
public synchronized void eventDeviceLockUpdate(DeviceIF deviceIF, boolean lockedPrimary, boolean lockedTest, boolean lockedMonitor, boolean lockDenialWaitQueue, boolean audited)
{
  // Lock events for any device other than the selected one are ignored.
  if (m_selectedDeviceModel != null && deviceIF == m_selectedDeviceModel.getDeviceIF())
  {
    // Here only the primary lock and the checkout count; the slot index checked in
    // setCurrentDevice is not rechecked.
    boolean checkedOut = lockedPrimary && m_metaScriptModel.isCheckedOutUser();
    if (m_recordingNow && !checkedOut)
    {
      // If the lock is lost mid-recording, the record action is invoked with a null event and its
      // repeat reset to 0 before it is disabled below.
      m_actionRecord.actionPerformed(null);
      m_actionRecord.eventRepeat(0);
    }
    m_actionRecord.setEnabled(checkedOut);
  }
}

}
