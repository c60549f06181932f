/*
 * Shows a tooltip dialog with a tree of the controllers of every available project, limited by a
 * set of filters, and reports the controller the user picks to a callback. The tree stays empty
 * until refreshControllers runs, which setFilter and setFilters trigger after replacing the
 * filters. A selection request from the tree, the Enter key or the select button goes through
 * handleSelectionRequested, which re-checks the filters, calls the callback if one is set and
 * closes the dialog. The select button is enabled only while the focused controller passes every
 * filter.
 */
package com.mc.scripting.ui.common.features.script.panel.views.tooltips;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.common.ProjectProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.views.components.trees.ControllerTree;
import com.mc.scripting.ui.common.views.components.trees.TreeEventListener;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialog;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SelectControllerTooltip extends TooltipDialog {
	private static final long serialVersionUID = 1L;

	private final ScriptViewModel m_scriptModel;

	/**
	 * A controller is shown or selectable only if every filter includes it; an empty set includes
	 * every controller.
	 */
	private final Collection<ControllerFilter> m_filters = new HashSet<ControllerFilter>();

	private final ControllerTree m_controllerTree;

	private final JButton m_selectButton;

	private ControllerSelectedCallback m_controllerSelectedCallback;

    public SelectControllerTooltip(ScriptViewModel scriptModel) {
        this(scriptModel.getContext().getMainFrame(), scriptModel);
    }

	public SelectControllerTooltip(final JFrame frame, final ScriptViewModel scriptModel) {
		super(frame);

		if (scriptModel == null) {
			throw new IllegalArgumentException("No script model specified");
		}

		m_scriptModel = scriptModel;

		// Controller Tree
		m_controllerTree = new ControllerTree(scriptModel.getContext().getMainFrame());
		m_controllerTree.setTreeEventListener(new TreeEventListener() {

			public void selectionRequest() {
				SelectControllerTooltip.this.handleSelectionRequested();
			}

			// Keeps the select button in step with the tree, so it is enabled only for a
			// controller that passes the filters.
			public void focusChange() {
				Controller controller = m_controllerTree.getSelectedController();
				m_selectButton.setEnabled(controller != null && SelectControllerTooltip.this.includes(controller));
			}
		});
		
		// Releasing Enter on the tree selects the controller just as the button does.
		m_controllerTree.addKeyListener(
            new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        handleSelectionRequested();
                    }
                }
		});

		// Controller Tree scroll pane
		JScrollPane treeWrapper = new JScrollPane(m_controllerTree);
		ComponentUtils.removeBorder(treeWrapper);
		treeWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		// Select Button
		m_selectButton = new RoundRectButton(Messages.MSG_COMPONENT_SELECT_20);
		m_selectButton.setEnabled(false);
		m_selectButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				SelectControllerTooltip.this.handleSelectionRequested();
			}
		});

		// Add the tree to the tooltip
		m_contentPanel.setLayout(new MigLayout("fill", "99", "9[]7[]9"));
		ComponentUtils.makeWhite(m_contentPanel);
		m_contentPanel.add(treeWrapper, "grow, wmin 230px, hmin 280px, wrap");
		m_contentPanel.add(m_selectButton, "align right");

		// Pack the tooltip
		pack();
	}

	@Override
	public boolean requestFocusInWindow() {
		return m_controllerTree.requestFocusInWindow();
	}

	// ---------------------------- Public methods -----------------------------

	public void setControllerSelectedCallback(ControllerSelectedCallback callback) {
		m_controllerSelectedCallback = callback;
	}

	public void setFilter(ControllerFilter filter) {
		setFilters(Arrays.asList(filter));
	}

	/**
	 * Replaces the filters rather than adding to them, and null clears them. The tree is rebuilt
	 * at once so it shows only what the new filters accept.
	 */
	public void setFilters(Collection<ControllerFilter> filters) {
		m_filters.clear();
		m_filters.addAll(filters != null ? filters : Collections.<ControllerFilter> emptySet());

		refreshControllers();
	}

	@Override
	public void setTitle(String title) {
		// Also copies the title into the inherited title label.
		super.setTitle(title);
		m_titleLabel.setText(title);
	}

	public void setSelectedController(Controller selectedController) {
		m_controllerTree.setSelectedController(selectedController);
	}

	/**
	 * Clears the tree and, for each project, re-adds each controller that passes the filters at
	 * its relative path, then the project itself if it passes. Finally the first folder is
	 * expanded.
	 */
	public void refreshControllers() {
		// Clear the tree
		m_controllerTree.clearTree();

		// Get the available projects
		for (ProjectController project : getAvailableProjects()) {

			// Get the children of the project
			for (ScriptingController<?> controller : project.retrieveControllers(null)) {
				if (includes(controller))
					m_controllerTree.addController(controller, controller.getRelativePath(), controller.getPathElementsIndex());
			}

			// Add the project itself
			if (includes(project))
				m_controllerTree.addController(project);
		}

		m_controllerTree.expandFirstFolder();
	}

	// ---------------------------- Private methods -----------------------------

	private Collection<ProjectController> getAvailableProjects() {
		// Without a project provider there are no projects, and the tree stays empty.
		ProjectProvider projectProvider = m_scriptModel.getOptions().getProjectProvider();
		if (projectProvider != null) {
			return projectProvider.getProjects();
		}

		return Collections.emptyList();
	}

	/**
	 * Does nothing, and leaves the dialog open, when no controller is selected or the selected one
	 * fails a filter. Otherwise the callback, if set, runs before the dialog closes.
	 */
	private void handleSelectionRequested() {
		// Get the selected controller
		Controller controller = m_controllerTree.getSelectedController();
		
		// First make sure the filter includes it, if not, do nothing.
		if (controller != null && includes(controller)) {
			// Trigger the callback.
			if (m_controllerSelectedCallback != null) {
				m_controllerSelectedCallback.controllerSelected(controller);
			}

			// Close the dialog.
			closeDialog();
		}
	}

	/**
	 * Works as a logical AND over the filters: the first filter that rejects the controller
	 * returns false.
	 */
	protected boolean includes(Controller controller) {
		for (ControllerFilter filter : m_filters) {
			if (!filter.include(controller)) {
				return false;
			}
		}

		return true;
	}

	// ---------------------------- Public classes -----------------------------

	public interface ControllerSelectedCallback {

		void controllerSelected(Controller controller);
	}
}
