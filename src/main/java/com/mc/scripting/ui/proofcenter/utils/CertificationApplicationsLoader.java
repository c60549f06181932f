/*
 * Runs the startup load of certification applications in three steps: wait for the device
 * application descriptors, register a data listener, then ask the server for the binaries and
 * block until the listener has accounted for every reported one. A failing step records an HTML
 * error message and run returns early, so callers read hasError, getError and
 * getLoadedApplications after run finishes. The listener turns each added execution history into a
 * model and controller for its project and appends the controller. Histories whose project is not
 * among the context's projects are counted as skipped. m_loadedControllers doubles as the monitor
 * shared by the waiting thread and the listener.
 */
package com.mc.scripting.ui.proofcenter.utils;

import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.net.NetMessage;
import com.mc.netobjects.CertificationApplicationBinariesRequest;
import com.mc.netobjects.CertificationApplicationBinariesResponse;
import com.mc.obmodel.CertificationApplication;
import com.mc.obmodel.CertificationApplicationBinary;
import com.mc.obmodel.CertificationApplicationBinaryExecutionHistory;
import com.mc.obmodel.CertificationProgram;
import com.mc.obmodel.CertificationProgramStage;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;
import com.mc.scripting.ui.proofcenter.models.CertificationApplicationModel;

import java.util.ArrayList;
import java.util.Collection;

public class CertificationApplicationsLoader implements Runnable {
	
	private final ScriptingContext m_context;

	/**
	 * Null means no failure; setErrorMessage overwrites, so the last failure's text is kept.
	 */
	private String m_errorMessage = null;
	// Histories skipped for an unknown project; guarded by the m_loadedControllers lock.
	private int m_skippedHistories = 0;
	/**
	 * Returned as is by getLoadedApplications, so callers see the same list the listener fills.
	 */
	private Collection<CertificationApplicationController> m_loadedControllers = new ArrayList<CertificationApplicationController>();

	public CertificationApplicationsLoader(ScriptingContext context) {
		if (context == null) {
			throw new IllegalArgumentException("No variable specified");
		}

		m_context = context;
	}

	@Override
	public void run() {
		loadApplicationDescriptors();
		if (hasError()) {
			return;
		}
		
		// The listener is registered before the request is sent, so histories added in reply to
		// the request reach it.
		attachCertificationApplicationListeners();
		if (hasError()) {
			return;
		}
			
		requestCertificationApplicationBinaries();
		if (hasError()) {
			return;
		}
			
		
	}

	public boolean hasError() {
		return m_errorMessage != null;
	}

	public String getError() {
		return m_errorMessage;
	}

	public Collection<CertificationApplicationController> getLoadedApplications() {
		return m_loadedControllers;
	}

	private void attachCertificationApplicationListeners() {
		m_context.getDataAccess().addListener(new CertificationApplicationBinaryListener(m_context));
	}
	
	private void setErrorMessage(String errorMessage) {
		m_errorMessage = errorMessage;
	}

	private void loadApplicationDescriptors() {
		DeviceAccessContext deviceAccessContext = m_context.getDeviceAccessContext();
		ApplicationManager applicationManager = deviceAccessContext.getApplicationManager();
		// startLoadingApplications begins the load and waitUntilApplicationsLoaded blocks until it
		// ends; an interrupt records the error and run stops after this step.
		applicationManager.startLoadingApplications();

		// wait until applications are loaded
		try {
			applicationManager.waitUntilApplicationsLoaded();
		} catch (InterruptedException e) {
			Log.error("Unable to wait until all applications are loaded", e);

			setErrorMessage("<html><p>Unable to load your applictions.<p>Try re-starting DeviceAnywhere Studio.");
		}
	}
	
