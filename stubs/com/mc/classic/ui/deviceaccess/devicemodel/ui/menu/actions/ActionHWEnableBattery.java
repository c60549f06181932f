// Stand-in for the classic device hardware menu action "Connect battery": sends it to the virtual device and tells the device action listeners.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.DeviceModelPopup;

import java.awt.event.ActionEvent;

public class ActionHWEnableBattery extends DeviceAction {

    private final DeviceModelPopup m_popup;

    public ActionHWEnableBattery(DeviceModelPopup popup) {
        super(null, "Connect battery");
        m_popup = popup;
    }

    @Override
    public void execute(ActionEvent e) {
        if (getDeviceModel() == null) {
            return;
        }
        getDeviceModel().getDeviceIF().executeCommand("Battery on");
        m_popup.fireDeviceAction(this);
    }
}
