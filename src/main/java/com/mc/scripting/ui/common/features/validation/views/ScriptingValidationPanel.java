/*
 * Shows validation problems as a tree table under a toolbar, and starts with a hint card until
 * problems arrive. A CardLayout holds two cards: the scrollable tree and the hint.
 * setValidationProblems fills the tree and switches to the tree card, and no shown code switches
 * back. Opening a problem, whether from the Open button or from the tree's open event, reads the
 * tree's selected output and passes it to the controller. Group and project rows yield no output,
 * so they are skipped. Tree selection enables Open, setRerunAction wires Validate Again, and
 * setIsRunning toggles the toolbar's busy label.
 */
package com.mc.scripting.ui.common.features.validation.views;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.validation.controllers.ScriptingValidationController;
import com.mc.scripting.ui.common.features.validation.views.tree.ScriptingValidationTree;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Implementation of panel describing problems in the scripting project.
 * 
 */
public class ScriptingValidationPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	// String keys...
	private static final String KEY_ABOUT = "about";
	/**
	 * Card names used both when adding the cards and in switchToPanel, so the two must match.
	 */
	private static final String KEY_TREE = "tree";

	// The underlying entities...
	private final ScriptingValidationController m_controller;
	private final ActiveToolbar m_toolbar;
	private final ScriptingValidationTree m_validationTree;
	private final JPanel m_contentPanel;
	private final JButton m_validateAgain;
		
	/**
	 * Create...
	 * @param controller the validation controller.
	 */
	public ScriptingValidationPanel(final ScriptingValidationController controller) {
		// _____________________________________________________________________
		//
		// Keep the controller...
		//
		m_controller = controller;

		// _____________________________________________________________________
		//
		// Create the toolbar...
		//
		ToolbarButton open = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
		open.setText(Messages.MSG_COMPONENT_OPEN);
		open.setEnabled(false);
		// The listener reads m_validationTree only when clicked, and by then the constructor has
		// already assigned it further down.
		open.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { 
				ValidationOutput selectedOutput = m_validationTree.getSelectedValidationOutput();
				handleOpenValidationOutputRequested(selectedOutput);
			}
		});

		m_validateAgain = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
		m_validateAgain.setText("Validate Again");
		// Stays disabled until setRerunAction supplies a non-null action.
		m_validateAgain.setEnabled(false);
		
		m_toolbar = new ActiveToolbar();
		// Two columns with no gaps hold the Open and Validate Again buttons, and the remaining
		// width is pushed to the right.
		m_toolbar.setToolbarLayout(new MigLayout("fillx", "0[]0[]push", "0[]0"));
		m_toolbar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
		m_toolbar.setBusyLabel("Validation in progress...");
		m_toolbar.setBusy(false);
		m_toolbar.addToolbarComponent(open, "wmin button");
		m_toolbar.addToolbarComponent(m_validateAgain, "wmin button");

		// _____________________________________________________________________
		//
		// Create all non default sub panels...
		//
		m_validationTree = new ScriptingValidationTree();
		m_validationTree.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		// The tree fires this on a double press of an output row, and it follows the same path as
		// the Open button.
		m_validationTree.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ValidationOutput selectedOutput = m_validationTree.getSelectedValidationOutput();
				handleOpenValidationOutputRequested(selectedOutput);
			}
		});
		m_validationTree.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				ValidationOutput selectedOutput = m_validationTree.getSelectedValidationOutput();
				// Open is enabled only while an output leaf is selected; selecting an Errors,
				// Warnings or project row disables it.
				open.setEnabled(selectedOutput != null);
			}
		});
		
		JScrollPane treeWrapper = new JScrollPane(m_validationTree);
		ComponentUtils.removeBorder(treeWrapper);

		JLabel aboutLabel = new JLabel("<html>To validate a project please select <b>Validate All Files</b> from the project menu.");
		JPanel aboutPanel = new JPanel(new MigLayout("fill", "0[]0", "20[]push"));
		ComponentUtils.makeWhite(aboutPanel);
		aboutPanel.add(aboutLabel, "align center");
		
		// _____________________________________________________________________
		//
		// Create the content panel holding the views...
		//
		m_contentPanel = new JPanel(new CardLayout());
		m_contentPanel.add(treeWrapper, KEY_TREE);
		m_contentPanel.add(aboutPanel, KEY_ABOUT);

		// _____________________________________________________________________
		//
		// Now assemble them all...
		//
		setLayout(new BorderLayout());
		add(m_toolbar, BorderLayout.NORTH);
		add(m_contentPanel, BorderLayout.CENTER);

		// _____________________________________________________________________
		//
		// The first view we display is the about view...
		//
		switchToPanel(KEY_ABOUT);
	}

	/**
	 * Config - the validation problems to display.
	 * @param problems the problems container.
	 */
	public void setValidationProblems(ScriptingValidationController.ValidationProblemsContainer problems) {
		m_validationTree.setValidationProblems(problems);
		// After any set of problems, including an empty one, the tree card replaces the hint.
		switchToPanel(KEY_TREE);
	}
	
	/**
	 * Config - define the rerun action.
	 * @param action the action instance.
	 */
	public void setRerunAction(Action action) {
		// Swing's setAction copies the action's enabled state and its name into the button. The
		// next two lines then force enablement to match whether an action was given, and restore
		// the fixed label.
		m_validateAgain.setAction(action);
		m_validateAgain.setEnabled(action != null);
		m_validateAgain.setText("Validate Again");
	}
	
	/**
	 * @param isSearchInProgress whether validation is in progress.
	 */
	public void setIsRunning(boolean isSearchInProgress) {
		// Only toggles the toolbar's busy indicator; the tree contents are left as they are.
		m_toolbar.setBusy(isSearchInProgress);
	}

	private void handleOpenValidationOutputRequested(ValidationOutput selectedOutput) {
		// A null selection, meaning nothing selected or a non-leaf row, does nothing, so the
		// controller only ever receives a real output.
		if (selectedOutput != null) {
			m_controller.handleOpenValidation(selectedOutput);
		}
	}

	private void switchToPanel(String panel) {
		// The cast holds because the content panel is created with a CardLayout in the
		// constructor.
		CardLayout cardLayout = (CardLayout) (m_contentPanel.getLayout());
		cardLayout.show(m_contentPanel, panel);
	}
}
