/*
 * Property page that assigns one secondary device per named slot for each primary device of a test
 * cycle. A header row lists the slot names. Below it, each primary device gets a row panel with
 * one combo box per slot, and all rows share a column spec from createColumnLayout so their
 * columns line up. Rows start from stored mappings of primary MCD to slot name to MCD. Once
 * setPrimaryDevicesPage links the primary page, each change there rebuilds the device set, adds
 * missing rows, hides rows whose primary left and refills every combo box. getSelectedDevices
 * reads back every row, hidden ones included.
 */
package com.mc.scripting.ui.testcycles.views.testcycle_descriptor.properties;

import com.mc.common.Log;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ControllerComparator;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class TestcycleDescriptorSecondaryDevicesPage extends PropertyPage {

    // --- inner classes ------------------------------------------------------

    private class SlotNamesPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        /**
         * Builds the header: a bold "Primary device" caption above the row-label column, then one
         * bold label per slot, in the same iteration order the row panels use when adding their
         * combo boxes.
         */
        SlotNamesPanel(Collection<String> inSlotNames) {

            // create layout

            final String columnLayout = createColumnLayout(inSlotNames.size());

            final JLabel primaryDeviceLabel = new JLabel("Primary device");
            ComponentUtils.makeBold(primaryDeviceLabel);
            // The bottom gap of 0 in the row spec keeps the header tight against the first device
            // row.
            setLayout(new MigLayout("fillx", columnLayout, "11[]0"));
            add(primaryDeviceLabel, "align right");

            // create slot name labels

            for (String slotName : inSlotNames) {
                final JLabel slotNameLabel = new JLabel();
                ComponentUtils.makeBold(slotNameLabel);
                // Slot names are trimmed against s_deviceNameLength, the fixed width of every
                // column, so a long name cannot widen its column.
                slotNameLabel.setText(TextUtils.trimText(slotName, slotNameLabel, s_deviceNameLength));
                add(slotNameLabel, "align left, growx");
            }
        }
    }

    /**
     * One row for a single primary device: its name, then one combo box per slot, kept in
     * m_slotSelectors by slot name.
     */
    private class DeviceMappingsPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        /**
         * Placeholder that is always the first entry of every combo box. Because it is not a
         * DeviceController, it is skipped when selections are read, gets the italic font, and is
         * rendered as the prompt text.
         */
        private static final String PICK_DEVICE = "PICK_DEVICE";

        private final DeviceController m_primaryDevice;
        private final Map<String, JComboBox> m_slotSelectors;

        /**
         * Slot name to MCD defaults from the loaded descriptor, used only while a box has no
         * device chosen. It stays empty for rows created later for newly added primaries.
         */
        private Map<String, Integer> m_defaultMappings;

        DeviceMappingsPanel(DeviceController inPrimaryDevice, Collection<String> inSlots) {

            m_primaryDevice = inPrimaryDevice;
            m_slotSelectors = new HashMap<>();
            m_defaultMappings = Collections.emptyMap();

            // create layout

            final String columnLayout = createColumnLayout(inSlots.size());
            final JLabel primaryDeviceLabel = new JLabel(m_primaryDevice.getName());

            setLayout(new MigLayout("fillx", columnLayout, "11[]11"));
            add(primaryDeviceLabel, "align right");

            // create slot selectors

            for (String slotName : inSlots) {
                final JComboBox slotCombobox = new JComboBox<>();
                slotCombobox.setRenderer(new SecondaryDeviceRenderer());
                slotCombobox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent inE) {
                        // Every selection change rechecks the whole row for duplicate devices.
                        validateDeviceSelections();
                    }
                });
                m_slotSelectors.put(slotName, slotCombobox);
                // The width is fixed to match the column, and hidemode 3 lets a hidden box take no
                // space.
                add(slotCombobox, "align left, hidemode 3, growx, w " + s_deviceNameLength + "!");
            }
        }

        void setDefaultSlotMappings(Map<String, Integer> inSlotMappings) {
            m_defaultMappings = inSlotMappings;
        }

        DeviceController getPrimaryDevice() {
            return m_primaryDevice;
        }

        /**
         * Only boxes that hold a device add an entry, so a slot left on PICK_DEVICE is missing
         * from the map rather than mapped to a marker value.
         */
        Map<String, Integer> getSelectedSecondaryDevices() {
            final Map<String, Integer> result = new HashMap<>();
            for (Map.Entry<String, JComboBox> entry : m_slotSelectors.entrySet()) {
                final String slotName = entry.getKey();
                final JComboBox comboBox = entry.getValue();
                final Object selectedObject = comboBox.getSelectedItem();
                if (selectedObject instanceof DeviceController) {
                    final int mcd = ((DeviceController) selectedObject).getMCD();
                    result.put(slotName, mcd);
                }
            }
            return result;
        }

        /**
         * Refills each slot box with PICK_DEVICE followed by the sorted test-cycle devices, then
         * reselects the resolved choice and revalidates the row.
         */
        @SuppressWarnings("unchecked")
        void setTestcycleDevices(Collection<DeviceController> inDevices) {

            // sort devices

            final List<DeviceController> sortedDevices = new ArrayList<>(inDevices);
            Collections.sort(sortedDevices, new ControllerComparator());

            // update slot comboboxes

            for (Map.Entry<String, JComboBox> entry : m_slotSelectors.entrySet()) {
                final String slotName = entry.getKey();
                final JComboBox comboBox = entry.getValue();
                // The choice is resolved before the model is cleared, because clearing the model
                // discards the current selection.
                final Object selectedItem = retrieveSelectedValue(slotName, comboBox.getSelectedItem(), inDevices);

                final DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) comboBox.getModel();
                comboBoxModel.removeAllElements();
                comboBoxModel.addElement(PICK_DEVICE);
                for (DeviceController device : sortedDevices) {
                    // A row's own primary device is never offered as its own secondary.
                    if (device != m_primaryDevice) {
                        comboBoxModel.addElement(device);
                    }
                }
                comboBox.setSelectedItem(selectedItem);
            }
            validateDeviceSelections();
        }

        /**
         * Keeps a device already chosen in the box. When the box is empty or shows PICK_DEVICE, it
         * falls back to the slot's default MCD, but only if that device is among the test-cycle
         * devices; otherwise it returns PICK_DEVICE. Example: with defaults {A: 5}, box A on
         * PICK_DEVICE and device 5 in the cycle, the result is device 5; with device 5 removed
         * from the cycle, the result is PICK_DEVICE.
         */
        private Object retrieveSelectedValue(String inSlotName, Object inCurrentlySelected,
                Collection<DeviceController> inDevices) {

            // check currently selected value

            if (inCurrentlySelected != null && (inCurrentlySelected instanceof String) == false) {
                if (inCurrentlySelected instanceof DeviceController) {
                    return inCurrentlySelected;
                }
            } else {

                // check default

                final Integer defaultMcd = m_defaultMappings.get(inSlotName);
                if (defaultMcd != null) {
                    final DeviceController device = DeviceControllerUtils.retrieveDeviceController(defaultMcd
                        .intValue());
                    if (inDevices.contains(device)) {
                        return device;
                    }
                }
            }
            return PICK_DEVICE;
        }

        /**
         * The first box holding a given device claims it and gets the default border. Each later
         * box holding the same device turns both itself and the claiming box red. Example: if
         * slots A and B both hold device X, whichever comes second in map order marks both boxes.
         */
        private void validateDeviceSelections() {

            // check for duplicate selections

            final Map<DeviceController, JComboBox> usedDevices = new HashMap<>();
            for (JComboBox comboBox : m_slotSelectors.values()) {
                final Object selectedItem = comboBox.getSelectedItem();
                if (selectedItem instanceof DeviceController) {
                    final DeviceController device = (DeviceController) selectedItem;
                    final JComboBox usedBox = usedDevices.get(device);
                    if (usedBox != null) {
                        comboBox.setBorder(s_errorComboBoxBorder);
                        usedBox.setBorder(s_errorComboBoxBorder);
                    } else {
                        comboBox.setBorder(s_defaultComboBoxBorder);
                        usedDevices.put(device, comboBox);
                    }
                    comboBox.setFont(s_defaultFont);
                } else {
                    comboBox.setFont(s_pickItemFont);
                }
            }
        }
    }

    /**
     * Renders DeviceController entries by their trimmed name in the plain font. Any other value,
     * including PICK_DEVICE or an empty selection, is shown as the italic prompt.
     */
    private static class SecondaryDeviceRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList inList, Object inValue, int inIndex, boolean inIsSelected,
                boolean inCellHasFocus) {

            final JLabel result = (JLabel) super.getListCellRendererComponent(inList, inValue, inIndex, inIsSelected,
                inCellHasFocus);
            if (inValue instanceof DeviceController) {
                final DeviceController device = (DeviceController) inValue;
                result.setText(TextUtils.trimText(device.getName(), this, s_deviceNameLength));
                result.setFont(s_defaultFont);
            } else {
                result.setText("Please select a device.");
                result.setFont(s_pickItemFont);
            }
            return result;
        }
    }

    // --- constants ----------------------------------------------------------

    private static final int s_deviceNameLength = 180;
    /**
     * The font and the default border are sampled from fresh Swing components when the class
     * loads, so restoring a border returns the box to the look-and-feel default.
     */
    private static final Font s_defaultFont = new JLabel().getFont();
    private static final Font s_pickItemFont = s_defaultFont.deriveFont(Font.ITALIC);
    private static final Border s_defaultComboBoxBorder = new JComboBox().getBorder();
    private static final Border s_errorComboBoxBorder = BorderFactory.createLineBorder(Color.red.darker());

    // --- members ------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    private final Collection<String> m_slotNames;
    private final Collection<DeviceController> m_testcycleDevices;
    /**
     * Keyed by primary DeviceController. Rows are only hidden, never removed, so a deselected
     * primary's choices are kept and still returned by getSelectedDevices.
     */
    private final Map<DeviceController, DeviceMappingsPanel> m_deviceMappingPanels;

    private JPanel m_contentPanel;

    // --- init ---------------------------------------------------------------

    public TestcycleDescriptorSecondaryDevicesPage(Collection<String> inSlotNames,
            Map<Integer, Map<String, Integer>> inSecondaryDevices, ScriptingContext inContext) {

        super();

        if (inSecondaryDevices == null) {
            throw new IllegalArgumentException("No secondary devices specified");
        }

        if (inContext == null) {
            throw new IllegalArgumentException("No context specified");
        }

        // create content panel

        m_testcycleDevices = new HashSet<>();
        m_slotNames = inSlotNames;
        m_contentPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]0"));
        ComponentUtils.makeWhite(m_contentPanel);

        final SlotNamesPanel slotNamesPanel = new SlotNamesPanel(inSlotNames);
        ComponentUtils.makeWhite(slotNamesPanel);
        m_contentPanel.add(slotNamesPanel, "dock north, wrap");

        // add device mapping panels for each primary device

        m_deviceMappingPanels = new HashMap<>();
        // Builds the initial rows from the stored mappings. Their combo boxes stay empty until
        // setPrimaryDevicesPage supplies the test-cycle devices.
        for (Map.Entry<Integer, Map<String, Integer>> deviceEntry : inSecondaryDevices.entrySet()) {
            final int primaryMCD = deviceEntry.getKey().intValue();
            final Map<String, Integer> slotMappings = deviceEntry.getValue();
            try {
                final DeviceController primaryDevice = DeviceControllerUtils.retrieveDeviceController(primaryMCD);
                final DeviceMappingsPanel deviceMappingPanel = new DeviceMappingsPanel(primaryDevice, m_slotNames);
                deviceMappingPanel.setDefaultSlotMappings(slotMappings);
                m_deviceMappingPanels.put(primaryDevice, deviceMappingPanel);
                m_contentPanel.add(deviceMappingPanel, "dock north, wrap");
            } catch (Exception err) {
                // A primary MCD that cannot be resolved is logged and skipped, so its stored
                // mappings are left out of later results.
                Log.debug1("Testcylce", "Device " + primaryMCD + " not found");
            }
        }
        updatePanelColors();

        final JScrollPane contentWrapper = new JScrollPane(m_contentPanel);
        ComponentUtils.removeBorder(contentWrapper);

        // init ui

        setLayout(new BorderLayout());
        ComponentUtils.makeWhite(this);
        add(contentWrapper, BorderLayout.CENTER);
    }

    /**
     * Subscribes to the primary page and then runs one update straight away, so the rows reflect
     * the current primary selection before any change event arrives.
     */
    public void setPrimaryDevicesPage(final TestcycleDescriptorPrimaryDevicesPage inPrimaryDevices) {
        inPrimaryDevices.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent inE) {
                handleTestcycleDevicesChanged(inPrimaryDevices.getSelectedDevices());
            }
        });
        handleTestcycleDevicesChanged(inPrimaryDevices.getSelectedDevices());
    }

    // --- PropertyPage --------------------------------------------------------

    @Override
    public String getPageName() {
        return "Slot Assignments";
    }

    @Override
    public String getPageTooltip() {
        return "Manage slot assignments of secondary devices";
    }

    // --- callbacks ----------------------------------------------------------

    public Map<Integer, Map<String, Integer>> getSelectedDevices() {

        // retrieve mapping from all device mapping panels

        final Map<Integer, Map<String, Integer>> result = new HashMap<>();
        // Produces primary MCD to (slot name to secondary MCD) for every row, visible or hidden.
        for (final Map.Entry<DeviceController, DeviceMappingsPanel> entry : m_deviceMappingPanels.entrySet()) {
            final int primaryMCD = entry.getKey().getMCD();
            final DeviceMappingsPanel panel = entry.getValue();
            result.put(primaryMCD, panel.getSelectedSecondaryDevices());
        }
        return result;
    }

    // --- helpers ------------------------------------------------------------

    private void handleTestcycleDevicesChanged(Map<DeviceModel, Integer> inNewTestcycleDevices) {

        // Rebuilt from the map's keys only; the Integer values are ignored here.
        m_testcycleDevices.clear();
        for (DeviceModel deviceModel : inNewTestcycleDevices.keySet()) {
            final DeviceController deviceController = DeviceControllerUtils.retrieveDeviceController(deviceModel);
            m_testcycleDevices.add(deviceController);
        }

        // create panels for primary devices which have none yet

        for (final DeviceController primaryDevice : m_testcycleDevices) {
            DeviceMappingsPanel deviceMappingPanel = m_deviceMappingPanels.get(primaryDevice);
            if (deviceMappingPanel == null) {
                deviceMappingPanel = new DeviceMappingsPanel(primaryDevice, m_slotNames);
                m_deviceMappingPanels.put(primaryDevice, deviceMappingPanel);
                // hidemode 2 lets the row collapse to zero size while it is hidden.
                m_contentPanel.add(deviceMappingPanel, "hidemode 2, dock north, wrap");
            }
        }

        // mark panels where the primary devices are not present as invisible

        for (DeviceMappingsPanel panel : m_deviceMappingPanels.values()) {
            final DeviceController panelPrimaryDevice = panel.getPrimaryDevice();
            panel.setTestcycleDevices(m_testcycleDevices);
            // A row whose primary is no longer in the cycle is hidden but still refilled, so its
            // kept choices follow the current device list.
            panel.setVisible(m_testcycleDevices.contains(panelPrimaryDevice));
        }
        updatePanelColors();
    }

    /**
     * Stripes only visible rows, alternating white and almost-white from the top, so that hiding a
     * row reflows the stripes. The header is not a DeviceMappingsPanel and stays out of the
     * alternation.
     */
    private void updatePanelColors() {
        // change the background color of the panels

        boolean isOdd = true;
        for (Component panel : m_contentPanel.getComponents()) {
            if (panel.isVisible() && panel instanceof DeviceMappingsPanel) {
                ComponentUtils.makeColored((DeviceMappingsPanel) panel,
                    isOdd ? Color.WHITE : UIDefines.COLOR_ALMOST_WHITE);
                isOdd = !isOdd;
            }
        }
    }

    /**
     * Builds the MigLayout column spec: one label column plus one column per slot, each fixed at
     * s_deviceNameLength with gaps of 11. Example with 2 slots: the loop leaves
     * "0[180!]11[180!]11[180!]11", setLength drops the final character, and appending "0" gives
     * "0[180!]11[180!]11[180!]10".
     */
    private static String createColumnLayout(int inSlotsCount) {
        // create layout

        final StringBuffer columnLayout = new StringBuffer();
        columnLayout.append("0");
        columnLayout.append("[");
        columnLayout.append(s_deviceNameLength);
        columnLayout.append("!]11");
        for (int i = 0; i < inSlotsCount; i++) {
            columnLayout.append("[");
            columnLayout.append(s_deviceNameLength);
            columnLayout.append("!]11");
        }
        columnLayout.setLength(columnLayout.length() - 1);
        columnLayout.append("0");

        return columnLayout.toString();
    }
}
