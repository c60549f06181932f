/*
 * Dialog for editing a project's properties as pages of a MultiPagePropertiesPanel. Every page is
 * built up front, but only some are added, depending on available features, customer settings and
 * whether the project is versioned and writable. Overview, devices and dependencies always come
 * first and options always last. Callers gather edits by passing a DataOperation and a
 * FileOperation to populateOpertaions, and use validateData and cancelChanges, which consult only
 * the error types page.
 */
package com.mc.scripting.ui.common.views.project.dialogs;

import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.views.project.properties.ProjectCertificationProgramPage;
import com.mc.scripting.ui.common.views.project.properties.ProjectCleanupPage;
import com.mc.scripting.ui.common.views.project.properties.ProjectDependenciesPage;
import com.mc.scripting.ui.common.views.project.properties.ProjectDevicesPage;
import com.mc.scripting.ui.common.views.project.properties.ProjectOptionsPage;
import com.mc.scripting.ui.common.views.project.properties.ProjectOverviewPage;
import com.mc.scripting.ui.common.views.project.properties.ProjectPermissionPage;
import com.mc.scripting.ui.common.views.project.properties.ProjectSupportRecordPlaybackPage;
import com.mc.scripting.ui.common.views.project.properties.ProjectVariablesPage;
import com.mc.scripting.ui.common.views.project.properties.alert.AlertSuppressionPanel;
import com.mc.scripting.ui.common.views.project.properties.errors.ErrorTypesPropertyPage;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.properties.MultiPagePropertiesPanel;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

public class EditProjectPropertiesDialog extends EditInstanceDialog {

	private static final long serialVersionUID = 1L;

	private final MultiPagePropertiesPanel m_mainPanel;
	private final ProjectSupportRecordPlaybackPage m_recordPlaybackPage;
	private final ProjectOverviewPage m_overviewPage;
	private final ProjectDevicesPage m_devicePage;
	private final ProjectDependenciesPage m_dependenciesPage;
	private final ProjectCertificationProgramPage m_certificationPage;
	private final ProjectVariablesPage m_variablesPage;
	private final ProjectPermissionPage m_permissionPage;
	private final ErrorTypesPropertyPage m_errorTypesPage;
	private final ProjectCleanupPage m_cleanupPage;
	private final ProjectOptionsPage m_options;
	private final AlertSuppressionPanel m_alertSuppressionPanel;
	
	public EditProjectPropertiesDialog(ProjectController project, Frame parent, ScriptingContext context) {
		super(Messages.MSG_COMPONENT_PROJECT_PROPERTIES, true, parent);
		// A project is required because every page is built from it.
		if (project == null) {
			throw new IllegalArgumentException("No action specified");
		}

		// Both versioning flags are read once; the permission page is added only when the project
		// is versioned and also writable.
		boolean isVersioned = project.getModel().getVersioning().isVersioned();
		boolean isWriteable = project.getModel().getVersioning().isProjectWritable();
		
		// All pages are created whether or not they are shown, so every field is non-null for the
		// open and save methods below.
		m_overviewPage = new ProjectOverviewPage(project);
		m_devicePage = new ProjectDevicesPage(project, context);
		m_dependenciesPage = new ProjectDependenciesPage(project);
		m_certificationPage = new ProjectCertificationProgramPage(project, context);
		m_permissionPage = new ProjectPermissionPage(project, context);
		m_variablesPage = new ProjectVariablesPage(project, context);
		m_errorTypesPage = new ErrorTypesPropertyPage(project);
		m_cleanupPage = new ProjectCleanupPage(project, context);
		m_options = new ProjectOptionsPage(project);
		m_recordPlaybackPage = new ProjectSupportRecordPlaybackPage(project, context);
		m_alertSuppressionPanel = new AlertSuppressionPanel(project, context);
		
		m_mainPanel = new MultiPagePropertiesPanel();
		
		m_mainPanel.addPage(m_overviewPage);
		m_mainPanel.addPage(m_devicePage);
		m_mainPanel.addPage(m_dependenciesPage);
		// Variables and error types are shown together when any one of automation, scripting or
		// monitoring is available.
		if (StaticCustomerModel.isFeatureAvailable(DAFeature.AUTOMATION) || StaticCustomerModel.isFeatureAvailable(DAFeature.SCRIPTING) || StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING) ) {
			m_mainPanel.addPage(m_variablesPage);
			m_mainPanel.addPage(m_errorTypesPage);
		}
		
		if (isVersioned && isWriteable) {
			m_mainPanel.addPage(m_permissionPage);
		}
		
		if (shouldShowCertification()) {
			m_mainPanel.addPage(m_certificationPage);
		}
		if (shouldShowCleanup()) {
			m_mainPanel.addPage(m_cleanupPage);
		}
		// This check asks the feature manager directly, unlike the static isFeatureAvailable calls
		// used elsewhere in the constructor.
		if (StaticCustomerModel.getFeatureManager().isFeatureAvailable(DAFeature.RECORD_PLAYBACK)) {
			m_mainPanel.addPage(m_recordPlaybackPage);
		}
		// Alert suppression needs monitoring and is left out when CommonUtils.isMAMMode() is true.
		if (StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING) && !CommonUtils.isMAMMode()) {
			m_mainPanel.addPage(m_alertSuppressionPanel);
		}
		m_mainPanel.addPage(m_options);
		setCaption(project.getName());
		setIcon(ScriptingUIDefines.s_projectIcon24);

		// The size is fixed at 950 by 650, and the dialog cannot be resized.
		setPreferredSize(new Dimension(950, 650));
		setResizable(false);
		
		// The page panel fills the centre of the base dialog's content panel.
		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(m_mainPanel, BorderLayout.CENTER);
	}
		
	/**
	 * Jumps straight to the devices page, for callers that open the dialog on a given topic.
	 */
	public void openDevicesPage() {
		m_mainPanel.switchToPage(m_devicePage);
	}
	
	public void openErrorTypesPage() {
		m_mainPanel.switchToPage(m_errorTypesPage);
	}
	
	/**
	 * Every page except the overview receives both operations in this fixed order, whether or not
	 * it was added to the panel; note that each page takes the file operation first.
	 */
	public void populateOpertaions(DataOperation dataOperation, FileOperation fileOperation) {
		m_devicePage.saveChanges(fileOperation, dataOperation);
		m_recordPlaybackPage.saveChanges(fileOperation, dataOperation);
		m_certificationPage.saveChanges(fileOperation, dataOperation);
		m_errorTypesPage.saveChanges(fileOperation, dataOperation);
		m_permissionPage.saveChanges(fileOperation, dataOperation);
		m_dependenciesPage.saveChanges(fileOperation, dataOperation);
		m_variablesPage.saveChanges(fileOperation, dataOperation);
		m_cleanupPage.saveChanges(fileOperation, dataOperation);
		m_options.saveChanges(fileOperation, dataOperation);
		m_alertSuppressionPanel.saveChanges(fileOperation, dataOperation);
	}

	/**
	 * Only the error types page is told to discard its edits.
	 */
	public void cancelChanges() {
		m_errorTypesPage.cancelChanges();
	}
	
	/**
	 * The dialog counts as valid exactly when the error types page does; no other page is checked.
	 */
	public boolean validateData() {
		return m_errorTypesPage.validateData();
	}
	
	private boolean shouldShowCertification() {
    	return StaticCustomerModel.isFeatureAvailable(DAFeature.PROOFCENTER);
	}

	private boolean shouldShowCleanup() {
		return StaticCustomerModel.showCleanupScripts();
	}
}
