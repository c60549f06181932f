// Stand-in for the maker's data server object model: a kept TestsuiteScript record.
package com.mc.obmodel;

public class TestsuiteScript extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestsuiteScript(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public TestsuiteScript(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getComment() {
        return getString("Comment");
    }

    public int getID() {
        return intID();
    }

    public ResourceBundle getResourceBundle() {
        return getRef("ResourceBundle", ResourceBundle.class);
    }

    public int getResourceBundleID() {
        return getRefID("ResourceBundle");
    }

    public Scriptset getScriptScriptset() {
        return getRef("ScriptScriptset", Scriptset.class);
    }

    public int getScriptScriptsetID() {
        return getRefID("ScriptScriptset");
    }

    public int getScriptSequence() {
        return getInt("ScriptSequence");
    }

    public int getScriptVersionNumber() {
        return getInt("ScriptVersionNumber");
    }

    public int getSlotNum() {
        return getInt("SlotNum");
    }

    public TestsuiteScriptLink[] getTestsuiteScriptLinks() {
        return children(TestsuiteScriptLink.class, "TestsuiteScript", TestsuiteScript.class);
    }

    public Scriptset getTestsuiteScriptset() {
        return getRef("TestsuiteScriptset", Scriptset.class);
    }

    public TestsuiteScriptLink newTestsuiteScriptLink() {
        return newChild(TestsuiteScriptLink.class);
    }

    public void setComment(String value) {
        set("Comment", value);
    }

    public void setProject(Project value) {
        setRef("Project", value);
    }

    public void setResourceBundleID(int id) {
        setRefID("ResourceBundle", id);
    }

    public void setScriptScriptsetID(int id) {
        setRefID("ScriptScriptset", id);
    }

    public void setScriptSequence(int value) {
        set("ScriptSequence", value);
    }

    public void setScriptVersionNumber(int value) {
        set("ScriptVersionNumber", value);
    }

    public void setSlotNum(int value) {
        set("SlotNum", value);
    }

    public void setTestsuiteScriptsetID(int id) {
        setRefID("TestsuiteScriptset", id);
    }
}
