/*
 * Edits, in one list, the projects and JAR files a project depends on. The list model mixes three
 * element kinds: ProjectController for project dependencies, FileObject for JARs already in the
 * project, and File for JARs chosen in this session. The nested renderer draws each kind, and the
 * save step separates them again by type. saveChanges hands the project dependencies to the
 * controller with the file operation. It then runs UpdateProjectJars with the newly chosen File
 * entries and with the original FileObjects that no longer appear in the list.
 */
package com.mc.scripting.ui.common.views.project.properties;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.UpdateProjectJars;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.utils.SelectorUtils;
import com.mc.studio.features.PanelFrame;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

public class ProjectDependenciesPage extends PropertyPage
{
	/**
	 * One shared label draws every cell and picks its text, tooltip and icon by element kind.
	 * Colours come from the list. The border is the look-and-feel focus border or a 1-pixel empty
	 * one, always wrapped around fixed inner padding.
	 */
	private static class ProjectDependencyRenderer extends JLabel implements ListCellRenderer
	{
		private static final long serialVersionUID = 1L;

		private static final Border s_innerBorder = BorderFactory
				.createEmptyBorder(3, 10, 3, 0);

		private static final Border s_noFocusBorder = BorderFactory
				.createEmptyBorder(1, 1, 1, 1);

		private ProjectDependencyRenderer()
		{
			super("", JLabel.LEFT);
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			if (value instanceof ProjectController)
			{
				ProjectController project = (ProjectController) value;
				setText(project.getName());
				setToolTipText(project.getTooltip());
				setIcon(project.getIcon().getIcon16());
			}
			else if (value instanceof File)
			{
				File file = (File) value;
				// A File entry not ending in .jar makes rendering throw. Locale.ROOT keeps the
				// lowercasing independent of the default locale.
				if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".jar"))
					throw new IllegalArgumentException(
							"Illegal project dependency file: "
									+ file.getAbsolutePath());

				setText(file.getName());
				setToolTipText(file.getAbsolutePath());
				setIcon(ScriptingUIDefines.s_jarFile16);
			}
			else if (value instanceof FileObject)
			{
				FileObject file = (FileObject) value;

				setText(file.getName());
				setToolTipText(file.getRelativePath());
				setIcon(ScriptingUIDefines.s_jarFile16);
			}
			else
			{
				// An unexpected element still renders, labelled with its string form, instead of
				// failing.
				setText(Messages.MSG_COMPONENT_UNKNOWN + "(" + value + ")");
				setToolTipText(null);
				setIcon(ScriptingUIDefines.s_document16);
			}

			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			Border border = null;
			// A focused, selected cell uses the selected-focus border and falls back to the plain
			// focus border if the look and feel defines none. Unfocused cells get a 1-pixel empty
			// border, so the text does not shift when focus moves.
			if (cellHasFocus)
			{
				if (isSelected)
				{
					border = createBorder(UIManager
							.getBorder("List.focusSelectedCellHighlightBorder"));
				}

				if (border == null)
				{
					border = createBorder(UIManager
							.getBorder("List.focusCellHighlightBorder"));
				}
			}
			else
			{
				border = createBorder(s_noFocusBorder);
			}

