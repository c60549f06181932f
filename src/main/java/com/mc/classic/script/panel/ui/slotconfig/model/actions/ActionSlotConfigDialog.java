/*
 * Swing action that opens the slot config dialog through SlotConfigControl.showSlotConfigDialog.
 * That method places the model's dialog relative to the main frame and then makes it visible. The
 * action's label names the script type it applies to.
 */
package com.mc.classic.script.panel.ui.slotconfig.model.actions;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigControl;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Class <code>ActionSlotConfigDialog</code> shows the slot config dialog.
 */
public class ActionSlotConfigDialog extends AbstractAction
{
  private SlotConfigControl m_slotConfigControl;

  /**
   * Constructor.
   * 
   * @param scriptType
   * @param slotConfigControl
   */
  public ActionSlotConfigDialog(String scriptType, 
  		                          SlotConfigControl slotConfigControl)
  {
    // The label is plain concatenation with no separator added here; for example, scriptType "X"
    // gives "X" followed directly by the message text, and a null scriptType gives a "null"
    // prefix.
    super(scriptType + Messages.MSG_COMPONENT__SLOT_CONFIGURATION);
    this.m_slotConfigControl = slotConfigControl;
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    // Unlike the hide path, showSlotConfigDialog does not check the dialog for null, so the
    // model's dialog must be set before this action fires.
    m_slotConfigControl.showSlotConfigDialog();
  }
}
