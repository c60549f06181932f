// Stand-in for the maker's data server object model: a kept ProjectTestcaseDeviceImplementation record.
package com.mc.obmodel;

import java.util.Date;

public class ProjectTestcaseDeviceImplementation extends DataObject {

    private static final long serialVersionUID = 1L;

    public ProjectTestcaseDeviceImplementation(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Date getAutomatedAt() {
        return getDate("AutomatedAt");
    }

    public String getAutomatedBy() {
        return getString("AutomatedBy");
    }

    public String getGlobalID() {
        return getString("GlobalID");
    }

    public boolean getIsAutomated() {
        return getBool("IsAutomated");
    }

    public boolean getIsManualDefined() {
        return getBool("IsManualDefined");
    }

    public int getMajorOsVersion() {
        return getInt("MajorOsVersion");
    }

    public Date getManualDefinedAt() {
        return getDate("ManualDefinedAt");
    }

    public String getManualDefinedBy() {
        return getString("ManualDefinedBy");
    }

    public int getMinorOsVersion() {
        return getInt("MinorOsVersion");
    }

    public boolean getShouldAutomate() {
        return getBool("ShouldAutomate");
    }

    public boolean getShouldDefineManual() {
        return getBool("ShouldDefineManual");
    }

    public String getTestcaseGuid() {
        return getString("TestcaseGuid");
    }

    public void setAutomatedAt() {
        set("AutomatedAt", new Date());
    }

    public void setAutomatedBy(String value) {
        set("AutomatedBy", value);
    }

    public void setGlobalID(String value) {
        set("GlobalID", value);
    }

    public void setIsAutomated(boolean value) {
        set("IsAutomated", value);
    }

    public void setIsManualDefined(boolean value) {
        set("IsManualDefined", value);
    }

    public void setMajorOsVersion(int value) {
        set("MajorOsVersion", value);
    }

    public void setManualDefinedAt() {
        set("ManualDefinedAt", new Date());
    }

    public void setManualDefinedBy(String value) {
        set("ManualDefinedBy", value);
    }

    public void setMinorOsVersion(int value) {
        set("MinorOsVersion", value);
    }

    public void setShouldAutomate(boolean value) {
        set("ShouldAutomate", value);
    }

    public void setShouldDefineManual(boolean value) {
        set("ShouldDefineManual", value);
    }

    public void setTestcaseGuid(String value) {
        set("TestcaseGuid", value);
    }
}
