// Stand-in for the classic UI's global device model support: one classic device model per device of the data store, and the shared device menu.
package com.mc.classic.ui.deviceaccess.devicemodel.globalsupport;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.DeviceModelPopup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalDeviceModelSupport {

    private final Map<Integer, LegacyDeviceModel> m_models = new HashMap<>();
    private final DeviceModelPopup m_deviceModelPopup = new DeviceModelPopup();

    /** The number shown before a device's name: its jumper position. */
    public static int intValue(int jumperPosition) {
        return jumperPosition & 0xffff;
    }

    public DeviceModelPopup getDeviceModelPopup() {
        return m_deviceModelPopup;
    }

    /** The classic model of every device, in the device manager's order. */
    public synchronized List<LegacyDeviceModel> getGlobalDeviceList() {
        List<LegacyDeviceModel> result = new ArrayList<>();
        DeviceAccessContext context = DeviceAccessContext.getDefaultContext();
        for (DeviceModel device : context.getDeviceManager().getAllDevices()) {
            LegacyDeviceModel model = m_models.get(device.getDeviceID());
            if (model == null) {
                model = new LegacyDeviceModel(context.getMainFrame(), device);
                model.setSortName("(" + intValue(device.getMCD()) + ") " + device.getDeviceName());
                m_models.put(device.getDeviceID(), model);
            }
            result.add(model);
        }
        return result;
    }

    /** The model of the device of the given ID, or null. */
    public LegacyDeviceModel getDeviceModel(int deviceID) {
        for (LegacyDeviceModel model : getGlobalDeviceList()) {
            if (model.getDeviceID() == deviceID) {
                return model;
            }
        }
        return null;
    }

    public LegacyDeviceModel getDeviceModel(Device device) {
        return device == null ? null : getDeviceModel(device.getID());
    }

    /** The devices a customer usage (a time allowance on a set of devices) covers; all devices when there is none. */
    public List<LegacyDeviceModel> getCustomerUsageDeviceList(CustomerUsage customerUsage) {
        return getGlobalDeviceList();
    }

    /** The devices of a package instance. */
    public List<LegacyDeviceModel> getDevicesForPackageInstance(int packageInstanceID) {
        List<LegacyDeviceModel> result = new ArrayList<>();
        for (LegacyDeviceModel model : getGlobalDeviceList()) {
            if (model.getDeviceModel().getDevicePackages().contains(packageInstanceID)) {
                result.add(model);
            }
        }
        return result;
    }
}
