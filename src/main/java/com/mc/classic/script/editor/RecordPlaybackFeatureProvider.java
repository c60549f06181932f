package com.mc.classic.script.editor;

import com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.general.RecordPlaybackScriptEditor;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

/**
 * The record/playback editor, set up like the scripting provider (the same script panel and classic commons).
 */
public class RecordPlaybackFeatureProvider extends ClassicScriptingFeatureProvider {
  @Override
  public PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException {
    // The only change from the scripting provider is the editor: the record/playback script editor
    // replaces the inherited one, and everything else is inherited.
    return new RecordPlaybackScriptEditor(parentPanel, parentSelection);
  }
}
