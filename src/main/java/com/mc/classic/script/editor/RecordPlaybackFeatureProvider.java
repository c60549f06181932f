package com.mc.classic.script.editor;

import com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.general.RecordPlaybackScriptEditor;
import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.ui.ClassicUIFeatureProviderBase;
import com.mc.studio.MainFrame;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class RecordPlaybackFeatureProvider extends ClassicUIFeatureProviderBase {
  @Override
  public void initialize(MainFrame mainFrame) throws FeatureException {
    super.initialize(mainFrame);

    // The record/playback editor uses the same script panel and classic commons as the scripting
    // provider; whichever provider runs first sets them up.
    ScriptPanelCommons.initialize(mainFrame.getDataAccess(), mainFrame);
    ClassicScriptingCommons.initialize(mainFrame.getDataAccess(), mainFrame);
  }

  public PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException {
    return new RecordPlaybackScriptEditor(parentPanel, parentSelection);
  }
}
