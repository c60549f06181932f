/*
 * Answers and updates per-device certification status for one application controller. Status
 * objects live on the test cycle data object; for each device, the one with the latest completion
 * time counts as current, and no object at all reads as MISSING. Each refresh sets the device's
 * test cases read-only or editable from that status. The first time a given object is refreshed, a
 * data-change listener is attached so that later edits trigger another refresh.
 * loadSubmissionStatus refreshes every device of the test cycle and is called while the controller
 * loads.
 */
package com.mc.scripting.ui.proofcenter.controllers;

import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Testcycle;
import com.mc.obmodel.TestcycleDeviceProofcenterStatus;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.proofcenter.CertificationStatus;
import com.mc.scripting.ui.proofcenter.models.CertificationApplicationModel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.ui.framework.controllers.DataOperation;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A container class for certification status queries and updates
 */
class SubmisisonStatusSupport {
    private final CertificationApplicationController m_controller;
    private final ScriptingContext m_context;
    private final CertificationApplicationModel m_model;
    /**
     * Backed by an IdentityHashMap, so membership means this exact object instance has already
     * been refreshed, whatever its equals method says.
     */
    private final Set<TestcycleDeviceProofcenterStatus> m_observedStatuses = Collections
            .newSetFromMap(new IdentityHashMap<TestcycleDeviceProofcenterStatus, Boolean>());

    SubmisisonStatusSupport(CertificationApplicationController controller, ScriptingContext context) {
        m_controller = controller;
        m_context = context;
        m_model = controller.getModel();
    }

    CertificationStatus getCertificationStatus(DeviceModel device) {
        TestcycleDeviceProofcenterStatus statusObject = findSubmissionStatus(device, m_model);
        CertificationStatus status = retrieveStatus(statusObject);
        return status;
    }

    String getCertificationComment(DeviceModel device) {
        TestcycleDeviceProofcenterStatus statusObject = findSubmissionStatus(device, m_model);
        return statusObject != null ? statusObject.getComment() : null;

    }

    void refreshSubmissionStatus(DeviceModel device, TestcycleDeviceProofcenterStatus newStatus) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        List<TestcycleDeviceTestcaseController> testcases = m_controller.getTestcases(device);

        CertificationStatus status = retrieveStatus(newStatus);
        // MISSING, IN_PROGRESS, FAILED and COMPLETED keep the test cases editable, and any other
        // CertificationStatus makes them read-only. A null status reads as MISSING, so a device
        // with no status object stays editable.
        boolean isEditable = status == CertificationStatus.MISSING || status == CertificationStatus.IN_PROGRESS
                || status == CertificationStatus.FAILED || status == CertificationStatus.COMPLETED;
        for (TestcycleDeviceTestcaseController testcase : testcases) {
            testcase.setReadOnly(!isEditable);
        }

        if (newStatus != null && m_observedStatuses.add(newStatus)) {
            // A listener is added only the first time a status object is refreshed, so each
            // object carries at most one listener from this class.
            attachStatusChangeListener(device, newStatus);
        }
    }

    void setNewCertificationStatus(DeviceModel device, CertificationStatus status) {
        TestcycleDeviceProofcenterStatus statusObject = findSubmissionStatus(device, m_model);
        // A missing status object is reported by throwing, not created. Objects are created only
        // by SubmitApplicationDevice.
        if (statusObject == null) {
            throw new IllegalStateException("Unable to find test cycle device status object for device " + device);
        }
        DataOperation updateStatus = m_context.getDataManager().createDataOperation("update certification status");
        updateStatus.addDataUpdate(new Runnable() {
            @Override
            public void run() {
                statusObject.setCertificationStatusID(status.toString());
            }
        });
        updateStatus.commit();
        // The refresh runs straight after the commit, without waiting for it.
        refreshSubmissionStatus(device, statusObject);
    }

    public void loadSubmissionStatus() {
        for (DeviceModel device : m_model.getTestcycle().getDevices()) {
            refreshSubmissionStatus(device, findSubmissionStatus(device, m_model));
        }
    }

    private CertificationStatus retrieveStatus(TestcycleDeviceProofcenterStatus newStatus) {
        return newStatus != null ? CertificationStatus.parseString(newStatus.getCertificationStatusID())
                : CertificationStatus.MISSING;
    }

    private TestcycleDeviceProofcenterStatus findSubmissionStatus(DeviceModel model,
            CertificationApplicationModel application) {
        Testcycle testcycle = application.getTestcycle().getDataObject();
        int deviceID = model.getDeviceID();

        TestcycleDeviceProofcenterStatus result = null;
        for (TestcycleDeviceProofcenterStatus possibleMatch : testcycle.getTestcycleDeviceProofcenterStatuss()) {
            // Matches on device ID, unlike the identity comparison SubmitApplicationDevice uses
            // when it deletes old statuses.
            if (possibleMatch.getTestcycleDevice().getDeviceID() == deviceID) {
                // Keeps the candidate with the later completion time, and on equal times the
                // earlier one in array order stays. For example, with completion times 5 and then
                // 9 for the same device, the second object wins.
                if (result == null || result.getCompletedAt().compareTo(possibleMatch.getCompletedAt()) < 0) {
                    result = possibleMatch;
                }
            }
        }

        return result;
    }

    private void attachStatusChangeListener(final DeviceModel device, final TestcycleDeviceProofcenterStatus newStatus) {
        newStatus.addListener(new IDataInterest() {
            @Override
            public void eventObjectDeleted(DataObject dataObject) {
                // do nothing
            }

            @Override
            public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
                refreshSubmissionStatus(device, newStatus);
            }
        });
    }
}
