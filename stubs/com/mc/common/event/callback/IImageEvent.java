// Stand-in for the maker's common library: the callback of new device screen images.
package com.mc.common.event.callback;

import com.mc.common.ensemble.ImageWrapper;

public interface IImageEvent {

    /** A screen image arrived; waitingForImage tells whether the listener asked for it. */
    void eventImageData(ImageWrapper image, boolean waitingForImage);

    void eventClearImage();

    /** Whether the listener takes images of a virtual (drawn) screen. */
    boolean isVirtualImageListener();
}
