/*
 * Holds one URL string for an upload step and saves and loads it under the key "Url". The element
 * has no variables, children or branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperUploadUrl extends ElementHelper {

    public static String[] s_visibleFields = {};

    /**
     * Null until setUrl or fromDataNode assigns it, so a node built before then stores null.
     */
    String m_url = null;

    public HelperUploadUrl() {
        super();
    }

    public boolean supportsChildren() {
        return false;
    }

    public boolean supportsReturn() {
        return false;
    }

    public String getUrl() {
        return m_url;
    }

    public void setUrl(String newValue) {
        m_url = newValue;
    }

    /**
     * The URL is not scanned, so a variable written inside it is neither found nor renamed.
     */
    public boolean containsVariable(String variable) {
        return false;
    }

    public void renameVariable(String variable, String replace) {
    }

    public IBranchLink[] getElementBranches() {
        return new IBranchLink[0];
    }

    public void fromDataNode(DataNode dataNode) {
        m_url = dataNode.getString("Url");
    }

    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    }

    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperUploadUrl");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode) {
        dataNode.putString("Url", m_url);
        return dataNode;
    }

    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperUploadUrl");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Writes the same single key as the other overload; recursive is ignored.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putString("Url", m_url);
        return dataNode;
    }

    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
