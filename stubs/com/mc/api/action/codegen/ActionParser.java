// Stand-in for the maker's scripting API: reads an action's Java source (parameters, user imports and code).
package com.mc.api.action.codegen;

import com.mc.api.common.codegen.JavaEntityParserBase;

import java.io.File;

public class ActionParser extends JavaEntityParserBase {

    public ActionParser(File file) {
        super(file);
    }
}
