/*
 * Holds the settings of a Continue script command, which carries only a checkpoint flag and a
 * comment. It copies them to and from a DataNode under CheckPoint and Comment. It takes no
 * children, no return, no branches and no variables. Its constructors and node methods follow the
 * same sequence as CloseApp's.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class Continue extends ElementVisual {

  public static String[] s_visibleFields = {"CheckPoint", "Comment"};

  /**
   * Defaults to false, unlike ClickText and CloseApp, so a new Continue is not a checkpoint until
   * this is set.
   */
  boolean m_isCheckPoint = false;
  String m_comment = "";

  /**
   * The field defaults are set before fromScriptElement runs, so values loaded from the component
   * replace them rather than being reset by them.
   */
  public Continue(MetaScriptModel smodel, ScriptComponent scriptComponent,
                  boolean parseXMLData) {
    super(smodel, scriptComponent);
    if (parseXMLData) {
      fromScriptElement();
    }
    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  public Continue(MetaScriptModel smodel, ScriptElement sElement,
                  boolean parseXMLFile) {
    super(smodel, sElement);
    if (parseXMLFile) {
      fromScriptElement();
    }
    if (m_scriptDisplay != null) {
      initDisplayInfo(true);
    }
  }

  public Continue(MetaScriptModel smodel) {
    super(smodel, "Continue");
    toScriptElement();
  }

  public boolean supportsChildren() {
    return false;
  }

  public boolean supportsReturn() {
    return false;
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
   * The command has nothing to search or rename, so this always returns false and renameVariable
   * does nothing.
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
    m_isCheckPoint = dataNode.getBool("CheckPoint");
    m_comment = dataNode.getString("Comment");
  }

  /**
   * Reads the command fields before m_scriptElement reads the same node.
   */
  public void fromDataNode(DataNode dataNode, boolean recurse) {
    fromDataNode(dataNode);
    m_scriptElement.fromDataNode(dataNode);
  }

  public DataNode toDataNode() {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("Continue");
    return toDataNode(dataNode);
  }

  /**
   * If getScriptElement() is non-null and its own getScriptElement() is null, element data is
   * written first, followed by CheckPoint and Comment.
   */
  public DataNode toDataNode(DataNode dataNode) {
    if (this.getScriptElement() != null) {
      if (getScriptElement().getScriptElement() == null) {
        getScriptElement().toDataNode(dataNode);
      }
    }
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);
    return dataNode;
  }

  public DataNode toDataNode(boolean recursive) {
    DataNode dataNode = new DataNode("command");
    dataNode.setName("Continue");
    return toDataNode(dataNode, recursive);
  }

  /**
   * Produces the same output as toDataNode(DataNode).
   */
  public DataNode toDataNode(DataNode dataNode, boolean recursive) {
    if (this.getScriptElement() != null) {
      if (getScriptElement().getScriptElement() == null) {
        getScriptElement().toDataNode(dataNode);
      }
    }
    dataNode.putBool("CheckPoint", m_isCheckPoint);
    dataNode.putString("Comment", m_comment);
    return dataNode;
  }

  public String[] getVisisbleFields() {
    return s_visibleFields;
  }
}
