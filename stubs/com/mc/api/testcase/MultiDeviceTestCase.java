// Stand-in for the maker's scripting API: a test case using a primary device and devices in named slots.
package com.mc.api.testcase;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.script.Script;
import com.mc.api.script.ScriptRunContext;
import com.mc.api.testcase.helper.MultiDeviceTestCaseHelper;

public abstract class MultiDeviceTestCase extends Script implements ITestCase {

    /** The multi-device test case of the named class, one per API context. */
    public static MultiDeviceTestCase get(String className) {
        GlobalContext context = GlobalContext.findGlobalContext();
        return context != null ? context.getInstance(className, MultiDeviceTestCase.class)
                : GlobalContext.newInstance(className, MultiDeviceTestCase.class);
    }

}
