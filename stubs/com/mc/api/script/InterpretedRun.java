// Stand-in for the maker's scripting API: runs the commands of an interpreted script's XML descriptor one step at a time.
package com.mc.api.script;

import com.mc.api.action.Action;
import com.mc.api.action.ActionInterpreter;
import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.device.DeviceAttributeManager;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.callback.ScriptCallback.InterpretedScriptStepDescriptor;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.script.helper.ScriptHelper;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.api.state.StateInterpreter;
import com.mc.api.testcase.MultiDeviceTestCase;
import com.mc.api.testcase.TestCase;
import com.mc.api.testcase.helper.MultiDeviceTestCaseHelper;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.common.cache.ImageCache;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.image.ImageCompareService;
import com.mc.obmodel.ImageHeader;
import com.mc.script.commands.element.ElementInstance;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The descriptor is the flowchart XML the script editor saves: a root whose "command" children
 * run along their links (see Flow). Wait, Continue, Branch, AdvancedLoop, SetVariable, Success and
 * Fail and the commands that call other scripts (ExecuteTestcase, ExecuteAction) are carried out by
 * the run; those that send keys, text, launches, closes, resets, browser opens and closes, commands
 * and touches, touch or wait for text, wait for an image or capture the screen as a proof go to the
 * virtual device of the device stand-in; others are reported as NO_RESULT, not run. A command runs on
 * the device of its slot_num: 0 the primary device, n the device of the test case's slot SLOT_<n + 1>.
 */
public final class InterpretedRun {

    private static final String s_COMMAND = "command";

    private InterpretedRun() {
    }

    /** Runs the script's descriptor for the device of the run. */
    public static ScriptReturn run(IScriptInterpreter script, Device device, IScriptContext context)
            throws ScriptFailureException, InterruptedException {
        DataNode root = loadDescriptor(script, device);
        ScriptHelper helper = ((ScriptRunContext) context).getHelper();
        return runCommands(root, context, helper instanceof MultiDeviceTestCaseHelper
                ? ((MultiDeviceTestCaseHelper) helper).getSecondaryDevices() : Collections.<String, Device>emptyMap());
    }

    /**
     * Runs a test cycle: its descriptor holds the flowchart content of test cases to run, and per
     * primary device the devices of the slots of the multi-device test cases it runs.
     */
    public static ScriptReturn runTestCycle(IScriptInterpreter cycle, Device device, IScriptContext context)
            throws ScriptFailureException, InterruptedException {
        DataNode root = loadDescriptor(cycle, device);
        DataNode[] cycles = root.findChildren("testcycle");
        DataNode[] contents = cycles.length > 0 ? cycles[0].findChildren("content") : new DataNode[0];
        DataNode content = contents.length > 0 ? contents[0] : null;
        Map<String, Device> slots = new HashMap<String, Device>();
        for (DataNode primary : cycles.length > 0 ? cycles[0].findChildren("device") : new DataNode[0]) {
            for (DataNode slot : primary.getInt("mcd") == device.getID() ? primary.findChildren("slot") : new DataNode[0]) {
                try {
                    slots.put(slot.getString("name"), Device.get(slot.getInt("mcd")));
                } catch (NoSuchDeviceException e) {
                    throw new ScriptFailureException("No device for slot " + slot.getString("name") + ": " + e.getMessage(), e);
                }
            }
        }
        if (content != null && content.getString("xml") != null) {
            try {
                root = DataNode.fromXML(content.getString("xml"));
            } catch (ParserException e) {
                throw new ScriptFailureException("Invalid test cycle content: " + e.getMessage(), e);
            }
        }
        return runCommands(root, context, slots);
    }

