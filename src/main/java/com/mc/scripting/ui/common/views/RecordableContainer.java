/*
 * A MessageContainer that can be switched into recording mode, exposes its DeviceProvider and
 * creates a ScriptRecordingEventListener.
 */
package com.mc.scripting.ui.common.views;

import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener;
import com.mc.ui.framework.ui_messages.MessageContainer;

public interface RecordableContainer extends MessageContainer
{
	public void setIsRecording(boolean isRecording);

	public DeviceProvider getDeviceProvider();

	public ScriptRecordingEventListener createRecordingListener();
}
