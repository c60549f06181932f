// Stand-in for the classic device hardware menu action "Open flip": sends it to the virtual device and tells the device action listeners.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.DeviceModelPopup;

import java.awt.event.ActionEvent;

public class ActionHWDisableFlipClosed extends DeviceAction {

    private final DeviceModelPopup m_popup;

    public ActionHWDisableFlipClosed(DeviceModelPopup popup) {
        super(null, "Open flip");
        m_popup = popup;
    }

    @Override
    public void execute(ActionEvent e) {
        if (getDeviceModel() == null) {
            return;
        }
        getDeviceModel().getDeviceIF().setFlipClosed(false);
        m_popup.fireDeviceAction(this);
    }
}
