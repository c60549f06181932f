/*
 * Holds a loop's maximum count, kept both as an int and as a string, plus a list of
 * HelperExpression objects. It converts them to and from a DataNode tagged "helper" named
 * "HelperLoopConditional", with one child node per expression. The expression array is replaced,
 * not resized, on each add or remove, so an array taken earlier from getHelperExpression does not
 * show later changes. Variable checks and renames go to each expression in array order.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperLoopConditional extends ElementHelper {

    /** List of all fields in the Data Node that must be visibile */
    public static String[] s_visibleFields = new String[] {
    };

    /**
     * Nothing here ties m_maxLoopCount to m_maxLoopCountString. The setters and fromDataNode set
     * each one on its own, so the defaults 0 and "5" do not agree until a caller sets both.
     */
    int m_maxLoopCount = 0;
    String m_maxLoopCountString = "5";

    HelperExpression m_helperExpression[] = new HelperExpression[0];

    public HelperLoopConditional() {
    }

    public boolean supportsChildren() {
        return( false );
    }

    public boolean supportsReturn() {
        return( false );
    }

    public int getMaxLoopCount() {
        return( m_maxLoopCount );
    }

    public void setMaxLoopCount( int newValue ) {
        m_maxLoopCount = newValue;
    }

    public String getMaxLoopCountString() {
        return( m_maxLoopCountString );
    }

    public void setMaxLoopCountString( String newValue ) {
        m_maxLoopCountString = newValue;
    }

    /**
     * Builds a new array one slot longer, copies the old entries in order and puts a new default
     * HelperExpression last; with two entries, the result has three and the new one sits at index
     * 2. The caller fills in the returned object, as fromDataNode does.
     */
    public HelperExpression growHelperExpression() {
        HelperExpression newObj = new HelperExpression();
        HelperExpression oldArray[] = m_helperExpression;
        m_helperExpression = new HelperExpression[m_helperExpression.length + 1];
        for( int i = 0; i < oldArray.length; i++ ) {
            m_helperExpression[i] = oldArray[i];
        }
        m_helperExpression[oldArray.length] = newObj;
        return(newObj);
    }

    /**
     * Matching is by reference, so only the very object held in the array is removed, and the
     * entries after it shift down one slot: removing B from [A, B, C] gives [A, C]. The new array
     * is sized one shorter before the search runs.
     */
    public void removeHelperExpression( HelperExpression oldVar ) {
        // Copying the list
        HelperExpression oldArray[] = m_helperExpression;
        m_helperExpression = new HelperExpression[oldArray.length - 1];

        boolean foundVar = false;
        for( int i = 0; i < oldArray.length; i++ ) {
            if( oldArray[i] == oldVar ) {
                foundVar = true;
            }
            else {
                if( foundVar ) {
                    m_helperExpression[i - 1] = oldArray[i];
                }
                else {
                    m_helperExpression[i] = oldArray[i];
                }
            }
        }
    }

    public HelperExpression[] getHelperExpression() {
        return( m_helperExpression );
    }

    public void resetHelperExpression() {
        m_helperExpression = new HelperExpression[0];
    }

    /**
     * Returns true at the first expression that reports the variable; with no expressions it
     * returns false.
     */
    public boolean containsVariable( String variable ) {
        HelperExpression[] helpHelperExpression = m_helperExpression;
        for( int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++ ) {
            if( helpHelperExpression[iHelperExpression].containsVariable( variable ) ) {
                return( true );
            }
        }
        return( false );
    }

    public void renameVariable( String variable, String replace ) {
        HelperExpression[] helpHelperExpression = m_helperExpression;
        for( int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++ ) {
            helpHelperExpression[iHelperExpression].renameVariable( variable, replace );
        }

    }

    public IBranchLink[] getElementBranches() {
        return( new IBranchLink[] { } );
    }

    @Override
    public void fromDataNode( DataNode dataNode ) {
        m_maxLoopCount = dataNode.getInt( "MaxLoopCount" );
        m_maxLoopCountString = dataNode.getString( "MaxLoopCountString" );

        // The reset makes a reload replace the current expressions instead of appending to them.
        resetHelperExpression();
        // Only children tagged "helper" and named "HelperExpression" are loaded, and each grow
        // appends, so expressions keep the order findChildren returns.
        DataNode[] helpHelperExpression = dataNode.findChildren( "helper", "HelperExpression" );
        for( int iHelperExpression = 0; iHelperExpression < helpHelperExpression.length; iHelperExpression++ ) {
            HelperExpression newObj = growHelperExpression();
            newObj.fromDataNode( helpHelperExpression[iHelperExpression] );
        }
    }

    @Override
    public void fromDataNode( DataNode dataNode, boolean recurse ) {
        this.fromDataNode( dataNode );
    }

    @Override
    public DataNode toDataNode() {
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperLoopConditional" );
        return(toDataNode( dataNode ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode ) {

        dataNode.putInt( "MaxLoopCount", m_maxLoopCount );
        dataNode.putString( "MaxLoopCountString", m_maxLoopCountString );

        // Each expression adds one child node in array order, which fromDataNode reads back as the
        // expression list.
        for( int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++ ) {
            dataNode.addChild( m_helperExpression[iHelperExpression].toDataNode() );
        }

        return(dataNode);
    }

    @Override
    public DataNode toDataNode( boolean recursive ) {
        DataNode dataNode = new DataNode( "helper" );

        dataNode.setName( "HelperLoopConditional" );
        return(toDataNode( dataNode, recursive ));
    }

    @Override
    public DataNode toDataNode( DataNode dataNode, boolean recursive ) {

        dataNode.putInt( "MaxLoopCount", m_maxLoopCount );
        dataNode.putString( "MaxLoopCountString", m_maxLoopCountString );

        // Unlike the single-argument form, this passes the recursive flag on to each expression's
        // own toDataNode.
        for( int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++ ) {
            dataNode.addChild( m_helperExpression[iHelperExpression].toDataNode( recursive ) );
        }

        return(dataNode);
    }

    @Override
    public String[] getVisisbleFields() {
        return( s_visibleFields );
    }
}
