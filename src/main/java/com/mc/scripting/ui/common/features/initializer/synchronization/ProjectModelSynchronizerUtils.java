/*
 * Performs the individual model and file changes that ProjectModelSynchronizer queues.
 * Implementation declarations and testcase descriptions are upserted on the underlying Project: an
 * existing entry is matched and overwritten, and a new one is created only when none matches.
 * Testcase shells are generated on disk as manual, automated or both, according to
 * ImplementationType, and only when no model with the same GUID already exists. Device models are
 * resolved against the device manager and added to the project's MCD-to-package map. Failures
 * while adding implementations or generating shells are reported through the context rather than
 * thrown.
 */
package com.mc.scripting.ui.common.features.initializer.synchronization;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.EmptyFileXMLGenerator;
import com.mc.api.common.codegen.Generator;
import com.mc.api.testcase.codegen.InterpretedTestCaseGenerator;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.ProjectTestcaseDescription;
import com.mc.obmodel.ProjectTestcaseDeviceImplementation;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;
import com.mc.scripting.ui.manual.models.file_access.ManualTestcaseGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

class ProjectModelSynchronizerUtils {

    private final String TAG = "ProjectModelSynchronizerUtils";

    /**
     * Holds the merged per-testcase flags; BOTH means both a manual and an automated shell are
     * wanted. A testcase with neither flag gets no value at all.
     */
    enum ImplementationType { AUTOMATE, DECLEAR_MANUAL, BOTH };

    private final ScriptingContext m_context;

    ProjectModelSynchronizerUtils(ScriptingContext context) {
        m_context = context;
    }

    /**
     * An existing entry must match all four keys: global ID, both OS versions and testcase GUID.
     * Its two flags are then overwritten with the incoming ones. A null globalId or testcaseGuid
     * makes the equals calls throw, and that is reported through the context.
     */
    void addImplementation(ProjectModel project, String testcaseGuid, String globalId,
            int majorVersion, int minorVersion, boolean shouldDefineManual, boolean shouldAutomate) {
        Log.debug3(TAG, "Adding implementation for testcase \"" + testcaseGuid + "\" and device " + globalId + "-" + majorVersion + "," + minorVersion);
        try {
            ProjectTestcaseDeviceImplementation implementation = null;
            for (ProjectTestcaseDeviceImplementation possibleMatch : project.getObProject().getProjectTestcaseDeviceImplementations()) {
                if (globalId.equals(possibleMatch.getGlobalID())
                        && (minorVersion == possibleMatch.getMinorOsVersion())
                        && (majorVersion == possibleMatch.getMajorOsVersion())
                        && testcaseGuid.equals(possibleMatch.getTestcaseGuid())) {
                    implementation = possibleMatch;
                    break;
                }
            }
            if (implementation == null) {
                implementation = project.getObProject().newProjectTestcaseDeviceImplementation();
                implementation.setTestcaseGuid(testcaseGuid);
                implementation.setGlobalID(globalId);
                implementation.setMajorOsVersion(majorVersion);
                implementation.setMinorOsVersion(minorVersion);
            }
            implementation.setShouldDefineManual(shouldDefineManual);
            implementation.setShouldAutomate(shouldAutomate);

        } catch (Exception e) {
            m_context.reportException("Unable to add declaration", e);
        }
    }


    /**
     * Works per GUID: each kind of shell is generated only when the project has no model of that
     * kind with this GUID, so repeated synchronizations do not duplicate files.
     */
    void addTestcase(final ProjectModel project, final String guid, String name, String folder,
            ImplementationType implementationType) {
        // If no implementation was declared, skip
        if (implementationType == null) {
            return;
        }

        // Add the testcase to the filesystem
        Log.debug3(TAG, "Adding testcase: " + name + " (" + guid + ")");
        boolean shouldAutomate = implementationType == ImplementationType.AUTOMATE || implementationType == ImplementationType.BOTH;
        boolean shouldDeclearManual = implementationType == ImplementationType.DECLEAR_MANUAL || implementationType == ImplementationType.BOTH;

        // Create the manual testcase shell, if we need to
        if (shouldDeclearManual) {
            // The filter accepts only ManualTestcaseModel instances whose GUID equals this one, so
            // an automated model with the same GUID does not block manual creation.
            TestcaseContainer existingManualModel = (TestcaseContainer) project.retrieveModel(new ModelFilter() {
                @Override
                public boolean include(ContainerModel model) {
                    if (model instanceof ManualTestcaseModel) {
                        return guid.equals(((ManualTestcaseModel) model).getGuid());
                    } else {
                        return false;
                    }
                }});

            // Does it exist?
            if (existingManualModel == null) {
                try {
                    AFSDirectory manualDir = project.getAFSProject().findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MANUAL_TESTCASE);

                    // Find the folder to add the testcase to
                    String dirName = NameUtils.toPackageName(folder);
                    AFSDirectory parentFolder = manualDir.findSubDirectory(dirName);
                    if (parentFolder == null) {
                        parentFolder = manualDir.createFileGroupDirectory(dirName);
                    }

                    Generator generator = new ManualTestcaseGenerator(parentFolder, NameUtils.toPackageName(name), guid, "");
                    generator.create();
                } catch (Exception e) {
                    m_context.reportException("Unable to add testcase " + name, e);
                }
            }
        }

