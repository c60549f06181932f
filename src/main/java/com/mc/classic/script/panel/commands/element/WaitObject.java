/*
 * Models a WaitObject script command with only a comment, a checkpoint flag and an optional
 * HelperWaitObject child. Construction follows the same pattern as WaitImage: load from an
 * existing component or element when parseXMLData is true, or create a fresh "WaitObject" element.
 * Variable search and rename are delegated entirely to the helper. The DataNode methods store the
 * two fields under fixed keys and carry the helper as a child node.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class WaitObject extends ElementVisual
{
  public static String[] s_visibleFields = {
    "Comment", "CheckPoint"
  };

  /**
   * Constructors
   */
  public WaitObject(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
  {
    super(metaScriptModel, scriptComponent);
    // When parseXMLData is false, the comment and checkpoint fields keep their declared defaults.
    if (parseXMLData)
      fromScriptElement();

    // Display information is initialised only when a display object exists.
    if (m_scriptDisplay != null)
    {
      initDisplayInfo(true);
    }
  }
  public WaitObject(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
  {
    super(metaScriptModel, scriptElement);
    if (parseXMLData)
      fromScriptElement();

    if (m_scriptDisplay != null)
    {
      initDisplayInfo(true);
    }
  }
  public WaitObject(MetaScriptModel metaScriptModel)
  {
    super(metaScriptModel,"WaitObject");
    // The new "WaitObject" element has nothing to parse, so this calls toScriptElement instead of
    // fromScriptElement.
    toScriptElement();
  }

  public boolean supportsChildren()
  {
    return false;
  }

  public boolean supportsReturn()
  {
    return false;
  }

  /**
   * Properties
   */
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

  public HelperWaitObject getHelperWaitObject()
  {
    return m_helperWaitObject;
  }
  public HelperWaitObject getAlwaysHelperWaitObject()
  {
    // Creates the helper once and returns the same instance after that; fromDataNode uses this to
    // obtain a helper it can fill.
    if (m_helperWaitObject == null)
      m_helperWaitObject = new HelperWaitObject();
    return m_helperWaitObject;
  }
  public void setHelperWaitObject(HelperWaitObject helper)
  {
    m_helperWaitObject = helper;
  }

  public boolean containsVariable(String variable)
  {
    // Only the helper can contain variables, so without a helper the answer is always false; the
    // comment is never searched.
    if (m_helperWaitObject != null && m_helperWaitObject.containsVariable(variable))
      return true;
    return false;
  }

  public void renameVariable(String variable, String replace)
  {
    if (m_helperWaitObject != null)
      m_helperWaitObject.renameVariable(variable, replace);
  }

  public IBranchLink[] getElementBranches()
  {
    return new IBranchLink[0];
  }

  public void fromDataNode(DataNode dataNode)
  {
    m_comment = dataNode.getString("Comment");
    m_isCheckPoint = dataNode.getBool("CheckPoint");

    // A node without a helper child sets the helper to null, dropping any helper held before the
    // load.
    DataNode helpHelperWaitObject = dataNode.findChild("helper", "HelperWaitObject");
    if (helpHelperWaitObject != null)
    {
      // An existing helper is reused and overwritten in place rather than replaced.
      getAlwaysHelperWaitObject();
      m_helperWaitObject.fromDataNode(helpHelperWaitObject);
    }
    else
      m_helperWaitObject = null;
  }

  public void fromDataNode(DataNode dataNode, boolean recurse)
  {
    // Loads this command's own fields first, then gives the same node to the backing script
    // element.
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);
  }

  public DataNode toDataNode()
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("WaitObject");
    return toDataNode(dataNode);
  }
  public DataNode toDataNode(DataNode dataNode)
  {
    // The script element writes into the node first, and only when it exists and its own
    // getScriptElement() returns null; then the two fields and any helper are added.
    if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
      getScriptElement().toDataNode(dataNode);

    dataNode.putString("Comment", m_comment);
    dataNode.putBool("CheckPoint", m_isCheckPoint);

    if (m_helperWaitObject != null)
      dataNode.addChild(m_helperWaitObject.toDataNode());

    return dataNode;
  }

  public DataNode toDataNode(boolean recursive)
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("WaitObject");
    return toDataNode(dataNode, recursive);
  }
  public DataNode toDataNode(DataNode dataNode, boolean recursive)
  {
    if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
      getScriptElement().toDataNode(dataNode);

    dataNode.putString("Comment", m_comment);
    dataNode.putBool("CheckPoint", m_isCheckPoint);

    // Unlike toDataNode(DataNode), this overload passes the recursive flag on to the helper's
    // serialization.
    if (m_helperWaitObject != null)
      dataNode.addChild(m_helperWaitObject.toDataNode(recursive));

    return dataNode;
  }

  public String[] getVisisbleFields()
  {
    // Returns the shared static array, so callers receive the same instance every time.
    return s_visibleFields;
  }

  /*
   * Members
   */
  String m_comment = "";
  /**
   * New commands start as checkpoints with an empty comment.
   */
  boolean m_isCheckPoint = true;

  /**
   * Stays null until set, loaded from a node, or requested through getAlwaysHelperWaitObject.
   */
  HelperWaitObject m_helperWaitObject = null;
}
