/*
 * Builds and shows a read-only, single-selection tree table of validation problems. The levels are
 * a root, then Errors and Warnings groups, then one node per project, then one leaf per output.
 * Each call to setValidationProblems rebuilds the whole model from a problems container and
 * expands it. A double press on an output leaf notifies the open listeners with an ActionEvent
 * whose source is this tree. Listeners then call getSelectedValidationOutput, which yields null
 * for any row that is not an output leaf.
 */
package com.mc.scripting.ui.common.features.validation.views.tree;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.features.validation.controllers.ScriptingValidationController;
import com.mc.scripting.ui.common.models.project.ProjectModel;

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

import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * A tree table to display scripting validation problems.
 */
public class ScriptingValidationTree extends JXTreeTable {
	private static final long serialVersionUID = 4588491070666413891L;

	/*
	 * Validation output is sorted before being displayed.
	 */
	private static final Comparator<ValidationOutput> s_outputComparator = new ValidationOutputComparator();
	/**
	 * One renderer instance is shared by every tree. It picks icons by node class, as built in
	 * createValidationMessagesModel.
	 */
	private static final TreeCellRenderer s_validationTreeRenderer = new ValidatoinTreeCellRenderer();
	
	// Listeners...
	private final ListenerSupport<ActionListener> m_openListeners = new ListenerSupport<ActionListener>("open item listeners");
	
