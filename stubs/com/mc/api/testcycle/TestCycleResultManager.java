// Stand-in for the maker's scripting API: saves test cycle results against their test cycle.
package com.mc.api.testcycle;

import com.mc.api.script.result.ResultManager;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultSaveCallback;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestResult;
import com.mc.obmodel.Testcycle;

public class TestCycleResultManager extends ResultManager {

    /**
     * @param parentResultID  result the cycle's results belong under, or null for none
     */
    public TestCycleResultManager(DataAccess dataAccess, Integer parentResultID, ScriptResultSaveCallback saveCallback) {
        super(dataAccess, parentResultID != null ? parentResultID.intValue() : 0, saveCallback);
    }

    /** Saves the cycle's result, recordings included, and ties it to the test cycle. */
    public TestResult saveToDatabase(ScriptResult result, Testcycle testcycle, ProgressListener listener) {
        TestResult testResult = saveToDatabase(result, true);
        if (testResult != null) {
            getDataAccess().beginTransaction("tie test cycle result");
            testResult.setTestcycleID(testcycle.getID());
            getDataAccess().commit();
        }
        return testResult;
    }
}
