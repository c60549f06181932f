package com.mc.scripting.ui.common.features.script.recorder.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingManager;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingOperation;
import com.mc.scripting.ui.common.views.RecordableContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;

/**
 * Stops a running recording operation
 * 
 */
public class StopScriptRecording extends ScriptingActionBase {
    /** Serial Version’d to prevent runtime errors during serialization/de-serialization */
	private static final long serialVersionUID = 1L;

	/** Path of the script being recorded. */
	private final String m_scriptPath;

	/** Optional container that requested to stop this action. */
	private RecordableContainer m_container = null;
	
	/** The controller for the scripting perspective. */
	private ScriptingController<?> m_controller;

	/**
	 * Creates this action
	 * 
	 * @param controller The controller for the scripting perspective.
	 * @param scriptPath Path of the script being recorded.
	 * @param context Context to use
	 */
	public StopScriptRecording(ScriptingController<?> controller, String scriptPath, ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_STOP);
		if (scriptPath == null) {
			throw new IllegalArgumentException("No script path specified");
		}
		// The controller may be null here, unlike in the start action; the UI callback checks for
		// it.
		m_controller = controller;
		m_scriptPath = scriptPath;
	}

	/**Set the Optional container that requested to stop this action.
	 * @param container 
	 */
	public void setContainer(RecordableContainer container) {
		this.m_container = container;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		ScriptRecordingManager recordingManager = m_context.getScriptRecordingManager();
		ScriptRecordingOperation operation = recordingManager.retrieveRecordingOperation(m_scriptPath); 
		// Stopping is skipped when nothing is recording, but the UI reset below still runs, so the
		// action can always clear a stale recording state.
		if ((operation != null) && operation.isRecording()) {
			operation.stopRecording();
			
			// The operation is cleared from the manager only after it stopped, so a later lookup
			// for this path starts fresh.
			recordingManager.clearRecording( m_scriptPath );
		}
		
		 UIThreadUtils.runInUIThread( new Runnable() {
         	
         	@Override
         	public void run() {
         		if( m_controller != null ) {
         			m_controller.recordingStopped();
         		}
               
               	updateContainerState();
         	}
         } );
	}

	/**Attempts to update the state on the container
	 */
	private void updateContainerState() {
		if (m_container != null) {
			this.m_container.setIsRecording(false);
		}
	}
}
