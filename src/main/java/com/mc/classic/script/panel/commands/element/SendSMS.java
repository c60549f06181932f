/*
 * Holds the settings of one SendSMS script command, namely an application id, SMS text, an
 * application flag, a checkpoint flag and a comment, and reads and writes them in a DataNode under
 * fixed keys. It is a leaf with no children, return value or branches, and takes no part in
 * variable search or rename.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class SendSMS extends ElementVisual {

  /*
  ** List of visible fields
  */
  public static String [] s_visibleFields = 
      new String [] { 
                     "CheckPoint", 
                     "Comment" 
                    };

  /**
   * Defaults for a new command; fromDataNode overwrites every one of them.
   */
  int m_applicationId = -1;
  String m_textSms = "";
  boolean m_isApplication = false;
  boolean m_isCheckPoint = false;
  String m_comment = "";

  /**
   * When parseXMLData is set, the fields load through fromScriptElement before the display, if
   * any, is initialised.
   */
  public SendSMS(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
    super(metaScriptModel, scriptComponent);
    if (parseXMLData) {
      fromScriptElement();
    }
    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  public SendSMS(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
    super(metaScriptModel, scriptElement);
    if (parseXMLData) {
      fromScriptElement();
    }
    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  /**
   * Field initializers have run by the time toScriptElement is called, so it sees the defaults
   * above.
   */
  public SendSMS(MetaScriptModel metaScriptModel) {
    super(metaScriptModel, "SendSMS");
    toScriptElement();
  }

    public boolean supportsChildren() { return (false); }
  public boolean supportsReturn() { return (false); }

  public int getapplicationId() { return (m_applicationId); }
  public void setapplicationId(int newValue) { m_applicationId = newValue;  }

  public String gettextSMS() { return (m_textSms); }
  public void settextSMS(String newValue) { m_textSms = newValue;  }

  public boolean getapplication() { return (m_isApplication); }
  public void setapplication(boolean newValue) { m_isApplication = newValue;  }

  public boolean getCheckPoint() { return (m_isCheckPoint); }
  public void setCheckPoint(boolean newValue) { m_isCheckPoint = newValue;  }

  public String getComment() { return (m_comment); }
  public void setComment(String newValue) { m_comment = newValue;  }

  /**
   * Always reports false, so the SMS text is never searched for variables; renameVariable likewise
   * changes nothing.
   */
  public boolean containsVariable(String variable)
  {
    return (false);
  }

  public void renameVariable(String variable, String replace)
  {
  }

  public IBranchLink [] getElementBranches()
  {
    return (new IBranchLink [0]);
  }

  /**
   * The first three keys start in lower case and textSMS mixes case; they must match toDataNode
   * exactly or values are lost on reload.
   */
  public void fromDataNode(DataNode dataNode)
  {
    m_applicationId = dataNode.getInt("applicationId");
    m_textSms = dataNode.getString("textSMS");
    m_isApplication = dataNode.getBool("application");
    m_isCheckPoint = dataNode.getBool("CheckPoint");
    m_comment = dataNode.getString("Comment");
  }

  /**
   * Loads the fields, then hands the same node to the script element.
   */
  public void fromDataNode(DataNode dataNode, boolean recurse)
  {
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);

  }

  public DataNode toDataNode()
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("SendSMS");
    return (toDataNode(dataNode));
  }

  /**
   * Script element data goes first, and only when a script element exists and has no inner script
   * element of its own.
   */
  public DataNode toDataNode(DataNode dataNode)
  {
    if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null)) {
      getScriptElement().toDataNode(dataNode);
    }
    dataNode.putInt("applicationId", m_applicationId);
    dataNode.putString("textSMS", m_textSms);
    dataNode.putBool("application", m_isApplication);
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);
    return (dataNode);
  }

  public DataNode toDataNode(boolean recursive)
  {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("SendSMS");
    return (toDataNode(dataNode, recursive));
  }

  /**
   * There are no helper children, so the output matches toDataNode(DataNode) whatever recursive
   * is.
   */
  public DataNode toDataNode(DataNode dataNode, boolean recursive)
  {
    if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null)) {
      getScriptElement().toDataNode(dataNode);
    }
    dataNode.putInt("applicationId", m_applicationId);
    dataNode.putString("textSMS", m_textSms);
    dataNode.putBool("application", m_isApplication);
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);
    return (dataNode);
  }

  /**
   * Returns the shared static array itself, listing only the checkpoint and comment fields.
   */
  public String [] getVisisbleFields() { return (s_visibleFields); }

}
