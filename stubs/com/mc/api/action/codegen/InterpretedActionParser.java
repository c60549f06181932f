// Stand-in for the maker's scripting API: reads an interpreted action's Java source (parameters, states, descriptors by device attribute).
package com.mc.api.action.codegen;

import java.io.File;
import java.util.Map;

public class InterpretedActionParser extends ActionParser {

    public InterpretedActionParser(File file) {
        super(file);
    }

    public String getStartState() {
        return getStringMethod("getStartStateName");
    }

    public String getEndState() {
        return getStringMethod("getEndStateName");
    }

    public String getDeviceAttribute() {
        return getStringMethod("getDeviceAttribute");
    }

    public Map<String, String> getDeviceMapping() {
        return getMapMethod("getDeviceMapping");
    }
}
