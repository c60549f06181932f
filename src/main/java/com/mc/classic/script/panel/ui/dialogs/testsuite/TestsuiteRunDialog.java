/*
 * Shows every Device tracked by the parent frame's data access in a list, lets the user pick one,
 * and on Run turns that pick into a DeviceIF through the ensemble manager. The constructor builds
 * the widgets, then fills a list model and an Integer-keyed Hashtable in the same loop, so list
 * row i and key i hold the same device. Selection changes switch the Run button on or off, and
 * Cancel only disposes. Callers read the outcome through getDeviceIF once the dialog has closed.
 */
package com.mc.classic.script.panel.ui.dialogs.testsuite;

import com.mc.classic.ui.deviceaccess.devicemodel.ui.list.DCDeviceModelListCellRenderer;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Device;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog's only output is m_deviceIF; it stays null for Cancel, for the window's close button,
 * and for a device that is not locked as primary.
 */
public class TestsuiteRunDialog extends JDialog  
{
    private JPanel                m_panelButtons;
    private JScrollPane m_scrollDevices;
    private JList m_jListDevices;
    private JButton m_jcmdCancel;
    private JButton m_jcmdRun;
    
    protected DeviceIF m_deviceIF;
    protected MainFrame m_mainFrame;
    /**
     * Keys run 0..n-1 in the order the devices were added to the list model, so a selected row
     * index is also a key here.
     */
    protected Hashtable m_htDevices;
    protected MainFrame m_parent;
    
    public TestsuiteRunDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        // The parent is cast to MainFrame here and again for m_mainFrame, so both fields end up
        // holding the same object.
        m_parent = (MainFrame)parent;
        initComponents();
        // Nothing is selected yet, so Run starts disabled; m_jListDevicesValueChanged enables it
        // once a row is picked.
        m_jcmdRun.setEnabled(false);
        
        DefaultListModel dlModel = new DefaultListModel();
        m_mainFrame = (MainFrame)parent;
        m_htDevices = new Hashtable();
        int cntr = 0;
        
        for (Device device : m_mainFrame.getDataAccess().getTrackingObjects(Device.class))
        {
            // cntr is boxed to an Integer key. The lookup in m_jcmdRunActionPerformed builds an
            // Integer of equal value, so Hashtable equality finds the entry.
            m_htDevices.put(cntr++, device);
            dlModel.addElement(device);
        }
        
        m_jListDevices.setCellRenderer(new DCDeviceModelListCellRenderer());
        m_jListDevices.setModel(dlModel);
    }
    
   
    private void initComponents()
    {
        GridBagConstraints gridBagConstraints;

        m_scrollDevices = new JScrollPane();
        m_jListDevices = new JList();
        m_panelButtons = new JPanel();
        m_jcmdRun = new JButton();
        m_jcmdCancel = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        // Closing through the window frame disposes the dialog without running the Run logic, so
        // m_deviceIF is left as it was.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(Messages.MSG_COMPONENT_SELECT_DEVICE_TO_RUN_TESTSUITE);
        m_scrollDevices.setPreferredSize(new Dimension(300, 200));
        m_jListDevices.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                m_jListDevicesValueChanged(evt);
            }
        });

        m_scrollDevices.setViewportView(m_jListDevices);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(m_scrollDevices, gridBagConstraints);

        m_panelButtons.setLayout(new BorderLayout());

        m_jcmdRun.setMnemonic('r');
        m_jcmdRun.setText(Messages.MSG_COMPONENT_SELECT_AND_RUN);
        m_jcmdRun.setMaximumSize(new Dimension(200, 25));
        m_jcmdRun.setMinimumSize(new Dimension(50, 20));
        m_jcmdRun.setPreferredSize(new Dimension(120, 25));
        m_jcmdRun.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                m_jcmdRunActionPerformed(evt);
            }
        });
        m_panelButtons.add(m_jcmdRun, BorderLayout.WEST);

        m_jcmdCancel.setMnemonic('C');
        m_jcmdCancel.setText(Messages.MSG_COMPONENT_CANCEL_62);
        m_jcmdCancel.setMaximumSize(new Dimension(200, 25));
        m_jcmdCancel.setMinimumSize(new Dimension(50, 20));
        m_jcmdCancel.setPreferredSize(new Dimension(120, 25));
        m_jcmdCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                m_jcmdCancelActionPerformed(evt);
            }
        });
        m_panelButtons.add(m_jcmdCancel, BorderLayout.EAST);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(m_panelButtons, gridBagConstraints);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 400x350 window. For example, on a 1920x1080 screen x = (1920-400)/2 =
        // 760 and y = (1080-350)/2 = 365.
        setBounds((screenSize.width-400)/2, (screenSize.height-350)/2, 400, 350);
    }


    private void m_jcmdCancelActionPerformed(ActionEvent evt)
    {                                         
        dispose();
    }                                        

    private void m_jcmdRunActionPerformed(ActionEvent evt)
    {                                         
        DialogCommon dialog = m_parent.getDialogCommon();
        
        // Covers the case where the data access returned no devices when the dialog was built. The
        // user gets a failure message, and the dialog stays open with no device chosen.
        if (m_htDevices.size() < 1)
        {
            dialog.simpleMessage(new ImageIcon(UIDefines.IMG_FAIL24),
                                    Messages.MSG_COMPONENT_NO_DEVICES_FOUND, 
                                    Messages.MSG_COMPONENT_CAN_NOT_RUN_TEST_SUITE_BECAUSE_NO_DEVICE_IS_COMPATIBLE_WITH_THIS_TEST_SUITE);
            return;
        }
        
        // The selected row index is boxed and used as the Hashtable key, which yields the same
        // Device shown in that row. The ensemble manager then maps it to its interface.
        m_deviceIF = m_mainFrame.getEnsembleManager().getDeviceInterface((Device)m_htDevices.get(new Integer(m_jListDevices.getSelectedIndex())));

        // The dialog closes only for a device that is locked as primary. Otherwise it stays open
        // with an error, and getDeviceIF returns null.
        if (m_deviceIF != null && m_deviceIF.getIsLockedPrimary())
        {
            dispose();
        }
        else
        {
            m_deviceIF = null;
            dialog.simpleMessage(new ImageIcon(UIDefines.IMG_FAIL24),
                                    Messages.MSG_COMPONENT_DEVICE_NOT_ACQUIRED, 
                                    Messages.MSG_COMPONENT_THE_DEVICE_MUST_BE_ACQUIRED_BEFORE_A_SCRIPT_CAN_BE_STARTED);
        }
    }                                        

       
    private void m_jListDevicesValueChanged(ListSelectionEvent evt)
    {                                        
        // getSelectedValue is null when the selection is cleared, so Run is enabled only while a
        // row is selected.
        if (m_jListDevices.getSelectedValue() != null)
        {
            m_jcmdRun.setEnabled(true);
        }
        else
        {
            m_jcmdRun.setEnabled(false);
        }
    }                                       

    /**
     * Builds and shows the dialog on the event dispatch thread, with a new JFrame as its parent.
     */
    public static void main(String args[])
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                TestsuiteRunDialog dialog = new TestsuiteRunDialog(new JFrame(), true);
                dialog.setVisible(true);
            }
        });
    }
    
    
    /**
     * This returns null until Run has resolved a device. It holds only an interface whose
     * device was acquired.
     */
    public DeviceIF getDeviceIF()
    {
        return m_deviceIF;
    }

}
