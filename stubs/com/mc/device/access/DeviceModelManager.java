// Stand-in for the device server's device manager: one device model per device of the data store, and their state listeners.
package com.mc.device.access;

import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceDataUpdate;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.PackageInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceModelManager {

    public interface DeviceStateListener {

        void deviceAdded(DeviceModel device);

        void deviceUpdated(DeviceModel device);

        void deviceLoaded(DeviceModel device);

        void deviceDescriptorLoaded(DeviceModel device);

        void deviceHidden(DeviceModel device);

        void deviceLockStatusChanged(DeviceModel device, DeviceLockState lockState);

        void deviceHardwareStatusChanged(DeviceModel device, DeviceHardwareState hardwareState);

        void deviceDataUpdated(DeviceModel device, DeviceDataUpdate deviceDataUpdate);

        void deviceConnectionStatusChanged(DeviceModel device, DeviceConnectionState connectionState);
    }

    public enum DeviceConnectionState {
        CONNECTED, DISCONNECTED
    }

    private final DeviceAccessContext m_context;
    private final Map<Integer, DeviceModel> m_devices = new LinkedHashMap<>();
    private final List<DeviceStateListener> m_listeners = new CopyOnWriteArrayList<>();

    public DeviceModelManager(DeviceAccessContext context) {
        m_context = context;
    }

    public void addDeviceStateListener(DeviceStateListener listener) {
        m_listeners.add(listener);
    }

    public void removeDeviceStateListener(DeviceStateListener listener) {
        m_listeners.remove(listener);
    }

    /** Every device of the data store, each with its model (made when first seen). */
    public Collection<DeviceModel> getAllDevices() {
        List<DeviceModel> added = new ArrayList<>();
        Collection<DeviceModel> result = new ArrayList<>();
        synchronized (m_devices) {
            DataAccess dataAccess = m_context.getMainFrame() != null ? m_context.getDataAccess() : null;
            if (dataAccess != null) {
                for (DataObject object : dataAccess.getTrackingObjects(Device.class)) {
                    Device device = (Device) object;
                    DeviceModel model = m_devices.get(device.getID());
                    if (model == null) {
                        model = new DeviceModel(this, device);
                        m_devices.put(device.getID(), model);
                        added.add(model);
                    }
                }
            }
            result.addAll(m_devices.values());
        }
        for (DeviceModel model : added) {
            for (DeviceStateListener listener : m_listeners) {
                listener.deviceAdded(model);
            }
        }
        return result;
    }

    public DeviceModel getDevice(Device device) {
        if (device == null) {
            return null;
        }
        for (DeviceModel model : getAllDevices()) {
            if (model.getDeviceID() == device.getID()) {
                return model;
            }
        }
        return null;
    }

    /** The device of the given MCD, or null. */
    public DeviceModel getDevice(Integer mcd) {
        if (mcd == null) {
            return null;
        }
        return getDevice(mcd.intValue());
    }

    public DeviceModel getDevice(int mcd) {
        for (DeviceModel model : getAllDevices()) {
            if (model.getMCD() == mcd) {
                return model;
            }
        }
        return null;
    }

    /** The devices of the given MCDs, in their order; MCDs of no device are left out. */
    public Collection<DeviceModel> resolveDevices(Collection<Integer> mcds) {
        Collection<DeviceModel> result = new ArrayList<>();
        if (mcds == null) {
            return result;
        }
        for (Integer mcd : mcds) {
            DeviceModel model = getDevice(mcd);
            if (model != null) {
                result.add(model);
            }
        }
        return result;
    }

    /** The packages the devices belong to. */
    public Collection<PackageInstance> getPackages() {
        Map<Integer, PackageInstance> result = new LinkedHashMap<>();
        DataAccess dataAccess = m_context.getMainFrame() != null ? m_context.getDataAccess() : null;
        if (dataAccess != null) {
            for (DataObject object : dataAccess.getTrackingObjects(PackageInstance.class)) {
                PackageInstance aPackage = (PackageInstance) object;
                result.put(aPackage.getID(), aPackage);
            }
        }
        return result.values();
    }

    /** Descriptors come with the data store's devices, so they are there once the devices are listed. */
    public void waitUntilDescriptorsAreLoaded() throws InterruptedException {
        for (DeviceModel model : getAllDevices()) {
            model.loadDescriptor();
        }
    }

    public void loadDevice(DeviceModel device) {
        device.loadDevice();
    }

    public DeviceAccessContext getContext() {
        return m_context;
    }

    // ---- events of the device models ----

    public void fireDeviceLoaded(DeviceModel device) {
        for (DeviceStateListener listener : m_listeners) {
            listener.deviceLoaded(device);
        }
    }

    public void fireDeviceDescriptorLoaded(DeviceModel device) {
        for (DeviceStateListener listener : m_listeners) {
            listener.deviceDescriptorLoaded(device);
        }
    }

    public void fireDeviceLockStatusChanged(DeviceModel device, DeviceLockState lockState) {
        for (DeviceStateListener listener : m_listeners) {
            listener.deviceLockStatusChanged(device, lockState);
        }
    }

}
