// Stand-in for the maker's test suite client: runs a suite's scripts in order on the virtual devices, following the suite's conditions.
package com.mc.test.testsuite.client;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;
import com.mc.obmodel.TestsuiteScript;
import com.mc.obmodel.TestsuiteScriptLink;
import com.mc.script.CodeGenException;
import com.mc.script.ScriptGen;
import com.mc.test.script.TestManager;
import com.mc.test.script.TestResult;
import com.mc.test.script.TestScript;
import com.mc.test.testsuite.ITestSuiteCallback;
import com.mc.test.testsuite.TestSuiteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Runs the entries of a test suite one after the other. After each script the entry's conditions
 * are checked against the script's return code: a condition can fail the suite or jump to another
 * entry (at most its "times to try"); without a matching condition a failed script fails the suite.
 */
public class TestSuiteManager implements Runnable {
    private final DataAccess m_dataAccess;
    private final EnsembleManager m_ensembleManager;
    private final ITestSuiteCallback m_callback;
    private final Script m_testSuiteScript;
    private final Device[] m_devices;
    private final HashMap<Integer, Device> m_slotMap;
    private final TestSuitePass m_pass;
    private TreeMap<Integer, Integer> m_deviceSimSlots = new TreeMap<Integer, Integer>();
    private volatile boolean m_stopped;
    private volatile String m_stopReason;
    private volatile TestManager m_currentTestManager;
    private volatile Thread m_thread;

    public TestSuiteManager(DataAccess dataAccess, EnsembleManager ensembleManager, ITestSuiteCallback callback,
            Script testSuiteScript, Device[] devices, HashMap<Integer, Device> slotMap) {
        m_dataAccess = dataAccess;
        m_ensembleManager = ensembleManager != null ? ensembleManager : EnsembleManager.getInstance();
        m_callback = callback;
        m_testSuiteScript = testSuiteScript;
        m_devices = devices != null ? devices : new Device[0];
        m_slotMap = slotMap != null ? slotMap : new HashMap<Integer, Device>();
        m_pass = new TestSuitePass(testSuiteScript, null, getDeviceInterfaces());
    }

    /** The virtual device of each slot (null for an empty slot). */
    public DeviceIF[] getDeviceInterfaces() {
        int slots = m_devices.length;
        for (Integer slot : m_slotMap.keySet())
            slots = Math.max(slots, slot.intValue() + 1);
        DeviceIF[] result = new DeviceIF[slots];
        for (int slot = 0; slot < slots; slot++) {
            Device device = slot < m_devices.length && m_devices[slot] != null ? m_devices[slot]
                    : m_slotMap.get(Integer.valueOf(slot));
            result[slot] = device != null ? m_ensembleManager.getDeviceInterface(device) : null;
        }
        return result;
    }

    public void setDeviceSimSlots(TreeMap<Integer, Integer> deviceSimSlots) {
        m_deviceSimSlots = deviceSimSlots != null ? deviceSimSlots : new TreeMap<Integer, Integer>();
    }

    public synchronized void executeBackground() {
        m_thread = new Thread(this, "Test suite " + m_pass.getName());
        m_thread.setDaemon(true);
        m_thread.start();
    }

    public void stopImmediately(String reason) {
        m_stopReason = reason;
        m_stopped = true;
        TestManager current = m_currentTestManager;
        if (current != null)
            current.stopImmediately(reason);
    }

    public void run() {
        execute();
    }

