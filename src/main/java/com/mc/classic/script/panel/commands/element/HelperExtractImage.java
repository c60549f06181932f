/*
 * Holds image-capture settings as a capture type string and two integers, interval and duration.
 * It takes no part in variable search or rename. The settings are written to and read from a
 * "helper" node named "HelperExtractImage" under the keys "CaptureType", "Interval" and
 * "Duration".
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperExtractImage extends ElementHelper {

   public static String[] s_visibleFields = new String[] { 
   };

   /**
    * Exposed through getCaptureType and setCaptureType, and stored under the "CaptureType" key, so
    * that is the name used outside this class.
    */
   String m_proofType;
   int m_interval;
   int m_duration;
   
   {
      // Defaults apply to a new helper: "LAST_IMAGE", interval 2, duration 30. No units are given
      // in this code. fromDataNode overwrites all three from the node.
      m_proofType = "LAST_IMAGE";
      m_interval = 2;
      m_duration = 30;
      
   }
   
   public boolean supportsChildren() {
      return false;
   }
   
   public boolean supportsReturn() {
      return false;
   }
   
   public String getCaptureType() { return m_proofType; }
   public void setCaptureType(String newValue) { m_proofType = newValue; }
   
   public int getInterval() { return m_interval; }
   public void setInterval(int newValue) { m_interval = newValue; }
   
   public int getDuration() { return m_duration; }
   public void setDuration(int newValue) { m_duration = newValue; }

   /**
    * Always false, and rename is empty, because none of the three settings is treated as text that
    * could hold a variable.
    */
   public boolean containsVariable(String variable) {
      return false;
   }
   
   public void renameVariable(String variable, String replace) {
   }
   
   public IBranchLink[] getElementBranches() {
      return new IBranchLink[] {
      };
   }
   
   @Override
   public void fromDataNode(DataNode dataNode) {
      m_proofType = dataNode.getString("CaptureType");
      m_interval = dataNode.getInt("Interval");
      m_duration = dataNode.getInt("Duration");
   }

   @Override
   public void fromDataNode(DataNode dataNode, boolean recurse) {
      fromDataNode(dataNode);
   }

   @Override
   public DataNode toDataNode() {
      DataNode dataNode = new DataNode("helper");
      dataNode.setName("HelperExtractImage");
      return toDataNode(dataNode);
   }
   
   @Override
   public DataNode toDataNode(DataNode dataNode) {
      dataNode.putString("CaptureType", m_proofType);
      dataNode.putInt("Interval", m_interval);
      dataNode.putInt("Duration", m_duration);
      return dataNode;
   }

   @Override
   public DataNode toDataNode(boolean recursive) {
      DataNode dataNode = new DataNode("helper");
      dataNode.setName("HelperExtractImage");
      return toDataNode(dataNode, recursive);
   }
   
   @Override
   public DataNode toDataNode(DataNode dataNode, boolean recursive) {
      dataNode.putString("CaptureType", m_proofType);
      dataNode.putInt("Interval", m_interval);
      dataNode.putInt("Duration", m_duration);
      return dataNode;
   }

   @Override
   public String[] getVisisbleFields() {
      return s_visibleFields;
   }
}
