// Stand-in for the maker's test suite model: where an exported suite's script lives, with its data set.
package com.mc.test.testsuite.model;

public class TestSuiteScriptPath {
    private final int m_scriptID;
    private final String m_scriptName;
    private final String m_scriptPath;
    private ScriptDataSet m_dataSet;

    public TestSuiteScriptPath(int scriptID, String scriptName, String scriptPath) {
        m_scriptID = scriptID;
        m_scriptName = scriptName;
        m_scriptPath = scriptPath;
    }

    public int getScriptID() {
        return m_scriptID;
    }

    public String getScriptName() {
        return m_scriptName;
    }

    public String getScriptPath() {
        return m_scriptPath;
    }

    public ScriptDataSet getDataSet() {
        return m_dataSet;
    }

    public void setDataSet(ScriptDataSet dataSet) {
        m_dataSet = dataSet;
    }
}
