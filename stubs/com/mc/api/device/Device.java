// Stand-in for the scripting API's device: a device of the device stand-in (a virtual device), named by its MCD.
package com.mc.api.device;

import com.mc.api.device.exception.DeviceAsynchronousException;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.exception.DeviceInterruptedException;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.api.device.helper.UnlockHelper;
import com.mc.api.script.exception.AsynchronousUserException;
import com.mc.api.state.State;
import com.mc.api.state.StateListener;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Device {

    private final DeviceModel m_model;
    private final List<StateListener> m_stateListeners = new CopyOnWriteArrayList<>();
    private final Set<State> m_activeStates = new LinkedHashSet<>();

    protected Device(DeviceModel model) {
        m_model = model;
    }

    /** The device of the given MCD. */
    public static Device get(int mcd) throws NoSuchDeviceException {
        DeviceModel model = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(mcd);
        if (model == null) {
            throw new NoSuchDeviceException(mcd);
        }
        return new Device(model);
    }

    /** Every device of the device stand-in. */
    public static Collection<Device> getAll() {
        Collection<Device> result = new ArrayList<>();
        for (DeviceModel model : DeviceAccessContext.getDefaultContext().getDeviceManager().getAllDevices()) {
            result.add(new Device(model));
        }
        return result;
    }

    /** The device's MCD. */
    public int getID() {
        return m_model.getMCD();
    }

    public String getName() {
        return m_model.getDeviceName();
    }

    /** The device model of the device stand-in, and through it the virtual device. */
    public DeviceModel getModel() {
        return m_model;
    }

    /** Whether the device is in the state now, as the state's detection says. */
    public boolean isCurrentState(State state) throws DeviceExecutionException {
        try {
            return state.getIsCurrentState(this);
        } catch (AsynchronousUserException e) {
            throw new DeviceAsynchronousException(this, e);
        } catch (InterruptedException e) {
            throw new DeviceInterruptedException(this, e);
        }
    }

    /**
     * Records what a state's detection found on this device; the state listeners are told when the
     * state became active or inactive since the last check.
     */
    public void stateDetected(State state, boolean current) throws DeviceExecutionException {
        boolean changed;
        Collection<State> active;
        synchronized (m_activeStates) {
            changed = current ? m_activeStates.add(state) : m_activeStates.remove(state);
            active = new ArrayList<>(m_activeStates);
        }
        if (changed) {
            for (StateListener listener : m_stateListeners) {
                try {
                    if (current) {
                        listener.stateActive(this, state, active);
                    } else {
                        listener.stateInactive(this, state, active);
                    }
                } catch (Exception e) {
                    throw new DeviceExecutionException(this, e);
                }
            }
        }
    }

    public void addStateListener(StateListener listener) {
        m_stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        m_stateListeners.remove(listener);
    }

    /**
     * Releases the locks of the helper's types that the API took on the device; the API takes none here,
     * and the user's acquisition of the device (its model's lock) is not the API's to release.
     */
    public void unlock(UnlockHelper helper) {
        if (helper.isDisconnectFromEnsemble()) {
            m_model.getDeviceIF().unlockDevice(false, false, false, true, true);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Device && ((Device) other).getID() == getID();
    }

    @Override
    public int hashCode() {
        return getID();
    }

    @Override
    public String toString() {
        return getName();
    }
}
