// Plain stand-in for the maker's studio host program: a feature's editor, shown by the host as one tab.
package com.mc.studio.views.sidebar.panels;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.Action;

public abstract class PanelEditor extends PanelParent {
    private static final long serialVersionUID = 1L;

    public PanelEditor(PanelParent parentPanel, PanelSelect parentSelection, String id) {
        super(parentPanel, parentSelection, id);
        // The editor fills its tab.
        setLayout(new BorderLayout());
        // The saved settings are read before the editor's own constructor builds its views on them.
        loadConfig();
    }

    /** The tab's title. */
    public abstract String getButtonText();

    public abstract String getMenuText();

    public abstract String getIconTooltip();

    public abstract URL getIcon16();

    public URL getIcon24() {
        return getIcon16();
    }

    public URL getIcon32() {
        return getIcon24();
    }

    /** The actions the host offers for this editor. */
    public abstract Action[] getChildActions();

    /** Called once, while the editor is made, to read its saved settings. */
    public void loadConfig() {
    }

    /** Called when the host closes, before cleanup, to write the editor's settings back. */
    public void unloadConfig() {
    }

    /** Called when the host closes, to let go of what the editor holds. */
    public void cleanup() {
    }
}
