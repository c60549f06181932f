/*
 * Turns one view entry of a device state message into a runnable action. Its name is the node's
 * "name" value. Running it copies the node's id, name and type into a parameter map and passes
 * that map to the manager's updateView, which sends it to the device. For an "editText" view the
 * user is first asked for text on the Swing event dispatch thread, and a null answer ends the
 * action without sending anything.
 */
package com.mc.scripting.ui.automation.features.ondevice.impl.android;

import com.mc.api.device.Device;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.common.DataNode;
import com.mc.common.resource.Messages;
import com.mc.common.util.xml.DataNodeUtils;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceActionAdapter;
import com.mc.ui.framework.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * <p>AndroidActionAdapter</p>
 *
 *
 * <p><b>Description :</b></p>
 * Android adapter for on device actions.
 *
 */
public class AndroidActionAdapter implements OnDeviceActionAdapter {

  /**
   * Data node
   */
  private final DataNode m_dataNode;
  /**
   * Manager
   */
  private final AndroidOnDeviceManager m_manager;

  /**
   * Constructor
   *
   * @param viewNode
   *            View node
   * @param manager
   *            Manager
   */
  AndroidActionAdapter(final DataNode viewNode, final AndroidOnDeviceManager manager) {

    if (viewNode == null) {
      throw new IllegalArgumentException("No view node specified");
    }

    if (manager == null) {
      throw new IllegalArgumentException("No manager specified");
    }

    m_dataNode = viewNode;
    m_manager = manager;

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return DataNodeUtils.getValue(m_dataNode, "name");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ScriptReturn executeAction(final Device device, final IScriptContext context) throws Exception {
    String viewID = DataNodeUtils.getValue(m_dataNode, "id");
    String viewName = DataNodeUtils.getValue(m_dataNode, "name");
    String viewType = DataNodeUtils.getValue(m_dataNode, "type");

    // These keys are the ones ProtocolUtils.toXML reads. It leaves out any tag whose value is null
    // or empty, so a view without a type is sent without a type tag.
    Map<String, String> parameters = new HashMap<>();
    parameters.put("ViewID", viewID);
    parameters.put("ViewName", viewName);
    parameters.put("ViewType", viewType);

    // editText type, prompt user for text
    if ("editText".equalsIgnoreCase(viewType)) {
      // Prompt on the event dispatch thread and wait for the answer
      final AtomicReference<String> text = new AtomicReference<>();
      // invokeAndWait blocks this script thread until the dialog closes, so the answer is already
      // in text when it is read below.
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          String result = DialogUtils.promptUser(
              Messages.MSG_COMPONENT_ENTER_MISSING_TEXT,
              Messages.MSG_COMPONENT_ENTER_TEXT_FOR_THE_EDITOR_FIELD, null, null);
          text.set(result);
        }
      });
      // A null answer leaves the device untouched and reports the action as not completed.
      if (text.get() == null) {
        return new ScriptReturn(null, ScriptReturn.ScriptReturnCode.NOT_COMPLETED,
            Messages.MSG_COMPONENT_PARAMETERS_NOT_SET);
      }

      parameters.put("ViewText", text.get());
    }

    // When the manager is not connected, updateView sends nothing, and SUCCESS is still returned
    // below.
    m_manager.updateView(parameters);

    return new ScriptReturn(context, ScriptReturn.SUCCESS);
  }
}
