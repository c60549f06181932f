/*
 * Reads a state message node received from the device. The active flag, id and name come from the
 * "state.active", "state.id" and "state.name" values, and each "state.views.view" child becomes an
 * AndroidActionAdapter bound to the same manager. OnDeviceManagerBase.stateUpdated uses isActive
 * and getID to decide whether to register the state or drop it.
 */
package com.mc.scripting.ui.automation.features.ondevice.impl.android;

import com.mc.common.DataNode;
import com.mc.common.util.xml.DataNodeUtils;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceActionAdapter;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceStateAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>AndroidStateAdapter</p>
 *
 *
 * <p><b>Description :</b></p>
 * Android adapter implementation of {@link OnDeviceStateAdapter}.<br>
 *
 */
public class AndroidStateAdapter implements OnDeviceStateAdapter {
  /**
   * The data node which contains the state information.
   */
  private final DataNode m_dataNode;
  /**
   * Manager
   */
  private final AndroidOnDeviceManager m_manager;

  /**
   * Constructor.
   *
   * @param dataNode
   *            The data node representing the state.
   * @param manager
   *            Manager
   */
  AndroidStateAdapter(final DataNode dataNode, final AndroidOnDeviceManager manager) {

    if (dataNode == null) {
      throw new IllegalArgumentException("No data node specified");
    }

    if (manager == null) {
      throw new IllegalArgumentException("No manager specified");
    }

    m_dataNode = dataNode;
    m_manager = manager;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isActive() {
    String isActiveStr = DataNodeUtils.getValue(m_dataNode, "state.active");
    // Boolean.valueOf is true only for "true" in any letter case, so a missing value (null) or any
    // other text counts as inactive and the state is invalidated.
    return Boolean.valueOf(isActiveStr);
  }

  /**
   * {@inheritDoc}
   **/
  @Override
  public String getID() {
    return DataNodeUtils.getValue(m_dataNode, "state.id");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return DataNodeUtils.getValue(m_dataNode, "state.name");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<OnDeviceActionAdapter> listActions() {
    // A new list is built on each call, so every call creates new action adapters; 50 is only the
    // initial capacity, not a limit.
    Collection<OnDeviceActionAdapter> actions = new ArrayList<OnDeviceActionAdapter>(50);
    for (DataNode viewNode : DataNodeUtils.getChildren(m_dataNode, "state.views.view")) {
      actions.add(new AndroidActionAdapter(viewNode, m_manager));
    }

    return actions;
  }
}
