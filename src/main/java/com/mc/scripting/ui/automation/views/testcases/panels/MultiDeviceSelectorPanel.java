/*
 * Lets the user assign one device to each named slot. A combo box picks the current slot, a card
 * pane holds one device list per slot, and a text field filters devices by name. All the lists
 * share one FilteredDeviceListModel and one DeviceSlotSelectionModel, so the cards differ only by
 * the current slot stored in that selection model. Changing the combo updates that slot and flips
 * to its card. Typing updates a shared reference read by the name filter and rebuilds the list.
 * Every selection-model event is passed to DeviceSlotSelectionListeners through
 * updateDeviceSelection.
 */
package com.mc.scripting.ui.automation.views.testcases.panels;

import com.mc.common.util.DocumentListenerAdapter;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceNameFilter;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class MultiDeviceSelectorPanel extends
        DeviceSlotSelectorPanel
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Puts the primary slot first and orders the rest alphabetically, ignoring case; for example,
     * "beta", "Primary", "Alpha" sorts to "Primary", "Alpha", "beta".
     */
    private static final Comparator<String> SLOT_NAME_COMPARATOR =
        new Comparator<String>()
        {
            @Override
            public int compare(String slot1, String slot2)
            {
                if (slot1.equalsIgnoreCase(slot2))
                {
                    return 0;
                } else if (PRIMARY_SLOT.equalsIgnoreCase(slot1))
                {
                    return -1;
                } else if (PRIMARY_SLOT.equalsIgnoreCase(slot2))
                {
                    return 1;
                }
                return slot1.compareToIgnoreCase(slot2);
            }            
        };
    
    private static final boolean BIG_LIST = false;

    private final JComboBox slotSelection;
    private final DeviceSlotSelectionModel slotSelectionModel;
    private final JTextField filterField;
    /**
     * Shared with the DeviceNameFilter, so new filter text takes effect without building a new
     * filter; it starts empty.
     */
    private final AtomicReference<String> deviceNameFilter = 
        new AtomicReference<>("");
    private final JPanel deviceCardPane;
    private final FilteredDeviceListModel deviceListModel;
    
    public MultiDeviceSelectorPanel(Collection<DeviceModel> devices,
            Collection<String> slotNames)
    {
        List<String> sortedSlotNames = new ArrayList<>(slotNames);
        Collections.sort(sortedSlotNames, SLOT_NAME_COMPARATOR);
        slotSelection = new JComboBox(sortedSlotNames.toArray());
        // A combo change fires both a deselect and a select event, so this runs twice, but both
        // runs read the same selected item.
        slotSelection.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                updateSlotSelection();
            }
        });
        
        // Built before the list model, because that model's constructor already filters the
        // devices.
        DeviceFilter filter = new DeviceNameFilter(deviceNameFilter);
        
        JLabel filterLabel = new JLabel("Filter:");
        filterField = new JTextField("");
        filterField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override public void documentChanged(DocumentEvent e) {
                handleFilterChange(filterField.getText());
            }
        });
        
        deviceCardPane = new JPanel(new CardLayout());
        deviceListModel = new FilteredDeviceListModel(devices, filter);
        
        // The slot names need no sorting here, since the model keeps them as map keys.
        slotSelectionModel = new DeviceSlotSelectionModel(deviceListModel, slotNames);
        slotSelectionModel.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                updateDeviceSelection();
            }
        });
        
        ListCellRenderer deviceRenderer = new DeviceNameListCellRenderer();
        // One list per slot, each showing the same models; the card name is the slot name, which
        // updateSlotSelection passes to the CardLayout.
        for (String slotName : slotNames)
        {
            JList deviceList = new JList(deviceListModel);
            deviceList.setCellRenderer(deviceRenderer);
            deviceList.setSelectionModel(slotSelectionModel);
            JScrollPane scrollPane = new JScrollPane(deviceList);
            ComponentUtils.removeBorder(scrollPane);
            scrollPane.setBorder(BorderFactory.createLineBorder(Color.lightGray));
            deviceCardPane.add(scrollPane, slotName);
        }
        
        JPanel devicePanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]0[]0"));
        
        setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
        ToolbarPanel slotSelectionPanel = new ToolbarPanel(new MigLayout("fillx", "5[]5", "6[]5"));
        slotSelectionPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, Color.lightGray));
        slotSelectionPanel.add(slotSelection, "growx");
        devicePanel.add(slotSelectionPanel, "growx, wrap");
        devicePanel.add(deviceCardPane, "growx, wrap");
        add(devicePanel, "growx, wrap");
    }
    
    @Override
    public void setReadOnly(boolean readOnly)
    {
        // Locks the slot combo box, the filter field and the selection model, disables the lists,
        // and then records the flag in the base class.
        ComponentUtils.setReadOnly(slotSelection, readOnly);
        ComponentUtils.setReadOnly(filterField, readOnly);
        slotSelectionModel.setReadOnly(readOnly);
        ComponentUtils.setEnabled(deviceCardPane, !readOnly);
        super.setReadOnly(readOnly);
    }

    @Override
    public DeviceModel getPrimaryDeviceSelection()
    {
        // Null when the primary slot is unassigned or does not exist.
        return slotSelectionModel.getSlotSelection().get(PRIMARY_SLOT);
    }

    @Override
    public Map<String, DeviceModel> getSecondaryDeviceSelection()
    {
        // Works on a copy, so removing the primary entry leaves the model intact; unassigned
        // secondary slots appear with null values.
        Map<String, DeviceModel> slotAssignment = 
            slotSelectionModel.getSlotSelection();
        slotAssignment.remove(PRIMARY_SLOT);
        return slotAssignment;
    }

    @Override
    public void setDeviceSlotAssignment(Map<String, DeviceModel> slotAssignment)
    {
        // Merges into the existing assignments rather than replacing them.
        slotSelectionModel.setSlotSelection(slotAssignment);
    }

    protected void updateSlotSelection()
    {
        String slotName = (String) slotSelection.getSelectedItem();
        slotSelectionModel.setCurrentSlot(slotName);
        ((CardLayout)deviceCardPane.getLayout()).show(deviceCardPane, slotName);
    }
    
    /**
     * The filter text is stored before the refresh so the rebuilt list uses it. Devices that are
     * filtered out stay assigned to their slots.
     */
    protected void handleFilterChange(String newFilter)
    {
        deviceNameFilter.set(newFilter);
        deviceListModel.refresh();
    }
}
