// Stand-in for the maker's classic script command model: the SetVariable command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class SetVariable extends ElementInstance {

    public SetVariable(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected SetVariable(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("VariableName", "");
        putString("VariableValue", "");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }

    public HelperVariable getAlwaysHelperVariable() {
        return getAlwaysHelper(HelperVariable.class);
    }

    public HelperResource getHelperResource() {
        return getHelper(HelperResource.class);
    }

    public HelperVariable getHelperVariable() {
        return getHelper(HelperVariable.class);
    }

    public String getVariableName() {
        return getString("VariableName");
    }

    public void setVariableName(String value) {
        putString("VariableName", value);
    }
}
