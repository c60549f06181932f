// Stand-in for the maker's network value object VideoCaptureParams.
package com.mc.netobjects;

import java.io.Serializable;
import java.util.HashMap;

public class VideoCaptureParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> m_values = new HashMap<String, Object>();

    public void setFrameRate(int value) {
        set("FrameRate", value);
    }

    public void setIncludeAudio(boolean value) {
        set("IncludeAudio", value);
    }

    public void setVideoType(String value) {
        set("VideoType", value);
    }

    private void set(String key, Object value) {
        m_values.put(key, value);
    }
}
