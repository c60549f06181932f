/*
 * A modal dialog that assigns one project device model to each slot of a testcase. A combo box
 * lists the slot names, the left list holds the project's device models and the right list shows
 * the device of the chosen slot. Changing slots moves the shown device back to the left list,
 * moves the new slot's stored device to the right and removes devices held by other slots from the
 * left list. Add and Remove move models between the two list models and write straight into the
 * caller's slot map. Save only sets the flag read through isSave, and Cancel does not undo map
 * edits already made.
 */
package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.controllers.JavaMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for assigning a device to each slot
 *
 */
public class DeviceSelectionPanel extends DialogBase {
    /**
     * Uniquely identifies this class for versioning
     */
    private static final long serialVersionUID = 1L;
    private ProjectController m_projectController;
    private TestcaseController<?> m_testcaseController;
    private JComboBox m_comboBox = new JComboBox<>();
    private JList deviceList = new JList<>();
    private JList selectedDeviceList = new JList<>();
    private JButton m_okBtn = new JButton("Save");
    private JButton m_cancelButton = new JButton("Cancel");
    private JButton m_addButton = new JButton("Add >");
    private JButton m_removeButton = new JButton("<Remove");
    /**
     * The caller's map from slot name to device, held by reference; Add and Remove put and remove
     * entries in it directly, and getDeviceModels returns this same object.
     */
    private TreeMap<String, DeviceModel> slotModels;

    /**
     * Right-hand list model showing the device of the current slot; Add is disabled once a device
     * has been moved here.
     */
    private final DefaultListModel selectedListModel = new DefaultListModel<>();
    /**
     * Left-hand list model; devices returned by removeModel are inserted at index 0, so its order
     * drifts from the project's order.
     */
    private final DefaultListModel listModel = new DefaultListModel<>();
    private boolean isSave = false;

    /**
     * Constructor.
     *
     * @param projectController The project whose device models are offered.
     * @param testCaseController The testcase whose slots are listed.
     * @param context The ScriptingContext.
     * @param currentModel The current slot to device assignments.
     * @param selectedSlotName Current slot used to set the combobox selected
     *            item. This allows UI re-use.
     */
    public DeviceSelectionPanel(ProjectController projectController, TestcaseController<?> testCaseController, ScriptingContext context,
            TreeMap<String, DeviceModel> currentModel, String selectedSlotName) {
        super(context.getMainFrame(), "Select Devices", true);
        m_projectController = projectController;
        m_testcaseController = testCaseController;
        slotModels = currentModel;
        // initWindow fills the combo box before its action listener is attached, so those first
        // items do not fire it; initData then selects a slot, which fires the listener and loads
        // that slot's device.
        initWindow();
        initData();
        if (selectedSlotName != null) {
            m_comboBox.setSelectedItem(selectedSlotName);
        }
    }

    /**
     * called by the constructor; selects the first slot
     */
    public void initData() {
        // setSelectedIndex(0) throws on an empty combo box, hence the item-count check.
        if (m_comboBox.getItemCount() > 0) {
            m_comboBox.setSelectedIndex(0);
        }
    }

    public boolean isSave() {
        return isSave;
    }

    public TreeMap<String, DeviceModel> getDeviceModels() {
        return slotModels;
    }

