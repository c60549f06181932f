/*
 * Side panel that shows search results in a tree, with a toolbar above it. It starts on an
 * explanatory card and switches to the tree card when setSearchResults is called; no code here
 * switches it back. Opening a result, either from the Open button or from an action fired by the
 * tree, goes through handleOpenSearchResultRequested to the controller. The controller drives the
 * toolbar's busy label through setIsRunning and supplies the rerun action for the Search Again
 * button.
 */
package com.mc.scripting.ui.common.features.search.views;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.search.controllers.ScriptingSearchController;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchResult;
import com.mc.scripting.ui.common.features.search.views.tree.SearchResultsTree;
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

public class ScriptingSearchPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Card names used with the CardLayout of m_contentPanel.
	 */
	private static final String KEY_ABOUT = "about";
	private static final String KEY_TREE = "tree";
	private final ScriptingSearchController m_controller;

	private final ActiveToolbar m_toolbar;
	private final SearchResultsTree m_resultsTree;
	private final JPanel m_contentPanel;
	private final JButton m_searchAgain;

	public ScriptingSearchPanel(final ScriptingSearchController controller) {
		super();
		m_controller = controller;

		final ToolbarButton open = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
		open.setText(Messages.MSG_COMPONENT_OPEN);
		// Starts disabled; the tree selection listener enables it only while a result is selected.
		open.setEnabled(false);
		// Reads m_resultsTree when clicked. The field is assigned later in the constructor, but
		// clicks only arrive after construction.
		open.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final ScriptingSearchResult selectedResult = m_resultsTree.getSelectedSearchResult();
				handleOpenSearchResultRequested(selectedResult);
			}
		});

		m_searchAgain = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
		m_searchAgain.setText("Search Again");
		// Disabled until setRerunAction supplies a non-null action.
		m_searchAgain.setEnabled(false);

		m_toolbar = new ActiveToolbar();
		m_toolbar.setToolbarLayout(new MigLayout("fillx", "0[]0[]push", "0[]0"));
		m_toolbar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));

		m_toolbar.setBusyLabel("Searching...");
		// Stays not busy until setIsRunning(true) is called.
		m_toolbar.setBusy(false);

		m_toolbar.addToolbarComponent(open, "wmin button");
		m_toolbar.addToolbarComponent(m_searchAgain, "wmin button");

		m_resultsTree = new SearchResultsTree();
		m_resultsTree.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		m_resultsTree.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final ScriptingSearchResult selectedResult = m_resultsTree.getSelectedSearchResult();
				handleOpenSearchResultRequested(selectedResult);
			}
		});
		m_resultsTree.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				final ScriptingSearchResult selectedResult = m_resultsTree.getSelectedSearchResult();
				// Keeps Open usable only while the selection maps to a search result.
				open.setEnabled(selectedResult != null);
			}
		});

		final JScrollPane treeWrapper = new JScrollPane(m_resultsTree);
		ComponentUtils.removeBorder(treeWrapper);

		final JLabel aboutLabel = new JLabel("<html>To search for text select a project and select <b>Search</b> from the project menu.");

		final JPanel aboutPanel = new JPanel(new MigLayout("fill", "0[]0", "20[]push"));
		ComponentUtils.makeWhite(aboutPanel);
		aboutPanel.add(aboutLabel, "align center");

		m_contentPanel = new JPanel(new CardLayout());
		m_contentPanel.add(treeWrapper, KEY_TREE);
		m_contentPanel.add(aboutPanel, KEY_ABOUT);

		setLayout(new BorderLayout());
		add(m_toolbar, BorderLayout.NORTH);
		add(m_contentPanel, BorderLayout.CENTER);

		switchToPanel(KEY_ABOUT);
	}

	public void setSearchResults(final ScriptingSearchController.SearchResultsContainer container) {
		m_resultsTree.setSearchResults(container);
		switchToPanel(KEY_TREE);
	}

	public void setRerunAction(final Action action) {
		// setAction takes the button text from the action, so the label is set again afterwards. A
		// null action leaves the button disabled.
		m_searchAgain.setAction(action);
		m_searchAgain.setEnabled(action != null);
		m_searchAgain.setText("Search Again");
	}

	public void setIsRunning(final boolean isSearchInProgress) {
		m_toolbar.setBusy(isSearchInProgress);
	}

	private void handleOpenSearchResultRequested(final ScriptingSearchResult selectedResult) {
		// Null is ignored, which covers a tree action fired with no result selected.
		if (selectedResult != null) {
			m_controller.handleOpenSearchResult(selectedResult);
		}
	}

	private void switchToPanel(final String panelID) {
		// The cast holds because m_contentPanel is built with a CardLayout in the constructor.
		final CardLayout cardLayout = (CardLayout) m_contentPanel.getLayout();
		cardLayout.show(m_contentPanel, panelID);
	}
}
