/*
 * Lets the user choose a project from a sorted combo box and shows that project's device page in a
 * CardLayout, with a default page for when no project is selected and a link to create a project.
 * Projects arrive through attachProjectListener, which registers a load/unload listener and also
 * adds the projects already loaded. handleProjectAdded ignores any project already in
 * m_projectPages, so a project reported by both routes gets one page. Selecting a project records
 * its ID in the UI state tracker, restarts loading of its devices and shows its card. A null
 * selection shows the default page. m_isRefreshing mutes the combo's listener while the model is
 * changed from code.
 */
package com.mc.scripting.ui.common.features.project_device_panel;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.views.device_selector.DeviceSelectorPage;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.utils.ProjectListenerAdapter;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.models.SortedComboBoxModel;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ControllerComparator;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DevicesByProjectPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    //========================================================================
    // Private Constants
    //========================================================================
    private final static Comparator<Controller> s_projectComparator = new ControllerComparator();
    
    //========================================================================
    // Private Properties
    //========================================================================
    private final DeviceAccessContext m_context;
    /**
     * Raw combo over a SortedComboBoxModel ordered by ControllerComparator; the later casts to
     * DefaultComboBoxModel depend on that model being one.
     */
    private final JComboBox m_projectSelector;
    private final JPanel m_projectPagePanel;
    private final DeviceSelectorPage m_defaultPage;
    /**
     * One page per loaded project; whether a key is present is the duplicate check in
     * handleProjectAdded. Entries are removed on unload, but their cards stay in
     * m_projectPagePanel.
     */
    private final Map<ProjectController, DeviceSelectorProjectPage> m_projectPages = new ConcurrentHashMap<ProjectController, DeviceSelectorProjectPage>();
    /**
     * Set only around addElement, so that selection events raised by the model change, such as a
     * first element becoming selected, do not run handleProjectSelected.
     */
    private volatile boolean m_isRefreshing = false;
    
    DevicesByProjectPanel(DeviceAccessContext context){
        if ( context == null ) {
            throw new IllegalArgumentException("No context specified");
        }
        
        m_context = context;
        SortedComboBoxModel model = new SortedComboBoxModel(s_projectComparator);
        m_projectSelector = new JComboBox(model);
        m_projectSelector.setRenderer(new ProjectRenderer());
        // Runs for user choices and for selection changes made from code; handleItemSelected
        // filters out both kinds of unwanted events.
        m_projectSelector.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                handleItemSelected(m_projectSelector.getSelectedItem());
            }});
        
        // Built from the ScriptingContext held by TestCenterInitializer, not from m_context.
        m_defaultPage = new DefaultProjectPage(TestCenterInitializer.getInstance().getContext());
        
        m_projectPagePanel = new JPanel(new CardLayout());
        // Cards are keyed by page ID, which is what handleProjectSelected passes to show.
        m_projectPagePanel.add(m_defaultPage, m_defaultPage.getPageID());
        
        LinkLabel newProjectLink = new LinkLabel(new CreateProject(TestCenterInitializer.getInstance().getContext()));
        
        // A single column at least 265 px wide with no outer insets; the rows hold the selector,
        // the page area and the link.
        setLayout(new MigLayout("fill", "0[265::]0", "0[]7[]11[]0"));
        ComponentUtils.makeWhite(this);
        add(m_projectSelector, "growx, wrap");
        add(m_projectPagePanel, "grow, wrap");
        add(newProjectLink, "align right, wrap");
        
        // Called last so that every field is set before projects already loaded are turned into
        // pages and the first one is selected.
        attachProjectListener();
    }
    
    //========================================================================
    // Public Methods
    //========================================================================
    public void attachProjectListener(){
        TestCenterInitializer initializer = TestCenterInitializer.getInstance();
        ScriptingContext context = initializer.getContext();
        // The listener is registered before existing projects are read, so a project that loads in
        // between is still caught. It may then be reported twice.
        context.addControllerLoadStateListener(new ProjectListener());
        
        
        for( ProjectController project : context.getProjects() ){
            handleProjectAdded(project);
        }
    }
    
    //========================================================================
    // Private Methods
    //========================================================================
    private void handleItemSelected(Object selectedItem){
        if(m_isRefreshing){
            return;
        }
        
        // Anything that is not a project, including null from an empty combo, falls back to the
        // default page.
        if(selectedItem instanceof ProjectController){
            handleProjectSelected((ProjectController)m_projectSelector.getSelectedItem());
        }
        else{
            handleProjectSelected(null);
        }
    }
    
    private void handleProjectSelected(ProjectController selectedItem){
        // Stores the project ID under "selected_project_id", or 0 when no project is selected.
        m_context.getUIStateTracker().put("selected_project_id", selectedItem != null ? selectedItem.getObProject().getID() : 0);
        
        DeviceSelectorPage page;
        if ( selectedItem != null ) {
                        // Every entry in the combo was added together with its page, so a project
                        // picked from it has one here.
                        DeviceSelectorProjectPage devicePage = m_projectPages.get(selectedItem);
                        // Each selection reloads, so re-selecting a project shows the busy card
                        // again until its task finishes.
                        devicePage.startLoadingProjectDevices();
                        page = devicePage;
        }
        else{
            page = m_defaultPage;

        }
        
        CardLayout cardLayout = (CardLayout)m_projectPagePanel.getLayout();
        cardLayout.show(m_projectPagePanel, page.getPageID());
        
        // Keeps the combo in step when the selection comes from code, for example the first
        // project being auto-selected or a project being removed.
        m_projectSelector.setSelectedItem(selectedItem);
    }

    /**
     * Locks on the controller so that two reports of the same project cannot both create a page,
     * while different projects do not block each other.
     */
    private void handleProjectAdded(ProjectController controller){
        /*
         * Create a page for the new project.
         */
        synchronized(controller){
            //check if the project is already listed.
            //this can occur because this listener is attached to the controller load events, but also to the context. Each one may or may not be called up front.
            if(m_projectPages.containsKey(controller)){
                return;
            }
            
            final DeviceSelectorProjectPage page = new DeviceSelectorProjectPage(controller, m_context);
            m_projectPages.put(controller, page);
            
            // The page ID is built from the project ID, so each project gets its own card.
            m_projectPagePanel.add(page, page.getPageID());

            m_isRefreshing = true;
            DefaultComboBoxModel model = (DefaultComboBoxModel) m_projectSelector.getModel();
            model.addElement(controller);
            m_isRefreshing = false;
            
            /*
             * Listen to the project model to refresh the page accordingly
             */
            controller.getModel().addListener(new ProjectListenerAdapter(){
                @Override
                public void devicesChanged(){
                    // Each devices change in the project model refreshes that project's list.
                    page.refreshPage();
                }
            });
            
            // An initial refresh makes the new page reflect the project's current devices.
            page.refreshPage();
            
            /*
             * The first project is selected automatically, allowing for immediate access to its devices
             */
            if(m_projectPages.size() == 1){
                // The size is checked after the put, so it equals 1 only for the page that fills
                // an empty map. For example, after every project is unloaded and one is loaded
                // again, that project is selected too.
                handleProjectSelected(controller);
            }
        }
    }
    
    /**
     * Removing any project, selected or not, switches to the default page and records ID 0.
     */
    private void handleProjectRemoved(ProjectController controller){
        synchronized(controller){
            m_projectPages.remove(controller);
        }
        
        DefaultComboBoxModel model = (DefaultComboBoxModel) m_projectSelector.getModel();
        model.removeElement(controller);
        
        //Note that there is not removed card for the project, it will simply be ignore.
        
        handleProjectSelected(null);
    }
    
    /**
     * Only ProjectController events are acted on; other controllers' load and unload events are
     * ignored.
     */
    private class ProjectListener implements ControllerLoadStateListener
    {
        @Override
        public void controllerLoaded(Controller controller) {
            if(controller instanceof ProjectController){
                handleProjectAdded((ProjectController)controller);
            }
        }

        @Override
        public void controllerUnLoaded(Controller controller) {
            if(controller instanceof ProjectController){
                handleProjectRemoved((ProjectController)controller);
            }
        }
        
    }
    
    private static class ProjectRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            if(value != null){
                // The cast requires that the combo holds only ProjectControllers, which
                // handleProjectAdded guarantees.
                result.setText(((ProjectController)value).getName());
            }
            else{
                // A null value occurs when nothing is selected, for example when the combo is
                // empty.
                result.setText("No projects found");
            }
            
            return result;
        }
        
        @Override public void removeNotify() { } //intentionally does not call super
    }
    
    /**
     * Shown when no project is selected.
     */
    private static class DefaultProjectPage extends DeviceSelectorPage {
        private static final long serialVersionUID = 1L;
        
        DefaultProjectPage(ScriptingContext context){
            JLabel noProjectsLabel = new JLabel("No projects have been created yet");
            ComponentUtils.makeBig(noProjectsLabel);
            
            LinkLabel newProject = new LinkLabel(new CreateProject(context));
            
            ComponentUtils.makeWhite(this);
            setLayout(new MigLayout("fill", "10[center]10", "10[]5[]push"));
            add(noProjectsLabel, "wrap");
            add(newProject, "");
        }
        
        @Override
        public String getPageID(){
            // A fixed card key that cannot match the "Project_Device_Page_" keys of the project
            // pages.
            return "DEAFULT_PAGE";
        }
    }
}
