/*
 * ExecuteCleanupAction holds four settings for one script element: a path, a continue-on-failure
 * flag, a comment and a checkpoint flag. It reads and writes them in a DataNode under fixed keys.
 * The constructors either build from an existing script component or element and load its data
 * when parseXMLData is true, or create a fresh element and store the defaults through
 * toScriptElement. The element reports no children, no return value, no branches and no variables,
 * so it is a leaf in the script tree.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class ExecuteCleanupAction  extends ElementVisual
{

    /**
     * These names are the same keys that toDataNode writes and fromDataNode reads, so renaming a
     * key means changing all three places together.
     */
    public static String[] s_visibleFields =
    {
        "Path",
        "ContinueOnFailure",
        "Comment",
        "CheckPoint"
    };
//--------------------------------------------------------------------------------------------------------------
//)DATA(
    String m_path = null;
    /**
     * Stays true unless fromDataNode or setContinueOnFailure changes it, so a newly created
     * element continues on failure by default.
     */
    boolean m_continueOnFailure = true;
    String m_comment = "";
    boolean m_isCheckPoint = false;
    
//)DATA)

//--------------------------------------------------------------------------------------------------------------

    public ExecuteCleanupAction(MetaScriptModel metaScriptModel, ScriptComponent component, boolean parseXMLData)
    {
        // Loading only happens when parseXMLData is true; otherwise the fields keep their declared
        // defaults.
        super(metaScriptModel, component);
        if (parseXMLData)
        {
            fromScriptElement();
        }
        // Display setup only runs when a display is attached, and it comes after any loading.
        if (m_scriptDisplay != null)
        {
            initDisplayInfo(true);
        }
    }

//--------------------------------------------------------------------------------------------------------------

    public ExecuteCleanupAction(MetaScriptModel metaScriptModel, ScriptElement component, boolean parseXMLData)
    {
        // Same steps as the ScriptComponent constructor, but the source is a ScriptElement.
        super(metaScriptModel, component);
        if (parseXMLData)
        {
            fromScriptElement();
        }
        if (m_scriptDisplay != null)
        {
            initDisplayInfo(true);
        }
    }

//--------------------------------------------------------------------------------------------------------------

    public ExecuteCleanupAction(MetaScriptModel metaScriptModel)
    {
        // Creates a new element under the type name "ExecuteCleanupAction" and then writes the
        // current default field values into it through toScriptElement.
        super(metaScriptModel, "ExecuteCleanupAction");
        toScriptElement();
    }

//--------------------------------------------------------------------------------------------------------------

    public boolean supportsChildren()
    {
        return false;
    }

//--------------------------------------------------------------------------------------------------------------

    public boolean supportsReturn()
    {
        return false;
    }

    
//--------------------------------------------------------------------------------------------------------------

    public String getPath()
    {
        return m_path;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void setPath(String newValue)
    {
        m_path = newValue;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public boolean getContinueOnFailure()
    {
        return m_continueOnFailure;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void setContinueOnFailure(boolean newValue)
    {
        m_continueOnFailure = newValue;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public String getComment()
    {
        return m_comment;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void setComment(String newValue)
    {
        m_comment = newValue;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public boolean getCheckPoint()
    {
        return m_isCheckPoint;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void setCheckPoint(boolean newValue)
    {
        m_isCheckPoint = newValue;
    }


//--------------------------------------------------------------------------------------------------------------

    public boolean containsVariable(String variable)
    {
       
        // No variable references are tracked here, so this always returns false, and
        // renameVariable has nothing to change.
        return false;
    }

//--------------------------------------------------------------------------------------------------------------

    public void renameVariable(String variable, String replace)
    {
       
    }

//--------------------------------------------------------------------------------------------------------------

    public IBranchLink[] getElementBranches()
    {
        // Returns a new empty array on each call, since this element has no branches.
        return new IBranchLink[0];
    }

//--------------------------------------------------------------------------------------------------------------

    public void fromDataNode(DataNode dataNode)
    {
        m_path = dataNode.getString("Path");
        m_continueOnFailure = dataNode.getBool("ContinueOnFailure");
        m_comment = dataNode.getString("Comment");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void fromDataNode(DataNode dataNode, boolean recurse)
    {
        // Loads the four fields, then gives the same node to m_scriptElement. The recurse flag has
        // no effect because there are no branches to rebuild.
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
    }

//--------------------------------------------------------------------------------------------------------------

    public DataNode toDataNode()
    {
        // Wraps the output in a node of type "command" named after this element type, then fills
        // it through toDataNode(DataNode).
        DataNode dataNode = new DataNode("command");
        dataNode.setName("ExecuteCleanupAction");
        return toDataNode(dataNode);
    }

//--------------------------------------------------------------------------------------------------------------

    public DataNode toDataNode(DataNode dataNode)
    {
        // Base element data is written only when a script element exists and it has no underlying
        // element of its own. The four fields are written every time after that, so they replace
        // any keys of the same name.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
        {
            getScriptElement().toDataNode(dataNode);
        }
        dataNode.putString("Path", m_path);
        dataNode.putBool("ContinueOnFailure", m_continueOnFailure);
        dataNode.putString("Comment", m_comment);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        return dataNode;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("ExecuteCleanupAction");
        return toDataNode(dataNode, recursive);
    }

//--------------------------------------------------------------------------------------------------------------

    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {
        // Same as toDataNode(DataNode). Here recursive changes nothing, because there are no
        // branches or helper children to write.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
        {
            getScriptElement().toDataNode(dataNode);
        }
        dataNode.putString("Path", m_path);
        dataNode.putBool("ContinueOnFailure", m_continueOnFailure);
        dataNode.putString("Comment", m_comment);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        return dataNode;
    }
    
	/**
	 * Returns the shared static array itself, so a caller that changes it affects every instance.
	 */
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
}
