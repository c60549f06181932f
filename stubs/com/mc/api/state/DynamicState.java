// Stand-in for the maker's scripting API: a state made at run time (not a project class), named by a path and an ID.
package com.mc.api.state;

import com.mc.api.script.ScriptParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public abstract class DynamicState extends State {

    private final String m_path;
    private final int m_id;
    private final Collection<ScriptParameter<?>> m_parameters;

    public DynamicState(String path, int id, Collection<ScriptParameter<?>> parameters) {
        m_path = path;
        m_id = id;
        m_parameters = Collections.unmodifiableCollection(new ArrayList<ScriptParameter<?>>(parameters));
    }

    public int getID() {
        return m_id;
    }

    @Override
    public String getName() {
        return m_path + "#" + m_id;
    }

    public Collection<ScriptParameter<?>> getParameters() {
        return m_parameters;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DynamicState && ((DynamicState) other).m_id == m_id
                && ((DynamicState) other).m_path.equals(m_path);
    }

    @Override
    public int hashCode() {
        return m_path.hashCode() * 31 + m_id;
    }
}
