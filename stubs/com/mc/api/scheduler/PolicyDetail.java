// Stand-in for the maker's scheduler API: one escalation level of a QoS policy (how many failed runs out of how many, and which alert).
package com.mc.api.scheduler;

public class PolicyDetail {

    private int m_escalationLevel;
    private int m_conditionRuns;
    private int m_totalRuns;
    private String m_alertPath;

    public int getEscalationLevel() {
        return m_escalationLevel;
    }

    public void setEscalationLevel(int escalationLevel) {
        m_escalationLevel = escalationLevel;
    }

    /** Failed runs that raise this level. */
    public int getConditionRuns() {
        return m_conditionRuns;
    }

    public void setConditionRuns(int conditionRuns) {
        m_conditionRuns = conditionRuns;
    }

    /** Runs the failed runs are counted over. */
    public int getTotalRuns() {
        return m_totalRuns;
    }

    public void setTotalRuns(int totalRuns) {
        m_totalRuns = totalRuns;
    }

    /** The alert (QoS action) run at this level. */
    public String getAlertPath() {
        return m_alertPath;
    }

    public void setAlertPath(String alertPath) {
        m_alertPath = alertPath;
    }
}
