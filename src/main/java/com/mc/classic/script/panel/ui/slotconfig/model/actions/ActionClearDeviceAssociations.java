/*
 * Swing action that, when a button or menu item fires it, hands off to
 * SlotConfigControl.clearAssociatedDevices. That method cancels any slot table cell edit first,
 * then clears every slot's device, but only for the checked-out user when check-out verification
 * is on.
 */
package com.mc.classic.script.panel.ui.slotconfig.model.actions;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigControl;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Class <code>ActionClearDeviceAssociations</code> clears all associated
 * devices.
 */
public class ActionClearDeviceAssociations extends AbstractAction
{
  private SlotConfigControl m_slotConfigControl;

  /**
   * Constructor.
   * 
   * @param slotConfigControl
   */
  public ActionClearDeviceAssociations(SlotConfigControl slotConfigControl)
  {
    // Passing the Messages constant to AbstractAction sets the action's name, which Swing shows as
    // the button or menu text.
    super(Messages.MSG_COMPONENT_CLEAR_ASSOCIATED_DEVICES);
    this.m_slotConfigControl = slotConfigControl;
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    // The event itself is ignored, so every trigger clears all slots at once.
    m_slotConfigControl.clearAssociatedDevices();
  }
}
