/*
 * Runs a text search over a set of projects and reports its progress to registered listeners.
 * search builds one ScriptingSearchVisitor from the options, has each project's models visited by
 * it, then wraps each matched model in a ScriptingSearchResult. Listeners receive searchStarted,
 * then searchCompleted, then searchResultsAvailable, the last only when the scan succeeded. An
 * optional ProgressListener gets percentages, then either completion or the error message.
 */
package com.mc.scripting.ui.common.features.search.model;

import com.mc.common.Log;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.ArrayList;
import java.util.Collection;

public class ScriptingSearchManager {
	/**
	 * Every fire helper below notifies the registered listeners through this support object.
	 */
	private final ListenerSupport<SearchResultsListener> m_listeners = new ListenerSupport<SearchResultsListener>(
					"search listeners");

	public Collection<ScriptingSearchResult> search(
					final ScriptingSearchOptions searchOptions, final ProgressListener progressListener)
					throws Exception{
		// A null options object is rejected before the try block, so it is neither logged nor
		// reported to the progress listener.
		if (searchOptions == null) {
			throw new IllegalArgumentException("No search string specified");
		}
		try {
			final Collection<ScriptingSearchResult> result = new ArrayList<ScriptingSearchResult>();
			final ScriptingSearchVisitor searchVisitor = new ScriptingSearchVisitor(searchOptions);
			final Collection<ProjectModel> projects = searchOptions.getSearchProjects();
			final int total = projects.size();
			int current = 0;

			fireSearchStarted();

			try {
				for (final ProjectModel project : projects) {
					if (progressListener != null) {
						// Progress is reported before each project is visited, so with four
						// projects the values are 0, 25, 50 and 75; 100 is never sent, and
						// notifyCompleted marks the end instead. An empty project list skips the
						// loop, so the division by zero never runs.
						progressListener.notifyProgress(Math.round((1.0f * current / total) * 100.0f));
					}
					project.visitModels(false, searchVisitor);
					current++;
				}

				for (final ContainerModel model : searchVisitor.getMatchedModels()) {
					result.add(new ScriptingSearchResult(model));
				}
			} finally {
				// Placed in a finally block so listeners leave the started state even when
				// visiting a project throws.
				fireSearchCompleted();
			}

			fireSearchResultsAvailable(searchOptions, result);

			if (progressListener != null) {
				progressListener.notifyCompleted();
			}
			return result;
		}
		catch (final Exception e) {
			// Any failure is logged and passed to the progress listener, then rethrown unchanged
			// to the caller.
			Log.error("Unable to perform search with " + searchOptions, e);
			if (progressListener != null) {
				progressListener.notifyError(e.getMessage());
			}
			throw e;

		}
	}

	public void addListener(final SearchResultsListener listener) {
		m_listeners.addListener(listener);
	}

	public void removeListener(final SearchResultsListener listener) {
		m_listeners.removeListener(listener);
	}

	private void fireSearchResultsAvailable(final ScriptingSearchOptions searchOptions,
					final Collection<ScriptingSearchResult> searchResults) {
		m_listeners.fire(new ListenerSupport.FireOp<SearchResultsListener>() {
			@Override
			public void fire(final SearchResultsListener listener) {
				listener.searchResultsAvailable(searchOptions, searchResults);
			}
		});
	}

	private void fireSearchStarted() {
		m_listeners.fire(new ListenerSupport.FireOp<SearchResultsListener>() {
			@Override
			public void fire(final SearchResultsListener listener) {
				listener.searchStarted();
			}
		});
	}

	private void fireSearchCompleted() {
		m_listeners.fire(new ListenerSupport.FireOp<SearchResultsListener>() {
			@Override
			public void fire(final SearchResultsListener listener) {
				listener.searchCompleted();
			}
		});
	}

	public static interface SearchResultsListener {
		public void searchStarted();

		public void searchCompleted();

		public void searchResultsAvailable(ScriptingSearchOptions searchOptions,
						final Collection<ScriptingSearchResult> searchResults);
	}

}
