/*
 * Holds the settings of a WaitTextObject script command (a comment and a checkpoint flag) plus an
 * optional HelperWaitTextObject, and moves them between fields and DataNode trees. Constructors
 * optionally load from the wrapped element, or for a new command push defaults out through
 * toScriptElement. Variable search and rename are delegated entirely to the helper.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class WaitTextObject extends ElementVisual {

	/**
	 * Both stored keys appear here, so getVisisbleFields lists every field this command writes.
	 */
	public static String[] s_visibleFields = {"Comment","CheckPoint"};

	String m_comment = "";
	boolean m_isCheckPoint = true;

	/**
	 * Optional helper; while null there are no variables to find or rename and no helper child is
	 * written.
	 */
	HelperWaitTextObject m_helperWaitTextObject = null;

	public WaitTextObject(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
		super(metaScriptModel, scriptComponent);

		// Without this load the comment stays empty and the checkpoint flag stays true.
		if(parseXMLData) {
			// load variables
			fromScriptElement();
		}

    	// Display setup is skipped when the base class has no display.
    	if (m_scriptDisplay != null) {
         	initDisplayInfo(true);
        }
	}

	public WaitTextObject(MetaScriptModel metaScriptModel,ScriptElement scriptElement, boolean parseXMLData) {
		super(metaScriptModel, scriptElement);

		if(parseXMLData) {
			// load variables
			fromScriptElement();
		}

    	if (m_scriptDisplay != null) {
         	initDisplayInfo(true);
        }
	}

	public WaitTextObject(MetaScriptModel metaScriptModel)
	{
		// The type name "WaitTextObject" matches the name toDataNode sets on a fresh node.
		super(metaScriptModel, "WaitTextObject" );
		// Output the xml into the script element
		toScriptElement();
	}

   public boolean supportsChildren() {
      return false;
   }

   public boolean supportsReturn() {
      return false;
   }

	public String getComment()
	{
		return m_comment;
	}

	public void setComment(String newValue)
	{
		m_comment = newValue;
	}

	public boolean getCheckPoint()
	{
		return m_isCheckPoint;
	}

	public void setCheckPoint(boolean newValue)
	{
		m_isCheckPoint = newValue;
	}

	public HelperWaitTextObject getHelperWaitTextObject()
	{
		return m_helperWaitTextObject;
	}

	public HelperWaitTextObject getAlwaysHelperWaitTextObject()
	{
		if (m_helperWaitTextObject == null ) {
			m_helperWaitTextObject = new HelperWaitTextObject();
		}
		return m_helperWaitTextObject;
	}

	public void setHelperWaitTextObject( HelperWaitTextObject helper)
	{
		m_helperWaitTextObject = helper;
	}

	/**
	 * With no helper this returns false for any variable, since neither stored field is searched.
	 */
	public boolean containsVariable(String variable)
	{
		if( m_helperWaitTextObject != null )
		{
			if( m_helperWaitTextObject.containsVariable( variable ) )
				return true;
		}

		return false;
	}

	/**
	 * Does nothing without a helper; otherwise the helper applies the rename.
	 */
	public void renameVariable(String variable,String replace)
	{
		if( m_helperWaitTextObject != null )
		{
			m_helperWaitTextObject.renameVariable(variable,replace);
		}
	}

   /**
    * Get branches
    *
    * @return an array of IBranchLink objects
    */
   public IBranchLink[] getElementBranches() {
      // A new empty array each call: no outgoing branches.
      IBranchLink[] elementBranches = new IBranchLink[0];
      return elementBranches;
   }

   public void fromDataNode(DataNode dataNode) {
	// Both keys match those written by the toDataNode overloads.
	m_comment = dataNode.getString("Comment");
	m_isCheckPoint = dataNode.getBool("CheckPoint");

      DataNode helpHelperWaitTextObject = dataNode.findChild("helper","HelperWaitTextObject");

      // Reuses and refills an existing helper when the child is found; clears it when not, so an
      // old helper does not survive a reload.
      if( helpHelperWaitTextObject != null )
      {
      	getAlwaysHelperWaitTextObject();
         m_helperWaitTextObject.fromDataNode(helpHelperWaitTextObject);
      }
      else
	      m_helperWaitTextObject = null;

   }

	public void fromDataNode(DataNode dataNode, boolean recurse) {
      // Loads the two fields and the helper, then passes the node to the script element.
      fromDataNode(dataNode);
      m_scriptElement.fromDataNode(dataNode);
	}

	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("WaitTextObject");

		return toDataNode(dataNode);
	}

	public DataNode toDataNode(DataNode dataNode) {
      // Script element data goes in first only when it has no nested script element; the two keys
      // and the helper child follow.
      if ( (getScriptElement() != null) && (getScriptElement().getScriptElement() == null) )
      {
         // get elements from scriptee
         getScriptElement().toDataNode(dataNode);
      }
      dataNode.putString("Comment", m_comment );
      dataNode.putBool("CheckPoint", m_isCheckPoint );
		if( m_helperWaitTextObject != null )
		{
			dataNode.addChild(m_helperWaitTextObject.toDataNode());
		}
		return dataNode;
   }

	public DataNode toDataNode(boolean recursive)
	{
 		DataNode dataNode = new DataNode("command");
		dataNode.setName("WaitTextObject");

		return toDataNode(dataNode,recursive);
	}

	/**
	 * Same as toDataNode(DataNode) except recursive is forwarded to the helper; the two bodies
	 * must stay in step.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if ( (getScriptElement() != null) && (getScriptElement().getScriptElement() == null) )
		{
			// get elements from scriptee
			getScriptElement().toDataNode(dataNode);
		}
      dataNode.putString("Comment", m_comment );
      dataNode.putBool("CheckPoint", m_isCheckPoint );
		if( m_helperWaitTextObject != null )
		{
			dataNode.addChild(m_helperWaitTextObject.toDataNode(recursive));
		}
		return dataNode;
   }

	/**
	 * Returns the shared static array rather than a copy.
	 */
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}

}
