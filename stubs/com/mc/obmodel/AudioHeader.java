// Stand-in for the maker's data server object model: a kept AudioHeader record.
package com.mc.obmodel;

public class AudioHeader extends DataObject {

    private static final long serialVersionUID = 1L;

    public AudioHeader(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public AudioHeader(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getAudioFormat() {
        return getString("AudioFormat");
    }

    public int getID() {
        return intID();
    }

    public PlayAudioData getPlayAudioData() {
        return getRef("PlayAudioData", PlayAudioData.class);
    }

    public int getVersion() {
        return getInt("Version");
    }

    public void setAudioFormat(String value) {
        set("AudioFormat", value);
    }

    public void setPlayAudioData(PlayAudioData value) {
        setRef("PlayAudioData", value);
    }

    public void setVersion(int value) {
        set("Version", value);
    }
}
