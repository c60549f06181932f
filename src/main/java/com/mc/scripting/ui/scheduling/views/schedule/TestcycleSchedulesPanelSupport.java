/*
 * Tracks the schedule controllers whose target script equals this testcycle's script class and
 * keeps the panel it creates fed with them. initialize installs the add action, registers for
 * controller load and unload events with the context, collects matching controllers already in the
 * project, and requests a first refresh. Load events add matching schedules and unload events
 * remove them; a change listener on each tracked schedule drops it once its target stops matching.
 * Every change posts a refresh to the Swing event thread, which hands the panel a copy of the set.
 * cleanup unregisters, untracks and disposes the panel's editors.
 */
package com.mc.scripting.ui.scheduling.views.schedule;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.api.util.NameUtils;
import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.scheduling.actions.CreateSchedule;
import com.mc.scripting.ui.scheduling.controllers.ScheduleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TestcycleSchedulesPanelSupport provides support for the TestcycleSchedulesPanel
 * panel. It connects to the ScriptingContext and listens for load
 * and unload of controllers.
 */
public class TestcycleSchedulesPanelSupport {
    private final ScriptingContext m_context;
    private final TestcycleDescriptorController m_testcycle;
    private final TestcycleSchedulesPanel m_testcycleSchedulesPanel;
    
    /**
     * HashSet, so a controller is held at most once; access is synchronized on the set itself.
     */
    private final Collection<ScheduleController> m_schedules;
    
    private final ControllerLoadStateListener m_controllerListener;
    private final ChangeListener m_scheduleChangeListener;
    
    public TestcycleSchedulesPanelSupport(TestcycleDescriptorController testcycle, ScriptingContext context) {
        m_schedules = new HashSet<ScheduleController>();
        
        if (testcycle == null) {
            throw new IllegalArgumentException("No testcycle specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        
        m_context = context;
        m_testcycle = testcycle;
        
        // Runs after m_testcycle is assigned, because the panel constructor reads the testcycle
        // name through getTestcycleName.
        m_testcycleSchedulesPanel = new TestcycleSchedulesPanel(this);
        
        m_controllerListener = new ScheduleLoadStateListener();
        m_scheduleChangeListener = new ScheduleChangeListener();
    }
    
    /**
     * Call once after construction. The load listener is registered before the project is scanned,
     * so a schedule loaded during the scan is not missed.
     */
    public void initialize() {
        m_testcycleSchedulesPanel.setAddScheduleAction(new CreateScheduleAction());
        
        m_context.addControllerLoadStateListener(m_controllerListener);
        
        synchronized (m_schedules) {
            Collection<ScriptingController<?>> schedules = 
                m_testcycle.getProject().retrieveControllers(true, new ControllerFilter() {
                public boolean include(Controller controller) {
                    return isInterestedInController(controller);
                }
            });
            
            for (ScriptingController<?> schedule : schedules) {
                // The filter accepts only ScheduleController instances, so this cast holds.
                trackSchedule((ScheduleController) schedule);
            }
        }
        
        scheduleRefreshView();
    }
    
    public TestcycleSchedulesPanel getView() {
        return m_testcycleSchedulesPanel;
    }
    
    public void cleanup() {
        m_context.removeControllerLoadStateListener(m_controllerListener);
        
        synchronized (m_schedules) {
            // Iterates over a copy because untrackSchedule removes from m_schedules; the lock is
            // reentrant, so untrackSchedule can synchronize again on the same set.
            for (ScheduleController schedule : CollectionUtils.copySyncronous(m_schedules)) {
                untrackSchedule(schedule);
            }
            
            m_schedules.clear();
        }
        
        m_testcycleSchedulesPanel.cleanup();
    }
    
    String getTestcycleName() {
        return m_testcycle.getName();
    }
    
    private void trackSchedule(ScheduleController schedule) {
        synchronized (m_schedules) {
            m_schedules.add(schedule);
        }
        
        schedule.addChangeListener(m_scheduleChangeListener);
    }
    
    private void untrackSchedule(ScheduleController schedule) {
        synchronized (m_schedules) {
            m_schedules.remove(schedule);
        }
        
        schedule.removeChangeListener(m_scheduleChangeListener);
    }

    /**
     * Posts the update with invokeLater so the panel is changed on the Swing event thread,
     * whatever thread delivered the load or change event.
     */
    private void scheduleRefreshView() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refreshView();
            }
        });
    }
    
    private void refreshView() {
        // The panel receives a snapshot, so later changes to m_schedules do not alter the
        // collection it is working with.
        m_testcycleSchedulesPanel.setSchedules(CollectionUtils.copySyncronous(m_schedules));
    }
    
    /**
     * Matches when the schedule's target script equals the testcycle's script class; a null target
     * gives false.
     */
    private boolean isTargetTestcycleMatch(ScheduleController schedule) {
        ScheduleData scheduleData = schedule.getScheduleData();
        
        String targetTestcycle = scheduleData.getTargetScript();
        
        return m_testcycle.getScriptClass().equals(targetTestcycle);
    }
    
    private boolean isInterestedInController(Controller controller) {
        if (controller instanceof ScheduleController) {
            ScheduleController scheduleController = (ScheduleController) controller;
            
            return isTargetTestcycleMatch(scheduleController);
        }
        
        return false;
    }

    private class ScheduleLoadStateListener implements ControllerLoadStateListener {
        /**
         * Acts only if the controller is still tracked, so a repeated unload does not cause
         * another refresh.
         */
        public void controllerUnLoaded(Controller controller) {
            if (isInterestedInController(controller)) {
                synchronized (m_schedules) {
                    if (m_schedules.contains(controller)) {
                        m_schedules.remove(controller);
                        
                        scheduleRefreshView();
                    }
                }
            }
        }
        
        /**
         * The contains check keeps a second load event for the same controller from adding another
         * change listener.
         */
        public void controllerLoaded(Controller controller) {
            if (isInterestedInController(controller)) {
                synchronized (m_schedules) {
                    if (!m_schedules.contains(controller)) {
                        trackSchedule((ScheduleController) controller);
                        
                        scheduleRefreshView();
                    }
                }
            }
        }
    }
    
    private class ScheduleChangeListener implements ChangeListener {
        /**
         * Only removes: a schedule that is edited to target this testcycle is not added here.
         */
        public void stateChanged(ChangeEvent e) {
            ScheduleController schedule = (ScheduleController) e.getSource();
            
            if (!isTargetTestcycleMatch(schedule)) {
                untrackSchedule(schedule);
                
                scheduleRefreshView();
            }
        }
    }
    
    private class CreateScheduleAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        
        CreateScheduleAction() {
            super("Add Schedule...");
        }
        
        public void actionPerformed(ActionEvent e) {
            ProjectModel projectModel = m_testcycle.getProject().getModel();
            String testcycle = m_testcycle.getScriptClass();
            
            // find schedules directory
            AFSProject afsProject = projectModel.getAFSProject();
            // Prefers the project's special schedules directory; failing that, looks up the path
            // built from "src", the package path and "schedules", each normalized.
            AFSDirectory dir = afsProject.findDirectory(AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_SCHEDULES);
            if (dir == null) {
                String targetPath = NameUtils.getNormalizedPath(
                        "src" + NameUtils.getNormalizedPath(projectModel.getPackagePath()) 
                              + NameUtils.getNormalizedPath("schedules"));
                dir = afsProject.findDirectory(targetPath);
            }

            CreateSchedule action = new CreateSchedule(dir, testcycle, projectModel, null, m_context);


            action.actionPerformed(e);
        }
    }
}
