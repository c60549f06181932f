package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * Visual script element for the WebWaitText command.
 */
@SuppressWarnings(value = {"unchecked", "serial"})
public class WebWaitText extends ElementVisual
{

  // Display order for this element: the search inputs first, then timeout and failure handling,
  // then error codes, with CheckPoint and Comment last. All fourteen persisted attributes are
  // listed.
  public static String [] s_visibleFields = new String [] {
    "StringToWait",
    "FindType",
    "Timeout",
    "FailOnTimeout",
    "FailMessage",
    "ScriptReturnCode",
    "IsReturnCodeGlobal",
    "ResultMessage",
    "ErrorType",
    "MainCategory",
    "ErrorCodeValue",
    "SubCategory",
    "CheckPoint",
    "Comment"
  };
  // Defaults below are what a new command carries until fromDataNode overwrites them. The
  // single-argument constructor writes these straight into the ScriptElement.
  String m_stringToWait = ""; // NOI18N
  // Defaults to "css"; the value is kept as a plain string and is not checked against any set of
  // allowed values here.
  String m_findType = "css"; // NOI18N
  // Held as a double and written with putDouble, unlike WebWait, which uses an int. Loading reads
  // it back with getDouble.
  double m_timeout = 30;
  boolean m_failOnTimeout = true;
  // Unlike WebWait, this has a non-empty default message, so a freshly created command already
  // reports text on failure.
  String m_failMessage = "WebWaitText failed to find object"; // NOI18N
  String m_scriptReturnCode = "Failure"; // NOI18N
  boolean m_isReturnCodeGlobal = true;
  String m_resultMessage = ""; // NOI18N
  String m_errorType = ""; // NOI18N
  String m_mainCategory = ""; // NOI18N
  int m_errorCodeValue = 0;
  String m_subCategory = ""; // NOI18N
  boolean m_isCheckPoint = true;
  String m_comment = ""; // NOI18N

  /**
   *  Create a new WebWaitText from a ScriptComponent.
   *  @param scriptComponent The ScriptComponent this WebWaitText is based on.
   *  @param parseXMLData if this is {@code true}, parse XML Document data to convert it to a model. 
   */

