// Stand-in for the maker's scripting API: run settings of a test cycle (whether results are saved as it goes).
package com.mc.api.testcycle.helper;

import com.mc.api.script.helper.ScriptHelper;

public class TestCycleHelper extends ScriptHelper {

    private boolean m_saveIncrementalResults;
    private boolean m_appendToLastResult;

    /** Whether the result is saved after each test case rather than only at the end. */
    public void setSaveIncrementalResults(boolean saveIncrementalResults) {
        m_saveIncrementalResults = saveIncrementalResults;
    }

    /** Whether the run continues the cycle's last result instead of starting a new one. */
    public void setAppendToLastResult(boolean appendToLastResult) {
        m_appendToLastResult = appendToLastResult;
    }
}
