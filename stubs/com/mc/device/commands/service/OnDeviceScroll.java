// Stand-in for the on-device scroll command: the scroll directions and sizes a command looks for its object with.
package com.mc.device.commands.service;

public class OnDeviceScroll {

    /** The int value is the direction's index in the direction lists (none first). */
    public enum ScrollDirection {
        NONE(0), DOWN(1), UP(2), LEFT(3), RIGHT(4);

        public final int intVal;

        ScrollDirection(int intVal) {
            this.intVal = intVal;
        }
    }

    /** The int value is the size's index in getDisplaySizes. */
    public enum ScrollSize {
        SMALL(0, "Small"), BIG(1, "Big");

        public final int intVal;
        private final String m_displayName;

        ScrollSize(int intVal, String displayName) {
            this.intVal = intVal;
            m_displayName = displayName;
        }

        public static ScrollSize[] getDisplaySizes() {
            return values();
        }

        /** The size stored as the int value; SMALL for an unknown value. */
        public static ScrollSize fromIntDisplayCompatible(int intVal) {
            for (ScrollSize size : values()) {
                if (size.intVal == intVal) {
                    return size;
                }
            }
            return SMALL;
        }

        @Override
        public String toString() {
            return m_displayName;
        }
    }
}
