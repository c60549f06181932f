/*
 * Shows the results of scripting searches in a utility tab and opens the element that a chosen
 * result points to. The constructor registers a listener on the context's search manager.
 * searchStarted and searchCompleted toggle an in-progress flag, and searchResultsAvailable stores
 * the options and results in a SearchResultsContainer, which groups them by project. Listener
 * callbacks and refreshViews all end in refreshResultsPanel, which updates the tab title, running
 * state, result list and rerun action on the UI thread. handleOpenSearchResult maps a result to
 * the model and device to open, then launches OpenInstance in the background.
 */
package com.mc.scripting.ui.common.features.search.controllers;

import com.mc.common.Log;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.OpenInstance;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.search.actions.RerunScriptingSearch;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchManager;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchOptions;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchResult;
import com.mc.scripting.ui.common.features.search.views.ScriptingSearchPanel;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilityController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.DescriptorModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.eclipse.osgi.util.NLS;

public class ScriptingSearchController extends ScriptingUtilityController {
    
    // Members
    private final ScriptingSearchPanel m_resultsPanel;
    /**
     * One container is reused for every search, and setSearchResults clears it first, so it only
     * ever holds the latest search's results.
     */
    private final SearchResultsContainer m_searchResultsContainer = new SearchResultsContainer();
    /**
     * Written by the listener callbacks and read inside the runnable that refreshResultsPanel
     * queues, so the panel shows whatever value is current when that runnable runs.
     */
    private boolean m_isSearchInProgress = false;

    public ScriptingSearchController(final TabManager tabManager, final ScriptingContext context) {        
        super(context);        
        // The panel is assigned before the listener is registered because every listener callback
        // ends in refreshResultsPanel, which uses m_resultsPanel.
        m_resultsPanel = new ScriptingSearchPanel(this);

        ScriptingSearchManager searchManager = context.getSearchManager();
        searchManager.addListener(new ScriptingSearchManager.SearchResultsListener() {
            @Override
            public void searchResultsAvailable(ScriptingSearchOptions searchOptions, Collection<ScriptingSearchResult> searchResult) {
                handleSearchResultsAvailable(searchOptions, searchResult);
                
            }

            @Override
            public void searchStarted() {
                // The flag is set before refreshing so the panel can show a running state while no
                // new results have arrived yet.
                m_isSearchInProgress = true;
                refreshResultsPanel();                
            }

            @Override
            public void searchCompleted() {
                // Results are delivered through searchResultsAvailable, so completion only clears
                // the running state and redraws.
                m_isSearchInProgress = false;                                
                refreshResultsPanel();
            }
        });
    }

    @Override
    public String getShortName() {
        return "Search";
    }

    @Override
    public String getFullName() {
        return "Search Results";
    }

    @Override
    public Component getUtilityPanel() {
        return m_resultsPanel;
    }

    @Override
    public Icon getIcon16() {
        return ScriptingUIDefines.s_searchIcon16;
    }

    @Override
    public Icon getIcon24() {
        return ScriptingUIDefines.s_searchIcon24;
    }
    
    @Override
    public void refreshViews() {
        super.refreshViews();
        // The results panel is redrawn after the base refresh, so a general view refresh also
        // updates the title and rerun action.
        refreshResultsPanel();
    }
    
    /**
     * The result must carry a project that the context resolves to a project controller; otherwise
     * an error is logged and nothing opens.
     */
    public void handleOpenSearchResult(ScriptingSearchResult searchResult) {
        ProjectModel projectModel = searchResult.getProject();
        if (projectModel != null) {
            ProjectController projectController = m_context.resolveProject(projectModel);
            if (projectController != null) {
                ContainerModel foundModel = searchResult.getModel();

                // special case for handling implementable files
                DeviceModel deviceToOpen = null;
                ContainerModel modelToOpen;
                // An implementable file opens through its parent model, with the first project
                // device it implements preselected; if no device matches, deviceToOpen stays null.
                if (foundModel instanceof ImplementableFileModel) {
                    ImplementableFileModel implementableModel = (ImplementableFileModel) foundModel;
                    modelToOpen = implementableModel.getParentModel();

                    // find the device to open
                    for (DeviceModel projectDevice : projectController.getDeviceModels()) {
                        if (implementableModel.isImplementationFor(projectDevice)) {
                            deviceToOpen = projectDevice;
                            break;
                        }
                    }
                }
                else if (foundModel instanceof DescriptorModel){
                    // A descriptor also opens through its parent model, but no device is selected.
                    DescriptorModel descriptorModel = (DescriptorModel) foundModel;
                    modelToOpen = descriptorModel.getParentModel();
                }
                else {
                    modelToOpen = foundModel;
                }
                
                // launch an instance to open the model
                ScriptingController<?> controller = ControllerUtils.resolveController(modelToOpen);
                // If no controller resolves for the model, or this utility has no parent
                // controller, nothing opens and nothing is logged.
                if (controller != null && m_parentController != null) {
                    TabManager scriptingTabManager = m_parentController.getScriptingTabManager();
                    OpenInstance openInstance = new OpenInstance(controller, scriptingTabManager, m_context);
                    // A null device is passed through unchanged for descriptors, plain models and
                    // implementable files with no matching device.
                    openInstance.setSelectedDevice(deviceToOpen); 
                    openInstance.runInBackground();
                }
            }
            else {
                // all of the model should have controller, unexpected state...
                Log.error("Unexpected system state: no project controller for " + searchResult);
            }
        }
        else {
            // all of the models should have project assigned, unexpected state...
            Log.error("Unexpected system state: no project model for " + searchResult);
        }                
    }
    
