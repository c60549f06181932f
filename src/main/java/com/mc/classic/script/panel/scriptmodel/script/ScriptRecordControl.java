package com.mc.classic.script.panel.scriptmodel.script;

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
 * Turns device key, touch and swipe events into script elements: SendKeys commands hold per-key
 * hold and delay times, and long pauses become Wait commands between them. Recorded times are
 * raised to at least MIN_HOLD_TIME and MIN_DELAY_TIME.
 */
public class ScriptRecordControl
{
	protected static final int MIN_HOLD_TIME = 80;		//(in ms) Minimum length that a key should be held in order to be recognized by the device
	protected static final int MIN_DELAY_TIME = 80;		//(in ms) Minimum length of time that should be waited after a keypress before the next 
														//				keypress is activated.
	protected static final int MAX_DELAY_GAP = 2000;	//(in ms) Gaps above this time are converted into Wait() commands between SendKeys()
														//				This helps to prevent non-result screens eating a lot of steps in the script.
	protected ScriptModel m_scriptModel;
	protected ScriptControl m_scriptControl;
	protected DataAccess m_dataAccess;
	protected ScriptLink m_scriptLink;
	protected LegacyDeviceModel m_recordingDeviceModel;
	protected long m_keyDownTime = 0;
	protected long m_lastKeyTime = 0;
	protected SendKeys m_activeSendKeys = null;
	protected HelperKeyRecordTime m_activeKeyHelper = null;
	protected String m_downKeys = null;
	protected boolean m_mousePressed = false;
	protected boolean m_isTouchGesture = false;
	
