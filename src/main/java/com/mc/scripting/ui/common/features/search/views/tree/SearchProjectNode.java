package com.mc.scripting.ui.common.features.search.views.tree;

import com.mc.scripting.ui.common.models.project.ProjectModel;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Defines the node that collects the search results for the project. 
 */
class SearchProjectNode
extends DefaultMutableTreeTableNode
{

	private final ProjectModel m_project;

	/**
	 * @param project must not be <code>null</code>
	 */
	SearchProjectNode(ProjectModel project) {
		// The project is also the node's user object, so generic tree code that reads the user
		// object sees the same model this node renders.
		super(project);
		m_project = project;
	}

	
	/* (non-Javadoc)
	 * @see org.jdesktop.swingx.treetable.MutableTreeTableNode#getValueAt(int)
	 */
	@Override
	public Object getValueAt(int column) {
		return m_project.getName();
	}


	/* (non-Javadoc)
	 * @see org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		// One column only; the project name is returned for every column index, so the path column
		// stays blank only if the table asks for fewer columns.
		return 1;
	}


	/* (non-Javadoc)
	 * @see org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode#toString()
	 */
	@Override
	public String toString() {
		return m_project.getName();
	}

}
