/*
 * Holds the settings of an audio wait step and converts them to and from a DataNode: audio format
 * details, a DTMF tone sequence with its wait bounds, and an optional HelperResource. Getters and
 * setters only store values, and no field is checked against or derived from another. fromDataNode
 * and each toDataNode overload share one set of keys, and the resource travels as an optional
 * child node. Loading a node without that child clears any resource held before. Variable searches
 * and renames reach only the resource.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperWaitAudio extends ElementHelper
{
	/**
	 * Empty and shared: getVisisbleFields hands out this same array rather than a copy.
	 */
	static public String[] s_visibleFields = new String[]{ };

	// elements
	int m_audioType;
	int m_minimumAudioDetectThreshold;
	int m_uploadID;
	String m_rawAudioData;
	int m_audioHeaderId;
	int m_audioVersion;
	String m_audioFormat;
	String m_audioEncoding;
	float m_sampleRate;
	int m_sampleSizeInBits;
	int m_channels;
	int m_frameSize;
	float m_frameRate;
	boolean m_isBigEndian;
	String m_DTMFToneSequence;
	int m_minimumDTMFToneWait;
	int m_maximumDTMFToneWait;
	HelperResource m_helperResource;

	public HelperWaitAudio()
	{
		m_audioType = 0;
		m_minimumAudioDetectThreshold = 0;
		m_uploadID = 0;
		m_rawAudioData = "";
		m_audioHeaderId = 0;
		m_audioVersion = 0;
		// Unlike the other text fields this one starts null, so code that reads it before any load
		// or set must allow for null.
		m_audioFormat = null;
		m_audioEncoding = "";
		m_sampleRate = 0.0f;
		m_sampleSizeInBits = 0;
		m_channels = 0;
		m_frameSize = 0;
		m_frameRate = 0.0f;
		m_isBigEndian = false;
		m_DTMFToneSequence = "";
		m_minimumDTMFToneWait = 0;
		m_maximumDTMFToneWait = 0;
		m_helperResource = null;
	}

	public boolean supportsChildren()
	{
		return(false);
	}

	public boolean supportsReturn()
	{
		return(false);
	}

	public int getAudioType()
	{
		return(m_audioType);
	}

	public void setAudioType(int newValue)
	{
		m_audioType = newValue;
	}

	public int getMinimumAudioDetectThreshold()
	{
		return(m_minimumAudioDetectThreshold);
	}

	public void setMinimumAudioDetectThreshold(int newValue)
	{
		m_minimumAudioDetectThreshold = newValue;
	}

	public int getUploadID()
	{
		return(m_uploadID);
	}

	public void setUploadID(int newValue)
	{
		m_uploadID = newValue;
	}

	public String getRawAudioData()
	{
		return(m_rawAudioData);
	}

	public void setRawAudioData(String newValue)
	{
		m_rawAudioData = newValue;
	}

	public int getAudioHeaderId()
	{
		return(m_audioHeaderId);
	}

	public void setAudioHeaderId(int newValue)
	{
		m_audioHeaderId = newValue;
	}

	public int getAudioVersion()
	{
		return(m_audioVersion);
	}

	public void setAudioVersion(int newValue)
	{
		m_audioVersion = newValue;
	}

	public String getAudioFormat()
	{
		return(m_audioFormat);
	}

	public void setAudioFormat(String newValue)
	{
		m_audioFormat = newValue;
	}

	public String getAudioEncoding()
	{
		return(m_audioEncoding);
	}

	public void setAudioEncoding(String newValue)
	{
		m_audioEncoding = newValue;
	}

	public float getSampleRate()
	{
		return(m_sampleRate);
	}

	public void setSampleRate(float newValue)
	{
		m_sampleRate = newValue;
	}

	public int getSampleSizeInBits()
	{
		return(m_sampleSizeInBits);
	}

	public void setSampleSizeInBits(int newValue)
	{
		m_sampleSizeInBits = newValue;
	}

	public int getChannels()
	{
		return(m_channels);
	}

	public void setChannels(int newValue)
	{
		m_channels = newValue;
	}

	public int getFrameSize()
	{
		return(m_frameSize);
	}

	public void setFrameSize(int newValue)
	{
		m_frameSize = newValue;
	}

	public float getFrameRate()
	{
		return(m_frameRate);
	}

	public void setFrameRate(float newValue)
	{
		m_frameRate = newValue;
	}

	public boolean getIsBigEndian()
	{
		return(m_isBigEndian);
	}

	public void setIsBigEndian(boolean newValue)
	{
		m_isBigEndian = newValue;
	}

	public String getDTMFToneSequence()
	{
		return(m_DTMFToneSequence);
	}

	public void setDTMFToneSequence(String newValue)
	{
		m_DTMFToneSequence = newValue;
	}

	public int getMinimumDTMFToneWait()
	{
		return(m_minimumDTMFToneWait);
	}

	public void setMinimumDTMFToneWait(int newValue)
	{
		m_minimumDTMFToneWait = newValue;
	}

	public int getMaximumDTMFToneWait()
	{
		return(m_maximumDTMFToneWait);
	}

	public void setMaximumDTMFToneWait(int newValue)
	{
		m_maximumDTMFToneWait = newValue;
	}

	public HelperResource getHelperResource()
	{
		return(m_helperResource);
	}

	/**
	 * Creates the resource on first use and keeps it, so later calls return the same instance;
	 * getHelperResource, by contrast, may return null.
	 */
	public HelperResource getAlwaysHelperResource()
	{
		if(m_helperResource == null)
			m_helperResource = new HelperResource();
		return(m_helperResource);
	}

	public void setHelperResource(HelperResource helper)
	{
		m_helperResource = helper;
	}

	/**
	 * Only the resource is searched, and none of the audio fields count as holding variables. With
	 * no resource the answer is false.
	 */
	public boolean containsVariable(String variable)
	{
		if(m_helperResource != null && m_helperResource.containsVariable(variable))
			return(true);
		return(false);
	}

	public void renameVariable(String variable, String replace)
	{
		if(m_helperResource != null)
			m_helperResource.renameVariable(variable, replace);
	}

	/**
	 * Returns a new empty array on each call because this step has no outgoing branches, which
	 * matches supportsChildren and supportsReturn both answering false.
	 */
	public IBranchLink[] getElementBranches()
	{
		return(new IBranchLink[0]);
	}

	/**
	 * Replaces every stored field from the node.
	 */
	public void fromDataNode(DataNode dataNode)
	{
		m_audioType = dataNode.getInt("AudioType");
		m_minimumAudioDetectThreshold = dataNode.getInt("MinimumAudioDetectThreshold");
		m_uploadID = dataNode.getInt("UploadID");
		m_rawAudioData = dataNode.getString("RawAudioData");
		m_audioHeaderId = dataNode.getInt("AudioHeaderId");
		m_audioVersion = dataNode.getInt("AudioVersion");
		m_audioFormat = dataNode.getString("AudioFormat");
		m_audioEncoding = dataNode.getString("AudioEncoding");
		// The value is saved with putDouble and narrowed back here. A float widened to double
		// converts back exactly, so 44100.0f saves as 44100.0 and reloads as 44100.0f.
		m_sampleRate = (float) dataNode.getDouble("SampleRate");
		m_sampleSizeInBits = dataNode.getInt("SampleSizeInBits");
		m_channels = dataNode.getInt("Channels");
		m_frameSize = dataNode.getInt("FrameSize");
		m_frameRate = (float) dataNode.getDouble("FrameRate");
		m_isBigEndian = dataNode.getBool("IsBigEndian");
		m_DTMFToneSequence = dataNode.getString("DTMFToneSequence");
		m_minimumDTMFToneWait = dataNode.getInt("MinimumDTMFToneWait");
		m_maximumDTMFToneWait = dataNode.getInt("MaximumDTMFToneWait");
		// The lookup asks for a child of type "helper" named "HelperResource", the same
		// type-and-name pattern toDataNode uses for this class's own node.
		DataNode helpHelperResource = dataNode.findChild("helper", "HelperResource");
		if(helpHelperResource != null)
		{
			// Reuses an existing resource and loads into it in place, so other holders of that
			// object see the loaded values. Only a missing child replaces it with null.
			getAlwaysHelperResource();
			m_helperResource.fromDataNode(helpHelperResource);
		}
		else
			m_helperResource = null;
	}

	/**
	 * The recurse flag is ignored; loading works the same either way.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
 		fromDataNode(dataNode);
	}

	public DataNode toDataNode()
	{
		// The "helper" type and the "HelperWaitAudio" name identify this node, in the same form
		// that fromDataNode uses to look up the resource child.
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitAudio");
		return(toDataNode(dataNode));
	}

	/**
	 * The keys written here must match those read in fromDataNode, or saved scripts will not load
	 * back.
	 */
	public DataNode toDataNode(DataNode dataNode)
	{
		dataNode.putInt("AudioType", m_audioType);
		dataNode.putInt("MinimumAudioDetectThreshold", m_minimumAudioDetectThreshold);
		dataNode.putInt("UploadID", m_uploadID);
		dataNode.putString("RawAudioData", m_rawAudioData);
		dataNode.putInt("AudioHeaderId", m_audioHeaderId);
		dataNode.putInt("AudioVersion", m_audioVersion);
		dataNode.putString("AudioFormat", m_audioFormat);
		dataNode.putString("AudioEncoding", m_audioEncoding);
		dataNode.putDouble("SampleRate", m_sampleRate);
		dataNode.putInt("SampleSizeInBits", m_sampleSizeInBits);
		dataNode.putInt("Channels", m_channels);
		dataNode.putInt("FrameSize", m_frameSize);
		dataNode.putDouble("FrameRate", m_frameRate);
		dataNode.putBool("IsBigEndian", m_isBigEndian);
		dataNode.putString("DTMFToneSequence", m_DTMFToneSequence);
		dataNode.putInt("MinimumDTMFToneWait", m_minimumDTMFToneWait);
		dataNode.putInt("MaximumDTMFToneWait", m_maximumDTMFToneWait);
		// No child is written when there is no resource, and on reload that absence sets the
		// resource back to null.
		if(m_helperResource != null)
			dataNode.addChild(m_helperResource.toDataNode());
		return(dataNode);
	}

	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitAudio");
		return(toDataNode(dataNode, recursive));
	}

	/**
	 * Writes the same keys as toDataNode(DataNode). The only difference is that recursive is
	 * passed on to the resource when it builds its child node.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		dataNode.putInt("AudioType", m_audioType);
		dataNode.putInt("MinimumAudioDetectThreshold", m_minimumAudioDetectThreshold);
		dataNode.putInt("UploadID", m_uploadID);
		dataNode.putString("RawAudioData", m_rawAudioData);
		dataNode.putInt("AudioHeaderId", m_audioHeaderId);
		dataNode.putInt("AudioVersion", m_audioVersion);
		dataNode.putString("AudioFormat", m_audioFormat);
		dataNode.putString("AudioEncoding", m_audioEncoding);
		dataNode.putDouble("SampleRate", m_sampleRate);
		dataNode.putInt("SampleSizeInBits", m_sampleSizeInBits);
		dataNode.putInt("Channels", m_channels);
		dataNode.putInt("FrameSize", m_frameSize);
		dataNode.putDouble("FrameRate", m_frameRate);
		dataNode.putBool("IsBigEndian", m_isBigEndian);
		dataNode.putString("DTMFToneSequence", m_DTMFToneSequence);
		dataNode.putInt("MinimumDTMFToneWait", m_minimumDTMFToneWait);
		dataNode.putInt("MaximumDTMFToneWait", m_maximumDTMFToneWait);
		if(m_helperResource != null)
			dataNode.addChild(m_helperResource.toDataNode(recursive));
		return(dataNode);
	}

	public String[] getVisisbleFields()
	{
		return(s_visibleFields);
	}
	}
