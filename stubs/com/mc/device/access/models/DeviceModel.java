// Stand-in for the device server's device model: one device of the data store, its virtual device and its lock.
package com.mc.device.access.models;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.PackageInstanceDevice;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The descriptor comes from the device's model in the data store; a virtual device runs no
 * system release, so its version is 1.0. Only one user works with the stand-in, so a lock is
 * always that user's.
 */
public class DeviceModel {

    private static final String s_OS_NAME = "Virtual";

    private final DeviceModelManager m_manager;
    private final Device m_device;
    private final List<DeviceModelEventListener> m_listeners = new CopyOnWriteArrayList<>();
    private DeviceLockState m_lockState = new DeviceLockState(false, null, BridgeConnectionState.CONNECTED);
    private boolean m_descriptorLoaded;
    private boolean m_loaded;

    public DeviceModel(DeviceModelManager manager, Device device) {
        m_manager = manager;
        m_device = device;
    }

    public Device getDevice() {
        return m_device;
    }

    public int getDeviceID() {
        return m_device.getID();
    }

    /** The device's MCD, its jumper position on the device server. */
    public int getMCD() {
        return m_device.getJumperPosition();
    }

    public String getDeviceName() {
        return m_device.getName();
    }

    public DeviceType getDeviceType() {
        return m_device.getDeviceType();
    }

    public int getDeviceTypeID() {
        return m_device.getDeviceTypeID();
    }

    public DeviceIF getDeviceIF() {
        return EnsembleManager.getInstance().getDeviceInterface(m_device);
    }

    public Dimension getScreenSize() {
        return getDeviceIF().getScreenSize();
    }

    public String getKeyMode() {
        return getDeviceIF().getKeyMode();
    }

    /** The IDs of the packages the device belongs to. */
    public Collection<Integer> getDevicePackages() {
        Collection<Integer> result = new ArrayList<>();
        PackageInstanceDevice[] packageDevices = m_device.getPackageInstanceDevices();
        if (packageDevices != null) {
            for (PackageInstanceDevice packageDevice : packageDevices) {
                result.add(packageDevice.getPackageInstance().getID());
            }
        }
        return result;
    }

    /** The device type and OS that implementations of the device are matched by. */
    public String getGlobalId() {
        return "devicetype-" + getDeviceTypeID();
    }

    /** The system of the device's family (Android, iOS). */
    public String getOsName() {
        DeviceType type = getDeviceType();
        return type != null && type.getDeviceFamily() != null ? type.getDeviceFamily().getName() : s_OS_NAME;
    }

    public int getMajorOsVersion() {
        return 1;
    }

    public int getMinorOsVersion() {
        return 0;
    }

    /** The carrier of the device's model, or null. */
    public String getCarrierName() {
        DeviceType type = getDeviceType();
        return type != null && type.getCarrier() != null ? type.getCarrier().getName() : null;
    }

    public synchronized DeviceLockState getDeviceLockState() {
        return m_lockState;
    }

    /** A device has known issues while its bridge reports an error. */
    public boolean hasKnownIssues() {
        return getDeviceLockState().connectionState == BridgeConnectionState.ERROR;
    }

    /** A ghosted device is one the device server cannot reach. */
    public boolean isGhosted() {
        return getDeviceLockState().connectionState == BridgeConnectionState.DISCONNECTED;
    }

    public boolean isLocked() {
        return getDeviceLockState().isLocked;
    }

    public boolean isLockable() {
        DeviceLockState state = getDeviceLockState();
        return !state.isLocked && state.connectionState == BridgeConnectionState.CONNECTED;
    }

    /** A device locked by another user can be waited for. */
    public boolean isWaitable() {
        DeviceLockState state = getDeviceLockState();
        return state.isLocked && state.lockOwner != null && !state.lockOwner.equals(currentUser());
    }

    public synchronized boolean isDescriptorLoaded() {
        return m_descriptorLoaded;
    }

    public synchronized boolean isLoaded() {
        return m_loaded;
    }

    public void loadDescriptor() {
        synchronized (this) {
            if (m_descriptorLoaded) {
                return;
            }
            m_descriptorLoaded = true;
        }
        m_manager.fireDeviceDescriptorLoaded(this);
    }

    public void loadDevice() {
        loadDescriptor();
        synchronized (this) {
            if (m_loaded) {
                return;
            }
            m_loaded = true;
        }
        m_manager.fireDeviceLoaded(this);
    }

    /** Locks the device for the current user, as the primary user of its virtual device. */
    public void lock() {
        getDeviceIF().setLockedPrimary(true);
        setLockState(new DeviceLockState(true, currentUser(), getDeviceLockState().connectionState));
    }

    public void unlock() {
        getDeviceIF().setLockedPrimary(false);
        setLockState(new DeviceLockState(false, null, getDeviceLockState().connectionState));
    }

    public void addDeviceEventListener(DeviceModelEventListener listener) {
        m_listeners.add(listener);
    }

    public void removeDeviceEventListener(DeviceModelEventListener listener) {
        m_listeners.remove(listener);
    }

    private void setLockState(DeviceLockState state) {
        synchronized (this) {
            m_lockState = state;
        }
        for (DeviceModelEventListener listener : m_listeners) {
            listener.deviceLockUpdated(state);
        }
        m_manager.fireDeviceLockStatusChanged(this, state);
    }

    private static String currentUser() {
        return System.getProperty("user.name");
    }

    @Override
    public String toString() {
        return getDeviceName();
    }
}
