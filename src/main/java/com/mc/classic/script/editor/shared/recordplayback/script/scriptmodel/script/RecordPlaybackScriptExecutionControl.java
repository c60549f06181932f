/*
 * Drives execution and recording for record/playback scripts on top of ScriptExecutionControl.
 * Construction attaches a record/playback script link; initialize installs a validator that only
 * checks the script has at least one element and wires it to slot and loading property changes.
 * Recording starts only on a locked device, after which the record control's start time is
 * stamped. newIElementLink maps script components to visual elements, creating and registering one
 * when none exists.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script;

import com.mc.classic.script.editor.shared.recordplayback.script.RecordPlaybackScriptLink;
import com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.RecordPlayBackScriptRecordControl;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.scriptmodel.script.ScriptExecutionControl;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.script.panel.scriptmodel.script.validate.ValidateScript;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.resource.Messages;
import com.mc.script.IElementLink;
import com.mc.studio.DialogCommon;
import com.mc.test.script.ScriptComponent;

public class RecordPlaybackScriptExecutionControl extends ScriptExecutionControl
{
	public static final String STRING_SCRIPT_EXEC_FAIL_NO_COMMANDS_VERBOSE = Messages.MSG_COMPONENT_THIS_SCRIPT_DOES_NOT_CONTAIN_ANY_COMMANDS_3;
	
	public RecordPlaybackScriptExecutionControl(ScriptModel scriptModel)
	{
		super(scriptModel);
		// Created after super returns, replacing any link the base constructor set, and given this
		// control.
		m_scriptLink = new RecordPlaybackScriptLink(this);
	}
	
	protected void setRecordExecutionModel(LegacyDeviceModel recordDeviceModel)
	{
		// Installs a record control of the record/playback type, which the cast in startRecording
		// depends on.
		m_scriptExecutionModel.setScriptRecordControl(new RecordPlayBackScriptRecordControl(
			m_scriptModel, recordDeviceModel));
	}

	protected void initialize()
	{
		// super.initialize runs first, so the validator and listeners set below replace or add to
		// what the base set up.
		super.initialize();
		
		m_scriptExecutionModel = m_scriptModel.getScriptExecutionModel();
		// A script without any elements fails validation
		m_validateScript = new ValidateScript(m_scriptModel, m_scriptLink, m_dataAccess.getMuser())
		{
			protected boolean validateElements(boolean showDialog, ICompileStatus cs)
			{
				// An empty script sets the compile status to s_FAIL and fails; a non-empty one
				// passes with no further element checks.
				if (m_allElements.size()==0)
				{
		
					cs.setCompileStatus(
							ICompileStatus.s_FAIL, 
							Messages.MSG_COMPONENT_SCRIPT_IS_EMPTY,
							Messages.MSG_COMPONENT_THIS_SCRIPT_DOES_NOT_CONTAIN_ANY_COMMANDS_4);

					if (showDialog)
					{
						m_mainFrame.getDialogCommon().simpleMessage(
							Messages.MSG_COMPONENT_COMPILE_STATUS, RecordPlaybackScriptExecutionControl.STRING_SCRIPT_EXEC_FAIL_NO_COMMANDS_VERBOSE);
					}
					return false;
				}
				return true;
			}
		};
		
		// Registered by property name: slot validity changes go to the slot config model and
		// script-loading changes to this control.
		m_validateScript.addPropertyChangeListener(m_slotConfigModel, "METAVALIDATE_VALID_SLOTS" );
		m_validateScript.addPropertyChangeListener(this, "METAVALIDATE_LOADING_SCRIPT");
	}

	public synchronized void startRecording(LegacyDeviceModel recordDeviceModel)
 	{
 		// An unlocked device is not recorded: the user is told which device must be acquired, and
 		// stopRecording is called instead of startRecording.
 		if (recordDeviceModel.getLocked())
 				{
 					// The start time is stamped only after super.startRecording returns, on the
 					// record control the execution model then holds.
 					super.startRecording(recordDeviceModel);
 					((RecordPlayBackScriptRecordControl) m_scriptExecutionModel.getScriptRecordControl()).
						setRecordStartTime();
 				}
 				else
 				{
					String recordError = Messages.MSG_COMPONENT_THE_FOLLOWING_ASSOCIATED_DEVICES_NEED_TO_BE_ACQUIRED_IN_ORDER_TO_RUN_THE_SCRIPT_N + 
 						recordDeviceModel.getDeviceName();
 					DialogCommon dialogCommon = m_scriptModel.getMainFrame().getDialogCommon();
 					dialogCommon.simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS_2, recordError);
					super.stopRecording();
 				}
 	}

 	public IElementLink newIElementLink(ScriptComponent scriptElement)
	{
		com.mc.classic.script.panel.commands.element.ElementVisual newElement =
			(com.mc.classic.script.panel.commands.element.ElementVisual) this.m_metaScriptModel.getElementMap().get(scriptElement);
		if (newElement==null)
			{
			newElement = com.mc.classic.script.editor.shared.recordplayback.commands.element.ElementVisualWithImage.
				elementFactory(m_metaScriptModel, scriptElement.getScriptElement(),
				true);  
			// In paste mode the copied element may carry an existing name, so the conflict is
			// resolved and the display info refreshed before the element is added.
			if (m_metaScriptModel.getInPasteMode()) // doing a copy
			{
				m_metaControl.resolveNameConflict(newElement);
				newElement.updateDisplayInfo();
			}
			m_metaControl.addElement(newElement);
		}
		return newElement;
	}
 	


}
