// Stand-in for the maker's classic script command model: the WaitAudio helper of a command.
package com.mc.script.commands.element;

public class HelperWaitAudio extends ElementHelper {

    public HelperWaitAudio() {
        putInt("AudioType", 0);
        putInt("MinimumAudioDetectThreshold", 0);
        putInt("UploadID", 0);
        putString("RawAudioData", "");
        putInt("AudioHeaderId", 0);
        putInt("AudioVersion", 0);
        putString("AudioEncoding", "");
        putInt("SampleSizeInBits", 0);
        putInt("Channels", 0);
        putInt("FrameSize", 0);
        putBool("IsBigEndian", false);
        putString("DTMFToneSequence", "");
        putInt("MinimumDTMFToneWait", 0);
        putInt("MaximumDTMFToneWait", 0);
    }

    public int getAudioType() {
        return getInt("AudioType");
    }

    public String getDTMFToneSequence() {
        return getString("DTMFToneSequence");
    }

    public int getMaximumDTMFToneWait() {
        return getInt("MaximumDTMFToneWait");
    }

    public int getMinimumAudioDetectThreshold() {
        return getInt("MinimumAudioDetectThreshold");
    }

    public int getMinimumDTMFToneWait() {
        return getInt("MinimumDTMFToneWait");
    }

    public void setAudioFormat(String value) {
        putString("AudioFormat", value);
    }

    public void setAudioHeaderId(int value) {
        putInt("AudioHeaderId", value);
    }

    public void setAudioType(int value) {
        putInt("AudioType", value);
    }

    public void setAudioVersion(int value) {
        putInt("AudioVersion", value);
    }

    public void setDTMFToneSequence(String value) {
        putString("DTMFToneSequence", value);
    }

    public void setRawAudioData(String value) {
        putString("RawAudioData", value);
    }

    public void setMaximumDTMFToneWait(int value) {
        putInt("MaximumDTMFToneWait", value);
    }

    public void setMinimumAudioDetectThreshold(int value) {
        putInt("MinimumAudioDetectThreshold", value);
    }

    public void setMinimumDTMFToneWait(int value) {
        putInt("MinimumDTMFToneWait", value);
    }
}
