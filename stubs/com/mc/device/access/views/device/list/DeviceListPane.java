// Stand-in for the device list pane of the device access library: the devices of the device stand-in that pass the filters.
package com.mc.device.access.views.device.list;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DeviceListPane extends JPanel {

    protected final DeviceAccessContext m_context;
    protected final DefaultListModel m_listModel = new DefaultListModel();
    protected final JList m_list = new JList(m_listModel);
    protected final JScrollPane m_listWrapper = new JScrollPane(m_list);
    private final List<DeviceFilter> m_filters = new CopyOnWriteArrayList<>();
    private final List<DeviceProvider.DeviceSelectionListener> m_selectionListeners = new CopyOnWriteArrayList<>();
    private DevicePopupProvider m_popupProvider;

    public DeviceListPane(DeviceAccessContext context) {
        super(new BorderLayout());
        m_context = context;
        m_list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof DeviceController) {
                    DeviceController device = (DeviceController) value;
                    setText(device.getName() + (device.getModel().isLocked() ? " (locked)" : ""));
                    setIcon(device.getDeviceIcon());
                }
                return this;
            }
        });
        m_list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    DeviceModel device = getSelectedDevice();
                    for (DeviceProvider.DeviceSelectionListener listener : m_selectionListeners) {
                        listener.deviceSelected(device);
                    }
                }
            }
        });
        m_list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && getSelectedDevice() != null) {
                    processItemAction(getSelectedDevice());
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        add(m_listWrapper, BorderLayout.CENTER);
        refresh();
    }

    /** Lists the devices again, keeping the selection where the devices are still listed; a background task's call on a shown list is made on the UI thread. */
    public void refresh() {
        if (!SwingUtilities.isEventDispatchThread() && isDisplayable()) {
            try {
                SwingUtilities.invokeAndWait(this::refresh);
            } catch (InterruptedException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        List<DeviceModel> selected = new ArrayList<>(getSelectedDevices());
        m_listModel.clear();
        for (DeviceController device : m_context.getDevices()) {
            if (isIncluded(device.getModel())) {
                m_listModel.addElement(device);
            }
        }
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < m_listModel.size(); i++) {
            if (selected.contains(((DeviceController) m_listModel.get(i)).getModel())) {
                indexes.add(i);
            }
        }
        int[] toSelect = new int[indexes.size()];
        for (int i = 0; i < toSelect.length; i++) {
            toSelect[i] = indexes.get(i);
        }
        m_list.setSelectedIndices(toSelect);
    }

    private boolean isIncluded(DeviceModel device) {
        for (DeviceFilter filter : m_filters) {
            if (!filter.isIncluded(device)) {
                return false;
            }
        }
        return true;
    }

    public void setFilters(DeviceFilter[] filters) {
        setFilters(Arrays.asList(filters));
    }

    public void setFilters(Collection<? extends DeviceFilter> filters) {
        m_filters.clear();
        m_filters.addAll(filters);
        refresh();
    }

    /** The devices listed. */
    public Collection<DeviceModel> getAvailableDevices() {
        Collection<DeviceModel> result = new ArrayList<>();
        for (int i = 0; i < m_listModel.size(); i++) {
            result.add(((DeviceController) m_listModel.get(i)).getModel());
        }
        return result;
    }

    public DeviceModel getSelectedDevice() {
        Object selected = m_list.getSelectedValue();
        return selected instanceof DeviceController ? ((DeviceController) selected).getModel() : null;
    }

    public Collection<DeviceModel> getSelectedDevices() {
        Collection<DeviceModel> result = new ArrayList<>();
        for (Object selected : m_list.getSelectedValues()) {
            result.add(((DeviceController) selected).getModel());
        }
        return result;
    }

    public boolean hasSelectedDevices() {
        return !m_list.isSelectionEmpty();
    }

    public boolean isDeviceSelected() {
        return getSelectedDevice() != null;
    }

    public void setSelectedItem(DeviceModel device) {
        for (int i = 0; i < m_listModel.size(); i++) {
            if (((DeviceController) m_listModel.get(i)).getModel().equals(device)) {
                m_list.setSelectedIndex(i);
                m_list.ensureIndexIsVisible(i);
                return;
            }
        }
        m_list.clearSelection();
    }

    /** Tells the listeners that an action (a double click) was asked for on the device. */
    public void processItemAction(DeviceModel device) {
        for (DeviceProvider.DeviceSelectionListener listener : m_selectionListeners) {
            listener.deviceActionRequested(device);
        }
    }

    public void addSelectionListener(DeviceProvider.DeviceSelectionListener listener) {
        m_selectionListeners.add(listener);
    }

    public void removeSelectionListener(DeviceProvider.DeviceSelectionListener listener) {
        m_selectionListeners.remove(listener);
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        m_list.addListSelectionListener(listener);
    }

    public void setSelectionMode(int selectionMode) {
        m_list.setSelectionMode(selectionMode);
    }

    /** The renderer of the list's values, the devices' controllers. */
    public void setDeviceRenderer(ListCellRenderer renderer) {
        m_list.setCellRenderer(renderer);
    }

    public void setDevicePopupProvider(DevicePopupProvider popupProvider) {
        m_popupProvider = popupProvider;
    }

    public void removeBorder() {
        setBorder(BorderFactory.createEmptyBorder());
        m_listWrapper.setBorder(BorderFactory.createEmptyBorder());
    }

    public void cleanup() {
        m_selectionListeners.clear();
        m_listModel.clear();
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || m_popupProvider == null) {
            return;
        }
        int index = m_list.locationToIndex(e.getPoint());
        if (index < 0) {
            return;
        }
        // The row under the mouse gets the menu without being selected (a selection is a choice of its own).
        JPopupMenu menu = m_popupProvider.getPopupMenu((DeviceController) m_listModel.get(index));
        if (menu != null) {
            menu.show(m_list, e.getX(), e.getY());
        }
    }
}
