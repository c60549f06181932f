// Stand-in for the classic device package navigation: one tab of device models per customer usage of the customer.
package com.mc.classic.ui.deviceaccess.devicemodel.navigation.ui;

import com.mc.classic.ui.ClassicUICommons;
import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.DataObject;
import com.mc.studio.MainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class VDLPackageNavigation extends JPanel {

    protected final MainFrame m_mainFrame;
    protected final JTabbedPane m_cardPane = new JTabbedPane();

    public VDLPackageNavigation(MainFrame mainFrame) {
        super(new BorderLayout());
        m_mainFrame = mainFrame;
        add(m_cardPane, BorderLayout.CENTER);
    }

    /** Shows a tab per customer usage of the data store, or a single tab of all devices when there is none. */
    public void setCustomerCombo(Customer customer) {
        m_cardPane.removeAll();
        DataObject[] usages = m_mainFrame != null && m_mainFrame.getDataAccess() != null
                ? m_mainFrame.getDataAccess().getTrackingObjects(CustomerUsage.class) : new DataObject[0];
        for (DataObject usage : usages) {
            m_cardPane.addTab(String.valueOf(usage), getDeviceModelNavigation(((CustomerUsage) usage).getID()));
        }
        if (m_cardPane.getTabCount() == 0) {
            m_cardPane.addTab(customer != null ? String.valueOf(customer) : "Devices", getDeviceModelNavigation(0));
        }
    }

    /** The device list of the customer usage of the given ID. */
    protected JComponent getDeviceModelNavigation(int customerUsageId) {
        CustomerUsage usage = customerUsageId > 0 && m_mainFrame != null
                ? (CustomerUsage) m_mainFrame.getDataAccess().findObject(CustomerUsage.class, customerUsageId) : null;
        return new DeviceModelNavigation(m_mainFrame,
                ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getCustomerUsageDeviceList(usage), null);
    }

    /** The device lists of all tabs. */
    public List<JList> getAllLists() {
        List<JList> result = new ArrayList<>();
        for (Component tab : m_cardPane.getComponents()) {
            if (tab instanceof DeviceModelNavigation) {
                result.add(((DeviceModelNavigation) tab).getList());
            }
        }
        return result;
    }
}
