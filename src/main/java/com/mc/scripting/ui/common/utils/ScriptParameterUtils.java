/*
 * Maps a parameter type to a display label from Messages, testing String, Boolean, Integer and
 * DatasetVariable in that order.
 */
package com.mc.scripting.ui.common.utils;

import com.mc.api.script.DatasetVariable;
import com.mc.common.resource.Messages;

public class ScriptParameterUtils {

    public static String getTypeName(Class<?> type) {
        // The test is true for String or any supertype, so Object.class also gets the text label,
        // since String is tested first.
        if (type.isAssignableFrom(String.class)) {
            return Messages.MSG_COMPONENT_TEXT_4;
        } else if (type.isAssignableFrom(Boolean.class)) {
            return Messages.MSG_COMPONENT_BOOLEAN;
        } else if (type.isAssignableFrom(Integer.class)) {
            return Messages.MSG_COMPONENT_NUMBER;
        } else if (type.isAssignableFrom(DatasetVariable.class)) {
            return Messages.MSG_COMPONENT_DATASET;
        } else {
            return Messages.MSG_COMPONENT_UNKNOWN_8;
        }
    }
}
