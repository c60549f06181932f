/*
 * Wraps one search result as a row of the results tree table, working out its display name and
 * icon once when built and handing them to the table and the cell renderer. Column 0 shows the
 * name and column 1 shows the relative path of the result's model. The column count is taken from
 * the tree model's column name array, so the node and the table headers agree.
 */
package com.mc.scripting.ui.common.features.search.views.tree;

import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchResult;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.DescriptorModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;

import javax.swing.Icon;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Defines tree node representing a search result
 */
class SearchResultNode
extends DefaultMutableTreeTableNode
{

	
	private static final int COL_RESOURCE = 0;
	private static final int COL_PATH = 1;
	private final ScriptingSearchResult m_searchResult;
	private final Icon m_icon;
	private final String m_name;
	
	SearchResultNode(ScriptingSearchResult validationMessage) {
		super(validationMessage);
		m_searchResult = validationMessage;
		// Both createIcon and createName read m_searchResult, so it has to be assigned before
		// these two calls.
		m_icon = createIcon();
		m_name = createName();
	}
	

	/* (non-Javadoc)
	 * @see org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode#isEditable(int)
	 */
	@Override
	public boolean isEditable(int column) {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		// A name added to the shared array also needs a matching case in getValueAt, or that
		// column shows the fallback text.
		return SearchResultsTreeModel.s_columnNames.length;
	}
	

	/**
	 * @return the icon for the resource
	 */
	Icon getIcon() {
		return m_icon;
	}
	
	
	ScriptingSearchResult getSearchResult() {
		return m_searchResult;
	}


	/* (non-Javadoc)
	 * @see org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode#getValueAt(int)
	 */
	@Override
	public Object getValueAt(int column) {
		switch(column) {
		case COL_RESOURCE:
			return toString();
		case COL_PATH:
			return m_searchResult.getModel().getRelativePath();
		default:
			// Any column past the two known ones shows a fixed text instead of throwing.
			return "Unknown";
		}
	}

	/* (non-Javadoc)
	 * @see org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode#toString()
	 */
	@Override
	public String toString() {
		return m_name;
	}


	/**
	 * @return the user friendly display name for the search result
	 */
	private String createName() {
		ContainerModel model = m_searchResult.getModel();
		String baseName;
		if (model instanceof ImplementableFileModel) {
			ImplementableFileModel implementableModel = (ImplementableFileModel) model;
			String parentName = implementableModel.getParentModel().getName();
			StringBuffer valuesBuffer = new StringBuffer();
			for (String value : implementableModel.getImplementedValues()) {
				valuesBuffer.append(value);
				valuesBuffer.append(", ");
			}
			// Drops the trailing ", " after the last value: values "a" and "b" build "a, b, "
			// (length 6), trimmed to "a, b". With no values the buffer stays empty and the name
			// becomes "Parent ()".
			if (valuesBuffer.length() > 1) {
				valuesBuffer.setLength(valuesBuffer.length() -2);
			}
			
			baseName = parentName + " (" + valuesBuffer.toString() + ")";
		} else if (model instanceof DescriptorModel) {
			DescriptorModel descriptorModel = (DescriptorModel) model;
			baseName = descriptorModel.getParentModel().getName();
		} else {
			baseName = model.getName();
		}
		
		// Whichever branch ran, the extension is stripped from the base name before it is turned
		// into the user friendly form.
		return NameUtils.toUserFriendlyName(NameUtils.stripExtension(baseName));
	}
	
	
	/**
	 * @return the icon for this tree node 
	 */
	private Icon createIcon() {
		// The result path and the prefix built from the project's package path go through the same
		// normalization, so the prefix tests compare like with like. For example, package path p
		// gives the prefix for "src/p/", and a result under that prefix followed by "actions" gets
		// the action icon.
		String path = NameUtils.getNormalizedPath(m_searchResult.getModel().getRelativePath());
		String projectPath = m_searchResult.getProject().getPackagePath();
		String base = NameUtils.getNormalizedPath("src/" + projectPath + "/");
		
		if (path.startsWith(base + "states")) {
			return ScriptingUIDefines.s_stateIcon16;
		} else if (path.startsWith(base + "actions")) {
			return ScriptingUIDefines.s_actionIcon16;
		} else if(path.startsWith(base + "test_cases")) {
			return ScriptingUIDefines.s_testCaseIcon16;
		} else if(path.startsWith(base + "test_cycles")) {
			return ScriptingUIDefines.s_testcycleIcon16;
		} else if(path.startsWith(base + "states")) {
			return ScriptingUIDefines.s_stateIcon16;
		}
		
		// Any path outside the known folders falls back to the generic document icon.
		return ScriptingUIDefines.s_document16;
	}
}
