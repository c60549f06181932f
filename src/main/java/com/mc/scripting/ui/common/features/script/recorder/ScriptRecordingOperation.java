/*
 * Runs one recording session on a single locked device. startRecording stores the device, turns
 * off its image reduction while keeping the old setting, initializes the recording interface,
 * tells listeners, and adds the interface to the device's key manager. stopRecording undoes these
 * steps. Package-level methods let code in this package fire recording events and read the stored
 * device's frame index, snapshot and key mode. Every listener notification goes through fire,
 * which uses the notification executor when one was given and otherwise runs on the calling
 * thread.
 */
package com.mc.scripting.ui.common.features.script.recorder;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceVideoQualityManager;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.image.InvalidSnapshotRetrievedException;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;
import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions;

import java.awt.image.BufferedImage;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScriptRecordingOperation {
  private static final String Tag = "ScriptRecordingOperation";
  private final Executor m_notificationExecutor;
  private final ScriptRecordingDeviceEventImpl m_recordingInterface;
  private final ListenerSupport<ScriptRecordingEventListener> m_listeners;
  private final UIScriptRecordingOptions m_scriptRecordingOptions;
  private final AtomicBoolean m_isRecording = new AtomicBoolean(false);
  private DeviceModel m_device;
  private boolean m_imageReductionWasEnabled = false;


  public ScriptRecordingOperation() {
    // With no executor, fire delivers each notification synchronously on the thread that triggered
    // it.
    this( null );
  }

  public ScriptRecordingOperation(final Executor notificationExecutor) {
    m_notificationExecutor = notificationExecutor;
    m_scriptRecordingOptions = new UIScriptRecordingOptions();
    m_listeners = new ListenerSupport<ScriptRecordingEventListener>("script recording listeners");
    // The interface is given this object, so it is built after the other final fields are
    // assigned.
    m_recordingInterface = createRecordingInterface();
  }


  public void startRecording(DeviceModel device) {
    if ( device == null ) {
      throw new IllegalArgumentException("No device specified");
    }
    if ( m_recordingInterface == null ) {
      throw new IllegalStateException("Script recording manager is not initialized");
    }
    if ( !device.isLocked() ) {
      throw new IllegalStateException(device + " is not acquired");
    }
    // compareAndSet lets only one caller start a session; a start while already recording falls to
    // the else branch and throws instead of registering the interface a second time.
    if ( m_isRecording.compareAndSet(false, true) ) {
      m_device = device;

      m_recordingInterface.setDevice( m_device );

      // Disable image reductions during recording, remembering the previous setting
      DeviceVideoQualityManager qualityManager = m_device.getDeviceIF().getVideoQualityManager();
      m_imageReductionWasEnabled = qualityManager.isImageReductionEnabled();
      qualityManager.setImageReductionEnabled( false );

      m_recordingInterface.initialize();

      // Listeners are notified of the start before the interface is added to the key manager.
      fire( new FireRecordingStartedOperation() );

      m_device.getDeviceIF().getKeyManager().addRecordingInterface(m_recordingInterface);

      Log.debug2(Tag, "Starting recording script events...");
    }
    else {
      throw new IllegalStateException("Alreay recording");
    }
  }

  public void stopRecording() {
    // Only the call that flips the flag from true to false tears down; stopping when not
    // recording, or stopping twice, does nothing. m_device keeps its value after stopping.
    if ( m_isRecording.compareAndSet(true, false) ) {
      // Teardown runs in the reverse order of startRecording: remove from the key manager,
      // uninitialize, notify, then restore the quality setting.
      m_device.getDeviceIF().getKeyManager().removeRecordingInterface(m_recordingInterface);

      m_recordingInterface.uninitialize();

      fire( new FireRecordingStoppedOperation() );

      // Restore the previous image reduction settings now
      // that recording has concluded
      DeviceVideoQualityManager qualityManager = m_device.getDeviceIF().getVideoQualityManager();
      qualityManager.setImageReductionEnabled( m_imageReductionWasEnabled );

      Log.debug2(Tag, "Stopped recording script events.");
    }
  }
  
  public void requestVerification() {
	  // Verification is only accepted during a session, because the interface only has a device
	  // after startRecording.
	  if ( !isRecording() ) {
		  throw new IllegalStateException("Recording is not in progress");
	  }
	  m_recordingInterface.requestVerification();
  }
  
  
  public boolean isRecording() {
    return m_isRecording.get();
  }

  public void addListener(ScriptRecordingEventListener listener) {
    m_listeners.addListener( listener );
  }

  public void removeListener(ScriptRecordingEventListener listener) {
    m_listeners.removeListener( listener );
  }

  public UIScriptRecordingOptions getScriptRecordingOptions() {
    return m_scriptRecordingOptions;
  }


  void fireRecordingEvent(ScriptRecordingEventListener.RecordingEvent event) {
    // Null is rejected here on the caller's thread, because delivery may run later on the executor
    // thread.
    if ( event == null ) {
      throw new IllegalArgumentException("No event specified");
    }
    fire( new FireEventOperation(event) );
  }

  DeviceModel getDevice() {
    return m_device;
  }

  /**
   * This method and the two below dereference m_device, so they need startRecording to have run
   * first; before that m_device is null and they throw NullPointerException.
   */
  int getCurrentFrameIndex() {
    return m_device.getDeviceIF().getVideoFrameID();
  }

  BufferedImage captureCurrentFrame() {
    try {
      // imageID is passed to takeSnapshot but is not read after the call.
      StringBuffer imageID = new StringBuffer();
	  return ImageSnapshotUtils.takeSnapshot(m_device, true, imageID, false);
    }
    catch (InvalidSnapshotRetrievedException e) {
      Log.error("Unable to capture snapshot from " + m_device, e);
    }
    // A failed snapshot is logged, not rethrown, so callers must handle a null image.
    return null;
  }

  String getCurrentKeyMode(){
    return m_device.getKeyMode();
  }
  
  private ScriptRecordingDeviceEventImpl createRecordingInterface() {
    return new ScriptRecordingDeviceEventImpl(this);
  }

  private void fire(final ListenerSupport.FireOp<ScriptRecordingEventListener> fireOp) {
    // When an executor is present, the listener pass is queued and this method returns before any
    // listener has run.
    if ( m_notificationExecutor != null ) {
      m_notificationExecutor.execute(new Runnable() {
        @Override
        public void run() {
          m_listeners.fire( fireOp );
        }
      });
    }
    else {
      m_listeners.fire( fireOp );
    }
  }


  private static class FireEventOperation implements ListenerSupport.FireOp<ScriptRecordingEventListener> {
    private final ScriptRecordingEventListener.RecordingEvent m_event;
    FireEventOperation(ScriptRecordingEventListener.RecordingEvent event) {
      m_event = event;
    }
    @Override
    public void fire(ScriptRecordingEventListener listener) {
      Log.debug3("FireEventOperation", "Notifying script listener of " + m_event.getClass().getName());
      listener.recordingEventOccured(m_event);
    }

  }

  private static class FireRecordingStoppedOperation implements ListenerSupport.FireOp<ScriptRecordingEventListener> {
    @Override
    public void fire(ScriptRecordingEventListener listener) {
      Log.debug3("FireEventOperation", "Notifying script listener of recording begin stopped");
      listener.recordingStopped();
    }
  }

  private static class FireRecordingStartedOperation implements ListenerSupport.FireOp<ScriptRecordingEventListener> {
    @Override
    public void fire(ScriptRecordingEventListener listener) {
      Log.debug3("FireEventOperation", "Notifying script listener of recording started");
      listener.recordingStarted();
    }
  }

}
