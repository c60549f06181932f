// Stand-in for the classic device model menu: the actions of the registered menu providers and the hardware actions, for one device model.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableBattery;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableBrightLED;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableDataCable;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableFlipClosed;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWDisableWallWart;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableBattery;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableBrightLED;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableDataCable;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableFlipClosed;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.ActionHWEnableWallWart;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceAction;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceActionEventListener;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.LegacyDeviceMenuProvider;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.obmodel.Device;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class DeviceModelPopup {

    private final List<LegacyDeviceMenuProvider> m_providers = new CopyOnWriteArrayList<>();
    private final List<DeviceActionEventListener> m_listeners = new CopyOnWriteArrayList<>();
    private final List<DeviceAction> m_actions = new ArrayList<>();
    private final List<DeviceAction> m_hardwareActions = new ArrayList<>();

    public DeviceModelPopup() {
        m_hardwareActions.add(new ActionHWEnableWallWart(this));
        m_hardwareActions.add(new ActionHWDisableWallWart(this));
        m_hardwareActions.add(new ActionHWEnableBattery(this));
        m_hardwareActions.add(new ActionHWDisableBattery(this));
        m_hardwareActions.add(new ActionHWEnableFlipClosed(this));
        m_hardwareActions.add(new ActionHWDisableFlipClosed(this));
        m_hardwareActions.add(new ActionHWEnableBrightLED(this));
        m_hardwareActions.add(new ActionHWDisableBrightLED(this));
        m_hardwareActions.add(new ActionHWEnableDataCable(this));
        m_hardwareActions.add(new ActionHWDisableDataCable(this));
        m_actions.addAll(m_hardwareActions);
    }

    public synchronized void addMenuProvider(LegacyDeviceMenuProvider provider) {
        ArrayList<DeviceAction> actions = new ArrayList<>();
        provider.initializeActionList(actions);
        m_actions.addAll(actions);
        m_providers.add(provider);
    }

    public void addDeviceActionListener(DeviceActionEventListener listener) {
        m_listeners.add(listener);
    }

    /** Tells the listeners that a hardware action was chosen. */
    public void fireDeviceAction(DeviceAction action) {
        for (DeviceActionEventListener listener : m_listeners) {
            listener.actionPerformed(action);
        }
    }

    /** Binds every action to the device model, lets each provider add its items, and shows the menu. */
    public synchronized void show(LegacyDeviceModel model, Component invoker, int x, int y) {
        for (DeviceAction action : m_actions) {
            action.setDeviceModel(model);
        }
        JPopupMenu menu = new JPopupMenu();
        for (LegacyDeviceMenuProvider provider : m_providers) {
            ArrayList<JComponent> items = new ArrayList<>();
            provider.fillMenu(items, model);
            for (JComponent item : items) {
                menu.add(item);
            }
        }
        // The device server's own menu: acquire, wait for or release the device.
        menu.add(DeviceControllerUtils.retrieveDeviceController(model.getDeviceModel())
                .buildContextMenu(model.getCustomerPackageInstanceId()));
        JMenu hardware = new JMenu("Hardware");
        Device device = model.getDevice();
        for (DeviceAction action : m_hardwareActions) {
            if (supports(device, action)) {
                hardware.add(action);
            }
        }
        if (hardware.getItemCount() > 0) {
            menu.add(hardware);
        }
        if (menu.getComponentCount() > 0) {
            menu.show(invoker, x, y);
        }
    }

    private static boolean supports(Device device, DeviceAction action) {
        if (action instanceof ActionHWEnableWallWart || action instanceof ActionHWDisableWallWart) {
            return device.getIsWallControl();
        }
        if (action instanceof ActionHWEnableBattery || action instanceof ActionHWDisableBattery) {
            return device.getIsBatteryControl();
        }
        if (action instanceof ActionHWEnableFlipClosed || action instanceof ActionHWDisableFlipClosed) {
            return device.getIsFlipControl();
        }
        if (action instanceof ActionHWEnableBrightLED || action instanceof ActionHWDisableBrightLED) {
            return device.getIsCameraLight();
        }
        return device.getIsDataControl();
    }
}
