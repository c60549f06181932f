/*
 * Builds default slot names keyed by slot number, for slot counts from 2 to 10.
 */
package com.mc.scripting.ui.common.utils;

import com.mc.common.resource.Messages;

import java.util.HashMap;
import java.util.Map;

public class SlotNameUtils
{
	static public Map<Integer, String> createDefaultSlots(int slotCount) 
	{
		if(slotCount < 2 || slotCount > 10)
		{
			throw new IllegalArgumentException("Slot count is not in ["+ 2 + "," + 4 + "]:" + slotCount);
		}
		Map<Integer, String> result = new HashMap<Integer, String>();
		
		// Keys start at 2, so a count of 3 yields two entries, 2 and 3, each the slot message plus
		// the number.
		for (int i = 2; i <= slotCount; i++)
		{
			result.put(i, retrieveSlotName(i));
		}
		return result;
	}

	private static String retrieveSlotName(int slotNumber)
	{
		return Messages.MSG_COMPONENT_SLOT + " " + slotNumber;
	}
};
