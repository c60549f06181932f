// Stand-in for the classic device action listener: told when a device menu action is chosen.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

public interface DeviceActionEventListener {

    void actionPerformed(DeviceAction action);
}
