/*
 * Holds one variable name and value pair, used as an entry in the list kept by HelperCondition.
 * Only the value is searched and rewritten for variable references. Both strings are stored under
 * "VariableName" and "VariableValue" in a "helper" node named "HelperExpression", which is the
 * name HelperCondition looks for when it reloads its children.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.script.IBranchLink;

public class HelperExpression extends ElementHelper {
   
   public static String[] s_visibleFields = new String[] { 
   };

   String m_variableName;
   String m_variableValue;
   
   {
      // Both strings start empty rather than null, because the initializer runs before the
      // constructor body. containsVariable and renameVariable can therefore build a VariableUtil
      // on a new entry.
      m_variableName = "";
      m_variableValue = "";
   }
   
   public HelperExpression() {
      super();
   }
   
   public boolean supportsChildren() {
      return false;
   }
   
   public boolean supportsReturn() {
      return false;
   }
   
   public String getVariableName() { return m_variableName; }
   public void setVariableName(String newValue) { m_variableName = newValue; }
   
   public String getVariableValue() { return m_variableValue; }
   public void setVariableValue(String newValue) { m_variableValue = newValue; }
   
   public boolean containsVariable(String variable) {
      // Only m_variableValue is scanned. A match in m_variableName alone gives false.
      VariableUtil varUtil = new VariableUtil(m_variableValue);
      if (varUtil.contains(variable))
         return true;
      return false;
   }

   public void renameVariable(String variable, String replace) {
      // The VariableUtil is built on the current value and its result is assigned back to
      // m_variableValue.
      VariableUtil varUtil = new VariableUtil(m_variableValue);
      m_variableValue = varUtil.rename(variable, replace);
   }
   
   public IBranchLink[] getElementBranches() {
      return new IBranchLink[] {
      };
   }
   
   @Override
   public void fromDataNode(DataNode dataNode) {
      // Reads the same two keys that both toDataNode overloads write, so the pair round-trips
      // unchanged.
      m_variableName = dataNode.getString("VariableName");
      m_variableValue = dataNode.getString("VariableValue");
   }

   @Override
   public void fromDataNode(DataNode dataNode, boolean recurse) {
      fromDataNode(dataNode);
   }

   @Override
   public DataNode toDataNode() {
      DataNode dataNode = new DataNode("helper");
      dataNode.setName("HelperExpression");
      return toDataNode(dataNode);
   }
   
   @Override
   public DataNode toDataNode(DataNode dataNode) {
      dataNode.putString("VariableName", m_variableName);
      dataNode.putString("VariableValue", m_variableValue);
      return dataNode;
   }

   @Override
   public DataNode toDataNode(boolean recursive) {
      DataNode dataNode = new DataNode("helper");
      dataNode.setName("HelperExpression");
      return toDataNode(dataNode, recursive);
   }
   
   @Override
   public DataNode toDataNode(DataNode dataNode, boolean recursive) {
      dataNode.putString("VariableName", m_variableName);
      dataNode.putString("VariableValue", m_variableValue);
      return dataNode;
   }

   @Override
   public String[] getVisisbleFields() {
      return s_visibleFields;
   }
}