    protected void initWindow() {
        this.setSize(750, 600);

        if (m_testcaseController instanceof InterpretedMultiDeviceTestcaseController) {
            InterpretedMultiDeviceTestcaseController controller = (InterpretedMultiDeviceTestcaseController) m_testcaseController;

            // Slot names are keyed by integer and only keys 0 to 9 are read, in ascending order,
            // with gaps skipped; for example, keys {0, 2, 12} list two slots and slot 12 never
            // appears.
            for (int i = 0; i < 10; i++) {
                if (controller.getAllSlotNames().containsKey(i)) {
                    m_comboBox.addItem(controller.getAllSlotNames().get(i));
                }
            }
        } else if (m_testcaseController instanceof JavaMultiDeviceTestcaseController) {
            JavaMultiDeviceTestcaseController controller = (JavaMultiDeviceTestcaseController) m_testcaseController;

            for (int i = 0; i < 10; i++) {
                if (controller.getAllSlotNames().containsKey(i)) {
                    m_comboBox.addItem(controller.getAllSlotNames().get(i));
                }
            }
        } else {
            // Any other controller type gets a single slot named Primary.
            m_comboBox.addItem("Primary");
        }

        m_comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Selecting the first right-hand row lets removeModel return the previous slot's
                // device to the left list before the new slot is shown; without it, that device
                // would stay on the right.
                if (selectedListModel.getSize() > 0) {
                    selectedDeviceList.setSelectedIndex(0);
                }

                removeModel();

                // If the new slot has a stored device, it is selected on the left and then moved
                // to the right. Otherwise Add is enabled and Remove disabled.
                if (slotModels.containsKey(m_comboBox.getSelectedItem())) {
                    deviceList.setSelectedValue(slotModels.get(m_comboBox.getSelectedItem()), true);
                    addModel(slotModels.get(m_comboBox.getSelectedItem()));
                    m_addButton.setEnabled(false);
                } else {
                    m_addButton.setEnabled(true);
                    m_removeButton.setEnabled(false);
                }

                // hide devices already assigned to the other slots
                for (int i = 0; i < m_comboBox.getItemCount(); i++) {
                    // removeElement has no effect when the device is not in the list, so slots
                    // whose devices are already hidden cause no error.
                    if (i != m_comboBox.getSelectedIndex()) {
                        String s1 = (String) m_comboBox.getItemAt(i);
                        if (slotModels.containsKey(s1)) {
                            listModel.removeElement(slotModels.get(s1));
                        }
                    }
                }
            }
        });

        this.selectedDeviceList.setModel(selectedListModel);
        this.selectedDeviceList.setCellRenderer(new DeviceRenderer());
        this.selectedDeviceList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                if (arg0.getValueIsAdjusting()) {
                    return;
                }

                selectedDeviceList.ensureIndexIsVisible(selectedDeviceList.getSelectedIndex());
            }
        });

        // get models and setup JList for model selection
        this.deviceList.setModel(listModel);
        // Every project device model is added once here; devices assigned to other slots are
        // removed only when the combo listener runs.
        for (DeviceModel deviceModel : m_projectController.getDeviceModels()) {
            this.listModel.addElement(deviceModel);
        }

        this.deviceList.setCellRenderer(new DeviceRenderer());
        this.deviceList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                if (arg0.getValueIsAdjusting()) {
                    return;
                }

                deviceList.ensureIndexIsVisible(deviceList.getSelectedIndex());
            }
        });

        this.m_addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // getSelectedValue returns null when no left-hand row is selected; addModel then
                // does nothing and the map is left unchanged.
                DeviceModel deviceModel = (DeviceModel) deviceList.getSelectedValue();
                addModel(deviceModel);
                if (deviceModel != null) {
                    slotModels.put((String) m_comboBox.getSelectedItem(), deviceModel);
                }
            }
        });

        this.m_removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // removeModel() acts only on a selected right-hand row, so the slot's device row
                // is selected first when no row is selected.
                if (selectedDeviceList.isSelectionEmpty() && selectedListModel.getSize() > 0) {
                    selectedDeviceList.setSelectedIndex(0);
                }
                removeModel();
                // The slot's entry is removed even if nothing was moved; removing an absent key
                // leaves the map as it was.
                slotModels.remove(m_comboBox.getSelectedItem());
            }
        });

        JScrollPane scrollPane = new JScrollPane(this.deviceList);
        scrollPane.setPreferredSize(new Dimension(300, 500));

        JScrollPane scrollPane2 = new JScrollPane(this.selectedDeviceList);
        scrollPane2.setPreferredSize(new Dimension(300, 500));

        // setup the main container with layout
        getContentPane().setLayout(new MigLayout("", "[][][]", "[][][]"));
        getContentPane().add(new JLabel("Select all devices for the Monitor"), "wrap");
        getContentPane().add(this.m_comboBox, "wmin 300, wmax 300, wrap");

        // build middle controlling buttons for adding and removing the selected
        // devices
        Box horizBox = Box.createHorizontalBox();
        Box buttonBox = Box.createVerticalBox();
        buttonBox.add(this.m_addButton);
        buttonBox.add(this.m_removeButton);

        horizBox.add(scrollPane);
        horizBox.add(Box.createHorizontalStrut(10));
        horizBox.add(buttonBox);
        horizBox.add(Box.createHorizontalStrut(10));
        horizBox.add(scrollPane2);
        getContentPane().add(horizBox, "newline, wrap, align left");

        // In the 750-wide dialog, the 600 gap pushes Save and Cancel toward the right edge.
        this.getContentPane().add(this.m_okBtn, "gapx 600, split 2, wmin 50, wmax 50");
        this.getContentPane().add(this.m_cancelButton, "wrap, gapx 10, wmin 50, wmax 50");

        m_okBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The flag is set before dispose so a caller checking isSave after the dialog
                // closes can tell Save from Cancel or closing the window.
                isSave = true;
                dispose();
            }
        });
        m_cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });
    }

    /**
     * Moves the selected right-hand device to the top of the left list and enables Add while
     * disabling Remove. It does nothing when no right-hand row is selected, and it never touches
     * slotModels, so callers keep the map in step themselves.
     */
    protected void removeModel() {
        DeviceModel deviceModel = (DeviceModel) this.selectedDeviceList.getSelectedValue();
        if (deviceModel != null) {
            this.selectedListModel.removeElement(deviceModel);
            this.listModel.add(0, deviceModel);
            m_addButton.setEnabled(true);
            m_removeButton.setEnabled(false);
        }
    }

    /**
     * Moves the device from the left list to the end of the right list, enables Remove and
     * disables Add, then returns the same device. It returns null and changes nothing for a null
     * argument; the map is updated by the caller.
     */
    protected DeviceModel addModel(DeviceModel deviceModel) {
        if (deviceModel != null) {
            this.listModel.removeElement(deviceModel);
            this.selectedListModel.addElement(deviceModel);
            m_addButton.setEnabled(false);
            m_removeButton.setEnabled(true);
            return deviceModel;
        }
        return null;
    }
}
