// Stand-in for the maker's scripting API: reads a state's Java source (parameters, user imports and code).
package com.mc.api.state.codegen;

import com.mc.api.common.codegen.JavaEntityParserBase;

import java.io.File;

public class StateParser extends JavaEntityParserBase {

    public StateParser(File file) {
        super(file);
    }
}
