// Stand-in for the maker's scripting API: reads and writes a test case's Metadata.xml (project, script, device, timers and parameters).
package com.mc.api.testcase.codegen;

import com.mc.api.script.ScriptParameter;
import com.mc.common.DataNode;
import com.mc.common.ParserException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Layout: root / metadata, its fields as values; "timer" children (id, name); "Variable" children
 * for the parameters.
 */
public class MetadataParser {

    private final Map<String, String> m_fields = new LinkedHashMap<String, String>();
    private DataNode m_metadata = new DataNode("metadata");

    public void parse(String xml) throws ParserException {
        DataNode[] nodes = DataNode.fromXML(xml).findChildren("metadata");
        if (nodes.length == 0) {
            throw new ParserException("No metadata in file");
        }
        m_metadata = nodes[0];
        m_fields.clear();
        for (String key : s_FIELDS) {
            if (m_metadata.getString(key) != null) {
                m_fields.put(key, m_metadata.getString(key));
            }
        }
    }

    private static final String[] s_FIELDS = { "projectID", "projectName", "author", "metaType", "nodes", "deviceID",
            "deviceName", "scriptName", "scriptPath", "lastModifiedTime", "createdTime", "scriptTimeout", "customerID" };

    public void setProjectID(int projectID) {
        m_fields.put("projectID", Integer.toString(projectID));
    }

    public void setProjectID(Integer projectID) {
        m_fields.put("projectID", projectID != null ? projectID.toString() : "0");
    }

    public void setProjectName(String projectName) {
        m_fields.put("projectName", projectName);
    }

    public void setAuthor(String author) {
        m_fields.put("author", author);
    }

    public void setMetaType(String metaType) {
        m_fields.put("metaType", metaType);
    }

    public void setNodes(int nodes) {
        m_fields.put("nodes", Integer.toString(nodes));
    }

    public void setDeviceID(String deviceID) {
        m_fields.put("deviceID", deviceID);
    }

    public void setDeviceName(String deviceName) {
        m_fields.put("deviceName", deviceName);
    }

    public String getScriptName() {
        return m_fields.get("scriptName");
    }

    public void setScriptName(String scriptName) {
        m_fields.put("scriptName", scriptName);
    }

    public void setScriptPath(String scriptPath) {
        m_fields.put("scriptPath", scriptPath);
    }

    public void setLastModifiedTime(String time) {
        m_fields.put("lastModifiedTime", time);
    }

    public void setCreatedTime(String time) {
        m_fields.put("createdTime", time);
    }

    /** Longest run of the script, in seconds. */
    public void setScriptTimeout(int timeout) {
        m_fields.put("scriptTimeout", Integer.toString(timeout));
    }

    public void setCustomerId(int customerID) {
        m_fields.put("customerID", Integer.toString(customerID));
    }

    /** The metadata as last parsed, with the fields set since. */
    public String toXML() {
        DataNode root = new DataNode("root");
        DataNode metadata = root.newChild("metadata", null);
        writeFields(metadata);
        for (DataNode child : m_metadata.getChildren()) {
            metadata.addChild(child);
        }
        return root.toXML();
    }

    /**
     * The metadata of a test case: the fields set, the timers its flowchart (testCaseXML, as the
     * script editor saves it) and the actions it calls start, and its parameters.
     *
     * @param projectRoot  the project folder, where called actions are read from
     */
    public String generateFromTestCase(String testCaseXML, File projectRoot, Collection<ScriptParameter<?>> parameters) {
        Hashtable<String, StringBuffer> timers = new Hashtable<String, StringBuffer>();
        timers.put("All", new StringBuffer());
        getTimerListFromXML(testCaseXML, projectRoot, timers, "All");
        DataNode root = new DataNode("root");
        DataNode metadata = root.newChild("metadata", null);
        writeFields(metadata);
        for (String timer : timers.get("All").toString().split("\n")) {
            if (timer.length() > 0) {
                metadata.newChild("timer", timer);
            }
        }
        if (parameters != null) {
            for (ScriptParameter<?> parameter : parameters) {
                metadata.addChild(parameter.toDataNode());
            }
        }
        return root.toXML();
    }

    /**
     * Adds, one a line, the timers the flowchart starts to the buffer of key and, for an action
     * called with a device-specific implementation, to the buffer named after that implementation
     * (when result has one); timers of commands outside any implementation run on every device, so
     * they also go to every other buffer of result ("Unpartitioned" and each implementation's).
     */
    public void getTimerListFromXML(String xml, File projectRoot, Hashtable<String, StringBuffer> result, String key) {
        DataNode root;
        try {
            root = DataNode.fromXML(xml);
        } catch (ParserException e) {
            return;
        }
        collectTimers(root, projectRoot, result, key, true);
    }

    private void collectTimers(DataNode node, File projectRoot, Hashtable<String, StringBuffer> result, String key, boolean unpartitioned) {
        for (DataNode child : node.getChildren()) {
            if ("command".equals(child.getCategory()) && "ToggleTimer".equals(child.getName()) && child.getBool("TimerStart")) {
                String comment = child.getString("Comment");
                String timer = comment != null && comment.length() > 0 ? comment : "Timer " + child.getInt("TimerID");
                append(result, key, timer);
                if (unpartitioned) {
                    for (String bucket : result.keySet()) {
                        if (!bucket.equals(key)) {
                            append(result, bucket, timer);
                        }
                    }
                }
            } else if ("command".equals(child.getCategory()) && "ExecuteAction".equals(child.getName()) && projectRoot != null) {
                collectActionTimers(child.getString("Path"), projectRoot, result, key);
            }
            collectTimers(child, projectRoot, result, key, unpartitioned);
        }
    }

    /** Timers of the implementations (XML files) of a called action, kept in its folder below src. */
    private void collectActionTimers(String actionClass, File projectRoot, Hashtable<String, StringBuffer> result, String key) {
        if (actionClass == null || actionClass.length() == 0) {
            return;
        }
        File folder = new File(new File(projectRoot, "src"), actionClass.replace('.', File.separatorChar)).getParentFile();
        File[] implementations = folder.listFiles((dir, name) -> name.endsWith(".xml"));
        if (implementations == null) {
            return;
        }
        for (File implementation : implementations) {
            String name = implementation.getName().substring(0, implementation.getName().length() - 4);
            String bucket = name.indexOf('_') >= 0 ? name.substring(name.indexOf('_') + 1) : name;
            try {
                DataNode root = DataNode.fromXML(new String(Files.readAllBytes(implementation.toPath()), StandardCharsets.UTF_8));
                Hashtable<String, StringBuffer> found = new Hashtable<String, StringBuffer>();
                found.put(key, new StringBuffer());
                collectTimers(root, null, found, key, false);
                append(result, key, found.get(key).toString().trim());
                append(result, bucket, found.get(key).toString().trim());
            } catch (IOException | ParserException e) {
                // an unreadable implementation adds no timers
            }
        }
    }

    private static void append(Hashtable<String, StringBuffer> result, String key, String timer) {
        StringBuffer buffer = result.get(key);
        if (buffer != null && timer.length() > 0) {
            buffer.append(timer).append('\n');
        }
    }

    private void writeFields(DataNode metadata) {
        for (Map.Entry<String, String> field : m_fields.entrySet()) {
            metadata.putString(field.getKey(), field.getValue());
        }
    }
}
