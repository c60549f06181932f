// Stand-in for the maker's test suite runtime: receives the progress of a running test suite.
package com.mc.test.testsuite;

import com.mc.obmodel.Device;
import com.mc.test.script.ITestCallback;
import com.mc.test.script.TestResult;

public interface ITestSuiteCallback extends ITestCallback {
    void eventTestSuiteStarted(int testSuiteID, String name);

    void eventTestSuiteProgressStatus(int testSuiteId, String name, int progress);

    void eventTestSuiteStatusAtScriptStart(int testCaseId, String testCaseName, Device[] devices, int scriptSequence,
            String context);

    void eventTestSuiteStatusAtScriptEnd(int testCaseId, String testCaseName, TestResult testResult,
            int scriptSequence, String context);

    void eventTestSuiteCompleted(int testSuiteID, String name, TestSuiteResult result);
}
