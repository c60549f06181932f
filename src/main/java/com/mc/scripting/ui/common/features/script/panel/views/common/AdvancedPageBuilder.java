/*
 * Lets an implementer fill in an ElementInstanceAdvancedPage handed to it through one callback.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common;

import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;

public interface AdvancedPageBuilder
{
	void populateAdvancedPage(ElementInstanceAdvancedPage p_advancedPage);
}
