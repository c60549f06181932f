// Stand-in for the maker's classic script command model: a helper part of a command (what to wait for, how to touch, ...).
package com.mc.script.commands.element;

public abstract class ElementHelper extends ElementSettings {
    protected ElementHelper() {
        super(HELPER_CATEGORY, null);
        m_values.setName(getClass().getSimpleName());
    }
}
