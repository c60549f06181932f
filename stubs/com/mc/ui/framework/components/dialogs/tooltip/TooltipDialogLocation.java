// Stand-in for the framework's tooltip dialog placements.
package com.mc.ui.framework.components.dialogs.tooltip;

public enum TooltipDialogLocation {
    BOTTOM_LEFT, RIGHT_BOTTOM, RIGHT_MIDDLE;
}
