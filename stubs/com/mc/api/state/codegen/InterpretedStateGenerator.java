// Stand-in for the maker's scripting API: writes the Java class of an interpreted state (parameters, descriptors by device attribute).
package com.mc.api.state.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.JavaSourceWriter;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.state.StateInterpreter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class InterpretedStateGenerator extends GeneratorBase {

    private final String m_className;
    private final Collection<?> m_parameters;
    private final String m_attributeName;
    private final Map<String, String> m_attributeMap;

    /** A new interpreted state in the folder className of folder. */
    public InterpretedStateGenerator(AFSDirectory folder, String className, String attributeName) {
        this(folder, className, Collections.emptySet(), attributeName, Collections.<String, String>emptyMap());
    }

    /**
     * @param attributeMap  descriptor file name by value of the device attribute
     */
    public InterpretedStateGenerator(AFSDirectory folder, String className, Collection<?> parameters, String attributeName,
            Map<String, String> attributeMap) {
        super(folder, className, className + ".java");
        m_className = className;
        m_parameters = parameters;
        m_attributeName = attributeName;
        m_attributeMap = attributeMap;
    }

    @Override
    public String generate() throws GeneratorException {
        JavaSourceWriter writer = new JavaSourceWriter(getPackageName(), m_className, StateInterpreter.class.getName());
        writer.setComment("Interpreted state " + m_className + ": its checks are read from the descriptor of the device.");
        writer.addParameters(m_parameters);
        writer.addStringMethod("getImplementationFileName", m_className + ".xml");
        writer.addStringMethod("getDeviceAttribute", m_attributeName);
        writer.addMapMethod("getDeviceMapping", m_attributeMap);
        return writer.toSource();
    }
}
