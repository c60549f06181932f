/*
 * A versioned controller for script containers that reads the model's script class once, at
 * construction, and always returns that value, even if the model's script class changes later.
 */
package com.mc.scripting.ui.common.controllers;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ScriptContainer;

public abstract class ScriptController<T extends ScriptContainer> extends VersionedScriptingController<T> {

    private final String m_scriptClassPath;

    protected ScriptController(T model, ProjectController project, ScriptingContext context) {
        super(model, project, context);

        m_scriptClassPath = model.getScriptClass();
    }

    public String getScriptClassPath() {
        return m_scriptClassPath;
    }
}
