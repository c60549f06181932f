package com.mc.classic.script.panel.scriptmodel.macroscript;

import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.RiggedJGoDocument;
import com.mc.classic.script.panel.scriptmodel.macroscript.menu.MenuMacroScript;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.script.panel.ui.panels.general.ScriptActionPanel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.studio.MainFrame;

/**
 * Legacy code for older/Classic test automation
 */

public class MacroScriptModel extends MetaScriptModel
{

/**
 * The lower and upper case forms are passed separately to the base class.
 */
private static final String s_SCRIPT_TYPE_NAME = "script";
private static final String s_SCRIPT_TYPE_NAME_UPPER = "Script";
private static final int s_DEFAULT_SCRIPT_DISPLAY_GRID_SIZE = 65;

protected MacroScriptControl m_macroScriptControl;
protected MacroScriptDBControl m_macroScriptDBControl;
protected MacroScriptExecutionModel m_macroScriptExecutionModel;
protected MacroScriptExecutionControl m_macroScriptExecutionControl;

/**
 * Legacy Script model for Test Automation (Macro Scripts)
 * @param mainFrame is the parent frame
 * @param scriptManager is the script manager
 */

public MacroScriptModel(MainFrame mainFrame, ScriptManager scriptManager)
{
  // The null tracker is cast so the call resolves to the four-argument constructor.
  this(mainFrame, scriptManager, false, (DeviceTracker)null);
}

/**
 * Legacy Script model for Test Automation (Macro Scripts)
 * @param mainFrame is the parent frame
 * @param scriptManager is the script manager
 * @param externalDeviceTracker is the current device tracking model
 */
public MacroScriptModel(MainFrame mainFrame, ScriptManager scriptManager, DeviceTracker externalDeviceTracker)
{
  this(mainFrame, scriptManager, false, externalDeviceTracker);
}

/**
 * Legacy Script model for Test Automation (Macro Scripts)
 * @param mainFrame is the parent frame
 * @param scriptManager is the script manager
 * @param displayOnly if the model is for display only
 * @param externalDeviceTracker is the current device tracking model
 */
public MacroScriptModel(MainFrame mainFrame, ScriptManager scriptManager, boolean displayOnly, DeviceTracker externalDeviceTracker)
{
  super(mainFrame, scriptManager, s_SCRIPT_TYPE_NAME, s_SCRIPT_TYPE_NAME_UPPER, displayOnly, externalDeviceTracker);
  // Each control is stored in both the generic base field and the typed field, so base code and
  // macro-specific code see the same instance.
  m_metaControl = m_macroScriptControl = new MacroScriptControl(this);
  m_metaDBControl = m_macroScriptDBControl = new MacroScriptDBControl(this);
  m_metaExecutionModel = m_macroScriptExecutionModel = new MacroScriptExecutionModel(this);
  m_metaExecutionControl = m_macroScriptExecutionControl = new MacroScriptExecutionControl(this);
  // The display and its document are created before any initialize call so the controls can reach
  // them during setup.
  m_scriptDisplay = new ScriptDisplay(this);
  m_scriptDisplay.setDocument(new RiggedJGoDocument(m_dataAccess));

  // Enforce order
  m_macroScriptControl.initialize();
  m_macroScriptDBControl.initialize();
  m_macroScriptExecutionModel.initialize();
  m_macroScriptExecutionControl.initialize();

  // The action panel is built from the execution model only after initialize has filled its action
  // list.
  m_scriptActionPanel = new ScriptActionPanel(m_metaExecutionModel);
  m_menuScript = new MenuMacroScript(this);
}

public MacroScriptControl getMacroScriptControl()
{
  return m_macroScriptControl;
}

public MacroScriptDBControl getMacroScriptDBControl()
{
  return m_macroScriptDBControl;
}

@Override
public int getScriptDisplayGridSize()
{
  return s_DEFAULT_SCRIPT_DISPLAY_GRID_SIZE;
}
public MacroScriptExecutionModel getMacroScriptExecutionModel()
{
  return m_macroScriptExecutionModel;
}

public MacroScriptExecutionControl getMacroScriptExecutionControl()
{
  return m_macroScriptExecutionControl;
}

@Override
public boolean isDeviceSlotted()
{
  return false;
}

@Override
public void cleanup()
{
  
}

}
