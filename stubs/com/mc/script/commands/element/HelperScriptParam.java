// Stand-in for the maker's classic script command model: the ScriptParam helper of a command.
package com.mc.script.commands.element;

public class HelperScriptParam extends ElementHelper {

    public HelperScriptParam() {
        putString("Name", "");
        putString("Value", "");
        putBool("IsBoolean", false);
        putBool("IsNumeric", false);
        putBool("IsText", false);
    }

    public boolean getIsBoolean() {
        return getBool("IsBoolean");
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

    public String getValue() {
        return getString("Value");
    }

    public void setName(String value) {
        putString("Name", value);
    }

    public void setValue(String value) {
        putString("Value", value);
    }

    public void setIsBoolean(boolean value) {
        putBool("IsBoolean", value);
    }

    public void setIsNumeric(boolean value) {
        putBool("IsNumeric", value);
    }

    public void setIsText(boolean value) {
        putBool("IsText", value);
    }
}