	//============================================================================================
	public ScriptRecordControl(ScriptModel scriptModel, LegacyDeviceModel recordingDeviceModel)
	{
		m_scriptModel = scriptModel;
		m_recordingDeviceModel = recordingDeviceModel;
		m_scriptControl = m_scriptModel.getScriptControl();
		m_dataAccess = m_scriptModel.getDataAccess();
		m_scriptLink = m_scriptModel.getScriptExecutionControl().getScriptLink();
		
	}																				
	//============================================================================================
	public void stopRecording()
	{
		finishSendKey();
	}
	//============================================================================================
	protected void newSendKeys(int lastKeyDelay, int lastWaitTime)
	{
		try
		{
			if	( m_scriptModel.getScript() != null )
			{
				m_dataAccess.beginTransaction(null);
			}

			if	( lastWaitTime > 0 )
			{
				Wait wait = new Wait(m_scriptModel);
				wait.setTimeout(lastWaitTime);
				wait.toScriptElement();
				// This tags the current SendKeys, not the Wait, and needs m_activeSendKeys to be
				// non-null. appendSendKeys only passes a wait time once a SendKeys already exists.
				m_activeSendKeys.getScriptElement().setSlotNum(m_recordingDeviceModel.getSlotIndex());		
				addElementToScript(wait);
				wait.toScriptElement();

				m_scriptModel.getMetaControl().xactCompleteEvent();
				m_scriptModel.getMetaControl().needsRedisplay();
			}
			
			// The old SendKeys is finalized before m_activeSendKeys is replaced. After this it is
			// no longer reachable from this class.
			saveSendKeys(lastKeyDelay);
			m_activeSendKeys = new SendKeys(m_scriptModel);
			m_activeSendKeys.getScriptElement().setSlotNum(m_recordingDeviceModel.getSlotIndex());		
			m_activeSendKeys.toScriptElement();
			// Clearing the helper makes the next appendSendKeys start a fresh helper in the new
			// SendKeys instead of extending one from the old command.
			m_activeKeyHelper = null;
			addElementToScript(m_activeSendKeys);
	
			if ( m_scriptModel.getScript() != null )
			{
				m_scriptControl.commit();
			}
			else
			{
				m_scriptModel.getMetaControl().xactCompleteEvent();
				m_scriptModel.getMetaControl().needsRedisplay();
			}
		}
		catch	(Exception ex)
		{
			m_dataAccess.rollback();
			Log.error("ScriptRecordControl, Error: " + ex);
			ex.printStackTrace();
		}
	}
	//============================================================================================
	protected void finishSendKey()
	{
		try
		{
			m_dataAccess.beginTransaction(null);
			// Stopping uses the minimum delay for the last key, because no next key follows it.
			saveSendKeys(MIN_DELAY_TIME);	
			m_scriptControl.commit();
		}
		catch	(Exception ex)
		{
			m_dataAccess.rollback();
			Log.error("ScriptRecordControl, Error: " + ex);
			ex.printStackTrace();
		}
	}
	//============================================================================================
	protected void saveSendKeys(int lastKeyDelay)
	{
		if	(m_activeSendKeys != null)
		{		
			// The last helper's delay is only known once the next key arrives or recording stops,
			// so it is set here before the total is computed.
			if	(m_activeKeyHelper != null)
			{
				//Sometimes extra key ups drop to the recorder (when one keypress ends and we already have
				//	the next one down.  If this was recorded alphabetic data, or a web link, set the final
				//	delay to a low value because the user very likely is still holding the key down here,
				//	and we wouldn't want to wait 5 seconds before continuing on with the script.
				if	(m_activeKeyHelper.getKeyMode().equals("Alpha") ||
					m_activeKeyHelper.getKeyMode().equals("Web"))
				{
					m_activeKeyHelper.setDelayTime(MIN_DELAY_TIME);
				}
				else
				{
					m_activeKeyHelper.setDelayTime(lastKeyDelay);
				}
			}
			//Calculate the total estimated time for this sendkeys command
			HelperKeyRecordTime[] helpers = m_activeSendKeys.getHelperKeyRecordTime();
			int totalTime = 0;
			int length = helpers.length;
			for (int iHelper = 0; iHelper < length; iHelper++) 
			{
				//Alpha and web sendkeys are estimates of their original length.  I really don't know how long it took the user
				//	to enter these strings or how long he held it.  We'll only have to care about this if we do the timeout
				//	buffer, because only then a compare would be useful.
				if	(helpers[iHelper].getKeyMode().equals("Alpha") ||
					helpers[iHelper].getKeyMode().equals("Web"))
				{
					// An Alpha or Web helper holds several characters under one hold and delay
					// time, so both times are multiplied by the string length. Five characters at
					// 80 ms hold and 80 ms delay count as 800 ms.
					totalTime += (helpers[iHelper].getHoldTime() * helpers[iHelper].getVkeyString().length());
					totalTime += (helpers[iHelper].getDelayTime() * helpers[iHelper].getVkeyString().length());
				}
				else
				{	
					totalTime += helpers[iHelper].getHoldTime();
					totalTime += helpers[iHelper].getDelayTime();
				}
			}				
			//Save the total estimated execution time for this node
			m_activeSendKeys.setTotalWait(totalTime);
			
			m_activeSendKeys.setUseRecorded(true);
			
			m_activeSendKeys.toScriptElement();
		}
	}
	//============================================================================================
	protected void appendSendKeys(String vkeyString, int lastKeyDelay, int thisKeyHold, String keyMode)
	{
		if	(m_activeSendKeys == null)
		{
			newSendKeys(0, 0);
		}
		else if	(lastKeyDelay > MAX_DELAY_GAP)
		{
			//Gaps above the limit are converted into a Wait command between SendKeys commands.  
			//This prevents non-result screens stealing a lot of steps.  The delay is converted into a wait
			//time, then rounded down by that amount to get the new keydelay for the following SendKeys()
			int lastWaitTime = lastKeyDelay / 1000;
			// Keeps only the remainder under one second for the next SendKeys. A 3450 ms gap gives
			// lastWaitTime 3 and lastKeyDelay 450, which is then raised to MIN_DELAY_TIME if below
			// it.
			lastKeyDelay = lastKeyDelay - (lastWaitTime * 1000);
			newSendKeys(lastKeyDelay, lastWaitTime);
		}

		if	(m_activeKeyHelper != null)
		{
			if	(lastKeyDelay < MIN_DELAY_TIME)
			{
				lastKeyDelay = MIN_DELAY_TIME;
			}
			//Sometimes extra key ups drop to the recorder (when one keypress ends and we already have
			//	the next one down.  If this was recorded alphabetic data, or a web link, set the final
			//	delay to a low value because the user very likely is still holding the key down here,
			//	and we wouldn't want to wait 5 seconds before continuing on with the script.
			if	(m_activeKeyHelper.getKeyMode().equals("Alpha") ||
					m_activeKeyHelper.getKeyMode().equals("Web"))
			{
				m_activeKeyHelper.setDelayTime(MIN_DELAY_TIME);
			}
			else
			{
				m_activeKeyHelper.setDelayTime(lastKeyDelay);
			}
		}
		
		// Consecutive Alpha keys, or consecutive Web keys, are joined into one helper's string
		// rather than getting a helper each. Any other mode, or a change of mode, starts a new
		// helper.
		if	(m_activeKeyHelper != null && keyMode.equals("Alpha") && m_activeKeyHelper.getKeyMode().equals("Alpha"))
		{
			//I don't want to put 'a', 'b', 'c' in the vkeystring.  That way when they do later replay, 
			//they wouldn't have to deal with individual keys.
			m_activeKeyHelper.setVkeyString(m_activeKeyHelper.getVkeyString() + vkeyString);
		}
		else if	(m_activeKeyHelper != null && keyMode.equals("Web") && m_activeKeyHelper.getKeyMode().equals("Web"))
		{
			//I don't want to put 'h', 't', 't', 'p', ':', '/' in the vkeystring.  That way when they do later replay, 
			//they wouldn't have to deal with individual keys.
			m_activeKeyHelper.setVkeyString(m_activeKeyHelper.getVkeyString() + vkeyString);
		}
		else
		{
			m_activeKeyHelper = m_activeSendKeys.growHelperKeyRecordTime();
			if	(thisKeyHold < MIN_HOLD_TIME)
			{
				thisKeyHold = MIN_HOLD_TIME;
			}

			m_activeKeyHelper.setHoldTime(thisKeyHold);
			m_activeKeyHelper.setVkeyString(vkeyString);
			m_activeKeyHelper.setKeyMode(keyMode);
		}
		//These overall settings may not matter if the helpers vary to Alpha or Web, but
		//	I'll fill them in anyway.
		m_activeSendKeys.setVkeyString(m_activeSendKeys.getVkeyString() + vkeyString);
		m_activeSendKeys.setKeyMode(keyMode);
	}
	//============================================================================================
	protected void addElementToScript(IElementLink newElement)
	{
		IElementLink currNode, startNode;

		startNode = m_scriptLink.getStartNode();

		// On an empty script the active SendKeys becomes the start node, even when the element
		// being added is a Wait. On a non-empty script the new element is appended after the last
		// linked node.
		if	(startNode == null && m_activeSendKeys != null)
		{
			m_scriptLink.addStartNode(m_activeSendKeys, 0, true);
		}
		else if	(startNode == null && m_activeSendKeys == null)
		{
			m_scriptLink.addStartNode(newElement, 0, true);
		}
		else
		{
			currNode = startNode;
			while (currNode.getNextLink() != null)
			{
				currNode = currNode.getNextLink();
			}
			m_scriptLink.addNextNode(currNode, newElement, true);
		}
		
		// newElement must be an ElementVisual, or these casts throw ClassCastException.
		m_scriptControl.resolveNameConflict((ElementVisual)newElement);
		((ElementVisual)newElement).updateDisplayInfo();
		((ElementVisual)newElement).initText(m_scriptControl);
		m_scriptControl.addElement((ElementVisual)newElement);
		m_scriptControl.updateElementPosition();		
	}
	//*****************************************************************************
	public void eventDeviceKey(String keyCodes, String mode)
	{
		long thisKeyTime = System.currentTimeMillis();

		appendSendKeys(keyCodes, MIN_DELAY_TIME, MIN_HOLD_TIME, mode);
		
		// The next key's delay is measured from the end of an assumed minimum hold, not from when
		// this event arrived.
		m_lastKeyTime = thisKeyTime + MIN_HOLD_TIME;
		
	}
	//*****************************************************************************
	public void eventDeviceKeyDown(String keyCodes, boolean isShiftDown)
	{
		if	(isShiftDown && TouchCommandParser.isTouchCommand(keyCodes))
		{
			//There are two events hit in a row shift|touchdown[start] and shift|touchdown[end].
			//	We are only interested in the multiple selects from starting point to ending point.
			if	(!m_mousePressed)
			{
				m_keyDownTime = System.currentTimeMillis();
				m_downKeys = keyCodes;
				m_mousePressed = true;
			}
			m_isTouchGesture = true;
		}
		else
		{
			m_keyDownTime = System.currentTimeMillis();
			m_downKeys = keyCodes;
			m_isTouchGesture = false;
		}
	}
	//*****************************************************************************
	public void eventDeviceKeyUp()
	{
		eventDeviceKeyUp(null);
	}
	//*****************************************************************************
	public void eventDeviceKeyUp(String keyCodes)
	{
		long thisKeyTime = System.currentTimeMillis();

		int thisKeyHold = MIN_HOLD_TIME;
		// Differences at or below the minimum, including a missing key-down where m_keyDownTime is
		// 0, are left at the minimum values.
		if	( (thisKeyTime - m_keyDownTime) > MIN_HOLD_TIME )
		{
			thisKeyHold = (int) (thisKeyTime - m_keyDownTime);
		}

		int lastKeyDelay = MIN_DELAY_TIME;
		if	( (thisKeyTime - m_lastKeyTime) > MIN_DELAY_TIME )
		{
			lastKeyDelay = (int) (thisKeyTime - m_lastKeyTime);
		}

		String sendKeyString = m_downKeys;
		// Key-up always ends a shift-touch sequence, so the next shift-touch sets a new start
		// point.
		m_mousePressed = false;
		
		if	(m_isTouchGesture && TouchCommandParser.isTouchCommand(keyCodes) )
		{
			Point p1 = SwipeCommandParser.parsePoint(m_downKeys);
			Point p2 = SwipeCommandParser.parsePoint(keyCodes);
			double lineLength = LineHelper.calculateLineLength(p1,p2);
			// Movements shorter than 5 are kept as the original touch string rather than becoming
			// a swipe.
			if	(p1 != null && p2 != null && lineLength >= 5)
			{
				//swipe point1, point2 duration
				sendKeyString = SwipeCommandParser.createSwipeString(p1, p2, 10); //Default duration
				//Spread the delay over the length of the swipe
				lastKeyDelay = (int) (lastKeyDelay / (lineLength + 2));
			}
		}
		
		appendSendKeys(sendKeyString, lastKeyDelay, thisKeyHold, "Numeric");

		// The next delay starts from the end of this key's hold.
		m_lastKeyTime = thisKeyTime + thisKeyHold;
		
	}
	//*****************************************************************************
	public void eventDeviceSwipe(Point from, Point to, long duration)
	{
		String vkeyString = SwipeCommandParser.createFullSwipeString(from, to, 10, duration); //Default duration
		// Swipe strings are recorded in Alpha mode, so consecutive swipes are merged into one
		// helper string.
		appendSendKeys(vkeyString, MIN_DELAY_TIME, MIN_HOLD_TIME, "Alpha");
	}
	
}
