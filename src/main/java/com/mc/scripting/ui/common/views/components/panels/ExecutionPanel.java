/*
 * Declares an empty public class with no fields or methods.
 */
package com.mc.scripting.ui.common.views.components.panels;

public class ExecutionPanel {
}
