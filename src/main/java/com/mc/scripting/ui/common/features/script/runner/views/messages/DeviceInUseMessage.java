/*
 * Builds a warning that another script is already running against the device, with an inline
 * action to stop that script. The message object keeps only the script name and class path, and
 * each createMessageComponent call builds a fresh panel from them. Inside the panel, a StopScript
 * action for that class path is wired to a listener. When the stop starts, the listener swaps the
 * action label for a busy "stopping" label. It closes the message once the stop completes or
 * fails, showing the error first on failure.
 */
package com.mc.scripting.ui.common.features.script.runner.views.messages;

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

	private final String m_scriptName;
	private final String m_scriptClassPath;

	public DeviceInUseMessage(String scriptName, String scriptClassPath, ScriptingContext context) {
		super("Device is blocked", context);

		m_scriptName = scriptName;
		m_scriptClassPath = scriptClassPath;
	}

	@Override
	public JComponent createMessageComponent() {
		// The inherited context is cast back to ScriptingContext because the panel and its stop
		// action both need that type.
		return new DeviceInUsePanel(m_scriptName, m_scriptClassPath, (ScriptingContext) m_context);
	}

	/**
	 * The main panel that displays warning and some useful actions relevant to the message.
	 *
	 */
	private static class DeviceInUsePanel extends MessagePanelBase {

		private static final long serialVersionUID = 1L;

		private DeviceInUsePanel(String scriptName, String scriptClassPath, ScriptingContext context) {
			super("Device is blocked", CommonUIDefines.s_warningIcon24);

			// NLS.bind puts scriptName in place of {0}; the quotes around the placeholder are
			// literal text.
			String message = NLS.bind(
					"Another test script is already executing against this device. Script name is \"{0}\".",
					scriptName);

			m_messageArea.setText(message);

			// Final so the anonymous listener can reach it; it starts hidden and takes the action
			// label's place once stopping begins.
			final TinyBusyLabel stoppingScriptLabel = new TinyBusyLabel();
			stoppingScriptLabel.setText(Messages.MSG_COMPONENT_STOPPING + " " + scriptName + "...");
			stoppingScriptLabel.setVisible(false);

			StopScript stopAction = new StopScript(scriptClassPath, context);
			stopAction.addActionExecutionListener(new ActionExecutionListener() {
				@Override
				public void executionStarted() {
					// Close is disabled while the stop runs, so the message can only be dismissed
					// by the listener's own closeMessage calls.
					m_closeButton.setEnabled(false);

					m_actionLabel.setVisible(false);

					stoppingScriptLabel.setVisible(true);
					stoppingScriptLabel.setBusy(true);
				}

				@Override
				public void executionFailed(Throwable th) {
					// The failure text is shown relative to the panel's parent before the panel
					// closes, so the user still learns the stop did not succeed.
					DialogUtils.showError(th.getMessage(), getParent());

					DeviceInUsePanel.this.closeMessage();
				}

				@Override
				public void executionCompleted() {
					DeviceInUsePanel.this.closeMessage();
				}
			});

			// The listener is attached before the action is set on the panel, so it is already in
			// place when the action first runs.
			setAction(stopAction);

			m_actionLabel.setText(Messages.MSG_COMPONENT_STOP_6 + " \"" + scriptName + "\"");

			// First row: icon, growing message area, close button; the second row skips the icon
			// column and splits one cell between the action label and the busy label.
			this.setLayout(
					new MigLayout("fillx", "8[left]8[left]5[right]6", "5[]0[]5"));

			this.add(m_iconLabel, "hidemode 1");
			this.add(m_messageArea, "growx, hidemode 1");
			this.add(m_closeButton, "hidemode 1, wrap");

			// With hidemode 2 a hidden component takes no size and no gaps, so the two labels can
			// swap places without leaving a gap.
			this.add(m_actionLabel, "skip, split, hidemode 2");
			this.add(stoppingScriptLabel, "hidemode 2");
		}
	}
}
