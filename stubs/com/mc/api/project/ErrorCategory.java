// Stand-in for the maker's project API: a named category of error types; categories are equal by name.
package com.mc.api.project;

public class ErrorCategory {

    private final String m_name;

    public ErrorCategory(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ErrorCategory && m_name != null && m_name.equals(((ErrorCategory) obj).m_name);
    }

    @Override
    public int hashCode() {
        return m_name != null ? m_name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
