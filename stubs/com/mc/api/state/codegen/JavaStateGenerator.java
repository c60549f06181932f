// Stand-in for the maker's scripting API: writes the Java class of a plain Java state (parameters, user imports and code).
package com.mc.api.state.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.JavaSourceWriter;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.state.State;

import java.util.Collection;
import java.util.Collections;

public class JavaStateGenerator extends GeneratorBase {

    private final String m_className;
    private final Collection<?> m_parameters;
    private final String m_importsCode;
    private final String m_mainCode;

    /** A new state. */
    public JavaStateGenerator(AFSDirectory folder, String className) {
        this(folder, className, Collections.emptySet(), null, null);
    }

    /** The class of an existing state, with its parameters and the user's imports and code. */
    public JavaStateGenerator(AFSDirectory folder, String className, Collection<?> parameters, String importsCode, String mainCode) {
        super(folder, null, className + ".java");
        m_className = className;
        m_parameters = parameters;
        m_importsCode = importsCode;
        m_mainCode = mainCode;
    }

    @Override
    public String generate() throws GeneratorException {
        JavaSourceWriter writer = new JavaSourceWriter(getPackageName(), m_className, State.class.getName());
        writer.setComment("State " + m_className + ".");
        writer.setUserImports(m_importsCode);
        writer.addParameters(m_parameters);
        String mainCode = m_mainCode;
        if (mainCode == null) {
            writer.addImport("com.mc.api.action.Action");
            writer.addImport("com.mc.api.device.Device");
            writer.addImport("com.mc.api.state.IStateContext");
            writer.addImport("java.util.ArrayList");
            writer.addImport("java.util.Collection");
            mainCode = "    @Override\n    protected boolean isCurrentState(Device device, IStateContext context) {\n"
                    + "        return false;\n    }\n\n"
                    + "    @Override\n    public Collection<Action> listActions() {\n"
                    + "        return new ArrayList<Action>();\n    }\n";
        }
        writer.addUserCode(mainCode);
        return writer.toSource();
    }
}
