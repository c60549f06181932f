/*
 * Drives the preview-run button for a monitor script from a compile status of fail, pass or
 * warning. setCompileStatus stores the status with its tooltip and dialog text and switches the
 * icon to match, and getToolTipText reads back the tooltip for the current status. When the action
 * fires on pass, it starts a preview run on the live server through the execution control on a new
 * thread. On fail or warning, it shows the stored dialog message instead.
 */
package com.mc.classic.script.panel.scriptmodel.monitorscript.actions;

import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptExecutionControl;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptModel;
import com.mc.common.Config;
import com.mc.common.resource.Messages;
import com.mc.studio.DialogCommon;
import com.mc.ui.framework.UIDefines;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ActionPreviewRunServer extends ScriptAction implements ICompileStatus {
	/**
	 * Fixed size of the dialog that reports why a preview run cannot start.
	 */
	private static final Dimension s_DIM_DIALOG_SIZE = new Dimension(650, 150);

	MonitorScriptExecutionControl m_monitorScriptExecutionControl;

	// Compile status
	protected int m_compileStatus;
	protected String m_dialogMessage;

	// Additional alternate images
	protected ImageIcon m_iconWarning;
	protected String m_tooltipWarning;

	protected DialogCommon m_dialog; // Dialog for reporting compile information

	public ActionPreviewRunServer(MonitorScriptModel monitorScriptModel, boolean enabled) {
		super(Messages.MSG_COMPONENT_PREVIEW_RUN_7, "images/ScriptRunServerPass24.png", "images/ScriptRunServerFail24.png", Messages.MSG_COMPONENT_PREVIEW_RUN_MONITOR_SCRIPT_ON_LIVE_MONITOR_SERVER_2, Messages.MSG_COMPONENT_THERE_ARE_ISSUES_PREVENTING_A_PREVIEW_RUN_CURRENTLY_2);
		
		m_dialog = monitorScriptModel.getMainFrame().getDialogCommon();
		m_iconWarning = new ImageIcon(Config.getFullUrl("images/ScriptRunServerWarn24.png"));
		m_tooltipWarning = Messages.MSG_COMPONENT_SCRIPT_VALIDATION_IS_IN_PROCESS_3;
		setEnabled(enabled);
		
		m_monitorScriptExecutionControl = monitorScriptModel.getMonitorScriptExecutionControl();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		switch(m_compileStatus) {
		// Fail and warning share one path. Both show m_dialogMessage, which is null if the status
		// was set through an overload that takes no message.
		case s_FAIL: // Issues prevent a preview run
		case s_WARNING: // Validation is in process
			// Report the compile status to the user
			m_dialog.scrollMessage(new ImageIcon(UIDefines.IMG_FAIL16), Messages.MSG_COMPONENT_COMPILE_STATUS_2, m_dialogMessage, s_DIM_DIALOG_SIZE);
			break;
		case s_PASS: // Script is ok to play
			// The preview run goes on its own thread, so the action handler returns at once
			// instead of waiting for the server run.
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							m_monitorScriptExecutionControl.previewRunScriptOnServer();
						}
					}
					).start();
			
			break;
		}
	}

	@Override
	public int getCompileStatus() {
		return m_compileStatus;
	}

	@Override
	public String getDialogMessage() {
		return m_dialogMessage;
	}
	
	@Override
	public String getToolTipText() {
		switch(m_compileStatus) {
			case s_FAIL: return m_tooltipAlt;
			case s_PASS: return m_tooltipPrimary;
			case s_WARNING: return m_tooltipWarning;
			// Reached for any status outside the three states.
			default: return "";
		}
	}

	@Override
	public void setCompileStatus(int compileStatus) {
		// Both shorter overloads pass null for what they omit, so they clear the tooltip of the
		// new status and the dialog message.
		setCompileStatus(compileStatus, null, null);
	}

	@Override
	public void setCompileStatus(int compileStatus, String tooltipText) {
		setCompileStatus(compileStatus, tooltipText, null);
	}

	@Override
	public void setCompileStatus(int compileStatus, String tooltipText, String dialogMessage) {
		m_dialogMessage = dialogMessage;
		m_compileStatus = compileStatus;

		// Force a valid compile state
		if(m_compileStatus < s_FAIL || m_compileStatus > s_WARNING)
			m_compileStatus = s_FAIL;

		// A status outside s_FAIL..s_WARNING was forced to s_FAIL above. For example,
		// setCompileStatus(99, "x") stores "x" as the alternate tooltip and shows the alternate
		// icon.
		switch(m_compileStatus) {
		case s_FAIL: m_tooltipAlt = tooltipText; setIconAlternate(); break;
		case s_PASS: m_tooltipPrimary = tooltipText; setIconPrimary(); break;
		case s_WARNING: m_tooltipWarning = tooltipText; setIconWarning(); break;
		}
	}

	@Override
	public void setDialogMessage(String dialogMessage) {
		m_dialogMessage = dialogMessage;
	}
	
	public void setIconWarning() {
		// A null warning icon leaves the current icon in place, but the tooltip is still replaced.
		if (m_iconWarning != null) {
			putValue(SMALL_ICON, m_iconWarning);
		}
		putValue(SHORT_DESCRIPTION, m_tooltipWarning);
	}

	@Override
	public void setToolTipText(String toolTipText) {
		// Only the stored text for the current status changes. The action's SHORT_DESCRIPTION
		// value is not written here.
		switch(m_compileStatus) {
		case s_FAIL: m_tooltipAlt = toolTipText; break;
		case s_PASS: m_tooltipPrimary =  toolTipText; break;
		case s_WARNING: m_tooltipWarning = toolTipText; break;
		}
	}
}
