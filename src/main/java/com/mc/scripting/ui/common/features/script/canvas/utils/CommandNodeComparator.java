/*
 * Orders node controllers top to bottom by Y position, then left to right by X within the same
 * row.
 */
package com.mc.scripting.ui.common.features.script.canvas.utils;

import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;

import java.util.Comparator;

public class CommandNodeComparator implements Comparator<ElementNodeController>
{
	@Override
	public int compare(ElementNodeController o1, ElementNodeController o2)
	{
		if (o1.getYPos() == o2.getYPos())
		{
			// On the same row X decides, e.g. x=3 against x=1 returns 2, so the second node sorts
			// first.
			return o1.getXPos() - o2.getXPos();
		}

		return o1.getYPos() - o2.getYPos();
	}
}
