// Stand-in for the maker's test suite model: the data set a suite's script runs with (CSV file and which records to use).
package com.mc.test.testsuite.model;

public class ScriptDataSet {
    private int m_recordCriteria;
    private int m_selectedRecord;
    private int m_continueOnFailure;
    private String m_dataSetFileName;

    public ScriptDataSet() {
    }

    public ScriptDataSet(int recordCriteria, int selectedRecord, int continueOnFailure, String dataSetFileName) {
        m_recordCriteria = recordCriteria;
        m_selectedRecord = selectedRecord;
        m_continueOnFailure = continueOnFailure;
        m_dataSetFileName = dataSetFileName;
    }

    public int getRecordCriteria() {
        return m_recordCriteria;
    }

    public void setRecordCriteria(int recordCriteria) {
        m_recordCriteria = recordCriteria;
    }

    public int getSelectedRecord() {
        return m_selectedRecord;
    }

    public void setSelectedRecord(int selectedRecord) {
        m_selectedRecord = selectedRecord;
    }

    public int getContinueOnFailure() {
        return m_continueOnFailure;
    }

    public void setContinueOnFailure(int continueOnFailure) {
        m_continueOnFailure = continueOnFailure;
    }

    public String getDataSetFileName() {
        return m_dataSetFileName;
    }

    public void setDataSetFileName(String dataSetFileName) {
        m_dataSetFileName = dataSetFileName;
    }
}
