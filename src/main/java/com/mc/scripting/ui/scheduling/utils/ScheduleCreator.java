/*
 * Creates a new schedule in two steps: first a TestSchedule record in the data model, then the
 * schedule XML file written by a ScheduleGenerator. createSchedule runs the steps in that order
 * because getFileGenerator embeds the record's ID in the file. getFileGenerator throws until
 * createDataObject has stored a schedule with a positive ID. The record and the file share the
 * schedule name, the folder and the same fixed location string. The file defaults to a single run
 * 15 minutes after the generator is built.
 */
package com.mc.scripting.ui.scheduling.utils;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleTime;
import com.mc.api.scheduler.codegen.ScheduleGenerator;
import com.mc.api.scheduler.recurrence.ScheduleRecurrence;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceRunOnce;
import com.mc.api.scheduler.recurrence.ScheduleRecurrenceType;
import com.mc.api.util.NameUtils;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestSchedule;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.eclipse.osgi.util.NLS;

public class ScheduleCreator {

	/**
	 * Passed to waitAvailable as the limit on blocking for the new record's ID.
	 */
	protected static final int SCHEDULE_WAIT_TIMEOUT = 30;
	
	// schedule state
	private final ScriptingContext context;
	private final ProjectModel project;
	private final String scheduleName;
	private final String targetScriptPath;
	private final AFSDirectory folder;
	/**
	 * Set by createDataObject and read by getFileGenerator; it is volatile so a schedule stored on
	 * one thread is seen by another.
	 */
	private volatile TestSchedule testSchedule;

	public ScheduleCreator(ScriptingContext context, ProjectModel project, AFSDirectory folder, String scheduleName, String targetScriptPath) {
		this.context = context;
		this.project = project;
		this.folder = folder;
		// A trailing ".xml" is dropped because createDataObject appends it again when building the
		// file path, so "nightly.xml" becomes "nightly"; scheduleName must not be null.
		if (scheduleName.endsWith(".xml")) {
			this.scheduleName = scheduleName.substring(0, scheduleName.indexOf(".xml"));
		} else {
			this.scheduleName = scheduleName;
		}
		this.targetScriptPath = targetScriptPath;
	}

	public void createSchedule() {
		try {
			// create the ob model first -> it generates the id used in the
			// file being created
			createDataObject();
			Generator schedulegen = getFileGenerator();
			schedulegen.create();

		} catch (Exception e) {
            // Any failure, including the ID check in getFileGenerator, is reported through the
            // context rather than thrown to the caller.
            context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_CREATE_NEW_INSTACE_OF + "Schedule", e);  // //$NON-NLS-1$
		}
	}
	
	
    public Generator getFileGenerator() {
        // A missing record and a non-positive ID are handled alike: either one means
        // createDataObject has not produced a usable schedule.
        int obScheduleID = (testSchedule != null) ? testSchedule.getID() : 0;
        if (obScheduleID <= 0) {
            throw new IllegalStateException("Programming error: no OB schedule created");
        }

        String defaultDescription;
        // With a target script, the description binds its user-friendly name, without extension,
        // into "Schedule for {0}."; with a blank target the description stays empty.
        if (! StringUtil.isBlank(targetScriptPath)) {
            String scriptName = NameUtils.stripExtension(targetScriptPath);
            defaultDescription = NLS.bind(ScheduleUIDefines.MSG_COMPONENT_DEFAULT_DESCRIPTION,
                                          NameUtils.toUserFriendlyName(scriptName));
        } else {
            defaultDescription = "";
        }
        
        // The run limit is read from configuration in MAXIMUM_RUN_TIME_UNITS, falling back to
        // MAXIMUM_RUN_TIME, and is converted to milliseconds for the generator.
        int defaultScheduleRunUnits = Config.get("schedule.run_time", ScheduleData.MAXIMUM_RUN_TIME);
        long defaultScheduleRunTime = ScheduleData.MAXIMUM_RUN_TIME_UNITS.toMillis(defaultScheduleRunUnits);

        Calendar defaultRunOnceTime = Calendar.getInstance();
        defaultRunOnceTime.setTime(new Date());
        // default the run to be 15 minutes from now
        defaultRunOnceTime.add(Calendar.MINUTE, 15);
        
        Collection<ScheduleRecurrence> defaultRecurrence = new ArrayList<ScheduleRecurrence>();
        defaultRecurrence.add(new ScheduleRecurrenceRunOnce(defaultRunOnceTime.getTime()));

        // A one-time recurrence that holds that single start time.
        ScheduleTime defaultTime = new ScheduleTime(ScheduleRecurrenceType.ONCE, defaultRecurrence);
        // create the schedule generator obj
        ScheduleGenerator generator = new ScheduleGenerator(folder, 
                scheduleName, 
                "San Mateo", 
                obScheduleID, 
                defaultScheduleRunTime, 
                ScheduleData.DEVICE_LOCK_TIMEOUT_UNDEFINED, 
                targetScriptPath, 
                ScheduleDeviceAssociation.NO_DEVICE_ASSOCIATION, 
                defaultTime, 
                defaultDescription, 
                Collections.emptyList(), 
                false, 
                0,
                "");

        // The generator is only configured here, and nothing is written until the caller invokes
        // create().
        return generator;
    }

	public TestSchedule createDataObject() {
		// The stored file path runs from the project's src folder to folder/scheduleName.xml, the
		// same file the generator writes.
		AFSDirectory root = project.getFileSystem().getRoot();
		// create schedule and set path relative from src directory of module
		File sourceFolder = new File(root.getFileHandle(), "/src");
		File scheduleFile = new File(folder.getFileHandle(), scheduleName + ".xml");
		String objectPath = NameUtils.findRelativePath(sourceFolder, scheduleFile);

		DataAccess dataAccess = context.getDataAccess();
		// The record is built and committed inside one named transaction.
		dataAccess.beginTransaction("create schedule");
		// create schedule
		TestSchedule schedule = project.getObProject().newTestSchedule();
		schedule.setCustomer(dataAccess.getCustomer());
		schedule.setFilePath(objectPath);

		schedule.setLocation("San Mateo");
        schedule.setIsEnabled(true);
		// commit changes
		dataAccess.commit();
		
		// block for obModel ID - avoids NPEs caused by race condition in obModel.
		try {
            // The ID may be assigned after the commit returns. A failed wait is only logged, so
            // the schedule is still stored and returned, and getFileGenerator rejects it if its ID
            // is still not positive.
            schedule.waitAvailable(SCHEDULE_WAIT_TIMEOUT);
        } catch (Exception e) {
            Log.error("Can' wait for the new schedule (" + scheduleName + ") to get ob model ID", e);
        }

		testSchedule = schedule;
		return schedule;
	}

}
