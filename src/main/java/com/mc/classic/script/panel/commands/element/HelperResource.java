/*
 * Holds whether a resource is enabled, plus its type, bundle name and bundle id. It saves or loads
 * these four values under matching keys of a DataNode tagged "helper" named "HelperResource". The
 * fields are independent, and nothing here checks that a type or bundle is set when the resource
 * is enabled.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperResource extends ElementHelper {

    /** List of all fields in the Data Node that must be visibile */
    public static String[] s_visibleFields = new String[] {
    };

    boolean m_isResourceEnabled = false;
    String m_resourceType = "";
    String m_resourceBundleName = "";
    /**
     * The bundle id starts at -1, the enabled flag at false, and the type and name at empty
     * strings; fromDataNode replaces all four.
     */
    int m_resourceBundleId = -1;

    public HelperResource() {

    }

    public boolean supportsChildren() {
        return( false );
    }

    public boolean supportsReturn() {
        return( false );
    }

    public boolean getIsResourceEnabled() {
        return( m_isResourceEnabled );
    }

    public void setIsResourceEnabled( boolean newValue ) {
        m_isResourceEnabled = newValue;
    }

    public String getResourceType() {
        return( m_resourceType );
    }

    public void setResourceType( String newValue ) {
        m_resourceType = newValue;
    }

    public String getResourceBundleName() {
        return( m_resourceBundleName );
    }

    public void setResourceBundleName( String newValue ) {
        m_resourceBundleName = newValue;
    }

    public int getResourceBundleId() {
        return( m_resourceBundleId );
    }

    public void setResourceBundleId( int newValue ) {
        m_resourceBundleId = newValue;
    }

    /**
     * Returns false and renameVariable does nothing, since no field is treated as a variable name.
     */
    public boolean containsVariable( String variable ) {
        return( false );
    }

    public void renameVariable( String variable, String replace ) {
    }

    public IBranchLink[] getElementBranches() {
        // Returns a fresh empty array, so a resource step adds no branch links.
        return( new IBranchLink[] { } );
    }

    @Override
    public void fromDataNode( DataNode dataNode ) {
        // Loads the four keys in the same order that toDataNode writes them.
        m_isResourceEnabled =   dataNode.getBool(   "IsResourceEnabled" );
        m_resourceType =        dataNode.getString( "ResourceType" );
        m_resourceBundleName =  dataNode.getString( "ResourceBundleName" );
        m_resourceBundleId =    dataNode.getInt(    "ResourceBundleId" );
    }

    @Override
    public void fromDataNode( DataNode dataNode, boolean recurse ) {
        // recurse is ignored because nothing nested is stored.
        this.fromDataNode( dataNode );
    }

    @Override
    public DataNode toDataNode() {
        // Both no-target forms build a node tagged "helper" and named "HelperResource", then fill
        // it through the matching overload.
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperResource" );
        return(toDataNode( dataNode ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode ) {
        dataNode.putBool(   "IsResourceEnabled",  m_isResourceEnabled );
        dataNode.putString( "ResourceType",       m_resourceType );
        dataNode.putString( "ResourceBundleName", m_resourceBundleName );
        dataNode.putInt(    "ResourceBundleId",   m_resourceBundleId );

        return(dataNode);
    }

    @Override
    public DataNode toDataNode( boolean recursive ) {
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperResource" );
        return(toDataNode( dataNode, recursive ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode, boolean recursive ) {
        // The recursive flag is unused; this writes the same four keys as toDataNode(DataNode).
        dataNode.putBool(   "IsResourceEnabled",  m_isResourceEnabled );
        dataNode.putString( "ResourceType",       m_resourceType );
        dataNode.putString( "ResourceBundleName", m_resourceBundleName );
        dataNode.putInt(    "ResourceBundleId",   m_resourceBundleId );
        return(dataNode);
    }

    @Override
    public String[] getVisisbleFields() {
        // The shared static array is empty, so no field is listed as visible.
        return( s_visibleFields );
    }
}
