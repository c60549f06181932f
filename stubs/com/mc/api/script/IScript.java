// Stand-in for the maker's scripting API: something that can be run with a ScriptHelper.
package com.mc.api.script;

import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.script.helper.ScriptHelper;
import com.mc.api.script.result.ScriptResult;

public interface IScript {

    String getName();

    ScriptResult execute(ScriptHelper helper) throws ScriptFailureException, InterruptedException;
}
