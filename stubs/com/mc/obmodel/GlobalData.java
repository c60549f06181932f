// Stand-in for the maker's data server global tables (time zones, severities, return codes, resource types, device families).
package com.mc.obmodel;

public class GlobalData {

    private final DataAccess m_dataAccess;

    GlobalData(DataAccess dataAccess) {
        m_dataAccess = dataAccess;
    }

    public <T> T findObject(Class<T> type, int id) {
        return m_dataAccess.findObject(type, id);
    }

    public TimeZone[] allTimeZone() {
        return m_dataAccess.all(TimeZone.class);
    }

    public Severity[] allSeverity() {
        return m_dataAccess.all(Severity.class);
    }

    public ScriptReturnCode[] allScriptReturnCode() {
        return m_dataAccess.all(ScriptReturnCode.class);
    }

    public ResourceType[] allResourceType() {
        return m_dataAccess.all(ResourceType.class);
    }
}
