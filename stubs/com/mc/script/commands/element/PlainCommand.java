// Stand-in for the maker's classic script command model: a command of a type that has no class of its own, kept as read.
package com.mc.script.commands.element;

import com.mc.test.script.ScriptComponent;

final class PlainCommand extends ElementInstance {
    private final String m_commandType;

    PlainCommand(String commandType, ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, false);
        m_commandType = commandType != null ? commandType : "command";
        m_values.setName(m_commandType);
        if (parseXMLData)
            fromScriptElement();
    }

    @Override
    protected String getCommandType() {
        return m_commandType != null ? m_commandType : getClass().getSimpleName();
    }
}
