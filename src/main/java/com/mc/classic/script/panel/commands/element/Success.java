package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * Visual script command that records a success flag, a result message, a check point, a terminate
 * flag and a comment, serialized to a "command" DataNode named "Success".
 */
public class Success extends ElementVisual
{
    /** Variable listing visible field names for the command */
    public static String[] s_visibleFields = { "CheckPoint", "TerminateScript", "Comment" };
    
    /**
     * Defaults to success with a fixed message; a loaded node replaces both.
     */
    boolean m_isSuccess		  = true;
    String m_resultMessage	  = "Script completed successfully.";
    boolean m_isCheckPoint	  = false;
    boolean m_terminateScript = false;
    String m_comment          = "";
    
    //******************************************************************************
    //** Success Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
     * @param metaScriptModel for access to relevant UI's and methods
     * @param scriptComponent the script component
     * @param parseXMLData specifies whether to parse the information from the script element or not
     */
    public Success(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
    {
        super(metaScriptModel, scriptComponent);
        // Parses after the super constructor has attached the element.
        if (parseXMLData)
        	fromScriptElement();
        // Runs after parsing so the display reflects the loaded values.
        if (m_scriptDisplay != null)
        {
            initDisplayInfo(true);
        }
    }

    //******************************************************************************
    //** Success Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
     * @param metaScriptModel for access to relevant UI's and methods
     * @param scriptElement the script element
     * @param parseXMLData specifies whether to parse the information from the script element or not
     */
    public Success(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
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
    //** Success Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
     * @param metaScriptModel the MetaScriptModel instance for script/panel support
     */
    public Success(MetaScriptModel metaScriptModel)
    {
        super(metaScriptModel, "Success");
        // No element is supplied here, so one is built from the defaults.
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
        // Unlike the other leaf commands here, this one reports that it supports a return value.
        return true;    // we allow returns
    }

    //******************************************************************************
    //** getIsSuccess()
    //******************************************************************************
    /**
     *  Returns the true if the result is successful. 
     */
    public boolean getIsSuccess()
    {
        return m_isSuccess;
    }

    //******************************************************************************
    //** setIsSuccess()
    //******************************************************************************
    /**
     *  Sets the IsSuccess flag for the Success command
     *
     * @param newValue boolean containing True if successful, else False
     */
    public void setIsSuccess(boolean newValue)
    {
        m_isSuccess = newValue;
    }

    //******************************************************************************
    //** getResultMessage()
    //******************************************************************************
    /**
     *  Gets the result message of this command.
     */
    public String getResultMessage()
    {
        return m_resultMessage;
    }

    //******************************************************************************
    //** setResultMessage()
    //******************************************************************************
    /**
     *  Sets the result message of this command.
     */
    public void setResultMessage(String newValue)
    {
        m_resultMessage = newValue;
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
    //** getTerminateScript()
    //******************************************************************************
    /**
     *  Returns the TerminateScript flag for this command
     */
    public boolean getTerminateScript()
    {
        return m_terminateScript;
    }

    //******************************************************************************
    //** setTerminateScript()
    //******************************************************************************
    /**
     *  Sets the TerminateScript flag for this command
     *
     * @param newValue boolean value of the TerminateScript flag
     */
    public void setTerminateScript(boolean newValue)
    {
        m_terminateScript = newValue;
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
     *  Searches the result message for a variable
     * @param variable text to search for
     */
    @Override
    public boolean containsVariable(String variable)
    {
        // Only the result message is searched; the comment is not.
        VariableUtil varUtil = new VariableUtil(m_resultMessage);
        if (varUtil.contains(variable))
            return true;
        return false;
    }

    //******************************************************************************
    //** renameVariable()
    //******************************************************************************
    /**
     *  Renames a variable in the result message
     * @param variable text to search for
     * @param replace value to use in place of variable text
     */
    @Override
    public void renameVariable(String variable, String replace)
    {
        // The rename is applied to a helper built from the message, and the result is
        // assigned back to m_resultMessage.
        VariableUtil varUtil = new VariableUtil(m_resultMessage);
        m_resultMessage = varUtil.rename(variable, replace);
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
        // A leaf command with no branches; callers get an empty array.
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
        // Every key is read, so a node lacking ResultMessage replaces the default message with
        // whatever DataNode returns for it.
        this.m_isSuccess      = dataNode.getBool  ( "IsSuccess");
        this.m_resultMessage  = dataNode.getString( "ResultMessage");
        this.m_isCheckPoint	  = dataNode.getBool  ( "CheckPoint");
        this.m_terminateScript  = dataNode.getBool  ( "TerminateScript");
        this.m_comment        = dataNode.getString("Comment");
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
        // Local fields load first, then the script element is updated from the same node; recurse
        // is unused.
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
         dataNode.setName( "Success");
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
         // Base element data is written only for a top-level element.
         if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
             getScriptElement().toDataNode(dataNode);
             
        dataNode.putBool  ( "IsSuccess", this.m_isSuccess);
        dataNode.putString( "ResultMessage", this.m_resultMessage);
        dataNode.putBool  ( "CheckPoint", this.m_isCheckPoint);
        dataNode.putBool  ( "TerminateScript", this.m_terminateScript);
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
        dataNode.setName( "Success");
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
        // Same output as toDataNode(DataNode); recursive has no effect.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);
             
        dataNode.putBool  ( "IsSuccess", this.m_isSuccess);
        dataNode.putString( "ResultMessage", this.m_resultMessage);
        dataNode.putBool  ( "CheckPoint", this.m_isCheckPoint);
        dataNode.putBool  ( "TerminateScript", this.m_terminateScript);
        dataNode.putString("Comment", this.m_comment);

        return dataNode;
    }
}
