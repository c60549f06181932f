// Plain stand-in for the maker's studio host program: supplies a panel for a context object.
package com.mc.studio.features.manager;

import javax.swing.JPanel;

public interface PanelProvider {

    JPanel createEditor(Object panelContext);
}
