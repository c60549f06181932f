/*
 * Swing action that forwards to SlotConfigControl.lockAssociatedDevices. That method has an empty
 * body, so firing the action changes no slot, device or dialog state.
 */
package com.mc.classic.script.panel.ui.slotconfig.model.actions;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigControl;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Class <code>ActionLockAssociatedDevices</code> locks the associated
 * devices.
 */
public class ActionLockAssociatedDevices extends AbstractAction
{
  private SlotConfigControl m_slotConfigControl;

  /**
   * Constructor.
   * 
   * @param slotConfigControl
   */
  public ActionLockAssociatedDevices(SlotConfigControl slotConfigControl)
  {
    // AbstractAction takes this Messages constant as the action's name, shown as the button or
    // menu text.
    super(Messages.MSG_COMPONENT_CLEAR_ASSOCIATED_DEVICES);
    this.m_slotConfigControl = slotConfigControl;
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    // Ignores the event and calls the empty control method, so it has no effect.
    m_slotConfigControl.lockAssociatedDevices();
  }
}
