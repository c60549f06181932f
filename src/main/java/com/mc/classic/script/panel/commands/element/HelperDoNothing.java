/*
 * A helper that holds no data. It reports no variables and no branches, and rename does nothing.
 * Its serialized form is only a "helper" node named "HelperDoNothing", and loading reads nothing
 * from the node.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperDoNothing extends ElementHelper {

   public static String[] s_visibleFields = new String[] { 
   };

   public HelperDoNothing() {
      super();
   }
   
   public boolean supportsChildren() {
      return false;
   }
   
   public boolean supportsReturn() {
      return false;
   }
   
   public boolean containsVariable(String variable) {
      return false;
   }
   
   public void renameVariable(String variable, String replace) {
   }
   
   public IBranchLink[] getElementBranches() {
      return new IBranchLink[] { };
   }
   
   @Override
   public void fromDataNode(DataNode dataNode) {
   }
   
   @Override
   public void fromDataNode(DataNode dataNode, boolean recurse) {
      fromDataNode(dataNode);
   }

   @Override
   public DataNode toDataNode() {
      DataNode dataNode = new DataNode("helper");
      dataNode.setName("HelperDoNothing");
      return toDataNode(dataNode);
   }
   
   @Override
   public DataNode toDataNode(DataNode dataNode) {
      return dataNode;
   }
   

   @Override
   public DataNode toDataNode(boolean recursive) {
      DataNode dataNode = new DataNode("helper");
      dataNode.setName("HelperDoNothing");
      return toDataNode(dataNode, recursive);
   }
   
   @Override
   public DataNode toDataNode(DataNode dataNode, boolean recursive) {
      return dataNode;
   }

   @Override
   public String[] getVisisbleFields() {
      return s_visibleFields;
   }
}