    @Override
    protected String getUtiltiyTooltipBase() {
        return "Open search results";
    }

    @Override
    protected String retrieveProgressLabel() {
        return "Searching...";
    }

    private void handleSearchResultsAvailable(ScriptingSearchOptions searchOptions,
            Collection<ScriptingSearchResult> messages) {
                
        m_searchResultsContainer.setSearchOptions(searchOptions);
        m_searchResultsContainer.setSearchResults(messages);
        refreshResultsPanel();
        // The unseen count is the total across all projects, so 3 results in one project and 2 in
        // another give 5.
        setUnseenEvents(m_searchResultsContainer.getSize());
    }

    private void refreshResultsPanel() {
    	
    	// The options are captured before queuing, while the container's results are read later
    	// inside the runnable, when it actually runs.
    	final ScriptingSearchOptions searchOptions = m_searchResultsContainer.getSearchOptions(); 
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override            
            public void run() {
                m_tab.setTitle(retrieveTabTitle());
                m_resultsPanel.setIsRunning(m_isSearchInProgress);
                m_resultsPanel.setSearchResults(m_searchResultsContainer);
                // A rerun action is offered only once a search has delivered options; before the
                // first results it is cleared.
                if (searchOptions != null) {                	
                	m_resultsPanel.setRerunAction(new RerunScriptingSearch(searchOptions, m_context));
                }
                else {
                	m_resultsPanel.setRerunAction(null);
                }
            }
        });            
    }
    
    /**
     * For search string foo with 2 results the title is "foo" - 2 References Found; size 1 uses
     * "One Reference" and size 0 uses "No References". Before any results arrive, the quoted part
     * is empty.
     */
    private String retrieveTabTitle() {
        boolean hasResults = m_searchResultsContainer.hasResults();
        if (hasResults) {
            if (m_searchResultsContainer.getSize() == 1) {
                return NLS.bind("\"{0}\" - One Reference Found", m_searchResultsContainer.getSearchString());
            }
            else {
                return NLS.bind("\"{0}\" - {1} References Found", m_searchResultsContainer.getSearchString(), m_searchResultsContainer.getSize());
            }
        }
        else {
            return NLS.bind("\"{0}\" - No References Found", m_searchResultsContainer.getSearchString());
        }
    }
    
    /**
     * Holds the latest search's options and results grouped by project. The constructor and
     * setters are package-private, so the controller fills it while the panel reads it through the
     * public getters.
     */
    public static class SearchResultsContainer {

        // data members
        private ScriptingSearchOptions m_searchOptions = null;
        /**
         * A HashMap gives an unspecified order of projects, and grouping relies on ProjectModel
         * equality.
         */
        private final Map<ProjectModel, Collection<ScriptingSearchResult>> m_searchResultsByProject =
                new HashMap<ProjectModel, Collection<ScriptingSearchResult>>();

        // ctor
        SearchResultsContainer() {}

        public String getSearchString() {
            return m_searchOptions != null ? m_searchOptions.getSearchString() : "";
        }

        public boolean hasResults() {
            return getSize() > 0;
        }

        public ScriptingSearchOptions getSearchOptions() {
            return m_searchOptions;
        }

        /**
         * Recomputed on every call by summing each project's list; nothing is cached.
         */
        public int getSize() {
            int result = 0;
            for (Collection<ScriptingSearchResult> value : m_searchResultsByProject.values()) {
                result += value.size();
            }
            return result;
        }

        public Collection<ProjectModel> getProjects() {
            // This is the map's live key set, so it changes when setSearchResults regroups.
            return m_searchResultsByProject.keySet();
        }

        public Collection<ScriptingSearchResult> getSearchResults(ProjectModel project) {
            // Returns null for a project that has no results in the current search.
            return m_searchResultsByProject.get(project);
        }

        // setters
        void setSearchResults(Collection<ScriptingSearchResult> results) {
            // clear current and group results by project
            m_searchResultsByProject.clear();
            // For results r1 in A, r2 in B and r3 in A this builds A to [r1, r3] and B to [r2],
            // keeping arrival order within each project; results without a project share the null
            // key.
            for (ScriptingSearchResult result : results) {
                ProjectModel project = result.getProject();
                Collection<ScriptingSearchResult> projectResults = m_searchResultsByProject.get(project);
                if (projectResults == null) {
                    projectResults = new ArrayList<ScriptingSearchResult>();
                    m_searchResultsByProject.put(project, projectResults);
                }
                projectResults.add(result);
            }
        }

        void setSearchOptions(ScriptingSearchOptions searchOptions) {
            m_searchOptions = searchOptions;
        }
    }    
    
}
