// Stand-in for the maker's scripting API: reads a test case's Java source (parameters, GUID, slots, user imports and code).
package com.mc.api.testcase.codegen;

import com.mc.api.common.codegen.JavaEntityParserBase;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class TestCaseParser extends JavaEntityParserBase {

    public TestCaseParser(File file) {
        super(file);
    }

    /** The test case's GUID constant, or null. */
    public String getGuid() {
        return getConstant(JavaTestCaseGenerator.GUID_FIELD);
    }

    /** Names of the secondary device slots, by slot number (constants SLOT_<n>). */
    public Map<Integer, String> getSlotNames() {
        Map<Integer, String> result = new TreeMap<Integer, String>();
        for (Map.Entry<String, String> constant : getConstants().entrySet()) {
            if (constant.getKey().matches(JavaTestCaseGenerator.SLOT_PREFIX + "\\d+")) {
                result.put(Integer.valueOf(constant.getKey().substring(JavaTestCaseGenerator.SLOT_PREFIX.length())), constant.getValue());
            }
        }
        return result;
    }
}
