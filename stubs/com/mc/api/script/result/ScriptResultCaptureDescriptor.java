// Stand-in for the maker's scripting API: which proofs a run captures, how long and how often.
package com.mc.api.script.result;

public class ScriptResultCaptureDescriptor {

    public enum ScriptResultCaptureType {
        NONE, LAST_IMAGE, FIRST_LAST_IMAGE, INTERVAL_IMAGE, SCROLLING_IMAGE, VIDEO, AUDIO, DEVICE_LOG
    }

    /** Videos are kept as folders of PNG frames by the device stand-in. */
    public static final String DEFAULT_VIDEO_TYPE = "png-frames";

    public static final ScriptResultCaptureDescriptor NO_CAPTURE =
            new ScriptResultCaptureDescriptor(ScriptResultCaptureType.NONE, 0L, 0, null);
    public static final ScriptResultCaptureDescriptor CAPTURE_LAST_IMAGE =
            new ScriptResultCaptureDescriptor(ScriptResultCaptureType.LAST_IMAGE, 0L, 0, null);
    public static final ScriptResultCaptureDescriptor CAPTURE_INTERVAL_IMAGE =
            new ScriptResultCaptureDescriptor(ScriptResultCaptureType.INTERVAL_IMAGE, 0L, 1, null);
    public static final ScriptResultCaptureDescriptor CAPTURE_SCROLLING_IMAGE =
            new ScriptResultCaptureDescriptor(ScriptResultCaptureType.SCROLLING_IMAGE, 0L, 1, null);

    private final ScriptResultCaptureType m_captureType;
    private final long m_duration;

    /**
     * @param duration   longest capture in milliseconds (0: the whole run)
     * @param rate       images a second the maker's server took; the virtual device keeps every frame it draws
     * @param videoType  format the maker's server recorded in; the device stand-in saves PNG frames
     */
    public ScriptResultCaptureDescriptor(ScriptResultCaptureType captureType, long duration, int rate, String videoType) {
        m_captureType = captureType;
        m_duration = duration;
    }

    public ScriptResultCaptureType getCaptureType() {
        return m_captureType;
    }

    /** Longest capture in milliseconds, 0 for the whole run. */
    public long getDuration() {
        return m_duration;
    }
}
