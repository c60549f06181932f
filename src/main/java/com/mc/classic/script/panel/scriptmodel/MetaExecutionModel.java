/*
 * Holds the execution state of a script panel: the run, pause, stop and restart actions with
 * role-based enablement, the current test manager, pause and restart flags, start element, start
 * time, result recorder and compile status component. MetaExecutionControl reads this state during
 * test callbacks and updates it through the protected setters, which lie in the same package.
 * initialize must run before getAction or setActionState, because the action and provision lists
 * are empty until then. Recording is off at this level, as getRecordingNow and isRecordable both
 * return false.
 */
package com.mc.classic.script.panel.scriptmodel;

import com.mc.classic.script.panel.commonmodel.ICommonExecutionModel;
import com.mc.classic.script.panel.commonmodel.actions.ActionPause;
import com.mc.classic.script.panel.commonmodel.actions.ActionRestart;
import com.mc.classic.script.panel.commonmodel.actions.ActionRun;
import com.mc.classic.script.panel.commonmodel.actions.ActionStop;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.ui.component.DCScriptCompileStatus;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceStatusEvent;
import com.mc.common.util.product.SecurityRole;
import com.mc.netobjects.DeviceUpdate;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.script.TestManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * Contains model information for execution/recording meta script
 */
public abstract class MetaExecutionModel implements ICommonExecutionModel, PropertyChangeListener,
        IDeviceStatusEvent
{

    /**
     * These IDs double as list indexes, matching the order in which initialize adds the actions:
     * run, pause, stop, restart.
     */
    public static final int s_ACTION_ID_RUN = 0;
    public static final int s_ACTION_ID_PAUSED = 1;
    public static final int s_ACTION_ID_STOP = 2;
    public static final int s_ACTION_ID_RESTART = 3;

    /**
     * All four actions are created disabled.
     */
    protected static final boolean s_ACTION_RUN_DEFAULT_ENABLED = false;
    protected static final boolean s_ACTION_PAUSED_DEFAULT_ENABLED = false;
    protected static final boolean s_ACTION_STOP_DEFAULT_ENABLED = false;
    protected static final boolean s_ACTION_RESTART_DEFAULT_ENABLED = false;

    // script model
    protected MetaScriptModel m_metaScriptModel;

    // element to start execution from
    protected ScriptElement m_startElement;

    // script actions
    protected ArrayList<ScriptAction> m_scriptActionList;
    /**
     * Parallel to m_scriptActionList: entry i says whether the user's role allows action i at all.
     */
    protected ArrayList<Boolean> m_scriptActionProvision;
    
    // status bar
    protected ICompileStatus m_scriptCompileStatusNoSlotCheck;

    // script results recorder
    protected ScriptResultRecorder m_scriptResultRecorder;

    // test manager - nulled out as soon as the script completes
    protected TestManager m_testManager;

    // whether the test is currently paused
    protected boolean m_testPaused = false;
    // whether the test is 'restarting', in which case no result is displayed on completion
    protected boolean m_testRestarting = false;

    // for timestamp
    private long m_lastScriptStartTime = 0;

    /**
     * Device-selection events go to propertyChange, which does nothing at this level.
     */
    public MetaExecutionModel(MetaScriptModel metaScriptModel)
    {
        m_metaScriptModel = metaScriptModel;

        // instantiate script actions
        m_scriptActionList = new ArrayList<ScriptAction>();
        m_scriptActionProvision = new ArrayList<Boolean>();

        // instantiate status bar
        m_scriptCompileStatusNoSlotCheck = new DCScriptCompileStatus(metaScriptModel.getMainFrame());

        // listen for device selection changes
        m_metaScriptModel.addPropertyChangeListener(this, "SELECT_DEVICE");
    }

    /**
     * Adds the actions in ID order, then four provision entries carrying the same role check, so
     * either every action is allowed or none is.
     */
    protected void initialize()
    {
        // instantiate common actions
        m_scriptActionList.add(new ActionRun(m_metaScriptModel, s_ACTION_RUN_DEFAULT_ENABLED));
        m_scriptActionList
                .add(new ActionPause(m_metaScriptModel, s_ACTION_PAUSED_DEFAULT_ENABLED));
        m_scriptActionList.add(new ActionStop(m_metaScriptModel, s_ACTION_STOP_DEFAULT_ENABLED));
        m_scriptActionList.add(new ActionRestart(m_metaScriptModel,
                s_ACTION_RESTART_DEFAULT_ENABLED));

        // provision the actions according to the user's role
        Muser muser = m_metaScriptModel.getDataAccess().getMuser();
        boolean provision = SecurityRole.isScriptRunEnabled(muser);
        m_scriptActionProvision.add(provision);
        m_scriptActionProvision.add(provision);
        m_scriptActionProvision.add(provision);
        m_scriptActionProvision.add(provision);
    }

    public boolean getRecordingNow()
    {
        return false;
    }

    public ScriptResultRecorder getResultRecorder()
    {
        return m_scriptResultRecorder;
    }

    /**
     * Unknown IDs give null; a known ID before initialize throws IndexOutOfBoundsException because
     * the list is still empty.
     */
    public ScriptAction getAction(int id)
    {
        ScriptAction action = null;

        switch (id)
        {
            case s_ACTION_ID_RUN:
                action = m_scriptActionList.get(s_ACTION_ID_RUN);
                break;
            case s_ACTION_ID_PAUSED:
                action = m_scriptActionList.get(s_ACTION_ID_PAUSED);
                break;
            case s_ACTION_ID_STOP:
                action = m_scriptActionList.get(s_ACTION_ID_STOP);
                break;
            case s_ACTION_ID_RESTART:
                action = m_scriptActionList.get(s_ACTION_ID_RESTART);
                break;
        }

        return action;
    }

    public ArrayList<ScriptAction> getActionList()
    {
        return m_scriptActionList;
    }

    public ICompileStatus getCompileStatusNoSlotCheckComponent()
    {
        return m_scriptCompileStatusNoSlotCheck;
    }

    public ScriptElement getStartElement()
    {
        return m_startElement;
    }

    public long getStartTime()
    {
        return m_lastScriptStartTime;
    }

    public TestManager getTestManager()
    {
        return m_testManager;
    }

    public boolean getTestPaused()
    {
        return m_testPaused;
    }

    public boolean getTestRestarting()
    {
        return m_testRestarting;
    }

    public boolean isRecordable()
    {
        return false;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    public void eventDeviceDisplay(String displayData)
    {
    }

    public void eventStatusUpdate(DeviceUpdate evt)
    {
    }

    public synchronized void eventDeviceLockUpdate(DeviceIF device, boolean locked,
            boolean checkOut, boolean testLocked, boolean monitorLocked, boolean reCreate)
    {
    }

    /**
     * Arguments are positional in action-ID order and an action is enabled only when requested and
     * provisioned. Extra arguments are ignored and missing ones leave later actions unchanged:
     * setActionState(false, true) disables run, enables pause if allowed, and leaves stop and
     * restart as they were.
     */
    protected void setActionState(boolean... arguments)
    {
        int listLen = m_scriptActionList.size();
        int argLen = arguments.length;

        for (int i = 0; i < listLen && i < argLen; i++)
            m_scriptActionList.get(i).setEnabled(arguments[i] && m_scriptActionProvision.get(i));
    }

    protected void setCompileStatusNoSlotCheckComponent(ICompileStatus compileStatus)
    {
        m_scriptCompileStatusNoSlotCheck = compileStatus;
    }

    protected void setResultRecorder(ScriptResultRecorder srr)
    {
        m_scriptResultRecorder = srr;
    }

    protected void setStartElement(ScriptElement startElement)
    {
        m_startElement = startElement;
    }

    // start time used to calculate total script execution time
    protected void setStartTime(long startTime)
    {
        // Milliseconds; eventTestCompleted subtracts this from the current time to get the total
        // run time.
        m_lastScriptStartTime = startTime;
    }

    protected void setTestManager(TestManager testManager)
    {
        // Setting null ends any step-start pause wait and suppresses the step UI updates in
        // MetaExecutionControl.
        m_testManager = testManager;
    }

    protected void setTestPaused(boolean testPaused)
    {
        m_testPaused = testPaused;
    }

    protected void setTestRestarting(boolean testRestarting)
    {
        // Read once at completion: while true, the recorder is not notified and no result dialog
        // is shown.
        m_testRestarting = testRestarting;
    }
}
