/*
 * Reruns a search with options fixed at construction, skipping the dialog the base class would
 * show. Progress, running and result display are all inherited. The context-only base constructor
 * leaves no message container, so progress and result messages are not added to any container.
 */
package com.mc.scripting.ui.common.features.search.actions;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchOptions;

public class RerunScriptingSearch extends RunScriptingSearch {

	private static final long serialVersionUID = 1L;

	private final ScriptingSearchOptions m_searchOptions;

	public RerunScriptingSearch(ScriptingSearchOptions searchOptions, ScriptingContext context) {
		super(context);

		if (searchOptions == null) {
			throw new IllegalArgumentException("No search options specified");
		}

		m_searchOptions = searchOptions;
	}

	@Override
	protected ScriptingSearchOptions retrieveSearchOptions() {
		return m_searchOptions;
	}
}
