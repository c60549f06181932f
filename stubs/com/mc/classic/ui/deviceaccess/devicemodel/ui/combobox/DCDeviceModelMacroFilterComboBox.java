// Stand-in for the classic device model combo box for macros: lists only the devices the macro's resource has an instance for.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.combobox;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.common.dos.ResourceFinder;
import com.mc.obmodel.ResourceBundle;

public class DCDeviceModelMacroFilterComboBox extends DCDeviceModelComboBox {

    private ResourceBundle m_resourceBundle;

    public DCDeviceModelMacroFilterComboBox(DeviceTracker deviceTracker) {
        super(deviceTracker);
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        m_resourceBundle = resourceBundle;
        reload();
    }

    @Override
    protected boolean isShown(LegacyDeviceModel model) {
        return m_resourceBundle == null || ResourceFinder.findResourceInstanceHavingDevice(m_resourceBundle,
                model.getDeviceTypeID(), m_resourceBundle.getDataAccess()) != null;
    }
}
