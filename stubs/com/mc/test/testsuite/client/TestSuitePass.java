// Stand-in for the maker's test suite client: one pass over a test suite: its entries in order and the scripts they run.
package com.mc.test.testsuite.client;

import com.mc.common.ensemble.DeviceIF;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestsuiteScript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TestSuitePass {
    private final Script m_testSuiteScript;
    private final Scriptset m_testSuiteScriptset;
    private final DeviceIF[] m_deviceInterfaces;

    public TestSuitePass(Script testSuiteScript, Scriptset testSuiteScriptset, DeviceIF[] deviceInterfaces) {
        m_testSuiteScript = testSuiteScript;
        m_testSuiteScriptset = testSuiteScriptset != null ? testSuiteScriptset
                : (testSuiteScript != null ? testSuiteScript.getScriptset() : null);
        m_deviceInterfaces = deviceInterfaces != null ? deviceInterfaces : new DeviceIF[0];
    }

    public DeviceIF[] getDeviceInterfaces() {
        return m_deviceInterfaces;
    }

    public String getName() {
        return m_testSuiteScriptset != null ? m_testSuiteScriptset.getName() : "";
    }

    /** The suite's entries by their sequence number. */
    public List<TestsuiteScript> getEntries() {
        List<TestsuiteScript> entries = new ArrayList<TestsuiteScript>();
        if (m_testSuiteScriptset == null)
            return entries;
        TestsuiteScript[] all = m_testSuiteScriptset.getTestsuiteTestsuiteScripts();
        if (all != null)
            entries.addAll(Arrays.asList(all));
        entries.sort(new Comparator<TestsuiteScript>() {
            public int compare(TestsuiteScript a, TestsuiteScript b) {
                return Integer.compare(a.getScriptSequence(), b.getScriptSequence());
            }
        });
        return entries;
    }

    /** The script an entry runs: the version it names, else the latest one. */
    public Script getScript(TestsuiteScript entry) {
        Scriptset scriptset = entry.getScriptScriptset();
        if (scriptset == null)
            return null;
        int version = entry.getScriptVersionNumber();
        Script[] scripts = scriptset.getScripts();
        if (version > 0 && scripts != null) {
            for (Script script : scripts) {
                if (script.getVersion() == version)
                    return script;
            }
        }
        Script latest = scriptset.getLatestScript();
        if (latest == null && scripts != null) {
            for (Script script : scripts) {
                if (latest == null || script.getVersion() > latest.getVersion())
                    latest = script;
            }
        }
        return latest;
    }

    /** Every script the suite runs, once each, in entry order. */
    public List<Script> getAllScripts() {
        List<Script> result = new ArrayList<Script>();
        for (TestsuiteScript entry : getEntries()) {
            Script script = getScript(entry);
            if (script != null && !result.contains(script))
                result.add(script);
        }
        return result;
    }
}
