/*
 * Reads and replaces the parameters of one parametrized model. Writes are not made directly: they
 * are handed as a file update to a file operation that the caller supplies. A failure in that
 * update is logged, not thrown.
 */
package com.mc.scripting.ui.common.utils;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.script.ScriptParameter;
import com.mc.common.Log;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;

import java.util.Collection;

/**
 * Provides support for managing the parameters of a model.
 * 
 */
public class ScriptParameterSupport {
    private final ParametrizedInstanceContainer m_model;
    
    public ScriptParameterSupport(ParametrizedInstanceContainer model) {
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }

        m_model = model;
    }

    public Collection<ScriptParameter<?>> getParamters() {
        return m_model.getParameters();
    }
    
    /**
     * Unlike ScriptVariableSupport, this method does not create or commit the file operation. It
     * only registers the update on the one it is given.
     */
    public void setNewParameters(final Collection<ScriptParameter<?>> parameters, FileOperation fileOperation) {
        if (fileOperation == null) {
            throw new IllegalArgumentException("No file operation specified");
        }

        fileOperation.addFileUpdate(new Runnable() {
            @Override
            public void run() {
                try {
                    m_model.setParameters(parameters);
                } catch (GeneratorException e) {
                    Log.error("Unable to update parameters of " + m_model, e);
                }
            }
        });
    }
}