  public WebWaitText(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
  {
    // The base constructor runs first. The fields are then parsed only when requested, and display
    // info is built last, so it shows the loaded values.
    super(metaScriptModel, scriptComponent);

    if (parseXMLData) {
      fromScriptElement();
    }

    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  /**
   *  Create a new WebWaitText from a ScriptElement.
   *  @param scriptElement the ScriptElement this WebWaitText is based on.
   *  @param parseXMLData if this is {@code true}, parse XML Document data to convert it to a model. 
   */

  public WebWaitText(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
  {
    // Same order as the ScriptComponent constructor: base setup, optional parse, then display
    // info.
    super(metaScriptModel, scriptElement);


    if (parseXMLData) {
      fromScriptElement();
    }

    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  /**
   *  Create a new WebWaitText, not from a ScriptComponent.
   */
  public WebWaitText(MetaScriptModel metaScriptModel)
  {
    // No source element exists here, so the default field values are serialized into a fresh
    // "WebWaitText" ScriptElement.
    super(metaScriptModel, "WebWaitText"); // NOI18N

    toScriptElement();
  }


  /**
   *  Return {@code true} if this command supports child items (Is a block).
   */
  @Override
  public boolean supportsChildren()
  {
    return false;
  }

  /**
   *  Return true if this class supports the Return element.
   *  @return true if this command supports a return element.
   */
  @Override
  public boolean supportsReturn()
  {
    return false;
  }

  ////////////////////////////////////////////////////////////////////
  // StringToWait ( String )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the StringToWait attribute of the {@code WebWaitText} object.
   *  @return The stringToWait value
   */
  public String getStringToWait()
  {
     return m_stringToWait;
  }

  /**
   *  Sets the StringToWait attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for stringToWait
   */
  public void setStringToWait(final String newValue)
  {
    m_stringToWait = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // FindType ( String )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the FindType attribute of the {@code WebWaitText} object.
   *  @return The findType value
   */
  public String getFindType()
  {
     return m_findType;
  }

  /**
   *  Sets the FindType attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for findType
   */
  public void setFindType(final String newValue)
  {
    m_findType = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // Timeout ( double )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the Timeout attribute of the {@code WebWaitText} object.
   *  @return The timeout setting for this command.
   */
  public double getTimeout()
  {
     return m_timeout;
  }

  /**
   *  Sets the Timeout attribute of the {@code WebWaitText} object.
   *  @param newValue The timeout setting for this command.
   */
  public void setTimeout(final double newValue)
  {
    m_timeout = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // FailOnTimeout ( boolean )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the FailOnTimeout attribute of the {@code WebWaitText} object.
   *  @return The failOnTimeout value
   */
  public boolean getFailOnTimeout()
  {
     return m_failOnTimeout;
  }

  /**
   *  Sets the FailOnTimeout attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for failOnTimeout
   */
  public void setFailOnTimeout(final boolean newValue)
  {
    m_failOnTimeout = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // FailMessage ( String )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the FailMessage attribute of the {@code WebWaitText} object.
   *  @return The failMessage value
   */
  public String getFailMessage()
  {
     return m_failMessage;
  }

  /**
   *  Sets the FailMessage attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for failMessage
   */
  public void setFailMessage(final String newValue)
  {
    m_failMessage = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // ScriptReturnCode ( String )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the ScriptReturnCode attribute of the {@code WebWaitText} object.
   *  @return The scriptReturnCode value
   */
  public String getScriptReturnCode()
  {
     return m_scriptReturnCode;
  }

  /**
   *  Sets the ScriptReturnCode attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for scriptReturnCode
   */
  public void setScriptReturnCode(final String newValue)
  {
    m_scriptReturnCode = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // IsReturnCodeGlobal ( boolean )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the IsReturnCodeGlobal attribute of the {@code WebWaitText} object.
   *  @return The isReturnCodeGlobal value
   */
  public boolean getIsReturnCodeGlobal()
  {
     return m_isReturnCodeGlobal;
  }

  /**
   *  Sets the IsReturnCodeGlobal attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for isReturnCodeGlobal
   */
  public void setIsReturnCodeGlobal(final boolean newValue)
  {
    m_isReturnCodeGlobal = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // ResultMessage ( String )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the ResultMessage attribute of the {@code WebWaitText} object.
   *  @return The resultMessage value
   */
  public String getResultMessage()
  {
     return m_resultMessage;
  }

  /**
   *  Sets the ResultMessage attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for resultMessage
   */
  public void setResultMessage(final String newValue)
  {
    m_resultMessage = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // ErrorType ( String )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the ErrorType attribute of the {@code WebWaitText} object.
   *  @return The errorType value
   */
  public String getErrorType()
  {
     return m_errorType;
  }

  /**
   *  Sets the ErrorType attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for errorType
   */
  public void setErrorType(final String newValue)
  {
    m_errorType = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // MainCategory ( String )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the MainCategory attribute of the {@code WebWaitText} object.
   *  @return The mainCategory value
   */
  public String getMainCategory()
  {
     return m_mainCategory;
  }

  /**
   *  Sets the MainCategory attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for mainCategory
   */
  public void setMainCategory(final String newValue)
  {
    m_mainCategory = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // ErrorCodeValue ( int )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the ErrorCodeValue attribute of the {@code WebWaitText} object.
   *  @return The errorCodeValue value
   */
  public int getErrorCodeValue()
  {
     return m_errorCodeValue;
  }

  /**
   *  Sets the ErrorCodeValue attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for errorCodeValue
   */
  public void setErrorCodeValue(final int newValue)
  {
    m_errorCodeValue = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // SubCategory ( String )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the SubCategory attribute of the {@code WebWaitText} object.
   *  @return The subCategory value
   */
  public String getSubCategory()
  {
     return m_subCategory;
  }

  /**
   *  Sets the SubCategory attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for subCategory
   */
  public void setSubCategory(final String newValue)
  {
    m_subCategory = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // CheckPoint ( boolean )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the CheckPoint attribute of the {@code WebWaitText} object.
   *  @return The checkPoint value
   */
  @Override
  public boolean getCheckPoint()
  {
     return m_isCheckPoint;
  }

  /**
   *  Sets the CheckPoint attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for checkPoint
   */
  @Override
  public void setCheckPoint(final boolean newValue)
  {
    m_isCheckPoint = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // Comment ( String )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the Comment attribute of the {@code WebWaitText} object.
   *  @return The comment value
   */
  @Override
  public String getComment()
  {
     return m_comment;
  }

  /**
   *  Sets the Comment attribute of the {@code WebWaitText} object.
   *  @param newValue The new value for comment
   */
  @Override
  public void setComment(final String newValue)
  {
    m_comment = newValue;
  }


  /**
   *  A method to search for specified variable in any string field of the class delivered and return true if found.
   *  Fields included in the search are:
   *  <ul>
   *    <li>m_failMessage
   *    <li>m_resultMessage
   *  </ul>
   *  @param variable The variable to search for.
   *  @return {@code true} if the variable was found.
   */
  @Override
  public boolean containsVariable(final String variable)
  {
    // Only the fail and result messages are searched. StringToWait is not searched and is not
    // touched by renameVariable either. The first match returns.
    VariableUtil varUtil = new VariableUtil(m_failMessage);

    if (varUtil.contains(variable)) {
      return true;
    }

    varUtil = new VariableUtil(m_resultMessage);

    if (varUtil.contains(variable)) {
      return true;
    }

    return false;
  }

  /**
   *  A method to rename the specified variable in the string fields of the class.
   *  Fields included are:
   *  <ul>
   *    <li>m_failMessage
   *    <li>m_resultMessage
   *  </ul>
   *  @param variable The variable to rename.
   *  @param replace The string to replace it with
   */
  @Override
  public void renameVariable(final String variable, final String replace)
  {
    // Each VariableUtil wraps the current field string. The renamed text is assigned back to
    // each field.
    VariableUtil varUtil = new VariableUtil(m_failMessage);
    m_failMessage = varUtil.rename(variable, replace);

    varUtil = new VariableUtil(m_resultMessage);
    m_resultMessage = varUtil.rename(variable, replace);
  }


 /**
   * This method retrieves the branches which can be branched to from this ScriptElement
   * 
   * @return An array of IBranchLink instances for this ScriptElement
   */
  @Override
  public IBranchLink [] getElementBranches() {
    // Always empty: this command offers no branch targets.
    return new IBranchLink [] {};
  }

  /**
   *  Initialize member variables from the DataNode passed.  If you want the data nodes for ScriptElement too, use {@link #fromDataNode(DataNode, boolean) }.
   *  @param dataNode  A DataNode containing data to be placed in member variables.
   */
  @Override
  public void fromDataNode(final DataNode dataNode)
  {
    // Every attribute is overwritten from the node. Keys must match toDataNode exactly for a save
    // and reload to keep the values. This command has no helper child to restore.
    m_stringToWait = dataNode.getString("StringToWait"); // NOI18N
    m_findType = dataNode.getString("FindType"); // NOI18N
    // Read as a double to match the putDouble in toDataNode. Changing either side alone changes
    // how the stored value is read back.
    m_timeout = dataNode.getDouble("Timeout"); // NOI18N
    m_failOnTimeout = dataNode.getBool("FailOnTimeout"); // NOI18N
    m_failMessage = dataNode.getString("FailMessage"); // NOI18N
    m_scriptReturnCode = dataNode.getString("ScriptReturnCode"); // NOI18N
    m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal"); // NOI18N
    m_resultMessage = dataNode.getString("ResultMessage"); // NOI18N
    m_errorType = dataNode.getString("ErrorType"); // NOI18N
    m_mainCategory = dataNode.getString("MainCategory"); // NOI18N
    m_errorCodeValue = dataNode.getInt("ErrorCodeValue"); // NOI18N
    m_subCategory = dataNode.getString("SubCategory"); // NOI18N
    m_isCheckPoint = dataNode.getBool("CheckPoint"); // NOI18N
    m_comment = dataNode.getString("Comment"); // NOI18N

  }

  /**
   *  Initialize member variables and the ScriptElement from the DataNode passed.
   *  @param dataNode  A DataNode containing data to be placed in member variables.
   *  @param recurse   not used.
   */
  @Override
  public void fromDataNode(final DataNode dataNode, final boolean recurse) {

    // Member fields are loaded first, then the ScriptElement from the same node. The recurse flag
    // is ignored.
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);

  }

  /**
   *  Create a DataNode with a command structure from the WebWaitText.
   *
   *
   *  @return A DataNode containing data from the {@code WebWaitText}
   */
  @Override
  public DataNode toDataNode()
  {
    // Element type "command" with name "WebWaitText", which identifies the command in the stored
    // structure.
    DataNode dataNode = new DataNode("command");

    dataNode.setName("WebWaitText"); // NOI18N

    return toDataNode(dataNode);
  }

  /**
   *  Place data in {@code dataNode}.
   *
   *
   *  @param dataNode The DataNode to place data into
   *  @return         dataNode (modified)
   */
  public DataNode toDataNode(final DataNode dataNode)
  {
    // The ScriptElement writes its own data into the node only when it has no ScriptElement of its
    // own.
    if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null)) {
      getScriptElement().toDataNode(dataNode);
    }

    // Keys and their order must stay the same as in fromDataNode and in the two-argument
    // toDataNode below. The two write paths repeat the same list.
    dataNode.putString("StringToWait", m_stringToWait); // NOI18N
    dataNode.putString("FindType", m_findType); // NOI18N
    dataNode.putDouble("Timeout", m_timeout); // NOI18N
    dataNode.putBool("FailOnTimeout", m_failOnTimeout); // NOI18N
    dataNode.putString("FailMessage", m_failMessage); // NOI18N
    dataNode.putString("ScriptReturnCode", m_scriptReturnCode); // NOI18N
    dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal); // NOI18N
    dataNode.putString("ResultMessage", m_resultMessage); // NOI18N
    dataNode.putString("ErrorType", m_errorType); // NOI18N
    dataNode.putString("MainCategory", m_mainCategory); // NOI18N
    dataNode.putInt("ErrorCodeValue", m_errorCodeValue); // NOI18N
    dataNode.putString("SubCategory", m_subCategory); // NOI18N
    dataNode.putBool("CheckPoint", m_isCheckPoint); // NOI18N
    dataNode.putString("Comment", m_comment); // NOI18N

    return dataNode;
  }

  /**
   * Create a DataNode with a command structure from the WebWaitText.
   *
   * @param recursive - not used by this command.
   *
   * @return A DataNode containing data from the {@code WebWaitText}
   */
  @Override
  public DataNode toDataNode(final boolean recursive) {

    DataNode dataNode = new DataNode("command");

    dataNode.setName("WebWaitText"); // NOI18N

    // The flag is passed on, but the method it calls ignores it. It is kept for the same call
    // shape as commands that do have children.
    return toDataNode(dataNode,recursive);

  }

  /**
   * Place data from this WebWaitText inside dataNode.
   *
   * @param dataNode  The DataNode to place data into
   * @param recursive not used by this command
   * @return          dataNode (modified)
   */
  public DataNode toDataNode(final DataNode dataNode, final boolean recursive) {
    // Same condition as the single-argument form. Apart from that, the output is identical
    // whatever the recursive flag is.
    if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null)) {
      getScriptElement().toDataNode(dataNode);
    }

    dataNode.putString("StringToWait", m_stringToWait);
    dataNode.putString("FindType", m_findType);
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

    return dataNode;
  }


  /**
   *  Return the fields displayed in the visual representation of this component. One name per field.
   *  @return The display fields of the {@code WebWaitText}
   */
  @Override
  public String[] getVisisbleFields()
  {
    // Returns the shared static array itself, not a copy; modifying it changes the display for
    // every WebWaitText.
    return s_visibleFields;
  }

}
