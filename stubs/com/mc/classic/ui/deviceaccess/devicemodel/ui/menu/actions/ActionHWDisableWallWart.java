// Stand-in for the classic device hardware menu action "Disconnect wall charger": sends it to the virtual device and tells the device action listeners.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.DeviceModelPopup;

import java.awt.event.ActionEvent;

public class ActionHWDisableWallWart extends DeviceAction {

    private final DeviceModelPopup m_popup;

    public ActionHWDisableWallWart(DeviceModelPopup popup) {
        super(null, "Disconnect wall charger");
        m_popup = popup;
    }

    @Override
    public void execute(ActionEvent e) {
        if (getDeviceModel() == null) {
            return;
        }
        getDeviceModel().getDeviceIF().executeCommand("Charger off");
        m_popup.fireDeviceAction(this);
    }
}
