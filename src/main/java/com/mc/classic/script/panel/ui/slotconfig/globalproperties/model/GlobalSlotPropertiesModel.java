/*
 * Holds the colours of the ten slots, a colour model for each slot, and a shared alpha (opacity)
 * value. It loads them from the main frame's config and saves every change back to it. The
 * constructor also creates the control, the dialog and the action that opens the dialog, which
 * wires up the whole feature. Changes go through the protected setters, which the control calls.
 * Each setter updates the colour list, the colour models and the config, then fires
 * SLOT_COLORS_CHANGED so views such as the slot table can refresh.
 */
package com.mc.classic.script.panel.ui.slotconfig.globalproperties.model;

import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.actions.ActionGlobalSlotPropertiesDialog;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.ui.GlobalSlotPropertiesDialog;
import com.mc.classic.ui.components.model.color.DCColorModel;
import com.mc.common.Stringtable;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.AbstractAction;

public class GlobalSlotPropertiesModel
{
    private static       final     int                               s_OPACITY_DEFAULT_VALUE               = 75; 
    public  static       final     String                            s_DCPORT_INSETS_UPDATED               = "DCPORT_INSETS_UPDATED";
    public  static       final     String                            s_SLOT_COLORS_CHANGED                 = "SLOT_COLORS_CHANGED";
    
    /**
     * Config keys, one per slot, made by appending the slot index to the prefix. For example, slot
     * 3 uses "GLOBAL_PROPERTIES_SLOT_COLOR_3". The array is rebuilt each time a model is
     * constructed.
     */
    private static                 String[]                          m_SLOT_COLOR;
    private static       final     String                            s_GLOBAL_PROPERTIES_SLOT_COLOR        = "GLOBAL_PROPERTIES_SLOT_COLOR_";
    private static       final     String                            s_GLOBAL_PROPERTIES_OPACITY           = "GLOBAL_PROPERTIES_NEW_OPACITY";
    
    public  static       final     int                               s_ACTION_GLOBAL_SLOT_PROPERTIES_DIALOG = 0;

    
    protected            GlobalSlotPropertiesDialog m_globalSlotPropertiesDialog;

    private GlobalSlotPropertiesControl m_globalSlotPropertiesControl;
    /**
     * Alpha value used for every slot colour. It stays at 75 unless a saved value between 1 and
     * 255 is found.
     */
    private int                         m_slotColorOpacity = s_OPACITY_DEFAULT_VALUE;
    private ArrayList<Color>            m_slotColors;
    private ArrayList<DCColorModel>     m_slotColorModels;
    protected ActionGlobalSlotPropertiesDialog m_actionGlobalSlotPropertiesDialog;
    
    private Stringtable m_localConfig;

    /**
     * Sends each SLOT_COLORS_CHANGED event with a null old value. Because the old value is null,
     * the event is never suppressed as unchanged, even though the same list object is passed every
     * time.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);    

    public GlobalSlotPropertiesModel(MainFrame mainFrame)
    {
        this.m_localConfig = mainFrame.getConfig();
        m_slotColors       = new ArrayList<Color>(10);
        m_slotColorModels  = new ArrayList<DCColorModel>(10);
        m_SLOT_COLOR       = new String[10];
        
        // Generates array of slot color property keys up to max slots
        int cntr = 10;
        while (--cntr >= 0)
            m_SLOT_COLOR[cntr] = new String(s_GLOBAL_PROPERTIES_SLOT_COLOR + cntr);
        
        // Gets saved slot color opacity value
        int opacityValue = m_localConfig.getInt(s_GLOBAL_PROPERTIES_OPACITY);
        // A saved value outside 1–255 is ignored, and the default of 75 is kept.
        if ((opacityValue <= 255) && (opacityValue >= 1))
            m_slotColorOpacity = opacityValue;
            
        // Slots beyond the number of default colors get a random color
        Color[] slotColors = UIDefines.SLOTTABLE_DEFAULT_COLORS;
        int slotColorsLength = slotColors.length;
        for (int cntr1 = 0; cntr1 < 10; cntr1++)
        {
            if (cntr1 < slotColorsLength)
            {
                Color color = m_localConfig.getColor(m_SLOT_COLOR[cntr1]); // Loads saved color

                if (color == null) // Color hasn't been saved yet, get default color
                    color = slotColors[cntr1];
                
                // Whether the colour was loaded or taken from the defaults, it is rebuilt with the
                // current opacity. For example, with the default opacity a colour (10,20,30)
                // becomes (10,20,30,75).
                Color newColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), m_slotColorOpacity);
                DCColorModel newColorModel = new DCColorModel(newColor);
                m_slotColors.add(cntr1, newColor);
                m_slotColorModels.add(cntr1, newColorModel);
            }
            else // Create new color to populate slot color
                m_slotColors.add(cntr1, createRandomColor());
        }
        m_slotColors.set(0, UIDefines.COLOR_COMMAND_BACKGROUND); // Slot 1 uses the command background color
        
        // Creates slot properties control and dialog
        m_globalSlotPropertiesControl = new GlobalSlotPropertiesControl(mainFrame, this);
        m_globalSlotPropertiesDialog  = new GlobalSlotPropertiesDialog(mainFrame, this);
        
        // Creates slot properties-related actions
        m_actionGlobalSlotPropertiesDialog = new ActionGlobalSlotPropertiesDialog(m_globalSlotPropertiesControl);
    }

    private Color createRandomColor()
    {
        // Each RGB channel is drawn in the range 0–254. The current opacity is used as alpha.
        return new Color((int)(Math.random()*255),(int)(Math.random()*255),(int)(Math.random()*255),m_slotColorOpacity);
    }
    
	/**
	 * Only the dialog action id is mapped. Any other id gives null.
	 */
	public AbstractAction getAction(int id)
	{
	    switch(id)
	    {
	        case s_ACTION_GLOBAL_SLOT_PROPERTIES_DIALOG:
	            return m_actionGlobalSlotPropertiesDialog;
	    }
	    return null;	    
	}
    
