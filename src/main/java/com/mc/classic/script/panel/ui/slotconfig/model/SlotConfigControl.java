package com.mc.classic.script.panel.ui.slotconfig.model;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.obmodel.SimCard;
import com.mc.studio.MainFrame;

import java.awt.Color;

/**
 * Class <code>SlotConfigControl</code> implements the control functionality
 * of the Slot Config MVC.
 */
public class SlotConfigControl
{
  private SlotConfigModel m_slotConfigModel;
  private MainFrame m_mainFrame;

  /**
   * Constructor.
   * 
   * @param mainFrame
   * @param slotConfigModel
   */
  public SlotConfigControl(MainFrame mainFrame, SlotConfigModel slotConfigModel)
  {
    this.m_mainFrame = mainFrame;
    this.m_slotConfigModel = slotConfigModel;
  }

  /**
   * Clear all associated devices. When check-out verification is on, only
   * the checked-out user may clear them.
   */
  public void clearAssociatedDevices()
  {
    // Editing is cancelled before the check-out test, so an uncommitted cell edit is dropped even
    // when the clear is refused. The dialog is used without a null check, unlike the other
    // methods.
    m_slotConfigModel.m_slotConfigDialog.cancelSlotTableCellEditing();
    // With check-out verification on, only the checked-out user clears the devices and other users
    // get no effect. With it off, anyone may clear them.
    if (m_slotConfigModel.getVerifyCheckedOut())
    {
      if (m_slotConfigModel.getCommonModel().isCheckedOutUser())
      {
        m_slotConfigModel.clearAssociatedDevices();
      }
    }
    else
      m_slotConfigModel.clearAssociatedDevices();
  }

  /**
   * Clear the associated device of a single slot.
   * 
   * @param slotNumber
   */
  public void clearAssociatedDevice(int slotNumber)
  {
    // The dialog may not exist yet when a single slot is cleared, so editing is cancelled only if
    // it is present.
    if (m_slotConfigModel.m_slotConfigDialog != null)
      m_slotConfigModel.m_slotConfigDialog.cancelSlotTableCellEditing();
    // Both branches make the same call, so one slot is cleared whether or not check-out
    // verification is on.
    if (m_slotConfigModel.getVerifyCheckedOut())
    {
        m_slotConfigModel.clearAssociatedDevice(slotNumber);
    }
    else
      m_slotConfigModel.clearAssociatedDevice(slotNumber);
  }

  /**
   * Hide the slot config dialog.
   */
  public void hideSlotConfigDialog()
  {
    // Hiding before the dialog exists does nothing. Editing is cancelled before the dialog is
    // hidden, so a half-typed cell value is not left pending in a dialog that is no longer
    // visible.
    if (m_slotConfigModel.m_slotConfigDialog != null)
    {
      m_slotConfigModel.m_slotConfigDialog.cancelSlotTableCellEditing();
      m_slotConfigModel.m_slotConfigDialog.setVisible(false);
    }
  }

  /**
   * Lock associated devices. Does nothing.
   */
  public void lockAssociatedDevices()
  {
  }
  /**
   * remove a given device model from all associated slots
   * @param legacyDeviceModel
   */
  public void removeDeviceModelFromAllSlots(LegacyDeviceModel legacyDeviceModel)
  {
    m_slotConfigModel.removeDeviceModelFromAllSlots(legacyDeviceModel);
  }

  /**
   * Set the device model for a particular slot.
   * 
   * @param slotId
   * @param legacyDeviceModel
   */
  public void setSlotDeviceModel(int slotId, LegacyDeviceModel legacyDeviceModel)
  {
    m_slotConfigModel.setSlotDeviceModel(slotId, legacyDeviceModel);
  }

  /**
   * Set the color and name for a particular slot.
   * 
   * @param slotId
   * @param color
   * @param slotName
   */
  public void setSlotDeviceModelColorAndName(int slotId, Color color, String slotName)
  {
    m_slotConfigModel.setSlotColorAndName(slotId, color, slotName);
  }
  
  /**
   * set the simcard model for a particular slot
   * 
   * @param slotId
   * @param simc
   */
  public void setSlotSimcardModel(int slotId, SimCard simc)
  {
    m_slotConfigModel.setSlotSimcardModel(slotId, simc);
  }
  
  /**
   * set the location of a particular slot
   * 
   * @param slotId
   * @param locationId
   */
  public void setSlotDeviceLocation(int slotId, String locationId)
  {
    m_slotConfigModel.setSlotDeviceLocation(slotId, locationId);
  }

  /**
   * set the slot to the given device model; the sim card is not used
   * @param slotId
   * @param legacyDeviceModel
   * @param simc
   */
  public void setSlotDeviceModel(int slotId, 
                                 LegacyDeviceModel legacyDeviceModel,
                                 SimCard simc)
  {
  	// The sim card argument is ignored. The slot model takes its sim card from the device model's
  	// script device, when there is one.
  	m_slotConfigModel.setSlotDeviceModel(slotId, legacyDeviceModel);
  }
  
  /**
   * set the source device tracker to the given model
   * @param newDeviceTracker
   */
  public void setSourceDeviceTracker(DeviceTracker newDeviceTracker)
  {
    m_slotConfigModel.setSourceDeviceTracker(newDeviceTracker);
  }
  
  /**
   * Show the slot config dialog.
   */
  public void showSlotConfigDialog()
  {
    // Each time the dialog is shown it is centred on the main frame again. This method needs the
    // dialog to exist.
    m_slotConfigModel.m_slotConfigDialog.setLocationRelativeTo(m_mainFrame);
    m_slotConfigModel.m_slotConfigDialog.setVisible(true);
  }

  /**
   * Show all associated devices. Does nothing.
   */
  public void viewAssociatedDevices()
  {
  }
}
