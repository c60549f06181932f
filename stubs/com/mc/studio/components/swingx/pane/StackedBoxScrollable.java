// Plain stand-in for the maker's studio host program: content of a StackedBox that wants to know the collapsible
// pane holding it, to size itself to that pane.
package com.mc.studio.components.swingx.pane;

import org.jdesktop.swingx.JXCollapsiblePane;

public interface StackedBoxScrollable {

    void setCollapsiblePane(JXCollapsiblePane collapsiblePane);
}
