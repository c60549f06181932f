// Stand-in for the maker's scripting API: reads an interpreted state's Java source (parameters, descriptors by device attribute).
package com.mc.api.state.codegen;

import java.io.File;
import java.util.Map;

public class InterpretedStateParser extends StateParser {

    public InterpretedStateParser(File file) {
        super(file);
    }

    public String getDeviceAttribute() {
        return getStringMethod("getDeviceAttribute");
    }

    public Map<String, String> getDeviceMapping() {
        return getMapMethod("getDeviceMapping");
    }
}
