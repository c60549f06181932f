/*
 * Assigns and remembers a color for each device slot of a MultiDevicePanel. The primary slot
 * always gets the command background color. Other slots read a color stored in the context's
 * UIStateTracker under the panel key plus ".slot_N", and retrieveSlotColor picks and stores a free
 * color when none is stored yet.
 */
package com.mc.scripting.ui.common.views.components.panels.multi_device;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.UIStateTracker;

import java.awt.Color;

public class SlotColorSupport {

	private final MultiDevicePanel m_devicePanel;
	private final Context m_context;

	SlotColorSupport(MultiDevicePanel devicePanel, Context context) {

		m_devicePanel = devicePanel;
		m_context = context;
	}

	Color retrieveSlotColor(Integer slotNumber) {
		if (m_devicePanel.isPrimary(slotNumber)) {
			return UIDefines.COLOR_COMMAND_BACKGROUND;
		}

		Color color = getSlotColor(slotNumber);
		// On a slot's first lookup a color is chosen and stored, so later getSlotColor calls
		// return that same color.
		if (color == null) {
			color = findAvailableColor();
			UIStateTracker tracker = m_context.getUIStateTracker();
			tracker.put(createKey(slotNumber), color);
		}

		return color;
	}

	Color getSlotColor(Integer slotNumber) {
		if (m_devicePanel.isPrimary(slotNumber)) {
			return UIDefines.COLOR_COMMAND_BACKGROUND;
		}

		UIStateTracker tracker = m_context.getUIStateTracker();
		return tracker.get(createKey(slotNumber), (Color) null);
	}

	/**
	 * Tries the default colors from index 1 upward, each rebuilt with alpha 100, and returns the
	 * first one that no current slot has stored. Example: if stored slot colors match entries 1
	 * and 2, entry 3 is returned. When every candidate is taken, the last table entry is returned
	 * as it is.
	 */
	Color findAvailableColor() {
        //skip over the first color
        for (int i = 1; i < UIDefines.SLOTTABLE_DEFAULT_COLORS.length; i++) {
            Color cleanColor = UIDefines.SLOTTABLE_DEFAULT_COLORS[i];
            Color possibleMatch = new Color(cleanColor.getRed(), cleanColor.getGreen(), cleanColor.getBlue(), 100);

			boolean alreadyUsed = false;
			for (Integer slotNumber : m_devicePanel.getSlots().keySet()) {
                Color existingColor = getSlotColor(slotNumber);
                if (possibleMatch.equals(existingColor)) {
                    alreadyUsed = true;
                    break;
                }
            }

            if (!alreadyUsed) {
                return possibleMatch;
            }
        }

        //return last color from array if no available color is found
        return UIDefines.SLOTTABLE_DEFAULT_COLORS[UIDefines.SLOTTABLE_DEFAULT_COLORS.length - 1];
    }

	/**
	 * Must build the same string as MultiDevicePanel.createSlotKey.
	 */
	private String createKey(Integer slotNumber) {
		return m_devicePanel.getKeyName() + ".slot_" + slotNumber;
	}
}
