/*
 * Turns device key and touch events into script elements while recording. eventDeviceKey,
 * eventDeviceKeyDown and eventDeviceKeyUp measure timing, which becomes hold and delay values in
 * HelperKeyRecordTime entries of the open SendKeys. A gap over MAX_DELAY_GAP closes that SendKeys,
 * inserts a Wait for the whole seconds and opens a new one. Each element is appended to the end of
 * the script chain inside a data-access transaction. stopRecording finalizes the open SendKeys by
 * computing its total wait, and hold times depend on each key-up following its key-down.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperKeyRecordTime;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.Wait;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.util.line.LineHelper;
import com.mc.common.util.line.SwipeCommandParser;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.obmodel.DataAccess;
import com.mc.script.IElementLink;
import com.mc.script.ScriptLink;

import java.awt.Point;

/**
 * Legacy code for older/Classic test automation
 */

public class MacroScriptRecordControl
{

private MacroScriptModel m_macroScriptModel;
private MacroScriptControl m_macroScriptControl;
private DataAccess m_dataAccess;
private ScriptLink m_scriptLink;
private LegacyDeviceModel m_recordingDeviceModel;
/**
 * Time of the last key-down, used to measure the hold on key-up.
 */
private long m_keyDownTime = 0;
/**
 * Point from which the next key's delay is measured; after each key it is set past that key's
 * hold.
 */
private long m_lastKeyTime = 0;
/**
 * SendKeys being filled; null before the first key, which makes appendSendKeys open a new one.
 */
private SendKeys m_activeSendKeys = null;
/**
 * Helper that the previous key went into; reset to null for each new SendKeys so the next key
 * starts a fresh helper.
 */
private HelperKeyRecordTime m_activeKeyHelper = null;
/**
 * Command captured on key-down and recorded on key-up.
 */
private String m_downKeys = null;
private static final int MIN_HOLD_TIME = 80;
private static final int MIN_DELAY_TIME = 80;
private static final int MAX_DELAY_GAP = 2000;
/**
 * Keeps the first touch-down of a drag, so later down events while pressed don't move the start
 * point.
 */
protected boolean m_mousePressed = false;
protected boolean m_isTouchGesture = false;

public MacroScriptRecordControl(MacroScriptModel macroScriptModel, LegacyDeviceModel model)
{
  m_macroScriptModel = macroScriptModel;
  m_recordingDeviceModel = model;
  m_macroScriptControl=m_macroScriptModel.getMacroScriptControl();
  m_dataAccess=m_macroScriptModel.getDataAccess();
  m_scriptLink=m_macroScriptModel.getMacroScriptExecutionControl().getScriptLink();
}

public void stopRecording() 
{
  finishSendKey();
}

/**
 * Steps run in order: optional Wait, finalize the old SendKeys with lastKeyDelay, then append a
 * new SendKeys after the Wait; any exception rolls back the whole transaction.
 */
private void newSendKeys(int lastKeyDelay, int lastWaitTime)
{
  try  {
    m_dataAccess.beginTransaction(null);
    
    if (lastWaitTime > 0) {
      
      Wait wait = new Wait(m_macroScriptModel);
      wait.setTimeout(lastWaitTime);
      // Slot indices of zero or below are stored as 0.
      wait.getScriptElement().setSlotNum(m_recordingDeviceModel.getSlotIndex() > 0 ? m_recordingDeviceModel.getSlotIndex() : 0);
      addElementToScript(wait);
      wait.toScriptElement();
    }
    
    saveSendKeys(lastKeyDelay);
    
    m_activeSendKeys = new SendKeys(m_macroScriptModel);
    m_activeSendKeys.toScriptElement();
    m_activeSendKeys.getScriptElement().setSlotNum(m_recordingDeviceModel.getSlotIndex() > 0 ? m_recordingDeviceModel.getSlotIndex() : 0);
    m_activeKeyHelper = null;
    addElementToScript(m_activeSendKeys);
    
    m_macroScriptControl.commit();
  } catch (Exception e) {
    m_dataAccess.rollback();
    Log.error("MacroScriptRecordControl, Error: "+e);
    e.printStackTrace();
  }
}

private void finishSendKey() 
{
  try  {
    m_dataAccess.beginTransaction(null);
    // MIN_HOLD_TIME serves as the final delay of the last non-Alpha, non-Web helper.
    saveSendKeys(MIN_HOLD_TIME);
    m_macroScriptControl.commit();
  } catch (Exception e) {
    m_dataAccess.rollback();
    Log.error("MacroScriptRecordControl, Error: "+e);
    e.printStackTrace();
  }  
}

private void saveSendKeys(int lastKeyDelay) 
{
  if (m_activeSendKeys != null) {
    if (m_activeKeyHelper != null) {
      // Alpha and Web helpers always get MIN_DELAY_TIME as their per-character delay.
      if (m_activeKeyHelper.getKeyMode().equals("Alpha") || m_activeKeyHelper.getKeyMode().equals("Web"))
      {
        m_activeKeyHelper.setDelayTime(MIN_DELAY_TIME);
      } else {
        m_activeKeyHelper.setDelayTime(lastKeyDelay);
      }
    }
    HelperKeyRecordTime[] helpers = m_activeSendKeys.getHelperKeyRecordTime();
    int totalTime = 0;
    for (int iHelper = 0, length = helpers.length; iHelper < length; iHelper++) {
      if (helpers[iHelper].getKeyMode().equals("Alpha") || helpers[iHelper].getKeyMode().equals("Web")) {
        // Example: an Alpha helper "abc" with hold 80 and delay 80 adds 80*3+80*3 = 480, and a
        // Numeric helper with hold 150 and delay 300 adds 450, for a total of 930.
        totalTime += (helpers[iHelper].getHoldTime() * helpers[iHelper].getVkeyString().length()) + (helpers[iHelper].getDelayTime() * helpers[iHelper].getVkeyString().length());
      } else {
        totalTime += helpers[iHelper].getHoldTime() + helpers[iHelper].getDelayTime();
      }
    }
    m_activeSendKeys.setTotalWait(totalTime);
    m_activeSendKeys.setUseRecorded(true);
    m_activeSendKeys.toScriptElement();
  }
}

private void appendSendKeys(String com, int lastKeyDelay, int thisKeyHold, String keymode) 
{
  // The first key opens a SendKeys with no Wait and no delay.
  if (m_activeSendKeys == null) {
    // start a new send keys
    newSendKeys(0, 0);
  } else if (lastKeyDelay > MAX_DELAY_GAP) {
    // start a new send keys
    int lastWaitTime = lastKeyDelay/1000;
    lastKeyDelay = lastKeyDelay - (lastWaitTime*1000);
    newSendKeys(lastKeyDelay, lastWaitTime);
  }
  
  // Set the delay of the previous helper
  if (m_activeKeyHelper != null) {
    // The delay is stored on the previous helper as the gap before this key, with a floor of
    // MIN_DELAY_TIME.
    if (lastKeyDelay < MIN_DELAY_TIME) {
      lastKeyDelay = MIN_DELAY_TIME;
    }
    if ((m_activeKeyHelper.getKeyMode().equals("Alpha") || m_activeKeyHelper.getKeyMode().equals("Web"))) {
      m_activeKeyHelper.setDelayTime(MIN_DELAY_TIME);
    } else {
      m_activeKeyHelper.setDelayTime(lastKeyDelay);
    }
  }

  // Consecutive Alpha keys, or consecutive Web keys, extend the previous helper's string and keep
  // its hold time, so thisKeyHold is unused for them.
  if ( (m_activeKeyHelper != null) && (keymode.equals("Alpha")) && (m_activeKeyHelper.getKeyMode().equals("Alpha")) ){
    m_activeKeyHelper.setVkeyString(m_activeKeyHelper.getVkeyString() + com);
    
  } else if ( (m_activeKeyHelper != null) && (keymode.equals("Web")) && (m_activeKeyHelper.getKeyMode().equals("Web")) ){
    m_activeKeyHelper.setVkeyString(m_activeKeyHelper.getVkeyString() + com);
  } else {
    m_activeKeyHelper = m_activeSendKeys.growHelperKeyRecordTime();
    
    // This floor applies only when a new helper is started.
    if (thisKeyHold < MIN_HOLD_TIME) {
      thisKeyHold = MIN_HOLD_TIME;
    }
    m_activeKeyHelper.setHoldTime(thisKeyHold);
    m_activeKeyHelper.setVkeyString(com);
    m_activeKeyHelper.setKeyMode(keymode);
  }
  // The SendKeys keeps every command concatenated, and its mode becomes that of the latest key.
  m_activeSendKeys.setVkeyString(m_activeSendKeys.getVkeyString() + com);
  m_activeSendKeys.setKeyMode(keymode);
}

private void addElementToScript(IElementLink commandElement)
{
  IElementLink tmpNode=null;
  IElementLink curNode=null;
  
  // An empty script takes the element as its start node; otherwise the chain is walked to its tail
  // on every add.
  tmpNode=m_scriptLink.getStartNode();
  if (tmpNode==null) {
    m_scriptLink.addStartNode(commandElement,0,true);
  } else {
    curNode=tmpNode;
    while(curNode.getNextLink()!=null)
          curNode=curNode.getNextLink(); 
    m_scriptLink.addNextNode(curNode,commandElement,true);            
  } 
  
  // Register the element with the script control and display
  m_macroScriptControl.resolveNameConflict((ElementVisual)commandElement);
  ((ElementVisual)commandElement).updateDisplayInfo();
  ((ElementVisual)commandElement).initText(m_macroScriptControl);
  m_macroScriptControl.addElement((ElementVisual)commandElement);
  m_macroScriptControl.updateElementPosition();     
}

public void eventDeviceKey(String com, String keymode) 
{
  long keyUpTime = System.currentTimeMillis();
  // No timing is measured here; fixed delay and hold are used, and the next delay is counted from
  // MIN_DELAY_TIME after now.
  appendSendKeys(com, MIN_DELAY_TIME, MIN_HOLD_TIME, keymode);
  m_lastKeyTime = keyUpTime + MIN_DELAY_TIME;
}

public void eventDeviceKeyDown(String com, boolean isMouseTouch) 
{
    // Touch commands from the mouse record only the first down while pressed, while any other
    // command clears the gesture flag.
    if (isMouseTouch && TouchCommandParser.isTouchCommand(com))
    {
      if (! m_mousePressed)
      {
        m_keyDownTime = System.currentTimeMillis();
        m_downKeys = com;
        m_mousePressed = true;
      }
      
      m_isTouchGesture = true;
      
    } else {
      m_keyDownTime = System.currentTimeMillis();
      m_downKeys = com;
      m_isTouchGesture = false;
    }
}

public void eventDeviceKeyUp() 
{
  eventDeviceKeyUp(null);
}

public void eventDeviceKeyUp(String com) 
{
  long keyUpTime = System.currentTimeMillis();
  int thisKeyHold = MIN_HOLD_TIME;
  // Example: down at 1000 and up at 1250 gives a hold of 250, while up at 1050 keeps the floor of
  // 80.
  if ((keyUpTime-m_keyDownTime)>MIN_HOLD_TIME) {
    thisKeyHold = (int) (keyUpTime-m_keyDownTime);
  }
  int lastKeyDelay = MIN_DELAY_TIME;
  // The delay runs from m_lastKeyTime to key-up, so it includes this key's hold.
  if ((keyUpTime-m_lastKeyTime)>MIN_HOLD_TIME) {
    lastKeyDelay = (int) (keyUpTime-m_lastKeyTime);
  }
  
  String sendKeyString = m_downKeys;
  
  m_mousePressed = false;
  
  // A touch up whose points both parse and are at least 5 apart becomes a swipe. Example: a delay
  // of 1200 over a length of 98 becomes 1200/100 = 12, later raised to 80 if a previous helper
  // exists.
  if (m_isTouchGesture && TouchCommandParser.isTouchCommand(com))
  {
    Point p1 = SwipeCommandParser.parsePoint(m_downKeys);
    Point p2 = SwipeCommandParser.parsePoint(com);
    double lineLength = LineHelper.calculateLineLength(p1, p2);
    
    if (p1 != null && p2 != null && lineLength >= 5)
    {
      sendKeyString = SwipeCommandParser.createSwipeString(p1, p2, 10);
      lastKeyDelay = (int) (lastKeyDelay / (lineLength  + 2)); // spread the delay over the swipe length
    }
    
  }
  
  // Numeric mode never merges, so each key-up gets its own helper.
  appendSendKeys(sendKeyString, lastKeyDelay, thisKeyHold, "Numeric");
  
  // Move ahead of this key command represented
  m_lastKeyTime = keyUpTime + thisKeyHold;
}

}
