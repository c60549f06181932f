/*
 * Routes user requests for the global slot properties to their dialog and model: it shows the
 * dialog centred on the main frame or hides it, and forwards colour and opacity edits to the
 * model. The model saves those edits and notifies its listeners.
 */
package com.mc.classic.script.panel.ui.slotconfig.globalproperties.model;

import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;

import java.awt.Color;

public class GlobalSlotPropertiesControl
{
    private GlobalSlotPropertiesModel  m_globalSlotPropertiesModel;
    private MainFrame m_mainFrame;

    public GlobalSlotPropertiesControl(
    		MainFrame mainFrame,
            GlobalSlotPropertiesModel globalSlotPropertiesModel)
    {
        this.m_mainFrame = mainFrame;
        this.m_globalSlotPropertiesModel = globalSlotPropertiesModel;                             
    }

    public void hideGlobalSlotPropertiesDialog()
    {
        m_globalSlotPropertiesModel.m_globalSlotPropertiesDialog.setVisible(false);
    }
    
    public void setSlotColor(int index, Color color)
    {
        // Slot indexes run from 0 to 9. Anything outside that range is rejected here, before the
        // model's list or its config key array is touched.
        if ((index < 0) || (index >= 10))
            throw new IllegalArgumentException(Messages.MSG_COMPONENT_INDEX_VALUE_IS_LESS_THAN_0_OR_MORE_THAN_THE_MAX_SLOTS_ALLOCATED);
        m_globalSlotPropertiesModel.setSlotColor(index, color);
    }
    
    public void showGlobalSlotPropertiesDialog()
    {
        m_globalSlotPropertiesModel.m_globalSlotPropertiesDialog.setLocationRelativeTo(m_mainFrame);
    	m_globalSlotPropertiesModel.m_globalSlotPropertiesDialog.setVisible(true);
    }
    
    public void setSlotColorOpacity(int opacity)
    {
        // No range check is made here. The dialog's opacity slider model limits values to 1–255.
        m_globalSlotPropertiesModel.setSlotColorOpacity(opacity);
    }
}
