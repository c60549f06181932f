/*
 * An action that gets search options, runs them through the context's search manager and publishes
 * the results. By default execute gets its options from retrieveSearchOptions, which shows a
 * dialog and blocks until it closes. It then adds a progress message to the container if there is
 * one, and calls runSearch, processSearchResult and handleSearchCompleted in that order. On any
 * throwable it reports the error to the progress listener, passes it to processSearchException and
 * rethrows it. Subclasses change where options come from by overriding retrieveSearchOptions.
 */
package com.mc.scripting.ui.common.features.search.actions;

import com.mc.common.Log;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.search.messages.ScriptingSearchMessage;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchManager;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchOptions;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchResult;
import com.mc.scripting.ui.common.features.search.views.ScriptingSearchDialog;
import com.mc.scripting.ui.common.features.validation.utils.ValidationUIUtils;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

public class RunScriptingSearch extends ScriptingActionBase {

	private static final long serialVersionUID = 1L;

	/**
	 * May be null; only used as the project preselected in the dialog.
	 */
	private final ProjectModel m_defaultProject;
	protected final MessageContainer m_container;

	public RunScriptingSearch(ScriptingContext context) {
		this(null, context);
	}

	public RunScriptingSearch(MessageContainer container, ScriptingContext context) {
		this(null, container, context);
	}

	public RunScriptingSearch(ProjectModel project, MessageContainer messageContainer, ScriptingContext context) {
		super(context, "Search...");

		m_defaultProject = project;
		m_container = messageContainer;

		// retrieveOpenProjects is called from the constructor, so an override runs before subclass
		// fields are set and must not depend on them; the enabled state is computed only here.
		boolean hasOpenProjects = !retrieveOpenProjects().isEmpty();

		setEnabled(hasOpenProjects);
	}

	public Collection<ScriptingSearchResult> runSearch(
			ScriptingSearchOptions searchOptions, ProgressListener progressListener)
			throws Exception
	{
		if (progressListener != null) {
			// The listener is optional; when present it gets an initial value of 1 before the
			// search manager takes over.
			progressListener.notifyProgress(1);
		}

		ScriptingSearchManager searchManager = m_context.getSearchManager();
		Collection<ScriptingSearchResult> searchResults = searchManager.search(searchOptions, progressListener);

		return searchResults;
	}

	@Override
	protected void execute(ActionEvent event) throws Exception {
		ScriptingSearchOptions searchOptions = retrieveSearchOptions();

		// Null means the user cancelled or the wait was interrupted, so nothing runs and no
		// progress message is added.
		if (searchOptions != null) {
			ProgressMessage progressMessage = new ProgressMessage("Searching...", m_context);

			// Fetched before the try so the catch block can report errors to it.
			ProgressListener progressListener = progressMessage.getProgressListener();
			if (m_container != null) {
				m_container.addMessage(progressMessage);
			}
			try {
				Collection<ScriptingSearchResult> result = runSearch(searchOptions, progressListener);

				processSearchResult(result);
				handleSearchCompleted();
			} catch (Throwable th) {
				// Wrapping lets Errors be reported and rethrown as an Exception too; e.g. an
				// OutOfMemoryError becomes new Exception(error), whose message is the error's
				// toString.
				Exception e = toException(th);

				progressListener.notifyError(e.getMessage());

				processSearchException(e);

				// Rethrown after reporting so the base action's own error handling also sees the
				// failure.
				throw e;
			}
		}
	}

	protected ScriptingSearchOptions retrieveSearchOptions() {
		Collection<ProjectModel> openProjects = retrieveOpenProjects();
		ScriptingSearchDialog searchDialog = new ScriptingSearchDialog();

		searchDialog.setProjects(openProjects);
		searchDialog.setSelectedProject(m_defaultProject);
		searchDialog.showDialog();

		try {
			// Blocks until the dialog asks to be disposed; true means the user confirmed the
			// search.
			boolean shouldSearch = searchDialog.waitUntilDisposeRequested();

			if (!shouldSearch) {
				return null;
			}

			return searchDialog.getSelectedSearchOptions();
		} catch (InterruptedException e) {
			Log.error("Unable to wait until user reponse", e);

			return null;
		}
	}

	protected void handleSearchCompleted() {
		// The event source is this action, which lets ViewSearchResults use m_container as the
		// anchor when it looks for the enclosing editor.
		new ViewSearchResults(m_context).actionPerformed(new ActionEvent(this, 0, "open"));
	}

	@Override
	protected boolean isShowBusy() {
		return false;
	}

	protected Collection<ProjectModel> retrieveOpenProjects() {
		Collection<ProjectModel> result = new ArrayList<>();

		// Only loaded projects count; an unloaded one is neither offered in the dialog nor enough
		// to enable the action.
		for (ProjectController project : m_context.getProjects()) {
			if (project.isLoaded()) {
				result.add(project.getModel());
			}
		}

		return result;
	}

	protected void processSearchException(Exception e) {
		UIMessage message = new ExceptionMessage(e, m_context);

		ValidationUIUtils.addMessage(m_container, message);
	}

	protected void processSearchResult(Collection<ScriptingSearchResult> result) {
		final UIMessage message = new ScriptingSearchMessage(result, m_context);

		// The message is built on the calling thread and only added to the container inside
		// runInUIThread; it is final so the Runnable can capture it.
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (m_container != null) {
					m_container.addMessage(message);
				}
			}
		});
	}

	protected Exception toException(Throwable th) {
		if (th instanceof Exception) {
			return (Exception) th;
		} else {
			return new Exception(th);
		}
	}
}
