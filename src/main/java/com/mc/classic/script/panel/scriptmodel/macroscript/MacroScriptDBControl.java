/*
 * Data-side control of a macro script. The constructor keeps the macro model, and initialize,
 * after the parent's own setup, copies the model's execution control and execution model into
 * fields that stay null until then.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript;

import com.mc.classic.script.panel.scriptmodel.MetaDBControl;

/**
 * Data side of a macro script model; it holds the same model references as MacroScriptControl.
 */
public class MacroScriptDBControl extends MetaDBControl {

    /**
     * The same instance passed to the parent constructor, kept here under its macro type.
     */
    protected MacroScriptModel m_macroScriptModel;
    protected MacroScriptExecutionModel m_macroScriptExecutionModel;
    protected MacroScriptExecutionControl m_macroScriptExecutionControl;

    public MacroScriptDBControl(MacroScriptModel macroScriptModel) {
        super(macroScriptModel);
        m_macroScriptModel = macroScriptModel;
    }

    @Override
    protected void initialize() {
        super.initialize();
        m_macroScriptExecutionControl = m_macroScriptModel.getMacroScriptExecutionControl();
        m_macroScriptExecutionModel = m_macroScriptModel.getMacroScriptExecutionModel();
    }
}
