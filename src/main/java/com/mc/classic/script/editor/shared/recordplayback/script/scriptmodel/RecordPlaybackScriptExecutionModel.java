/*
 * Extends the script execution model with an insert-wait-image action. initialize appends the
 * action to the action list, getAction resolves its id when the base lookup fails, and
 * setRecordingNow enables the action only while recording.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel;

import com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.actions.ActionInsertWaitImage;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.scriptmodel.script.ScriptExecutionModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;

public class RecordPlaybackScriptExecutionModel extends ScriptExecutionModel {
	
	/**
	 * The action id used to identify the insert wait image action.
	 */
	public static final int s_ACTION_ID_INSERT_WAIT_IMAGE = 5;

	protected static final boolean s_ACTION_ID_INSERT_WAIT_IMAGE_ENABLED = false;
	private static final int s_ACTION_INSERT_WAIT_IMAGE_INDEX = 5;

	protected boolean m_recordingNow = false;

	protected ActionInsertWaitImage m_actionInsertWaitImage;
	private ScriptModel m_scriptModel;

	public RecordPlaybackScriptExecutionModel(ScriptModel scriptModel) {
		super(scriptModel);
		m_scriptModel = scriptModel;
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		// getAction reads this action from list position 5, so the base initialization must leave
		// it landing at that index.
		m_scriptActionList.add(m_actionInsertWaitImage	= new ActionInsertWaitImage(m_scriptModel,false));
		m_scriptActionProvision.add(true);
	}

	@Override
	public ScriptAction getAction(int id) {
		// Base ids are tried first; only ids the base returns null for reach the switch.
		ScriptAction action = super.getAction(id);
		if (action != null)
			return action;
		
		switch (id) {
			case s_ACTION_ID_INSERT_WAIT_IMAGE:
				return (m_scriptActionList.get(s_ACTION_INSERT_WAIT_IMAGE_INDEX));
			default:
				return null;
		}
	}
	
	@Override
	protected void setRecordingNow(boolean recordingNow) {
		super.setRecordingNow(recordingNow);
		// Turning recording off disables the action again.
		m_actionInsertWaitImage.setEnabled(recordingNow);
	}
}
