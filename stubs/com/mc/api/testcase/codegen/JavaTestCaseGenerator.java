// Stand-in for the maker's scripting API: writes the Java class of a plain Java test case (parameters, GUID, slots, user code).
package com.mc.api.testcase.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.JavaSourceWriter;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.testcase.MultiDeviceTestCase;
import com.mc.api.testcase.TestCase;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class JavaTestCaseGenerator extends GeneratorBase {

    static final String GUID_FIELD = "GUID";
    static final String SLOT_PREFIX = "SLOT_";

    private final String m_className;
    private final Collection<?> m_parameters;
    private final boolean m_multiDevice;
    private final Map<?, String> m_slotNames;
    private final String m_importsCode;
    private final String m_mainCode;
    private final String m_guid;
    private final boolean m_withComments;

    /**
     * A new test case.
     *
     * @param imports       classes the user code needs
     * @param withComments  whether the class explains where the user code goes
     */
    public JavaTestCaseGenerator(AFSDirectory folder, String className, Set<String> imports, boolean multiDevice,
            Map<Integer, String> slotNames, boolean withComments) {
        this(folder, className, Collections.emptySet(), multiDevice, slotNames, importLines(imports), null, null, withComments);
    }

    /** The class of an existing test case, with its parameters and the user's imports and code. */
    public JavaTestCaseGenerator(AFSDirectory folder, String className, Collection<?> parameters, boolean multiDevice,
            Map<Integer, String> slotNames, String importsCode, String mainCode, String guid) {
        this(folder, className, parameters, multiDevice, slotNames, importsCode, mainCode, guid, false);
    }

    private JavaTestCaseGenerator(AFSDirectory folder, String className, Collection<?> parameters, boolean multiDevice,
            Map<?, String> slotNames, String importsCode, String mainCode, String guid, boolean withComments) {
        super(folder, null, className + ".java");
        m_className = className;
        m_parameters = parameters;
        m_multiDevice = multiDevice;
        m_slotNames = slotNames != null ? slotNames : Collections.<Integer, String>emptyMap();
        m_importsCode = importsCode;
        m_mainCode = mainCode;
        m_guid = guid != null ? guid : java.util.UUID.randomUUID().toString();
        m_withComments = withComments;
    }

    static String importLines(Set<String> imports) {
        StringBuilder lines = new StringBuilder();
        for (String imported : imports) {
            lines.append("import ").append(imported).append(";\n");
        }
        return lines.toString();
    }

    @Override
    public String generate() throws GeneratorException {
        JavaSourceWriter writer = new JavaSourceWriter(getPackageName(), m_className,
                (m_multiDevice ? MultiDeviceTestCase.class : TestCase.class).getName());
        writer.setComment((m_multiDevice ? "Multi-device test case " : "Test case ") + m_className + ".");
        writer.setUserImports(m_importsCode);
        writer.addConstant(GUID_FIELD, m_guid);
        addSlots(writer, m_slotNames);
        writer.addParameters(m_parameters);
        String mainCode = m_mainCode;
        if (mainCode == null) {
            writer.addImport("com.mc.api.device.Device");
            writer.addImport("com.mc.api.script.IScriptContext");
            writer.addImport("com.mc.api.script.ScriptReturn");
            mainCode = (m_withComments ? "    // Runs the test case on the primary device; return FAIL(message) when a check fails.\n" : "")
                    + "    @Override\n    protected ScriptReturn execute(Device device, IScriptContext context) {\n"
                    + "        return SUCCESS();\n    }\n";
        }
        writer.addUserCode(mainCode);
        return writer.toSource();
    }

    static void addSlots(JavaSourceWriter writer, Map<?, String> slotNames) {
        for (Map.Entry<String, String> slot : sortedSlots(slotNames).entrySet()) {
            writer.addConstant(SLOT_PREFIX + slot.getKey(), slot.getValue());
        }
    }

    private static Map<String, String> sortedSlots(Map<?, String> slotNames) {
        Map<String, String> result = new TreeMap<String, String>();
        for (Map.Entry<?, String> slot : slotNames.entrySet()) {
            result.put(String.valueOf(slot.getKey()), slot.getValue());
        }
        return result;
    }
}
