/*
 * Declares an empty public class with no fields or methods.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

public class WaitTextOptions {
}