        // Create the automated testcase shell, if we need to
        if (shouldAutomate) {
            TestcaseContainer existingAutomatedModel = (TestcaseContainer) project.retrieveModel(new ModelFilter() {
                @Override
                public boolean include(ContainerModel model) {
                    if (model instanceof InterpretedTestcaseModel) {
                        return guid.equals(((InterpretedTestcaseModel) model).getGuid());
                    } else {
                        return false;
                    }
                }});

            // Does it exist?
            if (existingAutomatedModel == null) {
                try {
                    String testcaseName = NameUtils.toPackageName(name);
                    // Automated shells are placed directly in the test case special directory,
                    // without the folder subdirectory used for manual ones.
                    AFSDirectory manualDir = project.getAFSProject().findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE);
                    Generator generator = new InterpretedTestCaseGenerator(manualDir, testcaseName, "TestCase.xml",
                            Collections.<String>emptySet(), false, Collections.<String,String>emptyMap(), "", "", guid);
                    generator.create();

                    // Create the XML file
                    Generator generator2 = new EmptyFileXMLGenerator(manualDir, testcaseName, "TestCase.xml");
                    generator2.create();
                } catch (Exception e) {
                    m_context.reportException("Unable to add testcase " + name, e);
                }
            }
        }
    }


    /**
     * Unlike addImplementation, the loop has no break, so the last description with a matching
     * GUID is updated. Name and description are always overwritten, becoming null when the source
     * elements were missing.
     */
    void addTestcaseDescription(ProjectModel project, String guid, String name, String description) {
        Log.debug3(TAG, "Adding description for testcase " + guid );
        // If the project already has the contents of the testcase, update it instead
        ProjectTestcaseDescription descriptionObject = null;
        for (ProjectTestcaseDescription possibleMatch : project.getObProject().getProjectTestcaseDescriptions()) {
            if (guid.equals(possibleMatch.getTestcaseGuid())) {
                descriptionObject = possibleMatch;
            }
        }
        if (descriptionObject == null) {
            descriptionObject = project.getObProject().newProjectTestcaseDescription();
            descriptionObject.setTestcaseGuid(guid);
        }
        descriptionObject.setName(name);
        descriptionObject.setDescription(description);
    }


    /**
     * Devices identified only by MCD are logged and otherwise ignored.
     */
    void addDevice(ProjectModel project, int mcd) {
        Log.debug3(TAG, "Skipping device: " + mcd);
    }


    /**
     * Collects each loaded device whose global ID and major and minor OS versions match and whose
     * MCD is not yet in the project's map. Each one is mapped to its first package, and devices
     * without packages are left out. The map from getDevices is passed back through setDevices
     * only when at least one candidate was found.
     */
    @SuppressWarnings("boxing")
    void addDevice(ProjectModel project, String globalId, int majorOsVersion, int minorOsVersion) throws ParserException {
        Log.debug3(TAG, "Adding device model: " + globalId + " - " + majorOsVersion + "." + minorOsVersion);
        Collection<DeviceModel> newDevices = new ArrayList<DeviceModel>();
        Map<Integer,Integer> devices = project.getDevices();
        for (DeviceModel device : m_context.getDeviceManager().getAllDevices()) {
            // Devices whose descriptor is not loaded are skipped, so they can never match.
            if (!device.isDescriptorLoaded()) {
                Log.debug1(TAG, device + "'s descriptor is not loaded");
                continue;
            }

            if (globalId.equals(device.getGlobalId()) &&
                (majorOsVersion == device.getMajorOsVersion()) &&
                (minorOsVersion == device.getMinorOsVersion())) {

                int mcd = device.getMCD();
                // An MCD already in the project keeps its current package selection.
                if (!devices.containsKey(mcd)) {
                    newDevices.add(device);
                }
            }
        }

        // If we found any new devices, add them.  We add the first package for each device, if one exists.
        if (!newDevices.isEmpty()) {
            for (DeviceModel device : newDevices) {
                Collection<Integer> packages = device.getDevicePackages();
                if (!packages.isEmpty()) {
                    // The first package is whichever the collection's iterator yields first.
                    int packageId = packages.iterator().next();
                    devices.put(device.getMCD(), packageId);
                }
            }
            project.setDevices(devices);
        }
    }
}
