/*
 * Holds the settings of an audio playback step: an upload id, raw audio text, a recording file
 * name, a header id and version, and the sample format (encoding, sample rate, sample size,
 * channels, frame size, frame rate, byte order). It also holds how long to wait before the next
 * command and whether to run it at once. fromDataNode and toDataNode map these fields one to one
 * onto keys of a DataNode tagged "helper" named "HelperPlayAudio", except the frame rate, which is
 * derived on load rather than stored. No audio is played or decoded here; the class only carries
 * and persists the values.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperPlayAudio extends ElementHelper {

    /** List of all fields in the Data Node that must be visibile */
    public static String[] s_visibleFields = new String[] {
    };

    int m_uploadID = 0;
    String m_rawAudioData = "";
    /**
     * The recording file name and audio format start as null, while the other strings start empty,
     * so callers reading them from a fresh helper must allow for null.
     */
    String m_recordingFilename = null;
    int m_audioHeaderId = 0;
    int m_audioVersion = 0;
    String m_audioFormat = null;
    String m_audioEncoding = "";
    /**
     * Sample rate is a double but frame rate is a float, and fromDataNode narrows the first into
     * the second with a cast; 44100.0 stays 44100.0f, but digits beyond float precision are
     * rounded.
     */
    double m_sampleRate = 0;
    int m_sampleSizeInBits = 0;
    int m_channels = 0;
    int m_frameSize = 0;
    float m_frameRate = 0;
    boolean m_isBigEndian = false;
    /**
     * Defaults to 1.0. It is read and written by getNextComWaitTime and setNextComWaitTime under
     * the key "NextComWaitTime", not under the field's own name.
     */
    double m_runNextComWaitTime = 1.0;
    boolean m_runNextComImmediate = false;

    public HelperPlayAudio() {

    }

    public boolean supportsChildren() {
        return( false );
    }

    public boolean supportsReturn() {
        return( false );
    }

    public int getUploadID() {
        return( m_uploadID );
    }

    public void setUploadID( int newValue ) {
        m_uploadID = newValue;
    }

    public String getRawAudioData() {
        return( m_rawAudioData );
    }

    public void setRawAudioData( String newValue ) {
        m_rawAudioData = newValue;
    }

    public String getRecordingFilename() {
        return( m_recordingFilename );
    }

    public void setRecordingFilename( String newValue) {
        m_recordingFilename = newValue;
    }

    public int getAudioHeaderId() {
        return( m_audioHeaderId );
    }

    public void setAudioHeaderId( int newValue ) {
        m_audioHeaderId = newValue;
    }

    public int getAudioVersion() {
        return( m_audioVersion );
    }

    public void setAudioVersion( int newValue ) {
        m_audioVersion = newValue;
    }

    public String getAudioFormat() {
        return( m_audioFormat );
    }

    public void setAudioFormat( String newValue ) {
        m_audioFormat = newValue;
    }

    public String getAudioEncoding() {
        return( m_audioEncoding );
    }

    public void setAudioEncoding( String newValue ) {
        m_audioEncoding = newValue;
    }

    public double getSampleRate() {
        return( m_sampleRate );
    }

    public void setSampleRate( double newValue ) {
        m_sampleRate = newValue;
    }

    public int getSampleSizeInBits() {
        return( m_sampleSizeInBits );
    }

    public void setSampleSizeInBits( int newValue ) {
        m_sampleSizeInBits = newValue;
    }

    public int getChannels() {
        return( m_channels );
    }

    public void setChannels( int newValue ) {
        m_channels = newValue;
    }

    public int getFrameSize() {
        return( m_frameSize );
    }

    public void setFrameSize( int newValue ) {
        m_frameSize = newValue;
    }

    /**
     * A value set here lasts only until the next fromDataNode, which overwrites it with the sample
     * rate, and it is not among the keys toDataNode writes.
     */
    public float getFrameRate() {
        return( m_frameRate );
    }

    public void setFrameRate( float newValue ) {
        m_frameRate = newValue;
    }

    public boolean getIsBigEndian() {
        return( m_isBigEndian );
    }

    public void setIsBigEndian( boolean newValue ) {
        m_isBigEndian = newValue;
    }

    public double getNextComWaitTime() {
        return( m_runNextComWaitTime );
    }

    public void setNextComWaitTime( double newValue ) {
        m_runNextComWaitTime = newValue;
    }

    public boolean getRunNextComImmediate() {
        return( m_runNextComImmediate );
    }

    public void setRunNextComImmediate( boolean newValue ) {
        m_runNextComImmediate = newValue;
    }

    /**
     * These settings hold no script variables, so this returns false and renameVariable leaves
     * every field unchanged.
     */
    public boolean containsVariable( String variable ) {
        return( false );
    }

    public void renameVariable( String variable, String replace ) {
    }

    public IBranchLink[] getElementBranches() {
        return( new IBranchLink[] { } );
    }

    @Override
    public void fromDataNode( DataNode dataNode ) {
        // Reads every key that toDataNode writes, in the same order. The frame rate step depends
        // on m_sampleRate, so it must stay after the SampleRate read.
        m_uploadID =            dataNode.getInt(    "UploadID" );
        m_rawAudioData =        dataNode.getString( "RawAudioData" );
        m_recordingFilename =   dataNode.getString( "RecordingFilename");
        m_audioHeaderId =       dataNode.getInt( "AudioHeaderId" );
        m_audioVersion =        dataNode.getInt( "AudioVersion" );
        m_audioFormat =         dataNode.getString( "AudioFormat");
        m_audioEncoding =       dataNode.getString( "AudioEncoding");
        m_sampleRate =          dataNode.getDouble( "SampleRate" );
        m_sampleSizeInBits =    dataNode.getInt( "SampleSizeInBits" );
        m_channels =            dataNode.getInt( "Channels" );
        m_frameSize =           dataNode.getInt( "FrameSize" );
        // The frame rate is not stored; the script audio is PCM, whose frame rate is its sample rate.
        m_frameRate =           (float) m_sampleRate;
        m_isBigEndian =         dataNode.getBool( "IsBigEndian" );
        m_runNextComWaitTime =  dataNode.getDouble( "NextComWaitTime" );
        m_runNextComImmediate = dataNode.getBool( "RunNextComImmediate" );
    }

    @Override
    public void fromDataNode( DataNode dataNode, boolean recurse ) {
        // recurse is ignored; there are no child nodes to load.
        this.fromDataNode( dataNode );
    }

    @Override
    public DataNode toDataNode() {
        // Sets the tag and name, then delegates to toDataNode(DataNode), so this path has one list
        // of keys.
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperPlayAudio" );
        return(toDataNode( dataNode ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode ) {
        // Writes fourteen keys, and FrameRate is not one of them, so after a save and reload the
        // frame rate equals the sample rate.
        dataNode.putInt(    "UploadID",               m_uploadID );
        dataNode.putString( "RawAudioData",           m_rawAudioData );
        dataNode.putString( "RecordingFilename",      m_recordingFilename );
        dataNode.putInt(    "AudioHeaderId",          m_audioHeaderId );
        dataNode.putInt(    "AudioVersion",           m_audioVersion );
        dataNode.putString( "AudioFormat",            m_audioFormat );
        dataNode.putString( "AudioEncoding",          m_audioEncoding );
        dataNode.putDouble( "SampleRate",             m_sampleRate );
        dataNode.putInt(    "SampleSizeInBits",       m_sampleSizeInBits );
        dataNode.putInt(    "Channels",               m_channels );
        dataNode.putInt(    "FrameSize",              m_frameSize );
        dataNode.putBool(   "IsBigEndian",            m_isBigEndian );
        dataNode.putDouble( "NextComWaitTime",        m_runNextComWaitTime );
        dataNode.putBool(   "RunNextComImmediate",    m_runNextComImmediate );

        return(dataNode);
    }

    @Override
    public DataNode toDataNode( boolean recursive ) {
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperPlayAudio" );
        return(toDataNode( dataNode, recursive ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode, boolean recursive ) {
        // Writes the same fourteen keys as toDataNode(DataNode); recursive changes nothing because
        // no children are added.
        dataNode.putInt(    "UploadID",               m_uploadID );
        dataNode.putString( "RawAudioData",           m_rawAudioData );
        dataNode.putString( "RecordingFilename",      m_recordingFilename );
        dataNode.putInt(    "AudioHeaderId",          m_audioHeaderId );
        dataNode.putInt(    "AudioVersion",           m_audioVersion );
        dataNode.putString( "AudioFormat",            m_audioFormat );
        dataNode.putString( "AudioEncoding",          m_audioEncoding );
        dataNode.putDouble( "SampleRate",             m_sampleRate );
        dataNode.putInt(    "SampleSizeInBits",       m_sampleSizeInBits );
        dataNode.putInt(    "Channels",               m_channels );
        dataNode.putInt(    "FrameSize",              m_frameSize );
        dataNode.putBool(   "IsBigEndian",            m_isBigEndian );
        dataNode.putDouble( "NextComWaitTime",        m_runNextComWaitTime );
        dataNode.putBool(   "RunNextComImmediate",    m_runNextComImmediate );

        return(dataNode);
    }

    @Override
    public String[] getVisisbleFields() {
        // Returns the shared empty static array, so no field is listed as visible.
        return( s_visibleFields );
    }
}
