package com.mc.ui.framework.scripting_support;

import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions.TouchRecordingMode;

/**
 * Told by UIScriptRecordingOptions when the touch recording mode changes.
 */
public interface UIScriptRecordingModeEvent {
	/**
	 * Receives only the new mode, and only when it differs from the previous one.
	 */
	void modeChanged(TouchRecordingMode recordingMode);
}
