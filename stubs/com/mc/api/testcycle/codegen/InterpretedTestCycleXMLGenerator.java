// Stand-in for the maker's scripting API: writes a test cycle's XML descriptor (its flowchart, devices and server ID).
package com.mc.api.testcycle.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.common.DataNode;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Layout: root / testcycle (obID) with a content child (xml: the flowchart) and one device child
 * (mcd) per primary device, holding one slot child (name, mcd) per secondary device.
 */
public class InterpretedTestCycleXMLGenerator extends GeneratorBase {

    static final String s_EMPTY_CONTENT = "<root></root>";

    private final String m_content;
    private final Collection<Integer> m_primaryDevices;
    private final Map<Integer, Map<String, Integer>> m_secondaryDeviceMaps;
    private final int m_obTestcycleID;

    /** A new, empty descriptor TestCycle.xml in the folder className of folder. */
    public InterpretedTestCycleXMLGenerator(AFSDirectory folder, String className, Collection<Integer> primaryDevices, int obTestcycleID) {
        super(folder, className, "TestCycle.xml");
        m_content = s_EMPTY_CONTENT;
        m_primaryDevices = primaryDevices;
        m_secondaryDeviceMaps = Collections.emptyMap();
        m_obTestcycleID = obTestcycleID;
    }

    /** The descriptor TestCycle.xml of the test cycle folder. */
    public InterpretedTestCycleXMLGenerator(AFSDirectory folder, String content, Collection<Integer> primaryDevices,
            Map<Integer, Map<String, Integer>> secondaryDeviceMaps, int obTestcycleID) {
        super(folder, null, "TestCycle.xml");
        m_content = content != null ? content : s_EMPTY_CONTENT;
        m_primaryDevices = primaryDevices;
        m_secondaryDeviceMaps = secondaryDeviceMaps != null ? secondaryDeviceMaps : Collections.<Integer, Map<String, Integer>>emptyMap();
        m_obTestcycleID = obTestcycleID;
    }

    @Override
    public String generate() throws GeneratorException {
        DataNode root = new DataNode("root");
        DataNode cycle = root.newChild("testcycle", null);
        cycle.putInt("obID", m_obTestcycleID);
        cycle.newChild("content", null).putString("xml", m_content);
        for (Integer mcd : m_primaryDevices) {
            DataNode device = cycle.newChild("device", null);
            device.putInt("mcd", mcd);
            Map<String, Integer> slots = m_secondaryDeviceMaps.get(mcd);
            if (slots != null) {
                for (Map.Entry<String, Integer> slot : slots.entrySet()) {
                    DataNode slotNode = device.newChild("slot", null);
                    slotNode.putString("name", slot.getKey());
                    slotNode.putInt("mcd", slot.getValue());
                }
            }
        }
        return root.toXML();
    }
}
