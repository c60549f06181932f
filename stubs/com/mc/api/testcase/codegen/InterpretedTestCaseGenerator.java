// Stand-in for the maker's scripting API: writes the Java class of an interpreted test case, which names its XML descriptor.
package com.mc.api.testcase.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.JavaSourceWriter;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.testcase.MultiDeviceTestCaseInterpreter;
import com.mc.api.testcase.TestCaseInterpreter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class InterpretedTestCaseGenerator extends GeneratorBase {

    private final String m_className;
    private final String m_implementationFileName;
    private final Collection<?> m_parameters;
    private final String m_importsCode;
    private final boolean m_multiDevice;
    private final Map<?, String> m_slotNames;
    private final String m_description;
    private final String m_author;
    private final String m_guid;

    /** A new interpreted test case in the folder className of folder. */
    public InterpretedTestCaseGenerator(AFSDirectory folder, String className, String implementationFileName,
            Set<String> imports, boolean multiDevice, Map<Integer, String> slotNames) {
        this(folder, className, implementationFileName, Collections.emptySet(), JavaTestCaseGenerator.importLines(imports),
                multiDevice, slotNames, null, null, null);
    }

    /**
     * The class of an interpreted test case, with its parameters.
     *
     * @param description  shown in the class comment when not empty
     * @param author       shown in the class comment when not empty
     */
    public InterpretedTestCaseGenerator(AFSDirectory folder, String className, String implementationFileName,
            Collection<?> parameters, boolean multiDevice, Map<?, String> slotNames, String description, String author,
            String guid) {
        this(folder, className, implementationFileName, parameters, null, multiDevice, slotNames, description, author, guid);
    }

    private InterpretedTestCaseGenerator(AFSDirectory folder, String className, String implementationFileName,
            Collection<?> parameters, String importsCode, boolean multiDevice, Map<?, String> slotNames, String description,
            String author, String guid) {
        super(folder, className, className + ".java");
        m_className = className;
        m_implementationFileName = implementationFileName;
        m_parameters = parameters;
        m_importsCode = importsCode;
        m_multiDevice = multiDevice;
        m_slotNames = slotNames != null ? slotNames : Collections.<Integer, String>emptyMap();
        m_description = description;
        m_author = author;
        m_guid = guid != null && guid.length() > 0 ? guid : java.util.UUID.randomUUID().toString();
    }

    @Override
    public String generate() throws GeneratorException {
        JavaSourceWriter writer = new JavaSourceWriter(getPackageName(), m_className,
                (m_multiDevice ? MultiDeviceTestCaseInterpreter.class : TestCaseInterpreter.class).getName());
        StringBuilder comment = new StringBuilder((m_multiDevice ? "Interpreted multi-device test case " : "Interpreted test case ")
                + m_className + ": its steps are read from " + m_implementationFileName + ".");
        if (m_description != null && m_description.length() > 0) {
            comment.append("\n").append(m_description);
        }
        if (m_author != null && m_author.length() > 0) {
            comment.append("\n@author ").append(m_author);
        }
        writer.setComment(comment.toString());
        writer.setUserImports(m_importsCode);
        writer.addConstant(JavaTestCaseGenerator.GUID_FIELD, m_guid);
        JavaTestCaseGenerator.addSlots(writer, m_slotNames);
        writer.addParameters(m_parameters);
        writer.addStringMethod("getImplementationFileName", m_implementationFileName);
        if (!m_multiDevice) {
            writer.addStringMethod("getDeviceAttribute", null);
            writer.addMapMethod("getDeviceMapping", Collections.<String, String>emptyMap());
        }
        return writer.toSource();
    }
}
