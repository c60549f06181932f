/*
 * Finds schedule XML files in a project and turns each accepted one into a ScheduleModel. The
 * filter passed to the base scanner parses the file text with ScheduleParser. It accepts the file
 * only when parsing succeeds and the result is not a monitor schedule, and newModel then loads
 * each accepted file.
 */
package com.mc.scripting.ui.scheduling.models.scanners;

import com.google.common.base.Function;
import com.mc.api.scheduler.codegen.ScheduleParser;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.XmlFileScanner;
import com.mc.scripting.ui.scheduling.models.ScheduleModel;

import java.io.IOException;

public class ScheduleScanner extends XmlFileScanner<ScheduleModel> {
    public ScheduleScanner() {
        super(ScheduleModel.class, "schedule", new Function<String, Boolean>() {

            @Override
            public Boolean apply(String content) {
                ScheduleParser parser = new ScheduleParser();
                // A parse failure is logged and rejects the file instead of propagating, so one
                // malformed schedule does not stop the scan.
                try {
                    parser.parse(content);
                } catch (ParserException e) {
                    Log.error("Unable to parse schedule.", e);
                    return Boolean.FALSE;
                }
                return !parser.isMonitorSchedule();
            }
            
        });
    }

    @Override
    protected ScheduleModel newModel(FileObject file, ProjectModel project) throws IOException {
        // Both arguments are required, and a null one fails with IllegalArgumentException before
        // ScheduleModel.load is tried.
        if (file == null) {
            throw new IllegalArgumentException("No file specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        ScheduleModel schedule = ScheduleModel.load(file, project);
        return schedule;
    }
}
