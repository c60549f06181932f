// Stand-in for the maker's data server object model: a kept Monitor record.
package com.mc.obmodel;

import java.util.Date;

public class Monitor extends DataObject {

    private static final long serialVersionUID = 1L;

    public Monitor(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getName() {
        return getString("Name");
    }

    public Project getProject() {
        return getRef("Project", Project.class);
    }

    public void setCreatedAt(Date value) {
        set("CreatedAt", value);
    }

    public void setCreatedByMuser(Muser value) {
        setRef("CreatedByMuser", value);
    }

    public void setDailyEndTime(int value) {
        set("DailyEndTime", value);
    }

    public void setDailyStartTime(int value) {
        set("DailyStartTime", value);
    }

    public void setFrequency(int value) {
        set("Frequency", value);
    }

    public void setIntervalInMinutes(int value) {
        set("IntervalInMinutes", value);
    }

    public void setIsActive(boolean value) {
        set("IsActive", value);
    }

    public void setIsForEnterprise(boolean value) {
        set("IsForEnterprise", value);
    }

    public void setIsPreviewRun(boolean value) {
        set("IsPreviewRun", value);
    }

    public void setLastModifiedByMuser(Muser value) {
        setRef("LastModifiedByMuser", value);
    }

    public void setMaximumCycleRuntime(int value) {
        set("MaximumCycleRuntime", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setNotificationString(String value) {
        set("NotificationString", value);
    }

    public void setScriptset(Scriptset value) {
        setRef("Scriptset", value);
    }

    public void setStartHour(int value) {
        set("StartHour", value);
    }

    public void setStartMinute(int value) {
        set("StartMinute", value);
    }

    public void setTimeZone(TimeZone value) {
        setRef("TimeZone", value);
    }

    public void setTimeZoneID(int id) {
        setRefID("TimeZone", id);
    }
}
