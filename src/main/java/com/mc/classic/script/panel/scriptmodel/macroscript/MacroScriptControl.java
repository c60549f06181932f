package com.mc.classic.script.panel.scriptmodel.macroscript;

import com.mc.classic.script.panel.scriptmodel.MetaControl;

/**
 * Editing control of a macro script; it holds the same model references as the macro's other
 * controls. Key recording on the selected device is started by the macro's execution control.
 */
public class MacroScriptControl extends MetaControl {

    protected MacroScriptModel m_macroScriptModel;
    /**
     * These two stay null from construction until initialize() runs, so nothing may read them
     * before then.
     */
    protected MacroScriptExecutionModel m_macroScriptExecutionModel;
    protected MacroScriptExecutionControl m_macroScriptExecutionControl;

    public MacroScriptControl(MacroScriptModel macroScriptModel) {
        super(macroScriptModel);
        m_macroScriptModel = macroScriptModel;
    }

    /** Picks up the macro's execution parts, which the model makes after this control. */
    @Override
    public void initialize() {
        // The superclass setup runs before the lookups, so it still sees both execution fields as
        // null.
        super.initialize();
        m_macroScriptExecutionModel = m_macroScriptModel.getMacroScriptExecutionModel();
        m_macroScriptExecutionControl = m_macroScriptModel.getMacroScriptExecutionControl();
    }
}
