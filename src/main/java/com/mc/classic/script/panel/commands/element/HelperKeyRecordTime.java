/*
 * Stores key-input settings for a helper: a vkey string, a hold time, a delay time and a key mode,
 * each with a default and plain accessors. The helper exposes no variables or branches. Each field
 * maps to a same-named key on a "helper" node named "HelperKeyRecordTime"; fromDataNode reads
 * these keys, and both toDataNode forms write them.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperKeyRecordTime extends ElementHelper
{
    public static String s_visibleFields[] = {};
    
    /**
     * The defaults are 200 and 500 for the two times and "Alpha" for the mode; the setters accept
     * any int, including zero or negative times, without checks.
     */
    String m_vkeyString = "";
    int m_holdTime = 200;
    int m_delayTime = 500;
    String m_keyMode = "Alpha";

    // Does this element support children?
    public boolean supportsChildren() {
        return false;
    }
    
    // Does this element support a return value?
    public boolean supportsReturn() {
        return false;
    }
    
    public String getVkeyString() {
        return m_vkeyString;
    }
    
    public void setVkeyString(String newValue) {
        m_vkeyString = newValue;
    }
    
    public int getHoldTime() {
        return m_holdTime;
    }
    
    public void setHoldTime(int newValue) {
        m_holdTime = newValue;
    }
    
    public int getDelayTime() {
        return m_delayTime;
    }
    
    public void setDelayTime(int newValue) {
        m_delayTime = newValue;
    }
    
    public String getKeyMode() {
        return m_keyMode;
    }
    
    public void setKeyMode(String newValue) {
        m_keyMode = newValue;
    }
    
    /**
     * Always false, and renameVariable is empty; the vkey string is not scanned for variable
     * references.
     */
    public boolean containsVariable(String variable) {
        return false;
    }

    public void renameVariable(String variable, String replace) {
    }
    
    public IBranchLink[] getElementBranches() {
        // No branches to add
        return new IBranchLink[0];
    }
    
    /************************************************************************************************************
     * De/Serialization.
     ************************************************************************************************************/
    // Deserialize from a custom data container    
    @Override
    public void fromDataNode(DataNode dataNode) {
        // Overwrites all four fields, replacing the defaults with the values stored under each
        // key.
        m_vkeyString = dataNode.getString("VkeyString");
        m_holdTime = dataNode.getInt("HoldTime");
        m_delayTime = dataNode.getInt("DelayTime");
        m_keyMode = dataNode.getString("KeyMode");
    }

    /**
     * The recurse flag is ignored, since nothing nested is stored.
     */
    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        // Deserialize from a custom data container
        fromDataNode(dataNode);
    }
    
    
    // Serialize to a custom structure
    @Override
    public DataNode toDataNode() {
        // Creates a "helper" node named after this class and fills it through the one-argument
        // overload.
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperKeyRecordTime");
        return toDataNode(dataNode);
    }
    
    // Serialize to an open custom structure
    @Override
    public DataNode toDataNode(DataNode dataNode) {
        // The recursive overload below writes the same four keys; keep both lists and fromDataNode
        // in step.
        dataNode.putString("VkeyString", m_vkeyString);
        dataNode.putInt("HoldTime", m_holdTime);
        dataNode.putInt("DelayTime", m_delayTime);
        dataNode.putString("KeyMode", m_keyMode);
        
        return dataNode;
    }

    @Override
    public DataNode toDataNode(boolean recursive) {
        // The recursive flag does not change the output, which matches toDataNode().
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperKeyRecordTime");
        return toDataNode(dataNode, recursive);
    }
    
    @Override
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putString("VkeyString", m_vkeyString);
        dataNode.putInt("HoldTime", m_holdTime);
        dataNode.putInt("DelayTime", m_delayTime);
        dataNode.putString("KeyMode", m_keyMode);
        
        return dataNode;
    }

    @Override
    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
