// Stand-in for the classic device model navigation panel: a list of device models, for one customer package and user usage.
package com.mc.classic.ui.deviceaccess.devicemodel.navigation.ui;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.list.DCDeviceModelListCellRenderer;
import com.mc.obmodel.CustomerPackageInstance;
import com.mc.obmodel.MuserUsage;
import com.mc.obmodel.PackageInstanceDevice;
import com.mc.studio.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class DeviceModelNavigation extends JPanel implements MouseListener {

    protected final MainFrame m_mainFrame;
    protected final JList m_list;
    protected final MuserUsage m_muserUsage;
    /** The customer package instance of the listed devices' first package; 0 when there is none. */
    protected int m_customerPackageInstanceId;

    public DeviceModelNavigation(MainFrame mainFrame, List<LegacyDeviceModel> deviceModels, MuserUsage muserUsage) {
        super(new BorderLayout());
        m_mainFrame = mainFrame;
        m_muserUsage = muserUsage;
        m_list = new JList(deviceModels.toArray());
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_list.setCellRenderer(new DCDeviceModelListCellRenderer());
        m_list.addMouseListener(this);
        add(new JScrollPane(m_list), BorderLayout.CENTER);
        m_customerPackageInstanceId = findCustomerPackageInstanceId(deviceModels);
    }

    public int getCustomerPackageInstanceID() {
        return m_customerPackageInstanceId;
    }

    public JList getList() {
        return m_list;
    }

    private static int findCustomerPackageInstanceId(List<LegacyDeviceModel> deviceModels) {
        for (LegacyDeviceModel model : deviceModels) {
            PackageInstanceDevice[] packageDevices = model.getDevice().getPackageInstanceDevices();
            if (packageDevices != null && packageDevices.length > 0 && packageDevices[0].getPackageInstance() != null) {
                CustomerPackageInstance[] instances = packageDevices[0].getPackageInstance().getCustomerPackageInstances();
                if (instances != null && instances.length > 0) {
                    return instances[0].getID();
                }
            }
        }
        return 0;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    /** A right click selects the device under the mouse and shows the device menu. */
    @Override
    public void mouseReleased(MouseEvent event) {
        int index = m_list.locationToIndex(event.getPoint());
        if (index < 0 || !(event.isPopupTrigger() || event.getButton() == MouseEvent.BUTTON3)) {
            return;
        }
        m_list.setSelectedIndex(index);
        Object selected = m_list.getSelectedValue();
        if (selected instanceof LegacyDeviceModel) {
            ((LegacyDeviceModel) selected).setCustomerPackageInstanceId(m_customerPackageInstanceId);
            ((LegacyDeviceModel) selected).showPopup(m_list, event.getX(), event.getY());
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }
}
