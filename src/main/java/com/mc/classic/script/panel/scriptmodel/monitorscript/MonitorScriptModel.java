/*
 * Builds a monitor-script editor model by wiring one control, database control, execution model
 * and execution control into the base class, then creating a display with a fresh document,
 * initializing the four parts, and adding an action panel and menu. Each part is stored twice,
 * once in a base-class field and once in a typed field, so callers can reach it either way. It
 * uses a fixed display grid size and reports itself as device slotted.
 */
package com.mc.classic.script.panel.scriptmodel.monitorscript;

import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.RiggedJGoDocument;
import com.mc.classic.script.panel.scriptmodel.macroscript.menu.MenuScript;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.script.panel.ui.panels.general.ScriptActionPanel;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Script;
import com.mc.studio.MainFrame;

public class MonitorScriptModel extends MetaScriptModel
{
    /**
     * Fixed grid size; getScriptDisplayGridSize returns it for every instance.
     */
    private static final int s_DEFAULT_SCRIPT_DISPLAY_GRID_SIZE = 65;
    
    private static final String s_SCRIPT_TYPE_NAME = Messages.MSG_COMPONENT_SCRIPT_5;
    private static final String s_SCRIPT_TYPE_NAME_UPPER = Messages.MSG_COMPONENT_SCRIPT_6;

    /**
     * The four typed fields below point to the same objects held in the base-class meta fields,
     * set together in the constructor.
     */
    protected MonitorScriptControl m_monitorScriptControl;
    protected MonitorScriptDBControl m_monitorScriptDBControl;
    protected MonitorScriptExecutionModel m_monitorScriptExecutionModel;
    protected MonitorScriptExecutionControl m_monitorScriptExecutionControl;

    public MonitorScriptModel(MainFrame mainFrame, ScriptManager scriptManager)
    {
        this(mainFrame, scriptManager, false);
    }
    
    public MonitorScriptModel(MainFrame mainFrame, ScriptManager scriptManager, boolean diplayOnly)
    {        
        super(mainFrame, scriptManager, s_SCRIPT_TYPE_NAME, s_SCRIPT_TYPE_NAME_UPPER, diplayOnly);

        // Chained assignment puts one instance in both the base-class field and the typed field,
        // so the two never diverge.
        m_metaControl = m_monitorScriptControl = new MonitorScriptControl(this);    
        m_metaDBControl = m_monitorScriptDBControl = new MonitorScriptDBControl(this);
        m_metaExecutionModel = m_monitorScriptExecutionModel = new MonitorScriptExecutionModel(this);
        m_metaExecutionControl = m_monitorScriptExecutionControl = new MonitorScriptExecutionControl(this);
        
        // Create the views after the controls are established
        m_scriptDisplay = new ScriptDisplay(this);
        
        // Set the document before initializing the models
        m_scriptDisplay.setDocument(new RiggedJGoDocument(m_dataAccess));
        
        // These initialize calls run only after all four parts and the display exist, so every
        // getter on this model already returns its object when any part initializes.
        m_monitorScriptControl.initialize();
        m_monitorScriptDBControl.initialize();
        m_monitorScriptExecutionModel.initialize();
        m_monitorScriptExecutionControl.initialize();
        
        // Uses the base-class execution model field, which was assigned above, so the panel and
        // the typed getter share one instance.
        m_scriptActionPanel = new ScriptActionPanel(m_metaExecutionModel);
        m_menuScript = new MenuScript(this);
    }

    public MonitorScriptModel(MainFrame mainFrame, ScriptManager scriptManager, Script script)
    {
        // Delegates to the two-argument constructor, which passes false for display-only.
        this(mainFrame, scriptManager);
    }
    
    @Override
    public void cleanup()
    {
    }    
    
    public MonitorScriptControl getMonitorScriptControl()
    {
        return m_monitorScriptControl;
    }
    
    public MonitorScriptDBControl getMonitorScriptDBControl()
    {
        return m_monitorScriptDBControl;
    }    

    @Override
    public int getScriptDisplayGridSize()
    {
        return s_DEFAULT_SCRIPT_DISPLAY_GRID_SIZE;
    }    

    public MonitorScriptExecutionModel getMonitorScriptExecutionModel()
    {
        return m_monitorScriptExecutionModel;
    }
    
    public MonitorScriptExecutionControl getMonitorScriptExecutionControl()
    {
        return m_monitorScriptExecutionControl;
    }

    @Override
    public boolean isDeviceSlotted()
    {
        return true;
    }
}
