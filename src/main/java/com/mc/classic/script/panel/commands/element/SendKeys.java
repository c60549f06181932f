/*
 * Holds the settings of one SendKeys script command and moves them between its fields, a DataNode
 * tree and the editing panel. Values come in through the constructors, which call
 * fromScriptElement when asked to parse, or through fromDataNode. The get/set pairs change them,
 * and the toDataNode overloads write them out under the same keys fromDataNode reads. Four kinds
 * of optional helper hang off the command: a wait image, a wait state and a resource, each null
 * until created, plus a growable array of key record times. Variable search and rename walk the
 * key string, the fail message and all of these helpers.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.panels.property.SendKeysPanel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * A leaf command: it reports no children, no return value and no branches.
 */
public class SendKeys extends ElementVisual {

  /*
  ** List of visible fields
  */
  public static String [] s_visibleFields = 
      new String [] { 
                     "HoldTime", 
                     "DelayTime",
                     "CheckPoint", 
                     "Comment" 
                    };

  /**
   * Defaults for a command built fresh; fromDataNode overwrites every one of them, and each has a
   * matching key written by toDataNode.
   */
  boolean m_useRecorded = true;
  boolean m_nowaitForKeys = false;
  boolean m_useWaitImage = false;
  int m_totalWait = 200;
  int m_holdTime = 200;
  int m_delayTime = 500;
  String m_vkeyString = "";
  String m_keyMode = "Alpha";
  boolean m_sendOnlyTouchDown = false;
  double m_timeout = 30.0;
  boolean m_failOnTimeout = true;
  String m_failMessage = "";
  String m_errorType = "";
  String m_mainCategory = "";
  int m_errorCodeValue = 0;
  String m_subCategory = "";
  boolean m_isCheckPoint = false;
  String m_comment = "";
  /**
   * Optional helpers where null means absent, and toDataNode then writes no child for them; the
   * getAlways methods create one on demand.
   */
  HelperWaitImage m_helperWaitImage = null;
  HelperWaitState m_helperWaitState = null;
  /**
   * Starts as an empty array rather than null, so the loops in containsVariable, renameVariable
   * and toDataNode need no null check; the array is replaced, never resized in place.
   */
  HelperKeyRecordTime [] m_helperKey = new HelperKeyRecordTime [0];
  HelperResource m_helperResource = null;

