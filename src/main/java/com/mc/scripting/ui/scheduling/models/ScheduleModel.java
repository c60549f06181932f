/*
 * Loads a schedule backed by a file in a project. The constructor is private, so load is the only
 * way to get an instance. load reads the content first, then attaches the data listener, and then
 * runs initializeModel.
 */
package com.mc.scripting.ui.scheduling.models;

import com.mc.scripting.ui.common.models.ScheduleModelBase;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

/**
 * ScheduleModel models a schedule in a project folder.
 */
public class ScheduleModel extends ScheduleModelBase {

  private ScheduleModel(final FileObject file, final ProjectModel project) {
    super(file, project);
  }


  public static ScheduleModel load(final FileObject scheduleFile, final ProjectModel project) throws IOException {
    // Both arguments are required; a null throws before any content is read.
    if (scheduleFile == null) {
      throw new IllegalArgumentException("No schedule file specified");
    }
    if (project == null) {
      throw new IllegalArgumentException("No project model specified");
    }
    ScheduleModel scheduleModel = new ScheduleModel(scheduleFile, project);
    scheduleModel.updateContent();
    scheduleModel.attachDataListener();
    initializeModel(scheduleModel);
    return scheduleModel;
  }

}
