// Stand-in for the maker's scripting API: a test case, on one device or several.
package com.mc.api.testcase;

import com.mc.api.script.IScript;

public interface ITestCase extends IScript {
}
