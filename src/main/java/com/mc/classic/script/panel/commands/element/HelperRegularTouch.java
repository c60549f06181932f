/*
 * Holds a touch at a screen location with a hold duration and a separately stored last found
 * position. It saves or loads all five ints under keys of a DataNode tagged "helper" named
 * "HelperRegularTouch". Only HoldTime is listed in s_visibleFields.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperRegularTouch extends ElementHelper {

    /** List of all fields in the Data Node that must be visibile */
    public static String[] s_visibleFields = new String[] {
            "HoldTime"
    };

    // Not publicly visible properties
    int m_locationX         = 0;
    int m_locationY         = 0;
    // Publicly visible properties
    int m_duration          = 200;
    // Last found coordinates
    int m_lastFoundX         = 0;
    int m_lastFoundY         = 0;

    public HelperRegularTouch() {
    }

    public boolean supportsChildren() {
        return( false );
    }

    public boolean supportsReturn() {
        return( false );
    }

    public int getLocationX() {
        return( m_locationX );
    }

    public void setLocationX( int newValue ) {
        m_locationX = newValue;
    }

    public int getLocationY() {
        return( m_locationY );
    }

    public void setLocationY( int newValue ) {
        m_locationY = newValue;
    }

    /**
     * The hold time is the field m_duration, exposed and stored under the name "HoldTime", which
     * is the one entry in s_visibleFields; it defaults to 200.
     */
    public int getHoldTime() {
    	return(m_duration);
    }
    
    public void setHoldTime( int newValue) {
    	m_duration = newValue;
    }

    /**
     * The last found position is kept apart from the set location: setting one pair never changes
     * the other, and both pairs are saved.
     */
    public int getLastFoundX() {
        return( m_lastFoundX );
    }

    public void setLastFoundX( int newValue ) {
        m_lastFoundX = newValue;
    }

    public int getLastFoundY() {
        return( m_lastFoundY );
    }

    public void setLastFoundY( int newValue ) {
        m_lastFoundY = newValue;
    }

    /**
     * Returns false; a touch holds only numbers, so renameVariable below has nothing to rename.
     */
    public boolean containsVariable( String variable ) {
        return( false );
    }

    public void renameVariable( String variable, String replace ) {
    }

    public IBranchLink[] getElementBranches() {
        // A new empty array on each call, so a touch links to no branches.
        return( new IBranchLink[] { } );
    }

    @Override
    public void fromDataNode( DataNode dataNode ) {
        // The keys read here match those written by both toDataNode forms, so a saved touch
        // reloads with the same five values.
        m_locationX = dataNode.getInt( "LocationX" );
        m_locationY = dataNode.getInt( "LocationY" );
        m_duration = dataNode.getInt( "HoldTime" );
        m_lastFoundX = dataNode.getInt( "LastFoundX" );
        m_lastFoundY = dataNode.getInt( "LastFoundY" );
    }

    @Override
    public void fromDataNode( DataNode dataNode, boolean recurse ) {
        // recurse is ignored; the result is the same as fromDataNode(DataNode).
        this.fromDataNode( dataNode );
    }

    @Override
    public DataNode toDataNode() {
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperRegularTouch" );
        return(toDataNode( dataNode ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode ) {

        dataNode.putInt( "LocationX", m_locationX );
        dataNode.putInt( "LocationY", m_locationY );
        dataNode.putInt( "HoldTime", m_duration );
        dataNode.putInt( "LastFoundX", m_lastFoundX );
        dataNode.putInt( "LastFoundY", m_lastFoundY );

        return(dataNode);
    }

    @Override
    public DataNode toDataNode( boolean recursive ) {
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperRegularTouch" );
        return(toDataNode( dataNode, recursive ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode, boolean recursive ) {

        // recursive is unused; the output equals toDataNode(DataNode).
        dataNode.putInt( "LocationX", m_locationX );
        dataNode.putInt( "LocationY", m_locationY );
        dataNode.putInt( "HoldTime", m_duration );
        dataNode.putInt( "LastFoundX", m_lastFoundX );
        dataNode.putInt( "LastFoundY", m_lastFoundY );

        return(dataNode);
    }

    @Override
    public String[] getVisisbleFields() {
        // Returns the static array shared by all instances, which holds only "HoldTime".
        return( s_visibleFields );
    }
}
