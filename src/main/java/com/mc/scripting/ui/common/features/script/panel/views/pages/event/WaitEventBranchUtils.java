/*
 * Turns a helper class into the short label shown in the branch table's second column. Any class
 * not listed falls back to a shared unknown-component message.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.event;

import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitObjectBase;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.common.resource.Messages;

public class WaitEventBranchUtils {

	public static String getHelperName(final Class<?> p_helperType) {
		// Compared with ==, so subclasses of these helper types also get the fallback message.
		if (p_helperType == HelperWaitImage.class) return "Image";
		if (p_helperType == HelperWaitText.class) return "Text";
		if (p_helperType == HelperWaitState.class) return "State";
		if (p_helperType == HelperWaitAudio.class) return "Audio";
		if (p_helperType == HelperWebWait.class) return "Web Element";
		if (p_helperType == HelperWaitObjectBase.class) return "Wait Object";

		return Messages.MSG_COMPONENT_UNKNOWN_3;
	}
}
