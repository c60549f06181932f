/*
 * Contract for editors that take an active DeviceModel and supply an editor component per device.
 */
package com.mc.scripting.ui.common.views;

import com.mc.device.access.models.DeviceModel;

import java.awt.Component;

public interface EditorSupportsActiveDevice
{
	public void setActiveDevice(DeviceModel activeDevice);

	public Component getEditor(DeviceModel deviceModel);
}
