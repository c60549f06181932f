/*
 * Wraps a certification application binary and its execution history as a project-scoped model
 * whose test cycle is fetched or created lazily. Instances come only from the static load factory,
 * which rejects null arguments. loadContent must run before getTestcycle, which throws until the
 * loaded flag is set. Loading takes the history's test cycle or, when it has none, creates one
 * inside a data operation, stores it on the history and blocks until the operation commits. Status
 * writes go to both the history and its binary.
 */
package com.mc.scripting.ui.proofcenter.models;

import com.mc.obmodel.CertificationApplication;
import com.mc.obmodel.CertificationApplicationBinary;
import com.mc.obmodel.CertificationApplicationBinaryExecutionHistory;
import com.mc.obmodel.Testcycle;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ObjectBasedModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.proofcenter.utils.ProofcenterApplicationUtils;
import com.mc.scripting.ui.testcycles.models.TestcycleModel;
import com.mc.ui.framework.controllers.DataOperation;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class CertificationApplicationModel extends ObjectBasedModel<CertificationApplicationBinary> {
	
	private final CertificationApplicationBinaryExecutionHistory m_executionHistory;
	private final ScriptingContext m_context;

	private TestcycleModel m_testcycle = null;
	/**
	 * m_isLoading claims the single load, while m_isLoaded is raised only after m_testcycle is
	 * assigned, and getTestcycle checks this second flag.
	 */
	private AtomicBoolean m_isLoaded = new AtomicBoolean(false);
	private AtomicBoolean m_isLoading = new AtomicBoolean(false);
	

	private CertificationApplicationModel(CertificationApplicationBinary dataObject, 
			CertificationApplicationBinaryExecutionHistory executionHistory, ProjectModel project) {
		super(dataObject, project);
		
		m_executionHistory = executionHistory;
		m_context = project.getContext();
	}
	
	
	@Override
	public String getName() {
		// The linked certification application's name wins; the binary's own name is used only
		// when no application is linked.
		CertificationApplication certificationApplication = m_dataObject.getCertificationApplication();
		if (certificationApplication != null) {
			return certificationApplication.getName();
		}

		return m_dataObject.getName();
	}
	
	public TestcycleModel getTestcycle() {
		if (!m_isLoaded.get()) {
			throw new IllegalStateException("Application model is not loaded");
		}
		
		return m_testcycle;
	}
	
	public int getTestcycleID() {
		return m_executionHistory.getTestcycleID();
	}
	
	public int getApplicationID() {
		return m_dataObject.getApplicationID();
	}


	public void setName(String newName) {
		m_dataObject.setName(newName);
	}


	@Override
	public Date getLastModified() {
		// The date comes from the parent collection, so every binary in the same collection
		// reports the same last-modified value.
		return m_dataObject.getParentCollection().getCollectionModified();
	}
	
	
	public void setHistoryStatus(String historyStatus) {
		m_executionHistory.setStatus(historyStatus);

		// keep the binary's status in sync with the execution history
		CertificationApplicationBinary binary = m_executionHistory.getCertificationApplicationBinary();
		binary.setStatus(historyStatus);
	}
	
	public String getHistoryStatus() {
		return m_executionHistory.getStatus();
	}


	
	public void loadContent() {
		// Only the caller that flips the flag from false to true runs the load; any later or
		// concurrent call returns at once without waiting, and m_isLoaded may still be false when
		// it returns.
		boolean isFirstTimeLoading = m_isLoading.compareAndSet(false, true);
		if (isFirstTimeLoading) {
			Testcycle testcycle = retrieveTestcycleObject();
			m_testcycle = TestcycleModel.load(testcycle, m_project);
			// Set after m_testcycle is assigned, so getTestcycle only passes its check once this
			// path has stored the model.
			m_isLoaded.set(true);
		}
	}

	private Testcycle retrieveTestcycleObject() {
		// if no testcycle is assigned yet, create one on first access and record it in the execution history
		Testcycle testcycle = m_executionHistory.getTestcycle();
		if (testcycle == null) {
			// The Runnable cannot assign a local variable of this method, so the created test
			// cycle is handed back through this holder.
			final AtomicReference<Testcycle> testcycleRef = new AtomicReference<Testcycle>();
			DataOperation dataOperation = m_context.getDataManager().createDataOperation("create application");
			dataOperation.addDataUpdate(new Runnable() {
				@Override
				public void run() {

					Testcycle testcycle = ProofcenterApplicationUtils.createTestcycleForApplication(CertificationApplicationModel.this, m_context);
					testcycleRef.set(testcycle);
					m_executionHistory.setTestcycle(testcycle);
				}
			});
			dataOperation.commit();
			// Blocks until the update has run, so testcycleRef is read only after the Runnable had
			// its chance to fill it; if it stayed empty, the next check throws.
			dataOperation.waitUntilCommitted();
			
			if (testcycleRef.get() == null) {
				throw new IllegalArgumentException("No testcycle created for " + this);
			}
			testcycle = testcycleRef.get();
		}
	
		return testcycle;
	}

	public static CertificationApplicationModel load(CertificationApplicationBinary application, CertificationApplicationBinaryExecutionHistory executionHistory, ProjectModel project) {
		if (application == null) {
			throw new IllegalArgumentException("No testcycle specified");
		}
		if (executionHistory == null) {
			throw new IllegalArgumentException("No execution history specified");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}

		CertificationApplicationModel applicationModel = new CertificationApplicationModel(application, executionHistory, project);
		return applicationModel;
	}


}
