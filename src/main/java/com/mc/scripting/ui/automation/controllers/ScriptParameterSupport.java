/*
 * Wraps a parameter container so that parameter reads go straight to it, while parameter writes
 * are handed to a caller-supplied file operation as an update instead of being applied in the
 * call.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.script.ScriptParameter;
import com.mc.common.Log;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;

import java.util.Collection;

class ScriptParameterSupport
{
	private final ParametrizedInstanceContainer m_model;

	ScriptParameterSupport(final ParametrizedInstanceContainer model)
	{
		if(model == null)
		{
			throw new IllegalArgumentException("No model specified");
		}
		m_model = model;
	}

	Collection<ScriptParameter<?>> getParamters()
	{
		return m_model.getParameters();
	}

	/**
	 * The parameters are set only when the file operation runs the update. A GeneratorException at
	 * that point is logged and not rethrown, so the caller receives no failure.
	 */
	void setNewParameters(final Collection<ScriptParameter<?>> parameters, FileOperation fileOperation)
	{
		if(fileOperation == null)
		{
			throw new IllegalArgumentException("No file operation specified");
		}
		fileOperation.addFileUpdate(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					m_model.setParameters(parameters);
				}
				catch(GeneratorException e)
				{
					Log.error("Unable to update parameters of " + m_model, e);
				}
			}
		});
	}

}
