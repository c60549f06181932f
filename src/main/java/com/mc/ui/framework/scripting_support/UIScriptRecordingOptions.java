/*
 * Holds the touch recording mode and the keyboard and touch delays in volatile fields, so other
 * threads read the latest values. It notifies mode listeners when setRecordingMode changes the
 * mode.
 */
package com.mc.ui.framework.scripting_support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UIScriptRecordingOptions {
	
	public enum TouchRecordingMode {
		DEFAULT,
		RECORD_EVERY_TOUCH_AUTOMATIC,
		RECORD_TOUCH_SEQUENCE_AUTOMATIC,
		RECORD_OBJECT_MODE,
		RECORD_WEB_MODE_AUTOMATIC,
		RECORD_WEB_MODE_EXPERT
	}
	
	private volatile TouchRecordingMode m_recordingMode;
	private volatile long m_keyboardDelay;
	private volatile long m_touchDelay;
	private final List<UIScriptRecordingModeEvent> m_modeListeners = new CopyOnWriteArrayList<UIScriptRecordingModeEvent>();
	
	public UIScriptRecordingOptions() {
		// The mode starts as DEFAULT, which neither button of the recording options tooltip shows
		// as selected.
		m_recordingMode = TouchRecordingMode.DEFAULT;
		m_keyboardDelay = 3 * 1000;
		m_touchDelay = 3 * 1000;
	}
	
	public TouchRecordingMode getRecordingMode() {
		return m_recordingMode;
	}
	
	public void setRecordingMode(TouchRecordingMode recordingMode) {
		TouchRecordingMode oldMode = m_recordingMode;
		m_recordingMode = recordingMode;
		// Setting the mode it already holds notifies no one.
		if (oldMode != recordingMode) {
			for (UIScriptRecordingModeEvent listener : m_modeListeners) {
				// Listeners run synchronously on the caller's thread after the field already holds
				// the new mode, so getRecordingMode returns it inside the callback.
				listener.modeChanged(recordingMode);
			}
		}
	}
	
	/**
	 * The listener is told each time the recording mode changes to another value.
	 */
	public void addRecordingModeChangeListener(UIScriptRecordingModeEvent listener) {
		m_modeListeners.add(listener);
	}
	
	public long getKeyboardDelay() {
		return m_keyboardDelay;
	}
	
	public void setKeyboardDelay(long keyboardDelay) {
		m_keyboardDelay = keyboardDelay;
	}
	
	public long getTouchDelay() {
		return m_touchDelay;
	}
	
	public void setTouchDelay(long touchDelay) {
		m_touchDelay = touchDelay;
	}

}
