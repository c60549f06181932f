// Stand-in for the maker's classic script command model: the PlayAudio helper of a command.
package com.mc.script.commands.element;

public class HelperPlayAudio extends ElementHelper {

    public HelperPlayAudio() {
        putInt("UploadID", 0);
        putString("RawAudioData", "");
        putInt("AudioHeaderId", 0);
        putInt("AudioVersion", 0);
        putString("AudioEncoding", "");
        putDouble("SampleRate", 0);
        putInt("SampleSizeInBits", 0);
        putInt("Channels", 0);
        putInt("FrameSize", 0);
        putBool("IsBigEndian", false);
        putDouble("NextComWaitTime", 1.0);
        putBool("RunNextComImmediate", false);
    }

    public void setAudioFormat(String value) {
        putString("AudioFormat", value);
    }

    public void setAudioHeaderId(int value) {
        putInt("AudioHeaderId", value);
    }

    public void setAudioVersion(int value) {
        putInt("AudioVersion", value);
    }

    public void setRawAudioData(String value) {
        putString("RawAudioData", value);
    }
}
