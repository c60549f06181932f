/*
 * Holds the immutable inputs of one search: the text, whether case matters, and the projects to
 * scan. Every constructor funnels into the three-argument one, which rejects a null string or a
 * null project collection.
 */
package com.mc.scripting.ui.common.features.search.model;

import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Arrays;
import java.util.Collection;

public class ScriptingSearchOptions {
	private final String m_searchString;
	private final boolean m_caseSensitive;
	private final Collection<ProjectModel> m_searchProjects;

	/**
	 * Defaults to a case-insensitive search.
	 */
	public ScriptingSearchOptions(final String searchString, final Collection<ProjectModel> searchProjects) {
		this(searchString, false, searchProjects);
	}

	public ScriptingSearchOptions(final String searchString, final boolean caseSensitive, final ProjectModel project) {
		// Wraps the single project in a fixed-size one-element list.
		this(searchString, caseSensitive, Arrays.asList(project));
	}

	public ScriptingSearchOptions(final String searchString, final boolean caseSensitive,
					final Collection<ProjectModel> searchProjects) {
		if (searchString == null) {
			throw new IllegalArgumentException("No search string specified");
		}

		if (searchProjects == null) {
			throw new IllegalArgumentException("No search projects specified");
		}

		m_searchString = searchString;
		m_caseSensitive = caseSensitive;
		// The collection is kept as passed, so later changes the caller makes to it are seen by a
		// search.
		m_searchProjects = searchProjects;
	}

	public String getSearchString() {
		return m_searchString;
	}

	public boolean isCaseSensitive() {
		return m_caseSensitive;
	}

	public Collection<ProjectModel> getSearchProjects() {
		return m_searchProjects;
	}

}
