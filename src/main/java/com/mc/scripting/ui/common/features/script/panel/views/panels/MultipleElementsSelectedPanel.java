package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePanelBase;

/**
 * Displays properties when multiple elements are selected in the Script UI
 * At present there are no properties, so this is a  blank panel 
 *
 */

public class MultipleElementsSelectedPanel extends ElementInstancePanelBase<ElementVisual>
{
	/**
	 * Passes a null element since no single element backs this panel.
	 */
	public MultipleElementsSelectedPanel()
	{
		super(null);
	}
}
