// Stand-in for the maker's classic UI library: the dialog or frame that holds property pages.
package com.mc.classic.ui.components.property;

import java.util.Vector;

import javax.swing.JTabbedPane;

public interface IPropertyPeer {

    /** The pages in tab order. */
    Vector<IPropertyPage> getPanels();

    JTabbedPane getTabbedPane();

    /** Inserts the page as tab index (clamped to the tab count) and hands it this peer. */
    void addPageAtIndex(IPropertyPage page, int index);

    void removePage(IPropertyPage page);

    /** Removes the page whose tab has this title; nothing happens when there is none. */
    void removePage(String tabName);

    void movePageUp(IPropertyPage page);

    void movePageDown(IPropertyPage page);

    void setEnableAt(int index, boolean enabled);

    /** Enables the tab with this title; nothing happens when there is none. */
    void setEnableAt(String tabName, boolean enabled);
}
