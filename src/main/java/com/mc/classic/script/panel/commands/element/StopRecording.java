package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * Visual script command with only check point and comment settings, serialized to and from a
 * "command" DataNode named "StopRecording".
 */
public class StopRecording extends ElementVisual
{
    /** Variable listing visible field names for the command */
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };

    boolean m_isCheckPoint	  = false;
    String m_comment          = "";

    //******************************************************************************
    //** StopRecording Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
     * @param metaScriptModel for access to relevant UI's and methods
     * @param scriptComponent the script component
     * @param parseXMLData specifies whether to parse the information from the script element or not
     */
    public StopRecording(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
    {
        super(metaScriptModel, scriptComponent);
        // Parsing runs after the super constructor has attached the script element, so there is
        // data to read.
        if (parseXMLData)
        	fromScriptElement();
        // Display setup happens only when a display exists, and after parsing so it shows the
        // loaded values.
        if (m_scriptDisplay != null)
        {
            initDisplayInfo(true);
        }
    }

    //******************************************************************************
    //** StopRecording Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
     * @param metaScriptModel for access to relevant UI's and methods
     * @param scriptElement the script element
     * @param parseXMLData specifies whether to parse the information from the script element or not
     */
    public StopRecording(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
    {
        super(metaScriptModel, scriptElement);
        if (parseXMLData)
        	fromScriptElement();
        if (m_scriptDisplay != null)
        {
            initDisplayInfo(true);
        }
    }
    
    //******************************************************************************
    //** StopRecording Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
	 * @param metaScriptModel the MetaScriptModel instance for script/panel support
     */
    public StopRecording(MetaScriptModel metaScriptModel)
    {
        super(metaScriptModel, "StopRecording");
        // No existing element is supplied here, so one is built from this object's defaults.
        toScriptElement();
    }
    
    //******************************************************************************
    //** supportsChildren()
    //******************************************************************************
    /**
     *  Determines if child components are allowed. Usually not, but for conditions and loops there
     * will be a need to support children.
     */
    @Override
    public boolean supportsChildren()
    {
        return false;
    }

    //******************************************************************************
    //** supportsReturn()
    //******************************************************************************
    /**
     *  Determines if a return value is supported. Usually not, but some elements must allow this
     * because of their return values (setVariable, for example).
     */
    @Override
    public boolean supportsReturn()
    {
        return false;
    }

    //******************************************************************************
    //** getCheckPoint()
    //******************************************************************************
    /**
     *  Returns true if command is a check point, false if not
     */
    @Override
    public boolean getCheckPoint()
    {
        return m_isCheckPoint;
    }

    //******************************************************************************
    //** setCheckPoint()
    //******************************************************************************
    /**
     *  Sets the isCheckpoint flag for this command
     *
     * @param newValue boolean True if the command is a check point, False if not
     */
    @Override
    public void setCheckPoint(boolean newValue)
    {
        m_isCheckPoint = newValue;
    }

    //******************************************************************************
    //** getComment()
    //******************************************************************************
    /**
     *  Retrieves the comment tied to this instance of a command
     */
    @Override
    public String getComment()
    {
        return m_comment;
    }
    
    //******************************************************************************
    //** setComment()
    //******************************************************************************
    /**
     *  Sets the comment tied to this instance of a command
     *
     * @param newValue comment text from property pages
     */
    @Override
    public void setComment(String newValue)
    {
        m_comment = newValue;
    }

    //******************************************************************************
    //** containsVariable()
    //******************************************************************************
    /**
     *  This command has no attributes that can hold variables
     * @param variable text to search for
     */
    @Override
    public boolean containsVariable(String variable)
    {
        // Holds no variable text, so this is always false and renameVariable does nothing.
        return false;
    }

    //******************************************************************************
    //** renameVariable()
    //******************************************************************************
    /**
     *  This command has no attributes that can hold variables
     * @param variable text to search for
     * @param replace value to use in place of variable text
     */
    @Override
    public void renameVariable(String variable, String replace)
    {
    }
    
    //******************************************************************************
    //** getElementBranches()
    //******************************************************************************
    /**
     *  Implementation method from the superclass ElementVisual
     */
    @Override
    public IBranchLink[] getElementBranches()
    {
        // A leaf command; an empty array, never null, means no branches.
        return new IBranchLink[0];
    }

    //******************************************************************************
    //** fromDataNode()
    //******************************************************************************
    /**
      * Sets this components data based on the DataNode passed
      */
    @Override
    public void fromDataNode(DataNode dataNode) 
    {
        // Only these two keys are read; other keys in the node are left for the script element.
        this.m_isCheckPoint	    = dataNode.getBool  ( "CheckPoint");
        this.m_comment          = dataNode.getString("Comment");
    }
  
    //******************************************************************************
    //** fromDataNode
    //******************************************************************************
    /**
     *  Sets this components data from the DataNode, then updates the script element from it.
     */
    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse)
    {
        // Local fields load first, then the same node updates the script element; recurse is
        // unused.
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
    }
    
    //******************************************************************************
    //** toDataNode()
    //******************************************************************************
    /**
      * Exports component settings to a DataNode.
      */
     @Override
     public DataNode toDataNode()
     {
         DataNode dataNode = new DataNode( "command" );
         dataNode.setName( "StopRecording");
         return toDataNode(dataNode);
     }

    //******************************************************************************
    //** toDataNode()
    //******************************************************************************
    /**
      * Exports component settings to a DataNode.
      */
     public DataNode toDataNode(DataNode dataNode)
     {        
         // Base element data goes into the node only for a top-level element, one without a parent
         // element.
         if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
             getScriptElement().toDataNode(dataNode);

         dataNode.putBool  ( "CheckPoint", this.m_isCheckPoint);
         dataNode.putString("Comment", this.m_comment);
         
         return dataNode;
     }
     
    /**
     *  Return the visible field names on the screen. This allows a component
     * to Return only the fields that are allowed for display on its property
     * pages on screen.
     * @return array of field names that are visible
     */
    @Override
    public String[] getVisisbleFields()
    {
    	return s_visibleFields;
    }

    //******************************************************************************
    //** toDataNode(boolean recursive)
    //******************************************************************************
    /**
     *  Builds a new command DataNode and exports component settings to it.
     * Since this is a leaf component, recursive is ignored.
     * @param recursive switch to denote recursive save of child nodes.
     */
    @Override
    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode( "command" );
        dataNode.setName( "StopRecording");
        return toDataNode(dataNode, recursive);
    }

    //******************************************************************************
    //** toDataNode(DataNode, boolean recursive)
    //******************************************************************************
    /**
     *  The DataNode is already built and supplied to the method. It
     * is simply supplemented. Since this is a leaf component, recursive is ignored.
     * @param recursive switch to denote recursive save of child nodes.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {        
        // Identical output to toDataNode(DataNode); the recursive flag has no effect.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);

        dataNode.putBool  ( "CheckPoint", this.m_isCheckPoint);
        dataNode.putString("Comment", this.m_comment);
        
        return dataNode;
    }
}
