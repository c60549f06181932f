// Stand-in for the maker's classic script command model: the PlayAudio command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class PlayAudio extends ElementInstance {

    public PlayAudio(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected PlayAudio(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putBool("CheckPoint", false);
        putBool("IsDTMF", false);
        putBool("IsNumeric", false);
        putString("KeyMode", "Numeric");
        putBool("CacheAudio", false);
        putInt("ToneDuration", 0);
        putString("ToneSequence", "");
        putString("Comment", "");
        putBool("RunNextCommand", false);
    }
}
