package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;
import com.nwoods.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Visual script command that carries an optional HelperHardcodedValue along with variable name,
 * type, check point and comment settings, and serializes them to and from a "command" DataNode
 * named "StopTrace".
 */
public class StopTrace extends ElementVisual
{
    /** Variable listing visible field names for the command */
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };
    
    String m_variableName     = null;
    /**
     * Null until set or loaded; written out as it stands, null included.
     */
    String m_variableType	  = null;
    /**
     * Default matching the helper name fromDataNode searches for; a loaded node overwrites it.
     */
    String m_activeVariableHelper	  = "HelperHardcodedValue";
    boolean m_isCheckPoint	  = false;
    String m_comment          = "";

    /**
     * Null unless set, lazily created, or loaded from a helper child node; every user checks for
     * null first.
     */
    HelperHardcodedValue m_helperHardcodedValue = null;
    
    //******************************************************************************
    //** StopTrace Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
     * @param metaScriptModel for access to relevant UI's and methods
     * @param scriptComponent the script component
     * @param parseXMLData specifies whether to parse the information from the script element or not
     */
    public StopTrace(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
    {
        super(metaScriptModel, scriptComponent);
        // Requires the script element created by the super constructor.
        if (parseXMLData)
        	fromScriptElement();
        // Runs after parsing so the display reflects the loaded values.
        if (m_scriptDisplay != null)
        {
            initDisplayInfo(true);
        }
    }

    //******************************************************************************
    //** StopTrace Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
     * @param metaScriptModel for access to relevant UI's and methods
     * @param scriptElement the script element
     * @param parseXMLData specifies whether to parse the information from the script element or not
     */
    public StopTrace(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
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
    //** StopTrace Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
	 * @param metaScriptModel the MetaScriptModel instance for script/panel support
     */
    public StopTrace(MetaScriptModel metaScriptModel)
    {
        super(metaScriptModel, "StopTrace");
        // The element is created from this object's defaults here, since no element is supplied.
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
    //** getVariableName()
    //******************************************************************************
    /**
     *  Returns the name of the variable the command is set to return.
     */
    public String getVariableName()
    {
        return m_variableName;
    }

    //******************************************************************************
    //** setVariableName()
    //******************************************************************************
    /**
     *  Sets the name of the variable to return data into.
     */
    public void setVariableName(String newValue)
    {
        m_variableName = newValue;
    }

    //******************************************************************************
    //** getVariableType()
    //******************************************************************************
    /**
     *  Returns the type of the variable the command is set to return.
     */
    public String getVariableType()
    {
        return m_variableType;
    }

    //******************************************************************************
    //** setVariableType()
    //******************************************************************************
    /**
     *  Sets the type of the variable to return data into.
     */
    public void setVariableType(String newValue)
    {
        m_variableType = newValue;
    }

    //******************************************************************************
    //** getActiveVariableHelper()
    //******************************************************************************
    /**
     *  Returns the name of the active variable helper used for this command
     */
    public String getActiveVariableHelper()
    {
        return m_activeVariableHelper;
    }

    //******************************************************************************
    //** setActiveVariableHelper()
    //******************************************************************************
    /**
     *  Sets the active variable helper to use for this command
     */
    public void setActiveVariableHelper(String newValue)
    {
        m_activeVariableHelper = newValue;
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
     */
    @Override
    public void setComment(String newValue)
    {
        m_comment = newValue;
    }

    //******************************************************************************
    //** getHelperHardcodedValue()
    //******************************************************************************
    /**
     *  Retrieves the HelperHardcodedValue if there is one, returns null if not
     */
    public HelperHardcodedValue getHelperHardcodedValue()
    {
        return m_helperHardcodedValue;
    }

    //******************************************************************************
    //** getAlwaysHelperHardcodedValue()
    //******************************************************************************
    /**
     *  Always retrieves a HelperHardcodedValue, even if it means "new"ing one.
     */
    public HelperHardcodedValue getAlwaysHelperHardcodedValue()
    {
        // Creates the helper only once; later calls return the same instance.
        if (m_helperHardcodedValue == null)
            m_helperHardcodedValue = new HelperHardcodedValue();
        return m_helperHardcodedValue;
    }

    //******************************************************************************
    //** setHelperHardcodedValue()
    //******************************************************************************
    /**
     *  Sets the HelperHardcodedValue
     * @param helper HelperHardcodedValue instance to store
     */
    public void setHelperHardcodedValue(HelperHardcodedValue helper)
    {
        m_helperHardcodedValue = helper;
    }

    //******************************************************************************
    //** containsVariable()
    //******************************************************************************
    /**
     *  Searches the helper's attributes for a variable
     * @param variable text to search for
     */
    @Override
    public boolean containsVariable(String variable)
    {
        // Without a helper this is false, even if the variable name field holds the text.
        if (m_helperHardcodedValue != null && 
         m_helperHardcodedValue.containsVariable(variable))
            return true;
        return false;
    }

    //******************************************************************************
    //** renameVariable()
    //******************************************************************************
    /**
     *  Renames a variable in the helper's attributes
     * @param variable text to search for
     * @param replace value to use in place of variable text
     */
    @Override
    public void renameVariable(String variable, String replace)
    {
        // Only the helper's attributes are renamed; the variable name field is untouched.
        if (m_helperHardcodedValue != null)
            m_helperHardcodedValue.renameVariable(variable, replace);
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
        // No outgoing branches; callers get an empty array.
        return new IBranchLink[0];
    }

    //******************************************************************************
    //** getPropertyPages()
    //******************************************************************************
    /**
     *  Retrieves the IPropertyPage array for the data type
     */
    public IPropertyPage[] getPropertyPages()
    {
        // Nothing is ever added, so the result is always an empty page array.
        Vector vecPages = new Vector();

        IPropertyPage[] pages = new IPropertyPage[vecPages.size()];

        for (int iVec=0; iVec<vecPages.size(); iVec++) {
            pages[iVec] = (IPropertyPage)vecPages.elementAt(iVec);
        }

        return pages;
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
        // All fields are replaced from the node, including the helper name default.
        this.m_variableName     = dataNode.getString( "VariableName");
        this.m_variableType     = dataNode.getString( "VariableType");
        this.m_activeVariableHelper	    = dataNode.getString( "ActiveVariableHelper");
        this.m_isCheckPoint	    = dataNode.getBool  ( "CheckPoint");
        this.m_comment          = dataNode.getString("Comment");

        // Only a "helper" child named "HelperHardcodedValue" is recognized.
        DataNode helpHelperHardcodedValue = dataNode.findChild("helper", "HelperHardcodedValue");
        if (helpHelperHardcodedValue != null)
        {
            // Keeps an existing helper instance and loads new values into it.
            getAlwaysHelperHardcodedValue();
            m_helperHardcodedValue.fromDataNode(helpHelperHardcodedValue);
        }
        else
        {
            // A missing helper child removes the current helper, keeping load and save symmetric.
            m_helperHardcodedValue = null;
        }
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
        // The recurse flag is ignored; local fields load first, then the script element.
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
         dataNode.setName( "StopTrace");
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
         // Base data is written only when the script element has no parent element.
         if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
             getScriptElement().toDataNode(dataNode);
             
         dataNode.putString( "VariableName", this.m_variableName);
         dataNode.putString( "VariableType", this.m_variableType);
         dataNode.putString( "ActiveVariableHelper", this.m_activeVariableHelper);
         dataNode.putBool  ( "CheckPoint", this.m_isCheckPoint);
         dataNode.putString("Comment", this.m_comment);
         
         // The helper child is omitted when absent, which fromDataNode reads back as no helper.
         if (m_helperHardcodedValue != null)
         {
            dataNode.addChild(m_helperHardcodedValue.toDataNode());
         } 
         return dataNode;
     }
     
    //******************************************************************************
    //** displayProperties()
    //******************************************************************************
    /**
      * Displays the property pages.
      */
    public void displayProperties(Point mouseClick, JGoView view)
    {
    	IPropertyPage pages[] = getPropertyPages();
        String status = null;
    
        // Shown in the frame when the command is not part of the active script.
        if (!m_scriptElement.getIsActive())
            status = "Command not currently in script";
    
        // Reuses an open frame rather than opening a duplicate.
        if (m_guiFrame != null && !m_guiFrame.isClosed())
        {
            // To bring the InternalFrame to the top of the 
            // desktop manager, activate the frame
            m_guiFrame.activateFrame();
        }
        else
        {
            // if the internal frame is closed, dispose of it
            if (m_guiFrame != null)
                m_guiFrame.disposeFrame();
    
            // Create a new PropertyInternalFrame for display in the
            // main window
            m_guiFrame = new PropertyInternalFrame2(m_metaScriptModel.getMainFrame(), m_scriptElement, "StopTrace", status, pages, !m_dataSaved);
                
            // Show the frame at the mouse click if there is one,
            // otherwise centered in the main frame
            Dimension screensize = m_metaScriptModel.getMainFrame().getSize();
            Dimension frameDim = m_guiFrame.getSize();
            
            // Converts the click from view coordinates to desktop pane coordinates; both are
            // needed.
            if (mouseClick != null && view != null)
            {
                m_guiFrame.showFrame(SwingUtilities.convertPoint(view,mouseClick,m_metaScriptModel.getMainFrame().getDesktopPane()));
            }
            else
            {
                // Centers in the main frame, e.g. 1000x800 with a 400x300 dialog gives (300, 250);
                // an oversized dialog gets a negative origin.
                m_guiFrame.showFrame(new Point((screensize.width - frameDim.width) / 2,(screensize.height - frameDim.height) / 2));
            }
        }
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
     * @param recursive passed on to the helper's export.
     */
    @Override
    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode( "command" );
        dataNode.setName( "StopTrace");
        return toDataNode(dataNode, recursive);
    }

    //******************************************************************************
    //** toDataNode(DataNode, boolean recursive)
    //******************************************************************************
    /**
     *  The DataNode is already built and supplied to the method. It
     * is simply supplemented.
     * @param recursive passed on to the helper's export.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {        
        // Passes the recursive flag to the helper's export; otherwise matches
        // toDataNode(DataNode).
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);
            
        dataNode.putString( "VariableName", this.m_variableName);
        dataNode.putString( "VariableType", this.m_variableType);
        dataNode.putString( "ActiveVariableHelper", this.m_activeVariableHelper);
        dataNode.putBool  ( "CheckPoint", this.m_isCheckPoint);
        dataNode.putString("Comment", this.m_comment);
        
        if (m_helperHardcodedValue != null)
        {
           dataNode.addChild(m_helperHardcodedValue.toDataNode(recursive));
        }
        
        return dataNode;
    }
}
