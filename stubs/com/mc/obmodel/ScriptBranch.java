// Stand-in for the maker's data server object model: a kept ScriptBranch record.
package com.mc.obmodel;

public class ScriptBranch extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptBranch(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Integer getBranchPosition() {
        return (Integer) get("BranchPosition");
    }

    public ImageHeader getImageHeader() {
        return getRef("ImageHeader", ImageHeader.class);
    }

    public String getName() {
        return getString("Name");
    }

    public int getScriptElementID() {
        return getRefID("ScriptElement");
    }

    public String getType() {
        return getString("Type");
    }

    public String getXmlData() {
        return getString("XmlData");
    }

    public void setBranchPosition(Integer value) {
        set("BranchPosition", value);
    }

    public void setImageHeader(ImageHeader value) {
        setRef("ImageHeader", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setScript(Script value) {
        setRef("Script", value);
    }

    public void setScriptElement(ScriptElement value) {
        setRef("ScriptElement", value);
    }

    public void setType(String value) {
        set("Type", value);
    }

    public void setXmlData(String value) {
        set("XmlData", value);
    }
}
