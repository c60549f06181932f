// Stand-in for the maker's classic script command model: turns a linked script into a runnable test, its XML and an exported Java file.
package com.mc.script;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.Stringtable;
import com.mc.common.util.file.CSVFile;
import com.mc.common.util.file.CSVFileWriter;
import com.mc.obmodel.DataTable;
import com.mc.obmodel.Device;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.script.commands.element.ElementInstance;
import com.mc.test.script.ScriptComponent;
import com.mc.test.script.TestScript;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Walks a linked script from its start command (or a chosen one): each command becomes a step of
 * a {@link TestScript}, or a command node of the script XML (commands nested in branches go into
 * their branch node, commands out of the flow into an "outofscript" node).
 */
public class ScriptGen {
    private static final String ROOT_NODE = "root";
    private static final String OUT_NODE = "outofscript";
    private static final String PHONE_NODE = "phone";
    private static final String SCRIPT_PACKAGE = "scripts";

    private final ScriptLink m_scriptLink;
    private final IElementLink m_startElement;
    private final Script m_script;
    private final String m_outputDir;
    private final Set<Device> m_deviceSet;
    private final Map<Integer, Device> m_slotDeviceMap;
    private Device m_topLevelDevice;
    private boolean m_generateMacros = true;
    private String m_scriptPath;
    private final HashMap<Integer, String> m_dataSetFileMap = new HashMap<Integer, String>();
    private final HashMap<Integer, String> m_elementImageFileMap = new HashMap<Integer, String>();
    private String m_scriptJavaFile;

    public ScriptGen(ScriptLink scriptLink, Muser muser, String outputDir, boolean forExecution,
            Set<Device> deviceSet, Map<Integer, Device> slotDeviceMap) {
        this(scriptLink, (ScriptElement) null, muser, outputDir, forExecution, deviceSet, slotDeviceMap);
    }

    /** Runs from the given script element on instead of from the start command. */
    public ScriptGen(ScriptLink scriptLink, ScriptElement startElement, Muser muser, String outputDir,
            boolean forExecution, Set<Device> deviceSet, Map<Integer, Device> slotDeviceMap) {
        m_scriptLink = scriptLink;
        m_startElement = findNode(scriptLink, startElement);
        m_script = scriptLink.getScript();
        m_outputDir = outputDir;
        m_deviceSet = deviceSet != null ? deviceSet : new HashSet<Device>();
        m_slotDeviceMap = slotDeviceMap != null ? slotDeviceMap : new HashMap<Integer, Device>();
    }

    private static IElementLink findNode(ScriptLink scriptLink, ScriptElement element) {
        if (element == null)
            return null;
        for (IElementLink node : scriptLink.getAllNodes()) {
            if (node.getScriptElement() != null && node.getScriptElement().getScriptElement() == element)
                return node;
        }
        return null;
    }

    /** Links the persisted script itself, with commands as plain command objects. */
    public ScriptGen(Script script, Muser muser, String outputDir, boolean forExecution, Set<Device> deviceSet) {
        this(modelLink(script), (ScriptElement) null, muser, outputDir, forExecution, deviceSet, null);
    }

    /** For a script kept at the given path of a project. */
    public ScriptGen(Script script, String scriptPath, boolean forExecution, Set<Device> deviceSet) {
        this(modelLink(script), (ScriptElement) null, null, null, forExecution, deviceSet, null);
        m_scriptPath = scriptPath;
    }

    /** Record/playback scripts are ordered by the record/playback link, others by position. */
    private static ScriptLink modelLink(Script script) {
        ScriptLinkDefaults.ScriptLinkCreator creator = ScriptLinkDefaults.getRecordPlaybackScriptLinkCreator();
        if (creator != null && script.getScriptset() != null && script.getScriptset().getIsRecordplaybackScript()) {
            ScriptLink link = creator.createScriptLink();
            link.linkScript(script);
            return link;
        }
        ScriptLink link = new ScriptLink(new IElementLinkFactory() {
            public IElementLink newIElementLink(ScriptComponent scriptElement) {
                return ElementInstance.elementFactory(scriptElement, true);
            }

            public boolean safeDelete(ScriptComponent scriptComponent) {
                return true;
            }
        });
        link.linkScript(script);
        return link;
    }

    public void setGenerateMacros(boolean generateMacros) {
        m_generateMacros = generateMacros;
    }

    public void setTopLevelDevice(Device device) {
        m_topLevelDevice = device;
        if (device != null)
            m_deviceSet.add(device);
    }

    public Set<Device> getDeviceSet() {
        return m_deviceSet;
    }

    // ----------------------------------------------------------------------------------------
    // runnable test