  /**
   * With parseXMLData set, fields are loaded by fromScriptElement before the display is set up, so
   * initDisplayInfo sees loaded values; otherwise the defaults above stay.
   */
  public SendKeys(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
    super(metaScriptModel, scriptComponent);
    if (parseXMLData) {
      fromScriptElement();
    }
    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  public SendKeys(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
    super(metaScriptModel, scriptElement);
    if (parseXMLData) {
      fromScriptElement();
    }
    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  /**
   * Builds a new element named SendKeys; field initializers run after super returns, so
   * toScriptElement sees the defaults declared above.
   */
  public SendKeys(MetaScriptModel metaScriptModel) {
    super(metaScriptModel, "SendKeys");
    toScriptElement();
  }

  public boolean supportsChildren() { return (false); }
  public boolean supportsReturn() { return (false); }

  public boolean getUseRecorded() { return (m_useRecorded); }
  public void setUseRecorded(boolean newValue) { m_useRecorded = newValue;  }

  public boolean getNoWaitForKeyPresses() { return (m_nowaitForKeys); }
  public void setNoWaitForKeyPresses(boolean newValue) { m_nowaitForKeys = newValue;  }

  public boolean getUseWaitImage() { return (m_useWaitImage); }
  public void setUseWaitImage(boolean newValue) { m_useWaitImage = newValue;  }

  public int getTotalWait() { return (m_totalWait); }
  public void setTotalWait(int newValue) { m_totalWait = newValue;  }

  public int getHoldTime() { return (m_holdTime); }
  public void setHoldTime(int newValue) { m_holdTime = newValue;  }

  public int getDelayTime() { return (m_delayTime); }
  public void setDelayTime(int newValue) { m_delayTime = newValue;  }

  public String getVkeyString() { return (m_vkeyString); }
  /**
   * Also mirrors the new text into the Send Keys tab when a GUI frame is open; that tab is cast to
   * SendKeysPanel, so the component under that name must be one. The other setters touch only
   * their field.
   */
  public void setVkeyString(String newValue) { 
      m_vkeyString = newValue; 
      if (m_guiFrame != null) {
          SendKeysPanel panel = (SendKeysPanel) m_guiFrame.getComponentAt("Send Keys"); 
          panel.setEditKeys(newValue);
      }
  }

  public String getKeyMode() { return (m_keyMode); }
  public void setKeyMode(String newValue) { m_keyMode = newValue;  }

  public boolean getSendOnlyTouchDown() { return (m_sendOnlyTouchDown); }
  public void setSendOnlyTouchDown(boolean newValue) { m_sendOnlyTouchDown = newValue;  }

  public double getTimeout() { return (m_timeout); }
  public void setTimeout(double newValue) { m_timeout = newValue;  }

  public boolean getFailOnTimeout() { return (m_failOnTimeout); }
  public void setFailOnTimeout(boolean newValue) { m_failOnTimeout = newValue;  }

  public String getFailMessage() { return (m_failMessage); }
  public void setFailMessage(String newValue) { m_failMessage = newValue;  }

  public String getErrorType() { return (m_errorType); }
  public void setErrorType(String newValue) { m_errorType = newValue;  }

  public String getMainCategory() { return (m_mainCategory); }
  public void setMainCategory(String newValue) { m_mainCategory = newValue;  }

  public int getErrorCodeValue() { return (m_errorCodeValue); }
  public void setErrorCodeValue(int newValue) { m_errorCodeValue = newValue;  }

  public String getSubCategory() { return (m_subCategory); }
  public void setSubCategory(String newValue) { m_subCategory = newValue;  }

  public boolean getCheckPoint() { return (m_isCheckPoint); }
  public void setCheckPoint(boolean newValue) { m_isCheckPoint = newValue;  }

  public String getComment() { return (m_comment); }
  public void setComment(String newValue) { m_comment = newValue;  }

  public HelperWaitImage getHelperWaitImage() { return (m_helperWaitImage); }
  /**
   * Creates the helper on first call and keeps it, so repeated calls return the same object,
   * whereas getHelperWaitImage may return null.
   */
  public HelperWaitImage getAlwaysHelperWaitImage() { 
    if (m_helperWaitImage == null) {
      m_helperWaitImage = new HelperWaitImage();
    }
    return (m_helperWaitImage); 
  }
  public void setHelperWaitImage(HelperWaitImage helper) { m_helperWaitImage = helper; }

  public HelperWaitState getHelperWaitState() { return (m_helperWaitState); }
  /**
   * Same lazy creation as the wait image helper, for the wait state.
   */
  public HelperWaitState getAlwaysHelperWaitState() { 
    if (m_helperWaitState == null) {
      m_helperWaitState = new HelperWaitState();
    }
    return (m_helperWaitState); 
  }
  public void setHelperWaitState(HelperWaitState helper) { m_helperWaitState = helper; }

  /**
   * Copies the array into one a slot longer and puts a fresh helper last, returning it for the
   * caller to fill: with two entries the new array has three and the new object sits at index 2.
   * Each call reallocates, so adding n entries copies O(n²) references in total.
   */
  public HelperKeyRecordTime growHelperKeyRecordTime()
  {
    HelperKeyRecordTime newObj = new HelperKeyRecordTime();
    HelperKeyRecordTime [] oldArray = m_helperKey;
    m_helperKey = new HelperKeyRecordTime [m_helperKey.length + 1];
    for (int i = 0; i < oldArray.length; i++) {
      m_helperKey[i] = oldArray[i];
    }
    m_helperKey[oldArray.length] = newObj;
    return (newObj);
  }

  /**
   * Expects oldVar to be in the array, matched by reference rather than equals, since the new
   * array is always one shorter. Entries before the match keep their index and later ones shift
   * down one: removing b from [a, b, c] gives [a, c], with c moved from index 2 to 1.
   */
  public void removeHelperKeyRecordTime(HelperKeyRecordTime oldVar)
  {
    HelperKeyRecordTime [] oldArray = m_helperKey;
    m_helperKey = new HelperKeyRecordTime [oldArray.length - 1];
    boolean foundVar = false;
    for (int i = 0; i < oldArray.length; i++) {
      if (oldArray[i] == oldVar) {
        foundVar = true;
      } else if (foundVar == true) {
        m_helperKey[i-1] = oldArray[i];
      } else {
        m_helperKey[i] = oldArray[i];
      }
    }
  }

  /**
   * Returns the live array, not a copy; growing or removing replaces the field, so a reference
   * taken here goes stale after such calls.
   */
  public HelperKeyRecordTime [] getHelperKeyRecordTime() { return (m_helperKey); }

  public void resetHelperKeyRecordTime() { m_helperKey = new HelperKeyRecordTime [0]; }
  public HelperResource getHelperResource() { return (m_helperResource); }
  /**
   * Same lazy creation as the other getAlways methods, for the resource helper.
   */
  public HelperResource getAlwaysHelperResource() { 
    if (m_helperResource == null) {
      m_helperResource = new HelperResource();
    }
    return (m_helperResource); 
  }
  public void setHelperResource(HelperResource helper) { m_helperResource = helper; }

  /**
   * Returns true at the first hit, checking the key string and the fail message through
   * VariableUtil, then each present helper in turn. Other text fields such as the comment and the
   * error fields are not searched; renameVariable covers the same set, so the two should change
   * together.
   */
  public boolean containsVariable(String variable)
  {
    VariableUtil varUtil = new VariableUtil(m_vkeyString);
    if (varUtil.contains(variable)) {
      return (true);
    }
    varUtil = new VariableUtil(m_failMessage);
    if (varUtil.contains(variable)) {
      return (true);
    }
    if ((m_helperWaitImage != null) && 
        (m_helperWaitImage.containsVariable(variable) == true)) {
      return (true);
    }
    if ((m_helperWaitState != null) && 
        (m_helperWaitState.containsVariable(variable) == true)) {
      return (true);
    }
    for (int iHelperKeyRecordTime=0; iHelperKeyRecordTime < m_helperKey.length; iHelperKeyRecordTime++) {
      if (m_helperKey[iHelperKeyRecordTime].containsVariable(variable) == true) {
        return (true);
      }
    }
    if ((m_helperResource != null) && 
        (m_helperResource.containsVariable(variable) == true)) {
      return (true);
    }
    return (false);
  }

  /**
   * Rewrites the same fields containsVariable searches: the two strings are replaced by
   * VariableUtil's result and each present helper renames in place.
   */
  public void renameVariable(String variable, String replace)
  {
    VariableUtil varUtil = new VariableUtil(m_vkeyString);
    m_vkeyString = varUtil.rename(variable, replace);
    varUtil = new VariableUtil(m_failMessage);
    m_failMessage = varUtil.rename(variable, replace);
    if (m_helperWaitImage != null) {
      m_helperWaitImage.renameVariable(variable, replace);
    }
    if (m_helperWaitState != null) {
      m_helperWaitState.renameVariable(variable, replace);
    }
    for (int iHelperKeyRecordTime=0; iHelperKeyRecordTime < m_helperKey.length; iHelperKeyRecordTime++) {
      m_helperKey[iHelperKeyRecordTime].renameVariable(variable, replace);
    }
    if (m_helperResource != null) {
      m_helperResource.renameVariable(variable, replace);
    }
  }

  public IBranchLink [] getElementBranches()
  {
    return (new IBranchLink [0]);
  }

  /**
   * Reads every scalar under the same key toDataNode writes. A missing helper child sets that
   * helper to null, so loading replaces earlier state instead of merging with it.
   */
  public void fromDataNode(DataNode dataNode)
  {
    m_useRecorded = dataNode.getBool("UseRecorded");
    m_nowaitForKeys = dataNode.getBool("NoWaitForKeyPresses");
    m_useWaitImage = dataNode.getBool("UseWaitImage");
    m_totalWait = dataNode.getInt("TotalWait");
    m_holdTime = dataNode.getInt("HoldTime");
    m_delayTime = dataNode.getInt("DelayTime");
    m_vkeyString = dataNode.getString("VkeyString");
    m_keyMode = dataNode.getString("KeyMode");
    m_sendOnlyTouchDown = dataNode.getBool("SendOnlyTouchDown");
    m_timeout = dataNode.getDouble("Timeout");
    m_failOnTimeout = dataNode.getBool("FailOnTimeout");
    m_failMessage = dataNode.getString("FailMessage");
    m_errorType = dataNode.getString("ErrorType");
    m_mainCategory = dataNode.getString("MainCategory");
    m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
    m_subCategory = dataNode.getString("SubCategory");
    m_isCheckPoint = dataNode.getBool("CheckPoint");
    m_comment = dataNode.getString("Comment");
    DataNode helpHelperWaitImage = dataNode.findChild("helper", "HelperWaitImage");
    if (helpHelperWaitImage != null) {
      // Ensures the helper exists before loading into it.
      getAlwaysHelperWaitImage();
      m_helperWaitImage.fromDataNode(helpHelperWaitImage);
    } else {
      m_helperWaitImage = null;
    }
    DataNode helpHelperWaitState = dataNode.findChild("helper", "HelperWaitState");
    if (helpHelperWaitState != null) {
      getAlwaysHelperWaitState();
      m_helperWaitState.fromDataNode(helpHelperWaitState);
    } else {
      m_helperWaitState = null;
    }
    // Clears the key list first so a second load does not append to the entries of the first;
    // children are added in the order findChildren returns them.
    resetHelperKeyRecordTime();
    DataNode [] helpHelperKeyRecordTime = 
      dataNode.findChildren("helper", "HelperKeyRecordTime");
    for (int iHelperKeyRecordTime=0; iHelperKeyRecordTime < helpHelperKeyRecordTime.length; iHelperKeyRecordTime++) {
      HelperKeyRecordTime newObj = growHelperKeyRecordTime();
      newObj.fromDataNode(helpHelperKeyRecordTime[iHelperKeyRecordTime]);
    }
    DataNode helpHelperResource = dataNode.findChild("helper", "HelperResource");
    if (helpHelperResource != null) {
      getAlwaysHelperResource();
      m_helperResource.fromDataNode(helpHelperResource);
    } else {
      m_helperResource = null;
    }
  }

  /**
   * Loads this command's fields, then passes the same node to the script element.
   */
  public void fromDataNode(DataNode dataNode, boolean recurse)
  {
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);

  }

  /**
   * Starts a fresh command node named SendKeys and fills it through the overload below.
   */
  public DataNode toDataNode()
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("SendKeys");
    return (toDataNode(dataNode));
  }

