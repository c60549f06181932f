/*
 * Controls one certification application within a project. loadContent loads the model and builds
 * a Proofcenter test cycle controller for it. It then finds the installed application descriptor
 * with the same application ID and loads every device's submission status through a
 * SubmisisonStatusSupport helper, to which all per-device status queries and updates are
 * delegated. loadContent must finish before getTestcycle, getApplicationDescriptor or
 * createUploadPanel are called, because each throws IllegalStateException until the loaded flag is
 * set. Controllers are obtained through create, which announces each new one to the scripting
 * context. Listeners added with addListener are told when the application is removed.
 */
package com.mc.scripting.ui.proofcenter.controllers;

import com.mc.common.Log;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.device.access.features.applications.views.ApplicationDetailsPanel;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.obmodel.TestcycleDeviceProofcenterStatus;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.proofcenter.CertificationStatus;
import com.mc.scripting.ui.proofcenter.models.CertificationApplicationModel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.models.TestcycleModel;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.controllers.DataOperation;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;

/**
 * High-level management between the test cycle for a certification
 * application and the views which enable its interaction
 */
public class CertificationApplicationController extends ScriptingController<CertificationApplicationModel> {
    /**
     * Of the two callbacks, only applicationRemoved is fired anywhere in this class.
     */
    public interface ApplicationEventListener {
        void applicationChanged();

        void applicationRemoved();
    }

    protected final String m_name;

    /**
     * Null until loadContent has run. It is assigned before m_isLoaded becomes true.
     */
    private TestcycleController m_testcycle = null;

    /**
     * Stays null after loading when no installed application has a matching ID, and
     * createUploadPanel then returns null.
     */
    private ApplicationDescriptor m_applicationDescriptor = null;
    /**
     * Its status refreshes call back into getTestcases, which uses m_testcycle, so they work only
     * after loadContent has created the test cycle controller.
     */
    protected final SubmisisonStatusSupport m_submisisonStatusSupport;
    protected final ListenerSupport<ApplicationEventListener> m_listeners = new ListenerSupport<ApplicationEventListener>(
            "application controller listeners");

    /**
     * m_isLoaded marks a finished load, while m_isLoading below only guards against two loads
     * running at once.
     */
    private AtomicBoolean m_isLoaded = new AtomicBoolean(false);
    private AtomicBoolean m_isLoading = new AtomicBoolean(false);

    protected CertificationApplicationController(CertificationApplicationModel application,
            ProjectController project, ScriptingContext context) {
        super(application, project, context);
        m_name = m_model.getName();
        // The helper is given this controller and reads its model immediately, so it must be
        // created after the super call has set the model.
        m_submisisonStatusSupport = new SubmisisonStatusSupport(this, m_context);
    }

    @Override
    public String getName() {
        return m_name;
    }

    public boolean isLoaded() {
        return m_isLoaded.get();
    }

    public boolean isLoading() {
        return m_isLoading.get();
    }

    public ApplicationDescriptor getApplicationDescriptor() {
        if (!isLoaded()) {
            throw new IllegalStateException("Application controller is not loaded");
        }
        return m_applicationDescriptor;
    }

    public void addListener(ApplicationEventListener listener) {
        m_listeners.addListener(listener);
    }

    /**
     * Only queues the model removal on the caller's data operation. Listeners and the context are
     * notified at once, while the removal itself happens when the caller commits. An IOException
     * there is logged and not rethrown.
     */
    public void remove(DataOperation dataOperation) {
        dataOperation.addDataUpdate(new Runnable() {
            @Override
            public void run() {
                try {
                    m_model.remove();
                } catch (IOException e) {
                    Log.error("Unable to remove " + m_model, e);
                }
            }
        });
        fireApplicationRemoved();
        m_context.fireControllerUnloaded(this);
    }

    public void loadContent() {
        // A call made while another load is running returns at once without waiting for it. A call
        // made after a finished load runs the whole load again.
        if (m_isLoading.compareAndSet(false, true)) {
            try {
                m_model.loadContent();
                TestcycleModel testcycleModel = m_model.getTestcycle();
                m_testcycle = ProofcenterTestcycleController.create(testcycleModel, this, m_project, m_context);
                m_testcycle.loadTestcycle();

                // The descriptor is looked up after the test cycle has loaded and stored before
                // the status loading that follows.
                m_applicationDescriptor = findApplicationDescriptor();

                // Status loading runs before m_isLoaded is set. It still works because it reaches
                // m_testcycle only through getTestcases, which does not check the flag.
                m_submisisonStatusSupport.loadSubmissionStatus();
                m_isLoaded.set(true);
            } finally {
                // Clears the loading flag even when a step throws, leaving m_isLoaded false so
                // that a later call can try again.
                m_isLoading.set(false);
            }
        }
    }

