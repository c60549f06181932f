/*
 * Provides the resource editor. initialize prepares only ClassicScriptingCommons from the main
 * frame's data access, not ScriptPanelCommons, and createEditor returns a new ResourceEditor. The
 * commons call does nothing if the singleton already exists.
 */
package com.mc.classic.script.editor;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.ui.ClassicUIFeatureProviderBase;
import com.mc.studio.MainFrame;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class DosFeatureProvider extends ClassicUIFeatureProviderBase {
  @Override
  public void initialize(MainFrame mainFrame) throws FeatureException {
    super.initialize(mainFrame);
    
    ClassicScriptingCommons.initialize(mainFrame.getDataAccess(), mainFrame);
  }
  
  public PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException {
    return new ResourceEditor(parentPanel, parentSelection);
  }
}
