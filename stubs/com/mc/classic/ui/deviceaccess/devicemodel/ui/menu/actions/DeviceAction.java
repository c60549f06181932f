// Stand-in for the classic device menu action: an action on the device model the menu was opened for.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.studio.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public abstract class DeviceAction extends AbstractAction {

    protected final MainFrame m_mainFrame;
    protected LegacyDeviceModel m_legacyDeviceModel;

    public DeviceAction(MainFrame mainFrame, String name) {
        super(name);
        m_mainFrame = mainFrame;
    }

    public DeviceAction(MainFrame mainFrame, ImageIcon icon) {
        super(null, icon);
        m_mainFrame = mainFrame;
    }

    public DeviceAction(MainFrame mainFrame, String name, ImageIcon icon) {
        super(name, icon);
        m_mainFrame = mainFrame;
    }

    public LegacyDeviceModel getDeviceModel() {
        return m_legacyDeviceModel;
    }

    public void setDeviceModel(LegacyDeviceModel newModel) {
        m_legacyDeviceModel = newModel;
    }

    /** Does the action's work for the bound device model. */
    public abstract void execute(ActionEvent e);

    @Override
    public void actionPerformed(ActionEvent e) {
        execute(e);
    }
}
