/*
 * Shows the implementations of the resource open in the resource editor as a three-column table,
 * and ties row selection to the rest of the editor. The nested model holds the rows; its
 * IResourceTableModel reset methods refill it, and addToList extends it. Selection comes from
 * mouse presses, from ResourceTable's row-changed event and from selectModel, and all three paths
 * go through handleChangeRow. That method remembers the row and flashes its devices in the
 * phone-select model. It then either shows the macro's script in the script select panel or hides
 * the scripting area. Rows are converted between view and model order throughout, because the
 * table's view order can differ from the model's.
 */
package com.mc.classic.script.editor.dos.component.resource.table.instance;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceLibraryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceTypeWrapper;
import com.mc.classic.script.editor.dos.component.resource.menu.ResourceInstanceMenu;
import com.mc.classic.script.editor.dos.component.resource.model.ResourceInstanceModel;
import com.mc.classic.script.editor.dos.component.resource.panel.ResourceCenterPanel;
import com.mc.classic.script.editor.dos.component.resource.table.IResourceTableModel;
import com.mc.classic.script.editor.dos.component.resource.table.ResourceTable;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.borders.ClassicBorderFactory;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.dos.ResourceID;
import com.mc.obmodel.Device;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.ui.framework.UIDefines;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTitledPanel;

/**
 * Table of the implementations (resource instances) of the resource open in the resource editor:
 * one row per instance with the devices it is implemented for. Selecting a macro row shows its
 * script; a double click opens the implementation's editor; the right button shows its menu.
 */
