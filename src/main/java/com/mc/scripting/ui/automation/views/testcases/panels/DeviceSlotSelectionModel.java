/*
 * A single-selection model that stores one device per named slot instead of row indices. The row
 * whose device is assigned to the current slot counts as selected. Selecting a row assigns its
 * device to the current slot unless the model is read-only or any slot already holds that device.
 * Selecting the device the current slot already holds clears it, so a click toggles. Row indices
 * are resolved against the devices list model, which must be the same model the list displays.
 */
package com.mc.scripting.ui.automation.views.testcases.panels;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.models.DeviceModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;

public class DeviceSlotSelectionModel extends DefaultListSelectionModel implements ComponentSupportsReadOnly
{
    private static final long serialVersionUID = 1L;
    
    /** The devices the list shows, so a row index finds the device on that row. */
    private final DefaultListModel devices;
    /**
     * Keys are the slot names given to the constructor, and a null value means the slot is
     * unassigned; a put for a current slot outside those names adds a key.
     */
    private final Map<String, DeviceModel> slotSelection = new HashMap<>();
    private volatile String currentSlot = DeviceSlotSelectorPanel.PRIMARY_SLOT;
    private volatile boolean readOnly;
    
    public DeviceSlotSelectionModel(DefaultListModel devices, Collection<String> slotNames)
    {
        setSelectionMode(SINGLE_SELECTION);
        this.devices = devices;
        for (String slotName : slotNames)
        {
            slotSelection.put(slotName, null);
        }
    }
    
    public void setCurrentSlot(String slotName)
    {
        this.currentSlot = slotName;
    }
    
    /**
     * Merges the given assignments: slots absent from the map keep their device, and the event
     * covers every row so all rows repaint.
     */
    public void setSlotSelection(Map<String, DeviceModel> slotSelection)
    {
        this.slotSelection.putAll(slotSelection);
        fireValueChanged(0, devices.size());
    }
    
    public Map<String, DeviceModel> getSlotSelection()
    {
        // Returns a copy, so callers such as getSecondaryDeviceSelection can remove entries
        // without changing the stored assignments.
        return new HashMap<>(slotSelection);
    }
    
    /**
     * Selection is stored as devices, not indices, so rows added by a filter refresh need no
     * shifting and assignments survive filtering.
     */
    @Override
    public void insertIndexInterval(int index, int length, boolean before)
    {
        // no-op        
    }
    
    @Override
    public void setSelectionInterval(int index0, int index1)
    {
        // Only index0 is used, since single selection makes both ends the same row; an index
        // outside the list throws from DefaultListModel.get.
        DeviceModel device = (DeviceModel) devices.get(index0);
        boolean validSelection = !readOnly;
        for (String slotName : slotSelection.keySet())
        {
            // Suppose the current slot "Primary" holds A and A is clicked again: the selection is
            // rejected and the slot is cleared. If another slot holds A, the click is simply
            // ignored.
            if (slotSelection.get(slotName) == device)
            {
                validSelection = false;
                if (slotName.equals(currentSlot))
                {
                    removeSelectionInterval(index0, index0);
                }
            }
        }
        if (validSelection)
        {
            // Clearing first nulls the current slot and fires a whole-list event, and then the new
            // device is stored.
            clearSelection();
            slotSelection.put(currentSlot, device);
            fireValueChanged(index0, index1);
        }
    }

    @Override
    public void removeSelectionInterval(int index0, int index1)
    {
        if (!readOnly)
        {
            // This is -1 when the slot is unassigned or its device is filtered out, so no
            // non-negative range matches and the slot keeps its device.
            int selectedIndex = devices.indexOf(slotSelection.get(currentSlot));
            if (index0 <= selectedIndex && index1 >= selectedIndex)
            {
                slotSelection.put(currentSlot, null);
            }
            fireValueChanged(index0, index1);
        }
    }
    
    @Override
    public void clearSelection()
    {
        if (!readOnly)
        {
            slotSelection.put(currentSlot, null);
            fireValueChanged(0, devices.size());
        }
    }
    
    @Override
    public boolean isSelectedIndex(int index)
    {
        // Compares by identity; an unassigned slot therefore matches no device row.
        return slotSelection.get(currentSlot) == devices.get(index);
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }    
}
