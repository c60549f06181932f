// Stand-in for the SIM card selection dialog: lists the customer's SIM cards to pick one for a device.
package com.mc.device.access.features.simcard;

import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.CustomerSim;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.SimCard;
import com.mc.studio.MainFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SimcardSelectDialog extends JDialog {

    private final MainFrame m_mainFrame;
    private final DefaultListModel m_simModel = new DefaultListModel();
    private final JList m_simList = new JList(m_simModel);
    private final JButton m_selectButton = new JButton("Select");
    private final JButton m_cancelButton = new JButton("Cancel");
    private final JLabel m_statusLabel = new JLabel();
    private ActionListener m_selectListener;
    private ActionListener m_cancelListener;
    private boolean m_disposeOnClose = true;
    private boolean m_doNotShowStatus;
    private DeviceModel m_deviceModel;
    private boolean m_initialized;

    public SimcardSelectDialog(MainFrame mainFrame) {
        super(mainFrame, "Select SIM card", true);
        m_mainFrame = mainFrame;
    }

    /** A dialog for the SIM cards of the slot configuration; the parent is the one it is shown for. */
    public static SimcardSelectDialog create(Object dialogParent, MainFrame mainFrame) {
        SimcardSelectDialog dialog = new SimcardSelectDialog(mainFrame);
        dialog.initgui();
        return dialog;
    }

    /** Builds the dialog's content; done once. */
    public void initgui() {
        if (m_initialized) {
            return;
        }
        m_initialized = true;
        m_simList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_selectButton);
        buttons.add(m_cancelButton);
        getContentPane().setLayout(new BorderLayout(4, 4));
        getContentPane().add(m_statusLabel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(m_simList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        m_selectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
                if (m_selectListener != null) {
                    m_selectListener.actionPerformed(e);
                }
            }
        });
        m_cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_simList.clearSelection();
                close();
                if (m_cancelListener != null) {
                    m_cancelListener.actionPerformed(e);
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                m_cancelButton.doClick();
            }
        });
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        loadSimCards();
        setSize(320, 300);
        setLocationRelativeTo(m_mainFrame);
    }

    private void loadSimCards() {
        m_simModel.clear();
        DataAccess dataAccess = m_mainFrame != null ? m_mainFrame.getDataAccess() : null;
        if (dataAccess != null && dataAccess.getCustomer() != null) {
            for (CustomerSim customerSim : dataAccess.getCustomer().getCustomerSims()) {
                if (customerSim.getSimCard() != null) {
                    m_simModel.addElement(customerSim.getSimCard());
                }
            }
        }
        m_statusLabel.setVisible(!m_doNotShowStatus);
        m_statusLabel.setText(m_simModel.isEmpty() ? "The account has no SIM cards."
                : (m_deviceModel != null ? "SIM card for " + m_deviceModel.getDeviceName() : "SIM cards of the account"));
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        m_deviceModel = deviceModel;
        if (m_initialized) {
            loadSimCards();
        }
    }

    public void displayDialog() {
        initgui();
        loadSimCards();
        setVisible(true);
    }

    /** The SIM card chosen, or null when none was (or the dialog was cancelled). */
    public SimCard getSelectedSimcard() {
        return (SimCard) m_simList.getSelectedValue();
    }

    public void setSelectButtonListener(ActionListener listener) {
        m_selectListener = listener;
    }

    public void setCanncelButtonListener(ActionListener listener) {
        m_cancelListener = listener;
    }

    public void setDiposeOnClose(boolean disposeOnClose) {
        m_disposeOnClose = disposeOnClose;
    }

    public void setDonotShowStatus(boolean doNotShowStatus) {
        m_doNotShowStatus = doNotShowStatus;
        m_statusLabel.setVisible(!doNotShowStatus);
    }

    private void close() {
        setVisible(false);
        if (m_disposeOnClose) {
            dispose();
        }
    }
}
