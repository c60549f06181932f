// Stand-in for the maker's scripting API: listener of a script run, told of the script and of each step.
package com.mc.api.script.callback;

import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.script.commands.element.ElementInstance;

import java.awt.Point;

public interface ScriptCallback {

    void scriptStarted(IScriptContext context);

    void scriptFinished(IScriptContext context);

    void stepStarted(IScriptContext context, ScriptStepDescriptor step);

    void stepFinished(IScriptContext context, ScriptStepDescriptor step, ScriptReturn.ScriptReturnCode status);

    /**
     * Describes one step of a run: its name, the name shown to the user and the run it belongs to.
     */
    public static class ScriptStepDescriptor {
        private final IScriptContext m_scriptContext;
        private final String m_name;
        private final String m_displayName;

        public ScriptStepDescriptor(IScriptContext scriptContext, String name, String displayName) {
            m_scriptContext = scriptContext;
            m_name = name;
            m_displayName = displayName != null ? displayName : name;
        }

        public IScriptContext getScriptContext() {
            return m_scriptContext;
        }

        public String getName() {
            return m_name;
        }

        public String getDisplayName() {
            return m_displayName;
        }

        @Override
        public String toString() {
            return m_displayName;
        }
    }

    /**
     * A step of an interpreted script: the command it runs and where that command sits in the flowchart.
     */
    public static class InterpretedScriptStepDescriptor extends ScriptStepDescriptor {
        private final ElementInstance m_elementInstance;
        private final Point m_location;

        public InterpretedScriptStepDescriptor(IScriptContext scriptContext, String name, String displayName,
                ElementInstance elementInstance, Point location) {
            super(scriptContext, name, displayName);
            m_elementInstance = elementInstance;
            m_location = location;
        }

        public ElementInstance getElementInstance() {
            return m_elementInstance;
        }

        public Point getLocation() {
            return m_location;
        }
    }
}
