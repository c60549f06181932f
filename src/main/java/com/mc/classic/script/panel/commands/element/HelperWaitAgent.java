/*
 * Carries no settings. fromDataNode reads nothing, and both toDataNode forms return a "helper"
 * node named "HelperWaitAgent" without adding any keys. The element has no variables, children,
 * return or branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperWaitAgent extends ElementHelper {

    public static String[] s_visibleFields = {};

    public HelperWaitAgent() {
        super();
    }

    public boolean supportsChildren() {
        return false;
    }

    public boolean supportsReturn() {
        return false;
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
     * There is no state to restore, so the node's contents are ignored.
     */
    public void fromDataNode(DataNode dataNode) {
    }

    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    }

    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperWaitAgent");
        return toDataNode(dataNode);
    }

    /**
     * Returns the given node unchanged, so a caller's node gains no keys from this helper.
     */
    public DataNode toDataNode(DataNode dataNode) {
        return dataNode;
    }

    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperWaitAgent");
        return toDataNode(dataNode, recursive);
    }

    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        return dataNode;
    }

    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