    /** Runs the suite in the calling thread and reports its result. */
    public TestSuiteResult execute() {
        int suiteID = m_testSuiteScript != null ? m_testSuiteScript.getID() : 0;
        String suiteName = m_pass.getName();
        if (m_callback != null)
            m_callback.eventTestSuiteStarted(suiteID, suiteName);
        List<TestsuiteScript> entries = m_pass.getEntries();
        List<TestResult> results = new ArrayList<TestResult>();
        Map<TestsuiteScriptLink, Integer> tries = new HashMap<TestsuiteScriptLink, Integer>();
        TestSuiteResult suiteResult = null;
        int index = 0;
        int stepOffset = 0;
        while (index < entries.size() && suiteResult == null) {
            TestsuiteScript entry = entries.get(index);
            Script script = m_pass.getScript(entry);
            String scriptName = script != null && script.getScriptset() != null ? script.getScriptset().getName() : "";
            if (m_callback != null) {
                m_callback.eventTestSuiteProgressStatus(suiteID, suiteName, index * 100 / Math.max(1, entries.size()));
                m_callback.eventTestSuiteStatusAtScriptStart(entry.getID(), scriptName, m_devices,
                        entry.getScriptSequence(), suiteName);
            }
            TestResult result = runScript(script, scriptName, stepOffset);
            results.add(result);
            stepOffset += result.getStepsRun();
            if (m_callback != null)
                m_callback.eventTestSuiteStatusAtScriptEnd(entry.getID(), scriptName, result,
                        entry.getScriptSequence(), suiteName);
            if (m_stopped || result.getScriptInterrupted()) {
                suiteResult = new TestSuiteResult(false, true, m_stopReason != null ? m_stopReason : "Stopped",
                        TestResult.RETURN_CODE_INTERRUPTED, results);
                break;
            }
            TestsuiteScriptLink link = matchingLink(entry, result);
            if (link != null) {
                if (link.getIsFail()) {
                    suiteResult = new TestSuiteResult(false, false, scriptName + ": " + result.getScriptMessage(),
                            result.getScriptReturnCode(), results);
                    break;
                }
                int target = link.getTargetTestsuiteScriptWID();
                int tried = tries.containsKey(link) ? tries.get(link).intValue() : 0;
                int targetIndex = indexOf(entries, target);
                if (target != 0 && targetIndex >= 0 && tried < Math.max(1, link.getTimesToTry())) {
                    tries.put(link, Integer.valueOf(tried + 1));
                    index = targetIndex;
                    continue;
                }
            } else if (!result.getScriptSuccess()) {
                suiteResult = new TestSuiteResult(false, false, scriptName + ": " + result.getScriptMessage(),
                        result.getScriptReturnCode(), results);
                break;
            }
            index++;
        }
        if (suiteResult == null)
            suiteResult = new TestSuiteResult(true, false, "Test suite " + suiteName + " completed",
                    TestResult.RETURN_CODE_SUCCESS, results);
        m_thread = null;
        if (m_callback != null)
            m_callback.eventTestSuiteCompleted(suiteID, suiteName, suiteResult);
        return suiteResult;
    }

    private TestResult runScript(Script script, String scriptName, int stepOffset) {
        if (script == null)
            return new TestResult(false, false, "The suite entry has no script", "NO_SCRIPT", 0);
        try {
            Set<Device> deviceSet = new HashSet<Device>();
            for (Device device : m_devices)
                if (device != null)
                    deviceSet.add(device);
            ScriptGen scriptGen = new ScriptGen(script, m_dataAccess != null ? m_dataAccess.getMuser() : null, null,
                    true, deviceSet);
            TestScript testScript = scriptGen.generateScript();
            TestManager testManager = new TestManager(m_dataAccess, m_ensembleManager, m_callback, testScript,
                    m_devices, stepOffset);
            testManager.setDeviceSimSlots(m_deviceSimSlots);
            testManager.setActiveScript(script);
            m_currentTestManager = testManager;
            if (m_stopped)
                testManager.stopImmediately(m_stopReason);
            return testManager.execute();
        } catch (CodeGenException ex) {
            Log.error("TestSuiteManager, cannot run " + scriptName + ": " + ex.getMessage());
            return new TestResult(false, false, ex.getMessage(), "CODEGEN", 0);
        } finally {
            m_currentTestManager = null;
        }
    }

    /** The entry's condition for the script's return code, or for a failure without one. */
    private static TestsuiteScriptLink matchingLink(TestsuiteScript entry, TestResult result) {
        TestsuiteScriptLink[] links = entry.getTestsuiteScriptLinks();
        if (links == null)
            return null;
        for (TestsuiteScriptLink link : links) {
            String code = link.getScriptReturnCode();
            if (code != null && code.equalsIgnoreCase(result.getScriptReturnCode()))
                return link;
        }
        return null;
    }

    private static int indexOf(List<TestsuiteScript> entries, int entryID) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getID() == entryID)
                return i;
        }
        return -1;
    }
}
