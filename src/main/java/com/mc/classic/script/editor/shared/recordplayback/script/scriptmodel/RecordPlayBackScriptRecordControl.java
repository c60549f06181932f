package com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel;

import com.mc.classic.script.editor.shared.recordplayback.commands.element.ElementVisualWithImage;
import com.mc.classic.script.editor.shared.recordplayback.commands.element.RecordPlaybackHardware;
import com.mc.classic.script.editor.shared.recordplayback.commands.element.RecordPlaybackWaitImage;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptRecordControl;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.resource.Messages;
import com.mc.common.util.IDGenerator;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;
import com.mc.script.IElementLink;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Recorder for record/playback scripts: builds SendKeys, hardware and wait image elements while
 * recording, each stamped with a time in tenths of a second.
 */
public class RecordPlayBackScriptRecordControl extends ScriptRecordControl {

	protected static final int MASK_FULL_COLOR = 0xffffff;
	protected static final int MASK_12BIT_COLOR = 0xf0f0f0;	// Reduce the colour depth from 24 to 12 bits.
	protected static final int MASK_9BIT_COLOR = 0xe0e0e0;	// Reduce the colour depth from 24 to 9 bits.

	/**
	 * Fixed hold and delay in milliseconds, used because key presses here carry no timing of their
	 * own.
	 */
	private static final int MIN_HOLD_TIME_RECORD_CONTROL = 80;

	private static final int MIN_DELAY_TIME_RECORD_CONTROL = 80;

	/**
	 * Max time between record, if larger than this time, start a new sendkey Action
	 */
	private static final int MAX_DELAY_GAP_RECORD_CONTROL = 120000;

	/**
	 * The time at which recording started.
	 */
	long m_recordStartTime;

	/**
	 * The start timeStamp of the incremental recording.
	 */
	long m_recordStartTimeOffset;

	/**
	 * Both times stay 0 until set; the time stamp code only subtracts the SendKeys span when both
	 * are non-zero.
	 */
	long m_LastSendKeyTime = 0;

	long m_timeSendKeyStarted = 0;	// Time the current SendKeys was started.

	// Information about supported HW functions.
	static final int FLIP_PHONE_CMDS = 2;
	/**
	 * Extension numbers passed to insertHardwareCommand; each is paired with a connect or
	 * disconnect flag.
	 */
	static final int POWER_CMDS = 0;
	static final int BATTERY_CMDS = 1;
	static final int CAMERA_LIGHT_CMDS = 4;
	static final int DATA_CABLE_CMDS = 3;


	public RecordPlayBackScriptRecordControl (ScriptModel scriptModel, LegacyDeviceModel p_recordingDeviceModel) {
		super(scriptModel,p_recordingDeviceModel);
	}

	/**
	 * This method is called when recording starts to establish the record time stamp.
	 */
	public void setRecordStartTime() {

		// With no script model the offset keeps its old value, so new stamps continue from the
		// previous recording.
		if (m_scriptModel != null) {
			// Set the new offset to the current max TimeStamp.
			int maxTimeStamp = 0;
			ArrayList<ElementVisual> allElements = m_scriptModel.getAllElements();
			Iterator<ElementVisual> i = allElements.iterator();
			while (i.hasNext()) {
				ElementVisual element = i.next();

				// The offset is the largest existing stamp, so new elements sort after every
				// element already in the script, e.g. existing max 250 gives stamps from 250 up.
				if (maxTimeStamp < element.getScriptElement().getScriptElementTimestamp()) {
					maxTimeStamp = element.getScriptElement().getScriptElementTimestamp();
				}
			}
			m_recordStartTimeOffset = maxTimeStamp;
		}

		// Set the record start time.
		m_recordStartTime = System.currentTimeMillis();
	}

