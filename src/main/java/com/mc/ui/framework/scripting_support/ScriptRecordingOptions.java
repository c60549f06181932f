package com.mc.ui.framework.scripting_support;

/**
 * Holds recording settings that may be read and written from different threads, hence the volatile
 * fields.
 */
public class ScriptRecordingOptions {
	
	public enum TouchRecordingMode {
		RECORD_EVERY_TOUCH,
		RECORD_TOUCH_SEQUENCE
	}
	
	private volatile TouchRecordingMode m_recordingMode;
	private volatile long m_keyboardDelay;
	private volatile long m_touchDelay;
	
	public ScriptRecordingOptions() {
		m_recordingMode = TouchRecordingMode.RECORD_EVERY_TOUCH;
		// Delays are in milliseconds, so 3 * 1000 is three seconds.
		m_keyboardDelay = 3 * 1000;
		m_touchDelay = 3 * 1000;
	}
	
	public TouchRecordingMode getRecordingMode() {
		return m_recordingMode;
	}
	
	public void setRecordingMode(TouchRecordingMode recordingMode) {
		m_recordingMode = recordingMode;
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
