// Stand-in for the maker's scripting API: runs the commands of an interpreted script's XML descriptor one step at a time.
package com.mc.api.script;

import com.mc.api.action.Action;
import com.mc.api.action.ActionInterpreter;
import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.callback.ScriptCallback.InterpretedScriptStepDescriptor;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.script.helper.ScriptHelper;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.api.state.StateInterpreter;
import com.mc.api.testcase.MultiDeviceTestCase;
import com.mc.api.testcase.TestCase;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.common.ensemble.DeviceIF;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The descriptor is the flowchart XML the script editor saves: a root whose "command" children
 * run in order. The commands that call other scripts (ExecuteTestcase, ExecuteAction), Fail, and
 * those that send keys, text, launches, commands and touches or wait for text go to the virtual
 * device of the device stand-in; others are reported as NO_RESULT, not run.
 */
public final class InterpretedRun {

    private static final String s_COMMAND = "command";

    private InterpretedRun() {
    }

    /** Runs the script's descriptor for the device of the run. */
    public static ScriptReturn run(IScriptInterpreter script, Device device, IScriptContext context)
            throws ScriptFailureException, InterruptedException {
        DataNode root = loadDescriptor(script);
        return runCommands(root, context);
    }

    /** Runs a test cycle: its descriptor holds the flowchart content of test cases to run. */
    public static ScriptReturn runTestCycle(IScriptInterpreter cycle, Device device, IScriptContext context)
            throws ScriptFailureException, InterruptedException {
        DataNode root = loadDescriptor(cycle);
        DataNode[] cycles = root.findChildren("testcycle");
        DataNode[] contents = cycles.length > 0 ? cycles[0].findChildren("content") : new DataNode[0];
        DataNode content = contents.length > 0 ? contents[0] : null;
        if (content != null && content.getString("xml") != null) {
            try {
                root = DataNode.fromXML(content.getString("xml"));
            } catch (ParserException e) {
                throw new ScriptFailureException("Invalid test cycle content: " + e.getMessage(), e);
            }
        }
        return runCommands(root, context);
    }

    /** Whether every command of the state's descriptor succeeds on the device. */
    public static boolean detect(StateInterpreter state, Device device) throws ScriptFailureException, InterruptedException {
        DataNode root = loadDescriptor(state);
        List<DataNode> commands = commands(root);
        if (commands.isEmpty()) {
            return false;
        }
        for (DataNode command : commands) {
            if (runCommand(command, device, null) != ScriptReturnCode.SUCCESS) {
                return false;
            }
        }
        return true;
    }

    /** The interpreted actions loaded in the API context that start from the state. */
    public static Collection<ActionInterpreter> actionsStartingFrom(StateInterpreter state) {
        Collection<ActionInterpreter> result = new ArrayList<ActionInterpreter>();
        GlobalContext context = GlobalContext.findGlobalContext();
        if (context != null) {
            for (ActionInterpreter action : context.getInstances(ActionInterpreter.class)) {
                if (state.getClass().getName().equals(action.getStartStateName())) {
                    result.add(action);
                }
            }
        }
        return result;
    }

    // ---- descriptor -------------------------------------------------------------------------------

