// Stand-in for the maker's scripting API: writes the Java class of an interpreted action (parameters, states, descriptors by device attribute).
package com.mc.api.action.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.action.ActionInterpreter;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.JavaSourceWriter;
import com.mc.api.common.codegen.exception.GeneratorException;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class InterpretedActionGenerator extends GeneratorBase {

    private final String m_className;
    private final Collection<?> m_parameters;
    private final String m_attributeName;
    private final Map<String, String> m_attributeMap;
    private final String m_startState;
    private final String m_endState;

    /**
     * A new interpreted action in the folder className of folder.
     *
     * @param attributeName  device attribute whose value picks the descriptor, or null
     */
    public InterpretedActionGenerator(AFSDirectory folder, String className, String attributeName) {
        this(folder, className, Collections.emptySet(), attributeName, Collections.<String, String>emptyMap(), null, null);
    }

    /**
     * @param attributeMap  descriptor file name by attribute value
     * @param startState    class of the state the action starts from, or null
     * @param endState      class of the state the action leads to, or null
     */
    public InterpretedActionGenerator(AFSDirectory folder, String className, Collection<?> parameters, String attributeName,
            Map<String, String> attributeMap, String startState, String endState) {
        super(folder, className, className + ".java");
        m_className = className;
        m_parameters = parameters;
        m_attributeName = attributeName;
        m_attributeMap = attributeMap;
        m_startState = startState;
        m_endState = endState;
    }

    @Override
    public String generate() throws GeneratorException {
        JavaSourceWriter writer = new JavaSourceWriter(getPackageName(), m_className, ActionInterpreter.class.getName());
        writer.setComment("Interpreted action " + m_className + ": its steps are read from the descriptor of the device.");
        writer.addParameters(m_parameters);
        writer.addStringMethod("getImplementationFileName", m_className + ".xml");
        writer.addStringMethod("getDeviceAttribute", m_attributeName);
        writer.addMapMethod("getDeviceMapping", m_attributeMap);
        writer.addStringMethod("getStartStateName", m_startState);
        writer.addStringMethod("getEndStateName", m_endState);
        return writer.toSource();
    }
}
