// Stand-in for the maker's data server object model: a kept TestEnvironmentVarValue record.
package com.mc.obmodel;

public class TestEnvironmentVarValue extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestEnvironmentVarValue(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public boolean getIsBoolean() {
        return getBool("IsBoolean");
    }

    public boolean getIsColor() {
        return getBool("IsColor");
    }

    public boolean getIsNumeric() {
        return getBool("IsNumeric");
    }

    public boolean getIsText() {
        return getBool("IsText");
    }

    public TestEnvironment getTestEnvironment() {
        return getRef("TestEnvironment", TestEnvironment.class);
    }

    public TestEnvironmentVar getTestEnvironmentVar() {
        return getRef("TestEnvironmentVar", TestEnvironmentVar.class);
    }

    public String getVarValue() {
        return getString("VarValue");
    }

    public void setIsBoolean(boolean value) {
        set("IsBoolean", value);
    }

    public void setIsColor(boolean value) {
        set("IsColor", value);
    }

    public void setIsNumeric(boolean value) {
        set("IsNumeric", value);
    }

    public void setIsText(boolean value) {
        set("IsText", value);
    }

    public void setTestEnvironment(TestEnvironment value) {
        setRef("TestEnvironment", value);
    }

    public void setTestEnvironmentVar(TestEnvironmentVar value) {
        setRef("TestEnvironmentVar", value);
    }

    public void setVarValue(String value) {
        set("VarValue", value);
    }
}
