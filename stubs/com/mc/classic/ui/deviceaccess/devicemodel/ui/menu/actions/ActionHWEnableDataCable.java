// Stand-in for the classic device hardware menu action "Connect data cable": sends it to the virtual device and tells the device action listeners.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.DeviceModelPopup;

import java.awt.event.ActionEvent;

public class ActionHWEnableDataCable extends DeviceAction {

    private final DeviceModelPopup m_popup;

    public ActionHWEnableDataCable(DeviceModelPopup popup) {
        super(null, "Connect data cable");
        m_popup = popup;
    }

    @Override
    public void execute(ActionEvent e) {
        if (getDeviceModel() == null) {
            return;
        }
        getDeviceModel().getDeviceIF().executeCommand("Data cable on");
        m_popup.fireDeviceAction(this);
    }
}
