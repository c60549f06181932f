// Stand-in for the maker's classic UI library: border factory (drop shadow around a border).
package com.mc.classic.ui.components.borders;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.jdesktop.swingx.border.DropShadowBorder;

public class ClassicBorderFactory {

    /** The given border (may be null) inside a drop shadow (right and bottom by default). */
    public static Border getDropShadowBorder(Border inside) {
        return BorderFactory.createCompoundBorder(new DropShadowBorder(), inside);
    }
}
