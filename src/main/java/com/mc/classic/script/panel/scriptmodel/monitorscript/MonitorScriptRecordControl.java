package com.mc.classic.script.panel.scriptmodel.monitorscript;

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
 * Turns live device key, touch and swipe events into Send Keys and Wait elements appended to the
 * end of the script chain, and tracks key timing between events.
 */
public class MonitorScriptRecordControl
{
    private static final int MIN_HOLD_TIME = 80;
    private static final int MIN_DELAY_TIME = 80;
    /**
     * Gaps longer than this many milliseconds between keys end the current Send Keys and insert a
     * Wait.
     */
    private static final int MAX_DELAY_GAP = 2000;

    private MonitorScriptModel m_monitorScriptModel;
    private MonitorScriptControl m_monitorScriptControl;
    private DataAccess m_dataAccess;

    private ScriptLink m_scriptLink;
    private LegacyDeviceModel m_recordingDeviceModel;

    private long m_keyDownTime = 0;
    private long m_lastKeyTime = 0;
    private SendKeys m_activeSendKeys = null;
    private HelperKeyRecordTime m_activeKeyHelper = null;
    private String m_downKeys = null;
    
    protected boolean m_mousePressed = false;
    protected boolean m_isTouchGesture = false;
    
    /**
     * Monitor Script Record constructor
     * 
     * @param monitorScriptModel
     * @param recordingDeviceModel
     */
    public MonitorScriptRecordControl(MonitorScriptModel monitorScriptModel,
            LegacyDeviceModel recordingDeviceModel)
    {
        m_monitorScriptModel = monitorScriptModel;
        m_recordingDeviceModel = recordingDeviceModel;
        m_monitorScriptControl = m_monitorScriptModel.getMonitorScriptControl();
        m_dataAccess = m_monitorScriptModel.getDataAccess();
        m_scriptLink = m_monitorScriptModel.getMonitorScriptExecutionControl().getScriptLink();
    }

    /**
     * Stop the active recording operation
     */
    public void stopRecording()
    {
        finishSendKey();
    }

