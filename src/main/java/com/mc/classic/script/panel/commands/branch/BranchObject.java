/*
 * Base for every branch kind in this package. It ties an ElementVisual on the script display to a
 * ScriptBranchComponent that holds the branch's name, type, position and an XML copy of its
 * settings. Subclasses supply fromDataNodeInternal and toDataNode(DataNode) for their own fields,
 * while this class writes and reads the common fields around those calls. The setters for name,
 * type and position push the whole state into the component through toScriptBranch, and
 * fromScriptBranch parses that XML back. Child elements form a chain that starts at m_rootChild
 * and follows each element's next link, and the property page is built lazily and cached until
 * closePage.
 */
package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.obmodel.ScriptBranch;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;

import java.util.ArrayList;

public abstract class BranchObject implements IBranchLink
{
	  /**
	   * Initial node name for a new data node; each subclass's toDataNode renames it.
	   */
	  protected static final String XML_BRANCH = "branch";

  /**
   * Backing component. It stays null when the ScriptBranch constructor receives null, and
   * toScriptBranch then does nothing.
   */
  protected ScriptBranchComponent m_scriptBranch = null;
  
  protected String m_name;
  protected String m_type;
  /**
   * Zero counts as unset: fromDataNode takes a stored position only while this is 0.
   */
  protected int m_position;
  
  protected ScriptDisplay m_scriptDisplay = null;
  protected ElementVisual m_elementVisual = null;
  protected IPropertyPage m_propertyPage = null;
  /**
   * Head of the child element chain; null means the branch has no children.
   */
  protected ElementVisual m_rootChild = null;
  
  /**
   * Builds a new branch for a parent element. The parent must not be null, since its script
   * element and display are read immediately.
   */
  public BranchObject(ElementVisual parent, String branchType, String branchName)
  {
     m_elementVisual = parent;
     
     // scriptDisplay
     ScriptComponent element = m_elementVisual.getScriptElement();
     m_scriptDisplay = m_elementVisual.getScriptDisplay();

     // scriptBranch
     m_name = branchName;
     m_type = branchType;

     // Without data access or a script element, the component is built from the element alone.
     // Otherwise it is built from the data access and the element's script and linked to both the
     // script element and the script.
     if (element.getDataAccess() == null || element.getScriptElement() == null)
     {
         // Create a data source for the branch 
    	 m_scriptBranch = new ScriptBranchComponent(element);
    	 m_scriptBranch.setType(m_type);
    	 m_scriptBranch.setName(m_name);
     }
     else
     {
         m_scriptBranch = new ScriptBranchComponent(element.getDataAccess(), element.getScriptElement().getScript(), true);
         m_scriptBranch.setScriptElement(element.getScriptElement());
         m_scriptBranch.setScript(element.getScript());
         m_scriptBranch.setType(m_type);
         m_scriptBranch.setName(m_name);
     }   
  }
  
  // ----------------------------------------------------------------------------------------------------------------
  //  Properties
  
  public String getType()
  {
	  if (m_scriptBranch != null)
		  m_scriptBranch.getType();
      return m_type;
  }
  
  /**
   * After the type change, the whole branch state, XML included, is pushed into the component, not
   * just the type.
   */
  public void setType(String type)
  {
      m_type = type;
      if (m_scriptBranch != null)
    	  m_scriptBranch.setType(type);
      
      toScriptBranch();
  }
  
  /**
   * Wraps the ScriptBranch in a new component and copies name, type and position from it. With
   * null, the component, name and type all stay null.
   */
  public BranchObject(ElementVisual parent, ScriptBranch scriptBranch)
  {
     m_elementVisual = parent;
     
     // scriptDisplay
     m_scriptDisplay = m_elementVisual.getScriptDisplay();

     if (scriptBranch != null)
     {
       m_scriptBranch = new ScriptBranchComponent(scriptBranch);
       m_name = m_scriptBranch.getName();
       m_type = m_scriptBranch.getType();
       m_position = m_scriptBranch.getBranchPosition();
     }
  }
  
  /**
   * Adopts the given component without parsing its XML; subclasses do that through
   * fromScriptBranch when asked.
   */
  public BranchObject(ElementVisual parent, ScriptBranchComponent scriptBranch)
  {
     m_elementVisual = parent;
     
     // scriptDisplay
     m_scriptDisplay = m_elementVisual.getScriptDisplay();

     m_scriptBranch = scriptBranch;
     if (m_scriptBranch != null)
     {
       m_name = m_scriptBranch.getName();
       m_type = m_scriptBranch.getType();
       m_position = m_scriptBranch.getBranchPosition();
     }
  }  
  
  public BranchObject(ElementVisual parent, ScriptBranchComponent scriptBranch, boolean parseXMLData)
  {
     m_elementVisual = parent;
     
     // scriptDisplay
     m_scriptDisplay = m_elementVisual.getScriptDisplay();

     m_scriptBranch = scriptBranch;
     if (m_scriptBranch != null)
     {
       m_name = m_scriptBranch.getName();
       m_type = m_scriptBranch.getType();
       m_position = m_scriptBranch.getBranchPosition();
     }
  }

