// Stand-in for the device server access: hands out the data store's device models and their virtual devices.
package com.mc.device.access;

import com.mc.classic.ui.util.ObjectMother;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.PropertyTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DeviceAccessContext extends DAStudioContext {

    private static DeviceAccessContext s_defaultContext;

    private final DeviceModelManager m_deviceManager = new DeviceModelManager(this);
    private final ApplicationManager m_applicationManager = new ApplicationManager(this);
    private final Map<DeviceModel, DeviceController> m_controllers = new HashMap<>();
    private final TimeManager m_timeManager = new TimeManager(this);

    private DeviceAccessContext(MainFrame mainFrame) {
        super(mainFrame, new PropertyTracker("device_access"));
    }

    /**
     * The context of the studio's main frame (the one registered with ObjectMother); made again
     * once a main frame is registered if it was first asked for before.
     */
    public static synchronized DeviceAccessContext getDefaultContext() {
        MainFrame mainFrame = ObjectMother.getInstance().getMainFrame();
        if (s_defaultContext == null || (s_defaultContext.getMainFrame() == null && mainFrame != null)) {
            s_defaultContext = new DeviceAccessContext(mainFrame);
        }
        return s_defaultContext;
    }

    public DeviceModelManager getDeviceManager() {
        return m_deviceManager;
    }

    /** The controllers of all devices. */
    public Collection<DeviceController> getDevices() {
        Collection<DeviceController> result = new ArrayList<>();
        for (DeviceModel device : m_deviceManager.getAllDevices()) {
            result.add(getController(device));
        }
        return result;
    }

    public synchronized DeviceController getController(DeviceModel device) {
        DeviceController result = m_controllers.get(device);
        if (result == null) {
            result = new DeviceController(device, this);
            m_controllers.put(device, result);
        }
        return result;
    }

    public TimeManager getTimeManager() {
        return m_timeManager;
    }

    public ApplicationManager getApplicationManager() {
        return m_applicationManager;
    }
}
