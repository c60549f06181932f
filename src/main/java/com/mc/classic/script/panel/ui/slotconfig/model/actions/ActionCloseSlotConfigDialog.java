/*
 * Swing action that closes the slot config dialog by calling
 * SlotConfigControl.hideSlotConfigDialog. If the model has a dialog, that method cancels the slot
 * table's cell editing before making the dialog invisible.
 */
package com.mc.classic.script.panel.ui.slotconfig.model.actions;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigControl;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Class <code>ActionCloseSlotConfigDialog</code> hides the slot config
 * dialog.
 */
public class ActionCloseSlotConfigDialog extends AbstractAction
{
  private SlotConfigControl m_slotConfigControl;

  /**
   * Constructor.
   * 
   * @param slotConfigControl
   */
  public ActionCloseSlotConfigDialog(SlotConfigControl slotConfigControl)
  {
    // The Messages constant becomes the action's name and its button or menu text.
    super(Messages.MSG_COMPONENT_CLOSE_4);
    this.m_slotConfigControl = slotConfigControl;
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    // Does nothing when the model holds no dialog, because hideSlotConfigDialog checks for null
    // first.
    m_slotConfigControl.hideSlotConfigDialog();
  }
}
