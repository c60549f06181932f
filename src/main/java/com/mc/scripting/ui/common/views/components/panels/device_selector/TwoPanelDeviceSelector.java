/*
 * Lets the user build a device selection by moving devices between two lists: a source list on the
 * left and a selected list on the right. The selection lives in one map from each device to a
 * package instance ID. The filters of both panes read that map and two shared filter values when
 * they run. Each handler updates that state and then refreshes the panes. Adding or removing
 * devices through the UI notifies change listeners, but the public setters only refresh.
 */
package com.mc.scripting.ui.common.views.components.panels.device_selector;

import com.mc.common.resource.Messages;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceNameFilter;
import com.mc.device.access.utils.DevicePackageFilter;
import com.mc.device.access.utils.PackageInstanceRenderer;
import com.mc.device.access.views.device.list.DeviceListPane;
import com.mc.obmodel.PackageInstance;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.components.panels.ToolbarPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel showing two device lists with buttons to move devices between them. The user can use any device filter on the
 * source list and only the selected ones will be included in the selected list.
 */
public class TwoPanelDeviceSelector extends JPanel implements ComponentSupportsReadOnly {

    // Constants ======================================================================================================

    private static final long serialVersionUID = 1L;


    // Instance Variables =============================================================================================

    private final DefaultComboBoxModel m_packageModel;
    private final JComboBox m_packageSelector;
    private final JLabel m_sourceLabel;
    private final DeviceListPane m_sourceDevicesPane;
    private final JLabel m_selectedLabel;
    private final DeviceListPane m_selectedDevicesPane;


    private final ListenerSupport<ChangeListener> m_changeListeners =
            new ListenerSupport<ChangeListener>("two panel device change listeners");

    /**
     * Maps each selected device to the ID of the package that was active when it was added, or 0
     * when no package was active or it came from the collection setter. Writers lock on the map
     * itself; readers take a copy through copySyncronous.
     */
    private final Map<DeviceModel, Integer> m_selectedDevices = new HashMap<DeviceModel, Integer>();

    /**
     * Shared with the DeviceNameFilter of the source pane; handleFilterChange replaces it on every
     * edit of the filter field. It starts empty.
     */
    private final AtomicReference<String> m_nameFilter = new AtomicReference<String>("");
    /**
     * Read by SelectedPackageFilter and handleAddToSelection; null means no package restricts the
     * source list and added devices get ID 0.
     */
    private final AtomicReference<PackageInstance> m_selectedPackageInstance =
            new AtomicReference<PackageInstance>(null);
    /**
     * Cleared by setReadOnly(true); it blocks adding by device action, and stops selection changes
     * from enabling the two buttons.
     */
    private boolean m_isEnabled = true;

    // Constructor ====================================================================================================

