/*
 * Dialog for naming a new project, built on NewNamedInstanceDialog with a collapsible panel of
 * advanced settings. The constructor passes existing project names and the special folder names to
 * the base dialog as known and restricted names, then replaces the base content layout with its
 * own. A link toggles the advanced panel, and getNewProjectParameters packs the entered name and
 * the advanced choices into a ProjectHelper.
 */
package com.mc.scripting.ui.common.views.project.dialogs;

import com.mc.api.project.helper.ProjectHelper;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.views.components.panels.AdvancedProjectSettingsPanel;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.labels.LinkLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import net.miginfocom.swing.MigLayout;

public class NewProjectDialog extends NewNamedInstanceDialog {

	private static final long serialVersionUID = 1L;	
	private final AdvancedProjectSettingsPanel m_advancedPanel;
	
	public NewProjectDialog(ScriptingContext context) {
		super(Messages.MSG_COMPONENT_PROJECT_3, context);
		setOkButtonText(Messages.MSG_COMPONENT_CREATE_PROJECT_2);
		// Existing names are stored in normalised form; see createKnownNames.
		setKnownNames(createKnownNames(context.getProjects()));
		setRestrictedNames(Arrays.asList(NameUtils.SPECIAL_FOLDER_NAMES));
		setCaption(Messages.MSG_COMPONENT_NEW_PROJECT_3);
		setIcon(ScriptingUIDefines.s_projectIcon24);
		
		m_advancedPanel = new AdvancedProjectSettingsPanel(context);
		// The advanced panel starts hidden, so the dialog first opens with only the name row and
		// the link.
		m_advancedPanel.setVisible(false);
		
		final LinkLabel showAdvanced = new LinkLabel();
		showAdvanced.setText("More Options");
		showAdvanced.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click flips the panel's visibility and the link text, then pack() resizes
				// the dialog to fit.
				if (m_advancedPanel.isVisible()) {
					m_advancedPanel.setVisible(false);
					showAdvanced.setText("More Options");
				} else {
					m_advancedPanel.setVisible(true);
					showAdvanced.setText("Less Options");
				}
				pack();
			}
		});
		
		// The base dialog's own layout is discarded, and the inherited name label and field are
		// added again below.
		m_contentPanel.removeAll();
		// One left-aligned column with 11-pixel side insets; rows are separated by 11 and 7
		// pixels, with no gap after the last row.
		m_contentPanel.setLayout(new MigLayout("fill", "11[left]11","11[]11[]7[]0"));
		m_contentPanel.add(m_nameLabel, "split");
		m_contentPanel.add(m_nameField, "gap 5, growx, wrap");
		m_contentPanel.add(showAdvanced, "span 2, wrap");
		// hidemode 2 gives the hidden panel zero size and zero gaps, so the collapsed dialog packs
		// without empty space.
		m_contentPanel.add(m_advancedPanel, "gap 18, gapbottom 7, span 2, grow, hidemode 2");
	}
	
	/**
	 * The advanced values are read even while the panel is hidden, so they reflect whatever the
	 * panel currently holds; the last two arguments are always 0 and null.
	 */
	public ProjectHelper getNewProjectParameters() {
		return new ProjectHelper(m_nameField.getText(),
				m_advancedPanel.isManagedByDA(),
				m_advancedPanel.isShared(),
				m_advancedPanel.isCertificationProgram(),
				m_advancedPanel.isEditByUserOnly(),
				m_advancedPanel.getEditByUserGroupID(),
				m_advancedPanel.isViewByUserOnly(),
				m_advancedPanel.getViewByUserGroupID(),
				0,
				null);	}
	
	/**
	 * Each project name goes through toPackageName and then toClassName, so existing names are
	 * held in that same normalised form.
	 */
	private Collection<String> createKnownNames(Collection<ProjectController> projects) {
		Collection<String> result = new ArrayList<String>(projects.size());
		for (ProjectController project : projects) {
			String packageName = NameUtils.toPackageName(project.getName());
			String normalizedName = NameUtils.toClassName(packageName);
			result.add(normalizedName);
		}
		return result;
	}

}
