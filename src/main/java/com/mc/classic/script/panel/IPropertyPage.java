package com.mc.classic.script.panel;

import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.studio.MainFrame;

import java.net.URL;

import javax.swing.JPanel;

/**
 *  Interface to implement for a property page.  Property pages are
 *  displayed in the center of a Property dialog.
 */
public interface IPropertyPage extends ComponentSupportsReadOnly
{
    /**
     *  Called when the property dialog is closed so that we can force unselect of
     *  any single items (say itemselected) and also dispose (deregister)
     *  all the listeners.
     */
    public void cleanup();

    /**
     *  This is the property Peer.  If the page needs access to
     *  the property peer, then implement this method.
     *
     *  @param peer an IPropertyPeer which represents the peer object.
     */
    public void setPropertyPeer(IPropertyPeer peer);

    /**
     *   @return the JPanel which is the UI component for the page
     */
    JPanel getJPanel();

    /**
     *   @return URL of the icon which is used in the Tree on the left
     *   in Property dialogs.
     */
    URL getIconPath();

    /**
     *   @return the name of the page (which is displayed in the dialog)
     */
    String getTabName();

    /**
     * Checks data on page for errors if any. Must return true to indicate all
     * data is OK.
     * 
     * @param mc_main the main frame from which all sub pages
     *            were launched.
     * @return true if all data on this panel is OK.
     */
    boolean validateData(MainFrame mc_main);

    /**
     *   Called when the user presses OK or next
     */
    void saveData();

}
