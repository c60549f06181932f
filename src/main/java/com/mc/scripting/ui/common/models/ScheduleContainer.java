/*
 * Contract for schedulable container models: they report whether scheduling is enabled, accept new
 * schedule data (which can fail with GeneratorException) and expose their schedule model.
 */
package com.mc.scripting.ui.common.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;

public interface ScheduleContainer extends ContainerModel
{
    public static final String SCHEDULE_FILE = "Schedule.xml";

    boolean isSchedulingEnabled();

    void setScheduleData(ScheduleData newScheduleData) throws GeneratorException;

    ScheduleModelBase getScheduleModel();
}
