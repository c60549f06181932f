/*
 * Finds monitor schedule files for a project. The XmlFileScanner base is given the MonitorModel
 * type, the "schedule" name and a content test, and newModel loads each accepted file into a
 * MonitorModel.
 */
package com.mc.scripting.ui.monitoring.models;

import com.google.common.base.Function;
import com.mc.api.scheduler.codegen.ScheduleParser;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.XmlFileScanner;

import java.io.IOException;

public class MonitorScanner extends XmlFileScanner<MonitorModel> {
    /**
     * Ctor.
     */
    public MonitorScanner() {
        // Content is accepted only when it parses as a schedule and the parser marks it as a
        // monitor schedule. Parse failures are logged and reject the file instead of propagating.
        super(MonitorModel.class, "schedule", new Function<String, Boolean>() {
                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public Boolean apply(String content) {
                        // A new parser is made on each call, so no parser state carries over from
                        // one file to the next.
                        ScheduleParser parser = new ScheduleParser();
                        try {
                            parser.parse(content);
                        } catch (ParserException e) {
                            Log.error("Unable to parse schedule.", e);
                            return false;
                        }

                        return parser.isMonitorSchedule();
                    }
                });
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected MonitorModel newModel(FileObject file, ProjectModel project) throws IOException {
        // A null file or project fails with IllegalArgumentException before any loading starts.
        if (file == null) {
            throw new IllegalArgumentException("No file specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        // load reads the content, attaches the data listener and initializes the model, and may
        // throw IOException.
        MonitorModel schedule = MonitorModel.load(file, project);
        return schedule;
    }
}
