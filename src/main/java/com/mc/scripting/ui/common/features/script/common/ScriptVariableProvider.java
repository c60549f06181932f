/*
 * Supplies script variables grouped by kind plus a Swing action for editing them;
 * ScriptViewModelOptions reports variable support only when a provider is set.
 */
package com.mc.scripting.ui.common.features.script.common;

import com.mc.api.script.ScriptParameter;

import java.util.Collection;
import java.util.Map;

import javax.swing.Action;

public interface ScriptVariableProvider
{
    public enum VariableType
    {
        SCRIPT,
        PARAMETER,
        PROJECT
    }
    
    public Map<VariableType, Collection<ScriptParameter<?>>> getVariables();
    
    public Action getEditVariablesAction();
}
