/*
 * Lets the user jump to a resource by typing a filter into a dialog. Each change to the filter
 * queues a background task. The task collects the scripting controllers from every loaded project
 * that match the accepted folders and the name filter, sorts them, and passes them to the dialog
 * on the UI thread. The dialog calls back into this action both to refilter and to open the chosen
 * controller.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.utils.Comparators;
import com.mc.scripting.ui.common.views.components.dialogs.QuickJumpToDialog;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QuickJumpTo extends ScriptingActionBase {
	private static final long serialVersionUID = 1L;

    /**
     * Folder names resolved against each controller's own project through getFullLocation; a null
     * collection turns the folder check off.
     */
    private final Collection<String> m_acceptedFolders;
	private final TabManager m_tabManager;
	
    public QuickJumpTo(TabManager tabManager, Collection<String> acceptedFolders, ScriptingContext context) {
		super(context, "Open Resource...");
		
		if (tabManager == null) {
			throw new IllegalArgumentException("No tab manager specified");
		}
		
    	m_tabManager = tabManager;
        m_acceptedFolders = acceptedFolders;
    }

	/**
	 * The search runs as a queued background task so typing does not block the UI. Projects that
	 * are not loaded are skipped. The finished list goes to the dialog only inside runInUIThread,
	 * so dialog state is touched on the UI thread alone.
	 */
	public void handleFilterChanged(final QuickJumpToDialog quickJumpToDialog, final String filterText) {
		m_context.getBackgroundTaskManager().executeQueuedTask("refresh resources", new Runnable() {
			public void run() {
				final List<ScriptingController<?>> matchingControllers = new ArrayList<ScriptingController<?>>();
				ResourcesFilter filter = new ResourcesFilter(m_acceptedFolders, filterText);
				for (ProjectController project : m_context.getProjects()) {
					if (project.isLoaded()) {
						Collection<?> controllers = project.retrieveControllers(filter);
						// The cast holds because ResourcesFilter admits nothing but
						// ScriptingController instances.
						matchingControllers.addAll((Collection<? extends ScriptingController<?>>) controllers);
					}
				}
							
				// sort the controllers
				Collections.sort(matchingControllers, Comparators.s_controllerComparator);
				
				// update the dialog with the controllers
				UIThreadUtils.runInUIThread(new Runnable() {
					public void run() {
						quickJumpToDialog.setControllers(matchingControllers);
					}
				});
			}
		});
	}

	/**
	 * Reuses OpenInstance with a synthetic ActionEvent whose source is this action, so opening
	 * goes through the same path as any other open.
	 */
	public void openController(ScriptingController<?> selectedController) {
		OpenInstance openInstance = new OpenInstance(selectedController, m_tabManager, m_context);
		openInstance.actionPerformed(new ActionEvent(QuickJumpTo.this, 0, "open"));
	}
	
	protected void execute(ActionEvent e) throws Exception {
		// The dialog is handed this action so it can call handleFilterChanged and openController.
		QuickJumpToDialog dialog = new QuickJumpToDialog(this, m_context.getMainFrame());
		dialog.showDialog();
    }

	private static class ResourcesFilter implements ControllerFilter {
		private final Collection<String> m_acceptedFolders;
		private final String m_filter;
		
		private ResourcesFilter(Collection<String> acceptedFolders, String filter) {
	        m_acceptedFolders = acceptedFolders;
	        m_filter = filter;
        }

		/**
		 * A controller passes only if it is a ScriptingController but not an
		 * ImplementableFileController, lies under an accepted folder, and contains the filter in
		 * its name. The name check ignores case: the filter "Log" matches a controller named
		 * "mylogger" because both sides are lowercased.
		 */
		public boolean include(Controller controller) {
			if (!(controller instanceof ScriptingController<?>) || controller instanceof ImplementableFileController) {
	            return false;
            }
			
			// check folder
			ScriptingController<?> scriptingController = (ScriptingController<?>)controller;
			String controllerPath = NameUtils.getNormalizedPath(scriptingController.getRelativePath());
			if (m_acceptedFolders != null) {
				boolean isInAcceptedFolder = false;
				for (String acceptedFolder : m_acceptedFolders) {
					String acceptedPath = NameUtils.getNormalizedPath(scriptingController.getProject().getFullLocation(acceptedFolder));
					// The check is a plain prefix test on normalized paths, and the first accepted
					// folder that matches ends the loop.
					if (controllerPath.startsWith(acceptedPath)) {
						isInAcceptedFolder = true;
						break;
					}
				}
				
				if (!isInAcceptedFolder) {
					return false;
				}
            }
			
			// check filter
			if (m_filter != null && m_filter.length() > 0) {
				if (scriptingController.getName().toLowerCase().contains(m_filter.toLowerCase())) {
					return true;
				}
			}
			else {
				return true;
			}
			
			return false;
        }
	}
}
