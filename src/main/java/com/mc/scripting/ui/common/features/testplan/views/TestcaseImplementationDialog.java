/*
 * Lets the user tick the devices on which a testcase is implemented, for either automation or
 * manual coverage. The caller passes TestcaseImplementationTableItem rows, and the table model
 * reads and writes those same objects, so checkbox edits land in the caller's list. Each item
 * keeps its starting state in wasImplemented beside the editable isImplemented. Once a row is
 * unchecked, its wasUnchecked flag blanks the implemented-by and implemented-at columns. One
 * checkbox instance serves as both the editor and the renderer of column 0, and a reusable
 * two-label panel draws the device column.
 */
package com.mc.scripting.ui.common.features.testplan.views;

import com.mc.common.util.DateUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.ProjectTestcaseDeviceImplementation;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;
import org.jdesktop.swingx.JXTable;

/**
 * Shows a dialog for editing list of implemented devices for (automation) testcase.
 *
 */
public class TestcaseImplementationDialog extends EditInstanceDialog {

  private static final long serialVersionUID = 1L;

  /**
   * Create a dialog for showing implemented devices for a testcase
   * in a table.
   *
   * @param testcaseName the name shown on the caption
   * @param tableItems data row lists
   * @param forAutomation true if creating automation coverage dialog, false if
   *     creating manual coverage one
   * @param context scripting context
   */
  public TestcaseImplementationDialog(String testcaseName, List<TestcaseImplementationTableItem> tableItems,
      boolean forAutomation, ScriptingContext context) {
    super("Edit Implemented Devices", false, context.getMainFrame());

    // The model keeps the list it is given rather than a copy of its own, so setValueAt changes
    // the caller's items directly.
    TestcaseImplementationTableModel tableModel = new TestcaseImplementationTableModel(tableItems, forAutomation);
    JXTable table = new JXTable(tableModel);
    table.setSelectionForeground(Color.black);
    table.setSelectionBackground(Color.white);
    table.setShowHorizontalLines(true);
    table.setShowVerticalLines(false);

    // Set checkbox selection column
    final JCheckBox dummyCheckBox = new JCheckBox();
    // An 11-pixel empty left border pushes the box inward within the fixed 40-pixel column.
    dummyCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 11, 0, 0));
    ComponentUtils.makeWhite(dummyCheckBox);
    // The editor accepts any event, so one click starts editing, while the model's isCellEditable
    // still limits editing to column 0.
    table.getColumn(0).setCellEditor(new DefaultCellEditor(dummyCheckBox) {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean isCellEditable(EventObject e) {
        return true;
      }

      @Override
      public boolean shouldSelectCell(EventObject anEvent) {
        return true;
      }
    });
    // The renderer hands back the same checkbox the editor uses, ticked from the cell's Boolean,
    // which the model autoboxes from a primitive field.
    table.getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
      private static final long serialVersionUID = 1L;

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                     boolean hasFocus, int row, int column) {
        dummyCheckBox.setSelected((Boolean) value);
        return dummyCheckBox;
      }
    });
    // Setting the maximum and the minimum to the same value fixes column 0 at 40 pixels.
    table.getColumn(0).setMaxWidth(40);
    table.getColumn(0).setMinWidth(40);

    // set device label renderer for device model column
    table.getColumnExt(1).setCellRenderer(new DeviceModelRenderer());
    // The device column is fixed at 400 pixels, and the 48-pixel rows leave room for the
    // renderer's two stacked labels.
    table.getColumn(1).setMaxWidth(400);
    table.getColumn(1).setMinWidth(400);

    table.setRowHeight(48);

    JLabel instuctionsLabel = new JLabel();
    ComponentUtils.makeBold(instuctionsLabel);
    // NLS.bind puts the testcase name in place of {0}, so a testcase named Login gives "Login is
    // automated on following devices:".
    if (forAutomation) {
      instuctionsLabel.setText(NLS.bind("{0} is automated on following devices:", testcaseName));
    } else {
      instuctionsLabel.setText(NLS.bind("Manual testcases defined for {0} on following devices:", testcaseName));
    }

    JScrollPane tableWrapper = new JScrollPane(table);

    // One column with 11-pixel margins holds two rows: the label, then the table, indented by 18
    // and capped at 300 pixels high.
    m_contentPanel.setLayout(new MigLayout("fill", "11[]11", "11[]5[]11"));
    m_contentPanel.add(instuctionsLabel, "wrap");
    m_contentPanel.add(tableWrapper, "gap 18, grow, hmax 300");

    m_okButton.setText("Save Changes");
    m_okButton.setToolTipText("Save changes and close dialog");

    setCaption(testcaseName);
    setIcon(ScriptingUIDefines.s_testplanIcon24);
    setPreferredSize(new Dimension(800, 450));
    setResizable(true);
  }

  /**
   * Simple table model for testcase implementation dialog.
   */
  private static class TestcaseImplementationTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private final List<TestcaseImplementationTableItem> m_tableItems;
    private final boolean m_forAutomation;

    /**
     * Create a new table model to for editing implementation information of a testcase on different
     * devices.
     *
     * @param tableItems implementation objects for testcase, one of each device
     * @param forAutomation true if model is used for automation coverage, false if for manual test coverage
     */
    private TestcaseImplementationTableModel(List<TestcaseImplementationTableItem> tableItems, boolean forAutomation) {
      m_tableItems = tableItems;
      m_forAutomation = forAutomation;
    }

    @Override
    public int getColumnCount() {
      // Four fixed columns, matching the cases in getValueAt and getColumnName.
      return 4;
    }

    @Override
    public int getRowCount() {
      return m_tableItems.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // An out-of-range index already throws from List.get, so this check only catches null
      // entries in the list.
      TestcaseImplementationTableItem item = m_tableItems.get(rowIndex);
      if (item == null) {
        throw new IllegalArgumentException("Unknown table row: " + rowIndex);
      }

      switch (columnIndex) {
      case 0:
        return item.isImplemented;

      case 1:
        // return device model of the row
        return item.device;

      case 2:
        return retrieveChangedBy(item);

      case 3:
        return retrieveChangedAt(item);

      default:
        throw new IllegalArgumentException("Unknown table column: " + columnIndex);
      }
    }

    /**
     * A name is shown only while the row is checked and has never been unchecked in this dialog. A
     * row that is unchecked and then checked again has isImplemented true and wasUnchecked true,
     * so it gives "".
     */
    private Object retrieveChangedBy(TestcaseImplementationTableItem item) {
      ProjectTestcaseDeviceImplementation implementation = item.implementation;
      if (item.isImplemented && !item.wasUnchecked) {
        return m_forAutomation ? implementation.getAutomatedBy() : implementation.getManualDefinedBy();
      }

      return "";
    }

    private Object retrieveChangedAt(TestcaseImplementationTableItem item) {
      ProjectTestcaseDeviceImplementation implementation = item.implementation;
      if (item.isImplemented && !item.wasUnchecked) {
        // Reads the automation date or the manual date depending on the mode, and passes it
        // through DateUtils.getDate under the same visibility rule as retrieveChangedBy.
        Date date = m_forAutomation ? implementation.getAutomatedAt() : implementation.getManualDefinedAt();
        return DateUtils.getDate(date);
      }

      return "";
    }

    @Override
    public String getColumnName(int columnIndex) {
      switch (columnIndex) {
      case 0:
        return "Impl.";

      case 1:
        return "Device";

      case 2:
        return "Implemented By";

      case 3:
        return "Implemented At";

      default:
        throw new IllegalArgumentException("Unknown table column: " + columnIndex);
      }
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      TestcaseImplementationTableItem item = m_tableItems.get(rowIndex);
      if (item == null) {
        throw new IllegalArgumentException("Unknown table row: " + rowIndex);
      }

      if (columnIndex == 0) {
        // The editor's checkbox supplies a Boolean, which is unboxed into the item.
        item.isImplemented = ((Boolean) value).booleanValue();

        // Once unchecked, the row no longer shows who implemented it and when,
        // even if it is checked again.
        if (!item.isImplemented) {
          // Nothing resets wasUnchecked, so the by and at values stay blank for the rest of this
          // item's life.
          item.wasUnchecked = true;
        }
      } else {
        throw new IllegalArgumentException("Unknown table column: " + columnIndex);
      }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Only the checkbox column is editable, which pairs with the custom editor set on column 0.
      return columnIndex == 0;
    }
  }

  /**
   * A single panel instance paints every device cell: a big name label above a grey line built
   * from the OS name and version, for example "Android 4.2" from major 4 and minor 2.
   */
  private static class DeviceModelRenderer extends JPanel implements TableCellRenderer {
    private static final long serialVersionUID = 1L;
    private final JLabel m_deviceNameLabel = new JLabel();
    private final JLabel m_deviceOsVersionLabel;

    DeviceModelRenderer() {
      ComponentUtils.makeBig(m_deviceNameLabel);

      m_deviceOsVersionLabel = new JLabel();
      m_deviceOsVersionLabel.setForeground(Color.gray);

      setLayout(new MigLayout("fillx", "0[]0", "3[]3[]3"));
      ComponentUtils.makeWhite(this);
      add(m_deviceNameLabel, "wrap");
      add(m_deviceOsVersionLabel, "");
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      if (value instanceof DeviceModel) {
        DeviceModel device = (DeviceModel)value;
        m_deviceNameLabel.setText(device.getDeviceName());
        m_deviceOsVersionLabel.setText(device.getOsName() + " " +
            device.getMajorOsVersion() + "." + device.getMinorOsVersion());
      }

      return this;
    }
  }

  /**
   * Table row holding a device and its testcase implementation record.
   */
  public static class TestcaseImplementationTableItem {
    /**
     * Changed by the table model's setValueAt when the checkbox is toggled.
     */
    public boolean isImplemented;
    /** set once the box has been unchecked; hides the implemented by/at values of the row */
    public boolean wasUnchecked;
    public final DeviceModel device;
    public final ProjectTestcaseDeviceImplementation implementation;
    /** initial implementation state of this row */
    public final boolean wasImplemented;

    /**
     * Both the device and the implementation record must be non-null. wasImplemented freezes the
     * starting state, and wasUnchecked starts false, so implemented rows show who implemented them
     * and when until they are first unchecked.
     */
    public TestcaseImplementationTableItem(boolean isImplemented, DeviceModel device,
        ProjectTestcaseDeviceImplementation implementation) {
      if (device == null) {
        throw new IllegalArgumentException("No device specified");
      }
      if (implementation == null) {
        throw new IllegalArgumentException("No implementation object specified");
      }

      this.isImplemented = isImplemented;
      wasImplemented = isImplemented;
      wasUnchecked = false;
      this.device = device;
      this.implementation = implementation;
    }
  }
}
