// Stand-in for the maker's classic script command model: the ToggleExtractLog command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ToggleExtractLog extends ElementInstance {

    public ToggleExtractLog(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ToggleExtractLog(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("IsExtractionStart", true);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
