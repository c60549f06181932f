package com.mc.classic.script.panel.ui.slotconfig.model.actions;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigControl;

import java.awt.event.ActionEvent;

/**
 * Class <code>ActionViewAssociatedDevices</code> shows the associated
 * devices.
 */
public class ActionViewAssociatedDevices
{
  /**
   * This class is not a Swing Action, so it cannot be attached to buttons or menus directly.
   */
  private SlotConfigControl m_slotConfigControl;

  /**
   * Constructor.
   * 
   * @param slotConfigControl
   */
  public ActionViewAssociatedDevices(SlotConfigControl slotConfigControl)
  {
    this.m_slotConfigControl = slotConfigControl;
  }

  /**
   * Show the associated devices.
   * 
   * @param actionEvent
   */
  public void actionPerformed(ActionEvent actionEvent)
  {
    // The control's view method has an empty body, so nothing is shown.
    m_slotConfigControl.viewAssociatedDevices();
  }
}
