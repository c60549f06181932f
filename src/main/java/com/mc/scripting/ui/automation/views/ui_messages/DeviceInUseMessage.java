/*
 * Builds a warning message for a device that another test script is already running against, and
 * offers to stop that script. The message object keeps the script's name and class path. When
 * asked for its component, it creates a private panel that shows the text, a stop action and a
 * hidden busy label. The stop action's listener swaps the action link for the busy label while
 * stopping runs. It closes the message when stopping completes or fails.
 */
package com.mc.scripting.ui.automation.views.ui_messages;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.actions.StopScript;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.ui_messages.impl.SpecialMessage;
import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;
import com.mc.ui.framework.utils.DialogUtils;

import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class DeviceInUseMessage extends SpecialMessage {

  /**
   * The display name is used only in on-screen text; the class path is what identifies the script
   * to stop.
   */
  private final String  m_scriptName;
  private final String  m_scriptClassPath;

  public DeviceInUseMessage(String scriptName, String scriptClassPath, ScriptingContext context) {
    super("Device is blocked", context);

    m_scriptName = scriptName;
    m_scriptClassPath = scriptClassPath;
  }

  @Override
  public JComponent createMessageComponent() {
    // The cast expects m_context to hold the ScriptingContext that was passed to the constructor.
    return new DeviceInUsePanel(m_scriptName, m_scriptClassPath, (ScriptingContext) m_context);
  }

  private static class DeviceInUsePanel extends MessagePanelBase {

    private static final long serialVersionUID = 1L;

    private DeviceInUsePanel(String scriptName, String scriptClassPath, ScriptingContext context) {
      super("Device is blocked", CommonUIDefines.s_warningIcon24);

      // NLS.bind puts scriptName in place of {0}; a script named Nightly gives ...Script name is
      // "Nightly".
      final String message =
          NLS.bind("Another test script is already executing against this device. Script name is \"{0}\".",
              scriptName);

      m_messageArea.setText(message);

      final TinyBusyLabel stoppingScriptLabel = new TinyBusyLabel();
      stoppingScriptLabel.setText(Messages.MSG_COMPONENT_STOPPING + " " + scriptName + "...");
      // Starts hidden and only appears once the stop action reports that execution has started.
      stoppingScriptLabel.setVisible(false);

      final StopScript stopAction = new StopScript(scriptClassPath, context);

      stopAction.addActionExecutionListener(new ActionExecutionListener() {

        @Override
        public void executionStarted() {
          // Close is disabled so the message can't be dismissed mid-stop; the listener closes it
          // itself when stopping ends.
          m_closeButton.setEnabled(false);
          m_actionLabel.setVisible(false);
          stoppingScriptLabel.setVisible(true);
          stoppingScriptLabel.setBusy(true);
        }

        @Override
        public void executionFailed(Throwable t) {
          // The error dialog is owned by the panel's parent, and the message still closes
          // afterwards, so a failed stop also removes it.
          DialogUtils.showError(t.getMessage(), DeviceInUsePanel.this.getParent());
          closeMessage();
        }

        @Override
        public void executionCompleted() {
          closeMessage();
        }
      });

      setAction(stopAction);

      m_actionLabel.setText(Messages.MSG_COMPONENT_STOP_6 + " \"" + scriptName + "\"");

      // Three columns: icon, the growing message area, then the close button on the right; the
      // second row starts after the icon column.
      setLayout(new MigLayout("fillx", "8[left]8[left]5[right]6", "5[]0[]5"));

      add(m_iconLabel, "hidemode 1");
      add(m_messageArea, "growx, hidemode 1");
      add(m_closeButton, "hidemode 1, wrap");
      // hidemode 2 collapses a hidden component and its gaps to zero, so the busy label takes the
      // action label's place in the same split cell.
      add(m_actionLabel, "skip, split, hidemode 2");
      add(stoppingScriptLabel, "hidemode 2");
    }

  }

}
