/*
 * Holds the settings of one script command element that has no children, return value or branches.
 * It carries a recording-start flag, a checkpoint flag, a comment and an optional
 * HelperExtractVideo. The helper is the only part that takes part in variable lookup and renaming,
 * and it is serialized as a child node, "helper" named "HelperExtractVideo", only when it is
 * present. Reading a node without that child drops any helper held, so the helper always mirrors
 * the last node read. Construction either wraps existing script data, parsing it when asked, or
 * starts from the model alone and pushes its defaults through toScriptElement.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class ToggleRecording extends ElementVisual
    {
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };

    boolean m_isRecordingStart = true;
    boolean m_isCheckPoint = false;
    String m_comment = "";
    /**
     * This is null until a helper is set, created on demand or read from a node. While it is null,
     * no helper child is written.
     */
    HelperExtractVideo m_helperExtractVideo = null;

    public ToggleRecording( MetaScriptModel model, ScriptComponent xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        if ( parseXMLData )
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public ToggleRecording( MetaScriptModel model, ScriptElement xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        if ( parseXMLData )
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public ToggleRecording( MetaScriptModel model )
        {
        super( model, "ToggleRecording" );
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

    public boolean getIsRecordingStart()
        {
        return m_isRecordingStart;
        }

    public void setIsRecordingStart( boolean newValue )
        {
        m_isRecordingStart = newValue;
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
    
    /**
     * This may return null; call getAlwaysHelperExtractVideo when a helper must exist.
     */
    public HelperExtractVideo getHelperExtractVideo()
        {
        return m_helperExtractVideo;
        }
    
    public HelperExtractVideo getAlwaysHelperExtractVideo()
        {
        // The helper is created on first need and kept, so later calls return the same instance.
        if ( m_helperExtractVideo == null )
            m_helperExtractVideo = new HelperExtractVideo();
        
        return m_helperExtractVideo;
        }
    
    public void setHelperExtractVideo( HelperExtractVideo helper )
        {
        m_helperExtractVideo = helper;
        }

    @Override
    public boolean containsVariable( String varExpression )
        {
        // Only the helper can hold variables, so with no helper the answer is false.
        if ( ( m_helperExtractVideo != null ) && m_helperExtractVideo.containsVariable( varExpression ) )
            return true;
        
        return false;
        }

    @Override
    public void renameVariable( String oldName, String newName )
        {
        // With no helper there is nothing to rename, and the call does nothing.
        if ( m_helperExtractVideo != null )
            m_helperExtractVideo.renameVariable( oldName, newName );
        }

    public IBranchLink[] getElementBranches()
        {
        return new IBranchLink[0];
        }

    public void fromDataNode( DataNode xmlNode )
        {
        m_isRecordingStart = xmlNode.getBool( "IsRecordingStart" );
        m_isCheckPoint = xmlNode.getBool( "CheckPoint" );
        m_comment = xmlNode.getString( "Comment" );
        
        // HelpHelperExtractVideo
        DataNode node = xmlNode.findChild( "helper", "HelperExtractVideo" );
        // A missing helper child clears any helper already held, so a node without the child
        // leaves the element with no helper.
        if ( node != null )
            {
            // This makes sure a helper exists before it reads the child node. An existing helper
            // is reused and refilled rather than replaced.
            getAlwaysHelperExtractVideo();
            m_helperExtractVideo.fromDataNode( node );
            }
        else
            m_helperExtractVideo = null;
        }

    public void fromDataNode( DataNode xmlNode, boolean recursive )
        {
        // Own fields and the helper are read first, then the same node goes to m_scriptElement.
        // The recursive flag is not used at this level.
        fromDataNode( xmlNode );
        m_scriptElement.fromDataNode( xmlNode  );
        }

    public DataNode toDataNode()
        {
        DataNode node = new DataNode( "command" );
        node.setName( "ToggleRecording" );
        return toDataNode( node );
        }

    public DataNode toDataNode( DataNode xmlNode )
        {
        // The base element data is written only when a script element exists without an inner one.
        // The own keys and the helper child follow either way.
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

        xmlNode.putBool( "IsRecordingStart", m_isRecordingStart );
        xmlNode.putBool( "CheckPoint", m_isCheckPoint );
        xmlNode.putString( "Comment", m_comment );
        // The helper child is added only when a helper exists. This matches the null case in
        // fromDataNode, so a round trip with no helper stays without one.
        if ( m_helperExtractVideo != null )
            xmlNode.addChild( m_helperExtractVideo.toDataNode() );
        return xmlNode;
        }

    public DataNode toDataNode( boolean recursive )
        {
        DataNode node = new DataNode( "command" );
        node.setName( "ToggleRecording" );
        return toDataNode( node, recursive );
        }

    public DataNode toDataNode( DataNode xmlNode, boolean recursive )
        {
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

        xmlNode.putBool( "IsRecordingStart", m_isRecordingStart );
        xmlNode.putBool( "CheckPoint", m_isCheckPoint );
        xmlNode.putString( "Comment", m_comment );
        // Unlike the own fields, the recursive flag matters here, because it is passed on to the
        // helper's toDataNode.
        if ( m_helperExtractVideo != null )
            xmlNode.addChild( m_helperExtractVideo.toDataNode( recursive ) );
        return xmlNode;
        }

    @Override
    public String[] getVisisbleFields()
        {
        return s_visibleFields;
        }
    }