			setBorder(border);
			// The same label is returned for every cell, so each property must be set again on
			// every call or it leaks from the previous cell.
			return this;
		}

		private Border createBorder(Border outerBorder)
		{
			// The 3/10/3/0 inner padding keeps text indented by 10 pixels whatever outer border is
			// used.
			return BorderFactory.createCompoundBorder(outerBorder, s_innerBorder);
		}
	}

	/**
	 * Version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * List renderer
	 */
	private static final ProjectDependencyRenderer s_listRenderer = new ProjectDependencyRenderer();

	/**
	 * Last jar directory selected by user
	 */
	private static File s_lastJarDirectory;

	/**
	 * Project
	 */
	protected final ProjectController m_project;

	/**
	 * JARs
	 */
	protected final Collection<FileObject> m_userJars;

	/**
	 * Model
	 */
	private final DefaultListModel m_listModel;

	/**
	 * Constructor
	 * 
	 * @param project
	 */
	public ProjectDependenciesPage(ProjectController project)
	{
		if (project == null)
			throw new IllegalArgumentException("No project specified");
		m_project = project;
		// This initial JAR collection is the baseline that retrieveRemovedJars compares the list
		// against when saving.
		m_userJars = m_project.getUserJars();
		m_listModel = new DefaultListModel();
		final JList dependenciesList = new JList(m_listModel);
		dependenciesList.setCellRenderer(s_listRenderer);
		dependenciesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dependenciesList.setDragEnabled(false);
		JScrollPane dependenciesListPane = new JScrollPane(dependenciesList);

		final JButton addProjectButton = new JButton("Add Project...");
		addProjectButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addProject();
			}
		});

		JButton addJarButton = new JButton("Add JAR...");
		// The Add JAR button appears only when PanelFrame.showProjectBuildProperties() is true;
		// hidemode 2 in its layout constraint gives it zero size while hidden.
		addJarButton.setVisible(PanelFrame.showProjectBuildProperties());
		addJarButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addJar();
			}
		});

		final JButton removeButton = new JButton(Messages.MSG_COMPONENT_REMOVE_7);
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Object selectedValue = dependenciesList.getSelectedValue();
				if (selectedValue != null)
				{
					// Removal only edits the list model; it takes effect at save time, when the
					// list is compared with the baseline.
					m_listModel.removeElement(selectedValue);
				}
			}
		});

		final JButton updateButton = new JButton(Messages.MSG_COMPONENT_UPDATE);
		updateButton.setEnabled(false);
		updateButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Object selectedValue = dependenciesList.getSelectedValue();
				// Update applies only to existing FileObject JARs. It prompts for a replacement,
				// and only when one is chosen is the old entry removed, so save reports the old
				// one as removed and the new File as added. Cancelling, or picking a non-JAR name,
				// logs an error and keeps the old entry.
				if (null != selectedValue && selectedValue instanceof FileObject)
				{
					if (addJar())
					{
						m_listModel.removeElement(selectedValue);
					}
					else
					{
						Log.error(getClass(),
								"Unable to update jar file:" + selectedValue);
					}
				}

			}
		});

		dependenciesList.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					@Override
					public void valueChanged(ListSelectionEvent e)
					{
						Object selectedValue = dependenciesList.getSelectedValue();
						// Remove and Update are enabled only while Add Project is enabled and
						// something is selected; Update further requires a FileObject selection.
						removeButton.setEnabled(selectedValue != null
								&& addProjectButton.isEnabled());
						updateButton.setEnabled(selectedValue != null
								&& addProjectButton.isEnabled()
								&& selectedValue instanceof FileObject);

					}
				});

		JPanel buttonPanel = new JPanel(new MigLayout("filly", "0[left]0",
				"0[]7[]11[]push"));
		buttonPanel.add(addProjectButton, "tag left, wmin 100, wrap");
		buttonPanel.add(addJarButton, "tag left, wmin 100, wrap, hidemode 2");
		buttonPanel.add(removeButton, "tag left, wmin 100, wrap");
		buttonPanel.add(updateButton, "tag left, wmin 100, wrap");

		setLayout(new MigLayout("fill", "0[left]11[left]0", "11[]0"));
		add(dependenciesListPane, "grow");
		add(buttonPanel, "shrink, aligny top");

		// Projects are listed first, then existing JARs. Saving ignores this order, since each
		// kind is gathered into a set.
		for (ProjectController dependency : m_project.getDependencies())
			m_listModel.addElement(dependency);
		for (FileObject userJar : m_userJars)
			m_listModel.addElement(userJar);
	}

	@Override
	public String getPageName()
	{
		return "Dependencies";
	}

	@Override
	public String getPageTooltip()
	{
		return "Edit projects and JARs this project depends on";
	}

	/**
	 * Add project dependency
	 */
	private void addProject()
	{
		// The prompt yields null when nothing is chosen, and then nothing is added.
		ProjectController selectedProject = SelectorUtils.promptProjectController(m_project
				.getModel().getContext(), m_project);
		if (selectedProject != null)
			addProject(selectedProject);
	}

	/**
	 * Add project
	 * 
	 * @param project
	 */
	private void addProject(ProjectController project)
	{
		m_listModel.addElement(project);
	}

	/**
	 * Add JAR dependency
	 */
	private boolean addJar()
	{
		File userJar = promptJar();
		if (userJar != null)
		{
			addJar(userJar);
			// The boolean lets the update handler remove the old entry only when a new JAR was
			// really added.
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Prompt JAR file
	 * 
	 * @return JAR or null
	 */
	private File promptJar()
	{
		FileFilter jarFilter = new SimpleFileFilter(new String[] { "jar" },
				"JAR (*.jar)");
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.addChoosableFileFilter(jarFilter);
		// Only the JAR filter is offered, but a typed name may still have another extension, so
		// such a selection is treated as cancelled.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(jarFilter);
		fileChooser.setMultiSelectionEnabled(false);
		// The remembered directory is static, so every instance of this page starts in the last
		// directory approved in this JVM.
		if (s_lastJarDirectory != null)
			fileChooser.setCurrentDirectory(s_lastJarDirectory);
		int result = fileChooser.showDialog(this, Messages.MSG_COMPONENT_OK_24);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			// The directory is recorded before the extension check, so even a rejected pick
			// changes where the next chooser opens.
			s_lastJarDirectory = fileChooser.getCurrentDirectory();
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile == null
					|| !selectedFile.getName().toLowerCase(Locale.ROOT).endsWith(".jar"))
				return null;
			return selectedFile;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Add JAR file
	 * 
	 * @param jarfile
	 */
	private void addJar(File jarfile)
	{
		m_listModel.addElement(jarfile);
	}

	@Override
	public void saveChanges(FileOperation fileOperation, DataOperation dataOperation)
	{
		m_project.setNewDependencies(retrieveDependencies(), fileOperation);
		// JAR changes are applied right away by calling the action directly with a synthetic
		// event, rather than being queued on fileOperation or dataOperation.
		new UpdateProjectJars(retrieveAddedJars(), retrieveRemovedJars(),
				m_project.getModel(), m_project.getModel().getContext())
				.actionPerformed(new ActionEvent(this, 0, "assign"));
	}

	/**
	 * Retrieve removed jars
	 * 
	 * @return collection
	 */
	private Collection<FileObject> retrieveRemovedJars()
	{
		// Starts from every original JAR and drops those still listed, leaving the removed or
		// replaced ones. For example, baseline {a, b} with only a left in the list yields {b}.
		Collection<FileObject> result = new HashSet<FileObject>(m_userJars);
		for (int i = 0; i < m_listModel.size(); i++)
		{
			Object item = m_listModel.get(i);
			if (item instanceof FileObject)
				result.remove((FileObject) item);
		}
		return result;
	}

	/**
	 * Retrieve added jars
	 * 
	 * @return collection
	 */
	private Collection<File> retrieveAddedJars()
	{
		// Only File entries, the JARs picked in this session, count as added; FileObjects already
		// in the project are left out.
		Collection<File> result = new HashSet<File>();
		for (int i = 0; i < m_listModel.size(); i++)
		{
			Object item = m_listModel.get(i);
			if (item instanceof File)
				result.add((File) item);
		}
		return result;
	}

	/**
	 * Retrieve dependencies
	 * 
	 * @return collection
	 */
	private Collection<ProjectController> retrieveDependencies()
	{
		Collection<ProjectController> result = new HashSet<ProjectController>();
		Enumeration<?> elements = m_listModel.elements();
		while (elements.hasMoreElements())
		{
			Object element = elements.nextElement();
			// Entries of the other two kinds are skipped, so only project dependencies reach
			// setNewDependencies.
			if (element instanceof ProjectController)
				result.add((ProjectController) element);
		}
		return result;
	}

}
