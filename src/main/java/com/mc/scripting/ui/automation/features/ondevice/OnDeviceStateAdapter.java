package com.mc.scripting.ui.automation.features.ondevice;

import java.util.Collection;

/**
 * Describes a state detected on a device, along with the actions available from it.
 */
public interface OnDeviceStateAdapter {

    /**
     * Returns states unique ID.
     * 
     * @return unique ID
     */
    String getID();

    /**
     * Returns state user friendly name.
     * 
     * @return name
     */
    String getName();

    /**
     * Returns true if state is active
     * 
     * @return if state is active
     */
    boolean isActive();

    /**
     * Called each time OnDeviceState.setAdapter runs, once per call, to build that state's
     * actions.
     */
    Collection<OnDeviceActionAdapter> listActions();
}
