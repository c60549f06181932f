package com.mc.classic.script.panel.ui.slotconfig.model;

import com.mc.classic.ui.components.model.color.DCColorModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.obmodel.SimCard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Class <code>SlotConfigSlotModel</code> holds the state of a single slot
 * of the SlotConfig MVC and notifies listeners of changes.
 */
public class SlotConfigSlotModel
{
  /**
   * These strings are the property names passed to listeners. A listener added for a single name
   * only hears events carrying that exact string.
   */
  public static final String s_DEVICE_MODEL_CHANGED = "SLOTCONFIGSLOTMODEL_DEVICE_MODEL_CHANGED";
  public static final String s_SLOT_NAME_CHANGED = "SLOTCONFIGSLOTMODEL_NAME_CHANGED";
  public static final String s_COLOR_MODEL_CHANGED = "SLOTCONFIGSLOTMODEL_COLOR_MODEL_CHANGED";
  public static final String s_SIMCARD_MODEL_CHANGED = "SLOTCONFIGSLOTMODEL_SIMCARD_MODEL_CHANGED";
  public static final String s_LOCATION_MODEL_CHANGED = "SLOTCONFIGSLOTMODEL_LOCATION_MODEL_CHANGED";

  private DCColorModel m_colorModel;
  private String m_slotName;
  private LegacyDeviceModel m_legacyDeviceModel;
  private SimCard m_simCard;
  private String m_locationId;

  /**
   * Listeners are notified on the thread that calls the setter. PropertyChangeSupport fires
   * nothing when the old and new values are equal and not both null.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Constructor.
   * 
   * @param colorModel
   * @param legacyDeviceModel
   */
  public SlotConfigSlotModel(DCColorModel colorModel, LegacyDeviceModel legacyDeviceModel)
  {
    this.m_colorModel = colorModel;
    this.m_legacyDeviceModel = legacyDeviceModel;
    // The sim card is taken from the device's script device only when both exist. Otherwise it
    // stays null.
    if (legacyDeviceModel != null &&
    		legacyDeviceModel.getScriptDevice() != null)
    m_simCard = legacyDeviceModel.getScriptDevice().getSimCard();
  }

  /**
   * Constructor.
   * 
   * @param colorModel
   * @param legacyDeviceModel
   * @param simc
   */
  public SlotConfigSlotModel(DCColorModel colorModel,
                             LegacyDeviceModel legacyDeviceModel,
                             SimCard simc)
  {
    this(colorModel, legacyDeviceModel);
    // An explicit sim card overrides the one taken from the device model, even when it is null.
    this.m_simCard = simc;
  }

  /**
   * Constructor.
   * 
   * @param colorModel
   * @param legacyDeviceModel
   * @param simc
   * @param locationId
   */
  public SlotConfigSlotModel(DCColorModel colorModel, 
  		                       LegacyDeviceModel legacyDeviceModel, 
  		                       SimCard simc,
  		                       String locationId)
  {
    this(colorModel, legacyDeviceModel, simc);
    this.m_locationId = locationId;
  }
  
  /**
   * Get the slot color model.
   * 
   * @return The slot color model.
   */
  public DCColorModel getSlotColorModel()
  {
      return m_colorModel;
  }
  
  /**
   * Get the slot simcard.
   * 
   * @return The slot simcard.
   */
  public SimCard getSimcard()
  {
    return m_simCard;
  }
  
  /**
   * Get the slot location id.
   * 
   * @return The slot location id.
   */
  public String getLocationId()
  {
    return m_locationId;
  }

  /**
   * Get the slot device model.
   * 
   * @return The slot device model.
   */
  public LegacyDeviceModel getSlotDeviceModel()
  {
    return m_legacyDeviceModel;
  }

