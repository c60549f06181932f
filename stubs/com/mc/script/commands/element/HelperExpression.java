// Stand-in for the maker's classic script command model: the Expression helper of a command.
package com.mc.script.commands.element;

public class HelperExpression extends ElementHelper {

    public HelperExpression() {
    }

    public void setVariableName(String value) {
        putString("VariableName", value);
    }

    public void setVariableValue(String value) {
        putString("VariableValue", value);
    }
}
