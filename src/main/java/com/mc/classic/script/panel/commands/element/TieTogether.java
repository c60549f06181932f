/*
 * Holds the settings of one script command element that has no children, return value, branches or
 * variables: only a checkpoint flag and a comment. An instance either wraps existing script data,
 * parsing it when asked, or starts from the model alone and pushes its defaults out through
 * toScriptElement. fromDataNode reads CheckPoint and Comment, and toDataNode writes them back
 * under the same keys into a "command" node named "TieTogether".
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class TieTogether extends ElementVisual
    {
    /**
     * Both names match the keys this class reads and writes. All instances share this one array,
     * and it is returned as is.
     */
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };

    boolean m_isCheckPoint = false;
    String m_comment = "";

    public TieTogether( MetaScriptModel model, ScriptComponent xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        // This runs after the field initializers, so parsed values replace the defaults. When
        // parseXMLData is false, CheckPoint stays false and Comment stays empty.
        if ( parseXMLData )
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public TieTogether( MetaScriptModel model, ScriptElement xmlElement, boolean parseXMLData )
        {
        super( model, xmlElement );

        if ( parseXMLData )
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo( true );
        }

    public TieTogether( MetaScriptModel model )
        {
        super( model, "TieTogether" );
        // With no source data, the defaults are pushed to the script element instead of being read
        // from it.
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

    @Override
    public boolean containsVariable( String varExpression )
        {
        // The element holds no variable references, so this always returns false and
        // renameVariable has nothing to change.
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
        m_isCheckPoint = xmlNode.getBool( "CheckPoint" );
        m_comment = xmlNode.getString( "Comment" );
        }

    public void fromDataNode( DataNode xmlNode, boolean recursive )
        {
        // The recursive flag is ignored. The element's own fields are read first, then the same
        // node goes to m_scriptElement.
        fromDataNode( xmlNode );
        m_scriptElement.fromDataNode( xmlNode  );
        }

    public DataNode toDataNode()
        {
        DataNode node = new DataNode( "command" );
        node.setName( "TieTogether" );
        return toDataNode( node );
        }

    public DataNode toDataNode( DataNode xmlNode )
        {
        // The base element data goes in only when a script element exists without an inner one.
        // CheckPoint and Comment are written regardless.
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

        xmlNode.putBool( "CheckPoint", m_isCheckPoint );
        xmlNode.putString( "Comment", m_comment );
        return xmlNode;
        }

    public DataNode toDataNode( boolean recursive )
        {
        DataNode node = new DataNode( "command" );
        node.setName( "TieTogether" );
        return toDataNode( node, recursive );
        }

    public DataNode toDataNode( DataNode xmlNode, boolean recursive )
        {
        // The output is identical to the one-argument form, and the recursive flag is not used.
        if ( ( getScriptElement() != null ) && ( getScriptElement().getScriptElement() == null ) )
            getScriptElement().toDataNode( xmlNode );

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
