// Stand-in for the maker's common library: recognises touch commands in device key strings ("<T x,y>", see SwipeCommandParser).
package com.mc.common.util.line;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TouchCommandParser {

    static final Pattern s_touchPattern = Pattern.compile("<T\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*>");

    /** True when the key string is exactly one touch command. */
    public static boolean isTouchCommand(String keys) {
        return keys != null && s_touchPattern.matcher(keys.trim()).matches();
    }

    /** The point of the touch command, or null when the string is none. */
    public static Point parseTouchCommandXY(String keys) {
        if (keys == null) {
            return null;
        }
        Matcher m = s_touchPattern.matcher(keys.trim());
        return m.matches() ? new Point(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : null;
    }
}
