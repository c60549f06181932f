/*
 * Pairs a matched model with its project, which is read once from the model at construction; a
 * null model fails there with a NullPointerException.
 */
package com.mc.scripting.ui.common.features.search.model;

import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class ScriptingSearchResult {
	private final ProjectModel m_project;
	private final ContainerModel m_model;

	public ScriptingSearchResult(final ContainerModel model) {
		m_model = model;
		m_project = model.getProject();
	}

	public ProjectModel getProject() {
		return m_project;
	}

	public ContainerModel getModel() {
		return m_model;
	}
}