public class ResInstanceTablePanel extends JPanel implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;

    private final ResourceEditor m_resourceEditor;
    private final ResourceCenterPanel m_resourceCenterPanel;
    private final PhoneSelectModel m_phoneSelectModel;
    /**
     * The model and the table exist before the constructor runs, so it can connect them and size
     * the columns at once.
     */
    private final ResInstanceTableModel m_tableModel = new ResInstanceTableModel();
    private final ResourceTable m_mainTable = new ResourceTable();
    /**
     * The row handleChangeRow last acted on, so a repeated selection of the same row does nothing.
     * clearSelection and reset set it back to null.
     */
    private ResourceInstanceModel m_selectedInstance;
    /**
     * The script of the selected macro row, or one set through setScript; it is handed to the
     * row's context menu.
     */
    private Script m_script;

    public ResInstanceTablePanel(ResourceEditor resourceEditor, ResourceCenterPanel resourceCenterPanel,
            PhoneSelectModel phoneSelectModel) {
        m_resourceEditor = resourceEditor;
        m_resourceCenterPanel = resourceCenterPanel;
        m_phoneSelectModel = phoneSelectModel;

        m_mainTable.setModel(m_tableModel);
        // Preferred widths for the "#", "Devices" and "Implemented" columns, which exist once
        // setModel has installed the three-column model.
        m_mainTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        m_mainTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        m_mainTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        m_mainTable.addPropertyChangeListener(ResourceTable.s_ROW_CHANGED, this);
        m_mainTable.addMouseListener(new MouseAdapter() {
            // A press with any button selects the row under the pointer before a click or popup is
            // handled, so both act on that row. A press below the last row gives -1 and changes
            // nothing.
            public void mousePressed(MouseEvent e) {
                int row = m_mainTable.rowAtPoint(e.getPoint());
                if (row >= 0) {
                    m_mainTable.setRowSelectionInterval(row, row);
                    handleChangeRow(row);
                }
            }

            public void mouseClicked(MouseEvent e) {
                // The first press of the double click has already selected the row, so the editor
                // that opens belongs to the clicked row.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && m_selectedInstance != null) {
                    m_selectedInstance.getResource().displayEditor();
                }
            }

            public void mouseReleased(MouseEvent e) {
                int row = m_mainTable.rowAtPoint(e.getPoint());
                // Both isPopupTrigger and the right button are checked on release, since Swing
                // platforms differ in which mouse event marks the popup trigger.
                if (row >= 0 && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)) {
                    // rowAtPoint gives a view index, which has to be mapped to the model index to
                    // find the row.
                    ResourceInstanceModel model = m_tableModel.getRow(m_mainTable.convertRowIndexToModel(row));
                    if (model != null) {
                        ScriptPanel scriptPanel = m_resourceEditor.getCenterPanel().getScriptSelectPanel().getSelectedScriptPanel();
                        new ResourceInstanceMenu(ResInstanceTablePanel.this, model, scriptPanel, m_script)
                                .show(m_mainTable, e.getX(), e.getY());
                    }
                }
            }
        });

        JXTitledPanel titledPanel = new JXTitledPanel("Implementations");
        titledPanel.setBorder(ClassicBorderFactory.getDropShadowBorder(titledPanel.getBorder()));
        titledPanel.add(new JScrollPane(m_mainTable));
        setLayout(new BorderLayout());
        setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
        add(titledPanel, BorderLayout.CENTER);
    }

    public PhoneSelectModel getPhoneSelectModel() {
        return m_phoneSelectModel;
    }

    public IResourceTableModel getTableModel() {
        return m_tableModel;
    }

    /** The rows in the order the table shows them. */
    public List<ResourceInstanceModel> getSortedTableRows() {
        // Walks view indices 0 to getRowCount()-1 and maps each to its model row. With a view
        // order that reverses three rows, the list holds model rows 2, 1, 0.
        List<ResourceInstanceModel> rows = new ArrayList<ResourceInstanceModel>();
        for (int view = 0; view < m_mainTable.getRowCount(); view++) {
            rows.add(m_tableModel.getRow(m_mainTable.convertRowIndexToModel(view)));
        }
        return rows;
    }

    public void clearSelection() {
        // Clearing the remembered row as well lets a later selection of the same row run
        // handleChangeRow in full.
        m_selectedInstance = null;
        m_mainTable.clearSelection();
    }

    public void reset() {
        // Only the rows and the remembered row are dropped; m_script keeps its value.
        m_tableModel.removeAllElements(true);
        m_selectedInstance = null;
    }

    public void setScript(Script script) {
        m_script = script;
    }

    /** Adds a row for a new instance of the open resource; with select true it becomes selected. */
    public void addToList(ResourceInstance resourceInstance, boolean select) {
        // The model appends the row at the end and fires an insertion, so the new row has the last
        // model index.
        ResourceInstanceModel model = m_tableModel.add(resourceInstance);
        if (select) {
            selectModel(model);
        }
    }

    /** Selects the row implemented for the device type and returns it, or null. */
    public ResourceInstanceModel showResourceInstanceByDeviceTypeID(int deviceTypeID) {
        // Rows are checked in model order, and the first one with a matching device type is
        // selected even if later rows match too.
        for (ResourceInstanceModel model : m_tableModel.m_rows) {
            for (ResourceInstanceDeviceType type : model.getResourceInstance().getResourceInstanceDeviceTypes()) {
                if (type.getDeviceTypeID() == deviceTypeID) {
                    selectModel(model);
                    return model;
                }
            }
        }
        return null;
    }

    /** Opens the editor of the selected implementation; null when none is selected or it has no pages. */
    public PropertyInternalFrame2 showResourceInstanceEditor() {
        return m_selectedInstance != null ? m_selectedInstance.getResource().displayEditor() : null;
    }

    private void selectModel(ResourceInstanceModel model) {
        // indexOf finds the row by equality; a model no longer in the list, for example after
        // reset, is ignored.
        int index = m_tableModel.m_rows.indexOf(model);
        if (index >= 0) {
            // The model index becomes a view index, which is what handleChangeRow takes, as on the
            // mouse path.
            int view = m_mainTable.convertRowIndexToView(index);
            m_mainTable.setRowSelectionInterval(view, view);
            handleChangeRow(view);
        }
    }

    public void scrollToVisible() {
        if (m_selectedInstance == null) {
            return;
        }
        int index = m_tableModel.m_rows.indexOf(m_selectedInstance);
        if (index < 0) {
            return;
        }
        // The cell bounds are read now, and the scroll itself is queued with invokeLater to run
        // after the current event has been handled.
        final Rectangle bounds = m_mainTable.getCellRect(m_mainTable.convertRowIndexToView(index), 0, true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_mainTable.scrollRectToVisible(bounds);
            }
        });
    }

    /** A macro row shows its script; other rows hide the scripting area. */
    private void handleChangeRow(int viewRow) {
        // Indices outside the current view, such as -1 when nothing is selected, are ignored.
        if (viewRow < 0 || viewRow >= m_mainTable.getRowCount()) {
            return;
        }
        ResourceInstanceModel model = m_tableModel.getRow(m_mainTable.convertRowIndexToModel(viewRow));
        // Returning on the same row keeps a second press on the selected row from re-flashing its
        // devices and reselecting its script.
        if (model == null || model == m_selectedInstance) {
            return;
        }
        m_selectedInstance = model;
        // The row's devices are the ones its editors work on; the first is picked unless one of them already is.
        m_phoneSelectModel.getDeviceTracker().flashExclusive(model.getDeviceModelList(), true);
        // Scripting is shown only when the bundle's resource type is the macro type and the
        // instance has a script set.
        Scriptset scriptset = ResourceID.MACRO.equals(ResourceID.getType(model.getResourceBundle().getResourceType())) ? model.getScriptset() : null;
        if (scriptset != null) {
            m_resourceCenterPanel.setScriptingVisible(true);
            // A checked-out script set shows its checked-out script; otherwise its latest script
            // is shown.
            m_script = scriptset.getIsCheckedOut() ? scriptset.getCheckedOutScript() : scriptset.getLatestScript();
            PanelParent panelParent = m_resourceEditor.getCenterPanel().getScriptSelectPanel().selectPanel(scriptset);
            // The active script can be set only when selectPanel returns a ScriptPanel.
            if (panelParent instanceof ScriptPanel && m_script != null) {
                ((ScriptPanel) panelParent).getCommonModel().getCommonControl().setActiveScript(m_script, 0);
            }
        } else {
            // Rows that are not macros, and macro rows without a script set, switch the script
            // select panel away and hide scripting. m_script keeps its old value in this case.
            m_resourceEditor.getCenterPanel().getScriptSelectPanel().selectPanel("");
            m_resourceCenterPanel.setScriptingVisible(false);
        }
        // scrollToVisible reads m_selectedInstance, so it has to run after that field is set
        // above.
        scrollToVisible();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (ResourceTable.s_ROW_CHANGED.equals(evt.getPropertyName())) {
            // ResourceTable's row-changed event carries the view row as an Integer in its new
            // value.
            handleChangeRow((Integer) evt.getNewValue());
        }
    }

    /**
     * Rows of the instances of one resource; only reset(ResourceBundle) fills it.
     */
    private static class ResInstanceTableModel extends AbstractTableModel implements IResourceTableModel {
        private static final long serialVersionUID = 1L;
        private static final String[] s_COLUMN_NAMES = {"#", "Devices", "Implemented"};

        /**
         * The field is package-visible so the enclosing panel can search and index it directly.
         * The list is in model order, not the table's view order.
         */
        final List<ResourceInstanceModel> m_rows = new ArrayList<ResourceInstanceModel>();

        ResourceInstanceModel getRow(int index) {
            return index >= 0 && index < m_rows.size() ? m_rows.get(index) : null;
        }

        /**
         * Each row gets every device in the global device list whose type matches one of the
         * instance's device types. Devices without a Device object are skipped, and addDeviceModel
         * keeps a device only once even if several types match.
         */
        ResourceInstanceModel add(ResourceInstance instance) {
            ResourceInstanceModel model = new ResourceInstanceModel(instance);
            List<LegacyDeviceModel> devices = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList();
            for (ResourceInstanceDeviceType type : instance.getResourceInstanceDeviceTypes()) {
                for (LegacyDeviceModel device : devices) {
                    Device d = device.getDevice();
                    if (d != null && d.getDeviceTypeID() == type.getDeviceTypeID()) {
                        model.addDeviceModel(device);
                    }
                }
            }
            m_rows.add(model);
            int index = m_rows.size() - 1;
            fireTableRowsInserted(index, index);
            return model;
        }

        public int getRowCount() {
            return m_rows.size();
        }

        public int getColumnCount() {
            return s_COLUMN_NAMES.length;
        }

        public String getColumnName(int column) {
            return s_COLUMN_NAMES[column];
        }

        public Object getValueAt(int row, int column) {
            ResourceInstanceModel model = m_rows.get(row);
            switch (column) {
                case 0:
                    // The "#" column is the 1-based model position, so when the view order
                    // changes, each number stays with its row.
                    return Integer.valueOf(row + 1);
                case 1: {
                    StringBuilder names = new StringBuilder();
                    for (LegacyDeviceModel device : model.getDeviceModelList()) {
                        // Names are joined with ", " and nothing before the first, giving for
                        // example "A, B, C"; a row without devices shows an empty cell.
                        names.append(names.length() > 0 ? ", " : "").append(device.getDeviceName());
                    }
                    return names.toString();
                }
                default:
                    // The last column shows "Yes" or "No" from the instance's implemented flag.
                    return model.getResourceInstance().getIsImplemented() ? "Yes" : "No";
            }
        }

        public void removeAllElements(boolean fireTableDataChanged) {
            m_rows.clear();
            if (fireTableDataChanged) {
                fireTableDataChanged();
            }
        }

        public void reset(ResourceBundle resBundle) {
            // removeAllElements fires its own change event, then each add fires an insertion and a
            // full change event follows at the end. Instances marked as deleted are skipped.
            removeAllElements(true);
            for (ResourceInstance instance : resBundle.getResourceInstances()) {
                if (!instance.isDeletedObject()) {
                    add(instance);
                }
            }
            fireTableDataChanged();
        }

        /** The instance table shows one resource at a time; device selections clear it. */
        public void reset(Device device) {
            removeAllElements(true);
        }

        public void reset(ResourceCategoryWrapper resourceCategoryWrapper) {
            removeAllElements(true);
        }

        public void reset(ResourceLibraryWrapper resourceLibraryWrapper) {
            removeAllElements(true);
        }

        public void reset(ResourceTypeWrapper resourceTypeWrapper) {
            removeAllElements(true);
        }
    }
}
