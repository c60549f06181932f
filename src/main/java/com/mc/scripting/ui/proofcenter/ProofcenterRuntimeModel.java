/*
 * Drives the proof center runtime screen on top of the shared test-cycle runtime model.
 * Certification applications are loaded in the background into the selector panel, and selecting
 * one opens its project and loads its content if needed, then selects its project, test cycle and
 * devices. Selecting a test case on a device whose certification FAILED or needs MORE_INFO
 * restarts it from cloned results. initialize must run before any selection, because it stores the
 * selector panel and starts application loading.
 */
package com.mc.scripting.ui.proofcenter;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.actions.OpenProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;
import com.mc.scripting.ui.proofcenter.utils.CertificationApplicationsLoader;
import com.mc.scripting.ui.proofcenter.utils.ProofcenterRetrievalUtils;
import com.mc.scripting.ui.proofcenter.views.panels.ProofcenterDevicePanel;
import com.mc.scripting.ui.proofcenter.views.panels.ProofcenterSelectorPanel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.utils.TestcycleCompletionListener;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleBreadcrumbPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleDevicePanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleSelectorPanel;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;

import org.eclipse.osgi.util.NLS;

public class ProofcenterRuntimeModel extends TestcycleRuntimeModel
{
	protected final ProofcenterProjectChangeSupport m_changeSupport;
	protected final Collection<CertificationApplicationController> m_applications = new HashSet<CertificationApplicationController>();
	private ProofcenterSelectorPanel m_selectorPanel;
	/**
	 * The application the user chose last; the background load compares against it to decide
	 * whether to finish the selection.
	 */
	protected CertificationApplicationController m_selectedApplication;

	public ProofcenterRuntimeModel(ScriptingContext context, ProofcenterRuntimePanel runtimePanel)
	{
		super(context, runtimePanel);
		m_changeSupport = new ProofcenterProjectChangeSupport(this);
		m_changeSupport.attachListeners(context);
	}

	/**
	 * This is really a select testcycle controller method.
	 */
	public void selectAppication(CertificationApplicationController application)
	{
		// Stored before any loading, so a later call can replace it. If the application is not
		// loaded yet, the UI stays disabled and the background load calls this method again when
		// done, which then takes the else branch. A null application only resets the breadcrumbs
		// and the screen.
		m_selectedApplication = application;
		if (application != null)
		{
			setUIEnabled(false);
			if (!application.isLoaded())
			{
				loadApplicaion(application);
			}
			else
			{
				selectProject(application.getProject());
				selectTestcycle(application.getTestcycle());
				// Relies on selectTestcycle having just set m_selectedTestcycle.
				m_selectorPanel.setDevices(m_selectedTestcycle, m_selectedTestcycle.getDevices());
				setUIEnabled(true);
			}
		}
		// Runs on both branches, so the default screen shows while an application is still
		// loading.
		refreshBreadcrumbs();
		m_runtimePanel.showDefaultScreen();
	}

	/**
	 * @see com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel#selectTestcase(com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController)
	 */
	@Override
	public void selectTestcase(TestcycleDeviceTestcaseController testcase)
	{
		// The base selection runs first; the lookup below reads the selected test cycle and device
		// fields.
		super.selectTestcase(testcase);
		// First, see if we are re-certifying. If so, restart the test case
		// from a copy of the old results.
		CertificationApplicationController application = ProofcenterRetrievalUtils.retrieveApplicationController(m_selectedTestcycle);
		CertificationStatus certificationStatus = application.getCertificationStatus(m_selectedDevice);
		String certificationComment = application.getCertificationComment(m_selectedDevice);
		((ProofcenterDevicePanel) m_devicePanel).setComment(certificationComment);
		// Only FAILED and MORE_INFO count as re-certification: PASSED or UNKNOWN leaves the test
		// case untouched, while FAILED marks it IN_PROGRESS and copies the earlier results in a
		// background task.
		if (certificationStatus == CertificationStatus.FAILED || certificationStatus == CertificationStatus.MORE_INFO)
		{
			testcase.setNewStatus(TestcycleTestcaseStatus.IN_PROGRESS);
			// clone the results in a background task
			m_context.getBackgroundTaskManager().executeTask("clone results", new Runnable()
			{
				public void run()
				{
					testcase.getResultManager().cloneResults();
				}
			});
		}
	}

	public void showDevice(DeviceModel device)
	{
		// Falls back to the default screen when there is no project, since the device panel is
		// given the selected project's model.
		if (m_selectedProject == null || device == null)
		{
			m_runtimePanel.showDefaultScreen();
		}
		else
		{
			m_devicePanel.setDevice(device, m_selectedProject.getModel());
			m_runtimePanel.showDeviceScreen();
		}
	}

