package com.mc.scripting.ui.testcycles.models;

import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Testcycle;
import com.mc.obmodel.TestcycleDevice;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.models.ObjectBasedModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * A model for testcycles that are stored in the database
 * 
 */
public class TestcycleModel extends ObjectBasedModel<Testcycle> {

    /**
	 * Creates a new testcycle model
	 * 
	 * @param dataObject
	 *            The testcycle that this model represents
	 * @param project
	 *            The project that the testcycle is in
	 */
    private TestcycleModel(Testcycle dataObject, ProjectModel project) {
        // The constructor is private; instances come only from load, which rejects null arguments.
        super(dataObject, project);
    }

    @Override
    public String getName() {
        return m_dataObject.getName();
    }

    @Override
    public Date getLastModified() {
        // The last-modified time comes from the collection modification time, not from a
        // per-record timestamp.
        return m_dataObject.getCollectionModified();
    }

    /**
     * @return The status of this testcycle
     */
    public TestcycleTestcaseStatus getStatus() {
        // The stored status string must match a TestcycleTestcaseStatus constant name, or valueOf
        // throws IllegalArgumentException; setStatus writes it with toString.
        return TestcycleTestcaseStatus.valueOf(m_dataObject.getStatus());
    }

    /**
     * Retrieves a device for this testcycle by device ID
     * 
     * @param device
     *            The device to look up
     * @return The testcycle device object, null if none
     */
    public TestcycleDevice getTestcycleDevice(DeviceModel device) {
        // Check inputs
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        // Check for device
        for (TestcycleDevice possibleMatch : m_dataObject.getTestcycleDevices()) {
            // IDs are compared with ==, which compares values for primitive int types; only the
            // first matching record is returned.
            if (possibleMatch.getDeviceID() == device.getDeviceID()) {
                return possibleMatch;
            }
        }

        return null;
    }

    /**
     * @return A collection of the devices for this testcycle model
     */
    public Collection<DeviceModel> getDevices() {
        // Create result collection
        Collection<DeviceModel> result = new HashSet<DeviceModel>();

        // Get device manager
        DeviceModelManager deviceManager = m_project.getContext().getDeviceManager();

        // Get a device model for each device and put it in result
        for (TestcycleDevice device : m_dataObject.getTestcycleDevices()) {
            // The result is a HashSet, so devices that resolve to equal models appear once; any
            // null the manager returns is added as is.
            result.add(deviceManager.getDevice(device.getDevice()));
        }

        return result;
    }

    /**
     * Sets the status for this testcycle
     * 
     * @param newStatus
     *            The new status for this testcycle
     */
    public void setStatus(TestcycleTestcaseStatus newStatus) {
        // Check inputs
        if (newStatus == null) {
            throw new IllegalArgumentException("No new status specified");
        }

        // Stored as the enum's toString, which must match its name for getStatus to read the value
        // back.
        m_dataObject.setStatus(newStatus.toString());
    }

    /**
     * Loads a testcycle model into memory
     * 
     * @param testcycle
     *            The object that this model represents. Cannot be null.
     * @param project
     *            The project the object belongs to. Cannot be null.
     * 
     * @return A model for this testcycle
     */
    public static TestcycleModel load(Testcycle testcycle, ProjectModel project) {
        // Check inputs
        if (testcycle == null) {
            throw new IllegalArgumentException("No testcycle specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        // Create testcycle model
        TestcycleModel testcycleModel = new TestcycleModel(testcycle, project);

        return testcycleModel;
    }
}
