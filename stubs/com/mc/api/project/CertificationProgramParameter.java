// Stand-in for the maker's project API: a value a certification program asks for (text, a file or one of a list).
package com.mc.api.project;

import java.util.ArrayList;
import java.util.List;

public class CertificationProgramParameter {

    public enum ParameterType {
        TEXT, FILE, LIST
    }

    private final String        m_name;
    private final ParameterType m_type;
    private final boolean       m_required;
    private final List<String>  m_values;

    public CertificationProgramParameter(String name, ParameterType type, boolean required, List<String> values) {
        m_name = name;
        m_type = type;
        m_required = required;
        m_values = new ArrayList<String>(values);
    }

    public String getName() {
        return m_name;
    }

    public ParameterType getType() {
        return m_type;
    }

    public boolean isRequired() {
        return m_required;
    }

    /** The choices of a LIST parameter. */
    public List<String> getValues() {
        return new ArrayList<String>(m_values);
    }
}
