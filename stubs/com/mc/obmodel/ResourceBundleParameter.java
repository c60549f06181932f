// Stand-in for the maker's data server object model: a kept ResourceBundleParameter record.
package com.mc.obmodel;

public class ResourceBundleParameter extends DataObject {

    private static final long serialVersionUID = 1L;

    public ResourceBundleParameter(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public ResourceBundleParameter(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getDefaultValue() {
        return getString("DefaultValue");
    }

    public int getID() {
        return intID();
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

    public String getName() {
        return getString("Name");
    }

    public int getParamOrder() {
        return getInt("ParamOrder");
    }

    public void setDefaultValue(String value) {
        set("DefaultValue", value);
    }

    public void setIsBoolean(boolean value) {
        set("IsBoolean", value);
    }

    public void setIsNumeric(boolean value) {
        set("IsNumeric", value);
    }

    public void setIsText(boolean value) {
        set("IsText", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setResourceBundle(ResourceBundle value) {
        setRef("ResourceBundle", value);
    }
}
