/*
 * Provides the automation editor. initialize prepares ScriptPanelCommons and then
 * ClassicScriptingCommons from the main frame's data access, and createEditor returns a new
 * AutomationEditor. If another provider has already initialized ClassicScriptingCommons, that
 * second call does nothing.
 */
package com.mc.classic.script.editor;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.ui.ClassicUIFeatureProviderBase;
import com.mc.studio.MainFrame;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class ClassicScriptingFeatureProvider extends ClassicUIFeatureProviderBase {
  @Override
  public void initialize(MainFrame mainFrame) throws FeatureException {
    super.initialize(mainFrame);
    
    ScriptPanelCommons.initialize(mainFrame.getDataAccess(), mainFrame);
    ClassicScriptingCommons.initialize(mainFrame.getDataAccess(), mainFrame);
  }
  
  public PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException {
    return new AutomationEditor(parentPanel, parentSelection);
  }
}
