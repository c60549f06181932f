/*
 * Holds an iteration count for a fixed loop, kept both as an int and as a string. It saves or
 * loads them as the keys "IterationCount" and "IterationCountString" of a DataNode tagged "helper"
 * named "HelperLoopFixed".
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperLoopFixed extends ElementHelper {

    /** List of all fields in the Data Node that must be visibile */
    public static String[] s_visibleFields = new String[] {
    };

    /**
     * The int and string forms are set and saved independently, so the defaults 0 and "1" differ
     * until a caller sets both.
     */
    int m_iterationCount = 0;
    String m_iterationCountString = "1";

    public HelperLoopFixed() {
    }

    public boolean supportsChildren() {
        return( false );
    }

    public boolean supportsReturn() {
        return( false );
    }

    public int getIterationCount() {
        return( m_iterationCount );
    }

    public void setIterationCount( int newValue ) {
        m_iterationCount = newValue;
    }

    public String getIterationCountString() {
        return( m_iterationCountString );
    }

    public void setIterationCountString( String newValue ) {
        m_iterationCountString = newValue;
    }

    /**
     * No variables are tracked, so this returns false and renameVariable does nothing.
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
        m_iterationCount = dataNode.getInt( "IterationCount" );
        m_iterationCountString = dataNode.getString( "IterationCountString" );
    }

    @Override
    public void fromDataNode( DataNode dataNode, boolean recurse ) {
        // Both overloads of fromDataNode load the same two keys; recurse is ignored.
        this.fromDataNode( dataNode );
    }

    @Override
    public DataNode toDataNode() {
        // Creates the node tag and name, then fills it through toDataNode(DataNode), so both paths
        // write the same keys.
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperLoopFixed" );
        return(toDataNode( dataNode ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode ) {

        dataNode.putInt( "IterationCount", m_iterationCount );
        dataNode.putString( "IterationCountString", m_iterationCountString );

        return(dataNode);
    }

    @Override
    public DataNode toDataNode( boolean recursive ) {
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperLoopFixed" );
        return(toDataNode( dataNode, recursive ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode, boolean recursive ) {

        // recursive is unused, since no child nodes are written.
        dataNode.putInt( "IterationCount", m_iterationCount );
        dataNode.putString( "IterationCountString", m_iterationCountString );

        return(dataNode);
    }

    @Override
    public String[] getVisisbleFields() {
        return( s_visibleFields );
    }
}
