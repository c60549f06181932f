// Stand-in for the JGo diagram library: a position in a list of diagram objects, kept on a copy of the list so that walking survives changes.
package com.nwoods.jgo;

import java.util.List;

public class JGoListPosition {

    final List<JGoObject> m_list;
    final int m_index;
    /** The position of the group whose parts m_list holds, or null at the top level. */
    final JGoListPosition m_parent;

    JGoListPosition(List<JGoObject> list, int index, JGoListPosition parent) {
        m_list = list;
        m_index = index;
        m_parent = parent;
    }

    JGoObject object() {
        return m_list.get(m_index);
    }

    /** The next position on the same level, or null. */
    JGoListPosition nextSibling() {
        return m_index + 1 < m_list.size() ? new JGoListPosition(m_list, m_index + 1, m_parent) : null;
    }

    /** The next position, going into groups' parts first, or null. */
    JGoListPosition nextDeep() {
        JGoObject current = object();
        if (current instanceof JGoIconicNode) {
            List<JGoObject> parts = ((JGoIconicNode) current).getParts();
            if (!parts.isEmpty()) {
                return new JGoListPosition(parts, 0, this);
            }
        }
        JGoListPosition at = this;
        while (at != null) {
            JGoListPosition next = at.nextSibling();
            if (next != null) {
                return next;
            }
            at = at.m_parent;
        }
        return null;
    }

    /** The next position at the top level, or null. */
    JGoListPosition nextTop() {
        JGoListPosition top = this;
        while (top.m_parent != null) {
            top = top.m_parent;
        }
        return top.nextSibling();
    }
}
