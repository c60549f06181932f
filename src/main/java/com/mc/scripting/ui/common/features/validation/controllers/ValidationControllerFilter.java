/*
 * Selects the controller that shows the file a validation output points to. Only scripting
 * controllers whose model is file-based pass, and only when the model's main file path,
 * normalized, equals the normalized file path of the output's cause.
 */
package com.mc.scripting.ui.common.features.validation.controllers;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

/* package */class ValidationControllerFilter implements ControllerFilter
{
	private final ValidationOutput	m_source;
	private final String			m_sourcePath;

	public ValidationControllerFilter(ValidationOutput validationOutput)
	{
		m_source = validationOutput;
		// Computed once; the output must have a cause with a file path when the filter is built.
		m_sourcePath = NameUtils.getNormalizedPath(m_source.getCause().getFilePath());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean include(Controller controller)
	{
		if (controller instanceof ScriptingController)
		{
			// A raw cast, because the generic model type cannot be checked at runtime.
			ScriptingController<? extends ContainerModel> sc = (ScriptingController) controller;

			ContainerModel model = sc.getModel();
			if (model instanceof FileBasedModel)
			{
				String path = NameUtils.getNormalizedPath(ModelRetrievalUtils.getMainFilePath((FileBasedModel) model));
				return m_sourcePath.equals(path);
			}
		}

		// Non-scripting controllers and models that are not file-based are never included.
		return false;
	}
}
