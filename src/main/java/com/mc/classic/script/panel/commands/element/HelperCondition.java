/*
 * Holds a condition as a single variable name and value, flags for single, multiple and advanced
 * modes, an advanced expression string, and an ordered list of HelperExpression entries. That list
 * lives in a plain array that growHelperExpression and removeHelperExpression replace with a copy
 * one element longer or shorter. Variable search and rename cover the variable value, the advanced
 * expression and every HelperExpression in the list, but not the variable name. Serialization
 * writes the scalar fields and then adds each HelperExpression as its own child node. Loading
 * clears the list and rebuilds it from the child nodes found with type "helper" and name
 * "HelperExpression".
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.script.IBranchLink;

public class HelperCondition extends ElementHelper {
   
   public static String[] s_visibleFields = new String[] { 
   };

   boolean m_singleValue;
   String m_variableName;
   String m_variableValue;
   boolean m_multipleValue;
   boolean m_advancedValue;
   String m_advancedExpression;
   
   HelperExpression[] m_helperExpression;
   
   {
      // The instance initializer runs before the constructor body. A new condition starts in
      // single-value mode with empty strings and an empty list, never a null one.
      m_singleValue = true;
      m_variableName = "";
      m_variableValue = "";
      m_multipleValue = false;
      m_advancedValue = false;
      m_advancedExpression = "";
      
      m_helperExpression = new HelperExpression[0];
   }
   
   public HelperCondition() {
      super();
   }
   
   public boolean supportsChildren() {
      return false;
   }
   
   public boolean supportsReturn() {
      return false;
   }
   
   public boolean getSingleValue() { return m_singleValue; }
   public void setSingleValue(boolean newValue) { m_singleValue = newValue; }
   
   public String getVariableName() { return m_variableName; }
   public void setVariableName(String newValue) { m_variableName = newValue; }
   
   public String getVariableValue() { return m_variableValue; }
   public void setVariableValue(String newValue) { m_variableValue = newValue; }
   
   public boolean getMultipleValue() { return m_multipleValue; }
   public void setMultipleValue(boolean newValue) { m_multipleValue = newValue; }
   
   public boolean getAdvancedValue() { return m_advancedValue; }
   public void setAdvancedValue(boolean newValue) { m_advancedValue = newValue; }
   
   public String getAdvancedExpression() { return m_advancedExpression; }
   public void setAdvancedExpression(String newValue) { m_advancedExpression = newValue; }
   
   /**
    * Copies the current entries into an array one longer and puts the new HelperExpression in the
    * last slot. For example, with 2 entries the array becomes length 3 and the new one sits at
    * index 2. The new object is returned so the caller can fill it in, as fromDataNode does.
    */
   public HelperExpression growHelperExpression() {
      HelperExpression newObj = new HelperExpression();
      HelperExpression oldArray[] = m_helperExpression;
      m_helperExpression = new HelperExpression[m_helperExpression.length+1];
      for (int i = 0; i < oldArray.length; i++) {
         m_helperExpression[i] = oldArray[i];
      }
      m_helperExpression[oldArray.length] = newObj;
      return newObj;
   }
   
   /**
    * Matches by reference (==), not equals. The new array is sized one shorter before the loop
    * runs, which relies on oldVar appearing in the array exactly once. Entries after the match
    * shift left by one: removing b from [a, b, c] copies a to index 0, skips b, and copies c to
    * index 1, giving [a, c].
    */
   public void removeHelperExpression(HelperExpression oldVar) {
      HelperExpression oldArray[] = m_helperExpression;
      m_helperExpression = new HelperExpression[oldArray.length-1];
      boolean foundVar = false;
      for (int i = 0; i < oldArray.length; i++) {
         if (oldArray[i] == oldVar)
            foundVar = true;
         else if (foundVar)
            m_helperExpression[i-1] = oldArray[i];
         else
            m_helperExpression[i] = oldArray[i];
      }
   }
   
   /**
    * Returns the internal array itself, not a copy. Any later grow or remove call replaces the
    * field, so a reference taken earlier no longer reflects the list.
    */
   public HelperExpression[] getHelperExpression() { return m_helperExpression; }
   public void resetHelperExpression() {
      m_helperExpression = new HelperExpression[0];
   }

   public boolean containsVariable(String variable) {
      // Stops at the first hit. It checks the value, then the advanced expression, then each
      // HelperExpression in order. m_variableName is not checked.
      VariableUtil varUtil = new VariableUtil(m_variableValue);
      if (varUtil.contains(variable))
         return true;
      varUtil = new VariableUtil(m_advancedExpression);
      if (varUtil.contains(variable))
         return true;
      
      for (int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++) {
         if (m_helperExpression[iHelperExpression].containsVariable(variable))
            return true;
      }
      return false;
   }

   public void renameVariable(String variable, String replace) {
      // Each VariableUtil is built on a field's current value and its result is stored back
      // into the field.
      VariableUtil varUtil = new VariableUtil(m_variableValue);
      m_variableValue = varUtil.rename(variable, replace);
      varUtil = new VariableUtil(m_advancedExpression);
      m_advancedExpression = varUtil.rename(variable, replace);
      // Every list entry gets the rename too. m_variableName is left as it was.
      for (int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++) {
         m_helperExpression[iHelperExpression].renameVariable(variable, replace);
      }
   }

   public IBranchLink[] getElementBranches() {
      return new IBranchLink[] {
      };
   }

   @Override
   public void fromDataNode(DataNode dataNode) {
      m_singleValue = dataNode.getBool("SingleValue");
      m_variableName = dataNode.getString("VariableName");
      m_variableValue = dataNode.getString("VariableValue");
      m_multipleValue = dataNode.getBool("MultipleValue");
      m_advancedValue = dataNode.getBool("AdvancedValue");
      m_advancedExpression = dataNode.getString("AdvancedExpression");
      
      // The list is cleared before the children are read, so loading twice does not append the
      // second set after the first. The entries keep the order in which findChildren returns them.
      resetHelperExpression();
      DataNode helpHelperExpression[] = dataNode.findChildren("helper", "HelperExpression");
      for (int iHelperExpression = 0; iHelperExpression < helpHelperExpression.length; iHelperExpression++) {
         HelperExpression newObj = growHelperExpression();
         newObj.fromDataNode(helpHelperExpression[iHelperExpression]);
      }
   }

   @Override
   public void fromDataNode(DataNode dataNode, boolean recurse) {
      fromDataNode(dataNode);
   }

   @Override
   public DataNode toDataNode() {
      DataNode dataNode = new DataNode("helper");
      dataNode.setName("HelperCondition");
      return toDataNode(dataNode);
   }
   
   @Override
   public DataNode toDataNode(DataNode dataNode) {
      dataNode.putBool("SingleValue", m_singleValue);
      dataNode.putString("VariableName", m_variableName);
      dataNode.putString("VariableValue", m_variableValue);
      dataNode.putBool("MultipleValue", m_multipleValue);
      dataNode.putBool("AdvancedValue", m_advancedValue);
      dataNode.putString("AdvancedExpression", m_advancedExpression);
      
      // Each HelperExpression becomes its own child node, named "HelperExpression" by its
      // toDataNode. That is the name fromDataNode searches for.
      for (int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++) {
         dataNode.addChild(m_helperExpression[iHelperExpression].toDataNode());
      }
      return dataNode;
   }

   @Override
   public DataNode toDataNode(boolean recursive) {
      DataNode dataNode = new DataNode("helper");
      dataNode.setName("HelperCondition");
      return toDataNode(dataNode, recursive);
   }
   
   @Override
   public DataNode toDataNode(DataNode dataNode, boolean recursive) {
      dataNode.putBool("SingleValue", m_singleValue);
      dataNode.putString("VariableName", m_variableName);
      dataNode.putString("VariableValue", m_variableValue);
      dataNode.putBool("MultipleValue", m_multipleValue);
      dataNode.putBool("AdvancedValue", m_advancedValue);
      dataNode.putString("AdvancedExpression", m_advancedExpression);
      
      for (int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++) {
         // Passes the recursive flag on to each child, unlike the overload above, which calls the
         // children's no-argument toDataNode.
         dataNode.addChild(m_helperExpression[iHelperExpression].toDataNode(recursive));
      }
      return dataNode;
   }

   @Override
   public String[] getVisisbleFields() {
      return s_visibleFields;
   }
}
