/*
 * Abstract base for panels that assign devices to named slots. It keeps a read-only flag and a
 * list of DeviceSlotSelectionListeners. Subclasses call updateDeviceSelection after a change, and
 * listeners then re-read the primary and secondary selections through the getters. Subclasses must
 * supply the primary selection and accept a slot assignment, while the secondary selection
 * defaults to empty.
 */
package com.mc.scripting.ui.automation.views.testcases.panels;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.models.DeviceModel;

import java.util.Collections;
import java.util.Map;

import javax.swing.JPanel;

public abstract class DeviceSlotSelectorPanel extends JPanel implements ComponentSupportsReadOnly
{
    /**
     * The slot name treated as primary: it is sorted first by MultiDeviceSelectorPanel and is the
     * initial current slot of DeviceSlotSelectionModel.
     */
    protected static final String PRIMARY_SLOT = "Primary";
    
    private static final long serialVersionUID = 1L;
    
    private final ListenerSupport<DeviceSlotSelectionListener> listenerSupport = 
        new ListenerSupport<>("script device selection");
    
    /**
     * Only stored here; subclasses override setReadOnly to lock their own components and then call
     * up to set it.
     */
    private volatile boolean readOnly;
    
    public boolean isReadOnly()
    {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }
    
    public void addDeviceSlotSelectionListener(DeviceSlotSelectionListener listener)
    {
        listenerSupport.addListener(listener);
    }
    
    public void removeDeviceSlotSelectionListener(DeviceSlotSelectionListener listener)
    {
        listenerSupport.removeListener(listener);
    }
    
    public abstract DeviceModel getPrimaryDeviceSelection();
    
    public Map<String, DeviceModel> getSecondaryDeviceSelection()
    {
        // Default for panels with only a primary slot; the returned empty map cannot be modified.
        return Collections.emptyMap();
    }
    
    public abstract void setDeviceSlotAssignment(Map<String, DeviceModel> slotAssignment);
    
    protected void updateDeviceSelection()
    {
        // Listeners receive no data, only the notice that a selection changed.
        listenerSupport.fire(new ListenerSupport.FireOp<DeviceSlotSelectionListener>()
        {
            @Override
            public void fire(DeviceSlotSelectionListener listener)
            {
                listener.deviceSelectionChanged();                
            }
        });
    }
    
    public static interface DeviceSlotSelectionListener
    {
        public void deviceSelectionChanged();
    }
}
