// Stand-in for the maker's data server object model: a kept PlayAudioData record.
package com.mc.obmodel;

public class PlayAudioData extends DataObject {

    private static final long serialVersionUID = 1L;

    public PlayAudioData(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public byte[] getAudioBytes() {
        return (byte[]) get("AudioBytes");
    }

    public void setAudioBytes(byte[] value) {
        set("AudioBytes", value);
    }
}
