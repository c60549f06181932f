// Stand-in for the maker's scripting API: run settings of test case.
package com.mc.api.testcase.helper;

import com.mc.api.script.helper.ScriptHelper;

public class TestCaseHelper extends ScriptHelper {
}
