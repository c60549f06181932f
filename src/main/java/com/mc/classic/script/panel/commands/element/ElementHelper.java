/*
 * Declares the visible-field list and the two-argument DataNode read and write methods as
 * abstract. It supplies one-argument forms that call those methods with the flag set to false.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;

public abstract class ElementHelper {
  public ElementHelper() {

  }

  public abstract String[] getVisisbleFields();

  public abstract void fromDataNode(DataNode dataNode, boolean recurse);

  public void fromDataNode(DataNode dataNode) {
    fromDataNode(dataNode, false);
  }

  public abstract DataNode toDataNode(boolean recursive);

  public DataNode toDataNode() {
    return toDataNode(false);
  }

  public abstract DataNode toDataNode(DataNode dataNode, boolean recursive);

  public DataNode toDataNode(DataNode dataNode) {
    return toDataNode(dataNode, false);
  }
}
