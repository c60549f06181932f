// Stand-in for the maker's test runtime: runs a script's steps against the virtual devices and reports every step.
package com.mc.test.script;

import com.mc.common.Log;
import com.mc.common.Stringtable;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.common.vqm.KpiAverageData;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;
import com.mc.script.commands.element.ElementInstance;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Walks the steps of a {@link TestScript}: each command is carried out on the virtual device of
 * its slot (keys, text, touches, swipes, waits for text, other commands sent as device commands),
 * its start and end are reported to the callback with its settings and outcome, and the run ends
 * with a {@link TestResult}.
 */
public class TestManager implements Runnable {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");
    private static final long POLL_MILLIS = 250;

    private final DataAccess m_dataAccess;
    private final EnsembleManager m_ensembleManager;
    private final ITestCallback m_callback;
    private final TestScript m_testScript;
    private final Device[] m_devices;
    private final int m_stepOffset;
    private Stringtable m_globalStringTable = new Stringtable();
    private TreeMap<Integer, Integer> m_deviceSimSlots = new TreeMap<Integer, Integer>();
    private Script m_activeScript;
    private final Map<String, String> m_variables = new HashMap<String, String>();
    private final Map<String, Long> m_timerStarts = new HashMap<String, Long>();
    private final Map<String, Long> m_timers = new LinkedHashMap<String, Long>();
    private final HashMap<Device, HashMap> m_kpiValues = new HashMap<Device, HashMap>();
    private volatile boolean m_stopped;
    private volatile String m_stopReason;
    private volatile Thread m_thread;
    private int m_stepNum;

    /** Ends the run: a Success or Fail command, or the stop request. */
    private static final class EndOfScript extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final TestResult m_result;

