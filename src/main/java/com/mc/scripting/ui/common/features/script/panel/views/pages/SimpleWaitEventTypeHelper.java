/*
 * Holds the display name and element helper class for one wait event type, plus a helper panel
 * that is initialized on demand. Set the panel with setHelperPanelBase before calling
 * initializeHelperPanelBase.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;

public class  SimpleWaitEventTypeHelper
{

  protected HelperPanelBase m_helperPanelBase;

  protected String m_displayName;
  Class<?> m_elementHelperClass;

  /**
   * Leaves every field null, so the display name, helper class and panel all have to come from the
   * setters.
   */
  public SimpleWaitEventTypeHelper()
  {
    
  }
  public SimpleWaitEventTypeHelper(Class<?> elementHelperClass,
                                   String displayName)
  {
    m_displayName = displayName;
    m_elementHelperClass = elementHelperClass;
  }


  public String getDisplayName()
  {
    return m_displayName;
  }
  public Class<?> getElementHelperClass(){
    return m_elementHelperClass;
  }
  public void setElementHelperClass(Class<?> elementHelperClass){
    m_elementHelperClass = elementHelperClass;
  }

  public HelperPanelBase getHelperPanelBase()
  {
    return m_helperPanelBase;
  }

  public void setHelperPanelBase(HelperPanelBase helperPanelBase)
  {
    this.m_helperPanelBase = helperPanelBase;
  }
  /**
   * Initializes the helper panel unless it has already been initialized.
   */
  public void initializeHelperPanelBase()
  {
    // Needs a panel set through setHelperPanelBase first, because the panel is read here without a
    // null check.
    if (!m_helperPanelBase.isInitialized())
    {
      m_helperPanelBase.initialize();
    }
  }
}
