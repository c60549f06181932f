// Stand-in for the maker's scripting API: the step of a script a validation message points at (where it is and which device runs it).
package com.mc.api.script;

import com.mc.api.util.Position;

public class ScriptStep {

    private final Position m_position;
    private final int m_deviceMCD;

    public ScriptStep(Position position, int deviceMCD) {
        m_position = position;
        m_deviceMCD = deviceMCD;
    }

    public Position getPosition() {
        return m_position;
    }

    public int getDeviceMCD() {
        return m_deviceMCD;
    }
}