  /**
   * Set the slot color model.
   * 
   * @param colorModel
   */
  public void setSlotColorModel(DCColorModel colorModel)
  {
    DCColorModel oldColorModel = m_colorModel;
    m_colorModel = colorModel;
    propertyChangeSupport.firePropertyChange(s_COLOR_MODEL_CHANGED,
                                             oldColorModel,
                                             m_colorModel);
  }
  
  /**
   * Set the slot name.
   * 
   * @param slotName
   */
  public void setSlotName(String slotName)
  {
    String oldSlotName = m_slotName;
    m_slotName = slotName;
    propertyChangeSupport.firePropertyChange(s_SLOT_NAME_CHANGED,
                                             oldSlotName,
                                             m_slotName);
  }

  /**
   * Set the slot device model.
   * 
   * @param legacyDeviceModel
   */
  public void setSlotDeviceModel(LegacyDeviceModel legacyDeviceModel)
  {
    LegacyDeviceModel oldDeviceModel = this.m_legacyDeviceModel;
    this.m_legacyDeviceModel = legacyDeviceModel;
    // A device without a script device leaves the previous sim card in place rather than clearing
    // it. No sim card change event is fired either way; only the device model change is announced.
    if (legacyDeviceModel != null &&
    		legacyDeviceModel.getScriptDevice() != null)
      m_simCard = legacyDeviceModel.getScriptDevice().getSimCard();
    propertyChangeSupport.firePropertyChange(s_DEVICE_MODEL_CHANGED, 
    		                                     oldDeviceModel, 
    		                                     m_legacyDeviceModel);
  }
  
  /**
   * Set the slot simcard.
   * 
   * @param simc
   */
  public void setSlotSimCard(SimCard simc)
  {
    SimCard oldSimcard = this.m_simCard;
    this.m_simCard = simc;
    
    propertyChangeSupport.firePropertyChange(s_SIMCARD_MODEL_CHANGED, 
                                             oldSimcard, 
                                             m_simCard);
  }
  
  /**
   * Set the location.
   * 
   * @param locationId
   */
  public void setLocationId(String locationId)
  {
    String oldLocationId = this.m_locationId;
    this.m_locationId = locationId;
    
    propertyChangeSupport.firePropertyChange(s_LOCATION_MODEL_CHANGED, 
                                             oldLocationId, 
                                             m_locationId);
  }

  /**
   * Add a PropertyChangeListener.
   * 
   * @param propertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
  }

  /**
   * Add a PropertyChangeListener (bound to a property).
   * 
   * @param propertyChangeListener
   * @param propertyName
   */
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener, String propertyName)
  {
    propertyChangeSupport.addPropertyChangeListener(propertyName, propertyChangeListener);
  }
  
  /**
   * Add a PropertyChangeListener (bound to an array of properties).
   * 
   * @param propertyChangeListener
   * @param propertyNames
   */
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener, String[] propertyNames)
  {
    // The names are registered from last to first. A null array throws, and an empty array
    // registers nothing.
    int cntr = propertyNames.length;
    while (--cntr >= 0)
    	propertyChangeSupport.addPropertyChangeListener(propertyNames[cntr], propertyChangeListener);
  }
  
  /**
   * Remove a PropertyChangeListener.
   * 
   * @param propertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
  }

  /**
   * Remove a PropertyChangeListener (bound to a property).
   * 
   * @param propertyChangeListener
   * @param propertyName
   */
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener, String propertyName)
  {
    propertyChangeSupport.removePropertyChangeListener(propertyName, propertyChangeListener);
  }
  
  /**
   * Remove a PropertyChangeListener (bound to an array of properties).
   * 
   * @param propertyChangeListener
   * @param propertyNames
   */
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener, String[] propertyNames)
  {
    // This mirrors the bulk add. Each name is removed separately, so a listener registered for all
    // properties without a name is not removed here.
    int cntr = propertyNames.length;
    while (--cntr >= 0)
      propertyChangeSupport.removePropertyChangeListener(propertyNames[cntr], propertyChangeListener);
  }
}
