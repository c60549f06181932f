/*
 * Holds a resource-bundle ID together with a slot number, where an ID of 0 or a slot of -1 marks
 * the pair as "no macro". getResourceBundle looks the bundle up only for positive IDs.
 * getMacroName builds on that lookup and falls back to a "none" message when no bundle is found.
 */
package com.mc.classic.script.panel.ui.testsuite.model;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;

public class MacroAndSlot {
    private int m_resourceBundleID;

    private int m_slotNum;

    /**
     * A shared instance holding the empty pair (0, -1), which isDummy reports as dummy.
     */
    public static final MacroAndSlot DUMMY_MACRO_AND_SLOT = new MacroAndSlot(0, -1);

    public MacroAndSlot(int resourceBundleID, int slotNum) {
        m_resourceBundleID = resourceBundleID;
        m_slotNum = slotNum;
    }

    public int getResourceBundleID() {
        return m_resourceBundleID;
    }

    public int getSlotNum() {
        return m_slotNum;
    }
    
    /**
     * Writes the same field that getResourceBundleID reads.
     */
    public void setMacroID(int macroID) {
        m_resourceBundleID = macroID;
    }
    
    public void setSlotNum(int slotNum)
    {
        m_slotNum = slotNum;
    }
    
    public ResourceBundle getResourceBundle(DataAccess dataAccess) {
        if (m_resourceBundleID > 0) {
            return dataAccess.findObject(ResourceBundle.class, m_resourceBundleID);
        }
        
        return null;
    }
    
    public String getMacroName(DataAccess dataAccess) {
        ResourceBundle resourceBundle = getResourceBundle(dataAccess);
        return (resourceBundle == null) ? (Messages.MSG_COMPONENT_NONE_11) : (resourceBundle.getName());
    }

    /**
     * Either marker on its own is enough: (5, -1) and (0, 3) are both dummy.
     */
    public boolean isDummy() {
        return (m_slotNum == -1 || m_resourceBundleID == 0);
    }
    
    /**
     * Writes the pair at error level, so it shows in the log wherever error messages are kept.
     */
    public void debugPrint() {
        Log.error("---> MacroAndSlot ---> macroID = " + m_resourceBundleID + " ---> Slot = " + m_slotNum);
    }
}
