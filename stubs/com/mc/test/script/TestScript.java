// Stand-in for the maker's test runtime: a script ready to run, as a tree of steps.
package com.mc.test.script;

import com.mc.obmodel.Device;
import com.mc.script.commands.element.ElementInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The steps of a script in flow order. A step with branches holds one step list per branch
 * position, each with the branch's name.
 */
public class TestScript {

    public static class Step {
        private final ElementInstance m_command;
        private final String m_name;
        private final int m_slot;
        private final List<String> m_branchNames = new ArrayList<String>();
        private final List<List<Step>> m_branches = new ArrayList<List<Step>>();

        public Step(ElementInstance command, String name, int slot) {
            m_command = command;
            m_name = name;
            m_slot = slot;
        }

        public ElementInstance getCommand() {
            return m_command;
        }

        public String getType() {
            return m_command.getNodeName();
        }

        public String getName() {
            return m_name;
        }

        public int getSlot() {
            return m_slot;
        }

        public void addBranch(String branchName, List<Step> steps) {
            m_branchNames.add(branchName != null ? branchName : "");
            m_branches.add(steps);
        }

        public List<List<Step>> getBranches() {
            return Collections.unmodifiableList(m_branches);
        }

        /** The steps of the branch whose name is given, else of the branch at the position. */
        public List<Step> findBranch(String branchName, int position) {
            for (int i = 0; i < m_branchNames.size(); i++) {
                if (m_branchNames.get(i).equalsIgnoreCase(branchName))
                    return m_branches.get(i);
            }
            return position >= 0 && position < m_branches.size() ? m_branches.get(position) : null;
        }
    }

    private final int m_scriptID;
    private final String m_name;
    private final List<Step> m_steps;
    private final Map<Integer, Device> m_slotDevices;

    public TestScript(int scriptID, String name, List<Step> steps, Map<Integer, Device> slotDevices) {
        m_scriptID = scriptID;
        m_name = name;
        m_steps = steps;
        m_slotDevices = slotDevices != null ? slotDevices : new HashMap<Integer, Device>();
    }

    /** The device chosen for each slot when the script was generated. */
    public Map<Integer, Device> getSlotDevices() {
        return Collections.unmodifiableMap(m_slotDevices);
    }

    public int getScriptID() {
        return m_scriptID;
    }

    public String getName() {
        return m_name;
    }

    public List<Step> getSteps() {
        return Collections.unmodifiableList(m_steps);
    }

    /** The number of steps, nested ones included. */
    public int getStepCount() {
        return count(m_steps);
    }

    private static int count(List<Step> steps) {
        int result = steps.size();
        for (Step step : steps)
            for (List<Step> branch : step.getBranches())
                result += count(branch);
        return result;
    }
}
