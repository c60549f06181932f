/*
 * Swing dialog where the user enters the search text and the case option, and chooses between all
 * open projects or one selected project. It turns those choices into ScriptingSearchOptions. The
 * text and case choice of the last request are kept in static fields, so the next dialog opens
 * prefilled. The caller supplies the project list with setProjects and the initial scope with
 * setSelectedProject, then reads the result with getSelectedSearchOptions.
 */
package com.mc.scripting.ui.common.features.search.views;

import com.mc.scripting.ui.common.features.search.model.ScriptingSearchOptions;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ScriptingSearchDialog extends EditInstanceDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Shows a ProjectModel by its name in the project combo box; any other value keeps the default
	 * rendering from the superclass call.
	 */
	protected static final ListCellRenderer s_controllerRenderer = new DefaultListCellRenderer() {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(final JList list,
						final Object value, final int index,
						final boolean isSelected, final boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ProjectModel) {
				setText(((ProjectModel) value).getName());
			}
			return this;
		}
	};

	/**
	 * These are written by getSelectedSearchOptions and read by the constructor, so every dialog
	 * instance shares them.
	 */
	public static String s_lastSearchedFor = null;
	public static boolean s_lastWasCaseSensitive = false;

	private final JTextField m_searchFor;
	private final JCheckBox m_caseSensitive;
	private final JRadioButton m_searchAllProjects;
	private final JRadioButton m_searchProject;
	private final JComboBox m_projectSelector;

	/**
	 * Starts empty, so choosing all projects before setProjects is called yields a search over no
	 * projects.
	 */
	private Collection<ProjectModel> m_availableProjects = Collections.emptyList();

	public ScriptingSearchDialog() {
		super("Search", false);

		final JLabel searchForLabel = new JLabel("Search for: ");
		m_searchFor = new JTextField();
		m_searchFor.setText(s_lastSearchedFor);

		m_caseSensitive = new JCheckBox("Case sensitive");
		m_caseSensitive.setSelected(s_lastWasCaseSensitive);

		final JLabel searchIn = new JLabel("Search in:");

		m_searchAllProjects = new JRadioButton("All open projects");
		m_searchAllProjects.setSelected(true);
		// The listeners read m_projectSelector, which is assigned further down. This works because
		// they only run on user events after the constructor has finished.
		m_searchAllProjects.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				m_projectSelector.setEnabled(!m_searchAllProjects.isSelected());
			}
		});

		m_searchProject = new JRadioButton("Specific project:");
		m_searchProject.setSelected(false);
		m_searchProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				m_projectSelector.setEnabled(m_searchProject.isSelected());
			}
		});

		// Grouping makes the two radio buttons mutually exclusive, which the enable logic in both
		// listeners relies on.
		final ButtonGroup searchGroup = new ButtonGroup();
		searchGroup.add(m_searchAllProjects);
		searchGroup.add(m_searchProject);
		m_projectSelector = new JComboBox();
		// Disabled to match the initial all-projects selection.
		m_projectSelector.setEnabled(false);
		m_projectSelector.setRenderer(s_controllerRenderer);

		setCaption("Search");
		setHelp("");

		m_okButton.setText("Search");
		m_okButton.setToolTipText("Search for occurrences");

		// The column and row constraints put fixed pixel gaps around the single column and between
		// the rows.
		m_contentPanel.setLayout(new MigLayout("fill", "9[]9", "9[]5[]7[]7[]5[]7[]7[]9"));
		m_contentPanel.add(searchForLabel, "wrap");
		m_contentPanel.add(m_searchFor, "gap 18, growx, wrap");
		m_contentPanel.add(m_caseSensitive, "align right, wrap");
		m_contentPanel.add(searchIn, "wrap");
		m_contentPanel.add(m_searchAllProjects, "gap 18, wrap");
		m_contentPanel.add(m_searchProject, "gap 18, split");
		m_contentPanel.add(m_projectSelector, "wrap");
	}

	public ProjectModel getSelectedProject() {
		return (ProjectModel) m_projectSelector.getSelectedItem();
	}

	public void setProjects(final Collection<ProjectModel> projects) {
		if (projects == null) {
			throw new IllegalArgumentException("No projects specified");
		}
		// The combo box gets the projects as an array, while the collection itself is kept for the
		// all-projects scope.
		m_projectSelector.setModel(new DefaultComboBoxModel(projects.toArray()));
		m_availableProjects = projects;
	}

	public void setSelectedProject(final ProjectModel defaultProject) {
		if (defaultProject != null) {
			m_projectSelector.setSelectedItem(defaultProject);
		} else if (!m_availableProjects.isEmpty()) {
			m_projectSelector.setSelectedIndex(0);
		}
		// A non-null default switches to the specific-project scope; null switches back to all
		// projects.
		m_searchAllProjects.setSelected(defaultProject == null);
		m_searchProject.setSelected(defaultProject != null);
		m_projectSelector.setEnabled(defaultProject != null);
	}

	public ScriptingSearchOptions getSelectedSearchOptions() {
		final String searchString = m_searchFor.getText();
		final boolean isCaseSensitive = m_caseSensitive.isSelected();
		final Collection<ProjectModel> searchProjects;
		if (m_searchAllProjects.isSelected()) {
			searchProjects = m_availableProjects;
		} else {
			searchProjects = Arrays.asList(getSelectedProject());
		}

		s_lastSearchedFor = searchString;
		s_lastWasCaseSensitive = isCaseSensitive;

		return new ScriptingSearchOptions(searchString, isCaseSensitive, searchProjects);
	}

	@Override
	public void showDialog() {
		super.showDialog();
		// Queued with invokeLater so the focus request runs later on the event thread, after the
		// display work started by super.showDialog.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				m_searchFor.requestFocusInWindow();
			}
		});
	}
}
