// Stand-in for the maker's scripting API: told when states of a device become active or inactive.
package com.mc.api.state;

import com.mc.api.device.Device;

import java.util.Collection;

public interface StateListener {

    void stateActive(Device device, State changedState, Collection<State> activeStates) throws Exception;

    void stateInactive(Device device, State changedState, Collection<State> activeStates) throws Exception;
}