	@Override
	protected void appendSendKeys(String vkeyString, int lastKeyDelay, int thisKeyHold,String keyMode) {
		// A gap over 120000 ms (two minutes) since the last key starts a fresh SendKeys rather
		// than extending the old one.
		if (m_activeSendKeys == null) {
			newSendKeys(0, 0);
		} else if (lastKeyDelay > MAX_DELAY_GAP_RECORD_CONTROL) {
			newSendKeys(0, 0);
		} else {
			m_LastSendKeyTime = System.currentTimeMillis();
		}

		// Make the previous current key something we can use again.
		if (m_activeKeyHelper != null && (m_activeKeyHelper.getKeyMode().equals("Alpha")
				|| m_activeKeyHelper.getKeyMode().equals("Web"))) {
			m_activeKeyHelper.setDelayTime(MIN_DELAY_TIME_RECORD_CONTROL);
		}

		// Check if we require a new key.
		if (m_activeKeyHelper != null
			&& keyMode.equals("Alpha")
			&& m_activeKeyHelper.getKeyMode().equals("Alpha")) {
			// If we are already in the process of building an alpha string, then append to the previous alpha string
			m_activeKeyHelper.setVkeyString(m_activeKeyHelper.getVkeyString() + vkeyString);
		} else if (m_activeKeyHelper != null
				&& keyMode.equals("Web")
				&& m_activeKeyHelper.getKeyMode().equals("Web")) {
				// If we are already in the process of building a Web string, then append to the previous Web string
				m_activeKeyHelper.setVkeyString(m_activeKeyHelper.getVkeyString() + vkeyString);
		} else {
			// Any mode change, or the first key of a SendKeys, opens a new helper; only
			// consecutive Alpha or consecutive Web keys share one helper string.
			m_activeKeyHelper = m_activeSendKeys.growHelperKeyRecordTime();
			m_activeKeyHelper.setHoldTime(MIN_HOLD_TIME_RECORD_CONTROL);

			// Setup the new entry.
			m_activeKeyHelper.setVkeyString(vkeyString);
			m_activeKeyHelper.setKeyMode(keyMode);
		}

		// Build the required entry.
		m_activeSendKeys.setVkeyString(m_activeSendKeys.getVkeyString() + vkeyString);
		m_activeSendKeys.setKeyMode(keyMode);

		// This sets the redraw flag - needed because we make updates via non scriptControl method calls (e.g. start recording).
		m_scriptControl.needsRedisplay();
	}

	public void insertFlipPhoneClosedCommand()
	{
		// false closes the flip switch; true in insertFlipPhoneOpenCommand opens it.
		insertHardwareCommand(FLIP_PHONE_CMDS,false);
	}

