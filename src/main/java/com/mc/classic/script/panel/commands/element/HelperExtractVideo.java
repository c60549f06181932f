/*
 * Stores capture settings for a video-extraction helper: a duration, capture type, frame rate,
 * video type, audio flag and image interval, each with a default and a plain getter and setter.
 * None of these settings is scanned for variable references, and the helper has no children or
 * branches, so those methods return fixed answers. fromDataNode and the two toDataNode forms map
 * each field to a named key on a "helper" node named "HelperExtractVideo", and the key names must
 * match in both directions.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperExtractVideo extends ElementHelper
{
    public static String s_visibleFields[] = {};
    
    /**
     * The defaults (60, "VIDEO", 25, "MPEG", false, 4) last only until a setter or fromDataNode
     * replaces them; the setters accept any value without range checks.
     */
    int m_duration = 60;
    String m_captureType = "VIDEO";
    int m_frameRate = 25;
    String m_videoType = "MPEG";
    boolean m_includeAudio = false;
    int m_imageInterval = 4;

    // Does this element support children?
    public boolean supportsChildren() {
        return false;
    }
    
    // Does this element support a return value?
    public boolean supportsReturn() {
        return false;
    }
    
    public int getCaptureDuration() {
        return m_duration;
    }
    
    public void setCaptureDuration(int newValue) {
        m_duration = newValue;
    }
    
    public String getCaptureType() {
        return m_captureType;
    }
    
    public void setCaptureType(String newValue) {
        m_captureType = newValue;
    }
    
    public int getFrameRate() {
        return m_frameRate;
    }
    
    public void setFrameRate(int newValue) {
        m_frameRate = newValue;
    }
    
    public String getVideoType() {
        return m_videoType;
    }
    
    public void setVideoType(String newValue) {
        m_videoType = newValue;
    }
    
    public boolean getIncludeAudio() {
        return m_includeAudio;
    }
    
    public void setIncludeAudio(boolean newValue) {
        m_includeAudio = newValue;
    }
    
    public int getImageInterval() {
        return m_imageInterval;
    }
    
    public void setImageInterval(int newValue) {
        m_imageInterval = newValue;
    }
    
    /**
     * Always false, and renameVariable does nothing, because none of the settings is scanned for
     * variable references.
     */
    public boolean containsVariable(String variable) {
        return false;
    }

    public void renameVariable(String variable, String replace) {
    }
    
    /**
     * Returns a new empty array rather than null.
     */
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
        // Overwrites all six fields, so earlier values and defaults are replaced by whatever the
        // node returns for each key.
        m_duration = dataNode.getInt("CaptureDuration");
        m_captureType = dataNode.getString("CaptureType");
        m_frameRate = dataNode.getInt("FrameRate");
        m_videoType = dataNode.getString("VideoType");
        m_includeAudio = dataNode.getBool("IncludeAudio");
        m_imageInterval = dataNode.getInt("ImageInterval");
    }
    
    /**
     * The recurse flag is ignored; this helper has no nested nodes to read.
     */
    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        // Deserialize from a custom data container
        fromDataNode(dataNode);
    }

    // Serialize to a custom structure
    @Override
    public DataNode toDataNode() {
        // Creates a node tagged "helper" and named after this class, then fills it through the
        // one-argument overload.
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperExtractVideo");
        return toDataNode(dataNode);
    }
    
    // Serialize to an open custom structure
    @Override
    public DataNode toDataNode(DataNode dataNode) {
        // Writes the same six keys that fromDataNode reads; the recursive overload repeats them,
        // so a change here must be copied there.
        dataNode.putInt("CaptureDuration", m_duration);
        dataNode.putString("CaptureType", m_captureType);
        dataNode.putInt("FrameRate", m_frameRate);
        dataNode.putString("VideoType", m_videoType);
        dataNode.putBool("IncludeAudio", m_includeAudio);
        dataNode.putInt("ImageInterval", m_imageInterval);
        
        return dataNode;
    }

    /**
     * With no nested helpers, the recursive flag changes nothing, and the output matches
     * toDataNode().
     */
    @Override
    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperExtractVideo");
        return toDataNode(dataNode, recursive);
    }
    
    @Override
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putInt("CaptureDuration", m_duration);
        dataNode.putString("CaptureType", m_captureType);
        dataNode.putInt("FrameRate", m_frameRate);
        dataNode.putString("VideoType", m_videoType);
        dataNode.putBool("IncludeAudio", m_includeAudio);
        dataNode.putInt("ImageInterval", m_imageInterval);
        
        return dataNode;
    }

    @Override
    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
