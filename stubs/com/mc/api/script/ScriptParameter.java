// Stand-in for the maker's scripting API: a named parameter of a script, of type String, Integer, Boolean or DatasetVariable.
package com.mc.api.script;

import com.mc.common.DataNode;

public class ScriptParameter<T> {

    private String m_name;
    private final Class<T> m_type;
    private final T m_value;

    private ScriptParameter(String name, Class<T> type, T value) {
        if (name == null) {
            throw new IllegalArgumentException("No parameter name specified");
        }
        m_name = name;
        m_type = type;
        m_value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> ScriptParameter<T> create(String name, T value) {
        return new ScriptParameter<T>(name, (Class<T>) value.getClass(), value);
    }

    /** A parameter of the given type whose value is read from its text form (see getValueAsString). */
    public static <T> ScriptParameter<T> create(String name, Class<T> type, String value) {
        return new ScriptParameter<T>(name, type, type.cast(parse(type, value)));
    }

    /** Reads a parameter written by toDataNode. */
    public static ScriptParameter<?> fromDataNode(DataNode node) {
        String typeName = node.getString("type");
        Class<?> type = String.class;
        for (Class<?> candidate : new Class<?>[] { String.class, Integer.class, Boolean.class, DatasetVariable.class }) {
            if (candidate.getName().equals(typeName) || candidate.getSimpleName().equals(typeName)) {
                type = candidate;
            }
        }
        return create(node.getName(), type, node.getString("value"));
    }

    static Object parse(Class<?> type, String value) {
        if (value == null) {
            return null;
        }
        if (type == Integer.class) {
            return value.trim().length() == 0 ? null : Integer.valueOf(value.trim());
        }
        if (type == Boolean.class) {
            return Boolean.valueOf(value.trim());
        }
        if (type == DatasetVariable.class) {
            return DatasetVariable.createDatasetVariable(value);
        }
        if (type == String.class) {
            return value;
        }
        throw new IllegalArgumentException("Unsupported parameter type: " + type.getName());
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public Class<T> getType() {
        return m_type;
    }

    public T getValue() {
        return m_value;
    }

    /** The value as text, "" when there is none; create(name, type, text) reads it back. */
    public String getValueAsString() {
        return m_value == null ? "" : m_value.toString();
    }

    /** The parameter as a "Variable" node named after it, with its type and value. */
    public DataNode toDataNode() {
        DataNode node = new DataNode("Variable", m_name);
        node.putString("type", m_type.getName());
        node.putString("value", getValueAsString());
        return node;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ScriptParameter)) {
            return false;
        }
        ScriptParameter<?> parameter = (ScriptParameter<?>) other;
        return m_name.equals(parameter.m_name) && m_type == parameter.m_type
                && getValueAsString().equals(parameter.getValueAsString());
    }

    @Override
    public int hashCode() {
        return m_name.hashCode();
    }

    @Override
    public String toString() {
        return m_name;
    }
}
