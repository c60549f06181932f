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
 * named "StartTrace".
 */
public class StartTrace extends ElementVisual
{
    /** Variable listing visible field names for the command */
    public static String[] s_visibleFields = { "CheckPoint", "Comment" };

    /**
     * Null until set or read from a DataNode; toDataNode writes it out as it stands, null
     * included.
     */
    String m_variableName     = null;
    String m_variableType	  = null;
    /**
     * Defaults to the helper name that fromDataNode looks for as a child node, but fromDataNode
     * overwrites it with whatever the node holds.
     */
    String m_activeVariableHelper	  = "HelperHardcodedValue";
    boolean m_isCheckPoint	  = false;
    String m_comment          = "";

    /**
     * Stays null until a caller sets it, getAlwaysHelperHardcodedValue creates it, or a DataNode
     * carries a helper child; every user checks for null first.
     */
    HelperHardcodedValue m_helperHardcodedValue = null;
    
    //******************************************************************************
    //** StartTrace Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
     * @param metaScriptModel for access to relevant UI's and methods
     * @param scriptComponent the script component
     * @param parseXMLData specifies whether to parse the information from the script element or not
     */
    public StartTrace(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
    {
        super(metaScriptModel, scriptComponent);
        // Parsing happens only after the super constructor has set up the script element, so
        // fromScriptElement has an element to read from.
        if (parseXMLData)
        	fromScriptElement();
        // Display setup runs only when the super class produced a script display, and after
        // parsing, so it reflects the loaded values.
        if (m_scriptDisplay != null)
        {
            initDisplayInfo(true);
        }
    }

    //******************************************************************************
    //** StartTrace Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
     * @param metaScriptModel for access to relevant UI's and methods
     * @param scriptElement the script element
     * @param parseXMLData specifies whether to parse the information from the script element or not
     */
    public StartTrace(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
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
    //** StartTrace Constructor
    //******************************************************************************
    /**
     *  Calls the super class ElementVisual to initialize.
	 * @param metaScriptModel the MetaScriptModel instance for script/panel support
     */
    public StartTrace(MetaScriptModel metaScriptModel)
    {
        // The element is created from this object's defaults here, since no existing script
        // element is given to read from.
        super(metaScriptModel, "StartTrace");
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
     *
     * @param newValue String containing the name of the variable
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
     *
     * @param newValue String containing the type of the variable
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
     *
     * @param newValue String containing the name of the active variable helper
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
        // Lazily creates the helper, so repeated calls return the same instance rather than
        // replacing it.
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
        // A command without a helper never reports a variable, even if the variable name or type
        // fields hold one.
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
        // Without a helper this is a no-op; the variable name field is not renamed.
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
        // A leaf command with no outgoing branches; callers get an empty array, never null.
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
        // The vector is never filled, so this always returns an empty array and the property frame
        // opens with no pages.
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
        // Every field is overwritten from the node, so keys missing from the node replace the
        // defaults with whatever DataNode returns for them.
        this.m_variableName     = dataNode.getString( "VariableName");
        this.m_variableType     = dataNode.getString( "VariableType");
        this.m_activeVariableHelper	    = dataNode.getString( "ActiveVariableHelper");
        this.m_isCheckPoint	    = dataNode.getBool  ( "CheckPoint");
        this.m_comment          = dataNode.getString("Comment");

        // Only a child of type "helper" named "HelperHardcodedValue" is recognized; any other
        // helper child is ignored.
        DataNode helpHelperHardcodedValue = dataNode.findChild("helper", "HelperHardcodedValue");
        if (helpHelperHardcodedValue != null)
        {
            // Reuses an existing helper instance if one is already attached, so references held
            // elsewhere see the new values.
            getAlwaysHelperHardcodedValue();
            m_helperHardcodedValue.fromDataNode(helpHelperHardcodedValue);
        }
        else
        {
            // A node without a helper child drops any helper this command held, so a load fully
            // replaces earlier state.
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
        // Local fields are loaded first and then the same node is pushed into the script element;
        // the recurse flag is not used.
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
         dataNode.setName( "StartTrace");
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
         // Base element data is written only for a top-level script element, one with no enclosing
         // element; nested ones skip it.
         if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
             getScriptElement().toDataNode(dataNode);
             
         dataNode.putString( "VariableName", this.m_variableName);
         dataNode.putString( "VariableType", this.m_variableType);
         dataNode.putString( "ActiveVariableHelper", this.m_activeVariableHelper);
         dataNode.putBool  ( "CheckPoint", this.m_isCheckPoint);
         dataNode.putString("Comment", this.m_comment);

         // The helper is written as a child node only when present, matching fromDataNode, which
         // clears the helper when the child is absent.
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
        
        // The status line marks a command that is being edited while not part of the active
        // script.
        if (!m_scriptElement.getIsActive())
            status = "Command not currently in script";
        
        // An open frame is reused and brought to front instead of opening a second one for the
        // same command.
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
            m_guiFrame = new PropertyInternalFrame2(m_metaScriptModel.getMainFrame(), m_scriptElement, "StartTrace", status, pages, !m_dataSaved);
                
            // Show the frame at the mouse click if there is one,
            // otherwise centered in the main frame
            Dimension screensize = m_metaScriptModel.getMainFrame().getSize();
            Dimension frameDim = m_guiFrame.getSize();
            
            // Both the click and its view are needed to convert the point into desktop pane
            // coordinates.
            if (mouseClick != null && view != null)
            {
                m_guiFrame.showFrame(SwingUtilities.convertPoint(view,mouseClick,m_metaScriptModel.getMainFrame().getDesktopPane()));
            }
            else
            {
                // Centers in the main frame, e.g. a 1000x800 frame and a 400x300 dialog give (300,
                // 250); a dialog larger than the frame gives a negative origin.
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
        dataNode.setName( "StartTrace");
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
        // Same as the non-recursive export, except the flag is passed to the helper's own export.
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
