/*
 * Maps a selected object ID to the panel shown for it in a record-and-playback test suite: an ID
 * is a one-letter prefix followed by a number, where 'S' gives a script panel, 'M' a missing-macro
 * panel, and an empty ID or an unknown script gives the no-selection panel.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.ui.testsuite.panels;

import com.mc.classic.script.panel.ui.testsuite.panels.BareScriptSelectPanel;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.obmodel.Scriptset;
import com.mc.studio.views.sidebar.panels.PanelParent;

public class RecordPlaybackBareScriptSelectPanel extends BareScriptSelectPanel
{

    public RecordPlaybackBareScriptSelectPanel(PanelParent panelParent, TestSuitePanel testSuitePanel)
    {
        super(panelParent, testSuitePanel);
    }

    @Override
    public PanelParent createPanel(String objectID)
    {
        // Stays null when no matching script set is found
        Scriptset scriptset = null;
        
        // Only 'S' and 'M' IDs are looked up; the text after the prefix is parsed as the Scriptset
        // key, so "S12" looks up 12, and a non-numeric tail throws NumberFormatException.
        if (!"".equals(objectID) && (objectID.charAt(0) == 'S' || objectID.charAt(0) == 'M'))
        {
            scriptset = getMainFrame().getDataAccess().findObject(
                Scriptset.class,
                Integer.parseInt(objectID.substring(1)));
        }
        
        // An 'M' ID gets past this check even when no Scriptset is found, so a missing macro still
        // gets its own panel.
        if ("".equals(objectID) || (objectID.charAt(0) == 'S' && scriptset == null))
        {
            // No script is selected
            return m_noScriptSelectedPanel;
        }
        if (objectID.charAt(0) == 'S') {
            return new RecordPlaybackBareScriptPanel(m_parentPanel, this, objectID);
        } else if (objectID.charAt(0) == 'M') {
            return new BareScriptSelectPanel.MissingMacroPanel(m_parentPanel, this, objectID);
        }
        // Reached only when the first letter is neither 'S' nor 'M'.
        return null;
    }
    
}
