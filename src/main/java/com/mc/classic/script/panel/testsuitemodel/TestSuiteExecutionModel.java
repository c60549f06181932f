/*
 * Keeps a test suite's run state for its model and the panels that read it. The constructor sets
 * up a compile status tied to the suite's main frame. initialize then builds the four actions and,
 * beside them, one permission flag per action taken from the current user. setActionState combines
 * the states asked for with those flags, so a user without run rights never gets an action
 * enabled. The manager, recorder, flags and start time are plain holders that other code sets and
 * reads.
 */
package com.mc.classic.script.panel.testsuitemodel;

import com.mc.classic.script.panel.commonmodel.ICommonExecutionModel;
import com.mc.classic.script.panel.commonmodel.actions.ActionPause;
import com.mc.classic.script.panel.commonmodel.actions.ActionRestart;
import com.mc.classic.script.panel.commonmodel.actions.ActionRun;
import com.mc.classic.script.panel.commonmodel.actions.ActionStop;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.ui.component.DCScriptCompileStatus;
import com.mc.common.util.product.SecurityRole;
import com.mc.obmodel.Muser;
import com.mc.test.testsuite.TestSuiteResultRecorder;
import com.mc.test.testsuite.client.TestSuiteManager;

import java.util.ArrayList;

/**
 * Run state of a test suite: its run, pause, stop and restart actions (enabled only for users
 * who may run scripts), the running manager and result recorder, and the paused and restarting
 * flags.
 */
public class TestSuiteExecutionModel implements ICommonExecutionModel {

    private final TestSuiteModel m_testSuiteModel;
    private final ArrayList<ScriptAction> m_actionList = new ArrayList<ScriptAction>();
    /**
     * Runs parallel to m_actionList: entry i is the permission for action i, and every entry holds
     * the same value.
     */
    private final ArrayList<Boolean> m_actionProvision = new ArrayList<Boolean>();
    private ICompileStatus m_compileStatusNoSlotCheck;
    private TestSuiteManager m_testSuiteManager;
    private TestSuiteResultRecorder m_resultRecorder;
    /**
     * Volatile, so a flag written on one thread is seen at once by reads on another.
     */
    private volatile boolean m_testPaused;
    private volatile boolean m_testRestarting;
    private long m_startTime;

    public TestSuiteExecutionModel(TestSuiteModel testSuiteModel) {
        m_testSuiteModel = testSuiteModel;
        m_compileStatusNoSlotCheck = new DCScriptCompileStatus(testSuiteModel.getMainFrame());
    }

    /** Makes the actions, in the order of their IDs: run, pause, stop, restart. */
    protected void initialize() {
        m_actionList.add(new ActionRun(m_testSuiteModel, false));
        m_actionList.add(new ActionPause(m_testSuiteModel, false));
        m_actionList.add(new ActionStop(m_testSuiteModel, false));
        m_actionList.add(new ActionRestart(m_testSuiteModel, false));
        // Permission is read once, here, from the user of the suite's data access; setActionState
        // keeps using this value afterwards.
        Muser muser = m_testSuiteModel.getDataAccess().getMuser();
        boolean provision = SecurityRole.isScriptRunEnabled(muser);
        for (int i = 0; i < m_actionList.size(); i++) {
            m_actionProvision.add(provision);
        }
    }

    /** The action with the ID (its place in the list), or null. */
    public ScriptAction getAction(int index) {
        // Example: 3 gives the restart action, while 4 or -1 gives null; before initialize the
        // list is empty, so every index gives null.
        return index >= 0 && index < m_actionList.size() ? m_actionList.get(index) : null;
    }

    public ArrayList<ScriptAction> getActionList() {
        return m_actionList;
    }

    /** Enables each action as given, in action order, where the user may use it. */
    public void setActionState(boolean... states) {
        // Example: setActionState(true, false) enables run and disables pause and leaves stop and
        // restart as they were; states past the fourth are ignored, and a true becomes false where
        // the permission is false.
        for (int i = 0; i < m_actionList.size() && i < states.length; i++) {
            m_actionList.get(i).setEnabled(states[i] && m_actionProvision.get(i));
        }
    }

    public ICompileStatus getCompileStatusNoSlotCheckComponent() {
        return m_compileStatusNoSlotCheck;
    }

    public void setCompileStatusNoSlotCheckComponent(ICompileStatus compileStatus) {
        m_compileStatusNoSlotCheck = compileStatus;
    }

    public TestSuiteManager getTestSuiteManager() {
        return m_testSuiteManager;
    }

    public void setTestSuiteManager(TestSuiteManager testSuiteManager) {
        m_testSuiteManager = testSuiteManager;
    }

    public TestSuiteResultRecorder getResultRecorder() {
        return m_resultRecorder;
    }

    public void setResultRecorder(TestSuiteResultRecorder resultRecorder) {
        m_resultRecorder = resultRecorder;
    }

    public boolean getTestPaused() {
        return m_testPaused;
    }

    public void setTestPaused(boolean testPaused) {
        m_testPaused = testPaused;
    }

    public boolean getTestRestarting() {
        return m_testRestarting;
    }

    public void setTestRestarting(boolean testRestarting) {
        m_testRestarting = testRestarting;
    }

    public long getStartTime() {
        return m_startTime;
    }

    public void setStartTime(long startTime) {
        m_startTime = startTime;
    }
}
