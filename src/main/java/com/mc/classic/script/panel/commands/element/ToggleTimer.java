/*
 * Holds the settings of one script command element that has no children, return value, branches or
 * variables. It carries a timer number, a timer-start flag, a checkpoint flag and a comment. An
 * instance either wraps existing script data, parsing it when asked, or starts from the model
 * alone and pushes its defaults through toScriptElement. fromDataNode reads the four values under
 * TimerID, TimerStart, CheckPoint and Comment, and toDataNode writes them back under the same keys
 * into a "command" node named "ToggleTimer".
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class ToggleTimer extends ElementVisual
    {
    /**
     * Only CheckPoint and Comment are listed, so TimerID and TimerStart are not among the visible
     * fields returned by getVisisbleFields.
     */
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };

    /**
     * No range is checked here or in setTimerID, so any int is stored and written as given, and a
     * new element starts at 0.
     */
    int m_timerID = 0;
    boolean m_timerStart = false;
    /**
     * This defaults to true, unlike TakeSnapshot, TieTogether and the other toggles, so a fresh
     * timer element counts as a checkpoint until it is set otherwise.
     */
    boolean m_isCheckPoint = true;
    String m_comment = "";

    public ToggleTimer( MetaScriptModel model, ScriptComponent xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        // This runs after the field initializers, so parsed values replace the defaults above.
        if ( parseXMLData )
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public ToggleTimer( MetaScriptModel model, ScriptElement xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        if ( parseXMLData )
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public ToggleTimer( MetaScriptModel model )
        {
        super( model, "ToggleTimer" );
        // No source data is given, so the defaults (timer 0, not started, checkpoint on) are
        // pushed out instead of read.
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

    public int getTimerID()
        {
        return m_timerID;
        }

    public void setTimerID( int newValue )
        {
        m_timerID = newValue;
        }

    public boolean getTimerStart()
        {
        return m_timerStart;
        }

    public void setTimerStart( boolean newValue )
        {
        m_timerStart = newValue;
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
        // All four fields are overwritten from the node, so after this call the defaults no longer
        // apply.
        m_timerID = xmlNode.getInt( "TimerID" );
        m_timerStart = xmlNode.getBool( "TimerStart" );
        m_isCheckPoint = xmlNode.getBool( "CheckPoint" );
        m_comment = xmlNode.getString( "Comment" );
        }

    public void fromDataNode( DataNode xmlNode, boolean recursive )
        {
        // The recursive flag is ignored. Own fields are read first, then the node is passed to
        // m_scriptElement.
        fromDataNode( xmlNode );
        m_scriptElement.fromDataNode( xmlNode  );
        }

    public DataNode toDataNode()
        {
        DataNode node = new DataNode( "command" );
        node.setName( "ToggleTimer" );
        return toDataNode( node );
        }

    public DataNode toDataNode( DataNode xmlNode )
        {
        // The base element data is written only when a script element exists and has no inner
        // script element. The four keys follow either way.
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

        xmlNode.putInt( "TimerID", m_timerID );
        xmlNode.putBool( "TimerStart", m_timerStart );
        xmlNode.putBool( "CheckPoint", m_isCheckPoint );
        xmlNode.putString( "Comment", m_comment );
        return xmlNode;
        }

    public DataNode toDataNode( boolean recursive )
        {
        DataNode node = new DataNode( "command" );
        node.setName( "ToggleTimer" );
        return toDataNode( node, recursive );
        }

    public DataNode toDataNode( DataNode xmlNode, boolean recursive )
        {
        // This writes the same four keys as the one-argument form, and the recursive flag changes
        // nothing.
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

        xmlNode.putInt( "TimerID", m_timerID );
        xmlNode.putBool( "TimerStart", m_timerStart );
        xmlNode.putBool( "CheckPoint", m_isCheckPoint );
        xmlNode.putString( "Comment", m_comment );
        return xmlNode;
        }

    @Override
    public String[] getVisisbleFields()
        {
        return s_visibleFields;
        }
    }
