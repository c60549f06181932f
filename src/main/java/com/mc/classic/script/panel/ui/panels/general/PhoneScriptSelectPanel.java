/*
 * Phone selection panel that stops script recording when a device is removed, several are removed,
 * or one is selected, after the base class has handled the property change. Recording stops only
 * when the model is a MetaScriptModel whose execution control is recordable and whose execution
 * model has no test manager. Other property changes get only the base handling.
 */
package com.mc.classic.script.panel.ui.panels.general;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.ScriptControlRecordable;
import com.mc.classic.ui.components.phone.select.IPhoneSelectModel;
import com.mc.classic.ui.components.phone.select.PhoneSelectPanel;
import com.mc.studio.views.sidebar.panels.PanelParent;

import java.beans.PropertyChangeEvent;

/**
 * A subclass of PhoneSelectPanel that stops script recording when devices
 * are removed or selected.
 *
 */
@SuppressWarnings("serial")
public class PhoneScriptSelectPanel extends PhoneSelectPanel
{
    /**
     * Kept here because the type checks in propertyChange need the model that was given to the
     * constructor.
     */
    private IPhoneSelectModel m_phoneSelectModel;
    
    /**
     * Constructor
     * @param panelParent
     * @param phoneSelectModel
     */
    public PhoneScriptSelectPanel(PanelParent panelParent, IPhoneSelectModel phoneSelectModel)
    {
        super(panelParent, phoneSelectModel);
        m_phoneSelectModel = phoneSelectModel;
    }
    
    /* (non-Javadoc)
     * @see com.mc.classic.ui.components.phone.select.PhoneSelectPanel#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
    	super.propertyChange(evt);
        String propertyName = evt.getPropertyName();
        if("REMOVE_DEVICE".equals(propertyName) ||
        	"REMOVE_DEVICES".equals(propertyName) ||
            "SELECT_DEVICE".equals(propertyName))
        {
            if(m_phoneSelectModel instanceof MetaScriptModel)
            {
                MetaScriptModel metaScriptModel = (MetaScriptModel) m_phoneSelectModel;
                if(metaScriptModel.getMetaExecutionControl() instanceof ScriptControlRecordable)
                {
                    // With a test manager present, recording is left running.
                    if(metaScriptModel.getMetaExecutionModel().getTestManager() == null)
                    {
                        ((ScriptControlRecordable)metaScriptModel.getMetaExecutionControl()).stopRecording();
                    }
                }
            }
        }
    }
}