        EndOfScript(TestResult result) {
            super(result.getScriptMessage());
            m_result = result;
        }
    }

    public TestManager(DataAccess dataAccess, EnsembleManager ensembleManager, ITestCallback callback,
            TestScript testScript, Device[] devices, int stepOffset) {
        m_dataAccess = dataAccess;
        m_ensembleManager = ensembleManager != null ? ensembleManager : EnsembleManager.getInstance();
        m_callback = callback;
        m_testScript = testScript;
        m_devices = devices != null ? devices : new Device[0];
        m_stepOffset = stepOffset;
    }

    public void setGlobalStringTable(Stringtable globalStringTable) {
        m_globalStringTable = globalStringTable != null ? globalStringTable : new Stringtable();
    }

    public void setDeviceSimSlots(TreeMap<Integer, Integer> deviceSimSlots) {
        m_deviceSimSlots = deviceSimSlots != null ? deviceSimSlots : new TreeMap<Integer, Integer>();
    }

    public void setActiveScript(Script script) {
        m_activeScript = script;
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    /** Starts the run on its own thread. */
    public synchronized void executeBackground() {
        m_thread = new Thread(this, "Test " + m_testScript.getName());
        m_thread.setDaemon(true);
        m_thread.start();
    }

    /** Asks the run to stop; it ends as interrupted after the current step. */
    public void stopImmediately(String reason) {
        m_stopReason = reason;
        m_stopped = true;
        Thread thread = m_thread;
        if (thread != null)
            thread.interrupt();
    }

    public boolean isStopped() {
        return m_stopped;
    }

    /** The elapsed time of each timer a ToggleTimer command started and stopped, in ms. */
    public Map<String, Long> getTimerHelper() {
        return new LinkedHashMap<String, Long>(m_timers);
    }

    /** Per device: the average duration in ms of each command type run on it. */
    public HashMap<Device, HashMap> getKpiValues() {
        synchronized (m_kpiValues) {
            return new HashMap<Device, HashMap>(m_kpiValues);
        }
    }

    public void run() {
        execute();
    }

    /** Runs the script in the calling thread and reports its result. */
    public TestResult execute() {
        int scriptID = m_testScript.getScriptID();
        String name = m_testScript.getName();
        if (m_callback != null)
            m_callback.eventTestStarted(scriptID, name);
        for (String key : m_globalStringTable.keys())
            m_variables.put(key, m_globalStringTable.get(key));
        TestResult result;
        try {
            runSteps(m_testScript.getSteps());
            result = new TestResult(true, false, "Script " + name + " completed", TestResult.RETURN_CODE_SUCCESS,
                    m_stepNum);
        } catch (EndOfScript end) {
            result = end.m_result;
        } catch (RuntimeException ex) {
            Log.error("TestManager, script " + name + " failed", ex);
            result = new TestResult(false, false, ex.toString(), "ERROR", m_stepNum);
        }
        if (m_stopped && !result.getScriptInterrupted())
            result = interrupted();
        m_thread = null;
        if (m_callback != null)
            m_callback.eventTestCompleted(scriptID, name, result);
        return result;
    }

    private TestResult interrupted() {
        return new TestResult(false, true, m_stopReason != null ? m_stopReason : "Stopped",
                TestResult.RETURN_CODE_INTERRUPTED, m_stepNum);
    }

    private void checkStopped() {
        if (m_stopped || Thread.currentThread().isInterrupted())
            throw new EndOfScript(interrupted());
    }

    private void runSteps(List<TestScript.Step> steps) {
        for (TestScript.Step step : steps)
            runStep(step);
    }

    private void runStep(TestScript.Step step) {
        checkStopped();
        ElementInstance command = step.getCommand();
        Device device = deviceOfSlot(step.getSlot());
        DeviceIF deviceIF = device != null ? m_ensembleManager.getDeviceInterface(device) : null;
        int stepNum = ++m_stepNum;
        Map<String, String> parameters = parametersOf(command);
        parameters.put("Name", step.getName() != null ? step.getName() : "");
        if (m_callback != null)
            m_callback.eventTestStatusAtStepStart(deviceIF, m_testScript.getScriptID(), stepNum, step.getType(),
                    parameters, m_stepOffset);
        long start = System.currentTimeMillis();
        String outcome = "Success";
        EndOfScript end = null;
        try {
            outcome = perform(step, command, deviceIF);
        } catch (EndOfScript ex) {
            end = ex;
            outcome = ex.m_result.getScriptInterrupted() ? "Interrupted"
                    : (ex.m_result.getScriptSuccess() ? "Success" : "Fail");
        }
        long duration = System.currentTimeMillis() - start;
        if (device != null)
            addKpi(device, step.getType(), duration);
        parameters.put("Result", outcome);
        parameters.put("Duration", Long.toString(duration));
        if (m_callback != null)
            m_callback.eventTestStatusAtStepEnd(deviceIF, m_testScript.getScriptID(), stepNum, step.getType(),
                    parameters, m_stepOffset);
        if (end != null)
            throw end;
    }

    private Device deviceOfSlot(int slot) {
        if (slot >= 0 && slot < m_devices.length && m_devices[slot] != null)
            return m_devices[slot];
        Device chosen = m_testScript.getSlotDevices().get(Integer.valueOf(slot));
        if (chosen != null)
            return chosen;
        for (Device device : m_devices)
            if (device != null)
                return device;
        return null;
    }

    private void addKpi(Device device, String type, long duration) {
        synchronized (m_kpiValues) {
            HashMap<String, KpiAverageData> kpis = (HashMap<String, KpiAverageData>) m_kpiValues.get(device);
            if (kpis == null) {
                kpis = new HashMap<String, KpiAverageData>();
                m_kpiValues.put(device, kpis);
            }
            KpiAverageData data = kpis.get(type);
            if (data == null) {
                data = new KpiAverageData();
                kpis.put(type, data);
            }
            data.addValue(duration);
        }
    }

    private Map<String, String> parametersOf(ElementInstance command) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        Stringtable values = command.toDataNode().getVariables();
        for (String key : values.keys())
            result.put(key, resolve(values.get(key)));
        return result;
    }

    /** Replaces ${name} by the variable's value. */
    private String resolve(String text) {
        if (text == null || text.indexOf("${") < 0)
            return text;
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = m_variables.get(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private String value(ElementInstance command, String key) {
        String found = command.toDataNode().get(key);
        if (found == null) {
            for (com.mc.common.DataNode child : command.toDataNode().getChildren()) {
                found = child.get(key);
                if (found != null)
                    break;
            }
        }
        return resolve(found != null ? found : "");
    }

    private int intValue(ElementInstance command, String key, int defaultValue) {
        try {
            return (int) Double.parseDouble(value(command, key).trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    private void pause(long millis) {
        try {
            Thread.sleep(Math.max(0, millis));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            checkStopped();
        }
    }

    // ----------------------------------------------------------------------------------------
    // commands

    private String perform(TestScript.Step step, ElementInstance command, DeviceIF device) {
        String type = step.getType();
        if ("Success".equals(type)) {
            throw new EndOfScript(new TestResult(true, false, nonEmpty(value(command, "Comment"), "Success"),
                    TestResult.RETURN_CODE_SUCCESS, m_stepNum));
        } else if ("Fail".equals(type)) {
            String returnCode = nonEmpty(value(command, "ScriptReturnCode"), nonEmpty(value(command, "ErrorType"), "FAIL"));
            throw new EndOfScript(new TestResult(false, false, nonEmpty(value(command, "ResultMessage"), "Fail"),
                    returnCode, m_stepNum));
        } else if ("Wait".equals(type)) {
            waitSeconds(intValue(command, "Timeout", 0));
        } else if ("SetVariable".equals(type) || "AdvancedSetVariable".equals(type)) {
            m_variables.put(value(command, "VariableName"), value(command, "VariableValue"));
        } else if ("SendKeys".equals(type)) {
            requireDevice(device, step);
            sendKeys(device, value(command, "VkeyString"), intValue(command, "DelayTime", 0));
        } else if ("EnterText".equals(type)) {
            requireDevice(device, step);
            device.enterText(value(command, "TextToEnter"));
        } else if ("ClickText".equals(type)) {
            requireDevice(device, step);
            return touchText(device, command, value(command, "TextToClick"));
        } else if ("WaitText".equals(type)) {
            requireDevice(device, step);
            String text = value(command, "TextToWait");
            boolean found = waitForText(device, text, intValue(command, "Timeout", 0));
            return branchOutcome(step, command, found);
        } else if ("AdvancedFindAndTouch".equals(type)
                && command.toDataNode().findChild("helper", "HelperSwipe") != null) {
            requireDevice(device, step);
            device.swipe(new Point(intValue(command, "StartX", 0), intValue(command, "StartY", 0)),
                    new Point(intValue(command, "EndX", 0), intValue(command, "EndY", 0)),
                    intValue(command, "Duration", 0));
        } else if ("AdvancedUploadApp".equals(type)) {
            requireDevice(device, step);
            String application = value(command, "ApplicationName");
            if (application.trim().length() == 0)
                throw new EndOfScript(new TestResult(false, false, "No application to upload", "FAIL", m_stepNum));
            device.installApplication(application);
        } else if ("Loop".equals(type) || "AdvancedLoop".equals(type)) {
            int count = Math.max(0, intValue(command, "LoopCount", 1));
            List<TestScript.Step> body = step.findBranch("Loop", 0);
            for (int i = 0; body != null && i < count; i++) {
                m_variables.put("LoopIndex", Integer.toString(i));
                runSteps(body);
            }
        } else if ("ToggleTimer".equals(type)) {
            String timer = nonEmpty(value(command, "TimerName"), step.getName());
            Long started = m_timerStarts.remove(timer);
            if (started == null)
                m_timerStarts.put(timer, Long.valueOf(System.currentTimeMillis()));
            else
                m_timers.put(timer, Long.valueOf(System.currentTimeMillis() - started.longValue()));
        } else if ("Branch".equals(type)) {
            List<TestScript.Step> branch = step.findBranch("", 0);
            if (branch != null)
                runSteps(branch);
        } else {
            // every other command is sent to the device as a device command
            if (device != null)
                device.executeCommand(type + (step.getName() != null ? " " + step.getName() : ""));
            List<TestScript.Step> branch = step.findBranch("", 0);
            if (branch != null)
                runSteps(branch);
        }
        return "Success";
    }

    private static String nonEmpty(String value, String otherwise) {
        return value != null && value.trim().length() > 0 ? value : otherwise;
    }

    private void requireDevice(DeviceIF device, TestScript.Step step) {
        if (device == null)
            throw new EndOfScript(new TestResult(false, false, "No device in slot " + step.getSlot() + " for "
                    + step.getType(), "NO_DEVICE", m_stepNum));
    }

    private void waitSeconds(int seconds) {
        long until = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < until) {
            checkStopped();
            pause(Math.min(POLL_MILLIS, until - System.currentTimeMillis()));
        }
    }

    /** Sends a key string: space separated key names, else one key per character. */
    private void sendKeys(DeviceIF device, String keys, int delay) {
        if (keys == null || keys.length() == 0)
            return;
        String[] tokens = keys.trim().indexOf(' ') >= 0 ? keys.trim().split("\\s+") : keys.split("");
        for (String key : tokens) {
            checkStopped();
            if (key.length() > 0)
                device.pressKey(key);
            if (delay > 0)
                pause(Math.min(delay, 2000));
        }
    }

    private Rectangle findText(DeviceIF device, String text) {
        BufferedImage screen = device.getScreen();
        if (screen == null || text == null || text.length() == 0)
            return null;
        for (Map.Entry<Rectangle, String> entry : device.findDrawnText(screen).entrySet()) {
            if (entry.getValue() != null && entry.getValue().contains(text))
                return entry.getKey();
        }
        return null;
    }

    private boolean waitForText(DeviceIF device, String text, int timeoutSeconds) {
        long until = System.currentTimeMillis() + Math.max(0, timeoutSeconds) * 1000L;
        while (true) {
            checkStopped();
            if (findText(device, text) != null)
                return true;
            if (System.currentTimeMillis() >= until)
                return false;
            pause(POLL_MILLIS);
        }
    }

    private String touchText(DeviceIF device, ElementInstance command, String text) {
        boolean found = waitForText(device, text, intValue(command, "Timeout", 0));
        Rectangle area = found ? findText(device, text) : null;
        if (area == null) {
            if (Boolean.parseBoolean(value(command, "FailOnTimeout")))
                throw new EndOfScript(new TestResult(false, false,
                        nonEmpty(value(command, "FailMessage"), "Text not found: " + text),
                        nonEmpty(value(command, "ScriptReturnCode"), "TEXT_NOT_FOUND"), m_stepNum));
            return "Timeout";
        }
        device.touch(new Point((int) area.getCenterX() + intValue(command, "XOffset", 0),
                (int) area.getCenterY() + intValue(command, "YOffset", 0)));
        return "Success";
    }

    /** Runs the branch for the outcome; a failed wait without a timeout branch fails when asked to. */
    private String branchOutcome(TestScript.Step step, ElementInstance command, boolean found) {
        List<TestScript.Step> branch = found ? step.findBranch("Found", -1) : step.findBranch("Timeout", -1);
        if (branch != null)
            runSteps(branch);
        else if (!found && Boolean.parseBoolean(value(command, "FailOnTimeout")))
            throw new EndOfScript(new TestResult(false, false, nonEmpty(value(command, "FailMessage"), "Timed out"),
                    nonEmpty(value(command, "ScriptReturnCode"), "TIMEOUT"), m_stepNum));
        return found ? "Success" : "Timeout";
    }
}
