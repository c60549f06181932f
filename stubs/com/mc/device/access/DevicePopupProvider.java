// Stand-in for the device popup menu provider of the device access library.
package com.mc.device.access;

import com.mc.device.access.controllers.DeviceController;

import javax.swing.JPopupMenu;

public interface DevicePopupProvider {

    JPopupMenu getPopupMenu(DeviceController device);
}
