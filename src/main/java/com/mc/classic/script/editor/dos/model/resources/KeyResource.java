/*
 * Holds a key resource's send-keys settings as plain fields. When built from an instance they are
 * read from its stored data by key name. toDataNode writes them back under the same names. Both
 * string fields are kept non-null by the constructor and setters, so toDataNode always writes a
 * string.
 */
package com.mc.classic.script.editor.dos.model.resources;

import com.mc.classic.script.editor.dos.component.resource.editors.SendKeysPanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;

/**
 * A key resource: the keys it sends, the key mode, and the hold and delay time of each key (ms);
 * the total wait is the time the whole sequence takes.
 */
public class KeyResource extends Resource {

    private String m_vkeyString = "";
    private String m_keyMode = "";
    /**
     * The 100 defaults for hold and delay only apply to a resource made from a bundle; the
     * instance constructor overwrites both with whatever getInt returns.
     */
    private int m_holdTime = 100;
    private int m_delayTime = 100;
    /**
     * Stays 0 for a new resource; it is stored and reloaded as given, not computed from the other
     * times.
     */
    private int m_totalWait;

    public KeyResource(ResourceBundle resourceBundle) {
        super(resourceBundle);
    }

    public KeyResource(ResourceInstance resourceInstance) {
        super(resourceInstance);
        DataNode data = readData();
        if (data != null) {
            // A missing key becomes "" rather than null.
            m_vkeyString = data.getString("VkeyString") != null ? data.getString("VkeyString") : "";
            m_keyMode = data.getString("KeyMode") != null ? data.getString("KeyMode") : "";
            // No range check on load or in the setters, so any stored int is taken as is.
            m_holdTime = data.getInt("HoldTime");
            m_delayTime = data.getInt("DelayTime");
            m_totalWait = data.getInt("TotalWait");
        }
    }

    public String getVkeyString() {
        return m_vkeyString;
    }

    public void setVkeyString(String vkeyString) {
        // Null is mapped to "" so getVkeyString never returns null.
        m_vkeyString = vkeyString != null ? vkeyString : "";
    }

    public String getKeyMode() {
        return m_keyMode;
    }

    public void setKeyMode(String keyMode) {
        m_keyMode = keyMode != null ? keyMode : "";
    }

    public int getHoldTime() {
        return m_holdTime;
    }

    public void setHoldTime(int holdTime) {
        m_holdTime = holdTime;
    }

    public int getDelayTime() {
        return m_delayTime;
    }

    public void setDelayTime(int delayTime) {
        m_delayTime = delayTime;
    }

    public int getTotalWait() {
        return m_totalWait;
    }

    public void setTotalWait(int totalWait) {
        m_totalWait = totalWait;
    }

    protected DataNode toDataNode() {
        // The keys written here must match those read in the instance constructor; a key renamed
        // on one side only loses that value on the next load.
        DataNode data = new DataNode("resource", "KeyResource");
        data.putString("VkeyString", m_vkeyString);
        data.putString("KeyMode", m_keyMode);
        data.putInt("HoldTime", m_holdTime);
        data.putInt("DelayTime", m_delayTime);
        data.putInt("TotalWait", m_totalWait);
        return data;
    }

    public IPropertyPage[] getPropertyPages() {
        // A new page is built on each call, editing this resource directly.
        return new IPropertyPage[] {new SendKeysPanel(this)};
    }
}
