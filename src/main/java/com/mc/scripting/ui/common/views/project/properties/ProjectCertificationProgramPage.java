/*
 * Lets the user mark a project as a certification program and pick one of its testcases as the
 * application uploader. The constructor builds a checkbox and a testcase selector. It then loads
 * the stored flag and looks up the testcase controller whose script class equals the stored
 * uploader value. Toggling the checkbox enables or disables the selector through one helper, which
 * also keeps the checkbox in step. saveChanges turns the selection back into a script class
 * string, or null, and hands it with the flag to the project controller along with the file and
 * data operations.
 */
package com.mc.scripting.ui.common.views.project.properties;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.automation.utils.AutomationSelectorUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.views.components.ControllerSelector;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class ProjectCertificationProgramPage extends PropertyPage
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Project
	 */
	protected final ProjectController m_project;
	
	/**
	 * Selector
	 */
	private final ControllerSelector m_testcaseSelector;
	
	/**
	 * Certification enabled
	 */
	private final JCheckBox m_certificationEnabled;

	public ProjectCertificationProgramPage(ProjectController project, ScriptingContext context)
	{
		// The page reads the project model while it is being built, so a null project is rejected
		// before any component is created.
		if (project == null)
			throw new IllegalArgumentException("No project specified");

		m_project = project;
		m_certificationEnabled = new JCheckBox(Messages.MSG_COMPONENT_THIS_PROJECT_IS_A_CERTIFICATION_PROGRAM);
		m_certificationEnabled.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The box is read after the click has changed it, so the selector's enabled state
				// follows the new value.
				handleCertificationEnabled(m_certificationEnabled.isSelected());
			}
		});
		JLabel testcaseLabel = new JLabel("Application uploader:");
		m_testcaseSelector = new ControllerSelector(AutomationSelectorUtils.s_testcasesFilter, "Application uploader", project, context);
		// An empty selection is allowed; saveChanges turns it into a null uploader.
		m_testcaseSelector.setAllowEmpty(true);
		m_testcaseSelector.setFocusable(false);
		
		setLayout(new MigLayout("fill", "0[left]0", "0[]7[]7[]0"));
		add(m_certificationEnabled, "wrap");
		add(testcaseLabel, "gap 18, wrap");
		add(m_testcaseSelector, "gap 32, grow");
		
		// The stored flag goes through the same helper as user clicks, so the checkbox and the
		// selector's enabled state start out consistent.
		handleCertificationEnabled(m_project.getModel().isCertificationProgram());
		// When no uploader is stored, the lookup returns null and that is passed as the selection.
		m_testcaseSelector.setSelected(retrieveUploadAppController());
	}

	@Override
	public String getPageName()
	{
		return Messages.MSG_COMPONENT_CERTIFICATION;
	}

	@Override
	public String getPageTooltip()
	{
		return Messages.MSG_COMPONENT_CONFIGURE_CERTIFICATION_PROGRAM_FOR_THIS_PROJECT;
	}

	@Override
	public void saveChanges(FileOperation fileOperation, DataOperation dataOperation)
	{
		Controller seletctedController = m_testcaseSelector.getSelected();
		String selectedTestacase;
		// Only testcase controllers carry a script class; any other selection, or none, is saved
		// as null.
		if (seletctedController instanceof TestcaseController)
		{
			@SuppressWarnings("rawtypes")
			TestcaseController testcaseController = (TestcaseController)seletctedController;
			// This script class is the same key that retrieveUploadAppController compares against,
			// so a saved choice is found again the next time the page opens.
			selectedTestacase = ((TestcaseContainer)testcaseController.getModel()).getScriptClass();
		}
		else
		{
			selectedTestacase = null;
		}
		
		m_project.setNewCertificationProgramState(m_certificationEnabled.isSelected(), selectedTestacase, fileOperation, dataOperation);
	}

	private void handleCertificationEnabled(boolean enabled)
	{
		m_certificationEnabled.setSelected(enabled);
		ComponentUtils.setEnabled(m_testcaseSelector, enabled);
	}
	
	private Controller retrieveUploadAppController()
	{
		String uploadScriptPath = m_project.getModel().getUploadAppTestcase();
		if (uploadScriptPath != null)
		{
			// Searches the project's controllers with a filter that accepts only a testcase whose
			// script class string equals the stored value; non-testcase controllers are always
			// rejected.
			return m_project.retrieveController(true, new ControllerFilter()
			{
				@Override
				public boolean include(Controller controller)
				{
					if (controller instanceof TestcaseController)
					{
						@SuppressWarnings("rawtypes")
						TestcaseController testcase = (TestcaseController)controller;
						return uploadScriptPath.equals(((TestcaseContainer)testcase.getModel()).getScriptClass());
					}
					else
					{
						return false;
					}
				}
			});
		}
		else
		{
			return null;
		}
	}
}
