// Stand-in for the maker's data server object model: a kept TestSchedule record.
package com.mc.obmodel;

public class TestSchedule extends DataCollection {

    private static final long serialVersionUID = 1L;

    public TestSchedule(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getFilePath() {
        return getString("FilePath");
    }

    public int getID() {
        return intID();
    }

    public boolean getIsEnabled() {
        return getBool("IsEnabled");
    }

    public TestSchedulePrimaryDevice[] getTestSchedulePrimaryDevices() {
        return children(TestSchedulePrimaryDevice.class, "TestSchedule", TestSchedule.class);
    }

    public void setCustomer(Customer value) {
        setRef("Customer", value);
    }

    public void setFilePath(String value) {
        set("FilePath", value);
    }

    public void setIsEnabled(boolean value) {
        set("IsEnabled", value);
    }

    public void setIsMonitorSchedule(boolean value) {
        set("IsMonitorSchedule", value);
    }

    public void setLocation(String value) {
        set("Location", value);
    }
}
