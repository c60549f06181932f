/*
 * Shows a project's cleanup test cases in a table, with a device filter above it and a toolbar for
 * reordering rows below. The table model holds the rows, the selected device and the read-only
 * flag. The panel reads these to colour cells, set tooltips and decide whether the move buttons
 * work. Choosing a device in the combo box pushes it into the model, and only the null entry,
 * shown as all project devices, allows reordering. Read-only and enabled changes reset the
 * selection and the filter, then recompute the move buttons.
 */
package com.mc.scripting.ui.common.views.project.panel;

import com.mc.api.project.cleanup.CleanupTestCase;
import com.mc.common.util.ComponentSupportsEnabledState;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.DeviceAccessContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class CleanupTestCasesPanel extends JPanel implements ComponentSupportsReadOnly, ComponentSupportsEnabledState {

    /**
     * Shared with the listeners and renderers below, and also the source of the read-only state
     * that isReadOnly returns.
     */
    final CleanupTestCaseTableModel model;

    /**
     * Table whose header shows per-column tooltips from the model and copies the table's
     * foreground colour, so greying the table also greys its header text.
     */
    private final JTable table = new JTable() {
        @Override
        protected JTableHeader createDefaultTableHeader() {
            return new JTableHeader(columnModel) {
                @Override
                public String getToolTipText(MouseEvent e) {
                    java.awt.Point p = e.getPoint();
                    // Converts the mouse x position to a view column and then to a model column,
                    // so tooltips stay with their column after the user drags columns into a new
                    // order.
                    int currentIndex = columnModel.getColumnIndexAtX(p.x);
                    int realIndex = columnModel.getColumn(currentIndex).getModelIndex();
                    return ((CleanupTestCaseTableModel) getModel()).getColumnToolTips(realIndex);
                }
            };
        }

        @Override
        public void setForeground(Color fg) {
            super.setForeground(fg);
            JTableHeader header = this.getTableHeader();
            // The header can be absent while the table is still being built, so the copy is
            // skipped then.
            if (header != null) {
                header.setForeground(fg);
            }
        }

    };

    private final JButton btnMmoveUp = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, ScriptingUIDefines.s_collapseUpIcon16);

    private final JButton btnMoveDown = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, ScriptingUIDefines.s_collapseDownIcon16);

    /**
     * Items are device ids as Integer, with a leading null that stands for all project devices.
     */
    private final JComboBox cmbDevices = new JComboBox();

    /**
     * Uses an empty package path and no device context, so the device combo shows ids as plain
     * bracketed text.
     */
    public CleanupTestCasesPanel(List<CleanupTestCase> data) {
        this(data, "", null);
    }

    public CleanupTestCasesPanel(List<CleanupTestCase> data, String packagePath, DeviceAccessContext deviceContext) {
        // The table is handed to the model. The renderers and button handlers later cast
        // table.getModel() to this model type, so they rely on the table holding it.
        model = new CleanupTestCaseTableModel(data, packagePath, table);

        // renderer for String columns, to present some red items with differnt color:
        table.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                CleanupTestCaseTableModel tModel = (CleanupTestCaseTableModel) table.getModel();
                Boolean isExecutable = (Boolean) tModel.getValueAt(row, CleanupTestCaseTableModel.COLUMN_EXECUTABLE);
                String path = (String) tModel.getValueAt(row, CleanupTestCaseTableModel.COLUMN_PATH);
                Boolean isSubscript = tModel.isSubscript(row);
                boolean hasDisabled = tModel.hasDisabled(row);

                // Checks run in priority order. A subscript row keeps the normal colour even if it
                // is disabled or not executable. Otherwise a disabled row is red. A null
                // executable value, meaning the devices disagree, is faded by 0.8, false is faded
                // by 0.5, and true uses normal colours. Faded rows switch to the table foreground
                // when selected, so they stay readable.
                if (isSubscript) {
                    comp.setForeground(table.getForeground());
                    setToolTipText(String.format("%s is a subscript test case", path));
                } else if ( hasDisabled ) {
                    comp.setForeground(Color.RED);
                    setToolTipText(String.format("WARNING: Testcase  '%s' is visibile to the customer for clean up but it is not a part of cleanup procedure.", path));
                } else if ( isExecutable == null) {
                    if ( isSelected ) comp.setForeground(table.getForeground());
                    else comp.setForeground(brighter(table.getForeground(), 0.8));
                    setToolTipText(String.format("The cleanup testcase '%s' has different status for project devices.", path));
                } else if (!isExecutable) {
                    if ( isSelected ) comp.setForeground(table.getForeground());
                    else comp.setForeground(brighter(table.getForeground(), 0.5));
                    setToolTipText(String.format("The cleanup testcase '%s' isn't executable.", path));
                } else  {
                    if ( isSelected ) comp.setForeground(table.getSelectionForeground());
                    else comp.setForeground(table.getForeground());
                    setToolTipText(String.format("The cleanup testcase '%s' is executable.", path));
                }
                return comp;
            }
        });

        // Both check-box columns get a check-box header. Boolean cells use a tri-state renderer
        // because the executable value can be null when devices differ.
        table.getColumnModel().getColumn(CleanupTestCaseTableModel.COLUMN_VISIBLE).setHeaderRenderer(new CheckBoxHeader());
        table.getColumnModel().getColumn(CleanupTestCaseTableModel.COLUMN_EXECUTABLE).setHeaderRenderer(new CheckBoxHeader());
        table.setDefaultRenderer(Boolean.class, new TriStateBooleanRenderer());

        table.setBackground(getBackground());
        table.setForeground(getForeground());

        table.setOpaque(true);
        table.setFocusable(true);
        table.setRowSelectionAllowed(true);
        // A single contiguous interval is required because the move buttons shift exactly the rows
        // from the minimum to the maximum selected index.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.setShowVerticalLines(false);
        // With the grid colour equal to the background and vertical lines turned off, row
        // separators are invisible.
        table.setGridColor(getBackground());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setRowHeight(20);
        table.setAutoscrolls(true);

        // Every selection change recomputes whether the move buttons can be used.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                setShiftButtonStatus(lsm);
            }
        });

        // Boolean columns get a width of 90 to 180 pixels and prefer 4 * 90 / 3 = 120. String
        // columns are left to the auto-resize mode, which gives spare width to the last column.
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            if (table.getModel().getColumnClass(i).equals(Boolean.class)) {
                int width = 90;
                col.setMinWidth(width);
                col.setMaxWidth(2 * width);
                col.setPreferredWidth(4 * width / 3);
            }
        }

        JScrollPane listWrapper = new JScrollPane(table);
        listWrapper.setOpaque(false);
        ComponentUtils.removeBorder(listWrapper);

        // move button;
        btnMmoveUp.setToolTipText("Move selected testcase execution order up (enable only for 'All devices' view)");
        btnMmoveUp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The move conditions are checked again at click time. When they fail, the toolkit
                // beeps and nothing moves.
                CleanupTestCaseTableModel model = (CleanupTestCaseTableModel) table.getModel();
                if (!isMoveUpPossible(table.getSelectionModel())) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                int iMin = table.getSelectionModel().getMinSelectionIndex();
                int iMax = table.getSelectionModel().getMaxSelectionIndex();
                model.shiftUp(iMin, iMax);
                // The selection moves with the rows. Rows 2 to 4 shifted up now sit at 1 to 3, so
                // the same test cases stay selected.
                table.getSelectionModel().setSelectionInterval(iMin - 1, iMax - 1);
            }
        });
        btnMoveDown.setToolTipText("Move selected testcase execution order selection down (enable only for 'All devices' view)");
        btnMoveDown.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CleanupTestCaseTableModel model = (CleanupTestCaseTableModel) table.getModel();
                if (!isMoveDownPossible(table.getSelectionModel())) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                int iMin = table.getSelectionModel().getMinSelectionIndex();
                int iMax = table.getSelectionModel().getMaxSelectionIndex();
                model.shiftDown(iMin, iMax);
                // Mirrors moving up with +1: rows 1 to 3 become 2 to 4.
                table.getSelectionModel().setSelectionInterval(iMin + 1, iMax + 1);
            }
        });
        // Nothing is selected yet, so both buttons start disabled.
        setShiftButtonStatus(table.getSelectionModel());

        Vector<Integer> vector = new Vector<>();
        // The null first entry is index 0. setReadOnly resets the combo to it, and the renderer
        // labels it as all project devices.
        vector.add(null);
        vector.addAll(model.getDevices());
        cmbDevices.setModel(new DefaultComboBoxModel<>(vector));
        cmbDevices.setRenderer(new DeviceListRenderer(deviceContext));
        cmbDevices.setMaximumRowCount(7);
        cmbDevices.setBackground(getBackground());
        cmbDevices.setForeground(getForeground());
        // Item events fire for both the deselected and the newly selected item. Each call passes
        // the current selection, so the model ends with the new device, or null for all devices.
        cmbDevices.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                model.setSelectedDevice((Integer) cmbDevices.getSelectedItem());
            }
        });
        cmbDevices.setToolTipText("Select devece to see testcase statuse for it. Use 'All devices' to enable testcase execution order change");

        // layouts
        ToolbarPanel buttonBar = new ToolbarPanel(new MigLayout("fill", "0[]0[]push", "0[]0"));
        buttonBar.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
        buttonBar.add(btnMmoveUp, "w 30!");
        buttonBar.add(btnMoveDown, "w 30!");

        // Two columns: the label and the combo box share the first row. The table spans the rows
        // below and grows, and the button bar is docked at the bottom.
        setLayout(new MigLayout("fill", "0[]10[]0", "0[]10[]3[]0"));
        add(new JLabel("Script availability and execution order, for:"));
        add(cmbDevices, "growx, wrap");
        add(listWrapper, "span, grow, wrap");
        add(buttonBar, "span, growx, dock south, wrap");
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Enabling means leaving read-only mode. setReadOnly also clears the selection and resets
        // the device filter.
        setReadOnly(!enabled);
        if ( enabled )
            setColors(Color.WHITE, Color.BLACK);
        else
            setColors(UIDefines.COLOR_ALMOST_WHITE, Color.GRAY);
        // The buttons are recomputed after the generic enable call, so their final state follows
        // the move rules rather than the panel's enabled flag alone.
        ComponentUtils.setEnabled(this, enabled);
        setShiftButtonStatus(table.getSelectionModel());
    }

    /**
     * The table's foreground also reaches its header through the setForeground override on the
     * table.
     */
    private void setColors(Color bg, Color fg) {
        if (table != null) {
            table.setBackground(bg);
            table.setForeground(fg);
        }
        if (cmbDevices != null) {
            cmbDevices.setBackground(getBackground());
            cmbDevices.setForeground(getForeground());
        }
    }

    @Override
    public void setReadOnly(boolean isReadOnly) {
        // The table is skipped here. Its read-only state goes through the model at the end.
        for (Component child : getComponents()) {
            if (child != table)
                ComponentUtils.setReadOnly(child, isReadOnly);
        }
        // Clearing the selection and returning the filter to the all-devices entry leaves nothing
        // to move, so the button update at the end disables both buttons.
        table.clearSelection();
        cmbDevices.setSelectedIndex(0);
        ComponentUtils.setReadOnly(cmbDevices, isReadOnly);
        model.setReadOnly(isReadOnly);
        setShiftButtonStatus(table.getSelectionModel());
    }

    /**
     * The model, not the panel, holds the read-only flag.
     */
    public boolean isReadOnly() {
        return model.isReadOnly();
    }

    /**
     * Moves each RGB channel toward 255 by FACTOR of its remaining distance. Black with 0.8 gives
     * (int)(255 * 0.8) = 204 per channel, and with 0.5 gives 127. The result is opaque.
     */
    private Color brighter(Color c, double FACTOR) {
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        return new Color((r + (int) ((255 - r) * FACTOR)),
                (g + (int) ((255 - g) * FACTOR)),
                (b + (int) ((255 - b) * FACTOR)));
    }

    /**
     * Moving up is allowed only in the all-devices view (no selected device), outside read-only
     * mode, with a selection that does not already start at row 0.
     */
    private boolean isMoveUpPossible(ListSelectionModel lsm) {
        return model.getSelectedDevice() == null && !isReadOnly() && !lsm.isSelectionEmpty() && lsm.getMinSelectionIndex() >= 1;
    }

    /**
     * Moving down needs the selection to end above the last row. With 5 rows, the maximum selected
     * index must be below 4.
     */
    private boolean isMoveDownPossible(ListSelectionModel lsm) {
        return model.getSelectedDevice() == null && !isReadOnly() && !lsm.isSelectionEmpty() && lsm.getMaxSelectionIndex() < model.getRowCount() - 1;
    }

    private void setShiftButtonStatus(ListSelectionModel lsm) {
        btnMmoveUp.setEnabled(isMoveUpPossible(lsm));
        btnMoveDown.setEnabled(isMoveDownPossible(lsm));
    }
}
