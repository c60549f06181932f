package com.mc.scripting.ui.common.utils;

import com.mc.api.script.ScriptParameter;

import java.util.Comparator;

/**
 * Orders script parameters by name, ignoring case; unnamed parameters come first.
 */
public class ScriptParametersComparator implements Comparator<ScriptParameter<?>> {

    @Override
    public int compare(ScriptParameter<?> first, ScriptParameter<?> second) {
        // A null name counts as empty, so unnamed parameters sort first instead of throwing.
        String firstName = first.getName() == null ? "" : first.getName();
        String secondName = second.getName() == null ? "" : second.getName();
        return firstName.compareToIgnoreCase(secondName);
    }
}
