/*
 * Stands for one project under an Errors or Warnings group and labels that row with the project's
 * name.
 */
package com.mc.scripting.ui.common.features.validation.views.tree;

import com.mc.scripting.ui.common.models.project.ProjectModel;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Tree node representing a project in the validation tree.
 * 
 */
class ValidationProjectNode extends DefaultMutableTreeTableNode {
	private final ProjectModel m_project;
	
	ValidationProjectNode(ProjectModel project) {
		super(project);
		m_project = project;
	}

	@Override
	public Object getValueAt(int column) {
		// Returns the name for any index, but getColumnCount reports one column, so only the tree
		// column uses it.
		return m_project.getName();
	}
	
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	public String toString() {
		return m_project.getName();
	}
}
