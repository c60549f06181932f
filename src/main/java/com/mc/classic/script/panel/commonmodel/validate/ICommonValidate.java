/*
 * Read-only view of slot validation state: valid slot numbers, loaded-script flag and a slot
 * bitset.
 */
package com.mc.classic.script.panel.commonmodel.validate;

import java.util.TreeSet;

public interface ICommonValidate {

	TreeSet<Integer> getValidSlots();

	boolean getLoadedScript();

	int getSlotBitset();

}
