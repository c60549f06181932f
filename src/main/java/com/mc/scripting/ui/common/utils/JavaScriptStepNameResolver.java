package com.mc.scripting.ui.common.utils;

import com.mc.api.script.callback.ScriptCallback;
import com.mc.scripting.ui.common.views.RunnableListenerBase;

/**
 * Step name resolver for java scripts. Currently resolves every step to an empty name.
 */
public class JavaScriptStepNameResolver implements RunnableListenerBase.StepNameResolver {

    /** {@inheritDoc} */
    @Override
    public String retrieveStepName(ScriptCallback.ScriptStepDescriptor step) {
        // The step descriptor is never read, so every step maps to the same empty name.
        return "";
    }
}
