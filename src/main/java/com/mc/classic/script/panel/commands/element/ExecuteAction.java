/*
 * Holds the settings of a script step that runs an action at a path with a timeout. It also holds
 * failure categories and proof capture options, a list of parameter helpers and an optional video
 * extraction helper. Plain settings are stored as node keys, and helpers are stored as child nodes
 * of type "helper". fromDataNode rebuilds the helper list through growHelperScriptParam and
 * creates the video helper only when its child node is present. containsVariable and
 * renameVariable walk the fail message and then each helper.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class ExecuteAction extends ElementVisual 
{
	/**
	 * Returned as is by getVisisbleFields, so every ExecuteAction shares this one array.
	 */
	public static String[] s_visibleFields = {
			"Comment",
			"ProofType",
			"IncludeAudio",
			"ImageInterval" 
		};
	
	/**
	 * Path starts as null, unlike the other strings, so a new step passes null to putString under
	 * "Path".
	 */
	String m_path = null;
	double m_timeout = 30.0;
	boolean m_failOnTimeout = true;
	String m_failMessage = "";
	String m_errorType = "";
	String m_mainCategory = "";
	int m_errorCodeValue = 0;
	String m_subCategory = "";
	boolean m_isCheckPoint = false;
	String m_comment = "";
	/**
	 * Proof defaults: no proof type, 25 frames per second, MPEG video, no audio, and an image
	 * interval of 5.
	 */
	String m_proofType = "NONE";
	int m_frameRate = 25;
	String m_videoFormat = "MPEG";
	boolean m_includeAudio = false;
	int m_imageInterval = 5;
	/**
	 * This array is replaced, never resized, on each add or remove. getHelperScriptParam hands out
	 * the current array, which a later add or remove no longer updates.
	 */
	HelperScriptParam[] m_helperScriptParam = new HelperScriptParam[0];
	/**
	 * Null means the step has no video helper; fromDataNode and both toDataNode forms treat null
	 * as absent.
	 */
	HelperExtractVideo m_helperExtractVideo = null;
	
	public ExecuteAction(MetaScriptModel metaScriptModel, ScriptComponent scriptElement, boolean parseXMLData)
	{
		super(metaScriptModel, scriptElement);	
		if(parseXMLData)
			fromScriptElement();
        if( m_scriptDisplay != null )
            initDisplayInfo( true );
	}

	public ExecuteAction(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
	{
		super(metaScriptModel, scriptElement);	
		if(parseXMLData)
			fromScriptElement();
        if( m_scriptDisplay != null )
            initDisplayInfo( true );
	}

	public ExecuteAction(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "ExecuteAction");		
		toScriptElement();
	}
	
    public boolean supportsChildren()
    {
    	return false;
    }

    public boolean supportsReturn()
    {
    	return false;
    }
    
	public String getPath()
	{
		return m_path;
	}

	public void setPath(String newValue)
	{
		m_path = newValue;
	}	

	public double getTimeout()
	{
		return m_timeout;
	}

	public void setTimeout(double newValue)
	{
		m_timeout = newValue;
	}	

	public boolean getFailOnTimeout()
	{
		return m_failOnTimeout;
	}

	public void setFailOnTimeout(boolean newValue)
	{
		m_failOnTimeout = newValue;
	}	

	public String getFailMessage()
	{
		return m_failMessage;
	}

	public void setFailMessage(String newValue)
	{
		m_failMessage = newValue;
	}	

	public String getErrorType()
	{
		return m_errorType;
	}

	public void setErrorType(String newValue)
	{
		m_errorType = newValue;
	}	

	public String getMainCategory()
	{
		return m_mainCategory;
	}

	public void setMainCategory(String newValue)
	{
		m_mainCategory = newValue;
	}	

	public int getErrorCodeValue()
	{
		return m_errorCodeValue;
	}

	public void setErrorCodeValue(int newValue)
	{
		m_errorCodeValue = newValue;
	}	

	public String getSubCategory()
	{
		return m_subCategory;
	}

	public void setSubCategory(String newValue)
	{
		m_subCategory = newValue;
	}	

	public boolean getCheckPoint()
	{
		return m_isCheckPoint;
	}

	public void setCheckPoint(boolean newValue)
	{
		m_isCheckPoint = newValue;
	}	

	public String getComment()
	{
		return m_comment;
	}

	public void setComment(String newValue)
	{
		m_comment = newValue;
	}	

	public String getProofType()
	{
		return m_proofType;
	}

	public void setProofType(String newValue)
	{
		m_proofType = newValue;
	}	

	public int getAudioVideoProofFrameRate()
	{
		return m_frameRate;
	}

	public void setAudioVideoProofFrameRate(int newValue)
	{
		m_frameRate = newValue;
	}	

	public String getVideoFormat()
	{
		return m_videoFormat;
	}

	public void setVideoFormat(String newValue)
	{
		m_videoFormat = newValue;
	}	

	public boolean getIncludeAudio()
	{
		return m_includeAudio;
	}

	public void setIncludeAudio(boolean newValue)
	{
		m_includeAudio = newValue;
	}	

	public int getImageInterval()
	{
		return m_imageInterval;
	}

	public void setImageInterval(int newValue)
	{
		m_imageInterval = newValue;
	}	

	/**
	 * Copies the helpers into an array one longer and puts a new empty helper in the last slot,
	 * then returns it for the caller to fill. For example, with 2 helpers the new array has length
	 * 3 and the new helper sits at index 2.
	 */
	public HelperScriptParam growHelperScriptParam()
	{
		HelperScriptParam newObj = new HelperScriptParam();
		HelperScriptParam[] oldArray = m_helperScriptParam;
		m_helperScriptParam = new HelperScriptParam[m_helperScriptParam.length + 1];
		for( int i = 0; i < oldArray.length; i++ )
		{
			m_helperScriptParam[i] = oldArray[i];
		}
		m_helperScriptParam[oldArray.length] = newObj;
		return newObj;
	}

	/**
	 * Matches by reference (==), not equals, and shifts later entries down by one. For example,
	 * removing b from [a, b, c] gives [a, c]. oldVar must be in the array: otherwise copying the
	 * last entry indexes past the shorter array and throws ArrayIndexOutOfBoundsException, and an
	 * empty array throws NegativeArraySizeException.
	 */
	public void removeHelperScriptParam( HelperScriptParam oldVar )
	{
		HelperScriptParam[] oldArray = m_helperScriptParam;
		m_helperScriptParam = new HelperScriptParam[m_helperScriptParam.length - 1];
		boolean foundVar = false;
		for( int i = 0; i < oldArray.length; i++ )
		{
			if( oldArray[i] == oldVar )
			{
				foundVar = true;
			}
			else if( foundVar )
			{
				m_helperScriptParam[i - 1] = oldArray[i];
			}
			else
			{
				m_helperScriptParam[i] = oldArray[i];
			}
		}
	}

	public HelperScriptParam[] getHelperScriptParam()
	{
		return m_helperScriptParam;
	}

	/**
	 * Drops all parameter helpers by replacing the array with an empty one.
	 */
	public void resetHelperScriptParam()
	{
		m_helperScriptParam = new HelperScriptParam[0];
	}

	public HelperExtractVideo getHelperExtractVideo()
	{
		return m_helperExtractVideo;
	}

	/**
	 * Creates the video helper on first use and afterwards returns the same instance.
	 */
	public HelperExtractVideo getAlwaysHelperExtractVideo()
	{
		if( m_helperExtractVideo == null )
			m_helperExtractVideo = new HelperExtractVideo();
		return m_helperExtractVideo;
	}

	public void setHelperExtractVideo(HelperExtractVideo helper)
	{
		m_helperExtractVideo = helper;
	}	

	/**
	 * Searches the fail message, then each parameter helper in order, then the video helper if
	 * there is one, and stops at the first hit. Path and comment are not searched.
	 */
	public boolean containsVariable( String variable )
	{
        VariableUtil varUtil = new VariableUtil( m_failMessage );
        if( varUtil.contains( variable ) )
            return true;

        for( int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++ )
        {
            if( m_helperScriptParam[iHelperScriptParam].containsVariable( variable ) )
                return true;
        }

        if( m_helperExtractVideo != null && m_helperExtractVideo.containsVariable( variable ) )
            return true;

        return false;
	}

	/**
	 * Unlike containsVariable, this never stops early: the fail message, every parameter helper
	 * and the video helper are all renamed.
	 */
	public void renameVariable( String variable, String replace )
	{
        VariableUtil varUtil = new VariableUtil( m_failMessage );
        m_failMessage = varUtil.rename( variable, replace );

        for( int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++ )
        {
            m_helperScriptParam[iHelperScriptParam].renameVariable( variable, replace );
        }

        if( m_helperExtractVideo != null )
            m_helperExtractVideo.renameVariable( variable, replace );
	}

    public IBranchLink[] getElementBranches()
    {
        return new IBranchLink[0];
    }
        
	public void fromDataNode( DataNode dataNode )
	{
		m_path = dataNode.getString("Path");
		m_timeout = dataNode.getDouble("Timeout");
		m_failOnTimeout = dataNode.getBool("FailOnTimeout");
		m_failMessage = dataNode.getString("FailMessage");
		m_errorType = dataNode.getString("ErrorType");
		m_mainCategory = dataNode.getString("MainCategory");
		m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
		m_subCategory = dataNode.getString("SubCategory");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
		m_proofType = dataNode.getString("ProofType");
		m_frameRate = dataNode.getInt("AudioVideoProofFrameRate");
		m_videoFormat = dataNode.getString("VideoFormat");
		m_includeAudio = dataNode.getBool("IncludeAudio");
		m_imageInterval = dataNode.getInt("ImageInterval");

		// Clearing first keeps repeated loads from appending to helpers left over from an earlier
		// state.
		resetHelperScriptParam();
		// Each child of type "helper" named "HelperScriptParam" becomes one list entry, in the
		// order the node returns them. The entry is added by growHelperScriptParam and then filled
		// from that child.
		DataNode helpHelperScriptParam[] = dataNode.findChildren("helper", "HelperScriptParam");
		for( int iHelperScriptParam = 0; iHelperScriptParam < helpHelperScriptParam.length; iHelperScriptParam++ )
		{
			HelperScriptParam newObj = growHelperScriptParam();
			newObj.fromDataNode(helpHelperScriptParam[iHelperScriptParam]);
		}
		DataNode helpHelperExtractVideo = dataNode.findChild("helper", "HelperExtractVideo");
		if(  helpHelperExtractVideo != null )
		{
			// Reuses an existing video helper or creates one before filling it; when the child is
			// absent the helper is set to null so no stale one remains.
			getAlwaysHelperExtractVideo();
			m_helperExtractVideo.fromDataNode(helpHelperExtractVideo);
		}
		else
		{
			m_helperExtractVideo = null;
		}

	}

    /**
     * The recurse flag is not used. The fields and helpers are read first, then the wrapped script
     * element reads the same node.
     */
    public void fromDataNode( DataNode dataNode, boolean recurse )
    {
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode( dataNode );
    }
    
    public DataNode toDataNode()
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName( "ExecuteAction" );
        return toDataNode( dataNode );
    }

    /**
     * Writes the plain keys first, then adds one child per parameter helper in list order, then
     * the video helper if present. fromDataNode depends on these child names to rebuild the
     * helpers.
     */
    public DataNode toDataNode( DataNode dataNode )
    {
        if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
            getScriptElement().toDataNode( dataNode );

        dataNode.putString("Path",m_path); 
        dataNode.putDouble("Timeout",m_timeout); 
        dataNode.putBool("FailOnTimeout",m_failOnTimeout); 
        dataNode.putString("FailMessage",m_failMessage); 
        dataNode.putString("ErrorType",m_errorType); 
        dataNode.putString("MainCategory",m_mainCategory); 
        dataNode.putInt("ErrorCodeValue",m_errorCodeValue); 
        dataNode.putString("SubCategory",m_subCategory); 
        dataNode.putBool("CheckPoint",m_isCheckPoint); 
        dataNode.putString("Comment",m_comment); 
        dataNode.putString("ProofType",m_proofType); 
        dataNode.putInt("AudioVideoProofFrameRate",m_frameRate); 
        dataNode.putString("VideoFormat",m_videoFormat); 
        dataNode.putBool("IncludeAudio",m_includeAudio); 
        dataNode.putInt("ImageInterval",m_imageInterval); 

		for( int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++ )
		{
			dataNode.addChild( m_helperScriptParam[iHelperScriptParam].toDataNode() );
		}
		if( m_helperExtractVideo != null )
			dataNode.addChild( m_helperExtractVideo.toDataNode() );

    	return dataNode;
    }

    /**
     * A new node of type "command" named "ExecuteAction", filled by toDataNode(DataNode, boolean).
     */
    public DataNode toDataNode( boolean recursive )
    {
        DataNode dataNode = new DataNode( "command" );
        dataNode.setName( "ExecuteAction" );
        return toDataNode( dataNode, recursive );
    }

    /**
     * Same layout as toDataNode(DataNode), except that the recursive flag is passed on to each
     * helper's own toDataNode.
     */
    public DataNode toDataNode( DataNode dataNode, boolean recursive )
    {
        if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
            getScriptElement().toDataNode( dataNode );
        
        dataNode.putString("Path",m_path); 
        dataNode.putDouble("Timeout",m_timeout); 
        dataNode.putBool("FailOnTimeout",m_failOnTimeout); 
        dataNode.putString("FailMessage",m_failMessage); 
        dataNode.putString("ErrorType",m_errorType); 
        dataNode.putString("MainCategory",m_mainCategory); 
        dataNode.putInt("ErrorCodeValue",m_errorCodeValue); 
        dataNode.putString("SubCategory",m_subCategory); 
        dataNode.putBool("CheckPoint",m_isCheckPoint); 
        dataNode.putString("Comment",m_comment); 
        dataNode.putString("ProofType",m_proofType); 
        dataNode.putInt("AudioVideoProofFrameRate",m_frameRate); 
        dataNode.putString("VideoFormat",m_videoFormat); 
        dataNode.putBool("IncludeAudio",m_includeAudio); 
        dataNode.putInt("ImageInterval",m_imageInterval); 

		for( int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++ )
		{
			dataNode.addChild( m_helperScriptParam[iHelperScriptParam].toDataNode( recursive ) );
		}
		if( m_helperExtractVideo != null )
			dataNode.addChild( m_helperExtractVideo.toDataNode( recursive ) );

    	return dataNode;
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public String[] getVisisbleFields()
    {
    	return s_visibleFields;
    }
}
