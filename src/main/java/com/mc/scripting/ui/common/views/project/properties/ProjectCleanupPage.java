/*
 * Toggles whether a project is a cleanup project and edits its list of cleanup test cases. The
 * constructor takes the flag and the list reference from the project model and embeds a
 * CleanupTestCasesPanel built on that list. refreshViews keeps the checkbox and the panel's
 * enabled state matched to m_isCleanup. saveChanges queues the list as a file update and the flag
 * as a data update, so neither reaches the model until those operations run.
 */
package com.mc.scripting.ui.common.views.project.properties;

import com.mc.api.project.cleanup.CleanupTestCase;
import com.mc.device.access.DeviceAccessContext;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.project.panel.CleanupTestCasesPanel;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProjectCleanupPage extends PropertyPage
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Project
	 */
	private final ProjectController m_project;
	
	/**
	 * Cleanup project
	 */
	private final JCheckBox m_cleanupBox;
	
	/**
	 * Cleanup panel
	 */
	private final JPanel m_cleanupPanel;
	
	/**
	 * Whether this is a cleanup project
	 */
	private boolean m_isCleanup;
	
	/**
	 * Cleanup test cases
	 */
	List<CleanupTestCase> m_cleanup;
	
	/**
	 * Constructor
	 * @param projectController
	 * @param context 
	 */
	public ProjectCleanupPage(ProjectController projectController, ScriptingContext context)
	{
		if (projectController == null)
			throw new IllegalArgumentException("No project controller specified");
		m_project = projectController;
		m_isCleanup = projectController.getModel().isCleanupProject();
		// The panel below is given this same list reference, and saveChanges writes this reference
		// back to the model.
		m_cleanup = projectController.getModel().getCleanupTestCases();
		m_cleanupBox = new JCheckBox("Is cleanup project");
		m_cleanupBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Both the click and the initial load end in refreshViews, so m_isCleanup is the
				// single value the view is drawn from.
				handleSharedStateChanged(m_cleanupBox.isSelected());
			}
		});
		m_cleanupPanel = new JPanel(new MigLayout("fill", "0[]5[left]7[left]", "0[]2[]push"));
		
		// The panel gets the model's package path and the default device access context along with
		// m_cleanup.
		final CleanupTestCasesPanel tcPanel = new CleanupTestCasesPanel(m_cleanup, projectController.getModel().getPackagePath(), DeviceAccessContext.getDefaultContext());
		m_cleanupPanel.add(tcPanel, "span, growx");
		setLayout(new MigLayout("fill", "0[]0", "0[]7[]2[]push"));
		add(m_cleanupBox, "growx, wrap");
		add(m_cleanupPanel, "gap 18, grow, wrap");
		// Applies the loaded flag, so the test case panel starts disabled for a project that is
		// not a cleanup project.
		refreshViews();
	}

	@Override
	public String getPageName()
	{
		return "Cleanup project";
	}

	@Override
	public String getPageTooltip()
	{
		return "Manage cleanup project";
	}

	@Override
	public void saveChanges(FileOperation fileOperation, DataOperation dataOperation)
	{
		final ProjectModel projectModel = m_project.getModel();
		// Each runnable reads its field when it runs, not when it is queued. Later changes to
		// m_cleanup or m_isCleanup before the operations execute are therefore still saved.
		fileOperation.addFileUpdate(new Runnable()
		{	
			@Override
			public void run()
			{
				projectModel.setCleanupTestCase(m_cleanup);
			}
		});
		dataOperation.addDataUpdate(new Runnable()
		{
			@Override
			public void run()
			{
				projectModel.setIsCleanupProject(m_isCleanup);
			}
		});
	}

	protected void handleSharedStateChanged(boolean isCleanup)
	{
		m_isCleanup = isCleanup;
		refreshViews();
	}
	
	protected void refreshViews()
	{
		m_cleanupBox.setSelected(m_isCleanup);
		// Disabling the panel leaves the list untouched, so unticking and reticking keeps the
		// entries. The list is also saved while the flag is off.
		ComponentUtils.setEnabled(m_cleanupPanel, m_isCleanup);
	}

}
