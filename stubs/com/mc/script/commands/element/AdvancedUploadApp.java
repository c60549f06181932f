// Stand-in for the maker's classic script command model: the AdvancedUploadApp command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class AdvancedUploadApp extends ElementInstance {

    public AdvancedUploadApp(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected AdvancedUploadApp(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("ActiveUploadHelper", "HelperUploadMyApp");
        putString("UploadType", "DATA_CABLE");
        putBool("CheckPoint", false);
        putString("Comment", "");
    }
}
