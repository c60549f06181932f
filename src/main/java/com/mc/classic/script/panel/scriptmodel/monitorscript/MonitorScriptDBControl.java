/*
 * Database-side control for monitor scripts. It keeps the monitor script model and, once
 * initialize has run, the execution control and execution model that model supplies.
 */
package com.mc.classic.script.panel.scriptmodel.monitorscript;

import com.mc.classic.script.panel.scriptmodel.MetaDBControl;

public class MonitorScriptDBControl extends MetaDBControl {

	protected MonitorScriptModel m_monitorScriptModel;
	protected MonitorScriptExecutionModel m_monitorScriptExecutionModel;
	protected MonitorScriptExecutionControl m_monitorScriptExecutionControl;

	public MonitorScriptDBControl(MonitorScriptModel scriptModel) {
		super(scriptModel);
		m_monitorScriptModel=scriptModel;
	}

	protected void initialize() {
		super.initialize();
		// Fetched after super.initialize, so both fields stay null until initialize has run.
		m_monitorScriptExecutionControl=m_monitorScriptModel.getMonitorScriptExecutionControl();
		m_monitorScriptExecutionModel=m_monitorScriptModel.getMonitorScriptExecutionModel();
	}

}