    public GlobalSlotPropertiesControl getGlobalSlotPropertiesControl()
    {
        return m_globalSlotPropertiesControl;
    }

    public Color getSlotColor(int index)
    {
        if ((index < 0) || (index >= 10))
            throw new IllegalArgumentException(Messages.MSG_COMPONENT_INDEX_VALUE_IS_LESS_THAN_0_OR_MORE_THAN_THE_MAX_SLOTS_ALLOCATED_2);
        return m_slotColors.get(index);
    }

    public ArrayList getSlotColors()
    {
        // Returns the live list, not a copy. Callers see later changes, and anything they change
        // alters the model's state.
        return m_slotColors;
    }
    
    public DCColorModel getSlotDCColorModel(int index)
    {
        if ((index < 0) || (index >= 10))
            throw new IllegalArgumentException(Messages.MSG_COMPONENT_INDEX_VALUE_IS_LESS_THAN_0_OR_MORE_THAN_THE_MAX_SLOTS_ALLOCATED_2);
        return m_slotColorModels.get(index);
    }
    
    public ArrayList getSlotColorModels()
    {
        return m_slotColorModels;
    }
    
    public int getSlotColorOpacity()
    {
        return m_slotColorOpacity;
    }

    protected void setSlotColor(int index, Color color)
    {
        // The colour is stored exactly as given. Its alpha is not replaced with the current
        // opacity.
        m_slotColors.set(index, color);
        m_localConfig.putColor(m_SLOT_COLOR[index], color);
        m_slotColorModels.get(index).setColor(color);
        // The colour model is updated in place, so views that hold it show the new colour. The
        // event then lets them repaint.
        propertyChangeSupport.firePropertyChange(s_SLOT_COLORS_CHANGED, null, m_slotColors);        
    }
    
    protected void setSlotColorOpacity(int opacity)
    {
        m_slotColorOpacity = opacity;
        // Saved before the colours are rebuilt, so the config holds the new opacity even if the
        // loop below throws.
        m_localConfig.putInt(s_GLOBAL_PROPERTIES_OPACITY, m_slotColorOpacity);
        int cntr = 10;
        while (--cntr >= 0)
        {
            Color oldColor = m_slotColors.get(cntr); 
            // Keeps each slot's RGB and replaces only the alpha. For example, (10,20,30,75) at
            // opacity 200 becomes (10,20,30,200).
            Color newColor = new Color(oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue(), opacity);
            m_slotColors.set(cntr, newColor);
            m_slotColorModels.get(cntr).setColor(newColor);
        }
        propertyChangeSupport.firePropertyChange(s_SLOT_COLORS_CHANGED, null, m_slotColors);        
    }



    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String property)
    {
        propertyChangeSupport.addPropertyChangeListener(property, listener);
    }

    /**
     * Registers the same listener once for each property name in the array. The listener comes
     * first here, the reverse of PropertyChangeSupport's own argument order.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener, String[] properties)
    {
        int cntr = properties.length;
        while (--cntr >= 0)
            propertyChangeSupport.addPropertyChangeListener(properties[cntr], listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String property)
    {
        propertyChangeSupport.removePropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String[] properties)
    {
        int cntr = properties.length;
        while (--cntr >= 0)
            propertyChangeSupport.removePropertyChangeListener(properties[cntr], listener);
    }
}
