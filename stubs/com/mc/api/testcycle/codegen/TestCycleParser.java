// Stand-in for the maker's scripting API: reads a test cycle's Java source.
package com.mc.api.testcycle.codegen;

import com.mc.api.common.codegen.JavaEntityParserBase;

import java.io.File;

public class TestCycleParser extends JavaEntityParserBase {

    public TestCycleParser(File file) {
        super(file);
    }
}
