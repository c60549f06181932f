// Stand-in for the maker's scripting API: reads an interpreted test cycle's Java source (descriptor name).
package com.mc.api.testcycle.codegen;

import java.io.File;

public class InterpretedTestCycleParser extends TestCycleParser {

    public InterpretedTestCycleParser(File file) {
        super(file);
    }

    public String getImplementationFileName() {
        return getStringMethod("getImplementationFileName");
    }
}
