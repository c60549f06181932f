// Stand-in for the maker's classic UI library: one page of a property dialog (as the first commit's com.mc.classic.script.panel.IPropertyPage).
package com.mc.classic.ui.components.property;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.studio.MainFrame;

import java.net.URL;

import javax.swing.JPanel;

/**
 * A page shown as one tab of a PropertyDialog2 or PropertyInternalFrame2.
 */
public interface IPropertyPage extends ComponentSupportsReadOnly {

    /** Called when the dialog closes, to unselect items and remove listeners. */
    void cleanup();

    /** Hands the page the dialog or frame that holds it. */
    void setPropertyPeer(IPropertyPeer peer);

    /** The UI component of the page. */
    JPanel getJPanel();

    /** The icon of the page's tab. */
    URL getIconPath();

    /** The title of the page's tab. */
    String getTabName();

    /** Checks the page's data; true when all of it is valid. */
    boolean validateData(MainFrame mainFrame);

    /** Called when the user saves. */
    void saveData();

    boolean isReadOnly();
}
