// Stand-in for the maker's scripting API: a position in a script, written as text ("x,y" for a flowchart cell, else a step name).
package com.mc.api.util;

import java.io.Serializable;

public class Position implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_text;

    protected Position(String text) {
        if (text == null) {
            throw new IllegalArgumentException("No position specified");
        }
        m_text = text;
    }

    /**
     * Reads a position written by toString: "x,y" gives an XYPosition, anything else a plain position.
     */
    public static Position fromString(String text) {
        XYPosition xy = XYPosition.parse(text);
        return xy != null ? xy : new Position(text.trim());
    }

    @Override
    public String toString() {
        return m_text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Position && m_text.equals(other.toString());
    }

    @Override
    public int hashCode() {
        return m_text.hashCode();
    }
}
