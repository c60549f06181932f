// Stand-in for a video quality KPI average: the mean of the values added.
package com.mc.common.vqm;

public class KpiAverageData {

    private double m_total;
    private int m_count;

    public synchronized void addValue(double value) {
        m_total += value;
        m_count++;
    }

    public synchronized double getAverage() {
        return m_count == 0 ? 0 : m_total / m_count;
    }
}
