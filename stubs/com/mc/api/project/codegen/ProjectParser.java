// Stand-in for the maker's project API: reads the project descriptor (project.xml) that ProjectGenerator writes.
package com.mc.api.project.codegen;

import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.api.project.ProjectAlertSuppressionSupport;
import com.mc.api.project.TransactionErrorCode;
import com.mc.api.project.cleanup.CleanupTestCase;
import com.mc.api.script.ScriptParameter;
import com.mc.common.DataNode;
import com.mc.common.ParserException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProjectParser {

    private final File m_file;
    private DataNode   m_project = new DataNode("project");

    public ProjectParser(File file) {
        m_file = file;
    }

    /** Reads the descriptor file. */
    public void parse() throws ParserException {
        try {
            parse(new String(Files.readAllBytes(m_file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ParserException("Unable to read " + m_file + ": " + e.getMessage());
        }
    }

    /** Reads a descriptor's text. */
    public void parse(String content) throws ParserException {
        DataNode root = DataNode.fromXML(content);
        DataNode project = "project".equals(root.getCategory()) ? root : first(root, "project");
        if (project == null) {
            throw new ParserException("No project in the descriptor " + m_file);
        }
        m_project = project;
    }

    public int getProjectID() {
        return m_project.getInt("id");
    }

    /** The project's package folder below src, e.g. "com/acme/demo". */
    public String getContentPath() {
        String path = m_project.getString("content_path");
        return path != null ? path : "";
    }

    public String getCustomerName() {
        return m_project.getString("customer_name");
    }

    public Collection<ErrorCategory> getErrorCategories() {
        Collection<ErrorCategory> result = new ArrayList<ErrorCategory>();
        for (DataNode node : children("error_categories", "error_category")) {
            result.add(new ErrorCategory(node.getString("name")));
        }
        return result;
    }

    public Collection<ErrorCode> getErrorCodes() {
        Collection<ErrorCode> result = new ArrayList<ErrorCode>();
        for (DataNode node : children("error_codes", "error_code")) {
            result.add(ErrorCode.fromDataNode(node));
        }
        return result;
    }

    public Collection<TransactionErrorCode> getTransactionErrorCodes() {
        Collection<TransactionErrorCode> result = new ArrayList<TransactionErrorCode>();
        for (DataNode node : children("transaction_error_code", "transaction_error_code")) {
            result.add(TransactionErrorCode.fromDataNode(node));
        }
        return result;
    }

    /** The project's devices: MCD number to package instance ID. */
    public Map<Integer, Integer> getDevices() {
        Map<Integer, Integer> result = new LinkedHashMap<Integer, Integer>();
        for (DataNode node : children("devices", "device")) {
            result.put(node.getInt("mcd"), node.getInt("package_instance_id"));
        }
        return result;
    }

    /** The implementation names of each device kind, by device GUID. */
    public Map<String, Collection<String>> getDeviceImplementations() {
        Map<String, Collection<String>> result = new HashMap<String, Collection<String>>();
        for (DataNode node : children("implementations", "implementation")) {
            String names = node.getString("implementation_name");
            result.put(node.getString("device_guid"), names != null
                    ? new ArrayList<String>(Arrays.asList(names.split(","))) : new ArrayList<String>());
        }
        return result;
    }

    /** The device GUID of each device, by MCD number. */
    public Map<Integer, String> getDeviceGUIDs() {
        Map<Integer, String> result = new HashMap<Integer, String>();
        for (DataNode node : children("implementations", "implementation")) {
            String mcds = node.getString("guid_associated_mcd");
            if (mcds != null && mcds.length() > 0) {
                for (String mcd : mcds.split(",")) {
                    result.put(Integer.valueOf(mcd.trim()), node.getString("device_guid"));
                }
            }
        }
        return result;
    }

    public List<CleanupTestCase> getCleanupTestCases() {
        List<CleanupTestCase> result = new ArrayList<CleanupTestCase>();
        for (DataNode test : children("cleanup", "test")) {
            Map<Integer, CleanupTestCase.Status> status = new LinkedHashMap<Integer, CleanupTestCase.Status>();
            for (DataNode node : test.findChildren("status")) {
                status.put(node.getInt("mcd"), CleanupTestCase.Status.valueOf(node.getString("value")));
            }
            result.add(new CleanupTestCase(test.getString("path"), status));
        }
        return result;
    }

    public Collection<Integer> getDependentProjectIDs() {
        Collection<Integer> result = new ArrayList<Integer>();
        for (DataNode node : children("dependencies", "project")) {
            result.add(node.getInt("id"));
        }
        return result;
    }

    public Collection<ScriptParameter<?>> getProjectVariables() {
        Collection<ScriptParameter<?>> result = new ArrayList<ScriptParameter<?>>();
        for (DataNode node : children("parameters", "parameter")) {
            result.add(ScriptParameter.fromDataNode(node));
        }
        return result;
    }

    public boolean isCertificationProgram() {
        DataNode certification = first(m_project, "certification");
        return certification != null && Boolean.parseBoolean(certification.getString("enabled"));
    }

    /** The test case that uploads the application under certification, or null. */
    public String getUploadAppTestcase() {
        DataNode certification = first(m_project, "certification");
        String value = certification != null ? certification.getString("upload_app_testcase") : null;
        return value == null || value.equals("null") ? null : value;
    }

    public boolean isRecordPlaybackSupported() {
        DataNode recordPlayback = first(m_project, "recordPlayback");
        return recordPlayback != null && Boolean.parseBoolean(recordPlayback.getString("enabled"));
    }

    /** Seconds to wait for a device; 200 when the descriptor does not say. */
    public Integer getTimeoutToAquireDevice() {
        DataNode options = first(m_project, "options");
        String value = options != null ? options.getString("timeout_to_aquire_device") : null;
        return value != null && value.length() > 0 ? Integer.valueOf(value) : Integer.valueOf(200);
    }

    /** The alert suppression settings; the defaults (off) when the descriptor has none. */
    public ProjectAlertSuppressionSupport getProjectAlertSupport() {
        DataNode node = first(m_project, "alert_suppression");
        return node != null ? ProjectAlertSuppressionSupport.fromDataNode(node) : new ProjectAlertSuppressionSupport();
    }

    private DataNode[] children(String group, String category) {
        DataNode groupNode = first(m_project, group);
        return groupNode != null ? groupNode.findChildren(category) : new DataNode[0];
    }

    private static DataNode first(DataNode parent, String category) {
        DataNode[] found = parent.findChildren(category);
        return found.length > 0 ? found[0] : null;
    }
}
