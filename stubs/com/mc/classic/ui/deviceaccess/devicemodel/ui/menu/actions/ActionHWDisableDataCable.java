// Stand-in for the classic device hardware menu action "Disconnect data cable": sends it to the virtual device and tells the device action listeners.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.DeviceModelPopup;

import java.awt.event.ActionEvent;

public class ActionHWDisableDataCable extends DeviceAction {

    private final DeviceModelPopup m_popup;

    public ActionHWDisableDataCable(DeviceModelPopup popup) {
        super(null, "Disconnect data cable");
        m_popup = popup;
    }

    @Override
    public void execute(ActionEvent e) {
        if (getDeviceModel() == null) {
            return;
        }
        getDeviceModel().getDeviceIF().executeCommand("Data cable off");
        m_popup.fireDeviceAction(this);
    }
}
