/*
 * Controls one monitor: it builds its editor tab, keeps its icon in step with the schedule's
 * enabled flag, and spreads changes between the model, the open editor panels and external change
 * listeners. create registers the controller as a listener on its model. Model changes arrive
 * through contentChanged and fileRemoved. Edits from a panel arrive through handleContentChanged.
 * When the panel's enable flag differs from the TestSchedule's flag, the flag is written to the
 * schedule through a data operation. Otherwise the schedule data is saved through the model. Every
 * registered panel is refreshed on the UI thread, except the panel that made the change.
 */
package com.mc.scripting.ui.monitoring.controllers;

import com.mc.api.scheduler.ScheduleStatus;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestSchedule;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithValidation;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.ReplaceWithLastCheckedIn;
import com.mc.scripting.ui.common.actions.SetVersionComment;
import com.mc.scripting.ui.common.actions.ViewInstnaceHistory;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.monitoring.models.MonitorModel;
import com.mc.scripting.ui.monitoring.views.monitors.editors.MonitorEditorPanel;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MonitorController extends VersionedScriptingController<MonitorModel> implements FileListener, ControllerDetailsProvider {

    private ScriptingContext m_context;
    /**
     * Latest schedule data, taken from the model in contentChanged or from a panel in
     * handleContentChanged.
     */
    private ScheduleData m_scheduleData;
    /**
     * Built once, in the constructor, and handed to the check-in menu action so check-in can
     * validate the model.
     */
    private ValidateModel m_validateModel;
    

	/**
	 * The most recently created tab; contentChanged updates its title icon when it exists.
	 */
	EditorTab m_tab;
	/**
	 * Recomputed by setEnableDisableIcon whenever the icon is requested or the content changes.
	 */
	Icon m_monitor16;
	Icon m_monitor24;

    // Local Data:
    protected ListenerSupport<ChangeListener> m_changeListeners = new ListenerSupport<ChangeListener>("change listeners");

    // This is in CRITICAL SECTION - need to synchronize
	protected final Collection<MonitorEditorPanel> m_editorPanels = new ArrayList<MonitorEditorPanel>();
	
    /**
     * Protected, so instances come from create, which also registers the controller with its
     * model.
     */
    protected MonitorController(MonitorModel model, ProjectController project, ScriptingContext context)
    {
        super(model, project, context);
        this.m_context= context;
        m_validateModel=new ValidateModel(model, m_context);
    }
    
    public ScheduleStatus getStatus() {
    	// Always PENDING, whatever the state of the model.
    	return ScheduleStatus.PENDING;
	}
    
    @Override
    public void refreshViews()
    {
        super.refreshViews();

        // Fire the change listeners.
        fireContentUpdated(null);
    }

    /**
     * Panels are refreshed later on the UI thread, while external listeners are fired from the
     * caller's side, outside that runnable. The exclude argument is compared by identity, so only
     * the panel that produced a change is skipped.
     */
    protected void fireContentUpdated(final Object exclude)
    {
        // Fire the editor panels (make sure we don't do the excluded one).
        UIThreadUtils.runInUIThread(new Runnable()
        {
            public void run()
            {
                // Iterates over a synchronized copy, so panels added or freed during the refresh
                // do not disturb the loop.
                for (MonitorEditorPanel editor : CollectionUtils.copySyncronous(m_editorPanels))
                {
                    if (exclude != editor)
                    {
                        editor.refreshPanel();
                    }
                }
            }
        });

        // Fire the external listeners.
        m_changeListeners.fire(new com.mc.common.util.ListenerSupport.FireOp<ChangeListener>()
        {
            public void fire(final ChangeListener listener)
            {
                listener.stateChanged(new ChangeEvent(MonitorController.this));
            }
        });
    }

    @Override
    protected void fireControllerRemoved()
    {
        // Fire the external listeners.
        m_changeListeners.fire(new com.mc.common.util.ListenerSupport.FireOp<ChangeListener>()
        {
            public void fire(final ChangeListener listener)
            {
                listener.stateChanged(new ChangeEvent(MonitorController.this));
            }
        });
        
        super.fireControllerRemoved();
    }

	@Override
	public void addNodeToTree(final ScriptingTreeNode parentNode)
	{
		if (parentNode == null) throw new IllegalArgumentException("No parent tree object specified");

		// The node is recorded in m_treeNodes at once, while the insertion into the tree runs
		// later on the UI thread. If that insertion fails, the error is only logged and the node
		// stays recorded.
		final ScriptingTreeNode treeNode = createTreeNode();

		// Add this node to the list of tree nodes.
		CollectionUtils.addSyncronous(m_treeNodes, treeNode);

		// Add the tree node.
		UIThreadUtils.runInUIThread(new Runnable(){
			public void run()
			{
				String[] pathElements = TreeUtils.explode(getRelativePath());
				try{
					TreeUtils.addToTreeFolder(parentNode, treeNode, pathElements, 5,m_project,m_context);
				}
				catch(Exception e){
					Log.error(e);
				}
			}});

		// Refresh the views (should make the node visible).
		refreshViews();
	}

	public void addChangeListener(ChangeListener listener)
    {
        m_changeListeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        m_changeListeners.removeListener(listener);
    }
    
	@Override
	protected ControllerIcon getIconBase()
	{
		// Recomputed on each call, so the icon reflects the current enabled flag.
		setEnableDisableIcon();
		return new ControllerIcon(m_monitor16, m_monitor24);
	}

	/**
	 * Falls back to the disabled icons unless the model, its TestSchedule and the schedule's
	 * enabled flag are all present and true.
	 */
	private void setEnableDisableIcon() {
		m_monitor16 = ScheduleUIDefines.s_monitorDisable16;
		m_monitor24 = ScheduleUIDefines.s_monitorDisable24;
		if (m_model!= null && m_model.getTestSchedule() != null &&  m_model.getTestSchedule().getIsEnabled()) {
			m_monitor16 = ScheduleUIDefines.s_monitor16;
			m_monitor24 = ScheduleUIDefines.s_monitor24;			
		} 
	}

    public static MonitorController create(MonitorModel monitorModel, ProjectController project, ScriptingContext context)
    {
        if (monitorModel == null) throw new IllegalArgumentException("No schedule model specified");
        if (project == null) throw new IllegalArgumentException("No project specified");
        if (context == null) throw new IllegalArgumentException("No context specified");

        MonitorController newController = new MonitorController(monitorModel, project, context);
        // Registers the controller before announcing it, so contentChanged and fileRemoved
        // notifications reach it from the start.
        monitorModel.addListener(newController);
        context.fireControllerLoaded(newController);

        return newController;
    }

	@Override
	public void contentChanged()
	{
		// Refreshes every panel, with a null exclude, because this change came from the model and
		// not from a panel.
		m_scheduleData = m_model.getScheduleData();
		setEnableDisableIcon();
		if (m_tab != null) {
			m_tab.setTitleIcon(m_monitor24);
		}
		fireContentUpdated(null);
	}

	@Override
	public void fileRemoved()
	{
		fireControllerRemoved();
	}
	
	@Override
	protected Tab createTab()
	{
		MonitorModel model = getModel();
		// The panel starts from the model's current TestSchedule and schedule data.
		final MonitorEditorPanel editorPanel = new MonitorEditorPanel(model.getProject(), this, getProject(), model.getTestSchedule(), model.getScheduleData(), m_context);
		editorPanel.addContentChangeListener(new ContentChangeListener<ScheduleData>()
        {
            @Override
            public void contentChanged(ScheduleData newContent)
            {
                handleContentChanged(editorPanel);
            }
        });
		enableVersioning(editorPanel);
		// The panel stays registered, and keeps being refreshed, until freeEditorPanel removes it.
		CollectionUtils.addSyncronous(m_editorPanels, editorPanel);
		// Each call replaces m_tab, so only the newest tab's icon follows content changes.
		m_tab = new EditorTab(this, editorPanel, m_context);
		return m_tab;
	}
	
	/**
     * Takes over the schedule data edited in the given panel and stores it.
     *
     * @param editorPanel The panel whose content changed.
     */
	protected void handleContentChanged(final  MonitorEditorPanel editorPanel) {
			// For example, if the schedule is disabled and the panel now has enable set, the flags
			// differ and updateTestSchedule runs. If the flags match, setScheduleData saves the
			// data instead. In the first branch the edited schedule data is not written by this
			// method. In both branches any error is shown as a message on the originating panel.
			ScheduleData newScheduleData = editorPanel.getScheduleData();
	        		
	        m_scheduleData = newScheduleData;
	        // Skips the source panel so it is not reloaded from its own edit.
	        fireContentUpdated(editorPanel);
	        
	        // If the enabled state of the monitor changed, update the test schedule; otherwise write out the schedule data.
	        boolean isEnabled= m_model.getTestSchedule().getIsEnabled();
	        if (m_scheduleData.getEnableMonitor()!=isEnabled) {   
	        	  runDataOperation("save schedule", new Runnable(){
	                  public void run()
	                  {

							try{
								updateTestSchedule(m_model.getTestSchedule(),m_scheduleData.getEnableMonitor());
							}catch(Throwable th){
		                          editorPanel.addMessage("Unable to generate schedule data: " + th.getMessage(), 
		                                    RegularMessage.Type.ERROR);
								
							}
	                  }});
			}
	        else{
		        runFileOperation("save schedule", new Runnable(){
		                public void run(){
		                	try{
		                		m_model.setScheduleData(m_scheduleData);
		                	}catch(Throwable th){
	                            editorPanel.addMessage("Unable to generate schedule data: " + th.getMessage(), 
	                                    RegularMessage.Type.ERROR);
	
		                	}
		                	}
	        		});
			}
	
	}

	
	@Override
	protected void addVersionControlMenuItems(JMenu menu, MessageContainer messageContainer)
	{
        // Adds nothing for an unversioned monitor.
        if (m_isVersioned)
        {
            menu.add(new CheckoutInstanceCascade(this, m_context));
            menu.add(new CheckinInstanceCascadeWithValidation(this, messageContainer,m_context,m_validateModel));
            menu.add(new SetVersionComment(this, m_context));
            menu.add(new ViewInstnaceHistory(this, m_context));
            menu.add(new ReplaceWithLastCheckedIn(this,m_context));
            menu.addSeparator();
        }
	}
	
	@Override
	public JComponent getDetailsComponent() {
		// No details component is provided.
		return null;
	}

    public void freeEditorPanel(MonitorEditorPanel editorPanel)
    {
        CollectionUtils.removeSyncronous(m_editorPanels, editorPanel);
    }
    
    
    public void updateTestSchedule(final TestSchedule testSchedule,final boolean enable) {

        // The operation does not open a transaction itself, because the update runnable begins and
        // commits its own "update schedule" transaction.
        DataOperation updateTestSchedule = m_context.getDataManager().createDataOperation("update schedule");
        updateTestSchedule.setOpenTransaction(false);
        updateTestSchedule.addDataUpdate(new Runnable() {
            @Override
            public void run() {
                // Store the monitor flags on the schedule.
                DataAccess dataAccess = m_context.getDataAccess();
                dataAccess.beginTransaction("update schedule");
                // Also sets the monitor flag again, so that the schedule is still marked as a
                // monitor.
                testSchedule.setIsMonitorSchedule(true);
                testSchedule.setIsEnabled(enable); 
                dataAccess.commit();
            }
        });
        updateTestSchedule.commit();
        // Blocks the caller until the update is committed, so the following refresh reads the new
        // enabled flag.
        updateTestSchedule.waitUntilCommitted();
        // The exclude value matches no panel, so every panel refreshes.
        fireContentUpdated(false);
    }

}
