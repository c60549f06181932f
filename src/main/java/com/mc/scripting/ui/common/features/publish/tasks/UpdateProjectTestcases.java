package com.mc.scripting.ui.common.features.publish.tasks;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;

/*
 * UpdateProjectTestcases is one of the first actions being taken on
 * publish and generates the project to disk.
 */
public class UpdateProjectTestcases extends ProjectPublishTask {
		
	public UpdateProjectTestcases(ProjectModel project, ScriptingContext context) {
		super(project, context);
	}

	/**
	 * Runs before the system publish so that the generated files can be checked in.
	 */
	@Override
	public void execute() {
		m_project.generateToDisk();					
	}	
}
