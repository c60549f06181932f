// Stand-in for the maker's classic script command model: the Variable helper of a command.
package com.mc.script.commands.element;

public class HelperVariable extends ElementHelper {

    public HelperVariable() {
        putString("VariableName", "");
        putBool("BooleanValue", true);
        putBool("NumericValue", true);
        putBool("ColorValue", true);
        putBool("TextValue", true);
        putBool("BooleanTrue", true);
        putString("NumericText", "");
        putString("TextText", "");
        putString("ColorText", "");
    }

    public boolean getBooleanTrue() {
        return getBool("BooleanTrue");
    }

    public boolean getNumericValue() {
        return getBool("NumericValue");
    }

    public boolean getTextValue() {
        return getBool("TextValue");
    }

    public String getVariableName() {
        return getString("VariableName");
    }

    public void setBooleanTrue(boolean value) {
        putBool("BooleanTrue", value);
    }

    public void setBooleanValue(boolean value) {
        putBool("BooleanValue", value);
    }

    public void setNumericText(String value) {
        putString("NumericText", value);
    }

    public void setNumericValue(boolean value) {
        putBool("NumericValue", value);
    }

    public void setTextText(String value) {
        putString("TextText", value);
    }

    public void setTextValue(boolean value) {
        putBool("TextValue", value);
    }

    public void setVariableName(String value) {
        putString("VariableName", value);
    }
}
