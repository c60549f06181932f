// Stand-in for the maker's common library: the callback of mouse actions on a device screen image.
package com.mc.common.event.callback;

import java.awt.Rectangle;

public interface IPhoneMouseEvent {

    /** The shown part of the screen image changed. */
    void eventSetVisibleRegion(Rectangle visibleRegion);

    /** The mouse is over a pixel of this colour. */
    void eventHoverColor(int rgb);

    /** The user picked the colour of a pixel. */
    void eventSetColor(int rgb);
}