    /** Whether every command of the state's descriptor succeeds on the device. */
    public static boolean detect(StateInterpreter state, Device device) throws ScriptFailureException, InterruptedException {
        DataNode root = loadDescriptor(state, device);
        List<DataNode> commands = commands(root);
        if (commands.isEmpty()) {
            return false;
        }
        for (DataNode command : commands) {
            if (runCommand(command, device, null, null) != ScriptReturnCode.SUCCESS) {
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

    static DataNode loadDescriptor(IScriptInterpreter script, Device device) throws ScriptFailureException {
        String fileName = script.getImplementationFileName();
        if (script instanceof IScriptDeviceInterpreter && script.getClass().getResource(fileName) == null) {
            Map<String, String> mapping = ((IScriptDeviceInterpreter) script).getDeviceMapping();
            if (mapping.size() == 1) {
                fileName = mapping.values().iterator().next();
            } else if (!mapping.isEmpty()) {
                // the one of the device's value: the device itself, else its device type
                com.mc.obmodel.Device known = device.getModel().getDevice();
                fileName = mapping.getOrDefault(DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(known, true),
                        mapping.get(DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(known, false)));
                if (fileName == null) {
                    throw new ScriptFailureException("No descriptor chosen for the device: " + script.getClass().getName()
                            + " has one per value of " + ((IScriptDeviceInterpreter) script).getDeviceAttribute());
                }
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

    private static ScriptReturn runCommands(DataNode root, IScriptContext context, Map<String, Device> slots)
            throws InterruptedException {
        ScriptRunContext run = (ScriptRunContext) context;
        Flow flow = new Flow(run, commands(root), slots);
        Point from = run.getHelper().getRunFromHere();
        DataNode head = from != null && flow.m_grid.containsKey(from) ? flow.m_grid.get(from) : flow.startNode();
        if (head != null) {
            flow.runChain(head);
        }
        return new ScriptReturn(context, flow.m_outcome, flow.m_message, null, flow.m_errorCodeValue);
    }

    /**
     * The commands of a descriptor laid out on their grid cells, as the script editor links them: a
     * command's next command is the one right below it (below the commands nested in it); the head of
     * a command's first branch sits one row down and one column right, the head of each further branch
     * right of the previous branch's commands. The run starts at the command flagged as start, else
     * the top most one.
     */
    private static final class Flow {
        private final ScriptRunContext m_run;
        private final List<DataNode> m_commands;
        private final Map<String, Device> m_slots;
        private final Map<Point, DataNode> m_grid = new HashMap<Point, DataNode>();
        private ScriptReturnCode m_outcome = ScriptReturnCode.SUCCESS;
        private String m_message = "";
        private int m_errorCodeValue;

        Flow(ScriptRunContext run, List<DataNode> commands, Map<String, Device> slots) {
            m_run = run;
            m_commands = commands;
            m_slots = slots;
            for (int i = 0; i < commands.size(); i++) {
                m_grid.put(location(commands.get(i), i), commands.get(i));
            }
        }

        DataNode startNode() {
            DataNode top = null;
            for (int i = 0; i < m_commands.size(); i++) {
                DataNode command = m_commands.get(i);
                if (command.getBool("isStartNode")) {
                    return command;
                }
                if (top == null || location(command, i).y < location(top, m_commands.indexOf(top)).y) {
                    top = command;
                }
            }
            return top;
        }

        private Point at(DataNode command) {
            return location(command, m_commands.indexOf(command));
        }

        /** Runs the chain from its head down; false when the script ended. */
        boolean runChain(DataNode head) throws InterruptedException {
            for (DataNode command = head; command != null; ) {
                if (!runStep(command)) {
                    return false;
                }
                Point at = at(command);
                command = m_grid.get(new Point(at.x, extent(command)[1] + 1));
            }
            return true;
        }

        /** The heads of the command's branches, left to right. */
        private List<DataNode> branchHeads(DataNode command) {
            List<DataNode> heads = new ArrayList<DataNode>();
            if (!ElementInstance.elementFactory(command).supportsChildren()) {
                return heads;
            }
            Point at = at(command);
            int column = at.x + 1;
            for (DataNode head = m_grid.get(new Point(column, at.y + 1)); head != null && heads.size() < m_commands.size();
                    head = m_grid.get(new Point(column, at.y + 1))) {
                heads.add(head);
                column = chainExtent(head)[0] + 1;
            }
            return heads;
        }

        /** The right most column and lowest row the command and the commands nested in it use. */
        private int[] extent(DataNode command) {
            Point at = at(command);
            int[] result = { at.x, at.y };
            for (DataNode head : branchHeads(command)) {
                int[] nested = chainExtent(head);
                result[0] = Math.max(result[0], nested[0]);
                result[1] = Math.max(result[1], nested[1]);
            }
            return result;
        }

        private int[] chainExtent(DataNode head) {
            int[] result = { at(head).x, at(head).y };
            for (DataNode command = head; command != null; ) {
                int[] own = extent(command);
                result[0] = Math.max(result[0], own[0]);
                result[1] = Math.max(result[1], own[1]);
                command = m_grid.get(new Point(at(command).x, own[1] + 1));
            }
            return result;
        }

        /** The branch node of the command for the branch head at the position. */
        private static DataNode branch(DataNode command, int position) {
            DataNode[] branches = command.findChildren("branch");
            for (DataNode branch : branches) {
                if (branch.get("Position") != null && branch.getInt("Position") == position) {
                    return branch;
                }
            }
            return position < branches.length ? branches[position] : null;
        }

        /** Runs one command as a step of the run (a flow command also its branches); false when the script ended. */
        private boolean runStep(DataNode command) throws InterruptedException {
            InterpretedScriptStepDescriptor descriptor = new InterpretedScriptStepDescriptor(m_run, command.getName(),
                    command.getString("desc"), null, at(command));
            Device device = device(command);
            ScriptResultStep step = m_run.beginStep(descriptor, device);
            ScriptReturnCode code;
            boolean going = true;
            try {
                if ("AdvancedLoop".equals(command.getName())) {
                    code = ScriptReturnCode.SUCCESS;
                    going = runLoop(command);
                } else if ("Branch".equals(command.getName())) {
                    int chosen = chosenBranch(command);
                    if (chosen < 0) {
                        step.setNote(command.getString("FailMessage"));
                        code = ScriptReturnCode.FAIL;
                    } else {
                        code = ScriptReturnCode.SUCCESS;
                        going = runChain(branchHeads(command).get(chosen));
                    }
                } else {
                    code = runCommand(command, device, m_run, m_slots);
                }
            } catch (ScriptFailureException e) {
                step.setNote(e.getMessage());
                code = ScriptReturnCode.NOT_COMPLETED;
            }
            m_run.endStep(step, code);
            if ("Fail".equals(command.getName()) || "Success".equals(command.getName())) {
                // the command ends the script with its own outcome
                m_outcome = code;
                m_message = step.getNote() != null ? step.getNote() : "";
                m_errorCodeValue = command.getInt("ErrorCodeValue");
                return false;
            }
            if (code == ScriptReturnCode.FAIL || code == ScriptReturnCode.NOT_COMPLETED) {
                m_outcome = code;
                m_message = command.getName() + (step.getNote() != null ? ": " + step.getNote() : " failed");
                return false;
            }
            if (code == ScriptReturnCode.NO_RESULT && m_outcome == ScriptReturnCode.SUCCESS) {
                m_outcome = ScriptReturnCode.NO_RESULT;
                m_message = "Some commands were not run";
            }
            return going;
        }

        /** The device of the command's slot (slot_num): 0 the primary, n the one of the test case's slot SLOT_<n + 1>. */
        private Device device(DataNode command) {
            int slot = command.getInt("slot_num");
            if (slot == 0) {
                return m_run.getPrimaryDevice();
            }
            try {
                return m_slots.get(m_run.getScript().getClass().getField("SLOT_" + (slot + 1)).get(null));
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        /** Runs the loop's branch its count of times (fixed, else up to its maximum when that is on). */
        private boolean runLoop(DataNode command) throws InterruptedException {
            List<DataNode> heads = branchHeads(command);
            DataNode loop = branch(command, 0);
            if (heads.isEmpty() || loop == null) {
                return true;
            }
            int count = loop.getBool("FixedLoop") || !loop.getBool("MaxLoopEnabled") ? loop.getInt("LoopCount")
                    : loop.getInt("MaxLoopCount");
            for (int i = 0; i < count; i++) {
                if (!runChain(heads.get(0))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The place of the first branch whose condition the run's variables meet, else of the default
         * branch (by name), else -1.
         */
        private int chosenBranch(DataNode command) {
            int heads = branchHeads(command).size();
            for (int i = 0; i < heads; i++) {
                DataNode branch = branch(command, i);
                if (branch != null && "BranchCondition".equals(branch.getString("Type")) && matches(branch)) {
                    return i;
                }
            }
            for (int i = 0; i < heads; i++) {
                DataNode branch = branch(command, i);
                if (branch != null && nonNull(branch.getString("Name")).equals(command.getString("DefaultBranchName"))) {
                    return i;
                }
            }
            return -1;
        }

        /** Whether each variable of the condition has its value in the run. */
        private boolean matches(DataNode condition) {
            if (condition.getBool("SingleValue")) {
                return nonNull(condition.getString("VariableValue")).equals(m_run.getVariable(condition.getString("VariableName")));
            }
            for (DataNode multi : condition.findChildren("Multi")) {
                if (!nonNull(multi.getString("VariableValue")).equals(m_run.getVariable(multi.getString("VariableName")))) {
                    return false;
                }
            }
            return true;
        }
    }

    private static Point location(DataNode command, int index) {
        String x = command.getString("xpos");
        String y = command.getString("ypos");
        if (x != null && y != null) {
            try {
                return new Point(Integer.parseInt(x.trim()), Integer.parseInt(y.trim()));
            } catch (NumberFormatException e) {
                // fall back to the command's place in the list
            }
        }
        return new Point(0, index);
    }

    private static ScriptReturnCode runCommand(DataNode command, Device device, ScriptRunContext run, Map<String, Device> slots)
            throws ScriptFailureException, InterruptedException {
        String type = command.getName();
        if ("Fail".equals(type) || "Success".equals(type)) {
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
            if (script instanceof MultiDeviceTestCase) {
                // the test case's slots take the run's devices of the same slot names
                MultiDeviceTestCaseHelper multiDevice = new MultiDeviceTestCaseHelper();
                for (Map.Entry<String, Device> slot : slots.entrySet()) {
                    multiDevice.setSecondaryDevice(slot.getKey(), slot.getValue());
                }
                helper = multiDevice;
            }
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
        if ("Wait".equals(type)) {
            Thread.sleep((long) (Math.max(command.getDouble("Timeout"), 0) * 1000));
            return ScriptReturnCode.SUCCESS;
        }
        if ("Continue".equals(type)) {
            return ScriptReturnCode.SUCCESS;
        }
        if ("SetVariable".equals(type) && run != null) {
            run.setVariable(command.getString("VariableName"), command.getString("VariableValue"));
            return ScriptReturnCode.SUCCESS;
        }
        if (device == null) {
            throw new ScriptFailureException(type + " needs a device");
        }
        if ("CaptureFromDevice".equals(type) && run != null && "HelperExtractImage".equals(command.getString("ActiveCaptureHelper"))
                && "PROOF".equals(command.getString("CaptureTarget"))) {
            // the device's screen becomes a proof of the step
            run.currentStep().growProof(new ScriptResultProof.LocalImageProof(device.getID(), device.getModel().getDeviceIF().getScreen()));
            return ScriptReturnCode.SUCCESS;
        }
        return runDeviceCommand(command, device.getModel().getDeviceIF());
    }

    /**
     * Sends a command to the virtual device: keys, text, app launches, closes and uploads, browser
     * opens and closes, commands, touches, text touches, text and image waits; other commands are not
     * run (NO_RESULT).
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
        if ("BrowserOpen".equals(type)) {
            deviceIF.executeCommand("open browser " + nonNull(command.getString("URL")));
            return ScriptReturnCode.SUCCESS;
        }
        if ("BrowserClose".equals(type)) {
            deviceIF.executeCommand("close browser");
            return ScriptReturnCode.SUCCESS;
        }
        if ("ClickText".equals(type)) {
            Rectangle found = findText(deviceIF, nonNull(command.getString("TextToClick")), command.getDouble("Timeout"));
            if (found == null) {
                return command.getBool("FailOnTimeout") ? ScriptReturnCode.FAIL : ScriptReturnCode.NO_RESULT;
            }
            deviceIF.touch(new Point((int) found.getCenterX() + command.getInt("XOffset"),
                    (int) found.getCenterY() + command.getInt("YOffset")));
            return ScriptReturnCode.SUCCESS;
        }
        if ("CloseApp".equals(type)) {
            deviceIF.executeCommand("close " + nonNull(command.getString("AppName")));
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
            if ("HelperWaitText".equals(helper.getName()) || "HelperWaitImage".equals(helper.getName())) {
                boolean found = "HelperWaitText".equals(helper.getName())
                        ? waitText(deviceIF, nonNull(helper.getString("TextToWait")), command.getDouble("Timeout"))
                        : waitImage(deviceIF, helper, command.getDouble("Timeout"));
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
        return findText(deviceIF, text, timeout) != null;
    }

    /**
     * Whether the stored image of the helper shows on the device's screen within timeout seconds: its
     * area compared with the screen where it is (a fixed image) or anywhere, by the helper's thresholds.
     */
    private static boolean waitImage(DeviceIF deviceIF, DataNode helper, double timeout) throws InterruptedException {
        ImageHeader header = deviceIF.getDevice().getDataAccess().findObject(ImageHeader.class, helper.getString("ImageHeaderId"));
        byte[] bytes = header != null ? ImageCache.loadImage(header, false, false) : null;
        BufferedImage saved = null;
        try {
            if (bytes != null) {
                saved = ImageIO.read(new ByteArrayInputStream(bytes));
            }
        } catch (IOException e) {
            saved = null;
        }
        if (saved == null) {
            return false;
        }
        ImageCompareService comparer = new ImageCompareService();
        comparer.setRegion(new Rectangle(helper.getInt("SelectX"), helper.getInt("SelectY"), helper.getInt("SelectW"),
                helper.getInt("SelectH")));
        comparer.setFixed(helper.getBool("FixedImage"));
        comparer.setPixelThreshold(helper.getInt("PixelThreshold"));
        comparer.setColorThreshold(helper.getInt("ColorThreshold"));
        comparer.setAreaThreshold(helper.getInt("AreaThreshold"));
        long end = System.currentTimeMillis() + (long) (Math.max(timeout, 0) * 1000);
        while (!comparer.compare(saved, deviceIF.getScreen()).isMatched()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    /** Where the text shows on the device's screen within timeout seconds, else null. */
    private static Rectangle findText(DeviceIF deviceIF, String text, double timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (Math.max(timeout, 0) * 1000);
        while (true) {
            Map<Rectangle, String> shown = deviceIF.findDrawnText(deviceIF.getScreen());
            if (shown != null) {
                for (Map.Entry<Rectangle, String> line : shown.entrySet()) {
                    if (line.getValue().contains(text)) {
                        return line.getKey();
                    }
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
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
