// Stand-in for the maker's scripting API: told when a script run is interrupted.
package com.mc.api.script.callback;

public interface ScriptInterruptedCallback {

    void scriptInterrupted();
}