  /**
   * Copies script element data into the node only when a script element is set and its own
   * getScriptElement() is null; the fields follow. Helper children go out in a fixed order: wait
   * image, wait state, each key record time in array order, then resource.
   */
  public DataNode toDataNode(DataNode dataNode)
  {
    if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null)) {
      getScriptElement().toDataNode(dataNode);
    }
    // These keys must match the ones fromDataNode reads, letter for letter, or a saved value is
    // lost on reload.
    dataNode.putBool("UseRecorded", m_useRecorded);
    dataNode.putBool("NoWaitForKeyPresses", m_nowaitForKeys);
    dataNode.putBool("UseWaitImage", m_useWaitImage);
    dataNode.putInt("TotalWait", m_totalWait);
    dataNode.putInt("HoldTime", m_holdTime);
    dataNode.putInt("DelayTime", m_delayTime);
    dataNode.putString("VkeyString", m_vkeyString);
    dataNode.putString("KeyMode", m_keyMode);
    dataNode.putBool("SendOnlyTouchDown", m_sendOnlyTouchDown);
    dataNode.putDouble("Timeout", m_timeout);
    dataNode.putBool("FailOnTimeout", m_failOnTimeout);
    dataNode.putString("FailMessage", m_failMessage);
    dataNode.putString("ErrorType", m_errorType);
    dataNode.putString("MainCategory", m_mainCategory);
    dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
    dataNode.putString("SubCategory", m_subCategory);
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);
    if (m_helperWaitImage != null) {
      dataNode.addChild(m_helperWaitImage.toDataNode());
    }
    if (m_helperWaitState != null) {
      dataNode.addChild(m_helperWaitState.toDataNode());
    }
    for (int iHelperKeyRecordTime=0; iHelperKeyRecordTime < m_helperKey.length; iHelperKeyRecordTime++) {
      dataNode.addChild(m_helperKey[iHelperKeyRecordTime].toDataNode());
    }
    if (m_helperResource != null) {
      dataNode.addChild(m_helperResource.toDataNode());
    }
    return (dataNode);
  }

  /**
   * Same as toDataNode() but hands recursive on to the overload that forwards it to every helper.
   */
  public DataNode toDataNode(boolean recursive)
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("SendKeys");
    return (toDataNode(dataNode, recursive));
  }

  /**
   * Writes the same keys and child order as toDataNode(DataNode); the only difference is that each
   * helper is serialized with toDataNode(recursive). A change to one overload needs copying to the
   * other.
   */
  public DataNode toDataNode(DataNode dataNode, boolean recursive)
  {
    if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null)) {
      getScriptElement().toDataNode(dataNode);
    }
    dataNode.putBool("UseRecorded", m_useRecorded);
    dataNode.putBool("NoWaitForKeyPresses", m_nowaitForKeys);
    dataNode.putBool("UseWaitImage", m_useWaitImage);
    dataNode.putInt("TotalWait", m_totalWait);
    dataNode.putInt("HoldTime", m_holdTime);
    dataNode.putInt("DelayTime", m_delayTime);
    dataNode.putString("VkeyString", m_vkeyString);
    dataNode.putString("KeyMode", m_keyMode);
    dataNode.putBool("SendOnlyTouchDown", m_sendOnlyTouchDown);
    dataNode.putDouble("Timeout", m_timeout);
    dataNode.putBool("FailOnTimeout", m_failOnTimeout);
    dataNode.putString("FailMessage", m_failMessage);
    dataNode.putString("ErrorType", m_errorType);
    dataNode.putString("MainCategory", m_mainCategory);
    dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
    dataNode.putString("SubCategory", m_subCategory);
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);
    if (m_helperWaitImage != null) {
      dataNode.addChild(m_helperWaitImage.toDataNode(recursive));
    }
    if (m_helperWaitState != null) {
      dataNode.addChild(m_helperWaitState.toDataNode(recursive));
    }
    for (int iHelperKeyRecordTime=0; iHelperKeyRecordTime < m_helperKey.length; iHelperKeyRecordTime++) {
      dataNode.addChild(m_helperKey[iHelperKeyRecordTime].toDataNode(recursive));
    }
    if (m_helperResource != null) {
      dataNode.addChild(m_helperResource.toDataNode(recursive));
    }
    return (dataNode);
  }

  /**
   * Hands out the static s_visibleFields array itself, which is public and not final, so a change
   * made through it is seen by every SendKeys.
   */
  public String [] getVisisbleFields() { return (s_visibleFields); }

}
