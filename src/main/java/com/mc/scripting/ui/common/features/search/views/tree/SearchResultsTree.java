package com.mc.scripting.ui.common.features.search.views.tree;

import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.features.search.controllers.ScriptingSearchController;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchResult;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.CommonUIDefines;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Defines the tree table showing the search results
 */
public class SearchResultsTree
extends JXTreeTable
{

	/** serial version UID */
	private static final long serialVersionUID = 4588491070666413891L;
	
	/**
	 * Orders results alphabetically by relative path; this sets the child order under each project
	 * node.
	 */
	private static final Comparator<ScriptingSearchResult> s_outputComparator =
			new Comparator<ScriptingSearchResult>() {
		
		public int compare(ScriptingSearchResult o1, ScriptingSearchResult o2) {
			return o1.getModel().getRelativePath().compareTo(o2.getModel().getRelativePath());
		}
	};
	
	private static final TreeCellRenderer s_validationTreeRenderer = 
		new ScriptingSearchResultsTreeCellRenderer();
		
		
	private final ListenerSupport<ActionListener> m_openListeners = new ListenerSupport<ActionListener>("open item listeners");
	

	public SearchResultsTree() {
		setEditable(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setTreeCellRenderer(s_validationTreeRenderer);
		// Single selection keeps getSelectedSearchResult unambiguous.
		addHighlighter(HighlighterFactory.createAlternateStriping());
		
		// add a listener to the mouse so we can handle a double click
		MouseListener mouseListener = new MouseAdapter() {
			// Fires on the second press of a double click; the selection has already moved to the
			// clicked row by then, so the result under the mouse is opened. Project nodes give
			// null and open nothing.
			public void mousePressed(MouseEvent e) {
				 ScriptingSearchResult selectedResult = getSelectedSearchResult();
				 if (selectedResult != null && e.getClickCount() == 2) {
					 fireOpenOutputRequested(selectedResult, e);
				 }
			}
		};
		this.addMouseListener(mouseListener);
	}

	
	/**
	 * Sets search results model
	 * @param container must not be <code>null</code>
	 */
	public void setSearchResults(ScriptingSearchController.SearchResultsContainer container) {
		if (container == null) {
			throw new IllegalArgumentException("No container specified");
		}

		// set new model
		SearchResultsTreeModel newModel = createSearchResultsTreeModel(container);
		// A fresh model replaces the old one, so the old nodes and expansion state are discarded.
		setTreeTableModel(newModel);
		
		// add behavior
		this.expandAll();
		this.getColumn(0).setMinWidth(130);
	}
	
	
	/**
	 * @return the selected search result or <code>null</code> if none selected
	 */
	public ScriptingSearchResult getSelectedSearchResult() {
		DefaultMutableTreeTableNode selectedNode = getSelectedNode();
		// Only leaf result nodes map to a search result; the root and project nodes yield null.
		if (selectedNode != null && selectedNode instanceof SearchResultNode) {
			return ((SearchResultNode) selectedNode).getSearchResult();
		}
		
		return null;
	}
	
	
	/**
	 * Adds action listener for double-click
	 */
	public void addActionListener(ActionListener actionListener) {
		m_openListeners.addListener(actionListener);
	}
	
	
	/**
	 * @return always <code>true</code>
	 */
	public boolean isSortable() {
		return true;
	}	
	
	/* (non-Javadoc)
	 * @see javax.swing.JTable#getToolTipText(java.awt.event.MouseEvent)
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		int column = columnAtPoint(event.getPoint());
		// The tree column shows the full name in its tooltip, because the rendered text there may
		// be clipped by indentation.
		if (isHierarchical(column)) {
			int row = rowAtPoint(event.getPoint());
			// The row index here is the view row, read through the table's own model.
			return String.valueOf(getModel().getValueAt(row, 0));
		}
		
		return super.getToolTipText(event);
	}
	
	
	/* (non-Javadoc)
	 * @see org.jdesktop.swingx.JXTreeTable#isSortable(int)
	 */
	@Override
	protected boolean isSortable(int columnIndex) {
		return true;
	}	
	
	/**
	 * Creates new model using search results container
	 * @param container the search results grouped by project
	 * @return the new tree table model
	 */
	protected SearchResultsTreeModel createSearchResultsTreeModel(ScriptingSearchController.SearchResultsContainer container) {
		// The root is a plain node, separate from the project nodes; project order follows the
		// container.
		DefaultMutableTreeTableNode rootNode = new DefaultMutableTreeTableNode();
		
		for (ProjectModel project : container.getProjects()) {
			SearchProjectNode projectNode = new SearchProjectNode(project);
			
			// Results are copied and sorted, so the container's collection is never reordered.
			for (ScriptingSearchResult searchResult : sortSearchResults(container.getSearchResults(project))) {
				SearchResultNode resultNode = new SearchResultNode(searchResult);
				projectNode.add(resultNode);
			}
			
			rootNode.add(projectNode);
		}
		
		return new SearchResultsTreeModel(rootNode);
	}
	
	
	
	
	/**
	 * Notifies the open listeners that the selected result should be opened
	 */
	private void fireOpenOutputRequested(
			final ScriptingSearchResult selectedResult, final MouseEvent parentEvent) {
		
		// The same event goes to every listener; the selected result and mouse event are not
		// passed in it, so listeners must read the selection from the tree.
		final ActionEvent actionEvent = new ActionEvent(this, 0, "open");
		
		m_openListeners.fire(new ListenerSupport.FireOp<ActionListener>() {
			/* (non-Javadoc)
			 * @see com.mc.common.util.ListenerSupport.FireOp#fire(java.lang.Object)
			 */
			@Override
			public void fire(ActionListener listener) {
				listener.actionPerformed(actionEvent);
			}
		});
	}	
	
	
	/**
	 * @return the selected node or <code>null</code> if none selected
	 */
	private DefaultMutableTreeTableNode getSelectedNode() {
		TreePath selectedPath = getTreeSelectionModel().getSelectionPath();
		if (selectedPath != null && selectedPath.getLastPathComponent() instanceof DefaultMutableTreeTableNode) {
			return (DefaultMutableTreeTableNode) selectedPath.getLastPathComponent();
		}
		
		return null;
	}	
	
	
	/**
	 * @return a new list of the results sorted by relative path
	 */
	private static List<ScriptingSearchResult> sortSearchResults(Collection<ScriptingSearchResult> resluts) {
		List<ScriptingSearchResult> result = new ArrayList<ScriptingSearchResult>(resluts);
		Collections.sort(result, s_outputComparator);
		return result;
	}	
	

	/**
	 * Defines the tree cell renderer
	 */
	private static class ScriptingSearchResultsTreeCellRenderer
	extends DefaultTreeCellRenderer
	{

		/** serial version UID */
		private static final long serialVersionUID = 1L;
		
		
		/* (non-Javadoc)
		 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			
			// The default rendering is done first, and only the icon is replaced afterwards; other
			// node types keep the default icon.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof SearchResultNode) {
				SearchResultNode node = (SearchResultNode) value;
				setIcon(node.getIcon());
			} else if (value instanceof SearchProjectNode) {
				setIcon(CommonUIDefines.s_projectIcon16);
			}
			
			return this;
		}

		

		
		
	}
}
