/*
 * Represents a script command that carries a URL, an integer init method, a checkpoint flag and a
 * comment, and moves those four values to and from a DataNode. Two constructors wrap an existing
 * component or element and can load the fields through fromScriptElement before setting up the
 * display; the third creates a new "InitWebTest" element. The toDataNode overloads may write base
 * element data first and then the four keys that the fromDataNode overloads read back.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class InitWebTest extends ElementVisual
{
  /**
   * Holds the same four names used as DataNode keys below, so the visible fields match what is
   * saved and loaded.
   */
  public static String[] s_visibleFields = {"URL", "InitMethod", "CheckPoint", "Comment"};
  
  String m_url  = "";
  /**
   * Starts at 1, the value a newly built command carries until it is set or loaded.
   */
  int m_initMethod    = 1;
  boolean m_isCheckPoint   = false;
  String m_comment      = "";
  
  
  /**
   * Loading runs before initDisplayInfo, so when a display exists the fields already hold the
   * parsed values; with parseXMLData false they keep their defaults.
   */
  public InitWebTest(MetaScriptModel metaModel, ScriptComponent component, boolean parseXMLData)
  {
     super(metaModel, component);
     if (parseXMLData)
     {
         fromScriptElement();
     }
     
     if (m_scriptDisplay != null)
     {
        initDisplayInfo(true);
     }
  }
  
  
  public InitWebTest(MetaScriptModel metaModel, ScriptElement element, boolean parseXMLData)
  {
     super(metaModel, element);
     if (parseXMLData)
     {
         fromScriptElement();
     }
     
     if (m_scriptDisplay != null)
     {
        initDisplayInfo(true);
     }
  }
  
  
  /**
   * Creates a new element named "InitWebTest" and calls toScriptElement at once, while the fields
   * still hold their defaults (empty URL, method 1, no checkpoint, empty comment).
   */
  public InitWebTest(MetaScriptModel metaModel)
  {
     super(metaModel, "InitWebTest");
     toScriptElement();
  }
  
  
  public boolean supportsChildren()
  {
     return false;
  }
  public boolean supportsReturn()
  {
     return false;
  }
  
  
  public String getURL()
  {
     return m_url;
  }
  
  public void setURL(String newValue)
  {
     m_url = newValue;
  }
  
  
  public int getInitMethod()
  {
     return m_initMethod;
  }
  
  public void setInitMethod(int newValue)
  {
     m_initMethod = newValue;
  }
  
  
  @Override
  public boolean getCheckPoint()
  {
     return m_isCheckPoint;
  }
  
  @Override
  public void setCheckPoint(boolean newValue)
  {
     m_isCheckPoint = newValue;
  }
  
  
  @Override
  public String getComment()
  {
     return m_comment;
  }
  
  @Override
  public void setComment(String newValue)
  {
     m_comment = newValue;
  }
  
  
  public boolean containsVariable(String variable)
  {
     boolean rc = false;
     return rc;
  }
  
  
  public void renameVariable(String variable, String replace)
  {
 
  }
    
  public IBranchLink[] getElementBranches()
  {
     return new IBranchLink[0];
  }  
   
  @Override
   public void fromDataNode(DataNode dataNode)
   {
      m_url = dataNode.getString("URL");   
      m_initMethod = dataNode.getInt("InitMethod");
      m_isCheckPoint = dataNode.getBool("CheckPoint");
      
      m_comment = dataNode.getString("Comment");
   }
   
  /**
   * Reads this command's four keys, then passes the same node to the script element so it loads
   * its own data; recurse is not used.
   */
  @Override 
   public void fromDataNode(DataNode dataNode, boolean recurse)
   {
      fromDataNode(dataNode);
      m_scriptElement.fromDataNode(dataNode);
   }
   
  @Override 
   public DataNode toDataNode()
   {
      // Tagged "command", where the helper uses "helper", and named after this command.
      DataNode dataNode  = new DataNode("command");
      dataNode.setName("InitWebTest");
      
      return toDataNode(dataNode);
   }
   
   /**
    * Base element data goes into the node only when a script element exists and its own
    * getScriptElement() returns null; the four command keys are written after it in every case.
    */
   public DataNode toDataNode(DataNode dataNode)
   {
      if (this.getScriptElement() != null &&
          this.getScriptElement().getScriptElement() == null)
      {
         this.getScriptElement().toDataNode(dataNode);
      }
      
      dataNode.putString("URL", m_url);   
      dataNode.putInt("InitMethod", m_initMethod);
      dataNode.putBool("CheckPoint", m_isCheckPoint);
      
      dataNode.putString("Comment", m_comment);
      return dataNode;
   }

  @Override 
   public DataNode toDataNode(boolean recursive)
   {
      DataNode dataNode  = new DataNode("command");
      dataNode.setName("InitWebTest");
      
      return toDataNode(dataNode, recursive);
   }
   
  /**
   * Produces the same output as toDataNode(DataNode) and does not use recursive, so any change
   * must be made in both bodies.
   */
  public DataNode toDataNode(DataNode dataNode, boolean recursive)
   {
      if (this.getScriptElement() != null &&
          this.getScriptElement().getScriptElement() == null)
      {
         this.getScriptElement().toDataNode(dataNode);
      }
      
      dataNode.putString("URL", m_url);   
      dataNode.putInt("InitMethod", m_initMethod);
      dataNode.putBool("CheckPoint", m_isCheckPoint);
      
      dataNode.putString("Comment", m_comment);
      return dataNode;
   }   
   
  /**
   * Returns the shared static array itself; a caller that changes it changes it for every
   * instance.
   */
  @Override 
   public String[] getVisisbleFields()
   {
      return s_visibleFields;
   }
   
   
}
