/*
 * Holds the settings of one schedule: target script, location, devices, time, exclusions, run-time
 * and device-lock limits, and monitoring options. Values are set on the nested builder, whose
 * defaults fill anything not set. The constructor copies them into final fields after the builder
 * checks that a schedule time is present. populateFromScheduleData loads an existing instance back
 * into a builder so that a changed copy can be built.
 */
package com.mc.scripting.ui.common.models.scheduling;

import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.scheduler.ScheduleTime;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

public class ScheduleData {
    /**
     * The default maximum run time is read together with MAXIMUM_RUN_TIME_UNITS: 4 hours, which
     * the builder turns into 14,400,000 milliseconds.
     */
    public static final int MAXIMUM_RUN_TIME = 4;
    public static final TimeUnit MAXIMUM_RUN_TIME_UNITS = TimeUnit.HOURS;
    /**
     * This is also 4 hours in milliseconds, 14,400,000, which fits in an int; the builder uses it
     * as the default device lock timeout.
     */
    public static final int DEVICE_LOCK_TIMEOUT_UNDEFINED = (int) TimeUnit.HOURS.toMillis(4);

    /**
     * Monitor type codes compared by isMonitorTypeProduction; the builder defaults to the
     * production code 1.
     */
    public static int MONITOR_TYPE_PRODUCTION = 1;
    public static int MONITOR_TYPE_DEVELOPMENT = 0;

    private final String m_targetScript;
    private final String m_location;
    private final String m_scheduleDescription;
    private final ScheduleDeviceAssociation m_scheduleDevices;
    private final ScheduleTime m_scheduleTime;
    /**
     * In milliseconds when left at the builder default.
     */
    private final long m_maximumRunTime;
    private final Collection<ScheduleExcludedItem> m_excludedItems;
    private final boolean m_isMonitorSchedule;
    private final int m_monitorType;
    private final String m_alertEmail;
    private final boolean m_enableMonitor;
    private final long m_deviceLockTimeout;

    /**
     * Validation runs before any field is copied, so a builder without a schedule time throws
     * IllegalArgumentException and no instance is made; a null builder is rejected the same way.
     */
    public ScheduleData(ScheduleDataBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("No builder specified");
        }
        builder.ensureDataIsValid();
        m_targetScript = builder.m_targetScript;
        m_location = builder.m_location;
        m_scheduleDevices = builder.m_scheduleDevices;
        m_scheduleTime = builder.m_scheduleTime;
        m_scheduleDescription = builder.m_scheduleDescription;
        m_maximumRunTime = builder.m_maximumRunTime;
        // The builder's collection reference is stored as is, so later changes made through that
        // collection show here too.
        m_excludedItems = builder.m_excludedItems;