    /** The steps reached from the start command. */
    public TestScript generateScript() throws CodeGenException {
        IElementLink start = m_startElement != null ? m_startElement : m_scriptLink.getStartNode();
        if (start == null)
            throw new CodeGenException("The script has no start command", "Add a command to the script and link it to the start.");
        if (!m_scriptLink.getScriptLinkSuccess() && m_startElement == null && m_scriptLink.getAllNodes().size() > 1)
            Log.info("ScriptGen: two commands share a grid cell; the flow follows the first one");
        List<TestScript.Step> steps = new ArrayList<TestScript.Step>();
        List<String> problems = new ArrayList<String>();
        buildSteps(start, steps, new HashSet<IElementLink>(), problems);
        if (!problems.isEmpty()) {
            StringBuilder details = new StringBuilder();
            for (String problem : problems)
                details.append(problem).append('\n');
            throw new CodeGenException("The script cannot be run", details.toString());
        }
        int scriptID = m_script != null ? m_script.getID() : 0;
        Map<Integer, Device> slotDevices = new HashMap<Integer, Device>(m_slotDeviceMap);
        if (m_topLevelDevice != null)
            slotDevices.put(Integer.valueOf(0), m_topLevelDevice);
        return new TestScript(scriptID, getScriptName(), steps, slotDevices);
    }

    private void buildSteps(IElementLink head, List<TestScript.Step> steps, Set<IElementLink> visited,
            List<String> problems) {
        for (IElementLink node = head; node != null; node = node.getNextLink()) {
            if (!visited.add(node)) {
                problems.add("The flow returns to " + nameOf(node) + ", which makes an endless loop.");
                return;
            }
            ScriptComponent component = node.getScriptElement();
            if (component == null)
                continue;
            ElementInstance command = node instanceof ElementInstance ? (ElementInstance) node
                    : ElementInstance.elementFactory(component, true);
            TestScript.Step step = new TestScript.Step(command, component.getName(), component.getSlotNum());
            int position = 0;
            for (IElementLink child = node.getNestedLink(); child != null; child = child.getNextSiblingLink()) {
                List<TestScript.Step> branch = new ArrayList<TestScript.Step>();
                buildSteps(child, branch, visited, problems);
                String branchName = child.getBranchName();
                step.addBranch(branchName != null ? branchName : Integer.toString(position), branch);
                position++;
            }
            steps.add(step);
            if (node.supportsReturn())
                return;
        }
    }

    private static String nameOf(IElementLink node) {
        return node.getScriptElement() != null ? node.getScriptElement().getName() : String.valueOf(node);
    }

    // ----------------------------------------------------------------------------------------
    // XML

    /** The script as XML nodes; the given variables are added to the root first. */
    public DataNode buildXMLDataNodes(Stringtable variables) throws ParserException {
        DataNode rootNode = new DataNode(ROOT_NODE);
        if (variables != null) {
            for (String key : variables.keys()) {
                DataNode variable = rootNode.newChild("variable", key);
                variable.putString("value", variables.get(key));
            }
        }
        List<IElementLink> remaining = new ArrayList<IElementLink>(m_scriptLink.getAllNodes());
        IElementLink start = m_startElement != null ? m_startElement : m_scriptLink.getStartNode();
        // The flow's commands are grouped under a phone node, as the classic script XML keeps them.
        if (start != null)
            appendChain(rootNode.newChild(PHONE_NODE, "0"), start, remaining);
        DataNode outOfScript = rootNode.newChild(OUT_NODE, "0");
        while (!remaining.isEmpty())
            appendChain(outOfScript, remaining.get(0), remaining);
        return rootNode;
    }

    private void appendChain(DataNode parentNode, IElementLink head, List<IElementLink> remaining) {
        for (IElementLink node = head; node != null; node = node.getNextLink()) {
            if (!remaining.remove(node))
                return;
            ScriptComponent component = node.getScriptElement();
            ElementInstance command = node instanceof ElementInstance ? (ElementInstance) node
                    : ElementInstance.elementFactory(component, true);
            DataNode commandNode = command.toDataNode();
            commandNode.putInt("ID", component.getID());
            commandNode.putString("desc", component.getName());
            commandNode.putString("type", component.getScriptCommandID());
            commandNode.putInt("slot_num", component.getSlotNum());
            if (m_generateMacros && "Macro".equals(component.getScriptCommandID())) {
                ResourceBundle macro = component.getResourceBundle();
                if (macro != null)
                    commandNode.putString("MacroName", macro.getName());
            }
            IBranchLink[] branches = command.getElementBranches();
            int position = 0;
            for (IElementLink child = node.getNestedLink(); child != null; child = child.getNextSiblingLink()) {
                IBranchLink branch = position < branches.length ? branches[position] : null;
                DataNode branchNode = branch != null ? branch.toDataNode() : new DataNode("branch", child.getBranchName());
                appendChain(branchNode, child, remaining);
                commandNode.addChild(branchNode);
                position++;
            }
            parentNode.addChild(commandNode);
            if (node.supportsReturn())
                return;
        }
    }

    // ----------------------------------------------------------------------------------------
    // export

    public String getScriptName() {
        if (m_script != null && m_script.getScriptset() != null)
            return m_script.getScriptset().getName();
        if (m_scriptPath != null)
            return new File(m_scriptPath).getName();
        return "Script";
    }

