// Stand-in for the maker's classic script command model: a helper of a kind that has no class of its own, kept as read.
package com.mc.script.commands.element;

final class PlainHelper extends ElementHelper {
    PlainHelper(String name) {
        m_values.setName(name);
    }
}
