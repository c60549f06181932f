// Stand-in for the video frame source of the video library.
package com.mc.common.video;

public interface ControlledFrameProvider {

    void start();

    /** The next frame, or null when there is none left or the source was cancelled. */
    MovieFrame nextFrame();

    void cancel();
}
