// Stand-in for the maker's scripting API: told how saving a result goes.
package com.mc.api.script.result;

public interface ScriptResultSaveCallback {

    void uploadProgress(int percent);

    void uploadError(String captureID, String errorMsg);

    void uploadComplete();
}
