/*
 * Models a WaitImage script command: a timeout, settings for failure handling and reporting, a
 * comment, and an optional HelperWaitImage child, all held in package-private fields with declared
 * defaults. The constructors either load from an existing ScriptComponent or ScriptElement, or
 * create a fresh "WaitImage" element. fromDataNode and the toDataNode overloads move twelve fields
 * to and from a "command" DataNode by fixed string keys, and the helper travels as a child node.
 * Variable lookups and renames cover the two message strings and the helper.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class WaitImage extends ElementVisual
{
  public static String[] s_visibleFields = {
    "Timeout", "FailOnTimeout", "FailMessage", "ResultMessage", "ErrorType", "MainCategory", "Comment"
  };

  /**
   * Constructors
   */
  public WaitImage(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
  {
    super(metaScriptModel, scriptComponent);
    // When parseXMLData is false, fromScriptElement is skipped and the fields keep the defaults
    // declared at the end of the class.
    if (parseXMLData)
      fromScriptElement();

    // Display information is set up only when a display object is present; otherwise the command
    // is built without it.
    if (m_scriptDisplay != null)
    {
      initDisplayInfo(true);
    }
  }
  public WaitImage(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
  {
    super(metaScriptModel, scriptElement);
    // Same load-then-display order as the constructor above, but starting from a ScriptElement
    // instead of a ScriptComponent.
    if (parseXMLData)
      fromScriptElement();

    if (m_scriptDisplay != null)
    {
      initDisplayInfo(true);
    }
  }
  public WaitImage(MetaScriptModel metaScriptModel)
  {
    super(metaScriptModel,"WaitImage");
    // A brand-new "WaitImage" element has no saved data to parse, so this calls toScriptElement
    // instead of fromScriptElement.
    toScriptElement();
  }

  /**
   * The command takes no child commands and no return value, and getElementBranches below reports
   * an empty branch array.
   */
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
  public double getTimeout()
  {
    return m_timeout;
  }
  public void setTimeout(double newValue)
  {
    m_timeout = newValue;
  }

  public boolean getFailOnTimeout()
  {
    return m_failOnTimeout;
  }
  public void setFailOnTimeout(boolean newValue)
  {
    m_failOnTimeout = newValue;
  }

  public String getFailMessage()
  {
    return m_failMessage;
  }
  public void setFailMessage(String newValue)
  {
    m_failMessage = newValue;
  }

  public String getScriptReturnCode()
  {
    return m_scriptReturnCode;
  }
  public void setScriptReturnCode(String newValue)
  {
    m_scriptReturnCode = newValue;
  }

  public boolean getIsReturnCodeGlobal()
  {
    return m_isReturnCodeGlobal;
  }
  public void setIsReturnCodeGlobal(boolean newValue)
  {
    m_isReturnCodeGlobal = newValue;
  }

  public String getResultMessage()
  {
    return m_resultMessage;
  }
  public void setResultMessage(String newValue)
  {
    m_resultMessage = newValue;
  }

  public String getErrorType()
  {
    return m_errorType;
  }
  public void setErrorType(String newValue)
  {
    m_errorType = newValue;
  }

  public String getMainCategory()
  {
    return m_mainCategory;
  }
  public void setMainCategory(String newValue)
  {
    m_mainCategory = newValue;
  }

  public int getErrorCodeValue()
  {
    return m_errorCodeValue;
  }
  public void setErrorCodeValue(int newValue)
  {
    m_errorCodeValue = newValue;
  }

  public String getSubCategory()
  {
    return m_subCategory;
  }
  public void setSubCategory(String newValue)
  {
    m_subCategory = newValue;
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

  public HelperWaitImage getHelperWaitImage()
  {
    return m_helperWaitImage;
  }
  public HelperWaitImage getAlwaysHelperWaitImage()
  {
    // Creates the helper on the first call and returns that same instance afterwards; fromDataNode
    // relies on this to get a helper it can fill.
    if (m_helperWaitImage == null)
      m_helperWaitImage = new HelperWaitImage();
    return m_helperWaitImage;
  }
  public void setHelperWaitImage(HelperWaitImage helper)
  {
    m_helperWaitImage = helper;
  }

  public boolean containsVariable(String variable)
  {
    // Searches FailMessage, then ResultMessage, then the helper if one exists, and returns at the
    // first match; Comment and the other string fields are not searched.
    VariableUtil varUtil = new VariableUtil(m_failMessage);
    if (varUtil.contains(variable))
      return true;
    varUtil = new VariableUtil(m_resultMessage);
    if (varUtil.contains(variable))
      return true;
    if (m_helperWaitImage != null && m_helperWaitImage.containsVariable(variable))
      return true;
    return false;
  }

  public void renameVariable(String variable, String replace)
  {
    // Each message is passed through a fresh VariableUtil and the renamed text is stored back,
    // then the rename goes on to the helper when one is present.
    VariableUtil varUtil = new VariableUtil(m_failMessage);
    m_failMessage = varUtil.rename(variable, replace);
    varUtil = new VariableUtil(m_resultMessage);
    m_resultMessage = varUtil.rename(variable, replace);

    if (m_helperWaitImage != null)
      m_helperWaitImage.renameVariable(variable, replace);
  }

  public IBranchLink[] getElementBranches()
  {
    return new IBranchLink[0];
  }

  public void fromDataNode(DataNode dataNode)
  {
    // Reads the same twelve keys that toDataNode writes, in the same order, so the two directions
    // stay in step.
    m_timeout = dataNode.getDouble("Timeout");
    m_failOnTimeout = dataNode.getBool("FailOnTimeout");
    m_failMessage = dataNode.getString("FailMessage");
    m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
    m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal");
    m_resultMessage = dataNode.getString("ResultMessage");
    m_errorType = dataNode.getString("ErrorType");
    m_mainCategory = dataNode.getString("MainCategory");
    m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
    m_subCategory = dataNode.getString("SubCategory");
    m_isCheckPoint = dataNode.getBool("CheckPoint");
    m_comment = dataNode.getString("Comment");

    DataNode helpHelperWaitImage = dataNode.findChild("helper", "HelperWaitImage");
    // A node without a helper child clears any helper already held, so after loading, the helper
    // reflects only what the node contains.
    if (helpHelperWaitImage != null)
    {
      // getAlwaysHelperWaitImage reuses an existing helper rather than replacing it, so that
      // instance is filled in place.
      getAlwaysHelperWaitImage();
      m_helperWaitImage.fromDataNode(helpHelperWaitImage);
    }
    else
      m_helperWaitImage = null;
  }

  public void fromDataNode(DataNode dataNode, boolean recurse)
  {
    // Loads this command's own fields first, then hands the same node to the backing script
    // element.
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);
  }

  public DataNode toDataNode()
  {
    // Builds a "command" node named "WaitImage" and fills it through the overload below.
    DataNode dataNode = new DataNode("command");
    dataNode.setName("WaitImage");
    return toDataNode(dataNode);
  }
  public DataNode toDataNode(DataNode dataNode)
  {
    // The script element writes into the node first, and only when an element exists and its own
    // getScriptElement() returns null; this command's fields are added after it.
    if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
      getScriptElement().toDataNode(dataNode);

    dataNode.putDouble("Timeout", m_timeout);
    dataNode.putBool("FailOnTimeout", m_failOnTimeout);
    dataNode.putString("FailMessage", m_failMessage);
    dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
    dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
    dataNode.putString("ResultMessage", m_resultMessage);
    dataNode.putString("ErrorType", m_errorType);
    dataNode.putString("MainCategory", m_mainCategory);
    dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
    dataNode.putString("SubCategory", m_subCategory);
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);

    // The helper is added as a child node only when present, which matches fromDataNode treating a
    // missing child as no helper.
    if (m_helperWaitImage != null)
      dataNode.addChild(m_helperWaitImage.toDataNode());

    return dataNode;
  }

  public DataNode toDataNode(boolean recursive)
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("WaitImage");
    return toDataNode(dataNode, recursive);
  }
  public DataNode toDataNode(DataNode dataNode, boolean recursive)
  {
    // Same layout as toDataNode(DataNode); the recursive flag is used only when serializing the
    // helper.
    if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
      getScriptElement().toDataNode(dataNode);

    dataNode.putDouble("Timeout", m_timeout);
    dataNode.putBool("FailOnTimeout", m_failOnTimeout);
    dataNode.putString("FailMessage", m_failMessage);
    dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
    dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
    dataNode.putString("ResultMessage", m_resultMessage);
    dataNode.putString("ErrorType", m_errorType);
    dataNode.putString("MainCategory", m_mainCategory);
    dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
    dataNode.putString("SubCategory", m_subCategory);
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);

    if (m_helperWaitImage != null)
      dataNode.addChild(m_helperWaitImage.toDataNode(recursive));

    return dataNode;
  }

  public String[] getVisisbleFields()
  {
    // Returns the shared static array itself, so every caller receives the same instance; it lists
    // seven field names.
    return s_visibleFields;
  }

  /*
   * Members
   */
  double m_timeout = 30;
  /**
   * A new command starts with failure on timeout enabled, a global return code of "Failure", the
   * checkpoint flag on, and a timeout of 30.
   */
  boolean m_failOnTimeout = true;
  String m_failMessage = "";
  String m_scriptReturnCode = "Failure";
  boolean m_isReturnCodeGlobal = true;
  String m_resultMessage = "";
  String m_errorType = "";
  String m_mainCategory = "";
  int m_errorCodeValue = 0;
  String m_subCategory = "";
  boolean m_isCheckPoint = true;
  String m_comment = "";

  /**
   * Stays null until a helper is set, loaded from a node, or requested through
   * getAlwaysHelperWaitImage.
   */
  HelperWaitImage m_helperWaitImage = null;
}