	/**
	 * Create.
	 */
	public ScriptingValidationTree() {
		super();

		// _____________________________________________________________________
		//
		// Configure the viewer...
		//
		setEditable(false);
		// getSelectedNode relies on this, because getSelectionPath returns the single selected
		// path.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setTreeCellRenderer(s_validationTreeRenderer);
		addHighlighter(HighlighterFactory.createAlternateStriping());

		// _____________________________________________________________________
		//
		// Install listeners...
		//
		MouseListener mouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				ValidationOutput selectedOutput = getSelectedValidationOutput();
				if (selectedOutput != null) {
					// Fires only on the second press of a double press, and only when an output
					// leaf is already selected; single presses just move the selection.
					if (e.getClickCount() == 2) {
						fireOpenOutputRequested(selectedOutput, e);
					}
				}
			}
		};
		addMouseListener(mouseListener);
	}
	
	/**
	 * @param problems the problems container.
	 */
	public void setValidationProblems(ScriptingValidationController.ValidationProblemsContainer problems) {
		if (problems == null) {
			// Callers must pass a container; to show nothing, pass one with no projects, which
			// produces an empty root.
			throw new IllegalArgumentException("No problems specified");
		}
		
		ValidationMessagesTreeModel newModel = createValidationMessagesModel(problems);
		// Replaces the previous model entirely, so earlier expansion and selection state are not
		// kept.
		setTreeTableModel(newModel);
		// Every group and project is opened, so all output leaves are visible at once.
		expandAll();
		
		// Set after the new model is installed, so it applies to the first column of that model.
		getColumn(0).setMinWidth(330);
	}

	/**
	 * @return the selected validation message or null for none.
	 */
	public ValidationOutput getSelectedValidationOutput() {
		DefaultMutableTreeTableNode selectedNode = getSelectedNode();
		// Group and project nodes return null here, so callers can treat null as "nothing to
		// open".
		if (selectedNode != null && selectedNode instanceof ValidationOutputNode) {
			return ((ValidationOutputNode) selectedNode).getValidationOutput();
		}

		return null;
	}
	
	/**
	 * Add a listener messaged on open items. Use {@link ActionEvent#getSource()} to get the source.
	 * @param actionListener the listener.
	 */
	public void addActionListener(ActionListener actionListener) {
		m_openListeners.addListener(actionListener);
	}
	
	// ---------------------------------------------------------------------------------------------
	// For sorting...
	// ---------------------------------------------------------------------------------------------
	
	public boolean isSortable() {
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Overrides of swing tree...
	// ---------------------------------------------------------------------------------------------
	
	@Override
	public String getToolTipText(MouseEvent event) {
		/*
		 * Hierarchical columns come back with string descriptions...
		 */
		int column = columnAtPoint(event.getPoint());
		int row = rowAtPoint(event.getPoint());
		// rowAtPoint gives -1 below the last row, and that case falls through to the default
		// tooltip.
		if (row >= 0 && isHierarchical(column)) {
			// Shows the row's first-column value as text, which for an output leaf is its full
			// "code: details" description and may be too wide to read in the cell.
			return String.valueOf(getModel().getValueAt(row, 0));
		}

		return super.getToolTipText(event);
	}

	protected boolean isSortable(int columnIndex) {
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Model creation...
	// ---------------------------------------------------------------------------------------------
	
	protected ValidationMessagesTreeModel createValidationMessagesModel(ScriptingValidationController.ValidationProblemsContainer problems) {
		// The DEFAULT-type node serves as the root and holds the Errors and Warnings groups.
		ValidationOutputTypeNode allValidationErrors = new ValidationOutputTypeNode(ValidationOutputTypeNode.ValidationOuputType.DEFAULT);
		ValidationOutputTypeNode warningsNode = new ValidationOutputTypeNode(ValidationOutputTypeNode.ValidationOuputType.WARNING);
		ValidationOutputTypeNode errorsNode = new ValidationOutputTypeNode(ValidationOutputTypeNode.ValidationOuputType.ERROR);
		
		boolean hasWarnings = false;
		boolean hasErrors = false;
		
		// For example, project A with two errors and project B with one warning give root, Errors,
		// A with two leaves, and Warnings, B with one leaf. A project with both kinds appears
		// under each group as a separate node.
		for (ProjectModel project: problems.getProjects()) {
			// Each list is a sorted copy, so leaf order follows s_outputComparator and not the
			// container's order.
			Collection<ValidationOutput> warnings = sortValidationOutput(problems.retrieveProjectWarnings(project));
			Collection<ValidationOutput> errors = sortValidationOutput(problems.retrieveProjectErrors(project));
			
			if (!errors.isEmpty()) {
				ValidationProjectNode errorsProjectNode = new ValidationProjectNode(project);
				errorsNode.add(errorsProjectNode);
				for (ValidationOutput error: errors) {
					ValidationOutputNode outputNode = new ValidationOutputNode(error, project);
					errorsProjectNode.add(outputNode);
				}
				hasErrors = true;
			}
			
			if (!warnings.isEmpty()) {
				ValidationProjectNode warningsProjectNode = new ValidationProjectNode(project);
				warningsNode.add(warningsProjectNode);
				for (ValidationOutput warning: warnings) {
					ValidationOutputNode outputNode = new ValidationOutputNode(warning, project);
					warningsProjectNode.add(outputNode);
				}
				hasWarnings = true;
			}
		}
		
		// A group is attached only if some project contributed to it, and Errors is always placed
		// before Warnings. With no problems at all, the root has no children.
		if (hasErrors) {
			allValidationErrors.add(errorsNode);
		}
		
		if (hasWarnings) {
			allValidationErrors.add(warningsNode);
		}
		
		return new ValidationMessagesTreeModel(allValidationErrors);
	}

	// ---------------------------------------------------------------------------------------------
	// Private Implementation...
	// ---------------------------------------------------------------------------------------------
	
	private void fireOpenOutputRequested(final ValidationOutput selectedOutput, MouseEvent e) {
		// The event carries this tree as its source, id 0 and the command "open". It does not
		// carry the output, so listeners read the selection themselves.
		final ActionEvent actionEvent = new ActionEvent(this, 0, "open");
		m_openListeners.fire(new ListenerSupport.FireOp<ActionListener>() {
			@Override
			public void fire(ActionListener listener) {
				listener.actionPerformed(actionEvent);
			}
		});
	}
	
	private DefaultMutableTreeTableNode getSelectedNode() {
		TreePath selectedPath = getTreeSelectionModel().getSelectionPath();
		if (selectedPath != null) {
			// The instanceof check guards against any path element that is not a tree-table node,
			// returning null instead of failing the cast.
			if (selectedPath.getLastPathComponent() instanceof DefaultMutableTreeTableNode) {
				return (DefaultMutableTreeTableNode) selectedPath.getLastPathComponent();
			}
		}

		return null;
	}
	
	private static List<ValidationOutput> sortValidationOutput(Collection<ValidationOutput> validationOutputs) {
		// The input is copied before sorting, so the container's own collections are never
		// reordered.
		List<ValidationOutput> result = new ArrayList<ValidationOutput>(validationOutputs);
		Collections.sort(result, s_outputComparator);
		return result;
	}
}
