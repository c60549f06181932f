/*
 * Holds the settings of a loop over a dataset named by a variable: whether to visit all records,
 * or else a start and end index kept as strings. fromDataNode and the toDataNode overloads read
 * and write the same four keys in a DataNode tagged "helper" named "HelperLoopDataset".
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperLoopDataset extends ElementHelper {

    /** List of all fields in the Data Node that must be visibile */
    public static String[] s_visibleFields = new String[] {
    };

    /**
     * Read and written through getDatasetVariableName and setDatasetVariableName, and saved under
     * the key "DatasetVariableName".
     */
    String m_dataSet = "";
    /**
     * Defaults to true. The start and end index strings default to empty and are stored as given,
     * with no parsing or range check here.
     */
    boolean m_loopAllRecords = true;
    String m_loopStartIndex = "";
    String m_loopEndIndex = "";

    public HelperLoopDataset() {
    }

    public boolean supportsChildren() {
        return( false );
    }

    public boolean supportsReturn() {
        return( false );
    }

    public String getDatasetVariableName() {
        return( m_dataSet );
    }

    public void setDatasetVariableName( String newValue ) {
        m_dataSet = newValue;
    }

    public boolean getLoopAllRecords() {
        return( m_loopAllRecords );
    }

    public void setLoopAllRecords( boolean newValue ) {
        m_loopAllRecords = newValue;
    }

    public String getLoopStartIndex() {
        return( m_loopStartIndex );
    }

    public void setLoopStartIndex( String newValue ) {
        m_loopStartIndex = newValue;
    }

    public String getLoopEndIndex() {
        return( m_loopEndIndex );
    }

    public void setLoopEndIndex( String newValue ) {
        m_loopEndIndex = newValue;
    }

    /**
     * Returns false without looking at m_dataSet, and renameVariable below leaves m_dataSet as it
     * is.
     */
    public boolean containsVariable( String variable ) {
        return( false );
    }

    public void renameVariable( String variable, String replace ) {
    }

    /**
     * Returns a new empty array on every call, so this helper exposes no branch links.
     */
    public IBranchLink[] getElementBranches() {
        return( new IBranchLink[] { } );
    }

    @Override
    public void fromDataNode( DataNode dataNode ) {
        m_dataSet = dataNode.getString( "DatasetVariableName" );
        m_loopAllRecords = dataNode.getBool( "LoopAllRecords" );
        m_loopStartIndex = dataNode.getString( "LoopStartIndex" );
        m_loopEndIndex = dataNode.getString( "LoopEndIndex" );
    }

    @Override
    public void fromDataNode( DataNode dataNode, boolean recurse ) {
        // The recurse flag has no effect, as this helper holds no child nodes.
        this.fromDataNode( dataNode );
    }

    @Override
    public DataNode toDataNode() {
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperLoopDataset" );
        return(toDataNode( dataNode ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode ) {

        dataNode.putString( "DatasetVariableName", m_dataSet );
        dataNode.putBool( "LoopAllRecords", m_loopAllRecords );
        dataNode.putString( "LoopStartIndex", m_loopStartIndex );
        dataNode.putString( "LoopEndIndex", m_loopEndIndex );

        return(dataNode);
    }

    @Override
    public DataNode toDataNode( boolean recursive ) {
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperLoopDataset" );
        return(toDataNode( dataNode, recursive ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode, boolean recursive ) {

        // The recursive flag is unused here; the output matches the single-argument form.
        dataNode.putString( "DatasetVariableName", m_dataSet );
        dataNode.putBool( "LoopAllRecords", m_loopAllRecords );
        dataNode.putString( "LoopStartIndex", m_loopStartIndex );
        dataNode.putString( "LoopEndIndex", m_loopEndIndex );

        return(dataNode);
    }

    @Override
    public String[] getVisisbleFields() {
        return( s_visibleFields );
    }
}
