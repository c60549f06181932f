// Stand-in for the maker's scripting API: the context of one script run (state, devices, result so far).
package com.mc.api.script;

import com.mc.api.device.Device;
import com.mc.api.script.callback.ScriptInterruptedCallback;
import com.mc.api.script.result.ScriptResult;

public interface IScriptContext {

    IScript getScript();

    String getScriptClassName();

    String getScriptName();

    Device getPrimaryDevice();

    ScriptResult getScriptResult();

    boolean isRunning();

    boolean isPaused();

    boolean isStopped();

    void pause();

    void resume();

    void stop();

    void addInterruptedCallback(ScriptInterruptedCallback callback);
}
