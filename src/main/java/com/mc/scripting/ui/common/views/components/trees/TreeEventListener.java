/*
 * Callbacks both trees use to report focus changes and selection requests.
 */
package com.mc.scripting.ui.common.views.components.trees;

public interface TreeEventListener
{
	void focusChange();
	void selectionRequest();
}
