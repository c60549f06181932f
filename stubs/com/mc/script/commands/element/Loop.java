// Stand-in for the maker's classic script command model: the Loop command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class Loop extends ElementInstance {

    public Loop(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected Loop(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("LoopFixedCount", true);
        putInt("LoopCount", 5);
        putBool("MaxLoopEnabled", false);
        putInt("MaxLoopCount", 1);
        putBool("LoopExpression", false);
        putBool("isDataSet", false);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }

    @Override
    public boolean supportsChildren() {
        return true;
    }

    public HelperExpression growHelperExpression() {
        return growHelper(HelperExpression.class);
    }

    public void setMaxLoopEnabled(boolean value) {
        putBool("MaxLoopEnabled", value);
    }

    public void setMaxLoopCount(int value) {
        putInt("MaxLoopCount", value);
    }

    public void setLoopCount(int value) {
        putInt("LoopCount", value);
    }

    public void setLoopFixedCount(boolean value) {
        putBool("LoopFixedCount", value);
    }
}
