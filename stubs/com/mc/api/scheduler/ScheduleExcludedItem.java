// Stand-in for the maker's scheduler API: a script left out of a schedule's runs on one device.
package com.mc.api.scheduler;

public class ScheduleExcludedItem {

    private final String m_script;
    private final int m_mcd;

    public ScheduleExcludedItem(String script, int mcd) {
        m_script = script;
        m_mcd = mcd;
    }

    public String getScript() {
        return m_script;
    }

    public int getMcd() {
        return m_mcd;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScheduleExcludedItem && ((ScheduleExcludedItem) other).m_mcd == m_mcd
                && ((ScheduleExcludedItem) other).m_script.equals(m_script);
    }

    @Override
    public int hashCode() {
        return m_script.hashCode() * 31 + m_mcd;
    }
}
