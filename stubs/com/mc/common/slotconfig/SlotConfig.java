// Stand-in for the slot configuration constants: the bit of each device slot.
package com.mc.common.slotconfig;

public class SlotConfig {

    public static final int s_MAX_SLOTS = 31;

    public static final int[] s_SLOTBITSET = new int[s_MAX_SLOTS];

    static {
        for (int i = 0; i < s_MAX_SLOTS; i++) {
            s_SLOTBITSET[i] = 1 << i;
        }
    }
}
