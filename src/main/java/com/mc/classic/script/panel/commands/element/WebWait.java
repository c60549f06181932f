package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * Visual script element for the WebWait command.
 */
@SuppressWarnings(value = {"unchecked", "serial"})
public class WebWait extends ElementVisual
{

  // Names of the fields shown in this element's visual display, in display order. Only three of
  // the twelve persisted attributes appear here; Timeout, the failure settings and the error codes
  // are stored and loaded but not listed.
  public static String [] s_visibleFields = new String [] {
    "CheckPoint",
    "Comment",
    "ResultMessage"
  };
  // Defaults below are what a new WebWait carries until fromDataNode overwrites them. The
  // single-argument constructor serializes these values straight into the ScriptElement, so
  // changing one changes what every new command starts with.
  boolean m_isCheckPoint = true;
  String m_comment = ""; // NOI18N
  // Whole units here, unlike WebWaitText, which keeps its timeout as a double. The two are written
  // with putInt and putDouble respectively, so the stored forms differ.
  int m_timeout = 30;
  boolean m_failOnTimeout = true;
  String m_failMessage = ""; // NOI18N
  String m_scriptReturnCode = "Failure"; // NOI18N
  boolean m_isReturnCodeGlobal = true;
  String m_resultMessage = ""; // NOI18N
  String m_errorType = ""; // NOI18N
  String m_mainCategory = ""; // NOI18N
  int m_errorCodeValue = 0;
  String m_subCategory = ""; // NOI18N
  // Optional nested helper. When null it is left out of serialization entirely; fromDataNode sets
  // it back to null when no helper child is present, so a reload drops any helper the node no
  // longer has.
  HelperWebWait m_helperWebWait = null;

  /**
   *  Create a new WebWait from a ScriptComponent.
   *  @param scriptComponent The ScriptComponent this WebWait is based on.
   *  @param parseXMLData if this is {@code true}, parse XML Document data to convert it to a model. 
   */

