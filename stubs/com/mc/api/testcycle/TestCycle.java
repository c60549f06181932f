// Stand-in for the maker's scripting API: a test cycle that runs test cases in turn.
package com.mc.api.testcycle;

import com.mc.api.common.GlobalContext;
import com.mc.api.script.Script;

public abstract class TestCycle extends Script {

    /** The test cycle of the named class, one per API context. */
    public static TestCycle get(String className) {
        GlobalContext context = GlobalContext.findGlobalContext();
        return context != null ? context.getInstance(className, TestCycle.class) : GlobalContext.newInstance(className, TestCycle.class);
    }
}
