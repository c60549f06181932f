/*
 * Holds one device's type ID, jumper position, package instance ID and slot number. The values are
 * set only in the constructor and are read back through the getters; the class has no setters.
 */
package com.mc.classic.script.panel.model;

public class XMLScriptDeviceHelper
{
  /**
   * Holds basic device information.
   */

  private int m_deviceTypeID;
  private int m_jumperPosition;
  private int m_packageInstanceID;
  private int m_slotNum;

  
  public XMLScriptDeviceHelper(int deviceTypeID, int jumperPosition, int packageInstanceID, 
                               int slotNum)
  {
    m_deviceTypeID = deviceTypeID;
    m_jumperPosition = jumperPosition;
    m_packageInstanceID = packageInstanceID;
    m_slotNum = slotNum;
  }
  
  public int getDeviceTypeID()
  {
    return m_deviceTypeID;
  }
  
  public int getJumperPosition()
  {
    return m_jumperPosition;
  }
  
  public int getPackageInstanceID()
  {
    return m_packageInstanceID;
  }
  
  public int getSlotNum()
  {
    return m_slotNum;
  }
}