  public WebWait(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
  {
    // The base constructor has to run first; the check below reads m_scriptDisplay, which is only
    // tested here, never assigned.
    super(metaScriptModel, scriptComponent);

    // Fields keep their declared defaults unless parsing is requested, so a false flag yields
    // default values regardless of what the component holds.
    if (parseXMLData) {
      fromScriptElement();
    }

    // Display info is built after parsing so it reflects the loaded field values rather than the
    // defaults.
    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  /**
   *  Create a new WebWait from a ScriptElement.
   *  @param scriptElement the ScriptElement this WebWait is based on.
   *  @param parseXMLData if this is {@code true}, parse XML Document data to convert it to a model. 
   */

  public WebWait(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
  {
    // Same sequence as the ScriptComponent constructor: base setup, optional parse, then display
    // info built from the parsed values.
    super(metaScriptModel, scriptElement);


    if (parseXMLData) {
      fromScriptElement();
    }

    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  /**
   *  Create a new WebWait, not from a ScriptComponent.
   */
  public WebWait(MetaScriptModel metaScriptModel)
  {
    // No source element exists here, so the direction is reversed: the default field values are
    // pushed into a fresh "WebWait" ScriptElement instead of being read from one.
    super(metaScriptModel, "WebWait"); // NOI18N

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
  // CheckPoint ( boolean )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the CheckPoint attribute of the {@code WebWait} object.
   *  @return The checkPoint value
   */
  @Override
  public boolean getCheckPoint()
  {
     return m_isCheckPoint;
  }

  /**
   *  Sets the CheckPoint attribute of the {@code WebWait} object.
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
   *  Gets the Comment attribute of the {@code WebWait} object.
   *  @return The comment value
   */
  @Override
  public String getComment()
  {
     return m_comment;
  }

  /**
   *  Sets the Comment attribute of the {@code WebWait} object.
   *  @param newValue The new value for comment
   */
  @Override
  public void setComment(final String newValue)
  {
    m_comment = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // Timeout ( int )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the Timeout attribute of the {@code WebWait} object.
   *  @return The timeout setting for this command.
   */
  public int getTimeout()
  {
     return m_timeout;
  }

  /**
   *  Sets the Timeout attribute of the {@code WebWait} object.
   *  @param newValue The timeout setting for this command.
   */
  public void setTimeout(final int newValue)
  {
    m_timeout = newValue;
  }


  ////////////////////////////////////////////////////////////////////
  // FailOnTimeout ( boolean )
  ////////////////////////////////////////////////////////////////////

  /**
   *  Gets the FailOnTimeout attribute of the {@code WebWait} object.
   *  @return The failOnTimeout value
   */
  public boolean getFailOnTimeout()
  {
     return m_failOnTimeout;
  }

  /**
   *  Sets the FailOnTimeout attribute of the {@code WebWait} object.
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
   *  Gets the FailMessage attribute of the {@code WebWait} object.
   *  @return The failMessage value
   */
  public String getFailMessage()
  {
     return m_failMessage;
  }

  /**
   *  Sets the FailMessage attribute of the {@code WebWait} object.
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
   *  Gets the ScriptReturnCode attribute of the {@code WebWait} object.
   *  @return The scriptReturnCode value
   */
  public String getScriptReturnCode()
  {
     return m_scriptReturnCode;
  }

  /**
   *  Sets the ScriptReturnCode attribute of the {@code WebWait} object.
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
   *  Gets the IsReturnCodeGlobal attribute of the {@code WebWait} object.
   *  @return The isReturnCodeGlobal value
   */
  public boolean getIsReturnCodeGlobal()
  {
     return m_isReturnCodeGlobal;
  }

  /**
   *  Sets the IsReturnCodeGlobal attribute of the {@code WebWait} object.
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
   *  Gets the ResultMessage attribute of the {@code WebWait} object.
   *  @return The resultMessage value
   */
  public String getResultMessage()
  {
     return m_resultMessage;
  }

  /**
   *  Sets the ResultMessage attribute of the {@code WebWait} object.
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
   *  Gets the ErrorType attribute of the {@code WebWait} object.
   *  @return The errorType value
   */
  public String getErrorType()
  {
     return m_errorType;
  }

  /**
   *  Sets the ErrorType attribute of the {@code WebWait} object.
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
   *  Gets the MainCategory attribute of the {@code WebWait} object.
   *  @return The mainCategory value
   */
  public String getMainCategory()
  {
     return m_mainCategory;
  }

  /**
   *  Sets the MainCategory attribute of the {@code WebWait} object.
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
   *  Gets the ErrorCodeValue attribute of the {@code WebWait} object.
   *  @return The errorCodeValue value
   */
  public int getErrorCodeValue()
  {
     return m_errorCodeValue;
  }

  /**
   *  Sets the ErrorCodeValue attribute of the {@code WebWait} object.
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
   *  Gets the SubCategory attribute of the {@code WebWait} object.
   *  @return The subCategory value
   */
  public String getSubCategory()
  {
     return m_subCategory;
  }

  /**
   *  Sets the SubCategory attribute of the {@code WebWait} object.
   *  @param newValue The new value for subCategory
   */
  public void setSubCategory(final String newValue)
  {
    m_subCategory = newValue;
  }


  // May return null. Callers that need a helper instance should use getAlwaysHelperWebWait.
  public HelperWebWait getHelperWebWait() {
    return m_helperWebWait;
  }

  /**
   *  Return the helper, creating it first if there is none.
   */
  public HelperWebWait getAlwaysHelperWebWait() {
    // Lazy creation. After this call m_helperWebWait is never null, which fromDataNode relies on
    // before it calls into the helper.
    if (m_helperWebWait == null)
      m_helperWebWait = new HelperWebWait();
    return m_helperWebWait;
  }

  public void setHelperWebWait(final HelperWebWait helper) {
    m_helperWebWait = helper;
  }


  /**
   *  A method to search for specified variable in any string field of the class delivered and return true if found.
   *  Fields included in the search are:
   *  <ul>
   *    <li>m_failMessage
   *    <li>m_resultMessage
   *    <li>The helper, if present.
   *  </ul>
   *  @param variable The variable to search for.
   *  @return {@code true} if the variable was found.
   */
  @Override
  public boolean containsVariable(final String variable)
  {
    // Checked in order: fail message, then result message, then the helper. The first match
    // returns, so later fields are not examined. Comment, ScriptReturnCode and the category
    // strings are never searched.
    VariableUtil varUtil = new VariableUtil(m_failMessage);

    if (varUtil.contains(variable)) {
      return true;
    }

    varUtil = new VariableUtil(m_resultMessage);

    if (varUtil.contains(variable)) {
      return true;
    }

    // The null test stops a WebWait without a helper from throwing here; it simply reports no
    // match from the helper.
    if ((m_helperWebWait != null) && m_helperWebWait.containsVariable(variable)) {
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
   *    <li>The helper, if present.
   *  </ul>
   *  @param variable The variable to rename.
   *  @param replace The string to replace it with
   */
  @Override
  public void renameVariable(final String variable, final String replace)
  {
    // Each VariableUtil wraps the field's current string. The renamed text is assigned back to
    // m_failMessage and m_resultMessage in this method.
    VariableUtil varUtil = new VariableUtil(m_failMessage);
    m_failMessage = varUtil.rename(variable, replace);

    varUtil = new VariableUtil(m_resultMessage);
    m_resultMessage = varUtil.rename(variable, replace);

    // Rename reaches the helper only when one exists; none is created just to rename.
    if (m_helperWebWait != null) {
      m_helperWebWait.renameVariable(variable, replace);
    }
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
    // Every attribute is overwritten from the node; none keeps its previous value. Keys must match
    // the names written by toDataNode exactly or the values will not round-trip.
    m_isCheckPoint = dataNode.getBool("CheckPoint"); // NOI18N
    m_comment = dataNode.getString("Comment"); // NOI18N
    m_timeout = dataNode.getInt("Timeout"); // NOI18N
    m_failOnTimeout = dataNode.getBool("FailOnTimeout"); // NOI18N
    m_failMessage = dataNode.getString("FailMessage"); // NOI18N
    m_scriptReturnCode = dataNode.getString("ScriptReturnCode"); // NOI18N
    m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal"); // NOI18N
    m_resultMessage = dataNode.getString("ResultMessage"); // NOI18N
    m_errorType = dataNode.getString("ErrorType"); // NOI18N
    m_mainCategory = dataNode.getString("MainCategory"); // NOI18N
    m_errorCodeValue = dataNode.getInt("ErrorCodeValue"); // NOI18N
    m_subCategory = dataNode.getString("SubCategory"); // NOI18N

    // The helper is looked up as a child named "helper" of type "HelperWebWait", which is the form
    // the helper's own toDataNode is expected to add.
    DataNode helpHelperWebWait = dataNode.findChild("helper", "HelperWebWait"); // NOI18N
    if (helpHelperWebWait != null) {
       // Ensures m_helperWebWait is non-null before the next line dereferences it. An existing
       // helper is reused and refilled rather than replaced.
       getAlwaysHelperWebWait();
       m_helperWebWait.fromDataNode(helpHelperWebWait);
    } else {
      // Clears any helper left from earlier state, so after a load the helper exists exactly when
      // the node has one.
      m_helperWebWait = null;
    }
  }

  /**
   *  Initialize member variables and the ScriptElement from the DataNode passed.
   *  @param dataNode  A DataNode containing data to be placed in member variables.
   *  @param recurse   not used.
   */
  @Override
  public void fromDataNode(final DataNode dataNode, final boolean recurse) {

    // Member fields are loaded first, then the underlying ScriptElement from the same node. The
    // recurse flag is ignored.
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);

  }

  /**
   *  Create a DataNode with a command structure from the WebWait.
   *
   *
   *  @return A DataNode containing data from the {@code WebWait}
   */
  @Override
  public DataNode toDataNode()
  {
    // Element type "command" with name "WebWait". The name is what identifies the command in the
    // stored structure.
    DataNode dataNode = new DataNode("command");

    dataNode.setName("WebWait"); // NOI18N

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
    // own. Otherwise only this command's fields are written.
    if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null)) {
      getScriptElement().toDataNode(dataNode);
    }

    // The key set and spelling must stay identical to fromDataNode and to the two-argument
    // toDataNode below. A key changed in only one place will not survive a save and reload.
    dataNode.putBool("CheckPoint", m_isCheckPoint); // NOI18N
    dataNode.putString("Comment", m_comment); // NOI18N
    dataNode.putInt("Timeout", m_timeout); // NOI18N
    dataNode.putBool("FailOnTimeout", m_failOnTimeout); // NOI18N
    dataNode.putString("FailMessage", m_failMessage); // NOI18N
    dataNode.putString("ScriptReturnCode", m_scriptReturnCode); // NOI18N
    dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal); // NOI18N
    dataNode.putString("ResultMessage", m_resultMessage); // NOI18N
    dataNode.putString("ErrorType", m_errorType); // NOI18N
    dataNode.putString("MainCategory", m_mainCategory); // NOI18N
    dataNode.putInt("ErrorCodeValue", m_errorCodeValue); // NOI18N
    dataNode.putString("SubCategory", m_subCategory); // NOI18N

    // A null helper writes no child at all. On reload fromDataNode then finds no "helper" child
    // and sets the field back to null.
    if (m_helperWebWait != null) {
      dataNode.addChild(m_helperWebWait.toDataNode());
    }

    return dataNode;
  }

  /**
   * Create a DataNode with a command structure from the WebWait.
   *
   * @param recursive - passed on to the helper.
   *
   * @return A DataNode containing data from the {@code WebWait}
   */
  @Override
  public DataNode toDataNode(final boolean recursive) {

    // Same node shape as toDataNode(), but the flag is carried through to the helper's
    // serialization.
    DataNode dataNode = new DataNode("command");

    dataNode.setName("WebWait"); // NOI18N

    return toDataNode(dataNode,recursive);

  }

  /**
   * Place data from this WebWait inside dataNode. {@code recursive} is
   * passed on to the helper.
   *
   * @param dataNode  The DataNode to place data into
   * @param recursive passed on to the helper
   * @return          dataNode (modified)
   */
  public DataNode toDataNode(final DataNode dataNode, final boolean recursive) {
    // Same condition as the single-argument form: base element data is written only when the
    // ScriptElement has no ScriptElement of its own.
    if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null)) {
      getScriptElement().toDataNode(dataNode);
    }

    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);
    dataNode.putInt("Timeout", m_timeout);
    dataNode.putBool("FailOnTimeout", m_failOnTimeout);
    dataNode.putString("FailMessage", m_failMessage);
    dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
    dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
    dataNode.putString("ResultMessage", m_resultMessage);
    dataNode.putString("ErrorType", m_errorType);
    dataNode.putString("MainCategory", m_mainCategory);
    dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
    dataNode.putString("SubCategory", m_subCategory);

    if (m_helperWebWait != null) {
      // The only place recursive is used. This command writes its own fields the same way whatever
      // the flag.
      dataNode.addChild(m_helperWebWait.toDataNode(recursive));
    }

    return dataNode;
  }


  /**
   *  Return the fields displayed in the visual representation of this component. One name per field.
   *  @return The display fields of the {@code WebWait}
   */
  @Override
  public String[] getVisisbleFields()
  {
    // Returns the shared static array itself, not a copy, so a caller that modifies it changes the
    // display for every WebWait.
    return s_visibleFields;
  }

}
