/*
 * Holds the settings of a CloseApp script command: an app name, a checkpoint flag and a comment.
 * It copies them to and from a DataNode under the keys AppName, CheckPoint and Comment. When
 * asked, the constructors load from a component or element; given only the model, they build a new
 * element from the defaults. It has no children, no return, no branches and no variables.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class CloseApp extends ElementVisual {

  /**
   * Lists only CheckPoint and Comment, so AppName is not among the visible names.
   */
  public static String[] s_visibleFields = {"CheckPoint", "Comment"};

  String m_appName = "";
  /**
   * Defaults to true, as in ClickText, while Continue defaults to false.
   */
  boolean m_isCheckPoint = true;
  String m_comment = "";

  public CloseApp(MetaScriptModel smodel, ScriptComponent scriptComponent,
                  boolean parseXMLData) {
    super(smodel, scriptComponent);
    if (parseXMLData) {
      fromScriptElement();
    }
    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  /**
   * The parseXMLFile flag does the same job as parseXMLData: fromScriptElement runs only when the
   * flag is true, and it runs before display setup.
   */
  public CloseApp(MetaScriptModel smodel, ScriptElement sElement,
                  boolean parseXMLFile) {
    super(smodel, sElement);
    if (parseXMLFile) {
      fromScriptElement();
    }
    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  public CloseApp(MetaScriptModel smodel) {
    super(smodel, "CloseApp");
    toScriptElement();
  }

  public boolean supportsChildren() {
    return false;
  }

  public boolean supportsReturn() {
    return false;
  }

  public String getAppName() {
    return m_appName;
  }

  public void setAppName(String newValue) {
    m_appName = newValue;
  }

  public boolean getCheckPoint() {
    return m_isCheckPoint;
  }

  public void setCheckPoint(boolean newValue) {
    m_isCheckPoint = newValue;
  }

  public String getComment() {
    return m_comment;
  }

  public void setComment(String newValue) {
    m_comment = newValue;
  }

  /**
   * The command holds no variable text, so this always returns false and renameVariable leaves
   * every field unchanged.
   */
  public boolean containsVariable(String variableName) {
    return false;
  }

  public void renameVariable(String oldVar, String newVar) {
  }

  public IBranchLink[] getElementBranches() {
    return new IBranchLink[0];
  }

  public void fromDataNode(DataNode dataNode) {
    m_appName = dataNode.getString("AppName");
    m_isCheckPoint = dataNode.getBool("CheckPoint");
    m_comment = dataNode.getString("Comment");
  }

  /**
   * Reads the command fields before passing the same node to m_scriptElement.
   */
  public void fromDataNode(DataNode dataNode, boolean recurse) {
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);
  }

  public DataNode toDataNode() {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("CloseApp");
    return toDataNode(dataNode);
  }

  /**
   * Element data goes in first, under the same two null checks as ClickText, followed by the three
   * command keys.
   */
  public DataNode toDataNode(DataNode dataNode) {
    if (this.getScriptElement() != null) {
      if (getScriptElement().getScriptElement() == null) {
        getScriptElement().toDataNode(dataNode);
      }
    }
    dataNode.putString("AppName", m_appName);
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);
    return dataNode;
  }

  public DataNode toDataNode(boolean recursive) {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("CloseApp");
    return toDataNode(dataNode, recursive);
  }

  /**
   * Produces the same node content as toDataNode(DataNode).
   */
  public DataNode toDataNode(DataNode dataNode, boolean recursive) {
    if (this.getScriptElement() != null) {
      if (getScriptElement().getScriptElement() == null) {
        getScriptElement().toDataNode(dataNode);
      }
    }
    dataNode.putString("AppName", m_appName);
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);
    return dataNode;
  }

  public String[] getVisisbleFields() {
    return s_visibleFields;
  }
}
