// Stand-in for the maker's classic script command model: the ToggleRecording command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ToggleRecording extends ElementInstance {

    public ToggleRecording(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ToggleRecording(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("IsRecordingStart", true);
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
