/*
 * Holds two settings, a ShouldMatch flag and an ImageHeaderId string, and moves them to and from a
 * "helper" DataNode named "WaitImageLibraryItem". It has no children, no return value, no branches
 * and no variables, so containsVariable always answers false and renameVariable changes nothing.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class WaitImageLibraryItem extends ElementHelper
{
  public static String[] s_visibleFields = {
    "ShouldMatch", "ImageHeaderId"
  };

  public boolean supportsChildren()
  {
    return false;
  }

  public boolean supportsReturn()
  {
    return false;
  }

  /**
   * Properties
   */
  public boolean getShouldMatch()
  {
    return m_shouldMatch;
  }
  public void setShouldMatch(boolean newValue)
  {
    m_shouldMatch = newValue;
  }

  public String getImageHeaderId()
  {
    return m_imageHeaderId;
  }
  public void setImageHeaderId(String newValue)
  {
    m_imageHeaderId = newValue;
  }

  public boolean containsVariable(String variable)
  {
    return false;
  }

  public void renameVariable(String variable, String replace)
  {
  }

  public IBranchLink[] getElementBranches()
  {
    return new IBranchLink[0];
  }

  public void fromDataNode(DataNode dataNode)
  {
    // Both keys match those that toDataNode writes.
    m_shouldMatch = dataNode.getBool("ShouldMatch");
    m_imageHeaderId = dataNode.getString("ImageHeaderId");
  }

  public void fromDataNode(DataNode dataNode, boolean recurse)
  {
    // The flag makes no difference here, because this item has no nested nodes to load.
    fromDataNode(dataNode);
  }

  public DataNode toDataNode()
  {
    DataNode dataNode = new DataNode("helper");
    dataNode.setName("WaitImageLibraryItem");
    return toDataNode(dataNode);
  }
  public DataNode toDataNode(DataNode dataNode)
  {
    dataNode.putBool("ShouldMatch", m_shouldMatch);
    dataNode.putString("ImageHeaderId", m_imageHeaderId);
    return dataNode;
  }

  public DataNode toDataNode(boolean recursive)
  {
    DataNode dataNode = new DataNode("helper");
    dataNode.setName("WaitImageLibraryItem");
    return toDataNode(dataNode, recursive);
  }
  public DataNode toDataNode(DataNode dataNode, boolean recursive)
  {
    // Writes the same two keys as the non-recursive overload, because there is nothing nested to
    // pass the flag to.
    dataNode.putBool("ShouldMatch", m_shouldMatch);
    dataNode.putString("ImageHeaderId", m_imageHeaderId);
    return dataNode;
  }

  public String[] getVisisbleFields()
  {
    return s_visibleFields;
  }

  /*
   * Members
   */
  boolean m_shouldMatch = true;
  /**
   * Null until set or loaded, so toDataNode passes null to putString for an item that was never
   * given an id.
   */
  String m_imageHeaderId = null;
}