    /**
     * Create a new Send Keys element ending any active Send Keys
     * 
     * @param lastKeyDelay
     * @param lastWaitTime
     */
    private void newSendKeys(int lastKeyDelay, int lastWaitTime)
    {
        try
        {
            // The Wait, the save of the old Send Keys and the new Send Keys are done in one
            // transaction, so a failure rolls back all of them.
            m_dataAccess.beginTransaction(null);

            // The wait is in whole seconds; for example, a 4700 ms gap arrives as a wait of 4 and
            // a key delay of 700.
            if (lastWaitTime > 0)
            {
                Wait wait = new Wait(m_monitorScriptModel);
                wait.setTimeout(lastWaitTime);
                wait.getScriptElement().setSlotNum(m_recordingDeviceModel.getSlotIndex());
                addElementToScript(wait);
                wait.toScriptElement();
            }

            // The previous element must be finalized with its trailing delay before the active
            // reference is replaced.
            saveSendKeys(lastKeyDelay);
            m_activeSendKeys = new SendKeys(m_monitorScriptModel);

            m_activeSendKeys.getScriptElement().setSlotNum(m_recordingDeviceModel.getSlotIndex());
            m_activeSendKeys.toScriptElement();
            // Clearing the helper means the next key always starts a new helper inside the new
            // element.
            m_activeKeyHelper = null;
            
            addElementToScript(m_activeSendKeys);
            
            m_monitorScriptControl.commit();
        }
        catch (Exception ex)
        {
            m_dataAccess.rollback();
            Log.error("MonitorScriptRecordControl, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Finish the recording process ending any active Send Keys
     */
    private void finishSendKey()
    {
        try
        {
            m_dataAccess.beginTransaction(null);

            // The last key has no following key, so the minimum hold time is used as its trailing
            // delay.
            saveSendKeys(MonitorScriptRecordControl.MIN_HOLD_TIME);

            m_monitorScriptControl.commit();
        }
        catch (Exception ex)
        {
            m_dataAccess.rollback();
            Log.error("MonitorScriptRecordControl, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Save the contents of the active send keys element
     */
    private void saveSendKeys(int lastKeyDelay)
    {
        if (m_activeSendKeys != null)
        {
            if(m_activeKeyHelper != null)
            {
                // Alpha and Web helpers hold several characters, so they use a fixed per-character
                // delay rather than the measured one.
                if ((m_activeKeyHelper.getKeyMode().equals("Alpha")) || (m_activeKeyHelper.getKeyMode().equals("Web")))
                {
                    m_activeKeyHelper.setDelayTime(MonitorScriptRecordControl.MIN_DELAY_TIME);
                }
                else
                {
                    m_activeKeyHelper.setDelayTime(lastKeyDelay);
                }                
            }
            
            HelperKeyRecordTime[] helpers = m_activeSendKeys.getHelperKeyRecordTime();
            int totalTime = 0;
            int length = helpers.length;
            for (int iHelper = 0; iHelper < length; iHelper++)
            {
                if ((helpers[iHelper].getKeyMode().equals("Alpha")) || (helpers[iHelper].getKeyMode().equals("Web")))
                {
                    // For Alpha and Web, hold and delay count once per character; for example,
                    // hold 80 and delay 80 over "abc" adds 480.
                    totalTime += (helpers[iHelper].getHoldTime() * helpers[iHelper].getVkeyString().length());
                    totalTime += (helpers[iHelper].getDelayTime() * helpers[iHelper].getVkeyString().length());
                }
                else
                {
                    totalTime += helpers[iHelper].getHoldTime();
                    totalTime += helpers[iHelper].getDelayTime();                    
                }
            }
            m_activeSendKeys.setTotalWait(totalTime);
            m_activeSendKeys.setUseRecorded(true);
            m_activeSendKeys.toScriptElement();
        }
    }

    /**
     * Append keys to the active send keys element
     * 
     * @param vkeyString
     */
    private void appendSendKeys(String vkeyString, int lastKeyDelay, int thisKeyHold, String keyMode)
    {
        // If there is not an active Send Keys element then create one
        if (m_activeSendKeys == null)
        {
            newSendKeys(0, 0);
        }
        // If the time between keys is too large then create a new Send Keys element
        else if(lastKeyDelay > MonitorScriptRecordControl.MAX_DELAY_GAP)
        {
            // Break up large gaps of time between key presses with a wait time element
            // The remainder is the possible wait time less the whole number of seconds of wait time
            int lastWaitTime = (lastKeyDelay / 1000);
            lastKeyDelay = lastKeyDelay - (lastWaitTime * 1000);
            
            newSendKeys(lastKeyDelay, lastWaitTime);
        }

        if (m_activeKeyHelper != null)
        {
            // The delay is clamped to at least the minimum before being stored on the previous
            // helper.
            if (lastKeyDelay < MonitorScriptRecordControl.MIN_DELAY_TIME)
            {
                lastKeyDelay = MonitorScriptRecordControl.MIN_DELAY_TIME;
            }
            
            if ((m_activeKeyHelper.getKeyMode().equals("Alpha")) || (m_activeKeyHelper.getKeyMode().equals("Web")))
            {
                m_activeKeyHelper.setDelayTime(MonitorScriptRecordControl.MIN_DELAY_TIME);
            }
            else
            {
                m_activeKeyHelper.setDelayTime(lastKeyDelay);
            }
        }
        
        // create a helper element for the last key 
    	// Case 1 last key and current key are both Alpha or both Web
    	// Case 2 otherwise create a new helper
    	if((m_activeKeyHelper != null)&& (keyMode.equals("Alpha")) && (m_activeKeyHelper.getKeyMode().equals("Alpha")))
    	{
    		// Case 1
    		m_activeKeyHelper.setVkeyString(m_activeKeyHelper.getVkeyString() + vkeyString);
    	}
    	else if((m_activeKeyHelper != null) && (keyMode.equals("Web")) && (m_activeKeyHelper.getKeyMode().equals("Web")))
    	{
    		// Case 1
    		m_activeKeyHelper.setVkeyString(m_activeKeyHelper.getVkeyString() + vkeyString);
    	}
    	else
    	{
	    	// Case 2
	    	m_activeKeyHelper = m_activeSendKeys.growHelperKeyRecordTime();
            // Hold times under the minimum are raised to it.
            if(thisKeyHold < MonitorScriptRecordControl.MIN_HOLD_TIME)
                m_activeKeyHelper.setHoldTime(MonitorScriptRecordControl.MIN_HOLD_TIME);
            else
                m_activeKeyHelper.setHoldTime(thisKeyHold);
            m_activeKeyHelper.setVkeyString(vkeyString);
            m_activeKeyHelper.setKeyMode(keyMode);
    	}
    
    	// Add the new keys to the overall string
        m_activeSendKeys.setVkeyString(m_activeSendKeys.getVkeyString() + vkeyString);
    
        // Update element display information
        m_activeSendKeys.setKeyMode(keyMode);
    }

    /**
     * Add an element to the device slot and update the element label
     */
    private void addElementToScript(IElementLink newElement)
    {
        IElementLink startNode = m_scriptLink.getStartNode();
        if (startNode == null)
        {
            // When the chain is empty, the active Send Keys becomes the start node rather than the
            // element passed in.
            m_scriptLink.addStartNode(m_activeSendKeys, 0, true);
        }
        else
        {
            IElementLink currNode = startNode;
            // The new element is always added after the last node, which is found by walking the
            // whole chain.
            while (currNode.getNextLink() != null)
            {
                currNode = currNode.getNextLink();
            }
            m_scriptLink.addNextNode(currNode, newElement, true);
        }
        // The new element must be in the chain before its name conflict is resolved and its
        // display text is built.
        m_monitorScriptControl.resolveNameConflict((ElementVisual) newElement);
        ((ElementVisual) newElement).updateDisplayInfo();
        ((ElementVisual) newElement).initText(m_monitorScriptControl);
        m_monitorScriptControl.addElement((ElementVisual) newElement);
        m_monitorScriptControl.updateElementPosition();
    }

    /**
     * Records a single quick key press
     */
    public void eventDeviceKey(String keyCodes, String keyMode)
    {
        // A quick key has no key-up, so minimum delay and hold are assumed and the last key time
        // is moved ahead by the hold.
        long thisKeyTime = System.currentTimeMillis();
        
        // Assume a key press was done quickly and assign minimum values
        appendSendKeys(keyCodes, MonitorScriptRecordControl.MIN_DELAY_TIME, MonitorScriptRecordControl.MIN_HOLD_TIME, keyMode);
        
        // Assume a key press was done quickly and calculate the last key time
        m_lastKeyTime = thisKeyTime + MonitorScriptRecordControl.MIN_HOLD_TIME;
    }  
    
    public void eventDeviceKeyDown(String keyCodes, boolean isShiftDown) 
    {
        // While shift is held, only the first touch down of a gesture records its start time and
        // point; later touch downs before the key-up leave them unchanged.
        if (isShiftDown && TouchCommandParser.isTouchCommand(keyCodes))
        {
            if (!m_mousePressed)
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

    public void eventDeviceKeyUp() 
    {
        eventDeviceKeyUp(null);
    }
    
    /**
     * Determines the appropriate length of time for the previous delay and current hold time
     */
    public void eventDeviceKeyUp(String keyCodes) 
    {
        long thisKeyTime = System.currentTimeMillis();
        
        int thisKeyHold = MonitorScriptRecordControl.MIN_HOLD_TIME;
        // Measured hold and delay are clamped to their 80 ms minimums.
        if((thisKeyTime - m_keyDownTime) > MonitorScriptRecordControl.MIN_HOLD_TIME)
        {
            thisKeyHold = (int)(thisKeyTime-m_keyDownTime);
        }

        int lastKeyDelay = MonitorScriptRecordControl.MIN_DELAY_TIME;
        if((thisKeyTime - m_lastKeyTime) > MonitorScriptRecordControl.MIN_DELAY_TIME)
        {
            lastKeyDelay = (int)(thisKeyTime-m_lastKeyTime);
        }
        
        // The key string from the key-down event is what gets recorded, not the key-up argument,
        // unless a swipe replaces it.
        String sendKeyString = m_downKeys;
        
        m_mousePressed = false;
        
        // Without a touch key-up point, the down point is recorded as a plain key press.
        if (m_isTouchGesture && TouchCommandParser.isTouchCommand(keyCodes))
        {
            Point p1 = SwipeCommandParser.parsePoint(m_downKeys);
            Point p2 = SwipeCommandParser.parsePoint(keyCodes);
            
            double lineLength = LineHelper.calculateLineLength(p1, p2);
            // Movements shorter than 5 units stay a tap; longer ones become a swipe, and the delay
            // is divided by length plus 2; for example, 1200 ms over a line of 58 gives 20.
            if (p1 != null && p2 != null && lineLength >= 5)
            {
                sendKeyString = SwipeCommandParser.createSwipeString(p1, p2, 10);
                lastKeyDelay = (int) (lastKeyDelay / (lineLength + 2));
            }
        }
        
        // Append the previous key information to the Send Keys
        appendSendKeys(sendKeyString, lastKeyDelay, thisKeyHold, "Numeric");
        
        // Calculate the last key time
        m_lastKeyTime = (thisKeyTime + thisKeyHold);
    }
}
