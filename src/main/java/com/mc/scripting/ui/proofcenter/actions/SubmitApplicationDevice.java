/*
 * Records a finished Proofcenter certification for one device and then opens the submission portal
 * in the browser. The action is enabled only when the device's test cycle status is SUCCESS or
 * FAIL. When run, one data operation deletes the earlier status objects for the device's test
 * cycle device and creates a new COMPLETED one stamped with its completion time. The action then
 * blocks until that operation commits and the new object is available. It hands the object to the
 * application controller, which updates test case editability and starts listening for changes.
 * Finally it builds the application URL for the current user and displays it.
 */
package com.mc.scripting.ui.proofcenter.actions;

import com.mc.common.util.BrowserControl;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Testcycle;
import com.mc.obmodel.TestcycleDevice;
import com.mc.obmodel.TestcycleDeviceProofcenterStatus;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.proofcenter.CertificationStatus;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;
import com.mc.scripting.ui.proofcenter.utils.ProofcenterURLBuilder;
import com.mc.scripting.ui.testcycles.models.TestcycleModel;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Posts the test application to the Proofcenter for a particular device
 */
public class SubmitApplicationDevice extends ScriptingActionBase {
    private static final long serialVersionUID = 1L;

    /**
     * Must already be loaded, because the constructor calls getTestcycle, which throws
     * IllegalStateException on an unloaded controller.
     */
    private final CertificationApplicationController m_application;
    private final DeviceModel m_device;

    public SubmitApplicationDevice(CertificationApplicationController application, DeviceModel device,
            ScriptingContext context) {
        super(context, "Open Submission Portal...");
        if (application == null) {
            throw new IllegalArgumentException("No application specified");
        }
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        m_application = application;
        m_device = device;
        TestcycleTestcaseStatus testcycleTestcaseStatus = m_application.getTestcycle().getStatus(m_device);
        // The enabled state is computed once here from the device's test cycle status, and nothing
        // in this class re-evaluates it later. Any status other than SUCCESS or FAIL leaves the
        // action disabled.
        boolean testcylceCompleted = testcycleTestcaseStatus == TestcycleTestcaseStatus.SUCCESS
                || testcycleTestcaseStatus == TestcycleTestcaseStatus.FAIL;
        setEnabled(testcylceCompleted);
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // The status object is created inside the data-update runnable, so this reference carries
        // it out to the code that runs after the commit.
        AtomicReference<TestcycleDeviceProofcenterStatus> newStatusRef = new AtomicReference<TestcycleDeviceProofcenterStatus>();

        DataOperation operation = createDataOperation("submit application");
        operation.addDataUpdate(new Runnable() {
            @Override
            public void run() {
                TestcycleModel testcycleModel = m_application.getTestcycle().getModel();
                Testcycle testcycle = testcycleModel.getDataObject();
                TestcycleDevice testcycleDevice = testcycleModel.getTestcycleDevice(m_device);

                TestcycleDeviceProofcenterStatus[] statusObjects = testcycle.getTestcycleDeviceProofcenterStatuss();
                for (TestcycleDeviceProofcenterStatus oldStatus : statusObjects) {
                    // This is an identity comparison, so only status objects that point at this
                    // exact TestcycleDevice instance are deleted before the new one is added.
                    if (oldStatus.getTestcycleDevice() == testcycleDevice) {
                        oldStatus.delete();
                    }
                }

                TestcycleDeviceProofcenterStatus statusObject = testcycle.newTestcycleDeviceProofcenterStatus();
                statusObject.setTestcycleDevice(testcycleDevice);
                statusObject.setCertificationStatusID(CertificationStatus.COMPLETED.toString());
                // The completion time matters to SubmisisonStatusSupport.findSubmissionStatus,
                // which treats the status with the latest completedAt as the device's current one.
                statusObject.setCompletedAt();

                newStatusRef.set(statusObject);
            }
        });

        operation.commit();
        // The reference is read only after this wait, so the runnable above has had its chance to
        // fill it.
        operation.waitUntilCommitted();

        TestcycleDeviceProofcenterStatus newStatus = newStatusRef.get();
        // Blocks, with a limit of 30, until the new object is available, so the controller reads
        // its certification status from a usable object.
        newStatus.waitAvailable(30);

        // The new status is COMPLETED, so the device's test cases stay editable. The first refresh
        // of this object also subscribes to its later data changes.
        m_application.refreshSubmissionStatus(m_device, newStatus);

        ProofcenterURLBuilder urlBuilder = new ProofcenterURLBuilder(m_context.getDataAccess().getMuser());
        // The URL is built from the current user and the application's data object, not from the
        // device.
        String certificationURL = urlBuilder.buildCertificationApplicationUrl(m_application.getModel().getDataObject());

        BrowserControl.displayURL(certificationURL);
    }
}
