/*
 * Bare script panel for record-and-playback test suites, differing from its parent only in the
 * meta script model it creates.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.ui.testsuite.panels;

import com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.RecordPlayBackScriptModel;
import com.mc.classic.script.panel.ui.testsuite.panels.BareScriptPanel;
import com.mc.classic.script.panel.ui.testsuite.panels.BareScriptSelectPanel;
import com.mc.studio.views.sidebar.panels.PanelParent;

public class RecordPlaybackBareScriptPanel extends BareScriptPanel
{

    public RecordPlaybackBareScriptPanel(PanelParent scriptEditor,
            BareScriptSelectPanel scriptSelectPanel, String scriptSetID)
    {
        super(scriptEditor, scriptSelectPanel, scriptSetID);
    }
    
    @Override
    protected void createMetaScriptModel()
    {
        // The manager is read from the current m_metaScriptModel before that field is replaced, so
        // the field must already hold a model when this runs or getManager() throws
        // NullPointerException.
        m_metaScriptModel = new RecordPlayBackScriptModel(getMainFrame(), m_metaScriptModel.getManager(), true);
    }
}