	private void requestCertificationApplicationBinaries() {
		DataAccess dataAccess = m_context.getDataAccess();

		CertificationApplicationBinariesRequest programRequset = new CertificationApplicationBinariesRequest();
		
		// sendSync blocks for the reply on the data network; factory turns it into a typed
		// response, and a null result is handled as no reply.
		NetMessage response = programRequset.sendSync(dataAccess.getDataNetwork());

		CertificationApplicationBinariesResponse certificationResponse = CertificationApplicationBinariesResponse.factory(response);
		// A response that reports failure sets an error message, so run stops there.
		if (certificationResponse != null) {
			if (certificationResponse.getSuccess()) {
				// The server's total is the target the wait loop counts up to; a total of 0 means
				// the loop never runs.
				int shouldHaveLoaded = certificationResponse.getTotalApplicationBinaries();

				// now wait for all applications to come to execution history
				synchronized(m_loadedControllers) {
					// Exits once loaded plus skipped histories reach the reported count. Histories
					// whose project is unknown are logged and counted as skipped.
					// An interrupt sets the error but does not leave the loop.
					while (m_loadedControllers.size() + m_skippedHistories < shouldHaveLoaded) {
						try {
							// the listener notifies on every added application
							m_loadedControllers.wait(100);
						} catch (InterruptedException e) {
							Log.error("Unable to wait until all applications are loaded", e);

							setErrorMessage("<html><p>Unable to load your applictions.<p>Try re-starting DeviceAnywhere Studio.");
						}
					}
				}
			} else {
				Log.error("Unable to retrieve certification application binaries: the access server reported a failure");

				setErrorMessage("<html><p>Unable to load your applictions.<p>Try re-starting DeviceAnywhere Studio.");
			}
		} else {
			Log.error("Unable to retireve certification application binaries: no respnse recieved from the access server");

			setErrorMessage("<html><p>Unable to load your applictions.<p>Try re-starting DeviceAnywhere Studio.");
		}
	}

	private class CertificationApplicationBinaryListener implements IDataAdded {
		
		private final ScriptingContext m_context;

		CertificationApplicationBinaryListener(ScriptingContext context) {
			m_context = context;
		}

		/**
		 * Data objects of any other type are ignored.
		 */
		public void eventObjectAdded(DataObject dataObject) {
			if (dataObject instanceof CertificationApplicationBinaryExecutionHistory) {
				final CertificationApplicationBinaryExecutionHistory executionHistory = (CertificationApplicationBinaryExecutionHistory)dataObject;
				CertificationApplicationBinary applicationBinary = executionHistory.getCertificationApplicationBinary();
				int projectId = retrieveProjectId(executionHistory);
				ProjectModel project = retrieveProjectModel(projectId);
				// The project and its controller come from the same linear scan over context
				// projects, done twice.
				ProjectController projectController = retrieveProjectController(projectId);

				if (project != null) {
					// The model and controller are built outside the lock; only the add and notify
					// are done while holding it.
					CertificationApplicationModel applicationModel = CertificationApplicationModel.load(applicationBinary, executionHistory, project);
					CertificationApplicationController applicationController = CertificationApplicationController.create(applicationModel, projectController, m_context);

					synchronized (m_loadedControllers) {
						m_loadedControllers.add(applicationController);
						m_loadedControllers.notify();
					}
				} else {
					Log.error("Inconsitent data: project with ID " + projectId + " is not pushed to the client");
					synchronized (m_loadedControllers) {
						m_skippedHistories++;
						m_loadedControllers.notify();
					}
				}
			}
		}

		/**
		 * The program stage's project ID is preferred; without a stage the ID comes via binary,
		 * application and program, each link used without a null check.
		 */
		private int retrieveProjectId(CertificationApplicationBinaryExecutionHistory executionHistory) {
			// locate project by looking at CertificationProgramStage 
			CertificationProgramStage certificationProgramStage = executionHistory.getCertificationProgramStage();
			if (certificationProgramStage != null) {
				return certificationProgramStage.getProjectID();
			}

			// otherwise take the project from the certification program
			CertificationApplicationBinary applicationBinary = executionHistory.getCertificationApplicationBinary();
			CertificationApplication application = applicationBinary.getCertificationApplication();
			CertificationProgram program = application.getCertificationProgram();
			return program.getProjectID();
		}
		
		private ProjectController retrieveProjectController(int projectID) {
			for (ProjectController projectController : m_context.getProjects()) {
				// Compares the unboxed OB project ID, and the first matching controller is
				// returned; null when none matches.
				if (projectController.getModel().getOBProjectID().intValue() == projectID) {
					return projectController;
				}
			}

			return null;
		}
		
		private ProjectModel retrieveProjectModel(int projectID) {
			ProjectController controller = retrieveProjectController(projectID);
			return controller != null ? controller.getModel() : null;
		}
	}

}
