package com.mc.scripting.ui.common.features.script.recorder.actions;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingManager;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingOperation;

import java.awt.event.ActionEvent;

/**
 * Action that requests to add a verification step into the recorded script.
 * 
 */
public class AddVerificiationStep extends ScriptingActionBase {
    /** Serial Version’d to prevent runtime errors during serialization/de-serialization */
	private static final long serialVersionUID = 1L;

	/** Path of the script which will have a new step added potentially */
	private final String m_scriptPath;

	/**
	 * Creates this action
	 * 
	 * @param scriptPath Path of the script which will have a new step added potentially
	 * @param context Context to use
	 */
	public AddVerificiationStep(String scriptPath, ScriptingContext context) {
		super(context, "Add Verification Step");
		if (scriptPath == null) {
			throw new IllegalArgumentException("No script path specified");
		}
		m_scriptPath = scriptPath;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		// The operation is looked up by script path, so a verification request reaches only the
		// recording of this script.
		ScriptRecordingManager recordingManager = m_context.getScriptRecordingManager();
		ScriptRecordingOperation operation = recordingManager.retrieveRecordingOperation(m_scriptPath); 
		// A missing or stopped operation makes the action a silent no-op rather than an error.
		if ((operation != null) && operation.isRecording()) {
			operation.requestVerification();
		}
	}

}
