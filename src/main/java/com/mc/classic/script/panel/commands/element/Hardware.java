/*
 * Describes a hardware step in a script panel as plain fields: an extension number, a SIM card id,
 * a connect switch, an orientation state, a send string, a flip flag, a checkpoint flag and a
 * comment. The fromDataNode methods read those fields from a DataNode under fixed keys, and the
 * toDataNode methods write the same keys into a "command" node named "Hardware". The two
 * shared-model constructors can load from the script element and then set up display info. The
 * model-only constructor starts from the field defaults. Variable search and rename do nothing
 * here, because none of these fields is scanned for variable references.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class Hardware extends ElementVisual {
   
   /**
    * Returned by getVisisbleFields. Only the checkpoint flag and the comment are listed, even
    * though the step holds eight values.
    */
   public static String[] s_visibleFields = {
         "CheckPoint",
         "Comment"
   };

   int m_extensionNum = 0;
   int m_selectedSimCardId = 0;
   /**
    * The only field that starts as true. A new step has the switch on, while the other flags start
    * off and the numbers start at zero.
    */
   boolean m_connectSwitch = true;
   int m_orientationState = 0;
   String m_sendString = "";
   boolean m_enableFlip = false;
   boolean m_isCheckPoint = false;
   String m_comment = "";
   
   /**
    * With parseXMLData false, the fields keep their defaults. initDisplayInfo(true) runs only when
    * the base class has set m_scriptDisplay, and it runs after any parsing, so it sees the loaded
    * values.
    */
   public Hardware(MetaScriptModel metaScriptModel, ScriptComponent scriptTest, boolean parseXMLData) {
      super(metaScriptModel, scriptTest);
      if (parseXMLData)
         fromScriptElement();
      if (m_scriptDisplay != null)
         initDisplayInfo(true);
   }
   
   public Hardware(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
      super(metaScriptModel, scriptElement);
      if (parseXMLData)
         fromScriptElement();
      if (m_scriptDisplay != null)
         initDisplayInfo(true);
   }
   
   /**
    * Field initializers run after super() returns and before this body, so toScriptElement is
    * called with the defaults already in place. The "Hardware" name given here is also the name
    * toDataNode sets on the nodes it creates.
    */
   public Hardware(MetaScriptModel metaScriptModel) {
      super(metaScriptModel, "Hardware");
      toScriptElement();
   }
   
   @Override
   public boolean supportsChildren() {
      return false;
   }
   
   @Override
   public boolean supportsReturn() {
      return false;
   }
   
   public int getExtensionNum() { return m_extensionNum; }
   public void setExtensionNum(int newValue) { m_extensionNum = newValue; }
   
   public int getSelectedSimCardId() { return m_selectedSimCardId; }
   public void setSelectedSimCardId(int newValue) { m_selectedSimCardId = newValue; }
   
   public boolean getConnectSwitch() { return m_connectSwitch; }
   public void setConnectSwitch(boolean newValue) { m_connectSwitch = newValue; }
   
   public int getOrientationState() { return m_orientationState; }
   public void setOrientationState(int newValue) { m_orientationState = newValue; }
   
   public String getSendString() { return m_sendString; }
   public void setSendString(String newValue) { m_sendString = newValue; }
   
   public boolean getEnableFlip() { return m_enableFlip; }
   public void setEnableFlip(boolean newValue) { m_enableFlip = newValue; }

   @Override
   public boolean getCheckPoint() {
      return m_isCheckPoint;
   }

   @Override
   public void setCheckPoint(boolean newValue) {
      m_isCheckPoint = newValue;
   }

   @Override
   public String getComment() {
      return m_comment;
   }

   @Override
   public void setComment(String newValue) {
      m_comment = newValue;
   }

   @Override
   public boolean containsVariable(String variable) {
      return false;
   }

   @Override
   public void renameVariable(String variable, String replace) {
   }
   
   @Override
   public IBranchLink[] getElementBranches() {
      return new IBranchLink[] {};
   }

   @Override
   public void fromDataNode(DataNode dataNode) {
      // Reads the same eight keys that toDataNode writes, so data written by this class loads back
      // into the same fields.
      m_extensionNum = dataNode.getInt("ExtensionNum");
      m_selectedSimCardId = dataNode.getInt("SelectedSimCardId");
      m_connectSwitch = dataNode.getBool("ConnectSwitch");
      m_orientationState = dataNode.getInt("OrientationState");
      m_sendString = dataNode.getString("SendString");
      m_enableFlip = dataNode.getBool("EnableFlip");
      m_isCheckPoint = dataNode.getBool("CheckPoint");
      m_comment = dataNode.getString("Comment");
   }

   @Override
   public void fromDataNode(DataNode dataNode, boolean recurse) {
      fromDataNode(dataNode);
      m_scriptElement.fromDataNode(dataNode);
   }

   @Override
   public DataNode toDataNode() {
      DataNode dataNode = new DataNode("command");
      dataNode.setName("Hardware");
      return toDataNode(dataNode);
   }
   
   /**
    * The base script element writes into the node first, and only when it exists and its own
    * getScriptElement() returns null. The eight step fields are put after it.
    */
   public DataNode toDataNode(DataNode dataNode) {
      if (getScriptElement() != null && getScriptElement().getScriptElement() == null) {
         getScriptElement().toDataNode(dataNode);
      }
      dataNode.putInt("ExtensionNum", m_extensionNum);
      dataNode.putInt("SelectedSimCardId", m_selectedSimCardId);
      dataNode.putBool("ConnectSwitch", m_connectSwitch);
      dataNode.putInt("OrientationState", m_orientationState);
      dataNode.putString("SendString", m_sendString);
      dataNode.putBool("EnableFlip", m_enableFlip);
      dataNode.putBool("CheckPoint", m_isCheckPoint);
      dataNode.putString("Comment", m_comment);
      return dataNode;
   }

   @Override
   public DataNode toDataNode(boolean recursive) {
      DataNode dataNode = new DataNode("command");
      dataNode.setName("Hardware");
      return toDataNode(dataNode, recursive);
   }
   
   /**
    * recursive has no effect. This produces the same keys and values as toDataNode(DataNode),
    * because the step has no children to pass the flag to.
    */
   public DataNode toDataNode(DataNode dataNode, boolean recursive) {
      if (getScriptElement() != null && getScriptElement().getScriptElement() == null) {
         getScriptElement().toDataNode(dataNode);
      }
      dataNode.putInt("ExtensionNum", m_extensionNum);
      dataNode.putInt("SelectedSimCardId", m_selectedSimCardId);
      dataNode.putBool("ConnectSwitch", m_connectSwitch);
      dataNode.putInt("OrientationState", m_orientationState);
      dataNode.putString("SendString", m_sendString);
      dataNode.putBool("EnableFlip", m_enableFlip);
      dataNode.putBool("CheckPoint", m_isCheckPoint);
      dataNode.putString("Comment", m_comment);
      return dataNode;
   }

   @Override
   public String[] getVisisbleFields() {
      return s_visibleFields;
   }
}
