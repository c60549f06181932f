/*
 * Holds the settings of a SetQID script command and moves them to and from DataNode trees. The
 * settings are a variable name, a variable type, an active helper name, a checkpoint flag, a
 * comment and an optional HelperHardcodedValue. Constructors either load an existing script
 * element (when parseXMLData is set) or build a new one. fromDataNode reads the flat fields and
 * then the optional helper child; toDataNode writes them back in the same shape. Variable lookups
 * and renames go only through the helper, and the command takes no children, returns and branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class SetQID extends ElementVisual
{
  /**
   * Static, so every instance shares this one array, and getVisisbleFields hands out that same
   * object.
   */
  public static String[] s_visibleFields = { "CheckPoint", "Comment" };

  String m_variableName       = null;
  String m_variableType       = null;
  /**
   * Defaults to the name that fromDataNode searches for as the helper child, but a load replaces
   * it with the node's ActiveVariableHelper value.
   */
  String m_activeVariableHelper  = "HelperHardcodedValue";
  boolean m_isCheckPoint      = false;
  String m_comment            = "";

  /**
   * Optional: while null, no helper child is written, containsVariable answers false and
   * renameVariable does nothing.
   */
  HelperHardcodedValue m_helperHardcodedValue = null;

  /**
   * With parseXMLData true, the fields are loaded from the wrapped component before
   * initDisplayInfo runs, so display setup sees the loaded values; with false, the defaults above
   * stay.
   */
  public SetQID(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
  {
    super(metaScriptModel, scriptComponent);
    
    if (parseXMLData)
    {
      fromScriptElement();
    }

    if (m_scriptDisplay != null)
    {
      initDisplayInfo(true);
    }
  }

  public SetQID(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
  {
    super(metaScriptModel, scriptElement);
    
    if (parseXMLData)
    {
      fromScriptElement();
    }

    if (m_scriptDisplay != null)
    {
      initDisplayInfo(true);
    }
  }

  /**
   * Starts a new element named SetQID and calls toScriptElement only after the field initialisers
   * have run.
   */
  public SetQID(MetaScriptModel metaScriptModel)
  {
    super(metaScriptModel, "SetQID");
    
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

  public String getVariableName()
  {
    return m_variableName;
  }

  public void setVariableName(String newValue)
  {
    m_variableName = newValue;
  }

  public String getVariableType()
  {
    return m_variableType;
  }

  public void setVariableType(String newValue)
  {
    m_variableType = newValue;
  }

  public String getActiveVariableHelper()
  {
    return m_activeVariableHelper;
  }

  public void setActiveVariableHelper(String newValue)
  {
    m_activeVariableHelper = newValue;
  }

  public boolean getCheckPoint()
  {
    return m_isCheckPoint;
  }

  public void setCheckPoint(boolean newValue)
  {
    m_isCheckPoint = newValue;
  }

  public String getComment()
  {
    return m_comment;
  }

  public void setComment(String newValue)
  {
    m_comment = newValue;
  }

  public HelperHardcodedValue getHelperHardcodedValue()
  {
    return m_helperHardcodedValue;
  }

  /**
   * Creates the helper on first use so the caller never gets null; fromDataNode depends on this
   * before loading helper data into it.
   */
  public HelperHardcodedValue getAlwaysHelperHardcodedValue()
  {
    if (m_helperHardcodedValue == null)
    {
      m_helperHardcodedValue = new HelperHardcodedValue();
    }
    return m_helperHardcodedValue;
  }

  public void setHelperHardcodedValue(HelperHardcodedValue helper)
  {
    m_helperHardcodedValue = helper;
  }

  /**
   * Only the helper is searched, not the name, type or comment fields. With no helper the result
   * is false.
   */
  public boolean containsVariable(String variable)
  {
    if (m_helperHardcodedValue != null)
    {
      if (m_helperHardcodedValue.containsVariable(variable))
      {
        return true;
      }
    }
    return false;
  }

  public void renameVariable(String variable, String replace)
  {
    if (m_helperHardcodedValue != null)
    {
      m_helperHardcodedValue.renameVariable(variable, replace);
    }
  }

  public IBranchLink[] getElementBranches()
  {
    return new IBranchLink[0];
  }

  public void fromDataNode(DataNode dataNode)
  {
    m_variableName            = dataNode.getString("VariableName");
    m_variableType            = dataNode.getString("VariableType");
    m_activeVariableHelper    = dataNode.getString("ActiveVariableHelper");
    m_isCheckPoint            = dataNode.getBool("CheckPoint");
    m_comment                 = dataNode.getString("Comment");

    // An existing helper is reused and reloaded. If the node has no helper child the field is
    // cleared, so a helper from an earlier state cannot outlive the reload.
    DataNode helpHelperHardcodedValue = dataNode.findChild("helper", "HelperHardcodedValue");
    if (helpHelperHardcodedValue != null)
    {
      getAlwaysHelperHardcodedValue();
      m_helperHardcodedValue.fromDataNode(helpHelperHardcodedValue);
    }
    else
    {
      m_helperHardcodedValue = null;
    }
  }

  /**
   * Loads this element's own fields first, then gives the same node to
   * m_scriptElement.fromDataNode.
   */
  public void fromDataNode(DataNode dataNode, boolean recurse)
  {
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);
  }

  public DataNode toDataNode()
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("SetQID");

    return toDataNode(dataNode);
  }

  /**
   * Writes the wrapped element's data into the node only when getScriptElement() is non-null and
   * its own getScriptElement() is null. It then stores the five fields and appends the helper as
   * the last child.
   */
  public DataNode toDataNode(DataNode dataNode)
  {
    if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
    {
      getScriptElement().toDataNode(dataNode);
    }

    dataNode.putString("VariableName",                    m_variableName);
    dataNode.putString("VariableType",                    m_variableType);
    dataNode.putString("ActiveVariableHelper",            m_activeVariableHelper);
    dataNode.putBool(  "CheckPoint",                      m_isCheckPoint);
    dataNode.putString("Comment",                         m_comment);

    if (m_helperHardcodedValue != null)
    {
      dataNode.addChild(m_helperHardcodedValue.toDataNode());
    }

    return dataNode;
  }

  public DataNode toDataNode(boolean recursive)
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("SetQID");

    return toDataNode(dataNode, recursive);
  }

  /**
   * Same layout as toDataNode(DataNode), except that the recursive flag is passed on to the
   * helper's serializer.
   */
  public DataNode toDataNode(DataNode dataNode, boolean recursive)
  {
    if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
    {
      getScriptElement().toDataNode(dataNode);
    }

    dataNode.putString("VariableName",                    m_variableName);
    dataNode.putString("VariableType",                    m_variableType);
    dataNode.putString("ActiveVariableHelper",            m_activeVariableHelper);
    dataNode.putBool(  "CheckPoint",                      m_isCheckPoint);
    dataNode.putString("Comment",                         m_comment);

    if (m_helperHardcodedValue != null)
    {
      dataNode.addChild(m_helperHardcodedValue.toDataNode(recursive));
    }

    return dataNode;
  }

  public String[] getVisisbleFields()
  {
    return s_visibleFields;
  }

}
