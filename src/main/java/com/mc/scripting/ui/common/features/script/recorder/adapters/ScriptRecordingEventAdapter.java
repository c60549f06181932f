package com.mc.scripting.ui.common.features.script.recorder.adapters;

import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener;

/**
 * Event on which listeners may listen without implementing all other events.
 * 
 */
public class ScriptRecordingEventAdapter implements ScriptRecordingEventListener {
	/**
	 * All methods are empty so subclasses override only the callbacks they need.
	 */
	@Override
	public void recordingEventOccured(RecordingEvent event) {
		// do nothing
	}

	/**
	 * Indicates that a verification step should be added
	 * 
	 * @param currentFrameId The id of the current frame.
	 */
	public void verificationRequested(int currentFrameId) {
		// do nothing
	}



	@Override
	public void recordingStarted() {
		// do nothing
	}

	@Override
	public void recordingStopped() {
		// do nothing
	}

}
