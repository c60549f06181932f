/*
 * Edits the script variables of one parametrized model. Each method creates its own file operation
 * from the model's project file system, adds one update, and commits it. The update reads the
 * current variables, changes them, and writes them back through setScriptVariables.
 */
package com.mc.scripting.ui.common.utils;

import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;

import java.util.Collection;

/**
 * Provides support for managing the script variables of a model.
 * 
 */
public class ScriptVariableSupport {
    private final ParametrizedInstanceContainer m_model;
    
    public ScriptVariableSupport(ParametrizedInstanceContainer model) {
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }

        m_model = model;
    }
    
    /**
     * Only oldVariable is required. A null newVariable turns this into a plain removal, so
     * replaceScriptVariable(a, null) just drops a.
     */
    public void replaceScriptVariable(final ScriptParameter<?> oldVariable, final ScriptParameter<?> newVariable) {
        if (oldVariable == null) {
            throw new IllegalArgumentException("No old variable specified");
        }

        // Both methods create their operation with the same label, "replace script variable".
        FileOperation fileOperation = m_model.getProject().getFileSystem().createFileOperation("replace script variable");
        fileOperation.addFileUpdate(new Runnable() {
            @Override
            public void run() {
                Collection<ScriptParameter<?>> variables = m_model.getScriptVariables();
                // If oldVariable is not in the collection, nothing is removed, but newVariable is
                // still added.
                variables.remove(oldVariable);
                if (newVariable != null) {
                    variables.add(newVariable);
                }
                m_model.setScriptVariables(variables);
            }
        });
        // Commit comes after the update is registered, so the change is part of this operation.
        fileOperation.commit();
    }

    public void addScriptVariable(final ScriptParameter<?> newVariable) {
        if (newVariable == null) {
            throw new IllegalArgumentException("No new variable specified");
        }

        FileOperation fileOperation = m_model.getProject().getFileSystem().createFileOperation("replace script variable");
        fileOperation.addFileUpdate(new Runnable() {
            @Override
            public void run() {
                Collection<ScriptParameter<?>> variables = m_model.getScriptVariables();
                variables.add(newVariable);
                m_model.setScriptVariables(variables);
            }
        });
        fileOperation.commit();
    }
}
