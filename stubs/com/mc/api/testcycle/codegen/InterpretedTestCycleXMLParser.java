// Stand-in for the maker's scripting API: reads a test cycle's XML descriptor (its flowchart, devices, server ID and test cases).
package com.mc.api.testcycle.codegen;

import com.mc.common.DataNode;
import com.mc.common.ParserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class InterpretedTestCycleXMLParser {

    private String m_content = InterpretedTestCycleXMLGenerator.s_EMPTY_CONTENT;
    private final Collection<Integer> m_devices = new LinkedHashSet<Integer>();
    private final Map<Integer, Map<String, Integer>> m_secondaryDeviceMaps = new LinkedHashMap<Integer, Map<String, Integer>>();
    private final List<String> m_testcases = new ArrayList<String>();
    private int m_obTestcycleID;

    /** Reads descriptor XML as InterpretedTestCycleXMLGenerator writes it. */
    public void parse(String xml) throws ParserException {
        m_devices.clear();
        m_secondaryDeviceMaps.clear();
        m_testcases.clear();
        m_content = InterpretedTestCycleXMLGenerator.s_EMPTY_CONTENT;
        m_obTestcycleID = 0;
        DataNode root = DataNode.fromXML(xml);
        DataNode[] cycles = root.findChildren("testcycle");
        if (cycles.length == 0) {
            return;
        }
        DataNode cycle = cycles[0];
        m_obTestcycleID = cycle.getInt("obID");
        DataNode[] contents = cycle.findChildren("content");
        if (contents.length > 0 && contents[0].getString("xml") != null) {
            m_content = contents[0].getString("xml");
        }
        for (DataNode device : cycle.findChildren("device")) {
            int mcd = device.getInt("mcd");
            m_devices.add(mcd);
            Map<String, Integer> slots = new LinkedHashMap<String, Integer>();
            for (DataNode slot : device.findChildren("slot")) {
                slots.put(slot.getString("name"), slot.getInt("mcd"));
            }
            m_secondaryDeviceMaps.put(mcd, slots);
        }
        collectTestcases(DataNode.fromXML(m_content));
    }

    private void collectTestcases(DataNode node) {
        for (DataNode child : node.getChildren()) {
            if ("command".equals(child.getCategory()) && "ExecuteTestcase".equals(child.getName())) {
                String path = child.getString("Path");
                if (path != null && path.length() > 0) {
                    m_testcases.add(path);
                }
            }
            collectTestcases(child);
        }
    }

    public String getContent() {
        return m_content;
    }

    public Collection<Integer> getDevices() {
        return new LinkedHashSet<Integer>(m_devices);
    }

    public Map<Integer, Map<String, Integer>> getSecondaryDeviceMaps() {
        return new LinkedHashMap<Integer, Map<String, Integer>>(m_secondaryDeviceMaps);
    }

    public int getObTestcycleID() {
        return m_obTestcycleID;
    }

    /** The test cases the cycle's flowchart runs, in flowchart order. */
    public Collection<String> getTestcases() {
        return new ArrayList<String>(m_testcases);
    }
}