    /**
     * Creates a panel for uploading the application to a given device
     *
     * @param device
     *            the device to send application to
     * @return the newly created component, or null if the corresponding
     *         application is missing from the internal database
     */
    public JPanel createUploadPanel(DeviceModel device) {
        if (!isLoaded()) {
            throw new IllegalStateException("Application controller is not loaded");
        }
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (m_applicationDescriptor != null) {
            ApplicationDetailsPanel result = new ApplicationDetailsPanel(m_applicationDescriptor, device,
                    m_context.getDeviceAccessContext());
            result.setUploadOptionsVisisble(false);
            result.setVisible(true);
            result.loadDescription();
            return result;
        }

        return null;
    }

    public TestcycleController getTestcycle() {
        if (!m_isLoaded.get()) {
            throw new IllegalStateException("Application controller not loaded");
        }
        return m_testcycle;
    }

    public int getTestcycleID() {
        return m_model.getTestcycleID();
    }

    public void setNewCertificationStatus(DeviceModel device, CertificationStatus status) {
        m_submisisonStatusSupport.setNewCertificationStatus(device, status);
    }

    /**
     * @return the history status of this application
     */
    public String getHistoryStatus() {
        return m_model.getHistoryStatus();
    }

    /**
     * Sets a new history status
     *
     * @param historyStatus
     *            the new status to set
     */
    public void setNewHistoryStatus(String historyStatus) {
        if (historyStatus == null) {
            throw new IllegalArgumentException("No history status specified");
        }
        // The operation is committed but not waited on, so the new history status is applied
        // asynchronously to this call.
        DataOperation dataOperation = m_context.getDataManager().createDataOperation("update history status");
        dataOperation.addDataUpdate(new Runnable() {
            @Override
            public void run() {
                m_model.setHistoryStatus(historyStatus);
            }
        });
        dataOperation.commit();
    }

    /**
     * Refresh submission status
     *
     * @param device
     *            specific device
     * @param newStatus
     *            new status (proofcenter concierge db object)
     */
    public void refreshSubmissionStatus(DeviceModel device, TestcycleDeviceProofcenterStatus newStatus) {
        m_submisisonStatusSupport.refreshSubmissionStatus(device, newStatus);
    }

    /**
     * @param device
     *            the device to query against
     * @return the current certification status of the application
     */
    public CertificationStatus getCertificationStatus(DeviceModel device) {
        return m_submisisonStatusSupport.getCertificationStatus(device);
    }

    /**
     * @param device
     *            the device to query against
     * @return the current certification comment, or null if there is no status
     */
    public String getCertificationComment(DeviceModel device) {
        return m_submisisonStatusSupport.getCertificationComment(device);
    }

    @Override
    public ControllerIcon getIcon() {
        return new ControllerIcon(ScriptingUIDefines.s_testCaseIcon16, ScriptingUIDefines.s_testCaseIcon24);
    }

    /**
     * Package-private so that SubmisisonStatusSupport can reach the device's test case
     * controllers. It reads m_testcycle directly, without the loaded check.
     */
    List<TestcycleDeviceTestcaseController> getTestcases(DeviceModel device) {
        return m_testcycle.getTestcases(device);
    }

    @Override
    protected Tab createTab() {
        throw new RuntimeException("Programming error: creating tabs is not yet supported");
    }

    private ApplicationDescriptor findApplicationDescriptor() {
        ApplicationManager applicationManager = m_context.getDeviceAccessContext().getApplicationManager();
        for (ApplicationDescriptor descriptor : applicationManager.getApplications()) {
            // The first descriptor whose application ID equals the model's is returned, and the
            // method returns null when none matches.
            if (descriptor.getApplicationID() == m_model.getApplicationID()) {
                return descriptor;
            }
        }
        return null;
    }

    private void fireApplicationRemoved() {
        m_listeners.fire(new ListenerSupport.FireOp<ApplicationEventListener>() {
            @Override
            public void fire(ApplicationEventListener listener) {
                listener.applicationRemoved();
            }
        });
    }

    /**
     * Validates the arguments, constructs the controller and announces it. Content is not loaded
     * here, so callers must call loadContent before using the test cycle or descriptor.
     */
    public static CertificationApplicationController create(CertificationApplicationModel application,
            ProjectController project, ScriptingContext context) {
        if (application == null) {
            throw new IllegalArgumentException("No testcycle specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No contetx specified");
        }

        CertificationApplicationController newController = new CertificationApplicationController(application,
                project, context);
        context.fireControllerLoaded(newController);

        return newController;
    }
}
