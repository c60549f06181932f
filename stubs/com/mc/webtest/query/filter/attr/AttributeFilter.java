// Stand-in for the web test attribute filter: a node matches when the attribute has the value.
package com.mc.webtest.query.filter.attr;

import com.mc.webtest.query.filter.NodeFilter;

import java.util.Map;

public class AttributeFilter implements NodeFilter {

    private final String m_name;
    private final String m_value;

    public AttributeFilter(String name, String value) {
        m_name = name;
        m_value = value;
    }

    @Override
    public boolean accept(Map<String, String> attributes) {
        return m_value.equals(attributes.get(m_name));
    }

    @Override
    public String toString() {
        return "[" + m_name + "='" + m_value + "']";
    }
}
