/*
 * Holds the settings of a SetVariable script command: a target variable name, a value text, a
 * checkpoint flag, a comment and two independent optional helpers. Constructors either load an
 * existing script element or start a new one. fromDataNode and toDataNode map the fields to node
 * attributes and each helper to a helper child. containsVariable and renameVariable look at the
 * value text and then at whichever helpers exist, so a variable referenced anywhere in the command
 * is found or renamed. The command takes no children, returns and branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class SetVariable  extends ElementVisual
{
  /**
   * Static and shared by all instances; getVisisbleFields returns this same array object.
   */
  public static String[] s_visibleFields = { "VariableName", "VariableValue", "CheckPoint", "Comment" };

  /**
   * Start as empty strings; fromDataNode overwrites them with whatever the node holds.
   */
  String m_variableName    = "";
  String m_variableValue   = "";
  boolean m_isCheckPoint    = false;
  String m_comment          = "";

  /**
   * Each helper may be null independently of the other. Each non-null helper is written as its own
   * helper child and takes part in variable lookups and renames.
   */
  HelperVariable m_helperVariable = null;
  HelperResource m_helperResource = null;

  public SetVariable(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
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

  /**
   * With parseXMLData true, the fields are filled from the wrapped element before initDisplayInfo
   * runs; otherwise the defaults above are kept.
   */
  public SetVariable(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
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
   * Starts a new element named SetVariable and calls toScriptElement after the field defaults are
   * set.
   */
  public SetVariable(MetaScriptModel metaScriptModel)
  {
    super(metaScriptModel, "SetVariable");
    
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

  public String getVariableValue()
  {
    return m_variableValue;
  }

  public void setVariableValue(String newValue)
  {
    m_variableValue = newValue;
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

  public HelperVariable getHelperVariable()
  {
    return m_helperVariable;
  }

  /**
   * Lazily creates the helper so the caller always gets an instance; fromDataNode uses this before
   * loading helper data.
   */
  public HelperVariable getAlwaysHelperVariable()
  {
    if (m_helperVariable == null)
    {
      m_helperVariable = new HelperVariable();
    }
    return m_helperVariable;
  }

  public void setHelperVariable(HelperVariable helper)
  {
    m_helperVariable = helper;
  }

  public HelperResource getHelperResource()
  {
    return m_helperResource;
  }

  public HelperResource getAlwaysHelperResource()
  {
    if (m_helperResource == null)
    {
      m_helperResource = new HelperResource();
    }
    return m_helperResource;
  }

  public void setHelperResource(HelperResource helper)
  {
    m_helperResource = helper;
  }

  /**
   * Checks the value text through VariableUtil first, then HelperVariable, then HelperResource,
   * and stops at the first match. The variable name field itself is never searched. For example,
   * if the value text contains the variable, the result is true and neither helper is consulted.
   */
  public boolean containsVariable(String variable)
  {
    VariableUtil varUtil = new VariableUtil(m_variableValue);
    if (varUtil.contains(variable))
    {
      return true;
    }

    if (m_helperVariable != null)
    {
      if (m_helperVariable.containsVariable(variable))
      {
        return true;
      }
    }
    if (m_helperResource != null)
    {
      if (m_helperResource.containsVariable(variable))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Unlike containsVariable, this processes every source. The value text is replaced by
   * VariableUtil.rename's result and each non-null helper renames in place, so a variable used in
   * both the value and a helper is renamed in both.
   */
  public void renameVariable(String variable, String replace)
  {
    VariableUtil varUtil = new VariableUtil(m_variableValue);
    m_variableValue = varUtil.rename(variable, replace);

    if (m_helperVariable != null)
    {
      m_helperVariable.renameVariable(variable, replace);
    }
    if (m_helperResource != null)
    {
      m_helperResource.renameVariable(variable, replace);
    }
  }

  public IBranchLink[] getElementBranches()
  {
    return new IBranchLink[0];
  }

  public void fromDataNode(DataNode dataNode)
  {
    m_variableName            = dataNode.getString("VariableName");
    m_variableValue           = dataNode.getString("VariableValue");
    m_isCheckPoint            = dataNode.getBool("CheckPoint");
    m_comment                 = dataNode.getString("Comment");

    // Each helper is found by its own name, so either can be present alone. A missing child clears
    // the field, so a helper from an earlier load cannot remain.
    DataNode helpHelperVariable = dataNode.findChild("helper", "HelperVariable");
    if (helpHelperVariable != null)
    {
      getAlwaysHelperVariable();
      m_helperVariable.fromDataNode(helpHelperVariable);
    }
    else
    {
      m_helperVariable = null;
    }
    DataNode helpHelperResource = dataNode.findChild("helper", "HelperResource");
    if (helpHelperResource != null)
    {
      getAlwaysHelperResource();
      m_helperResource.fromDataNode(helpHelperResource);
    }
    else
    {
      m_helperResource = null;
    }
  }

  /**
   * Loads this element's fields first, then passes the same node to m_scriptElement.fromDataNode.
   */
  public void fromDataNode(DataNode dataNode, boolean recurse)
  {
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);
  }

  public DataNode toDataNode()
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("SetVariable");

    return toDataNode(dataNode);
  }

  /**
   * Writes the wrapped element's data only when getScriptElement() is non-null and its own
   * getScriptElement() is null. It then stores the four fields, followed by the HelperVariable
   * child and then the HelperResource child, each only if present.
   */
  public DataNode toDataNode(DataNode dataNode)
  {
    if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
    {
      getScriptElement().toDataNode(dataNode);
    }

    dataNode.putString("VariableName",                    m_variableName);
    dataNode.putString("VariableValue",                   m_variableValue);
    dataNode.putBool(  "CheckPoint",                      m_isCheckPoint);
    dataNode.putString("Comment",                         m_comment);

    if (m_helperVariable != null)
    {
      dataNode.addChild(m_helperVariable.toDataNode());
    }
    if (m_helperResource != null)
    {
      dataNode.addChild(m_helperResource.toDataNode());
    }

    return dataNode;
  }

  public DataNode toDataNode(boolean recursive)
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("SetVariable");

    return toDataNode(dataNode, recursive);
  }

  /**
   * Same layout as toDataNode(DataNode), with the recursive flag passed to both helpers'
   * serializers.
   */
  public DataNode toDataNode(DataNode dataNode, boolean recursive)
  {
    if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
    {
      getScriptElement().toDataNode(dataNode);
    }

    dataNode.putString("VariableName",                    m_variableName);
    dataNode.putString("VariableValue",                   m_variableValue);
    dataNode.putBool(  "CheckPoint",                      m_isCheckPoint);
    dataNode.putString("Comment",                         m_comment);

    if (m_helperVariable != null)
    {
      dataNode.addChild(m_helperVariable.toDataNode(recursive));
    }
    if (m_helperResource != null)
    {
      dataNode.addChild(m_helperResource.toDataNode(recursive));
    }

    return dataNode;
  }

  public String[] getVisisbleFields()
  {
    return s_visibleFields;
  }
}
