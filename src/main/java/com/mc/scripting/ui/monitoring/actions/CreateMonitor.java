/*
 * Creates a new monitor file in a project folder, together with the object-model schedule that
 * backs it. The base file-creation action first gets the naming dialog from
 * createNewInstanceDialog. It then calls addGenerators with the name the user chose. addGenerators
 * stores a new disabled monitor TestSchedule in the data model, keyed by the file's path relative
 * to the project's src folder. It then queues a ScheduleGenerator that writes the monitor's XML
 * with a default continuous, filtered recurrence and the configured run time.
 */
package com.mc.scripting.ui.monitoring.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.codegen.ScheduleGenerator;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunContinuousFiltered;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceType;
import com.mc.api.util.NameUtils;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestSchedule;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateFileInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.monitoring.controllers.MonitorController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.ImageIcon;

public class CreateMonitor extends CreateFileInstance {
	protected static final int SCHEDULE_WAIT_TIMEOUT = 30;
	 ProjectModel m_projectModel;
	 ScriptingContext context;
	
    protected final AFSDirectory m_folder;

    public CreateMonitor(AFSDirectory name, TabManager tabManager, ProjectModel project, ScriptingContext context) {
        super("Monitor", tabManager, project, context);
        m_projectModel=project;
        m_folder = name;
    }

    /**
     * Takes the same arguments in a different order (project before tab manager) and delegates to
     * the main constructor.
     */
    public CreateMonitor(AFSDirectory folderPath, ProjectModel project,
			TabManager tabManager, ScriptingContext context) {
		this(folderPath, tabManager, project, context);
	}
    
    @Override
    protected EditInstanceDialog createNewInstanceDialog() {
        NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name, m_context);
        newDialog.setIcon(new ImageIcon(UIDefines.SIMG_MONITORING));
        newDialog.setCaption(Messages.MSG_COMPONENT_NEW_MONITOR);
        // Passes the file names already in the target folder, so the dialog knows which names are
        // taken there.
        newDialog.setKnownNames(listFilenames(m_folder));
        return newDialog;
    }

    @Override
    protected void addGenerators(Collection<Generator> generators, 	EditInstanceDialog dialog) {
        // The dialog built by createNewInstanceDialog is a NewNamedInstanceDialog, so this cast
        // relies on that method not being overridden with another dialog type.
        String scheduleName = ((NewNamedInstanceDialog) dialog).getSelectedName();
        AFSDirectory  root=m_project.getFileSystem().getRoot();
        File sourceFolder=new File(root.getFileHandle(),"/src");
        File scheduleFile=new File(root.getFileHandle(),m_folder.getFullPath() + File.separator + scheduleName + ".xml");
        // For example, a folder path of /src/monitors and the name Ping give the file
        // <root>/src/monitors/Ping.xml, measured relative to <root>/src.
        String objectPath = NameUtils.findRelativePath(sourceFolder, scheduleFile);

        TestSchedule obSchedule = createScheduleObject(objectPath);
        // A null schedule aborts generation with an exception, so no generator is added and no
        // file is written.
        if (obSchedule == null) {
            throw new IllegalStateException("Programming error: no OB schedule created");
        }
       
        // Generate the new data
        String defaultDescription = "";
        Collection<ScheduleRecurrence> defaultRecurrence = new ArrayList<ScheduleRecurrence>();
        // Seven day flags, each set to true, so the default recurrence is filtered to no
        // particular weekday.
        boolean[] daysOfWeek = new boolean[7];
        for (int i = 0; i < daysOfWeek.length; ++i) {
            daysOfWeek[i] = true;
        }
        // The configured schedule.run_time value, with ScheduleData.MAXIMUM_RUN_TIME passed as the
        // default, counted in MAXIMUM_RUN_TIME_UNITS.
        int defaultScheduleRunUnits = com.mc.common.Config.get("schedule.run_time", ScheduleData.MAXIMUM_RUN_TIME);
        // Converts the unit count to milliseconds; if the unit were minutes, 30 would become
        // 1,800,000.
        long defaultScheduleRunTime = ScheduleData.MAXIMUM_RUN_TIME_UNITS.toMillis(defaultScheduleRunUnits);
        // Starts the recurrence now and ends it at the latest representable Date, so it has no
        // practical end.
        ScheduleRecurrenceRunContinuousFiltered recurrence=new ScheduleRecurrenceRunContinuousFiltered(new Date(),new Date(Long.MAX_VALUE),900000L,daysOfWeek,79);
        defaultRecurrence.add(recurrence);
        ScheduleTime defaultTime = new ScheduleTime(ScheduleRecurrenceType.CONTINUOUS_FILTERED, defaultRecurrence);

        // The generator links the XML file to the object-model schedule through
        // obSchedule.getID(), so the schedule must already be committed at this point.
        ScheduleGenerator generator = new ScheduleGenerator(m_folder, scheduleName, "", obSchedule.getID(),
                defaultScheduleRunTime, ScheduleData.DEVICE_LOCK_TIMEOUT_UNDEFINED, "t1",
                ScheduleDeviceAssociation.NO_DEVICE_ASSOCIATION, defaultTime, defaultDescription, Collections.<String> emptyList(), true, ScheduleData.MONITOR_TYPE_DEVELOPMENT, "");
        generators.add(generator);
    }
    
    /**
     * Writes the schedule in its own transaction as a monitor schedule that starts out disabled.
     * It then waits up to SCHEDULE_WAIT_TIMEOUT for it to become available. A failed wait is only
     * logged, and the schedule is returned either way.
     */
    protected TestSchedule createScheduleObject(String schedulePath)
    {
        // Create an object model schedule and return it
        final AtomicReference<TestSchedule> scheduleRef = new AtomicReference<TestSchedule>();
        DataAccess dataAccess = m_context.getDataAccess();
        dataAccess.beginTransaction("create schedule");
        TestSchedule schedule = m_project.getObProject().newTestSchedule();
        schedule.setCustomer(dataAccess.getCustomer());
        schedule.setFilePath(schedulePath);
        schedule.setIsMonitorSchedule(true); 
        schedule.setIsEnabled(false);
        schedule.setLocation("");
        // The commit has to come before waitAvailable, because the wait is for the committed
        // object to receive its model ID.
        dataAccess.commit();
        
        try {
			schedule.waitAvailable(SCHEDULE_WAIT_TIMEOUT);
			scheduleRef.set(schedule);
		}
		catch (Exception e) {
			Log.error("Can' wait for the new schedule ("+schedulePath+") to get ob model ID",e);
		}
		
        return schedule;  
    }

	@Override
	protected Class<? extends ScriptingController<?>> getNewControllerType() {
		return MonitorController.class;
	}
}
