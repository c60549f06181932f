/*
 * Wraps a VariablesListPanel that edits the project's variables, showing their values as well as
 * their names. The constructor loads the project model's variables into the panel. getParameters
 * and saveChanges both read the panel's current list. On save, that list is handed to the
 * controller together with the file operation, not the data operation.
 */
package com.mc.scripting.ui.common.views.project.properties;

import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.views.components.panels.VariablesListPanel;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.BorderLayout;
import java.util.Collection;

public class ProjectVariablesPage extends PropertyPage
{
	private static final long serialVersionUID = 1L;

	private final ProjectController m_project;
	/**
	 * Protected so subclasses can reach the editor panel directly.
	 */
	protected final VariablesListPanel m_parametesEditor;

	public ProjectVariablesPage (ProjectController projectController, ScriptingContext context)
	{
		if (projectController == null)
			throw new IllegalArgumentException ("No project controller specified");

		m_project = projectController;
		m_parametesEditor = new VariablesListPanel (context);
		// The panel starts with the model's variables as they were when the page was created, so
		// later model changes made elsewhere are not shown.
		m_parametesEditor.setParameters (m_project.getModel ().getProjectVariables ());
		m_parametesEditor.setValuesVisible (true);

		setLayout (new BorderLayout ());
		add (m_parametesEditor, BorderLayout.CENTER);
	}

	/**
	 * Returns whatever the panel holds now, including unsaved edits.
	 */
	public Collection <ScriptParameter <?>> getParameters ()
	{
		return m_parametesEditor.getParameters ();
	}

	@Override
	public String getPageName ()
	{
		return "Global Variables";
	}

	@Override
	public String getPageTooltip ()
	{
		return "View and edit project variables";
	}

	@Override
	public void saveChanges (FileOperation fileOperation, DataOperation dataOperation)
	{
		// The controller receives the edited list through the file operation, and the data
		// operation is not used.
		m_project.setNewVariables (m_parametesEditor.getParameters (), fileOperation);
	}
}
