// Stand-in for the maker's test suite XML: writes an exported suite's devices, scripts, data sets and conditions.
package com.mc.test.testsuite.xml;

import com.mc.common.DataNode;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.TestsuiteScript;
import com.mc.obmodel.TestsuiteScriptLink;
import com.mc.test.testsuite.client.TestSuitePass;
import com.mc.test.testsuite.model.ScriptDataSet;
import com.mc.test.testsuite.model.TestSuiteScriptPath;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class XMLTestSuiteWriter {

    /** Writes the suite to the file: its device slots, then one entry per suite script in order. */
    public void exportTestSuite(String fileName, ScriptDevice[] scriptDevices,
            Map<Integer, TestSuiteScriptPath> scriptIDPathMap, TestSuitePass testSuitePass) throws Exception {
        DataNode suiteNode = new DataNode("testsuite", testSuitePass.getName());
        DataNode devicesNode = suiteNode.newChild("devices", null);
        if (scriptDevices != null) {
            for (ScriptDevice scriptDevice : scriptDevices) {
                if (scriptDevice == null)
                    continue;
                DataNode deviceNode = devicesNode.newChild("device", null);
                deviceNode.putInt("slot", scriptDevice.getSlotNum());
                deviceNode.putInt("deviceId", scriptDevice.getDeviceID());
                if (scriptDevice.getDevice() != null)
                    deviceNode.putString("deviceName", scriptDevice.getDevice().getName());
            }
        }
        DataNode scriptsNode = suiteNode.newChild("scripts", null);
        for (TestsuiteScript entry : testSuitePass.getEntries()) {
            Script script = testSuitePass.getScript(entry);
            DataNode entryNode = scriptsNode.newChild("script", null);
            entryNode.putInt("entryId", entry.getID());
            entryNode.putInt("sequence", entry.getScriptSequence());
            entryNode.putInt("slot", entry.getSlotNum());
            TestSuiteScriptPath path = script != null ? scriptIDPathMap.get(Integer.valueOf(script.getID())) : null;
            if (path != null) {
                entryNode.putInt("scriptId", path.getScriptID());
                entryNode.putString("name", path.getScriptName());
                entryNode.putString("path", path.getScriptPath());
                ScriptDataSet dataSet = path.getDataSet();
                if (dataSet != null) {
                    DataNode dataSetNode = entryNode.newChild("dataset", null);
                    dataSetNode.putString("file", dataSet.getDataSetFileName());
                    dataSetNode.putInt("recordCriteria", dataSet.getRecordCriteria());
                    dataSetNode.putInt("selectedRecord", dataSet.getSelectedRecord());
                    dataSetNode.putInt("continueOnFailure", dataSet.getContinueOnFailure());
                }
            }
            TestsuiteScriptLink[] links = entry.getTestsuiteScriptLinks();
            if (links != null) {
                for (TestsuiteScriptLink link : links) {
                    DataNode conditionNode = entryNode.newChild("condition", null);
                    conditionNode.putString("returnCode", link.getScriptReturnCode());
                    conditionNode.putBool("isFail", link.getIsFail());
                    conditionNode.putInt("targetEntryId", link.getTargetTestsuiteScriptWID());
                    conditionNode.putInt("timesToTry", link.getTimesToTry());
                }
            }
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8);
        try {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.write(suiteNode.toXML());
        } finally {
            writer.close();
        }
    }
}