    static DataNode loadDescriptor(IScriptInterpreter script) throws ScriptFailureException {
        String fileName = script.getImplementationFileName();
        if (script instanceof IScriptDeviceInterpreter && script.getClass().getResource(fileName) == null) {
            Map<String, String> mapping = ((IScriptDeviceInterpreter) script).getDeviceMapping();
            if (mapping.size() == 1) {
                fileName = mapping.values().iterator().next();
            } else if (!mapping.isEmpty()) {
                throw new ScriptFailureException("No descriptor chosen for the device: " + script.getClass().getName()
                        + " has one per value of " + ((IScriptDeviceInterpreter) script).getDeviceAttribute());
            }
        }
        try (InputStream in = script.getClass().getResourceAsStream(fileName)) {
            if (in == null) {
                throw new ScriptFailureException("Descriptor " + fileName + " of " + script.getClass().getName() + " not found");
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            return DataNode.fromXML(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | ParserException e) {
            throw new ScriptFailureException("Cannot read descriptor " + fileName + ": " + e.getMessage(), e);
        }
    }

    private static List<DataNode> commands(DataNode parent) {
        List<DataNode> result = new ArrayList<DataNode>();
        for (DataNode child : parent.getChildren()) {
            if (s_COMMAND.equals(child.getCategory())) {
                result.add(child);
            }
        }
        return result;
    }

    // ---- running ----------------------------------------------------------------------------------

    private static ScriptReturn runCommands(DataNode root, IScriptContext context) throws InterruptedException {
        ScriptRunContext run = (ScriptRunContext) context;
        Point from = run.getHelper().getRunFromHere();
        boolean started = from == null;
        int index = 0;
        ScriptReturnCode outcome = ScriptReturnCode.SUCCESS;
        String message = "";
        int errorCodeValue = 0;
        for (DataNode command : commands(root)) {
            Point location = location(command, index++);
            if (!started && !location.equals(from)) {
                continue;
            }
            started = true;
            InterpretedScriptStepDescriptor descriptor = new InterpretedScriptStepDescriptor(context, command.getName(),
                    command.getString("desc"), null, location);
            ScriptResultStep step = run.beginStep(descriptor);
            ScriptReturnCode code;
            try {
                code = runCommand(command, run.getPrimaryDevice(), run);
            } catch (ScriptFailureException e) {
                step.setNote(e.getMessage());
                code = ScriptReturnCode.NOT_COMPLETED;
            }
            run.endStep(step, code);
            if ("Fail".equals(command.getName())) {
                // the command ends the script with its own outcome
                outcome = code;
                message = step.getNote() != null ? step.getNote() : "";
                errorCodeValue = command.getInt("ErrorCodeValue");
                break;
            }
            if (code == ScriptReturnCode.FAIL || code == ScriptReturnCode.NOT_COMPLETED) {
                outcome = code;
                message = command.getName() + (step.getNote() != null ? ": " + step.getNote() : " failed");
                break;
            }
            if (code == ScriptReturnCode.NO_RESULT && outcome == ScriptReturnCode.SUCCESS) {
                outcome = ScriptReturnCode.NO_RESULT;
                message = "Some commands were not run";
            }
        }
        return new ScriptReturn(context, outcome, message, null, errorCodeValue);
    }

    private static Point location(DataNode command, int index) {
        String x = command.getString("XPos");
        String y = command.getString("YPos");
        if (x != null && y != null) {
            try {
                return new Point(Integer.parseInt(x.trim()), Integer.parseInt(y.trim()));
            } catch (NumberFormatException e) {
                // fall back to the command's place in the list
            }
        }
        return new Point(0, index);
    }

    private static ScriptReturnCode runCommand(DataNode command, Device device, ScriptRunContext run)
            throws ScriptFailureException, InterruptedException {
        String type = command.getName();
        if ("Fail".equals(type)) {
            if (run != null) {
                run.currentStep().setNote(command.getString("ResultMessage"));
            }
            return command.getBool("IsSuccess") ? ScriptReturnCode.SUCCESS : ScriptReturnCode.FAIL;
        }
        if (("ExecuteTestcase".equals(type) || "ExecuteAction".equals(type)) && run != null) {
            String path = command.getString("Path");
            if (path == null || path.length() == 0) {
                throw new ScriptFailureException(type + " names no script");
            }
            IScript script = "ExecuteAction".equals(type) ? Action.get(path) : testCase(path);
            ScriptHelper helper = new ScriptHelper() { };
            helper.setPrimaryDevice(device);
            helper.setProjectVersion(run.getHelper().getProjectVersion());
            helper.setDeviceControlHelper(run.getHelper().getDeviceControlHelper());
            for (ScriptCallback callback : run.getHelper().getCallbacks()) {
                helper.addCallback(callback);
            }
            ScriptResult nested = script.execute(helper);
            run.currentStep().addChildStep(nested);
            return nested.getReturn().getReturnCode();
        }
        if ("SetVariable".equals(type) && run != null) {
            run.setVariable(command.getString("VariableName"), command.getString("VariableValue"));
            return ScriptReturnCode.SUCCESS;
        }
        if (device == null) {
            throw new ScriptFailureException(type + " needs a device");
        }
        return runDeviceCommand(command, device.getModel().getDeviceIF());
    }

    /**
     * Sends a command to the virtual device: keys, text, app launches and uploads, commands, touches
     * and text waits; other commands are not run (NO_RESULT).
     */
    private static ScriptReturnCode runDeviceCommand(DataNode command, DeviceIF deviceIF) throws InterruptedException {
        String type = command.getName();
        if ("SendKeys".equals(type)) {
            for (String key : nonNull(command.getString("VkeyString")).trim().split("[,\\s]+")) {
                if (key.length() > 0) {
                    deviceIF.pressKey(key);
                }
            }
            return ScriptReturnCode.SUCCESS;
        }
        if ("EnterText".equals(type)) {
            deviceIF.enterText(nonNull(command.getString("TextToEnter")));
            return ScriptReturnCode.SUCCESS;
        }
        if ("LaunchApp".equals(type)) {
            deviceIF.executeCommand("launch " + nonNull(command.getString("AppName")));
            return ScriptReturnCode.SUCCESS;
        }
        if ("Reset".equals(type)) {
            deviceIF.executeCommand("reset");
            return ScriptReturnCode.SUCCESS;
        }
        if ("AdbCommand".equals(type)) {
            deviceIF.executeAdbCommand("shell", nonNull(command.getString("CommandToExecute")));
            return ScriptReturnCode.SUCCESS;
        }
        for (DataNode helper : command.findChildren("helper")) {
            if ("HelperUploadMyApp".equals(helper.getName())) {
                String application = nonNull(helper.getString("ApplicationName")).trim();
                if (application.length() == 0) {
                    return ScriptReturnCode.FAIL;
                }
                deviceIF.installApplication(application);
                return ScriptReturnCode.SUCCESS;
            }
            if ("HelperRegularTouch".equals(helper.getName())) {
                deviceIF.touch(new Point(helper.getInt("LocationX"), helper.getInt("LocationY")));
                return ScriptReturnCode.SUCCESS;
            }
            if ("HelperWaitText".equals(helper.getName())) {
                boolean found = waitText(deviceIF, nonNull(helper.getString("TextToWait")), command.getDouble("Timeout"));
                if (found) {
                    return ScriptReturnCode.SUCCESS;
                }
                // timed out: a failure when the command says so, else the wait saw nothing
                return command.getBool("FailOnTimeout") ? ScriptReturnCode.FAIL : ScriptReturnCode.NO_RESULT;
            }
        }
        return ScriptReturnCode.NO_RESULT;
    }

    /** Whether the text shows on the device's screen within timeout seconds. */
    private static boolean waitText(DeviceIF deviceIF, String text, double timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (Math.max(timeout, 0) * 1000);
        while (true) {
            Map<Rectangle, String> shown = deviceIF.findDrawnText(deviceIF.getScreen());
            if (shown != null) {
                for (String line : shown.values()) {
                    if (line.contains(text)) {
                        return true;
                    }
                }
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(100);
        }
    }

    private static String nonNull(String text) {
        return text != null ? text : "";
    }

    private static IScript testCase(String className) {
        try {
            return TestCase.get(className);
        } catch (IllegalArgumentException e) {
            return MultiDeviceTestCase.get(className);
        }
    }
}