    public TwoPanelDeviceSelector(final DeviceFilter sourceDeviceFilter, final ScriptingContext context) {
        m_packageModel = createPackageSelectorModel(context);

        m_packageSelector = new JComboBox(m_packageModel);
        m_packageSelector.setRenderer(new PackageInstanceRenderer());

        // Shows the first package before the listener is attached, so this does not call
        // handlePackageSelected; setPackageSelectorVisible(true) at the end of the constructor
        // applies it.
        if(m_packageModel.getSize() > 0 )
            m_packageSelector.setSelectedIndex(0);

        m_packageSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                handlePackageSelected((PackageInstance) m_packageSelector.getSelectedItem());
            }
        });

        m_sourceLabel = new JLabel(Messages.MSG_COMPONENT_SOURCE_DEVICES);
        m_selectedDevicesPane = new DeviceListPane(DeviceAccessContext.getDefaultContext());
        // The right pane lists only devices whose ID matches a key of the selection map.
        m_selectedDevicesPane.setFilters(Arrays.<DeviceFilter>asList(new SelectedDevicesFilter()));

        m_selectedLabel = new JLabel(Messages.MSG_COMPONENT_SELECTED_DEVICES);
        m_sourceDevicesPane = new DeviceListPane(DeviceAccessContext.getDefaultContext());

        m_sourceDevicesPane.removeBorder();
        m_sourceDevicesPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));

        // A source device must pass the caller's filter, the active package, the name text and not
        // already be selected, so moving a device hides it here and shows it on the right after a
        // refresh.
        m_sourceDevicesPane.setFilters(Arrays.<DeviceFilter>asList(sourceDeviceFilter, new SelectedPackageFilter(), new DeviceNameFilter(m_nameFilter), new NotSelectedDevicesFilter()));
        m_sourceDevicesPane.addSelectionListener(new DeviceProvider.DeviceSelectionListener() {
            // Adds every device currently selected in the source pane, not just the device passed
            // in, and does nothing in read-only mode.
            public void deviceActionRequested(DeviceModel device) {
                Collection<DeviceModel> devices = m_sourceDevicesPane.getSelectedDevices();
                if (null != devices) {
                    if (m_isEnabled) {
                        handleAddToSelection(devices);
                    }
                }
            }

            public void deviceSelected(final DeviceModel device) {
            }
        });


        // Buttons
        final JButton addToSelectionButton = new JButton(Messages.MSG_COMPONENT_ADD_10 + " >");
        addToSelectionButton.setToolTipText(Messages.MSG_COMPONENT_ADD_DEVICE_TO_SELECTION);
        // Both buttons start disabled; the list-selection listeners below enable them once their
        // pane has a selection.
        addToSelectionButton.setEnabled(false);
        addToSelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Collection<DeviceModel> devices = m_sourceDevicesPane.getSelectedDevices();
                if (null != devices) {
                    handleAddToSelection(devices);
                }
            }
        });

        final JButton removeFromSelectionButton = new JButton("< " + Messages.MSG_COMPONENT_REMOVE_7);
        removeFromSelectionButton.setToolTipText(Messages.MSG_COMPONENT_REMOVE_DEVICE_FROM_SELECTION);
        removeFromSelectionButton.setEnabled(false);
        removeFromSelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Collection<DeviceModel> devices = m_selectedDevicesPane.getSelectedDevices();
                if (null != devices) {
                    handleRemoveFromSelection(devices);
                }
            }
        });

        // Name Filter
        final JLabel filterLabel = new JLabel("Filter:");
        final JTextField filterField = new JTextField("");
        // Every insert or removal in the field re-filters the source list immediately.
        filterField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(final DocumentEvent e) {
                handleFilterChange(filterField.getText());
            }
        });

        final ToolbarPanel filterPanel = new ToolbarPanel(new MigLayout("fillx",
                "5[]5[]7[]5",
                "5[]5"));
        filterPanel.add(filterLabel, "shrinkx");
        filterPanel.add(filterField, "growx");


        m_sourceDevicesPane.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                // The state is recomputed only on selection events, so switching read-only mode
                // does not change a button until its list selection changes.
                addToSelectionButton.setEnabled(m_sourceDevicesPane.hasSelectedDevices() && m_isEnabled);
            }
        });

        m_selectedDevicesPane.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                removeFromSelectionButton.setEnabled(m_selectedDevicesPane.hasSelectedDevices() && m_isEnabled);
            }
        });

        // The filter bar sits above the source list inside one bordered box, so the name filter
        // visibly belongs to the left list.
        final JPanel devicesPanel = new JPanel(new MigLayout("fill",
                "0[]0",
                "0[]0[]0"));
        devicesPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        devicesPanel.add(filterPanel, "growx, wrap");
        devicesPanel.add(m_sourceDevicesPane, "grow, wrap");

        final JPanel leftPanel = new JPanel(new MigLayout("fill",
                "0[]0",
                "0[]5[]7[]0"));

        leftPanel.add(m_sourceLabel, "wrap");
        leftPanel.add(m_packageSelector, "wrap, hidemode 2, growx");
        leftPanel.add(devicesPanel, "grow, wrap");

        final JPanel rightPanel = new JPanel(new MigLayout("fill",
                "0[]0",
                "0[]3[]5"));
        rightPanel.add(m_selectedLabel, "wrap");
        rightPanel.add(m_selectedDevicesPane, "grow, wrap");

        final JPanel centerPanel = new JPanel(new MigLayout("fill",
                "0[center]0",
                "push[]7[]push"));

        centerPanel.add(addToSelectionButton, "wmin 100, wrap ");
        centerPanel.add(removeFromSelectionButton, "wmin 100");

        setLayout(new MigLayout("fill",
                "0[]11[]11[]0",
                "0[]0"));

        // The three columns split the width 45/10/45, with the buttons centred vertically between
        // the lists.
        add(leftPanel, "width 45%, growy");
        add(centerPanel, "width 10%");
        add(rightPanel, "width 45%, growy");

        // Applies the package shown in the combo, which is the first one when any exist, so the
        // source list starts filtered by it.
        setPackageSelectorVisible(true);
    }

    private DefaultComboBoxModel createPackageSelectorModel(ScriptingContext context) {
        DefaultComboBoxModel result = new DefaultComboBoxModel();

        Collection<PackageInstance> packages = context.getDeviceManager().getPackages();
        // Restricted packages are never offered; with no packages left the combo stays empty and
        // no package filter is applied.
        for (PackageInstance aPackage : packages) {
            if (!DevicePackageFilter.isRestrictedPackage(aPackage))
                result.addElement(aPackage);
        }

        return result;
    }

    // Public =========================================================================================================


    public void addChangeListener(final ChangeListener listener) {
        m_changeListeners.addListener(listener);
    }

    public void removeChangeListener(final ChangeListener listener) {
        m_changeListeners.removeListener(listener);
    }

    public void setPackageSelectorVisible(boolean isVisible) {
        m_packageSelector.setVisible(isVisible);

        // A hidden combo must not filter silently, so hiding clears the active package and the
        // source list shows devices from every package.
        if (!isVisible) {
            //Select no item so that no package filter is used to filter the devices
            //when the combo is not visible
            handlePackageSelected(null);
        } else if (m_packageSelector.getItemCount() > 0) {
            // Showing the combo applies the package it currently displays.
            // An empty combo leaves the previous package in effect.
            handlePackageSelected((PackageInstance) m_packageSelector.getSelectedItem());
        }
    }


    /**
     * Get the selected devices
     *
     * @return A map of the devices with their selected package instance ID
     */
    public Map<DeviceModel, Integer> getSelectedDevices() {
        // make a copy to prevent external modification
        return CollectionUtils.copySyncronous(m_selectedDevices);
    }

    /**
     * Set the selected devices
     * the package instance ID of the devices will be initialized to 0
     *
     * @param devices the devices to set
     */
    public void setSelectedDevices(final Collection<DeviceModel> devices) {
        // An empty collection is allowed and clears the selection.
        if (null == devices) {
            throw new IllegalArgumentException("No devices specified");
        }

        // always display a copy of the collection passed in to avoid external modifications
        synchronized (m_selectedDevices) {
            m_selectedDevices.clear();

            for (final DeviceModel device : devices) {
                // Every device is stored with package ID 0. Unlike handleAddToSelection, no change
                // event is fired.
                m_selectedDevices.put(device, 0);
            }
        }

        refreshPanels();
    }

    /**
     * Set the selected devices
     *
     * @param devices the devices and their package instance ID to set
     */
    public void setSelectedDevices(final Map<DeviceModel, Integer> devices) {
        if (null == devices) {
            throw new IllegalArgumentException("No devices specified");
        }

        // always display a copy of the collection passed in to avoid external modifications
        synchronized (m_selectedDevices) {
            m_selectedDevices.clear();
            // Keeps the caller's package IDs as given, so a device restored as 7 is returned as 7.
            m_selectedDevices.putAll(devices);
        }

        refreshPanels();
    }

    public void setSourceCaption(final String caption) {
        m_sourceLabel.setText(caption);
    }

    public void setSelectedCaption(final String caption) {
        m_selectedLabel.setText(caption);
    }

    @Override
    public void setReadOnly(final boolean readOnly) {
        // Only the flag changes; the panes and buttons are not refreshed here.
        m_isEnabled = !readOnly;
    }

    public boolean isReadOnly() {
        return !m_isEnabled;
    }


    // Protected ======================================================================================================


    protected void fireSelectionChanged() {
        // One event object is shared by all listeners for this notification.
        final ChangeEvent changeEvent = new ChangeEvent(this);

        m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
            @Override
            public void fire(final ChangeListener listener) {
                listener.stateChanged(changeEvent);
            }
        });

    }


    protected void handlePackageSelected(final PackageInstance selectedPackage) {
        // Stores the package first so the refresh sees it through SelectedPackageFilter; null
        // removes package filtering.
        m_selectedPackageInstance.set(selectedPackage);
        m_sourceDevicesPane.refresh();
    }

    protected void handleFilterChange(final String newFilter) {
        // Same order as handlePackageSelected: store the text, then refresh so DeviceNameFilter
        // reads the new value.
        m_nameFilter.set(newFilter);
        m_sourceDevicesPane.refresh();
    }

    protected void handleAddToSelection(final Collection<DeviceModel> devices) {
        // With package ID 7 active, each added device maps to 7; with no package it maps to 0. A
        // device added again keeps only the newest ID.
        final int packageInstanceID = (m_selectedPackageInstance.get() != null) ? m_selectedPackageInstance.get().getID() : 0;

        synchronized (m_selectedDevices) {
            for (final DeviceModel selectedDevice : devices) {
                m_selectedDevices.put(selectedDevice, packageInstanceID);
            }
        }

        // Listeners are notified before the panes refresh, while the lock is no longer held.
        fireSelectionChanged();
        refreshPanels();
    }

    protected void handleRemoveFromSelection(final Collection<DeviceModel> devices) {
        /*
         * Iterate over a copy of the selection while removing, matching devices by their IDs.
         */
        synchronized (m_selectedDevices) {
            // Removing from the map while iterating its own key set would throw
            // ConcurrentModificationException. For example, if the selection holds a device with
            // ID 5, any DeviceModel with ID 5 passed in removes it, even a different instance.
            Map<DeviceModel, Integer> devicesCopy = new HashMap<DeviceModel, Integer>(m_selectedDevices);

            for (DeviceModel device : devicesCopy.keySet()) {
                int deviceID = device.getDeviceID();

                for (DeviceModel deviceToRemove : devices) {
                    if (deviceToRemove.getDeviceID() == deviceID) {
                        m_selectedDevices.remove(device);
                    }
                }
            }
        }

        fireSelectionChanged();
        refreshPanels();
    }

    /**
     * Both panes must refresh: a change to the selection map moves devices out of one list and
     * into the other.
     */
    protected void refreshPanels() {
        m_sourceDevicesPane.refresh();
        m_selectedDevicesPane.refresh();
    }


    // Inner Classes ==================================================================================================

    /**
     * Filter that only includes devices that are already selected
     */
    private class SelectedDevicesFilter implements DeviceFilter {
        @Override
        public boolean isIncluded(final DeviceModel device) {
            // Copies the map on each call so a filter pass never holds the lock during iteration.
            // Each test scans every selected device, which costs one pass over the selection per
            // listed device.
            final Map<DeviceModel, Integer> devicesCopy = CollectionUtils.copySyncronous(m_selectedDevices);

            for (DeviceModel selectedDevice : devicesCopy.keySet()) {
                // Compare by device ID
                if (selectedDevice.getDeviceID() == device.getDeviceID()) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Ignores the package map; membership depends only on the selection.
         */
        public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap) {
            return isIncluded(device);
        }
    }

    /**
     * Filter that removes devices that were already selected
     */
    private class NotSelectedDevicesFilter extends SelectedDevicesFilter {
        /**
         * Inverts the parent test, so a device appears in the source list exactly when the
         * selection has no device with its ID.
         */
        @Override
        public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap) {
            return !super.isIncluded(device);
        }

        @Override
        public boolean isIncluded(final DeviceModel device) {
            return !super.isIncluded(device);
        }
    }


    /**
     * Limits the source list to devices of the active package, or lets every device through when
     * there is none.
     */
    private class SelectedPackageFilter implements DeviceFilter {
        @Override
        public boolean isIncluded(DeviceModel device) {
            final PackageInstance packageInstance = m_selectedPackageInstance.get();
            if(packageInstance != null) {
                // A new DevicePackageFilter is built on each call, so it always uses the package
                // active at that moment.
                final DevicePackageFilter packageFilter = new DevicePackageFilter(packageInstance);
                return packageFilter.isIncluded(device);
            } else {
                return true;
            }
        }


        /**
         * Looks up the list of device IDs the caller's map holds for the active package. Unlike
         * isIncluded, a null package does not include everything: it looks up the null key.
         */
        public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap) {
            final PackageInstance packageInstance = m_selectedPackageInstance.get();

            final ArrayList<Integer> deviceList = deviceMap.get(packageInstance);
            // No entry for the package means the device is excluded.
            if (deviceList != null) {
                for (int deviceID : deviceList) {
                    if (deviceID == device.getDeviceID()) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