	private void loadApplicaion(final CertificationApplicationController application)
	{
		// Shows the loading state, then starts a background load only if the application is not
		// already loading; otherwise the running load clears the state when it ends.
		setUIEnabled(false);
		m_selectorPanel.setLoadingDevicesLabel(NLS.bind("Loading {0}...", application.getName()));
		m_selectorPanel.setLoadingDevices(true);
		if (!application.isLoading())
		{
			Runnable loadApplicaion = new Runnable()
			{
				public void run()
				{
					try
					{
						// The project is opened before the application content is loaded.
						loadProject(application.getProject());
						application.loadContent();
						// Completes the selection only if the user has not picked another
						// application while this one was loading.
						if (m_selectedApplication == application)
						{
							selectAppication(application);
						}
					}
					finally
					{
						// Runs even if loading throws, so the UI is not left disabled with a
						// loading indicator.
						m_selectorPanel.setLoadingDevices(false);
						setUIEnabled(true);
					}
				}
			};

			m_context.getBackgroundTaskManager().executeTask(loadApplicaion);
		}
	}

	public CertificationApplicationController getSelectedApplication()
	{
		return m_selectedApplication;
	}

	@Override
	public void showResults()
	{
		// The proof center has no results view, so reaching this is treated as a programming
		// error.
		throw new RuntimeException("Programming error: can not view results from the proof center");
	}

	@Override
	public void initialize(TestcycleSelectorPanel selectorPanel, TestcycleDevicePanel devicePanel, TestcycleBreadcrumbPanel breadcrumbPanel)
	{
		// Checked before the base initialize, so a wrong panel type is never wired in.
		if (selectorPanel instanceof ProofcenterSelectorPanel == false)
			throw new IllegalArgumentException("Not a proofcenter selector: " + selectorPanel);

		super.initialize(selectorPanel, devicePanel, breadcrumbPanel);
		m_selectorPanel = ((ProofcenterSelectorPanel) selectorPanel);

		// Starts only after m_selectorPanel is set, because the loading task writes to it.
		startLoadingApplications();
	}

	@Override
	public void doLockDevice(DeviceModel device)
	{
		// Locks the device under the proof center package found for the current customer, invoking
		// the action directly with a synthetic event whose command is lock.
		AcquireDevice acquireDevice = new AcquireDevice(device, ProofcenterRetrievalUtils.findProofcenterPackageID(m_context.getDataAccess().getCustomer()),
				m_context.getDeviceAccessContext());
		acquireDevice.actionPerformed(new ActionEvent(this, 0, "lock"));
	}

	@Override
	protected TestcycleCompletionListener createCompletionListener()
	{
		// Supplies the proof center listener, which also updates the selected application's
		// history status.
		return new ProofcenterTestcycleCompletionListener(this);
	}

	@Override
	protected void loadProject(ProjectController project)
	{
		try
		{
			OpenProject openProject = new OpenProject(project.getModel(), m_context);
			openProject.loadProject(project.getModel());
		}
		catch (Exception e)
		{
			// Failures are reported, not thrown, so the background load still goes on to
			// application.loadContent.
			m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_LOAD_PROJECT, e);
		}
	}

	protected void startLoadingApplications()
	{
		m_selectorPanel.setLoadingProjects(true);
		m_selectorPanel.setLoadingProjectsLabel(ProofcenterUIDefines.MSG_COMPONENT_LOADING_CERTIFICATION_APPLICATIONS);

		Runnable loadApplications = new Runnable()
		{
			public void run()
			{
				CertificationApplicationsLoader loader = new CertificationApplicationsLoader(m_context);
				loader.run();
				// Three outcomes: a loader error shows its message, an empty result shows the
				// no-applications message, otherwise the list is shown; after each, the loading
				// indicator is cleared.
				if (!loader.hasError())
				{
					Collection<CertificationApplicationController> applications = loader.getLoadedApplications();

					if (!applications.isEmpty())
					{
						m_selectorPanel.setApplications(applications);
					}
					else
					{
						m_selectorPanel.setLoadingProjectsError(ProofcenterUIDefines.MSG_COMPONENT_NO_APPLICATIONS_FOUND);
					}
				}
				else
				{
					m_selectorPanel.setLoadingProjectsError(loader.getError());
				}
				m_selectorPanel.setLoadingProjects(false);
			}
		};
		m_context.getBackgroundTaskManager().executeTask("load certification application binaries", loadApplications);
	}
}
