// Stand-in for the maker's scripting API: a test case on one device.
package com.mc.api.testcase;

import com.mc.api.common.GlobalContext;
import com.mc.api.script.Script;

public abstract class TestCase extends Script implements ITestCase {

    /** The test case of the named class, one per API context. */
    public static TestCase get(String className) {
        GlobalContext context = GlobalContext.findGlobalContext();
        return context != null ? context.getInstance(className, TestCase.class) : GlobalContext.newInstance(className, TestCase.class);
    }
}
