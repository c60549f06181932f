/*
 * Holds the settings of one element step as plain fields: target page, page markup and its ID,
 * extracted data, a full-page capture flag, how the element is located (type, XPath, attribute,
 * attribute value, index, contains text, most with a flag beside the value), and the action with
 * its set-value data. Each getter and setter reads or writes a single field with no checks.
 * fromDataNode fills every field from named keys, and the toDataNode overloads write every field
 * back under those same keys, either into a new "helper" node or into one the caller supplies.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperWebWait extends ElementHelper
{
  /**
   * Empty and shared by every instance; getVisisbleFields hands out this same array, so this
   * helper lists no visible fields.
   */
  public static String[] s_visibleFields = {};
  
  String m_selectedPage  = "";
  String m_pageDomXML    = "";
  /**
   * Starts as null while the other text fields start empty, so getDomID returns null until
   * setDomID or fromDataNode assigns a value.
   */
  String m_domID          = null;
  String m_extractedData  = "";
  /**
   * Exposed as getCaptureProof/setCaptureProof and stored under the key "CaptureProof", not under
   * a name matching this field.
   */
  boolean m_captureFullWebPage    = false;
  
  
  String m_elementBy      = "";
  
  /**
   * The flag and value fields from here on come in pairs (type, attribute, attribute value, index,
   * contains); each is stored and restored on its own, and nothing in this class makes a value
   * depend on its flag.
   */
  boolean m_isTypeCustom= false;
  String m_typeValue    = "";
  
  String m_xpathReceived = "";
  
  /**
   * Read and written through getIsAttributeSelected/setIsAttributeSelected and saved under
   * "IsAttributeSelected", whatever the field name says.
   */
  boolean m_isTagSelected        = false;
  String m_selectedAttr   = "";
  
  boolean m_isAttribValueCustom  = false;
  String m_AttrValue      = "";
  
  boolean m_isIndexSelected      = false;
  String m_indexValue     = "";
  
  boolean m_isContainsSelected   = false;
  String m_containsValue  = "";
  
  String m_selectedAction = "";
  String m_DataForSetValueAction = "";
  
  /**
   * Both capability checks answer false for every instance, so this helper takes no children and
   * gives no return value.
   */
  public boolean supportsChildren()
  {
     return false;
  }
  public boolean supportsReturn()
  {
     return false;
  }
  
  public String getSelectedPage()
  {
     return m_selectedPage;
  }
  
  public void setSelectedPage(String newValue)
  {
     m_selectedPage = newValue;
  }
  
  
  public String getDom()
  {
     return m_pageDomXML;
  }
  
  public void setDom(String newValue)
  {
     m_pageDomXML = newValue;
  }
  
  public String getDomID()
  {
     return m_domID;
  }
  
  public void setDomID(String newValue)
  {
     m_domID = newValue;
  }
  
  public String getExtractedData()
  {
     return m_extractedData;
  }
  
  public void setExtractedData(String newValue)
  {
     m_extractedData = newValue;
  }
  
  public boolean getCaptureProof()
  {
     return m_captureFullWebPage;
  }

  public void setCaptureProof(boolean newValue)
  {
     m_captureFullWebPage = newValue;
  }
  
  public String getSelectElementBy()
  {
     return m_elementBy;
  }
  
  public void setSelectElementBy(String newValue)
  {
     m_elementBy = newValue;
  }
  
  
  public boolean getIsTypeCustom()
  {
     return m_isTypeCustom;
  }

  public void setIsTypeCustom(boolean newValue)
  {
     m_isTypeCustom = newValue;
  }
  
  public String getTypeValue()
  {
     return m_typeValue;
  }
  
  public void setTypeValue(String newValue)
  {
     m_typeValue = newValue;
  }
  
  public String getXPathReceived()
  {
     return m_xpathReceived;
  }
  
  public void setXPathReceived(String newValue)
  {
     m_xpathReceived = newValue;
  }
  
  
  public boolean getIsAttributeSelected()
  {
     return m_isTagSelected;
  }
  
  public void setIsAttributeSelected(boolean newValue)
  {
     m_isTagSelected = newValue;
  }
  
  public String getSelectedAttribute()
  {
     return m_selectedAttr;
  }
  
  public void setSelectedAttribute(String newValue)
  {
     m_selectedAttr = newValue;
  }
  
  
  public boolean getIsAttributeValueCustom()
  {
     return m_isAttribValueCustom;
  }

  public void setIsAttributeValueCustom(boolean newValue)
  {
     m_isAttribValueCustom = newValue;
  }
  
  public String getAttributeValue()
  {
     return m_AttrValue;
  }
  
  public void setAttributeValue(String newValue)
  {
     m_AttrValue = newValue;
  }
  
  
  public boolean getIsIndexSelected()
  {
     return m_isIndexSelected;
  }

  public void setIsIndexSelected(boolean newValue)
  {
     m_isIndexSelected = newValue;
  }
  
  public String getIndexValue()
  {
     return m_indexValue;
  }
  
  public void setIndexValue(String newValue)
  {
     m_indexValue = newValue;
  }
  
  
  public boolean getIsContainsSelected()
  {
     return m_isContainsSelected;
  }

  public void setIsContainsSelected(boolean newValue)
  {
     m_isContainsSelected = newValue;
  }
  
  public String getContainsValue()
  {
     return m_containsValue;
  }
  
  public void setContainsValue(String newValue)
  {
     m_containsValue = newValue;
  }
  
  
  
  
  public String getActionToPerform()
  {
     return m_selectedAction;
  }
  
  public void setActionToPerform(String newValue)
  {
     m_selectedAction = newValue;
  }
  
  
  public String getDataForSetValueAction()
  {
     return m_DataForSetValueAction;
  }
  
  public void setDataForSetValueAction(String newValue)
  {
     m_DataForSetValueAction = newValue;
  }
  
  
  
  public boolean containsVariable(String variable)
  {
     boolean rc = false;
     return rc;
  }
  
  
  public void renameVariable(String variable, String replace)
  {
 
  }
    
  /**
   * Builds a new empty array on each call, so callers get no branch links and never share an array
   * through this method.
   */
  public IBranchLink[] getElementBranches()
  {
     return new IBranchLink[0];
  }  
  
   /**
    * Reads each field from the exact key the toDataNode overloads write it under; a key renamed in
    * one place must be renamed in all three, or that field stops carrying over between save and
    * load.
    */
   public void fromDataNode(DataNode dataNode)
   {
      m_selectedPage = dataNode.getString("SelectedPage");
      m_pageDomXML = dataNode.getString("Dom");
      m_domID = dataNode.getString("DomID");
      m_extractedData = dataNode.getString("ExtractedData");
      m_captureFullWebPage = dataNode.getBool("CaptureProof");
      
      m_elementBy = dataNode.getString("SelectElementBy");
      
      m_isTypeCustom = dataNode.getBool("IsTypeCustom");
      m_typeValue = dataNode.getString("TypeValue");
      
      m_xpathReceived = dataNode.getString("XPathReceived");
     
      
      m_isTagSelected = dataNode.getBool("IsAttributeSelected");
      m_selectedAttr = dataNode.getString("SelectedAttribute");
      
      m_isAttribValueCustom = dataNode.getBool("IsAttributeValueCustom");
      m_AttrValue = dataNode.getString("AttributeValue");
      
      m_isIndexSelected = dataNode.getBool("IsIndexSelected");
      m_indexValue = dataNode.getString("IndexValue");
      
      m_isContainsSelected = dataNode.getBool("IsContainsSelected");
      m_containsValue = dataNode.getString("ContainsValue");
      
      m_selectedAction = dataNode.getString("ActionToPerform");
      m_DataForSetValueAction = dataNode.getString("DataForSetValueAction");
   }
   
   
   /**
    * The recurse flag is not used, so this loads exactly what the one-argument form loads.
    */
   public void fromDataNode(DataNode dataNode, boolean recurse)
   {
      fromDataNode(dataNode);
   }
   
    /**
     * Creates a fresh node tagged "helper" and named "HelperWebWait", then fills it through
     * toDataNode(DataNode).
     */
    public DataNode toDataNode()
    {
       DataNode dataNode  = new DataNode("helper");  
       dataNode.setName("HelperWebWait");
       
       return toDataNode(dataNode);
    }
   
   /**
    * Writes all 19 fields into the given node and returns that same node, so a caller can pass in
    * a node it already built and keep using it.
    */
   public DataNode toDataNode(DataNode dataNode)
   {
      dataNode.putString("SelectedPage", m_selectedPage);
      dataNode.putString("Dom", m_pageDomXML);
      dataNode.putString("DomID", m_domID);
      dataNode.putString("ExtractedData", m_extractedData);
      dataNode.putBool("CaptureProof", m_captureFullWebPage);
      
      dataNode.putString("SelectElementBy", m_elementBy);

      dataNode.putBool("IsTypeCustom", m_isTypeCustom);
      dataNode.putString("TypeValue", m_typeValue);

      dataNode.putString("XPathReceived", m_xpathReceived);
      
      dataNode.putBool("IsAttributeSelected", m_isTagSelected);
      dataNode.putString("SelectedAttribute", m_selectedAttr);
      
      dataNode.putBool("IsAttributeValueCustom", m_isAttribValueCustom);
      dataNode.putString("AttributeValue", m_AttrValue);
      
      dataNode.putBool("IsIndexSelected", m_isIndexSelected);
      dataNode.putString("IndexValue", m_indexValue);
      
      dataNode.putBool("IsContainsSelected", m_isContainsSelected);
      dataNode.putString("ContainsValue", m_containsValue);
      
      dataNode.putString("ActionToPerform", m_selectedAction);
      dataNode.putString("DataForSetValueAction", m_DataForSetValueAction);
      return dataNode;
   }


   /**
    * Same node tag and name as toDataNode(), but filled through the two-argument overload.
    */
   public DataNode toDataNode(boolean recursive)
   {
      DataNode dataNode  = new DataNode("helper");  
      dataNode.setName("HelperWebWait");
      
      return toDataNode(dataNode, recursive);
   }
   
   /**
    * Writes the same keys in the same order as toDataNode(DataNode) and ignores recursive; the two
    * bodies are copies, so a field added to one must be added to the other.
    */
   public DataNode toDataNode(DataNode dataNode, boolean recursive)
   {
      dataNode.putString("SelectedPage", m_selectedPage);
      dataNode.putString("Dom", m_pageDomXML);
      dataNode.putString("DomID", m_domID);
      dataNode.putString("ExtractedData", m_extractedData);
      dataNode.putBool("CaptureProof", m_captureFullWebPage);
      
      dataNode.putString("SelectElementBy", m_elementBy);
     
      
      dataNode.putBool("IsTypeCustom", m_isTypeCustom);
      dataNode.putString("TypeValue", m_typeValue);

     
      dataNode.putString("XPathReceived", m_xpathReceived);
      
      dataNode.putBool("IsAttributeSelected", m_isTagSelected);
      dataNode.putString("SelectedAttribute", m_selectedAttr);
      
      dataNode.putBool("IsAttributeValueCustom", m_isAttribValueCustom);
      dataNode.putString("AttributeValue", m_AttrValue);
      
      dataNode.putBool("IsIndexSelected", m_isIndexSelected);
      dataNode.putString("IndexValue", m_indexValue);
  
      dataNode.putBool("IsContainsSelected", m_isContainsSelected);
      dataNode.putString("ContainsValue", m_containsValue);

      dataNode.putString("ActionToPerform", m_selectedAction);
      dataNode.putString("DataForSetValueAction", m_DataForSetValueAction);
      
      return dataNode;
   }
      
   
  /**
   * Returns the shared static array itself rather than a copy.
   */
  public String[] getVisisbleFields()
  {
     return s_visibleFields;
  }
  
  
}