        m_isMonitorSchedule = builder.m_isMonitorSchedule;
        m_monitorType = builder.m_monitorType;
        m_alertEmail = builder.m_alertEmail;
        m_enableMonitor = builder.m_enableMonitor;
        m_deviceLockTimeout = builder.m_deviceLockTimeout;
    }

    public String getAlertEmail() {
        return m_alertEmail;
    }

    public int getMonitorType() {
        return m_monitorType;
    }
    /**
     * True only when the type equals MONITOR_TYPE_PRODUCTION; any other value, including the
     * development code 0, gives false.
     */
    public boolean isMonitorTypeProduction() {
        return m_monitorType == MONITOR_TYPE_PRODUCTION;
    }

    public boolean getEnableMonitor() {
        return m_enableMonitor;
    }
    public boolean getIsMonitorSchedule() {
        return m_isMonitorSchedule;
    }
    public String getTargetScript() {
        return m_targetScript;
    }
    public String getLocation() {
        return m_location;
    }
    public ScheduleDeviceAssociation getScheduleDevices() {
        return m_scheduleDevices;
    }
    public ScheduleTime getScheduleTime() {
        return m_scheduleTime;
    }
    public String getScheduleDescription() {
        return m_scheduleDescription;
    }
    public Collection<ScheduleExcludedItem> getExcludedItems() {
        return m_excludedItems;
    }
    public long getMaximumRunTime() {
        return m_maximumRunTime;
    }

    public long getDeviceLockTimeout() {
        return m_deviceLockTimeout;
    }

    /**
     * A mutable builder: each setter returns this so calls can be chained before the builder goes
     * to the ScheduleData constructor. Only the schedule time is required.
     */
    public static class ScheduleDataBuilder {
        String m_targetScript = null;
        String m_location = null;
        ScheduleDeviceAssociation m_scheduleDevices = null;
        ScheduleTime m_scheduleTime = null;
        String m_scheduleDescription = null;
        long m_maximumRunTime = MAXIMUM_RUN_TIME_UNITS.toMillis(MAXIMUM_RUN_TIME);
        boolean m_isMonitorSchedule = false;
        int m_monitorType = MONITOR_TYPE_PRODUCTION;
        String m_alertEmail = "";
        boolean m_enableMonitor = false;
        Collection<ScheduleExcludedItem> m_excludedItems = null;
        long m_deviceLockTimeout = DEVICE_LOCK_TIMEOUT_UNDEFINED;

        /**
         * Overwrites every field of this builder with the values of scheduleData, including its
         * time, so the result passes validation. scheduleData must not be null, since its getters
         * are called directly.
         */
        public void populateFromScheduleData(ScheduleData scheduleData) {
            this.setAlertEmail(scheduleData.getAlertEmail());
            this.setEnableMonitor(scheduleData.getEnableMonitor());
            this.setExcludedItems(scheduleData.getExcludedItems());
            this.setLocation(scheduleData.getLocation());
            this.setMaximumRunTime(scheduleData.getMaximumRunTime());
            this.setMonitorSchedule(scheduleData.getIsMonitorSchedule());
            this.setMonitorType(scheduleData.getMonitorType());
            this.setScheduleDescription(scheduleData.getScheduleDescription());
            this.setScheduleDevices(scheduleData.getScheduleDevices());
            this.setScheduleTime(scheduleData.getScheduleTime());
            this.setTargetScript(scheduleData.getTargetScript());
            this.setDeviceLockTimeout(scheduleData.getDeviceLockTimeout());
        }

        /**
         * Package-private check that the ScheduleData constructor calls; every other field,
         * including a null script, location or device set, passes unchecked.
         */
        void ensureDataIsValid()
        {
            if (m_scheduleTime == null)
            {
                throw new IllegalArgumentException("No schedule time specified");
            }
        }

        public ScheduleDataBuilder setEnableMonitor(boolean enableMonitor) {
            m_enableMonitor = enableMonitor;
            return this;
        }
        public ScheduleDataBuilder setTargetScript(String targetScript) {
            m_targetScript = targetScript;
            return this;
        }
        public ScheduleDataBuilder setMonitorSchedule(boolean isMonitorSchedule) {
            m_isMonitorSchedule = isMonitorSchedule;
            return this;
        }
        public ScheduleDataBuilder setLocation(String location) {
            m_location = location;
            return this;
        }
        public ScheduleDataBuilder setScheduleDevices(ScheduleDeviceAssociation scheduleDevices) {
            m_scheduleDevices = scheduleDevices;
            return this;
        }
        public ScheduleDataBuilder setScheduleTime(ScheduleTime scheduleTime) {
            m_scheduleTime = scheduleTime;
            return this;
        }
        public ScheduleDataBuilder setExcludedItems(Collection<ScheduleExcludedItem> excludedItems) {
            m_excludedItems = excludedItems;
            return this;
        }
        /**
         * The default is in milliseconds; no range check is applied, so zero or negative values
         * are stored as given.
         */
        public ScheduleDataBuilder setMaximumRunTime(long maximumRunTime) {
            m_maximumRunTime = maximumRunTime;
            return this;
        }
        public ScheduleDataBuilder setScheduleDescription(String scheduleDescription) {
            m_scheduleDescription = scheduleDescription;
            return this;
        }
        public ScheduleDataBuilder setAlertEmail(String alertEmail) {
            m_alertEmail = alertEmail;
            return this;
        }
        public ScheduleDataBuilder setMonitorType(int monitorType) {
            m_monitorType = monitorType;
            return this;
        }
        /**
         * Follows the same convention as the maximum run time, with DEVICE_LOCK_TIMEOUT_UNDEFINED
         * as its default.
         */
        public ScheduleDataBuilder setDeviceLockTimeout(long deviceLockTimeout) {
            m_deviceLockTimeout = deviceLockTimeout;
            return this;
        }
    }
}
