// Stand-in for the maker's data server object model: a kept TestsuiteScriptLink record.
package com.mc.obmodel;

public class TestsuiteScriptLink extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestsuiteScriptLink(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public boolean getIsFail() {
        return getBool("IsFail");
    }

    public int getResourceBundleSlotnum() {
        return getInt("ResourceBundleSlotnum");
    }

    public int getResourceBundleWID() {
        return getRefID("ResourceBundle");
    }

    public String getScriptReturnCode() {
        return getString("ScriptReturnCode");
    }

    public ScriptScriptReturnCode getScriptScriptReturnCode() {
        return getRef("ScriptScriptReturnCode", ScriptScriptReturnCode.class);
    }

    public int getTargetTestsuiteScriptWID() {
        return getRefID("TargetTestsuiteScript");
    }

    public int getTimesToTry() {
        return getInt("TimesToTry");
    }

    public void setIsFail(boolean value) {
        set("IsFail", value);
    }

    public void setResourceBundleSlotnum(int value) {
        set("ResourceBundleSlotnum", value);
    }

    public void setResourceBundleWID(int id) {
        setRefID("ResourceBundle", id);
    }

    public void setScriptReturnCode(String value) {
        set("ScriptReturnCode", value);
    }

    public void setScriptScriptReturnCode(ScriptScriptReturnCode value) {
        setRef("ScriptScriptReturnCode", value);
    }

    public void setScriptScriptReturnCodeID(int id) {
        setRefID("ScriptScriptReturnCode", id);
    }

    public void setTargetTestsuiteScriptWID(int id) {
        setRefID("TargetTestsuiteScript", id);
    }

    public void setTimesToTry(int value) {
        set("TimesToTry", value);
    }
}
