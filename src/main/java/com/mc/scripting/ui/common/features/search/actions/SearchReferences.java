/*
 * Finds references to one container model within its own project, building the search options from
 * the model instead of showing a dialog. For a script container the search string is its script
 * class, and for a state container its state class. Otherwise, or when that class is null, it is
 * the model's normalized relative path. The action is renamed "Find References".
 */
package com.mc.scripting.ui.common.features.search.actions;

import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchOptions;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.ui.framework.ui_messages.MessageContainer;

public class SearchReferences extends RunScriptingSearch {

	private static final long serialVersionUID = 1L;

	private final ContainerModel m_model;

	/**
	 * The model is checked after super returns, so the base constructor has already set the
	 * enabled state from the open projects.
	 */
	public SearchReferences(ContainerModel model, MessageContainer messageContainer, ScriptingContext context) {
		super(messageContainer, context);

		if (model == null) {
			throw new IllegalArgumentException("No model specified");
		}

		m_model = model;

		// rename
		putValue(NAME, "Find References");
	}

	@Override
	protected ScriptingSearchOptions retrieveSearchOptions() {
		// The project comes from the model rather than from a dialog selection, and the true flag
		// is passed through unchanged.
		return new ScriptingSearchOptions(retrieveSearchString(), true, m_model.getProject());
	}

	private String retrieveSearchString() {
		if (m_model instanceof ScriptContainer) {
			String scriptClass = ((ScriptContainer) m_model).getScriptClass();

			if (scriptClass != null) {
				return scriptClass;
			}
		} else if (m_model instanceof StateContainer) {
			String stateClass = ((StateContainer) m_model).getStateClass();

			if (stateClass != null) {
				return stateClass;
			}
		}

		// Reached both for other model types and when a class getter above returns null.
		return NameUtils.getNormalizedPath(m_model.getRelativePath());
	}
}
