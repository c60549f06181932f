// Stand-in for the framework's component orientation values.
package com.mc.ui.framework.components;

public enum ComponentOrientation {
    VERTICAL_LEFT;
}
