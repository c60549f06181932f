/*
 * Lets the user pick a certification application and a device to certify on, and shows upload
 * options for each application and device pair. Choosing an application in the combo box passes it
 * to the proofcenter runtime model. Choosing a device refreshes the upload card and asks the model
 * to show that device. setModel must be given a ProofcenterRuntimeModel before the box or the
 * device list fire, because their handlers use m_model, which starts as null. Each upload panel is
 * created once per key and then reused through a card layout.
 */
package com.mc.scripting.ui.proofcenter.views.panels.project;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.WaitForDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.proofcenter.ProofcenterRuntimeModel;
import com.mc.scripting.ui.proofcenter.actions.SubmitApplicationDevice;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;
import com.mc.scripting.ui.proofcenter.utils.ProofcenterRetrievalUtils;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.project.ProjectSelectorPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class ProofcenterProjectSelectorPanel extends ProjectSelectorPanel {
    private static final long serialVersionUID = -7723841111826874597L;

    /**
     * Shows each application controller by its name; any other value keeps the default text set by
     * the superclass call.
     */
    protected final static ListCellRenderer s_certificationAppRenderer = new DefaultListCellRenderer() {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof CertificationApplicationController) {
                CertificationApplicationController controller = (CertificationApplicationController) value;
                setText(controller.getName());
            }
            return this;
        }
    };

    protected final JComboBox         m_applicationBox;
    protected final JLabel            m_uploadOptionsLabel;
    protected final JPanel            m_uploadOptionsPanel;

    /**
     * Assigned only by setModel. It is null until then, and the combo box listener and the device
     * handlers dereference it.
     */
    private ProofcenterRuntimeModel   m_model            = null;
    /**
     * Names of the cards already added to m_uploadOptionsPanel, so each application and device
     * pair builds its upload panel at most once.
     */
    private Collection<String>        m_uploadPanels     = new HashSet<String>();

    public ProofcenterProjectSelectorPanel(ScriptingContext context) {
        super(context);

        JLabel applicationLabel = new JLabel("Application:");
        ComponentUtils.makeBold(applicationLabel);

        m_applicationBox = new JComboBox();
        m_applicationBox.setRenderer(s_certificationAppRenderer);
        m_applicationBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object selectedItem = m_applicationBox.getSelectedItem();
                // A null selection, for example after the model has been emptied, fails the
                // instanceof test and is ignored.
                if (selectedItem instanceof CertificationApplicationController) {
                    CertificationApplicationController application = (CertificationApplicationController) selectedItem;
                    m_model.selectAppication(application);
                    m_applicationBox.setFont(s_itemFont);
                }
            }
        });

        // Replaces the inherited content of the project panel with the application label and the
        // combo box.
        m_projectPanel.removeAll();
        m_projectPanel.add(applicationLabel, "wrap");
        m_projectPanel.add(m_applicationBox, "growx, hmin 23, wrap");

        JLabel deviceLabel = new JLabel("Select a device to certify on:");
        ComponentUtils.makeBold(deviceLabel);

        m_uploadOptionsLabel = new JLabel("Application details:");
        ComponentUtils.makeBold(m_uploadOptionsLabel);

        m_uploadOptionsPanel = new JPanel(new CardLayout());
        ComponentUtils.makeWhite(m_uploadOptionsPanel);

        m_devicesPanel.removeAll();
        // Five rows separated by alternating 5 and 7 pixel gaps, with the last row pushed down.
        // The upload rows use hidemode 2, so while hidden they take no size and their gaps
        // collapse to zero.
        m_devicesPanel.setLayout(new MigLayout("fill", "0[left]0", "0[]5[]7[]5[]7[]push"));
        m_devicesPanel.add(deviceLabel, "wrap");
        m_devicesPanel.add(m_deviceList, "growx, h 300!, wrap");
        m_devicesPanel.add(m_uploadOptionsLabel, "hidemode 2, wrap");
        m_devicesPanel.add(m_uploadOptionsPanel, "hidemode 2, growx, wmax 300, wrap");
        m_devicesPanel.add(m_runHintLabel, "align left, growx, split");
        m_devicesPanel.add(m_runButton, "align right, tag right, wrap");

        // Rebuilds the whole panel, with the project panel on top, the devices panel filling the
        // rest, and 9-pixel insets.
        removeAll();
        setLayout(new MigLayout("fill", "9[left]9", "9[]9[]push"));
        add(m_projectPanel, "growx, wrap");
        add(m_devicesPanel, "grow, wrap");
    }

    public void setApplications(Collection<CertificationApplicationController> applications) {
        // The cast holds because a JComboBox created with no arguments uses a
        // DefaultComboBoxModel.
        DefaultComboBoxModel model = (DefaultComboBoxModel) m_applicationBox.getModel();
        model.removeAllElements();

        for (final CertificationApplicationController application : applications) {
            model.addElement(application);
            // Keeps the box in step with each application: a removed application leaves the list,
            // and a changed one triggers a repaint so its name is rendered again.
            application.addListener(new CertificationApplicationController.ApplicationEventListener() {

                @Override
                public void applicationRemoved() {
                    model.removeElement(application);
                    // The first entry is reselected only when one remains, because
                    // setSelectedIndex(0) on an empty box throws IllegalArgumentException.
                    if (model.getSize() > 0) {
                        m_applicationBox.setSelectedIndex(0);
                    }
                }

                @Override
                public void applicationChanged() {
                    m_applicationBox.repaint();
                }
            });
        }

        m_testcyclePanel.setVisible(true);
    }

    @Override
    public void setDevices(Collection<DeviceModel> devices, TestcycleController testcycle) {
        // Null arguments are rejected before any state changes. The application for the testcycle
        // is then added to the box if it is missing and selected, so the box listener can pass it
        // to m_model before the device list is filled.
        if (devices == null) {
            throw new IllegalArgumentException("No devices specified");
        }
        if (testcycle == null) {
            throw new IllegalStateException("No testcycle selected");
        }

        CertificationApplicationController applicationController = ProofcenterRetrievalUtils.retrieveApplicationController(testcycle);

        DefaultComboBoxModel model = (DefaultComboBoxModel) m_applicationBox.getModel();
        // getIndexOf compares with equals, so a controller that is already listed is not added a
        // second time.
        if (model.getIndexOf(applicationController) < 0) {
            model.addElement(applicationController);
        }
        m_applicationBox.setSelectedItem(applicationController);

        m_deviceList.setDevices(devices, testcycle);
        m_testcyclePanel.setVisible(true);
        m_devicesPanel.setVisible(true);
    }

    @Override
    public void setModel(TestcycleRuntimeModel model) {
        super.setModel(model);

        // super.setModel has already received the model before a non-proofcenter model is rejected
        // here.
        if (model instanceof ProofcenterRuntimeModel) {
            m_model = (ProofcenterRuntimeModel) model;
        } else {
            throw new IllegalArgumentException("Not a proofcenter runtime model");
        }
    }

    @Override
    public void setTestcycles(Collection<TestcycleController> testcycles) {
        // do not show testcycles
    }

    @Override
    protected String retrieveButtonCaption(DeviceModel device, TestcycleController testcycle) {
        // In-progress is checked before finished. For example, a device whose certification is in
        // progress shows "Resume Certification". If either argument is null, the caption is
        // "Certify".
        if (device != null && testcycle != null) {
            if (testcycle.isInProgress(device)) {
                return "Resume Certification";
            }
            if (testcycle.isFinished(device)) {
                return "Review Certification";
            }
        }
        return "Certify";
    }

    @Override
    protected String retrieveButtonTooltip(DeviceModel device, TestcycleController testcycle) {
        if (device == null) {
            return Messages.MSG_COMPONENT_SELECT_A_DEVICE;
        }
        // A device that is locked or can be locked gets a device-specific tooltip; any other
        // device gets the cannot-acquire message.
        if (device.isLocked() || device.isLockable()) {
            return "Certify on " + device.getDeviceName();
        }
        return Messages.MSG_COMPONENT_CANT_ACQUIRE_SELECTED;
    }

    @Override
    protected List<Action> buildDeviceMenu(DeviceModel device) {
        // The device is dereferenced immediately, so it must not be null.
        List<Action> result = new ArrayList<Action>();

        if (device.isLocked() || device.isLockable()) {
            result.add(createRunAction(device));
        } else if (device.isWaitable()) {
            result.add(new WaitForDevice(device,
                                         m_model.findPackageID(device, m_model.getSelectedProject().getModel()),
                                         m_model.getContext().getDeviceAccessContext()));
        }

        // The submit action is appended in every case, even when the device is neither lockable
        // nor waitable.
        result.add(new SubmitApplicationDevice(m_model.getSelectedApplication(),
                                               device,
                                               m_model.getContext()));

        return result;
    }

    @Override
    protected void handleDeviceSelectedInList(DeviceModel device) {
        // The superclass handles the selection first, then the upload card is refreshed, and
        // finally the model shows the device.
        super.handleDeviceSelectedInList(device);

        refreshUploadOptions(device);

        m_model.showDevice(device);
    }

    /**
     * The upload section is shown only when there is a device and an application that is selected
     * and loaded; otherwise the label and the card panel are both hidden. If createUploadPanel
     * returns null, the key is not recorded, so the next refresh asks again. CardLayout.show does
     * nothing for a name with no card, so the card shown before stays visible.
     */
    private void refreshUploadOptions(DeviceModel device) {
        CertificationApplicationController application = m_model.getSelectedApplication();

        boolean shouldShowUploadPanel = device != null && application != null && application.isLoaded();
        if (shouldShowUploadPanel) {
            String appKey = createKey(application, device);
            if (!m_uploadPanels.contains(appKey)) {
                JPanel uploadPanel = application.createUploadPanel(device);
                if (uploadPanel != null) {
                    m_uploadOptionsPanel.add(uploadPanel, appKey);
                    m_uploadPanels.add(appKey);
                }
            }
            CardLayout cardLayout = (CardLayout) m_uploadOptionsPanel.getLayout();
            cardLayout.show(m_uploadOptionsPanel, appKey);
        }

        m_uploadOptionsLabel.setVisible(shouldShowUploadPanel);
        m_uploadOptionsPanel.setVisible(shouldShowUploadPanel);
    }

    /**
     * The key joins the application's data object ID and the device MCD, so each pair gets its own
     * card. For example, ID 42 and MCD "A1" give "KEY:42:A1".
     */
    private String createKey(CertificationApplicationController application, DeviceModel device) {
        return "KEY:" + application.getModel().getDataObjectID() + ":" + device.getMCD();
    }
}
