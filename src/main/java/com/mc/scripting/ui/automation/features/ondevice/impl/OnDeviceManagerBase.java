package com.mc.scripting.ui.automation.features.ondevice.impl;

import com.mc.common.Log;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceState;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceStateAdapter;
import com.mc.scripting.ui.common.features.script.runner.executor.ExecutorScript;
import com.mc.scripting.ui.common.features.script.runner.executor.ScriptTask;
import com.mc.scripting.ui.common.features.script.runner.executor.tasks.TrackStateTask;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>OnDeviceManagerBase</p>
 *
 *
 * <p><b>Description :</b></p>
 * Base class required common function for {@link OnDeviceManager} implementations.
 * The class as a helper class, and should not be used directly at any time.</p>
 *
 */
public class OnDeviceManagerBase {

  /**
   * Masters script
   */
  private final ExecutorScript m_masterScript;
  /**
   * A map containing the currently active states.
   */
  private final Map<String, OnDeviceState> m_activeStates = new HashMap<String, OnDeviceState>();

  /**
   * Protected constructor
   *
   * @param masterScript
   *          The master script that on device should track states for.
   */
  protected OnDeviceManagerBase(final ExecutorScript masterScript) {
    if (masterScript == null) {
      throw new IllegalArgumentException("No master script specified");
    }

    m_masterScript = masterScript;
  }

  /**
   * Called when the state has been updated to inform the master script.
   *
   * @param stateAdapter
   *            The adapter which was updated.
   */
  protected void stateUpdated(final OnDeviceStateAdapter stateAdapter) {
    // The ID is read here, before the task is queued, so the log line and the queued task both use
    // the same value.
    final String stateId = stateAdapter.getID();
    Log.debug3("OnDeviceManager", "State \"" + stateId + "\" update recieved from device");
    // State changes run as a task on the master script rather than on the reader thread. That
    // keeps every change to the active state map on the script's own execution path.
    m_masterScript.executeTask(new ScriptTask<Boolean>() {
      @Override
      protected Boolean doRun() throws Exception {
        if (stateAdapter.isActive()) {
          // Any earlier state with the same ID is detached first. An active update therefore
          // replaces the tracked state and never adds a second entry for one ID.
          invalidateState(stateId);
          OnDeviceState state = OnDeviceState.create(m_masterScript.getProject());
          state.setAdapter(stateAdapter);
          m_activeStates.put(stateId, state);
          TrackStateTask trackStateTask = new TrackStateTask(state);
          // A fresh tracking task is started for each activation. A repeated active update for one
          // ID leaves one state in the map, bound to the newest adapter.
          m_masterScript.executeTask(trackStateTask);
          Log.debug3("OnDeviceManager", "State \"" + stateId + "\" active");
        } else {
          invalidateState(stateId);
          Log.debug3("OnDeviceManager", "State \"" + stateId + "\" inactive");
        }
        return true;
      }
    });
  }

  /**
   * Invalidates the state with the specified ID.
   *
   * @param stateId
   *            The ID of the state to invalidate.
   */
  protected void invalidateState(final String stateId) {
    // Removing an unknown ID returns null and does nothing. Invalidating twice is harmless.
    OnDeviceState state = m_activeStates.remove(stateId);
    if (state != null) {
      // Clearing the adapter detaches the state from the device data, so any tracker still holding
      // the state no longer sees this adapter.
      state.setAdapter(null);
    }
  }

}
