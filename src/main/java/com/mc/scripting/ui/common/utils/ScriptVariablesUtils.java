/*
 * Declares an empty class with no fields or methods.
 */
package com.mc.scripting.ui.common.utils;

public class ScriptVariablesUtils {
}
