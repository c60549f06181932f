/*
 * Disables every enabled test schedule of a project after the user confirms. The action disables
 * itself, then a background task changes the schedules in one data-access transaction, commits it
 * and restores the action's previous enabled state.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.obmodel.TestSchedule;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class StopAllMonitors extends ScriptingActionBase {
    /**
     * Project whose test schedules are stopped; unlike the other fields here, it is not
     * null-checked.
     */
    private final ProjectModel m_project;

    

    public StopAllMonitors(ProjectModel project, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_STOP_MONITORS);
        m_project = project;
    }
    



    @Override
    public boolean addNewPrefix() {
        return false;
    }

    @Override
    public boolean addAtBottom() {
        return true;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // Any answer other than Yes, including closing the dialog, leaves every schedule
        // unchanged.
        int retValue = JOptionPane.showConfirmDialog(m_context.getMainFrame(), Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WANT_TO_STOP_ALL_MONITORS, Messages.MSG_COMPONENT_STOP_MONITORS, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (retValue != JOptionPane.YES_OPTION) {
            return;
        }
        // The current enabled state is saved so the background task can restore it after the
        // commit.
        final boolean isEnabled = isEnabled();
        setEnabled(false);
        // The schedule array is read on the calling thread, before the task is queued.
        TestSchedule[] schedules = m_project.getObProject().getTestSchedules();
        
        /* Update the schedules in the background; the action stays disabled until the update is done. */
        Runnable run = new Runnable(){

            @Override
            public void run() {
                m_context.getDataAccess().beginTransaction("Stop All Monitors");
                for (TestSchedule schedule : schedules) {
                    // Only schedules that are currently enabled are changed.
                    if(schedule.getIsEnabled()){
                        schedule.setIsEnabled(false);    
                    }    
                }
                
                m_context.getDataAccess().commit();
                setEnabled(isEnabled);
            }
        };
        m_context.getBackgroundTaskManager().executeTask(run);
        
        // The repaint is requested immediately and does not wait for the background task to
        // finish.
        m_project.getContext().getMainFrame().repaint();
    }

}
