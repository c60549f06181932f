package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced;

import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.SendKeys;
import com.mc.ui.framework.utils.TextUtils;

/**
 * Some fields don't have a helpful, easy to read name, so
 * use this class to provide something more readable. If you
 * just need to take the CamelCase and add spaces, then don't
 * use this class.
 */
public class FieldLabelProvider {

	/**
	 * Returns a readable description for a field; object-specific names are checked first, then
	 * names shared by all objects.
	 */
	public static String getFieldDescription(String fieldName, ObjectWrapper objectWrapper) {
		Object object = objectWrapper.getObject();
		if (object instanceof SendKeys) {
			if ("VkeyString".equals(fieldName)) {
				return "Text to send";
			} else if ("KeyMode".equals(fieldName)) {
				return "Input mode";
			} else if ("HoldTime".equals(fieldName)) {
				return "Milliseconds to hold each key";
			} else if ("DelayTime".equals(fieldName)) {
				return "Milliseconds to pause between keys";
			}
		} else if (object instanceof HelperWaitImage) {
			if ("FixedImage".equals(fieldName)) {
				return "True if image should be matched at a fixed position, false if image could be matched anywhere on screen";
			}
		}
		if ("TextToWaitLanguage".equals(fieldName)) {
			return "Text language";
		} else if ("CheckPoint".equals(fieldName)) {
			return "Take a snapshot before and after executing the command";
		} else if ("Comment".equals(fieldName)) {
			return "Comment";
		} else if ("Timeout".equals(fieldName)) {
			return "Seconds to timeout after";
		}
		// Example: "HoldTime" on a non-SendKeys object is split into words rather than described.
		return TextUtils.unCamelCase(fieldName);
	}

}
