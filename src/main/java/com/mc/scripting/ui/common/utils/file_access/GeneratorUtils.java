/*
 * Describes a project as a DataNode tree: a root node holding one project node with its id,
 * customer name and one child section per kind of data. The ProjectModel overload gathers
 * parameters, error categories and codes, transaction error codes, devices, device
 * implementations, cleanup tests, dependencies, certification, record and playback, default
 * execution options and, when present, alert suppression data. Each section is built on its own
 * and all are attached at the end, in an order that differs from the build order. The Project
 * overload writes only the id, in the same root and project shape.
 */
package com.mc.scripting.ui.common.utils.file_access;

import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.api.project.TransactionErrorCode;
import com.mc.api.project.cleanup.CleanupTestCase;
import com.mc.api.script.ScriptParameter;
import com.mc.common.DataNode;
import com.mc.common.util.StringUtil;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Customer;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GeneratorUtils {

    /**
     * This method populates project properties into a datanode.
     *
     * @param project the project model to describe
     * @return the root node
     */
    public static DataNode populateProjectAttributes(ProjectModel project) {
        DataNode projectNode = new DataNode("project");
        // The project id is stored as a string here, while dependency ids are stored with putInt.
        projectNode.put("id", String.valueOf(project.getOBProjectID()));

        // project parameters
        DataNode parametersNode = new DataNode("parameters");
        for (ScriptParameter<?> parameter : project.getProjectVariables())  {
            DataNode parameterNode = parameter.toDataNode();
            // Each parameter keeps its own node content; only its category is set to parameter.
            parameterNode.setCategory("parameter");
            parametersNode.addChild(parameterNode);
        }

        // error categories
        DataNode errorCategoriesNode = new DataNode("error_categories");
        for (ErrorCategory category : project.getErrorCategories()) {
            DataNode categoryNode = new DataNode("error_category");
            categoryNode.putString("name", category.getName());
            errorCategoriesNode.addChild(categoryNode);
        }

        // error codes
        DataNode errorCodesNode = new DataNode("error_codes");
        for (ErrorCode code : project.getErrorCodes()) {
            DataNode errorCodeNode = code.toDataNode();
            errorCodesNode.addChild(errorCodeNode);
        }

        // transaction error codes
        DataNode transactionErrorCodesNode = new DataNode("transaction_error_code");
        for (TransactionErrorCode code : project.getTransactionErrorCodes()) {
            DataNode errorCodeNode = code.toDataNode();
            transactionErrorCodesNode.addChild(errorCodeNode);
        }


        //devices
        DataNode devicesNode = new DataNode("devices");
        // Keys are device mcds and values package instance ids; a device unknown to the device
        // manager still gets a node, only without a name.
        for (Map.Entry<Integer, Integer> entry : project.getDevices().entrySet()) {
            int mcd = entry.getKey();
            DeviceModel device = project.getContext().getDeviceManager().getDevice(mcd);
            DataNode deviceNode = new DataNode("device");
            deviceNode.putInt("mcd", mcd);
            deviceNode.putInt("package_instance_id", entry.getValue());
            if (device != null) {
                deviceNode.put("name", device.getDeviceName());
            }

            devicesNode.addChild(deviceNode);
        }

        //device implementation
        DataNode deviceImplementationsNode = new DataNode("implementations");
        for (Map.Entry<String, Collection<String>> entry : project.getDeviceImplementation().entrySet()) {
            String deviceGUID = entry.getKey();
            DataNode  deviceImplementationNode = new DataNode("implementation");
            deviceImplementationNode.putString("device_guid",deviceGUID);
            // Names are joined with a trailing comma that is cut off below: A and B give "A,B,"
            // and then "A,B".
            String implementedNames = "";
            //implemented names
            for(String implemationName : entry.getValue()){
                implementedNames = implementedNames.concat(implemationName+ ",");
            }
            // With no implementation names the string stays empty and the whole implementation
            // node is left out, MCD lookup included.
            if(!StringUtil.isBlank(implementedNames)){
                implementedNames = implementedNames.substring(0, implementedNames.length() -1);
                deviceImplementationNode.putString("implementation_name",implementedNames);

                String deviceGUIDMCDs = "";
                //mcd associated with device GUID
                for(Map.Entry<Integer, String> subEntry :project.getDevicesGUID().entrySet()){
                    String keyDeviceGUID = subEntry.getValue();
                    if(deviceGUID.equalsIgnoreCase(keyDeviceGUID)){
                        deviceGUIDMCDs = deviceGUIDMCDs.concat(subEntry.getKey() + ",");
                    }
                }
                if(!StringUtil.isBlank(deviceGUIDMCDs)){
                    deviceGUIDMCDs = deviceGUIDMCDs.substring(0, deviceGUIDMCDs.length() - 1);
                    deviceImplementationNode.putString("guid_associated_mcd",deviceGUIDMCDs);
                }
                deviceImplementationsNode.addChild(deviceImplementationNode);
            }
        }

        // cleanup
        DataNode cleanupNode = new DataNode("cleanup");
        // The cleanup section is always attached but stays empty unless the underlying project is
        // marked for cleanup.
        if (project.getObProject().getIsCleanup()) {
            List<CleanupTestCase> cleanup = project.getCleanupTestCases();
            for (CleanupTestCase tc : cleanup) {
                DataNode testNode = new DataNode("test");
                testNode.putString("path", tc.getPath());
                // One status child per mcd, holding the enum constant's name as its value.
                for (Map.Entry<Integer, CleanupTestCase.Status> e : tc.getStatus().entrySet()) {
                    DataNode nd = new DataNode("status");
                    nd.putInt("mcd", e.getKey());
                    nd.putString("value", e.getValue().name());
                    testNode.addChild(nd);
                }
                cleanupNode.addChild(testNode);
            }
        }

        // dependencies
        DataNode dependenciesNode = new DataNode("dependencies");
        for (ProjectModel dependency : project.getDependencies()) {
            // Null dependencies are skipped and produce no node.
            if (dependency != null) {
                DataNode dependencyNode = new DataNode("project");
                dependencyNode.putInt("id", dependency.getOBProjectID());
                dependenciesNode.addChild(dependencyNode);
            }
        }

        // certification
        DataNode certificationNode = new DataNode("certification");
        // The certification parameters node is always attached empty.
        DataNode certificationParamsNode = new DataNode("parameters");
        certificationNode.put("enabled", String.valueOf(project.isCertificationProgram()));
        certificationNode.put("upload_app_testcase", String.valueOf(project.getUploadAppTestcase()));
        certificationNode.addChild(certificationParamsNode);

        // record && playback
        DataNode recordPlaybackNode = new DataNode("recordPlayback");
        recordPlaybackNode.put("enabled", String.valueOf(project.isRecordPlaybackSupport()));

        //options of default execution
        DataNode optionsNode = new DataNode("options");
        optionsNode.put("timeout_to_aquire_device", String.valueOf(project.getTimeoutToAquireDevice()));

        //set customer name
        Customer customer = project.getObProject().getCustomer();
        // A project without a customer gets the name Unknown.
        String customerName = customer != null ? customer.getName() : "Unknown";
        projectNode.put("customer_name", customerName);
        
        // alert suppression data node
        DataNode alertSuppressionDataNode = null;
        // The alert suppression node is fetched only when the support object reports a non-null
        // setting, and is attached below only if the fetched node is non-null.
        if (project.getProjectModelAlertSuppressionSupport().getProjectAlertSuppressionSupport() != null) {
            alertSuppressionDataNode = project.getProjectModelAlertSuppressionSupport().getDataNode();
        }
        
        // add all children to project node
        projectNode.addChild(errorCategoriesNode);
        projectNode.addChild(errorCodesNode);
        projectNode.addChild(transactionErrorCodesNode);
        projectNode.addChild(devicesNode);
        projectNode.addChild(deviceImplementationsNode);
        projectNode.addChild(cleanupNode);
        projectNode.addChild(parametersNode);
        projectNode.addChild(certificationNode);
        projectNode.addChild(optionsNode);
        projectNode.addChild(dependenciesNode);
        projectNode.addChild(recordPlaybackNode);
        if (alertSuppressionDataNode != null) {
            projectNode.addChild(alertSuppressionDataNode);
        }
        // final descriptor
        DataNode descriptorNode = new DataNode("root");
        descriptorNode.addChild(projectNode);
        return descriptorNode;
    }

    /**
     * Populates minimal project attributes into a datanode.
     *
     * @param project the project to describe
     * @return the root node
     */
    public static DataNode populateProjectAttributes(Project project) {
        // Only the id is written, so a reader of this tree finds no sections under the project
        // node.
        DataNode projectNode = new DataNode("project");
        projectNode.put("id", String.valueOf(project.getID()));

        // final descriptor
        DataNode descriptorNode = new DataNode("root");
        descriptorNode.addChild(projectNode);
        return descriptorNode;
    }
}
