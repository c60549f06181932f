// Stand-in for the maker's data server object model: a kept ScriptElement record.
package com.mc.obmodel;

public class ScriptElement extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptElement(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public ScriptElement(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public AudioHeader getAudioHeader() {
        return getRef("AudioHeader", AudioHeader.class);
    }

    public DataTable getDataTable() {
        return getRef("DataTable", DataTable.class);
    }

    public int getID() {
        return intID();
    }

    public ImageHeader getImageHeader() {
        return getRef("ImageHeader", ImageHeader.class);
    }

    public boolean getIsActive() {
        return getBool("IsActive");
    }

    public boolean getIsExpanded() {
        return getBool("IsExpanded");
    }

    public boolean getIsMacroCall() {
        return getBool("IsMacroCall");
    }

    public boolean getIsStartNode() {
        return getBool("IsStartNode");
    }

    public String getName() {
        return getString("Name");
    }

    public ResourceBundle getResourceBundle() {
        return getRef("ResourceBundle", ResourceBundle.class);
    }

    public int getResourceBundleWID() {
        return getRefID("ResourceBundle");
    }

    public Script getScript() {
        return getRef("Script", Script.class);
    }

    public ScriptBranch[] getScriptBranchs() {
        return children(ScriptBranch.class, "ScriptElement", ScriptElement.class);
    }

    public ScriptCommand getScriptCommand() {
        return getRef("ScriptCommand", ScriptCommand.class);
    }

    public String getScriptCommandID() {
        ScriptCommand ref = getRef("ScriptCommand", ScriptCommand.class);
        return ref != null ? ref.getID() : getString("ScriptCommandID");
    }

    public ScriptDepend[] getScriptDepends() {
        return children(ScriptDepend.class, "ScriptElement", ScriptElement.class);
    }

    public ScriptElementOverride getScriptElementOverride() {
        return getRef("ScriptElementOverride", ScriptElementOverride.class);
    }

    public ScriptElementThumbnails getScriptElementThumbnails() {
        return getRef("ScriptElementThumbnails", ScriptElementThumbnails.class);
    }

    public int getScriptElementTimestamp() {
        return getInt("ScriptElementTimestamp");
    }

    public int getSlotNum() {
        return getInt("SlotNum");
    }

    public int getXPos() {
        return getInt("XPos");
    }

    public String getXmlData() {
        return getString("XmlData");
    }

    public int getYPos() {
        return getInt("YPos");
    }

    public void setAudioHeader(AudioHeader value) {
        setRef("AudioHeader", value);
    }

    public void setDataTable(DataTable value) {
        setRef("DataTable", value);
    }

    public void setImageHeader(ImageHeader value) {
        setRef("ImageHeader", value);
    }

    public void setIsActive(boolean value) {
        set("IsActive", value);
    }

    public void setIsExpanded(boolean value) {
        set("IsExpanded", value);
    }

    public void setIsMacroCall(boolean value) {
        set("IsMacroCall", value);
    }

    public void setIsStartNode(boolean value) {
        set("IsStartNode", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setResourceBundleWID(int id) {
        setRefID("ResourceBundle", id);
    }

    public void setScript(Script value) {
        setRef("Script", value);
    }

    public void setScriptCommandID(String value) {
        set("ScriptCommandID", value);
    }

    public void setScriptElementThumbnails(ScriptElementThumbnails value) {
        setRef("ScriptElementThumbnails", value);
    }

    public void setScriptElementTimestamp(int value) {
        set("ScriptElementTimestamp", value);
    }

    public void setSlotNum(int value) {
        set("SlotNum", value);
    }

    public void setXPos(int value) {
        set("XPos", value);
    }

    public void setXmlData(String value) {
        set("XmlData", value);
    }

    public void setYPos(int value) {
        set("YPos", value);
    }
}
