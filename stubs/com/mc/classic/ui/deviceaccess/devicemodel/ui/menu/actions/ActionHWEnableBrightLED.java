// Stand-in for the classic device hardware menu action "Turn on camera light": sends it to the virtual device and tells the device action listeners.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.DeviceModelPopup;

import java.awt.event.ActionEvent;

public class ActionHWEnableBrightLED extends DeviceAction {

    private final DeviceModelPopup m_popup;

    public ActionHWEnableBrightLED(DeviceModelPopup popup) {
        super(null, "Turn on camera light");
        m_popup = popup;
    }

    @Override
    public void execute(ActionEvent e) {
        if (getDeviceModel() == null) {
            return;
        }
        getDeviceModel().getDeviceIF().executeCommand("Camera light on");
        m_popup.fireDeviceAction(this);
    }
}
