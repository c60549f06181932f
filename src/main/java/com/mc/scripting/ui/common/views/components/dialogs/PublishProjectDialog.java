/*
 * Collects the options for publishing a project: a publish name, whether to build first, whether
 * to check in checked-out files, and a force-update flag. The defaults come from the project: the
 * name is the project name plus its version, and the build box starts ticked when the project
 * model is dirty. The check-in option is shown and pre-ticked only when checkedOutModels is
 * non-empty. A note is added when the project is managed externally. The caller reads the results
 * through the getters after the dialog closes.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class PublishProjectDialog extends EditInstanceDialog {

	private static final long serialVersionUID = 1L;

	private final ProjectController m_project;

	private final JTextField m_publishName;

	private final JCheckBox m_forceUpdate;
	private final JPanel m_shareNotePanel;
	private final JCheckBox m_checkInAll;
	private final JCheckBox m_buildProject;

	//-----------------------------------------------------------------------------------------------------------------
	public PublishProjectDialog(ProjectController project, ScriptingContext context, Collection<ContainerModel> checkedOutModels) {
		super(Messages.MSG_COMPONENT_PUBLISH_PROJECT, true);
		
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		
		m_project = project;

		m_publishName = new JTextField();
		m_publishName.setText(createDefaultPublishName(m_project));

		m_forceUpdate = new JCheckBox(Messages.MSG_COMPONENT_FORCE_SUBSCRIBERS_TO_UPDATE);
		m_forceUpdate.setSelected(false);

		// checkedOutModels must be non-null, because its size is used here to build the label. For
		// example, three checked-out models give "There are 3 file(s) which are checked out."
		// followed by the check-in question.
		m_checkInAll = new JCheckBox(NLS.bind("There are {0} file(s) which are checked out.", checkedOutModels.size()) + " " + "Would you like to check in files?");

		m_buildProject = new JCheckBox(Messages.MSG_COMPONENT_COMPILE_PUBLISH_PROJECT);
		// Pre-ticks building when the project model reports unsaved or changed state, and leaves
		// it unticked otherwise.
		m_buildProject.setSelected(project.getModel().isDirty());

		m_shareNotePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JLabel publishNameLabel = new JLabel(Messages.MSG_COMPONENT_PUBLISH_NAME + ":");

		m_okButton.setText(Messages.MSG_COMPONENT_PUBLISH);
		m_okButton.setToolTipText(Messages.MSG_COMPONENT_PUBLISH_CURRENT_VERSION_OF_THE_PROJECT);

		setCaption(Messages.MSG_COMPONENT_PUBLISH + " " + m_project.getName());
		setIcon(ScriptingUIDefines.s_publishProjectIcon24);
		setMinimumSize(new Dimension(500, 200));

		// The first column is held at its minimum width for the labels, and the second column
		// takes the remaining space for the inputs.
		final JPanel propertiesPanel = new JPanel(new MigLayout("fill", "0[min!]5[]0", "0[]10[]0"));
		propertiesPanel.add(publishNameLabel, "");
		propertiesPanel.add(m_publishName, "growx, wrap");

		JPanel buildProjectOption = new JPanel(new MigLayout("fill", "0[min!]5[]0", "0[]0[]0"));
		buildProjectOption.add(m_buildProject, "grow, wrap");

		JLabel buildWarning = new JLabel(Messages.MSG_COMPONENT_COMPILE_PUBLISH_PROJECT_NOTE);
		ComponentUtils.makeItalics(buildWarning);
		buildProjectOption.add(buildWarning, "gapleft 20px");

		// skip 1 places the build option under the name field instead of under its label.
		propertiesPanel.add(buildProjectOption, "skip 1, wrap");
		
		// The external-management note spans both columns because it has no label of its own.
		if (m_project.getObProject().getIsManagedExternally()) {
			JLabel externalProjectWarning = new JLabel(Messages.MSG_COMPONENT_EXTERNAL_PUBLISH_PROJECT_NOTE);
			ComponentUtils.makeItalics(externalProjectWarning);
			propertiesPanel.add(externalProjectWarning, "span 2, wrap");
		}

		// The check-in box is added only when there are checked-out files. Otherwise it is never
		// shown and stays unticked.
		if (!checkedOutModels.isEmpty()) {
			m_checkInAll.setSelected(true);
			propertiesPanel.add(m_checkInAll, "skip 1, wrap");
		}

		m_contentPanel.setLayout(new MigLayout("fill", "11[left]11", "11[]11[]11"));
		m_contentPanel.add(propertiesPanel, "grow, wrap");
		m_contentPanel.add(m_shareNotePanel, "grow, wrap");
	}

	//-----------------------------------------------------------------------------------------------------------------
	public String getPublishName() {
		// Returns the text exactly as typed, without trimming, and it may be empty.
		return m_publishName.getText();
	}

	//-----------------------------------------------------------------------------------------------------------------
	public boolean isCheckInAll() {
		// Always false when no files were checked out, since the box was neither ticked nor shown.
		return m_checkInAll.isSelected();
	}

	//-----------------------------------------------------------------------------------------------------------------
	public boolean isBuildProject() {
		return m_buildProject.isSelected();
	}

	//-----------------------------------------------------------------------------------------------------------------
	public boolean isForceUpdate() {
		return m_forceUpdate.isSelected();
	}

	//-----------------------------------------------------------------------------------------------------------------
	private String createDefaultPublishName(ProjectController project) {
		// Joins the project name and its version with " v". For example, project "Demo" at version
		// 3 gives "Demo v3".
		return project.getName() + " v" + project.getModel().getVersioning().getVersion();
	}

	//-----------------------------------------------------------------------------------------------------------------
	private void copyToClipboard(String shareCode) {
		//set clipboard contents
		StringSelection newContents = new StringSelection(shareCode); 
		// Passing a null owner means no callback is made when another application replaces the
		// clipboard contents.
		Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		systemClipboard.setContents(newContents, null);
	}
}
