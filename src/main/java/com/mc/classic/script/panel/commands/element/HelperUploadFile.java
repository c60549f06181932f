/*
 * Holds the settings for uploading a file: a location, an application type and two signing flags,
 * all saved to and loaded from a DataNode. The location starts as null while the type starts
 * empty, so a node built before setFileLocation stores a null location. The boolean keys begin
 * with a lowercase "s" and differ from the field names, and the accessors are named the same way.
 * The helper has no variables, children or branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperUploadFile extends ElementHelper {

    public static String[] s_visibleFields = {};

    /**
     * Null on a new instance, unlike m_applicationType, which starts as an empty string.
     */
    String m_fileLocation = null;
    String m_applicationType = "";
    /**
     * The two signing flags are independent; setting one does not change the other.
     */
    boolean m_signApp = false;
    boolean m_signEnableApp = false;

    public HelperUploadFile() {
        super();
    }

    public boolean supportsChildren() {
        return false;
    }

    public boolean supportsReturn() {
        return false;
    }

    public String getFileLocation() {
        return m_fileLocation;
    }

    public void setFileLocation(String newValue) {
        m_fileLocation = newValue;
    }

    public String getApplicationType() {
        return m_applicationType;
    }

    public void setApplicationType(String newValue) {
        m_applicationType = newValue;
    }

    /**
     * The accessor names follow the stored keys ("signApplication"), not the field names.
     */
    public boolean getsignApplication() {
        return m_signApp;
    }

    public void setsignApplication(boolean newValue) {
        m_signApp = newValue;
    }

    public boolean getsignAndEnableApplication() {
        return m_signEnableApp;
    }

    public void setsignAndEnableApplication(boolean newValue) {
        m_signEnableApp = newValue;
    }

    public boolean containsVariable(String variable) {
        return false;
    }

    public void renameVariable(String variable, String replace) {
    }

    public IBranchLink[] getElementBranches() {
        return new IBranchLink[0];
    }

    /**
     * Reads four keys; the boolean ones are "signApplication" and "signAndEnableApplication",
     * which must match toDataNode exactly.
     */
    public void fromDataNode(DataNode dataNode) {
        m_fileLocation = dataNode.getString("FileLocation");
        m_applicationType = dataNode.getString("ApplicationType");
        m_signApp = dataNode.getBool("signApplication");
        m_signEnableApp = dataNode.getBool("signAndEnableApplication");
    }

    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    }

    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperUploadFile");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode) {
        dataNode.putString("FileLocation", m_fileLocation);
        dataNode.putString("ApplicationType", m_applicationType);
        dataNode.putBool("signApplication", m_signApp);
        dataNode.putBool("signAndEnableApplication", m_signEnableApp);
        return dataNode;
    }

    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperUploadFile");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Writes the same four keys as the other overload; recursive is ignored.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putString("FileLocation", m_fileLocation);
        dataNode.putString("ApplicationType", m_applicationType);
        dataNode.putBool("signApplication", m_signApp);
        dataNode.putBool("signAndEnableApplication", m_signEnableApp);
        return dataNode;
    }

    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
