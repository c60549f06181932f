package com.mc.classic.script.panel.scriptmodel.script;

import com.mc.classic.script.panel.scriptmodel.MetaDBControl;

/**
* A database control class.
*/
public class ScriptDBControl extends MetaDBControl {

	protected ScriptModel m_scriptModel;

	protected ScriptExecutionModel m_scriptExecutionModel;
	protected ScriptExecutionControl m_scriptExecutionControl;

	/** Creates a new ScriptDBControl.
	 *
	 * @param scriptModel The ScriptModel.*/
	public ScriptDBControl(ScriptModel scriptModel) {
		// The execution model and control are left unset here; initialize fills them once
		// ScriptModel has created them.
		super(scriptModel);
		m_scriptModel = scriptModel;
	}

	/** Initializes this Script db control once the appropriate components are created.
	 */
	protected void initialize() {
		super.initialize();
		// Must run after ScriptModel has created the execution model and control, or both stay
		// null.
		m_scriptExecutionControl = m_scriptModel.getScriptExecutionControl();
		m_scriptExecutionModel = m_scriptModel.getScriptExecutionModel();
	}

}
