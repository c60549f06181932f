// Stand-in for the maker's scripting API: writes the Java class of an interpreted test cycle, which names its XML descriptor.
package com.mc.api.testcycle.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.JavaSourceWriter;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.testcycle.TestCycleInterpreter;

public class InterpretedTestCycleGenerator extends GeneratorBase {

    private final String m_className;
    private final String m_implementationFileName;

    public InterpretedTestCycleGenerator(AFSDirectory folder, String className, String implementationFileName) {
        super(folder, className, className + ".java");
        m_className = className;
        m_implementationFileName = implementationFileName;
    }

    @Override
    public String generate() throws GeneratorException {
        JavaSourceWriter writer = new JavaSourceWriter(getPackageName(), m_className, TestCycleInterpreter.class.getName());
        writer.setComment("Test cycle " + m_className + ": its test cases are read from " + m_implementationFileName + ".");
        writer.addStringMethod("getImplementationFileName", m_implementationFileName);
        return writer.toSource();
    }
}
