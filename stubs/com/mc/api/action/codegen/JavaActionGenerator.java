// Stand-in for the maker's scripting API: writes the Java class of a plain Java action (parameters, user imports and code).
package com.mc.api.action.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.action.Action;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.JavaSourceWriter;
import com.mc.api.common.codegen.exception.GeneratorException;

import java.util.Collection;
import java.util.Collections;

public class JavaActionGenerator extends GeneratorBase {

    private final String m_className;
    private final Collection<?> m_parameters;
    private final String m_importsCode;
    private final String m_mainCode;

    /** A new action. */
    public JavaActionGenerator(AFSDirectory folder, String className) {
        this(folder, className, Collections.emptySet(), null, null);
    }

    /** The class of an existing action, with its parameters and the user's imports and code. */
    public JavaActionGenerator(AFSDirectory folder, String className, Collection<?> parameters, String importsCode, String mainCode) {
        super(folder, null, className + ".java");
        m_className = className;
        m_parameters = parameters;
        m_importsCode = importsCode;
        m_mainCode = mainCode;
    }

    @Override
    public String generate() throws GeneratorException {
        JavaSourceWriter writer = new JavaSourceWriter(getPackageName(), m_className, Action.class.getName());
        writer.setComment("Action " + m_className + ".");
        writer.setUserImports(m_importsCode);
        writer.addParameters(m_parameters);
        String mainCode = m_mainCode;
        if (mainCode == null) {
            writer.addImport("com.mc.api.device.Device");
            writer.addImport("com.mc.api.script.IScriptContext");
            writer.addImport("com.mc.api.script.ScriptReturn");
            mainCode = "    @Override\n    protected ScriptReturn execute(Device device, IScriptContext context) {\n"
                    + "        return SUCCESS();\n    }\n";
        }
        writer.addUserCode(mainCode);
        return writer.toSource();
    }
}