	/**
	 * This method insertes a hardware command specifying the switch number.
	 */
	public void insertHardwareCommand(final int function, final boolean close)
	{
		// Add an Extension control to the script (handles command execution / playblack)

		try
		{
			// Save the last command
			m_dataAccess.beginTransaction("New Keys");
			// The pending SendKeys is flushed and dropped first, so the hardware element comes
			// after it and later keys start a new SendKeys.
			saveSendKeys(0);
			m_activeSendKeys = null;

			// Create the ExtControl object
			final RecordPlaybackHardware m_extHardware =  (RecordPlaybackHardware)ElementVisualWithImage.elementFactory(m_scriptModel, Messages.MSG_COMPONENT_HARDWARE);

			// Initialise the HW action table
			m_extHardware.setExtensionNum( function);
			m_extHardware.setConnectSwitch (close);

			// Hard coded to 0.
			m_extHardware.setSelectedSimCardId (0);

			m_extHardware.setSlotIndex(m_recordingDeviceModel.getSlotIndex());
			// Copy the Extension Control object to the script element
			m_extHardware.toScriptElement();

			// Calculate the time stamp for the command, in tenths of a second since recording started,
			// leaving out the time spent in the current SendKeys.
			// To that we add the m_recordStartTimeOffset which is the maximum existing time stamp when we started recording.
			int timeTakenBetweenSendKey = 0;
			// Example: start 10000 ms, SendKeys from 12000 to 15000, now 20000, offset 40 gives
			// (20000-10000-3000)/100+40 = 110.
			if (m_timeSendKeyStarted > 0 && m_LastSendKeyTime > 0) {
				timeTakenBetweenSendKey = (int) (m_LastSendKeyTime - m_timeSendKeyStarted);
			}
			int timeStamp = (int)((System.currentTimeMillis() - m_recordStartTime - timeTakenBetweenSendKey) / 100L + m_recordStartTimeOffset);
			// If it is ==0 then there are no existing commands, so it needs to be 1.
			// 0 causes problems as it breaks the optimisation.
			if (timeStamp == 0) {
				// A stamp of 0 is lifted to 1 so new elements never carry the 0 stamp.
				timeStamp = 1;
			}

			m_extHardware.getScriptElement().setScriptElementTimestamp(timeStamp);
			// Add the new element to the script.
			addElementToScript(m_extHardware);

			// Commit comes before the scroll; the scroll is queued on the Swing event thread so it
			// runs after the element is laid out and only when it has a bounding rect.
			m_dataAccess.commit();

			// Sets the scroll bar to the new control location.
			// This runs on the AWT event queue to allow JAVA to redraw the script.
			// This needs to run on the event queue as it is up to the JAVA to redraw
			// when scrolling.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					Rectangle rect = m_extHardware.getBoundingRect();

					if (rect != null) {
						m_scriptModel.getScriptDisplay().scrollRectToVisible(rect);
					}
				}
			});
		}
		catch(Exception ex)
		{
			// Catch all exceptions for logging
			m_dataAccess.rollback();
			Log.error("ScriptRecordControl, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * insert a new Flip Phone Open command to the script
	 */
	public void insertFlipPhoneOpenCommand()
	{
		insertHardwareCommand(FLIP_PHONE_CMDS, true);
	}

	/**
	 * insert a new Power Off command to the script
	 */
	public void insertPowerDisconnectCommand()
	{
		insertHardwareCommand(POWER_CMDS,false);
	}

	/**
	 * insert a new Power On command to the script
	 */
	public void insertPowerConnectCommand()
	{
		insertHardwareCommand(POWER_CMDS,true);
	}

	/**
	 * Insert a new Battery Off command to the script
	 */
	public void insertBatteryDisconnectCommand()
	{
		insertHardwareCommand(BATTERY_CMDS,false);
	}

	/**
	 * Insert a new Battery On command to the script
	 */
	public void insertBatteryConnectCommand()
	{
		insertHardwareCommand(BATTERY_CMDS,true);
	}

	/**
	 * Insert a new Data Cable connect command to the script
	 */
	public void insertDataCableConnectCommand()
	{
		insertHardwareCommand(DATA_CABLE_CMDS,true);
	}

	/**
	 *Insert a new Data Cable disconnect command to the script
	 */
	public void insertDataCableDisConnectCommand()
	{
		insertHardwareCommand(DATA_CABLE_CMDS,false);
	}

	/**
	 * insert a new Camera LED On command to the script
	 */
	public void insertCameraLightOnCommand()
	{
		insertHardwareCommand(CAMERA_LIGHT_CMDS,true);
	}

	/**
	 * insert a new Camera LED Off command to the script
	 */
	public void insertCameraLightOffCommand()
	{
		insertHardwareCommand(CAMERA_LIGHT_CMDS,false);
	}

	/**
	 * Insert a Wait Image to the script
	 */
	public void insertWaitImage ()
	{
		try
		{
			// Save the last command
			m_dataAccess.beginTransaction("New Keys");
			saveSendKeys(0);
			m_activeSendKeys = null;

			// Create the WaitImage object
			final RecordPlaybackWaitImage waitImage = (RecordPlaybackWaitImage) ElementVisualWithImage.elementFactory(m_scriptModel, Messages.MSG_COMPONENT_WAITIMAGE);
			waitImage.getScriptElement().setSlotNum(m_recordingDeviceModel.getSlotIndex());

			// Copy the WaitImage object to the script element
			waitImage.toScriptElement();

			// Calculate the time stamp for the command, in tenths of a second since recording started,
			// leaving out the time spent in the current SendKeys.
			// To that we add the m_recordStartTimeOffset which is the maximum existing time stamp when we started recording.
			int timeTakenBetweenSendKey = 0;
			// Same stamp rule as in insertHardwareCommand.
			if (m_timeSendKeyStarted > 0 && m_LastSendKeyTime > 0) {
				timeTakenBetweenSendKey = (int) (m_LastSendKeyTime - m_timeSendKeyStarted);
			}
			int timeStamp = (int) ((System.currentTimeMillis() - m_recordStartTime - timeTakenBetweenSendKey) / 100L + m_recordStartTimeOffset);
			// If it is ==0 then there are no existing commands, so it needs to be 1.
			// 0 causes problems as it breaks the optimisation.
			if (timeStamp == 0) {
				timeStamp = 1;
			}

			waitImage.getScriptElement().setScriptElementTimestamp(timeStamp);
			// Add the new element to the script.
			addElementToScript(waitImage);

			m_dataAccess.commit();
			// The screen image is stored after the element commit, in its own transactions inside
			// setupImageHelper.
			setupImageHelper(waitImage, waitImage.getPhoneImage());

			// Sets the scroll bar to the new control location.
			// This runs on the AWT event queue to allow JAVA to redraw the script.
			// This needs to run on the event queue as it is up to the JAVA to redraw
			// when scrolling.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					Rectangle rect = waitImage.getBoundingRect();

					if (rect != null) {
						m_scriptModel.getScriptDisplay().scrollRectToVisible(rect);
					}
				}
			});
		}
		catch(Exception ex)
		{
			// Catch all exceptions for logging
			m_dataAccess.rollback();
			Log.error("ScriptRecordControl, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Appends the new element to the end of the script.
	 * If both the last element and the new one are SendKeys with nearly the same time stamp,
	 * the new one is deleted and the last one is kept.
	 * @param newElement The new (ElementVisual) to add.
	 * @return The SendKeys now at the end of the script, or null if the new element is not a SendKeys.
	 */
	protected SendKeys addMyElementToScript(IElementLink newElement)
	{
		IElementLink startNode = m_scriptLink.getStartNode();
		if (startNode == null)
		{
			m_scriptLink.addStartNode(newElement, 0, true);
		}
		else
		{
			IElementLink currNode = startNode;
			while (currNode.getNextLink() != null)
				currNode = currNode.getNextLink();

			// If this and last SendKeys are at the same time, only keep the last one
			if (currNode instanceof SendKeys && newElement instanceof SendKeys &&
					(((SendKeys)newElement).getScriptElement().getScriptElementTimestamp() - ((SendKeys)currNode).getScriptElement().getScriptElementTimestamp() < 2)) {
				final SendKeys lastElement = (SendKeys)currNode;		// Kept in the script
				final SendKeys nextElement = (SendKeys)newElement;		// Dropped from the script

				// Delete from DB
				nextElement.getScriptElement().delete();
				return lastElement;
			}
			else
			{
				m_scriptLink.addNextNode(currNode, newElement, true);
			}
		}
		// Resolve name conflicts, this has to be done before any updates
		// or synchros as they use the names.
		m_scriptControl.resolveNameConflict((ElementVisual)newElement);
		((ElementVisual)newElement).updateDisplayInfo();
		m_scriptControl.addElement((ElementVisual)newElement);
		m_scriptControl.updateElementPosition();

		if (newElement instanceof SendKeys) {
			return (SendKeys)newElement;
		} else {
			return null;
		}
	}

	/**
	 * This method is called when we know we need a new element and we want to flush the old one
	 */
	@Override
	protected void newSendKeys(int lastKeyDelay, int lastWaitTime)
	{
		try
		{
			// Flush the current command.
			m_dataAccess.beginTransaction("New Keys");
			// The previous SendKeys is saved inside the same transaction that creates the next
			// one.
			saveSendKeys(lastKeyDelay);

			// Create the SendKeys object
			m_activeSendKeys =  (SendKeys)ElementVisualWithImage.elementFactory(m_scriptModel, Messages.MSG_COMPONENT_SENDKEYS);
			// Recorded key speeds are ignored; fixed hold time applies.
			m_activeSendKeys.setUseRecorded(false); // never want to use the speed logged with manual key presses
			m_activeSendKeys.setHoldTime(MIN_HOLD_TIME_RECORD_CONTROL);	// set default hold time

			// Copy the SendKeys object to the script element
			m_activeSendKeys.toScriptElement();
			m_activeSendKeys.getScriptElement().setSlotNum(m_recordingDeviceModel.getSlotIndex());

			// Reset the "active" key helper
			m_activeKeyHelper = null;

			// Calculate the time stamp for the command, in tenths of a second since recording started,
			// leaving out the time spent in the current SendKeys.
			// To that we add the m_recordStartTimeOffset which is the maximum existing time stamp when we started recording.
			int timeTakenBetweenSendKey = 0;
			if (m_timeSendKeyStarted > 0 && m_LastSendKeyTime > 0) {
				timeTakenBetweenSendKey = (int) (m_LastSendKeyTime - m_timeSendKeyStarted);
			}
			int timeStamp = (int)((System.currentTimeMillis() - m_recordStartTime - timeTakenBetweenSendKey) / 100L + m_recordStartTimeOffset);
			// If it is ==0 then there are no existing commands, so it needs to be 1.
			// 0 causes problems as it breaks the optimisation.
			if (timeStamp == 0) {
				timeStamp = 1;
			}

			m_activeSendKeys.getScriptElement().setScriptElementTimestamp(timeStamp);
			// Merge with the previous SendKeys if possible
			m_activeSendKeys = addMyElementToScript(m_activeSendKeys);
			// Commit to the DB
			m_dataAccess.commit();

			// Marks the start of this SendKeys for the span left out of later stamps.
			m_timeSendKeyStarted = System.currentTimeMillis();
		}
		catch(Exception ex)
		{
			// Catch all exceptions for logging
			m_dataAccess.rollback();
			Log.error("ScriptRecordControl, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/**********************************************************************/
	/************************** EVENT ROUTINES ****************************/
	/**********************************************************************/
	/**
	 * This method is called when then user "clicks" a keypad key
	 */
	@Override
	public void eventDeviceKey(String keyCodes, String mode)
	{
		long thisKeyTime = System.currentTimeMillis();
		// There are no independent key timings, so fixed control values are used.
		appendSendKeys(keyCodes, MIN_DELAY_TIME_RECORD_CONTROL, MIN_HOLD_TIME_RECORD_CONTROL,  mode);

		// The next key is taken to start after the fixed hold time.
		m_lastKeyTime = thisKeyTime + MIN_HOLD_TIME_RECORD_CONTROL;
	}

	public void eventDeviceKeyDown(String keyCodes)
	{
		// Only stored here; eventDeviceKeyUp emits the key held in m_downKeys.
		m_keyDownTime = System.currentTimeMillis();
		m_downKeys = keyCodes;
	}

	@Override
	public void eventDeviceKeyUp()
	{
		long thisKeyTime = System.currentTimeMillis();

		// Flush the current sendKeys here, merging happens in newSendKeys
		int thisKeyHold = MIN_HOLD_TIME_RECORD_CONTROL;
		int lastKeyDelay = MIN_DELAY_TIME_RECORD_CONTROL;	// Must be same value as appendSendKeys()
		// Each key up becomes its own Numeric SendKeys, finished and dropped at once; one close to
		// the previous is merged by addMyElementToScript.
		newSendKeys(0,0);
		appendSendKeys(m_downKeys, lastKeyDelay, thisKeyHold, "Numeric");
		finishSendKey();
		m_lastKeyTime = thisKeyTime + thisKeyHold;
		m_activeSendKeys = null;
	}

	/**
	 * Saves the given phone screen image as the image of the wait image element.
	 * @param element the wait image element to set up
	 * @param m_phoneScreenImage the phone screen image to store
	 */
	public void setupImageHelper(WaitImage element, BufferedImage m_phoneScreenImage)
	{
		// Convert the image into the required format
		int[][] imageData = new int[m_phoneScreenImage.getHeight()][];
		// Rows are height, columns width; getRGB takes (x, y), so the indices are swapped on
		// purpose.
		for (int iY = 0; iY < imageData.length; iY++)
		{
			imageData[iY] = new int[m_phoneScreenImage.getWidth()];
			for (int iX = 0; iX < imageData[iY].length; iX++)
			{
				// Load the image information
				imageData[iY][iX] = m_phoneScreenImage.getRGB(iX, iY);
			}
		}

		m_dataAccess.beginTransaction("Save Image header");

		String rawData = ImageUtil.image2dToRawString(imageData, m_phoneScreenImage.getWidth(), m_phoneScreenImage.getHeight());
		byte rawBytes[] = rawData.getBytes();

		// Create the image header
		ImageHeader header = new ImageHeader(m_dataAccess, true);
		header.setID(IDGenerator.generateID());
		element.getScriptElement().setImageHeader(header);
		header.setImageFormat("DAT");
		// Version is bumped here and again by the background thread once the image data is linked.
		header.setVersion(header.getVersion() + 1);

		m_dataAccess.commit();

		HelperWaitImage helperWaitImage = element.getAlwaysHelperWaitImage();

		// Copy the grab to the script element
		helperWaitImage.setImageHeaderId(header.getID());
		helperWaitImage.setImageValid(true);
		helperWaitImage.setImageWidth(m_phoneScreenImage.getWidth());
		helperWaitImage.setImageHeight(m_phoneScreenImage.getHeight());
		helperWaitImage.setSelectH(m_phoneScreenImage.getHeight());
		helperWaitImage.setSelectW(m_phoneScreenImage.getWidth());
		helperWaitImage.setIncludeSelection(true);
		helperWaitImage.setSelectX(0);
		helperWaitImage.setSelectY(0);
		helperWaitImage.setColorMask(MASK_FULL_COLOR);
		helperWaitImage.setFixedImage(true);
		helperWaitImage.setSecondaryDisplay(false);
		helperWaitImage.setRawImageData (null);
		helperWaitImage.setImageVersion (header.getVersion() + 1);
		element.getScriptElement().setImageHeader(header);

		// Save the raw image data
		ImageCache.saveImage(header, rawBytes, true);

		// Saving gives the image data a store id, which the thread below waits for.
		element.toScriptElement();	// save so we can get a template id to run the following thread, Yucky hack!

		final ImageData image = header.getImageData();

		m_dataAccess.commit();

		// Start a thread that links the image data to the header once it has been given an id
		Thread t = new Thread("Image header save")
		{
			@Override
			public void run()
			{
				int count = 0;
				//Sleep for 10 ms. This is here as two seperate disk records are created
				//and we need to know the image count of the second one. This is a bit hacky
				//and we need to re-work this tool to only use 1 images when managed.
				while (image.getID() < 0 && count < 1000)
				{
					try
					{
						Thread.sleep(10L);
						count++;
					}
					catch (Exception ex)
					{
						// Killed by interrupt.
						// NOTE - we ignore this...
						// The only resource is the thread which dies anyway.
					}
				}
				m_dataAccess.beginTransaction("Save Image header and Data");

				// Runs on a separate thread after this method returns, so callers must not expect
				// the data to be linked on return.
				header.setVersion(header.getVersion() + 1);
				header.setImageData(image);

				m_dataAccess.commit();
			}
		};

		t.start();
	}
}