  public ElementVisual getRootChild()
  {
      return m_rootChild;
  }
  
  public void setRootChild(ElementVisual rootChild)
  {
     m_rootChild = rootChild;
  }
  
  /**
   * Walks the chain from m_rootChild by next links. For example, a root A whose next is B, with
   * B's next null, gives [A, B]. With no root the result is an empty array.
   */
  public IElementLink[] getChildElements()
  {
      ArrayList<IElementLink> result = new ArrayList<IElementLink>();

      IElementLink currentChild = m_rootChild;
      while (currentChild != null)
      {
           result.add(currentChild);
           currentChild = currentChild.getNextLink();
      }
      return result.toArray(new ElementVisual[0]);
  }
  
  public ElementVisual getElementVisual()
  {
      return m_elementVisual;
  }
  
  // Name
  public String getName()
  {
     return m_name;
  }
  
  public void setName(String name)
  {
     m_name = name; 
     // Writing through toScriptBranch keeps the component's name and XML in step with the field.
     toScriptBranch();
  }

  public boolean getIsConditional()
  {
      return true;
  }

  // Position
  public int getPosition()
  {
     return m_position;
  }
      
  public void setPosition(int position)
  {
      m_position = position;
      toScriptBranch();
  }
  
  public ScriptBranchComponent getScriptBranch()
  {
     return m_scriptBranch;
  }
  
  /**
   * Serializes only this branch's own fields, without children, to XML and stores that XML in the
   * component together with name, type and position.
   */
  public void toScriptBranch()
  {
      if (m_scriptBranch != null)
      {
          DataNode dataNode = toDataNode();
          String xmlData = new String(dataNode.toXML());
          m_scriptBranch.setXmlData(xmlData);
          
          m_scriptBranch.setName(m_name);
          m_scriptBranch.setType(m_type);
          m_scriptBranch.setBranchPosition(m_position);
      }
  }
  
  // Loads this branch's settings from the xml data held by the script branch.
  public void fromScriptBranch()
  {
      // Needs a component. A null XML string leaves the current fields unchanged.
      String xmlData = m_scriptBranch.getXmlData();
      if (xmlData != null)
      {      
          try
          {
              DataNode dataNode = DataNode.fromXML(xmlData);
              fromDataNode(dataNode);
          }
          catch (Exception ex)
          {
              Log.error("BranchObject, Error: " + ex);
              ex.printStackTrace();
          }
      }	  
  }
  
  public void fromDataNode(DataNode captureNode)
  {    
      // An absent or empty stored name or type leaves the current value in place.
      if ((captureNode.get("Name") != null) && (captureNode.get("Name").length() > 0))
      {
          m_name = captureNode.get("Name");
      }
      
      if ((captureNode.get("Type") != null) && (captureNode.get("Type").length() > 0))
      {
          m_type = captureNode.get("Type");
      }
      
      // A stored position wins only when none is set yet. For example, current 2 with stored 5
      // keeps 2, while current 0 with stored 5 gives 5.
      if ((m_position == 0) && (captureNode.getInt("Position") != 0))
      {
          m_position = captureNode.getInt("Position");
      }
      
      // Subclass fields are read after the common ones.
      fromDataNodeInternal(captureNode);
  }
  
  protected abstract void fromDataNodeInternal(DataNode captureNode);
  
  protected abstract IPropertyPage getPropertyPageInternal();
  
  /**
   * Synchronized so concurrent first calls build a single page. A subclass that returns null
   * leaves nothing cached, so every call asks again.
   */
  public synchronized IPropertyPage getPropertyPage()
  {
     if (m_propertyPage == null)
     {
    	 m_propertyPage = getPropertyPageInternal();
     }
     
     return m_propertyPage;
  }  

  public ScriptDisplay getScriptDisplay()
  {
      return m_scriptDisplay;
  }
  
  /**
   * Drops the cached page so the next getPropertyPage builds a fresh one.
   */
  public void closePage()
  {
      m_propertyPage = null; 
  }

  public String toString()
  {
      return getName();
  }

  protected abstract DataNode toDataNode(DataNode dataNode);

  public final DataNode toDataNode()
  {
      return toDataNode(false);
  }

  public final DataNode toDataNode(boolean recursive)
  {
    // The common fields are put first; the subclass call then adds its own entries and renames the
    // node from "branch" to its type name.
    DataNode dataNode = new DataNode(XML_BRANCH);

    dataNode.put("Name", m_name);
    dataNode.put("Type", m_type);
    dataNode.putInt("Position", m_position);
    
    dataNode = toDataNode(dataNode);
    
    // In recursive mode each child's own recursive node is appended in chain order.
    if (recursive)
    {
	    ElementVisual currentChild = m_rootChild;

	    while (currentChild != null)
	    {
   		       dataNode.addChild(currentChild.toDataNode(recursive));
	           // The chain is walked as ElementVisual, so every next link must be an
	           // ElementVisual.
	           currentChild = (ElementVisual)currentChild.getNextLink();
	    }    	
    }
    
    return dataNode;
  }
}
