package com.mc.scripting.ui.common.features.script.recorder.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingManager;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingOperation;
import com.mc.scripting.ui.common.views.RecordableContainer;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

/**
 * Starts recording a script on a locked device; failures are reported to the optional container,
 * or dropped when none is set.
 */
public class StartScriptRecording extends ScriptingActionBase {

	/** Serial Version’d to prevent runtime errors during serialization/de-serialization */
	private static final long serialVersionUID = 1L;

	/** Path of the script to record.*/
	private final String m_scriptPath;

	/** Listener to assign to the recording operation */
	private final ScriptRecordingEventListener m_listener;

	/** Device interacted with during recording */
	private final DeviceModel m_device;

	/** Optional container for returning the result */
	protected RecordableContainer m_container = null;

	/** The controller for the scripting perspective. */
	protected final ScriptingController<?> m_controller;

	/** Creates this action
	 * 
	 * @param controller The controller for the scripting perspective.
	 * @param scriptPath Path of the script to record. 
	 * @param listener Listener to assign to the recording operation
	 * @param device Device interacted with during recording
	 * @param context Context to use
	 */
	public StartScriptRecording(final ScriptingController<?> controller, String scriptPath, ScriptRecordingEventListener listener, DeviceModel device, ScriptingContext context) {
		super(context, "Record");
		if (scriptPath == null) {
			throw new IllegalArgumentException("No script path specified");
		}
		if (listener == null) {
			throw new IllegalArgumentException("No listener specified");
		}
		if (device == null) {
			throw new IllegalArgumentException("No device specified");
		}
		if ( controller == null ) {
			throw new IllegalArgumentException( "No controller specified" );
		}
		
		m_controller = controller;
		m_device = device;
		m_listener = listener;
		m_scriptPath = scriptPath;
	}

	/**Set Optional container to return result
	 * @param container
	 */
	public void setContainer(RecordableContainer container) {
		this.m_container = container;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		ScriptRecordingManager recordingManager = m_context.getScriptRecordingManager();
		// The result is dereferenced without a null check, unlike the stop and verification
		// actions.
		ScriptRecordingOperation operation = recordingManager.retrieveRecordingOperation(m_scriptPath);

		if( ! operation.isRecording() ) {
			// Recording needs the device to be locked; otherwise nothing is started and only an
			// error message is shown.
			if (m_device.isLocked()) {
				// The listener is attached before starting so that it also receives the start
				// notification.
				operation.addListener( m_listener );
				operation.startRecording( m_device );

				// Container and controller state are UI state, so they are updated on the UI
				// thread after recording has begun.
				UIThreadUtils.runInUIThread( new Runnable() {
		            	
		            	@Override
		            	public void run() {
		            		updateContainerState();
		            		m_controller.recordingStarted();
		            	}
		            } ); 
			} else if (m_container != null) {
				String message = NLS.bind("Unable to start recording the script because {0} is not acquired.", m_device.getDeviceName());
				m_container.addMessage(new RegularMessage(message, RegularMessage.Type.ERROR)); 
			} 
		} else if (m_container != null) {
			m_container.addMessage(new RegularMessage("Unable to start recording the script, because there is another recording in progress.", RegularMessage.Type.ERROR));
		}
	}

	/**Attempts to update the state on the container
	 */
	private void updateContainerState() {
		if (m_container != null) {
			this.m_container.setIsRecording(true);
		}
	}
}
