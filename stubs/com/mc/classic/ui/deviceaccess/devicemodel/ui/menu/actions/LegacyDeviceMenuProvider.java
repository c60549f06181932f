// Stand-in for the classic device menu provider: adds its actions and menu items to the device menu.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;

import java.util.ArrayList;

import javax.swing.JComponent;

public interface LegacyDeviceMenuProvider {

    void initializeActionList(ArrayList<DeviceAction> deviceActionList);

    void fillMenu(ArrayList<JComponent> menuComponentList, LegacyDeviceModel legacyDeviceModel);
}
