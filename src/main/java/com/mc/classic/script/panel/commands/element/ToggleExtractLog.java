/*
 * Holds the settings of one script command element that has no children, return value, branches or
 * variables. It carries an extraction-start flag along with a checkpoint flag and a comment. An
 * instance either wraps existing script data, parsing it when asked, or starts from the model
 * alone and pushes its defaults through toScriptElement. fromDataNode and toDataNode move the
 * three values under the keys IsExtractionStart, CheckPoint and Comment, using a "command" node
 * named "ToggleExtractLog" when a new node is made.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class ToggleExtractLog extends ElementVisual
    {
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };

    /**
     * This defaults to true for any element that never has its data parsed. Unlike CheckPoint and
     * Comment, it is not listed in s_visibleFields.
     */
    boolean m_isExtractionStart = true;
    boolean m_isCheckPoint = false;
    String m_comment = "";

    public ToggleExtractLog( MetaScriptModel model, ScriptComponent xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        // This runs after the field initializers, so parsed values are not reset by them.
        if ( parseXMLData )
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public ToggleExtractLog( MetaScriptModel model, ScriptElement xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        if ( parseXMLData )
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public ToggleExtractLog( MetaScriptModel model )
        {
        super( model, "ToggleExtractLog" );
        // No source data is given, so the defaults, including the true extraction flag, are pushed
        // out instead of read.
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

    public boolean getIsExtractionStart()
        {
        return m_isExtractionStart;
        }

    public void setIsExtractionStart( boolean newValue )
        {
        m_isExtractionStart = newValue;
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
        // No variables are held, so this always returns false and renameVariable leaves everything
        // unchanged.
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
        // IsExtractionStart is read along with the CheckPoint and Comment keys, and all three
        // fields are overwritten by this call.
        m_isExtractionStart = xmlNode.getBool( "IsExtractionStart" );
        m_isCheckPoint = xmlNode.getBool( "CheckPoint" );
        m_comment = xmlNode.getString( "Comment" );
        }

    public void fromDataNode( DataNode xmlNode, boolean recursive )
        {
        // Own fields are filled before the same node is handed to m_scriptElement. The recursive
        // flag is not consulted.
        fromDataNode( xmlNode );
        m_scriptElement.fromDataNode( xmlNode  );
        }

    public DataNode toDataNode()
        {
        DataNode node = new DataNode( "command" );
        node.setName( "ToggleExtractLog" );
        return toDataNode( node );
        }

    public DataNode toDataNode( DataNode xmlNode )
        {
        // The base element data is written only when a script element exists and has no inner
        // script element. The three keys follow either way.
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

        xmlNode.putBool( "IsExtractionStart", m_isExtractionStart );
        xmlNode.putBool( "CheckPoint", m_isCheckPoint );
        xmlNode.putString( "Comment", m_comment );
        return xmlNode;
        }

    public DataNode toDataNode( boolean recursive )
        {
        DataNode node = new DataNode( "command" );
        node.setName( "ToggleExtractLog" );
        return toDataNode( node, recursive );
        }

    public DataNode toDataNode( DataNode xmlNode, boolean recursive )
        {
        // Same output as the one-argument form; recursive has no effect here.
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

        xmlNode.putBool( "IsExtractionStart", m_isExtractionStart );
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
