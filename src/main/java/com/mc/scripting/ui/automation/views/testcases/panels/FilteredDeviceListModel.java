/*
 * A list model showing those devices from a source collection that pass every filter. The contents
 * are rebuilt from scratch by refresh, which the constructor runs once. Callers must run it again
 * after the source or a filter's criteria change.
 */
package com.mc.scripting.ui.automation.views.testcases.panels;

import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.DefaultListModel;

public class FilteredDeviceListModel extends DefaultListModel
{
    private static final long serialVersionUID = 1L;

    /**
     * Kept by reference, so each refresh reads the collection's current contents.
     */
    private Collection<DeviceModel> devices;
    private Collection<DeviceFilter> filters;

    public FilteredDeviceListModel(Collection<DeviceModel> devices, DeviceFilter... filters)
    {
        this.devices = devices;
        this.filters = Arrays.asList(filters);
        refresh();
    }
    
    public void refresh()
    {
        // Clearing and re-adding drops every row, so the list's selection must not depend on row
        // indices.
        clear();
        for (DeviceModel device : devices)
        {
            boolean include = true;
            for (DeviceFilter filter : filters)
            {
                // A device must pass every filter; with no filters, every device is shown.
                if (!filter.isIncluded(device))
                {
                    include = false;
                }
            }
            if (include)
            {
                addElement(device);
            }
        }
    }
}
