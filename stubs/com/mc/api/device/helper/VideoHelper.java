// Stand-in for the device API's video helper: the video formats of a recording.
package com.mc.api.device.helper;

public class VideoHelper {

    public enum VideoType {
            MPEG, AVI, FLV
        }
}
