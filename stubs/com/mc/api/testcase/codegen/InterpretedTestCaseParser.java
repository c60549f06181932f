// Stand-in for the maker's scripting API: reads an interpreted test case's Java source (descriptor name, parameters, GUID, slots).
package com.mc.api.testcase.codegen;

import java.io.File;

public class InterpretedTestCaseParser extends TestCaseParser {

    public InterpretedTestCaseParser(File file) {
        super(file);
    }

    public String getImplementationFileName() {
        return getStringMethod("getImplementationFileName");
    }
}