    public String getScriptPackage() {
        return SCRIPT_PACKAGE;
    }

    /** The script name as a Java class name. */
    public String getScriptClass() {
        StringBuilder result = new StringBuilder();
        for (char c : getScriptName().toCharArray()) {
            if (result.length() == 0 ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c))
                result.append(c);
            else if (result.length() > 0 && c != ' ')
                result.append('_');
        }
        if (result.length() == 0)
            result.append("Script");
        result.setCharAt(0, Character.toUpperCase(result.charAt(0)));
        return result.toString();
    }

    /**
     * The script's file name: prefix, package and class joined by the separator, with the ".java"
     * extension when asked, and with the output directory in front when asked.
     */
    public String getCleanFileName(String prefix, String separator, boolean withExtension, boolean withOutputDir) {
        StringBuilder name = new StringBuilder();
        if (withOutputDir && m_outputDir != null)
            name.append(m_outputDir).append(File.separatorChar);
        if (prefix != null && prefix.length() > 0)
            name.append(prefix).append(separator);
        name.append(getScriptPackage()).append(separator).append(getScriptClass());
        if (withExtension)
            name.append(".java");
        return name.toString();
    }

    public String getScriptJavaFile() {
        return m_scriptJavaFile != null ? m_scriptJavaFile
                : getCleanFileName("", File.separator, true, false);
    }

    public HashMap<Integer, String> getDataSetFileMap() {
        return m_dataSetFileMap;
    }

    public HashMap<Integer, String> getElementImageFileMap() {
        return m_elementImageFileMap;
    }

    /**
     * Writes the script as a Java class holding the script XML into the output directory, and the
     * data set of each command that has one beside it.
     */
    public void generateCode(boolean overwrite) throws Exception {
        if (m_outputDir == null)
            throw new CodeGenException("No output directory", "The script cannot be exported without a directory.");
        File javaFile = new File(m_outputDir, getCleanFileName("", File.separator, true, false));
        m_scriptJavaFile = javaFile.getAbsolutePath();
        if (javaFile.exists() && !overwrite)
            return;
        javaFile.getParentFile().mkdirs();
        if (m_script != null) {
            for (ScriptElement element : m_script.getScriptElements()) {
                if (element.getDataTable() != null) {
                    CSVFileWriter writer = generateDataSetFile(element.getDataTable(),
                            getScriptClass() + "_" + element.getID() + ".csv");
                    if (writer != null)
                        m_dataSetFileMap.put(Integer.valueOf(element.getID()), writer.getFileName());
                }
            }
        }
        String xml = buildXMLDataNodes(null).toXML();
        StringBuilder source = new StringBuilder();
        source.append("package ").append(getScriptPackage()).append(";\n\n");
        source.append("/** Script ").append(getScriptName().replace("*/", "* /")).append(", exported with its commands. */\n");
        source.append("public class ").append(getScriptClass()).append(" {\n");
        source.append("    public static final String SCRIPT_XML =\n");
        String[] lines = xml.split("\n");
        for (int i = 0; i < lines.length; i++) {
            source.append("        \"").append(escape(lines[i])).append("\\n\"");
            source.append(i < lines.length - 1 ? " +\n" : ";\n");
        }
        if (lines.length == 0)
            source.append("        \"\";\n");
        source.append("}\n");
        Writer writer = new OutputStreamWriter(new FileOutputStream(javaFile), StandardCharsets.UTF_8);
        try {
            writer.write(source.toString());
        } finally {
            writer.close();
        }
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** Writes a data table as a CSV file in the output directory; null without a table. */
    public CSVFileWriter generateDataSetFile(DataTable dataTable, String fileName) throws Exception {
        if (dataTable == null || m_outputDir == null)
            return null;
        String name = fileName != null ? fileName : getScriptClass() + ".csv";
        File file = new File(m_outputDir, name);
        CSVFile csv = parseCsv(dataTable.getCsvData());
        CSVFileWriter writer = new CSVFileWriter(csv, file.getAbsolutePath());
        writer.writeCSVFile();
        return writer;
    }

    private static CSVFile parseCsv(String csvData) {
        CSVFile csv = new CSVFile();
        if (csvData == null)
            return csv;
        String[] rows = csvData.split("\r?\n");
        for (int row = 0; row < rows.length; row++) {
            if (rows[row].length() == 0)
                continue;
            List<String> cells = splitCsvLine(rows[row]);
            if (row == 0) {
                for (String header : cells)
                    csv.addHeader(header);
            } else {
                csv.growFile();
                int line = csv.getLinesInFile() - 1;
                for (int column = 0; column < cells.size(); column++)
                    csv.addData(cells.get(column), line, column);
            }
        }
        return csv;
    }

    private static List<String> splitCsvLine(String line) {
        List<String> cells = new ArrayList<String>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    cell.append('"');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == ',' && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString());
        return cells;
    }
}
