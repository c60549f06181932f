/*
 * Holds the name, type and version of an application to upload and copies them to and from a
 * DataNode under three string keys. The name starts as null, while type and version start empty.
 * Both toDataNode forms produce a "helper" node named "HelperUploadMyApp" with the same keys. None
 * of the strings is scanned for variables, and the element has no children or branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperUploadMyApp extends ElementHelper {

    public static String[] s_visibleFields = {};

    /**
     * Null until set, so a node built first stores a null name, whereas type and version start as
     * empty strings.
     */
    String m_applicationName = null;
    String m_applicationType = "";
    String m_applicationVersion = "";

    public HelperUploadMyApp() {
        super();
    }

    public boolean supportsChildren() {
        return false;
    }

    public boolean supportsReturn() {
        return false;
    }

    public String getApplicationName() {
        return m_applicationName;
    }

    public void setApplicationName(String newValue) {
        m_applicationName = newValue;
    }

    public String getApplicationType() {
        return m_applicationType;
    }

    public void setApplicationType(String newValue) {
        m_applicationType = newValue;
    }

    public String getApplicationVersion() {
        return m_applicationVersion;
    }

    public void setApplicationVersion(String newValue) {
        m_applicationVersion = newValue;
    }

    /**
     * None of the three strings is scanned, so a variable mentioned in them is neither found here
     * nor renamed.
     */
    public boolean containsVariable(String variable) {
        return false;
    }

    public void renameVariable(String variable, String replace) {
    }

    public IBranchLink[] getElementBranches() {
        return new IBranchLink[0];
    }

    /**
     * Overwrites all three fields from the node; the keys must match those written by toDataNode.
     */
    public void fromDataNode(DataNode dataNode) {
        m_applicationName = dataNode.getString("ApplicationName");
        m_applicationType = dataNode.getString("ApplicationType");
        m_applicationVersion = dataNode.getString("ApplicationVersion");
    }

    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    }

    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperUploadMyApp");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode) {
        dataNode.putString("ApplicationName", m_applicationName);
        dataNode.putString("ApplicationType", m_applicationType);
        dataNode.putString("ApplicationVersion", m_applicationVersion);
        return dataNode;
    }

    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperUploadMyApp");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Same three keys as the other overload; recursive is not read.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putString("ApplicationName", m_applicationName);
        dataNode.putString("ApplicationType", m_applicationType);
        dataNode.putString("ApplicationVersion", m_applicationVersion);
        return dataNode;
    }

    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
