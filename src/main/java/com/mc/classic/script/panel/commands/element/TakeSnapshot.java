/*
 * Holds the settings of one script command element that has no children, no return value and no
 * branches: a checkpoint flag, a comment, a capture type, an audio flag, an interval and a
 * duration. An instance either wraps existing script data, which fromScriptElement parses only
 * when parseXMLData is true, or is built from the model alone, in which case toScriptElement is
 * called with the default values. fromDataNode reads the six values under fixed keys, and
 * toDataNode writes them back under the same keys into a "command" node named "TakeSnapshot", so
 * the key names must stay matched on both sides.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class TakeSnapshot extends ElementVisual
    {
    /**
     * Only two names are listed, so the capture type, audio flag, interval and duration are not
     * among the visible fields. getVisisbleFields returns this same shared array to every caller.
     */
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };

    boolean m_isCheckPoint = false;
    String m_comment = "";
    /**
     * These field initializers give the starting values when nothing is parsed. Java runs them
     * after the superclass constructor returns, so they would replace anything that constructor
     * wrote into these fields.
     */
    String m_proofType = "LAST_IMAGE";
    boolean m_includeAudio = false;
    int m_interval = 2;
    int m_duration = 30;

    public TakeSnapshot( MetaScriptModel model, ScriptComponent xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        // Parsing happens after super returns, so the field initializers do not reset the parsed
        // values. When parseXMLData is false, the defaults above stay in place.
        if ( parseXMLData )
            fromScriptElement();

        // Display setup is skipped when the superclass left m_scriptDisplay null.
        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public TakeSnapshot( MetaScriptModel model, ScriptElement xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        if ( parseXMLData )
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public TakeSnapshot( MetaScriptModel model )
        {
        super( model, "TakeSnapshot" );
        // No source data is given here, so the default field values are pushed out through
        // toScriptElement instead of being read in.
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

    public boolean getCheckPoint()
        {
        return m_isCheckPoint;
        }

    public void setCheckPoint( boolean newValue )
        {
        m_isCheckPoint = newValue;
        }

    public String getComment()
        {
        return m_comment;
        }

    public void setComment( String newValue )
        {
        m_comment = newValue;
        }

    public String getCaptureType()
        {
        return m_proofType;
        }

    public void setCaptureType( String newValue )
        {
        m_proofType = newValue;
        }

    public boolean getIncludeAudio()
        {
        return m_includeAudio;
        }

    public void setIncludeAudio( boolean newValue )
        {
        m_includeAudio = newValue;
        }

	public int getInterval() {
		return m_interval;
		}

	public void setInterval(int newValue) {
		m_interval = newValue;
		}

	public int getDuration() {
		return m_duration;
		}

	public void setDuration(int newValue) {
		m_duration = newValue;
		}

    @Override
    public boolean containsVariable( String varExpression )
        {
        return false;
        }

    @Override
    public void renameVariable( String oldName, String newName )
        {
        }

    public IBranchLink[] getElementBranches()
        {
        return new IBranchLink[0];
        }

    public void fromDataNode( DataNode xmlNode )
        {
        // Every field is overwritten from the node, so the defaults no longer apply once this
        // runs. The CaptureType key is stored in m_proofType.
        m_isCheckPoint = xmlNode.getBool( "CheckPoint" );
        m_comment = xmlNode.getString( "Comment" );
        m_proofType = xmlNode.getString( "CaptureType" );
        m_includeAudio = xmlNode.getBool( "IncludeAudio" );
        m_interval = xmlNode.getInt( "Interval" );
        m_duration = xmlNode.getInt( "Duration" );
        }

    public void fromDataNode( DataNode xmlNode, boolean recursive )
        {
        // The recursive flag is not read. This element's own fields are filled first, then the
        // same node is passed to m_scriptElement.
        fromDataNode( xmlNode );
        m_scriptElement.fromDataNode( xmlNode );
        }

    public DataNode toDataNode()
        {
        DataNode node = new DataNode( "command" );
        node.setName( "TakeSnapshot" );
        return toDataNode( node );
        }

    public DataNode toDataNode( DataNode xmlNode )
        {
        // The base element data is written into the node only when a script element exists and has
        // no inner script element of its own. The six keys below are written either way.
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

        xmlNode.putBool( "CheckPoint", m_isCheckPoint );
        xmlNode.putString( "Comment", m_comment );
        xmlNode.putString( "CaptureType", m_proofType );
        xmlNode.putBool( "IncludeAudio", m_includeAudio );
        xmlNode.putInt( "Interval", m_interval );
        xmlNode.putInt( "Duration", m_duration );
        return xmlNode;
        }

    public DataNode toDataNode( boolean recursive )
        {
        DataNode node = new DataNode( "command" );
        node.setName( "TakeSnapshot" );
        return toDataNode( node, recursive );
        }

    public DataNode toDataNode( DataNode xmlNode, boolean recursive )
        {
        // This writes exactly what the one-argument form writes, and the recursive flag does not
        // change the output.
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

        xmlNode.putBool( "CheckPoint", m_isCheckPoint );
        xmlNode.putString( "Comment", m_comment );
        xmlNode.putString( "CaptureType", m_proofType );
        xmlNode.putBool( "IncludeAudio", m_includeAudio );
        xmlNode.putInt( "Interval", m_interval );
        xmlNode.putInt( "Duration", m_duration );
        return xmlNode;
        }

    @Override
    public String[] getVisisbleFields()
        {
        return s_visibleFields;
        }
    }
