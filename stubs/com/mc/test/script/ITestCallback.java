// Stand-in for the maker's test runtime: receives the progress of a running script.
package com.mc.test.script;

import com.mc.common.ensemble.DeviceIF;

import java.util.Map;

public interface ITestCallback {
    void eventTestStarted(int scriptPK, String testName);

    void eventTestStatusAtStepStart(DeviceIF d, int scriptPK, int stepNum, String elementType,
            Map<String, String> parameters, int stepOffset);

    void eventTestStatusAtStepEnd(DeviceIF d, int scriptPK, int stepNum, String elementType,
            Map<String, String> parameters, int stepOffset);

    void eventTestCompleted(int scriptPK, String scriptName, TestResult scriptResult);
}
