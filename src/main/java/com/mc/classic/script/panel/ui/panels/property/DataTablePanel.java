/*
 * Property page that lets the user edit a script's or loop command's data set as a grid, import
 * and export it as CSV, and choose how its records are used. The constructors capture the Loop or
 * Script and its stored DataTable. initDataTablePanel then builds the components, wires their
 * listeners and loads the stored CSV into the CSVDataModel, in that order. Edits live only in the
 * model until saveData compares them with the stored table. On a change, saveData deletes the old
 * table and its variables, creates a new table from the model's CSV and sets up one text variable
 * per column after the first. validateData checks the fixed record number and grids without rows,
 * and for loops saveData also sets the loop count to the row count.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.branch.BranchLoop;
import com.mc.classic.script.panel.commands.element.Loop;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.obmodel.DataTable;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptVariable;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.NumberFormatter;

/**
 * The Class DataTablePanel.
 */
public class DataTablePanel extends JPanel implements IPropertyPage {

    /** The Constant RECORD_NUMBER_INVALID. */
    public static final String RECORD_NUMBER_INVALID = Messages.MSG_COMPONENT_SCRIPT_IS_SET_TO_USE_FIXED_RECORD_BUT_RECORD_NUMBER_ENTERED_IS_INVALID;

    /** The Constant RECORD_NUMBER_RANGE. */
    public static final String RECORD_NUMBER_RANGE = Messages.MSG_COMPONENT_RECORD_NUMBER_SHOULD_BE_BETWEEN_1_AND_0;

    /** The Constant CONFIRM_FILE_REPLACE. */
    public static final String CONFIRM_FILE_REPLACE = Messages.MSG_COMPONENT_CONFIRM_FILE_OVERWRITE;

    /** The Constant FILE_REPLACE_MSG. */
    public static final String FILE_REPLACE_MSG = Messages.MSG_COMPONENT_THE_FOLDER_SELECTED_ALREADY_CONTAINS_A_FILE_NAMED_0_IF_YOU_CONTINUE_THIS_FILE_WILL_BE;

    /** The Constant INVALID_ENTRY. */
    public static final String INVALID_ENTRY = Messages.MSG_COMPONENT_INVALID_ENTRY;

    /** The Constant DATA_SET_HEADER. */
    private static final String DATA_SET_HEADER = Messages.MSG_COMPONENT_DATASETHEADER;

    /** The Constant CONTINUE_ON_FAILURE. */
    private static final String CONTINUE_ON_FAILURE = Messages.MSG_COMPONENT_CONTINUE_ON_FAILURE;

    /** The Constant ALL_RECORDS. */
    private static final String ALL_RECORDS = Messages.MSG_COMPONENT_ALL_RECORDS;

    /** The Constant NEXT_SEQUENTIAL_RECORD. */
    private static final String NEXT_SEQUENTIAL_RECORD = Messages.MSG_COMPONENT_NEXT_SEQUENTIAL_RECORD;

    /** The Constant FIXED. */
    private static final String FIXED = Messages.MSG_COMPONENT_FIXED_RECORD;

    /** The Constant RANDOM_RECORD. */
    private static final String RANDOM_RECORD = Messages.MSG_COMPONENT_RANDOM_RECORD;

    /** The Constant ENTER_NAME_FOR_ROW_HEADER. */
    private static final String ENTER_NAME_FOR_ROW_HEADER = Messages.MSG_COMPONENT_ENTER_NAME_FOR_ROW_HEADER;

    /** The Constant ROW_HEADER. */
    private static final String ROW_HEADER = Messages.MSG_COMPONENT_ROW_HEADER;

    /** The Constant SELECT_HOW_TO_USE_RECORDS. */
    private static final String SELECT_HOW_TO_USE_RECORDS = Messages.MSG_COMPONENT_SELECT_HOW_TO_USE_RECORDS;

    /** The Constant DATA_SET. */
    private static final String DATA_SET = Messages.MSG_COMPONENT_DATASET;

    /** The Constant ENTER_DATA_FOR_COLUMNS. */
    private static final String ENTER_DATA_FOR_COLUMNS = Messages.MSG_COMPONENT_PLEASE_ENTER_DATA_FOR_COLUMN_0_OR_DELETE_COLUMN_1;

    /** The Constant MISSING_DATA. */
    private static final String MISSING_DATA = Messages.MSG_COMPONENT_MISSING_DATA_FOR_COLUMNS;

    /** The CSV data table. */
    JTable csvDataTable;

    /** The table model. */
    CSVDataModel tableModel = new CSVDataModel();

    /** The import button. */
    JButton importButton = new JButton(Messages.MSG_COMPONENT_IMPORT_DATA);

    /** The export button. */
    JButton exportButton = new JButton(Messages.MSG_COMPONENT_EXPORT_DATA);

    /** The add row button. */
    JButton addRowButton = new JButton(Messages.MSG_COMPONENT_ADD_ROW);

    /** The add column button. */
    JButton addColumnButton = new JButton(Messages.MSG_COMPONENT_ADD_COLUMN);

    /** The row popup menu. */
    JPopupMenu rowPopupMenu = new JPopupMenu();

    /** The column popup menu. */
    JPopupMenu columnPopupMenu = new JPopupMenu();

    /** The delete row item. */
    JMenuItem deleteRowItem = new JMenuItem(Messages.MSG_COMPONENT_DELETE_ROW);

    /** The rename column item. */
    JMenuItem renameColumnItem = new JMenuItem(Messages.MSG_COMPONENT_RENAME_COLUMN);

    /** The delete column item. */
    JMenuItem deleteColumnItem = new JMenuItem(Messages.MSG_COMPONENT_DELETE_COLUMN);

    /** The m_loop. */
    protected Loop m_loop;

    /** The m_script. */
    protected Script m_script;

    /** The click column location. */
    transient int clickColumnLocation;

    /** The data store. */
    DataTable dataStore;

    /** The save needed. */
    boolean saveNeeded = false;

    /** The m_script usage. */
    protected int m_scriptUsage;

    /** The is monitor script. */
    protected boolean isMonitorScript;

    /** The is loop command. */
    protected boolean isLoopCommand;

    /** The continue on failure. */
    JCheckBox continueOnFailure = new JCheckBox(CONTINUE_ON_FAILURE);

    /** The all records btn. */
    JRadioButton allRecordsBtn = new JRadioButton(ALL_RECORDS);

    /** The seq btn. */
    JRadioButton seqBtn = new JRadioButton(NEXT_SEQUENTIAL_RECORD);

    /** The fixed btn. */
    JRadioButton fixedBtn = new JRadioButton(FIXED);

    /** The random btn. */
    JRadioButton randomBtn = new JRadioButton(RANDOM_RECORD);

    /** The use record number. */
    JTextField useRecordNumber = new JTextField();

    /** The m_is read only. */
    private boolean m_isReadOnly;

    /**
     * The main method.
     *
     * @param args the args
     */
    public static void main(String[] args) {
        // Builds a panel with no Loop or Script, so dataStore stays null and the grid starts
        // empty; the panel is not placed in any window here.
        DataTablePanel panel = new DataTablePanel();
        panel.setVisible(true);
    }

    /**
     * Instantiates a new data table panel.
     */
    public DataTablePanel() {
        // With no Loop or Script, isLoopCommand and isMonitorScript keep their false defaults, so
        // jbInit adds the record-use options and hides the sequential and random choices.
        initDataTablePanel();
    }

    /**
     * Instantiates a new data table panel.
     *
     * @param loop the loop
     */
    public DataTablePanel(Loop loop) {
        // isLoopCommand, m_script and dataStore must be set before initDataTablePanel runs,
        // because jbInit reads isLoopCommand to decide whether to add the record-use options and
        // initData reads dataStore to fill the grid.
        m_loop = loop;
        if (m_loop != null) {
            isLoopCommand = true;
            // A loop's data set belongs to its script element, so both the script, later used to
            // create tables and variables in saveData, and the current table are taken from there.
            m_script = m_loop.getScriptElement().getScript();
            dataStore = m_loop.getScriptElement().getDataTable();
        }
        initDataTablePanel();
    }

    /**
     * Instantiates a new data table panel.
     *
     * @param script the script
     */
    public DataTablePanel(Script script) {
        m_script = script;
        if (m_script != null) {
            dataStore = script.getDataTable();
            // The sequential and random record options stay visible only when the script set has a
            // script monitor; otherwise isMonitorScript stays false and jbInit hides them.
            if (m_script.getScriptset().getScriptMonitor() == null) {
                isMonitorScript = false;
            } else {
                isMonitorScript = true;
            }
        }
        initDataTablePanel();
    }

    /*
     * methods to format messages as array of strings
     */

    /**
     * Format string.
     *
     * @param formatString the format string
     * @param arg the arg
     * @return the string
     */
    public String formatString(String formatString, String arg) {
        // Wraps the single argument in an array for MessageFormat, so it fills {0}; a pattern
        // "File {0} exists" with "a.csv" yields "File a.csv exists".
        String[] params = {arg};
        return callMsgFormat(formatString, params);
    }

    /**
     * Format string.
     *
     * @param formatString the format string
     * @param arg1 the arg1
     * @param arg2 the arg2
     * @return the string
     */
    public String formatString(String formatString, String arg1, String arg2) {
        // The two arguments fill {0} and {1} in that order; "{0} and {1}" with "x" and "y" gives
        // "x and y".
        String[] params = {arg1, arg2};
        return callMsgFormat(formatString, params);
    }

    /**
     * Format string.
     *
     * @param formatString the format string
     * @param params the params
     * @return the string
     */
    public String formatString(String formatString, String[] params) {
        return callMsgFormat(formatString, params);
    }

    /**
     * Format string.
     *
     * @param formatString the format string
     * @param arg1 the arg1
     * @return the string
     */
    public String formatString(String formatString, int arg1) {
        // The int is turned into a decimal string before formatting, so MessageFormat inserts it
        // as plain text without locale grouping; 12345 appears as 12345 rather than 12,345.
        String[] params = {Integer.toString(arg1, 10)};
        return callMsgFormat(formatString, params);
    }

    /**
     * Format string.
     *
     * @param formatString the format string
     * @param arg1 the arg1
     * @param arg2 the arg2
     * @return the string
     */

    public String formatString(String formatString, int arg1, int arg2) {
        // Both ints become decimal strings filling {0} and {1}; with 3 and 7 the pattern "{0} of
        // {1}" gives "3 of 7".
        String[] params = {Integer.toString(arg1, 10), Integer.toString(arg2)};
        return callMsgFormat(formatString, params);
    }

    /**
     * Format string.
     *
     * @param formatString the format string
     * @param arg1 the arg1
     * @param arg2 the arg2
     * @param arg3 the arg3
     * @return the string
     */
    public String formatString(String formatString, int arg1, int arg2, int arg3) {
        // Three ints fill {0}, {1} and {2} as plain decimal text, for example 1, 2 and 3 give
        // "1-2-3" from "{0}-{1}-{2}".
        String[] params = {Integer.toString(arg1, 10), Integer.toString(arg2), Integer.toString(arg3)};
        return callMsgFormat(formatString, params);
    }

    /**
     * Call msg format.
     *
     * @param formatString the format string
     * @param params the params
     * @return the string
     */
    protected String callMsgFormat(String formatString, String[] params) {
        // Every formatString overload ends here, and each call builds a new MessageFormat from the
        // pattern. Arguments beyond the pattern's placeholders are ignored, and a placeholder with
        // no matching argument is written out as it stands, such as {1}.
        MessageFormat msgFormat = new MessageFormat(formatString);
        return msgFormat.format(params);
    }

    /**
     * Inits the data table panel.
     */
    protected void initDataTablePanel() {
        // Order matters: jbInit creates the table and option widgets, setActionListeners attaches
        // handlers to them, and initData then loads stored values and fires model events that the
        // table-model listener from jbInit reacts to. Any exception is logged and leaves the panel
        // partly built rather than failing construction.
        try {
            jbInit();
            setActionListeners();
            initData();
        } catch (Exception ex) {
            Log.error("CommentPanel, Error: " + ex);
            ex.printStackTrace();
        }

    }

    /**
     * Sets the action listeners.
     */
    protected void setActionListeners() {

        // Import and export both open a file chooser filtered to .csv files and hand the chosen
        // file to the model.
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importCSVFile();
            }

        });

        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportCSVFile();
            }

        });

        addColumnButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addColumn();

            }
        });

        addRowButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // The row count is read before addRow, so it is the index of the new last row; for
                // a model with 3 rows the new row gets index 3.
                int row = tableModel.getRowCount();
                tableModel.addRow();
                tableModel.fireTableRowsInserted(row, row + 1);
            }
        });

        deleteColumnItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // clickColumnLocation is the x offset recorded when the header popup opened;
                // getColumnIndexAtX maps it to a column, and a result of 0 or -1 (outside every
                // column) leaves the table unchanged, so the leading column can never be deleted.
                if (clickColumnLocation != -1) {
                    int columnIndex = csvDataTable.getColumnModel().getColumnIndexAtX(clickColumnLocation);
                    if (columnIndex > 0) {
                        tableModel.deleteColumn(columnIndex);
                        // A structure event is fired rather than a data event because the set of
                        // columns changed, so the table rebuilds its headers.
                        tableModel.fireTableStructureChanged();
                    }
                }
            }
        });

        renameColumnItem.addActionListener(new ActionListener() {

            // renameColumn
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Uses the same header-position lookup as delete. A cancelled dialog or a blank
                // name returns without change, and the stored name is trimmed, so "  id " becomes
                // "id".
                if (clickColumnLocation != -1) {
                    int columnIndex = csvDataTable.getColumnModel().getColumnIndexAtX(clickColumnLocation);
                    if (columnIndex > 0) {
                        String rowName = getHeaderName();
                        if ((rowName == null) || rowName.trim().length() == 0) {
                            return;
                        }
                        tableModel.renameColumn(columnIndex, rowName.trim());
                        tableModel.fireTableStructureChanged();
                    }
                }
            }
        });

        deleteRowItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Selected rows are sorted ascending and each index is reduced by the number of
                // rows already removed, since every deletion shifts later rows up by one;
                // selecting rows 2 and 5 deletes row 2, then row 4, which now holds the old row 5.
                int[] row = csvDataTable.getSelectedRows();
                Arrays.sort(row);
                if (row != null) {
                    for (int i = 0; i < row.length; i++) {
                        tableModel.deleteRow(row[i] - i);
                        tableModel.fireTableRowsDeleted(row[i] - i, row[i] - i);
                    }
                }
            }
        });

    }

    /**
     * Import csv file.
     */
    protected void importCSVFile() {

        // A cancelled dialog leaves the grid untouched; only an approved selection reaches the
        // model.
        JFileChooser fileChooser = new JFileChooser();
        SimpleFileFilter csvFileFilter = new SimpleFileFilter(new String[] {"csv"}, "CSV (*.csv)");
        fileChooser.setFileFilter(csvFileFilter);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();

            try {
                // Import errors are logged and reported, and the grid keeps whatever state the
                // model was left in.
                tableModel.setCSVFile(file);
                // A structure event is needed because an import can change the number and names of
                // columns, not only rows; it also triggers the listener that re-enables the
                // add-row button and the record-use options.
                tableModel.fireTableStructureChanged();
                setFirstColumnWidth();
            } catch (Exception e) {
                Log.error(e);
                JOptionPane.showMessageDialog(this, e.toString(), Messages.MSG_COMPONENT_IMPORT_DATA,
                    JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    /**
     * Adds the column.
     */
    protected void addColumn() {
        // getHeaderName returns null when the dialog is cancelled; both that and a blank entry add
        // nothing.
        String rowName = getHeaderName();
        // Check if they cancelled
        if (rowName == null || rowName.trim().length() <= 0) {
            return;
        }
        // The trimmed name becomes a new column header, and saveData later turns each header after
        // the first into a script variable of the same name.
        tableModel.addRowHeader(rowName.trim());
        tableModel.fireTableStructureChanged();
        setFirstColumnWidth();
    }

    /**
     * Gets the header name.
     *
     * @return the header name
     */
    protected String getHeaderName() {
        // Shared by add and rename; returns the raw text, or null on cancel, and callers do the
        // trimming and blank checks.
        String rowName = JOptionPane.showInputDialog(this, ENTER_NAME_FOR_ROW_HEADER, ROW_HEADER,
            JOptionPane.WARNING_MESSAGE);
        return rowName;
    }

    /**
     * Sets the first column width.
     */
    private void setFirstColumnWidth() {

        // Deferred with invokeLater so it runs after the current event and the model change have
        // been handled. Auto resize is switched off so columns keep their own widths instead of
        // being stretched to fill the view.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // With no columns there is no column 0 to size, so the whole step is skipped.
                if (tableModel.getColumnCount() > 0) {
                    csvDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    for (int i = 1; i < tableModel.getColumnCount(); i++) {
                        String header = tableModel.getColumnName(i);
                        int columnWidth = SwingUtilities.computeStringWidth(csvDataTable.getFontMetrics(csvDataTable.getFont()),
                            header);

                        if (columnWidth > 100) {
                            columnWidth = 100;
                        }
                        csvDataTable.getColumnModel().getColumn(0).setMaxWidth(columnWidth + 10);
                        csvDataTable.getColumnModel().getColumn(0).setMinWidth(columnWidth - 10);
                    }
                    // These bounds are set last and therefore decide the final width range of
                    // column 0: 30 to 50 pixels.
                    csvDataTable.getColumnModel().getColumn(0).setMaxWidth(50);
                    csvDataTable.getColumnModel().getColumn(0).setMinWidth(30);
                }
            }
        });
    }

    /**
     * Export csv file.
     */
    protected void exportCSVFile() {

        // Export writes the model's current contents, including rows not yet saved into the data
        // table.
        JFileChooser fileChooser = new JFileChooser();
        SimpleFileFilter csvFileFilter = new SimpleFileFilter(new String[] {"csv"}, "CSV (*.csv)");
        fileChooser.setFileFilter(csvFileFilter);

        File selectedFile = null;
        String fileReplaceMsg;

        // The save dialog repeats until the user picks a file that does not exist yet or confirms
        // overwriting it. Cancelling the save dialog returns without writing, and declining the
        // overwrite prompt reopens the chooser.
        do {
            if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }

            selectedFile = fileChooser.getSelectedFile();
            String name = selectedFile.getName(); // If user did not end with
                                                  // .csv, add it in.
            if (!name.contains(".csv")) {
                // The extension is added only when the name contains ".csv" nowhere, so "data"
                // becomes "data.csv" while "data.csv.bak" is kept as typed.
                name = selectedFile.getName() + ".csv";
            }
            selectedFile = new File(selectedFile.getParent() + File.separator + name); // Need to keep parent so that it is not cwd.

            // The message names the final file, including any appended extension, so the
            // confirmation matches the file that would be replaced.
            fileReplaceMsg = formatString(FILE_REPLACE_MSG, selectedFile.getName());

        } while (selectedFile.exists()
            && (JOptionPane.showConfirmDialog(this, fileReplaceMsg, CONFIRM_FILE_REPLACE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION));

        // Write failures are only logged here; unlike import, no dialog reports them.
        try {
            tableModel.saveCSVFile(selectedFile);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Initializes the components used for display.
     *
     * @throws Exception the exception
     */
    protected void jbInit() throws Exception {
        // Delete-row goes into the body popup; rename and delete-column go into the header popup
        // and act on the column under the recorded click position.
        rowPopupMenu.add(deleteRowItem);
        columnPopupMenu.add(renameColumnItem);
        columnPopupMenu.add(deleteColumnItem);

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonBox.setAlignmentY(TOP_ALIGNMENT);
        importButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        importButton.setAlignmentY(TOP_ALIGNMENT);
        exportButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        exportButton.setAlignmentY(TOP_ALIGNMENT);
        addRowButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        addRowButton.setAlignmentY(TOP_ALIGNMENT);
        addColumnButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        addColumnButton.setAlignmentY(TOP_ALIGNMENT);

        buttonBox.add(importButton);
        buttonBox.add(Box.createRigidArea(new Dimension(5, 5)));
        buttonBox.add(exportButton);
        buttonBox.add(Box.createRigidArea(new Dimension(5, 5)));
        buttonBox.add(addRowButton);
        buttonBox.add(Box.createRigidArea(new Dimension(5, 5)));
        buttonBox.add(addColumnButton);

        // The table shares tableModel, so every fire call on the model refreshes this view.
        csvDataTable = new JTable(tableModel);
        csvDataTable.setRowHeight(20);

        // Keeps the controls in step with every model change: rows can be added only once a column
        // exists, and the record-use options are usable only while at least one row exists.
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent event) {
                if (tableModel.getColumnCount() > 0) {
                    addRowButton.setEnabled(true);
                } else {
                    addRowButton.setEnabled(false);
                }
                if (tableModel.getRowCount() > 0) {
                    handleUsePanel(true);
                } else {
                    handleUsePanel(false);
                }
            }
        });

        csvDataTable.add(rowPopupMenu);
        csvDataTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A right click or the platform popup trigger opens the delete-row popup unless it
                // is already showing; before that, the column items are disabled if the click fell
                // on column 0 and re-enabled otherwise.
                if ((e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) && !rowPopupMenu.isVisible()) {
                    if (csvDataTable.getColumnModel().getColumnIndexAtX(e.getX()) == 0) {
                        disableColumnPopupMenuItems();
                    } else {
                        if (!deleteColumnItem.isEnabled()) {
                            enableColumnPopupMenuItems();
                        }
                    }
                    rowPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                } else {
                    // Any other click while the popup is showing simply hides it.
                    if (rowPopupMenu.isVisible()) {
                        rowPopupMenu.setVisible(false);
                    }
                }
            }

            // Releasing the mouse hides the body popup once it is visible.
            public void mouseReleased(MouseEvent e) {
                if (rowPopupMenu.isVisible()) {
                    rowPopupMenu.setVisible(false);
                }
            }
        });

        csvDataTable.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only the right button opens the header popup. The x position is stored in
                // clickColumnLocation so the rename and delete handlers can find the column later,
                // and the items are disabled over column 0, which keeps that column fixed.
                if (e.getButton() == MouseEvent.BUTTON3 && !rowPopupMenu.isVisible()) {
                    if (csvDataTable.getColumnModel().getColumnIndexAtX(e.getX()) == 0) {
                        disableColumnPopupMenuItems();
                    } else {
                        if (!deleteColumnItem.isEnabled()) {
                            enableColumnPopupMenuItems();
                        }
                    }
                    columnPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                    clickColumnLocation = e.getX();
                } else {
                    // A click while the popup is showing re-enables both items, so the next
                    // opening starts from the enabled state, then hides the popup.
                    if (columnPopupMenu.isVisible()) {
                        enableColumnPopupMenuItems();
                        columnPopupMenu.setVisible(false);
                    }
                }
            }

            // Releasing the mouse over the header hides its popup.
            public void mouseReleased(MouseEvent e) {
                if (columnPopupMenu.isVisible()) {
                    columnPopupMenu.setVisible(false);
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(csvDataTable);

        Box vertBox = Box.createVerticalBox();
        vertBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        vertBox.setAlignmentY(TOP_ALIGNMENT);
        csvDataTable.setAlignmentX(Component.LEFT_ALIGNMENT);
        csvDataTable.setAlignmentY(TOP_ALIGNMENT);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        scrollPane.setAlignmentY(TOP_ALIGNMENT);

        vertBox.add(scrollPane);
        vertBox.add(Box.createRigidArea(new Dimension(5, 5)));

        // isLoopCommand and isMonitorScript were set by the constructor before this runs: loops
        // get no record-use options, and scripts without a monitor lose the sequential and random
        // choices.
        if (!isLoopCommand) {
            vertBox.add(getRecordUseOptionsPanel());
        }
        if (!isMonitorScript) {
            hideNonMonitorScriptOptions();
        }
        vertBox.add(Box.createRigidArea(new Dimension(2, 2)));
        vertBox.add(buttonBox);
        setLayout(new BorderLayout());
        add(vertBox, BorderLayout.CENTER);

        handleUsePanel(false); // Set to disabled until/if the data is loaded.

        // Set to read-only if the MetaScript is display only.
        if (m_loop != null) {
            // Each level is checked for null before calling down, so a loop without a meta script
            // model stays editable; only a display-only model makes the page read-only.
            if (m_loop.getMetaScriptModel() != null) {
                if (m_loop.getMetaScriptModel().isDisplayOnly()) {
                    setReadOnly(true);
                }
            }
        }
    }

    /**
     * Enable column popup menu items.
     */
    private void enableColumnPopupMenuItems() {
        // Called from the popup handlers whenever the click is not over column 0, or when a
        // showing header popup is dismissed.
        deleteColumnItem.setEnabled(true);
        renameColumnItem.setEnabled(true);

    }

    /**
     * Disable column popup menu items.
     */
    private void disableColumnPopupMenuItems() {
        // Used when the click falls on column 0, so neither the rename nor the delete item can
        // target the leading column.
        deleteColumnItem.setEnabled(false);
        renameColumnItem.setEnabled(false);

    }

    /**
     * Control the ability to use the panel for data record usage.
     *
     * @param how the how
     */
    protected void handleUsePanel(boolean how) {
        // Switches all record-use controls on or off together. jbInit starts with false, and the
        // table-model listener passes true only while the model has rows.
        fixedBtn.setEnabled(how);
        useRecordNumber.setEnabled(how);
        seqBtn.setEnabled(how);
        randomBtn.setEnabled(how);
        allRecordsBtn.setEnabled(how);
        continueOnFailure.setEnabled(how);
    }

    /**
     * Hide non monitor script options.
     */
    protected void hideNonMonitorScriptOptions() {
        // Only the sequential and random choices are hidden; all records and fixed remain
        // available.
        seqBtn.setVisible(false);
        randomBtn.setVisible(false);
    }

    /**
     * Gets the record use options panel.
     *
     * @return the record use options panel
     */
    protected JPanel getRecordUseOptionsPanel() {
        // Builds the titled group of four mutually exclusive record choices, plus the
        // continue-on-failure box and the record-number field, and wires how choosing one changes
        // the others.
        JPanel panel = new JPanel();
        TitledBorder border = new TitledBorder(SELECT_HOW_TO_USE_RECORDS);
        border.setTitleColor(Color.BLACK);
        panel.setBorder(border);

        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setAlignmentY(TOP_ALIGNMENT);

        panel.setLayout(new BorderLayout());

        // The group allows one selected radio at a time, which saveData relies on when it writes a
        // record criteria code.
        ButtonGroup buttonGroup = new ButtonGroup();

        continueOnFailure.setAlignmentX(Component.LEFT_ALIGNMENT);
        continueOnFailure.setAlignmentY(TOP_ALIGNMENT);
        seqBtn.setAlignmentY(TOP_ALIGNMENT);

        allRecordsBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
        allRecordsBtn.setAlignmentY(TOP_ALIGNMENT);

        seqBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
        seqBtn.setAlignmentY(TOP_ALIGNMENT);

        fixedBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
        fixedBtn.setAlignmentY(TOP_ALIGNMENT);

        randomBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
        randomBtn.setAlignmentY(TOP_ALIGNMENT);

        NumberFormat integerFormat = NumberFormat.getIntegerInstance();
        NumberFormatter intFormatter = new NumberFormatter(integerFormat);
        intFormatter.setFormat(integerFormat);
        intFormatter.setMinimum(10000);
        intFormatter.setMaximum(1);
        useRecordNumber.setAlignmentX(Component.LEFT_ALIGNMENT);
        useRecordNumber.setAlignmentY(TOP_ALIGNMENT);
        useRecordNumber.setPreferredSize(new Dimension(50, 20));
        useRecordNumber.setMaximumSize(new Dimension(60, 20));
        useRecordNumber.setMinimumSize(new Dimension(30, 20));
        useRecordNumber.setAlignmentY(TOP_ALIGNMENT);

        // Continue-on-failure only applies to the all-records choice, so it starts disabled and
        // only selecting all records enables it.
        continueOnFailure.setEnabled(false);
        allRecordsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (allRecordsBtn.isSelected()) {
                    continueOnFailure.setEnabled(true);
                }
            }
        });

        useRecordNumber.setEnabled(false);
        // Choosing a fixed record disables and clears continue-on-failure and enables the number
        // field; if the button is not selected afterwards, the field is also cleared.
        fixedBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                continueOnFailure.setEnabled(false);
                continueOnFailure.setSelected(false);
                useRecordNumber.setEnabled(fixedBtn.isSelected());
                if (!fixedBtn.isSelected()) {
                    useRecordNumber.setText("");
                }
            }
        });

        randomBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Random and sequential both clear and disable the record number, so saveData's
                // enabled-field comparison skips it and continue-on-failure is unset.
                useRecordNumber.setText("");
                useRecordNumber.setEnabled(false);
                continueOnFailure.setEnabled(false);
                continueOnFailure.setSelected(false);
            }
        });
        seqBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                useRecordNumber.setText("");
                useRecordNumber.setEnabled(false);
                continueOnFailure.setEnabled(false);
                continueOnFailure.setSelected(false);
            }
        });

        // All four radios share one group, so selecting any of them deselects the one chosen
        // before.
        buttonGroup.add(allRecordsBtn);
        buttonGroup.add(seqBtn);
        buttonGroup.add(fixedBtn);
        buttonGroup.add(randomBtn);

        // Layout: all records with its continue box on one row, then sequential and random, then
        // fixed with its number field.
        Box hBox = Box.createHorizontalBox();

        hBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        hBox.setAlignmentY(TOP_ALIGNMENT);
        hBox.add(allRecordsBtn);
        hBox.add(Box.createRigidArea(new Dimension(5, 5)));
        hBox.add(continueOnFailure);

        Box box = Box.createHorizontalBox();
        box.setAlignmentX(Component.LEFT_ALIGNMENT);
        box.setAlignmentY(TOP_ALIGNMENT);
        box.add(fixedBtn);
        box.add(Box.createRigidArea(new Dimension(5, 5)));
        box.add(useRecordNumber);

        Box vertBox = Box.createVerticalBox();
        vertBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        vertBox.setAlignmentY(TOP_ALIGNMENT);
        vertBox.add(hBox);

        vertBox.add(seqBtn);
        vertBox.add(randomBtn);
        vertBox.add(box);

        // The caller adds the returned panel below the grid and above the buttons.
        panel.add(vertBox, BorderLayout.CENTER);

        // Set all records opt as default.
        allRecordsBtn.setSelected(true);
        return panel;
    }

    /**
     * Required by IPropertyPage; this page does nothing on cleanup.
     */
    public void cleanup() {

    }

    /**
     * The peer is accepted and not kept.
     */
    public void setPropertyPeer(IPropertyPeer peer) {

    }

    public JPanel getJPanel() {
        // The page's component is the panel itself.
        return this;

    }

    @Override
    public String getTabName() {
        // The tab title comes from the data-set message.
        return DATA_SET;
    }

    public URL getIconPath() {
        return UIDefines.IMG_COMMENT16;
    }

    /**
     * Returns true without any checks when the loop's script element or the script has no stored
     * data table, so the checks below run only when a stored table exists.
     */
    public boolean validateData(MainFrame mainFrame) {

        // We are valid when there is no data table

        if ((m_loop != null) && (m_loop.getScriptElement().getDataTable() == null)) {
            return true;
        }

        if ((m_script != null) && (m_script.getDataTable() == null)) {
            return true;
        }

        if ((m_script != null) && (m_script.getDataTable() == null)) {
            return true;
        }

        // The record number is checked only when the fixed option is visible and selected and its
        // field is visible and enabled; checkRecordNumberRange shows its own error dialog, so
        // returning false needs no further message.
        if (fixedBtn != null && fixedBtn.isVisible() && fixedBtn.isSelected()) {
            if (useRecordNumber != null && useRecordNumber.isVisible() && useRecordNumber.isEnabled()) {
                if (checkRecordNumberRange() < 0) {
                    return false;
                }
            }
        }
        // A grid with columns but no rows is rejected, and the message names view column 1, the
        // first column after the leading one.
        if (csvDataTable.getColumnCount() > 0 && csvDataTable.getRowCount() == 0) {
            JOptionPane.showMessageDialog(this,
                formatString(ENTER_DATA_FOR_COLUMNS, csvDataTable.getColumnName(1), csvDataTable.getColumnName(1)),
                MISSING_DATA, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Loads the stored CSV into the model and restores the radio choice from the stored criteria
     * code: 4 all records (restoring continue-on-failure from the stored 1 or other value), 2 next
     * sequential, 1 random, and 3 fixed, which also fills in the stored record number.
     */
    public void initData() {

        String s;
        if (dataStore != null) {
            s = dataStore.getCsvData();

            if (s != null) {
                tableModel.fromCSVString(s);
                // A structure event makes the table rebuild its columns and triggers the listener
                // that enables the controls for the loaded rows.
                tableModel.fireTableStructureChanged();
                setFirstColumnWidth();

                // Record criteria: 4 = all records
                if (dataStore.getRecordCriteria() == 4) {
                    allRecordsBtn.setSelected(true);
                    continueOnFailure.setEnabled(true);
                    continueOnFailure.setSelected((dataStore.getContinueOnFailure() == 1));

                    if (dataStore.getContinueOnFailure() == 1) {
                        continueOnFailure.setSelected(true);
                    } else {
                        continueOnFailure.setSelected(false);
                    }
                }

                fixedBtn.setSelected(false);
                // 2 = next sequential record
                if (dataStore.getRecordCriteria() == 2) {
                    seqBtn.setSelected(true);
                }
                // 1 = random record
                if (dataStore.getRecordCriteria() == 1) {
                    randomBtn.setSelected(true);
                }
                // 3 = fixed record
                if (dataStore.getRecordCriteria() == 3) {
                    fixedBtn.setSelected(true);
                    useRecordNumber.setEnabled(true);
                    useRecordNumber.setText(Integer.toString(dataStore.getSelectedRecord(), 10));
                }
            }
        }
        // Regardless of stored data, add-row needs a column and the fixed choice needs a row; with
        // an empty model both stay disabled.
        if (tableModel.getColumnCount() <= 0) {
            addRowButton.setEnabled(false);
        }
        if (tableModel.getRowCount() > 0) {
            fixedBtn.setEnabled(true);
            useRecordNumber.setEnabled(true);
        } else {
            fixedBtn.setEnabled(false);
            useRecordNumber.setEnabled(false);
        }
    }

    /**
     * Works out whether the grid or the record options differ from the stored table and only then
     * replaces the table and its variables; saveNeeded keeps that result for isSaveNeeded.
     */
    public void saveData() {
        int column;
        String originalCSVString = null;
        String newCSVString = null;

        // Stopping an active cell edit first commits the typed value into the model, so
        // toCSVString includes it; otherwise the cell still being edited would be left out.
        if (((column = csvDataTable.getEditingColumn()) >= 0)) {
            final CellEditor editor = csvDataTable.getCellEditor();
            if (editor != null) {
                editor.stopCellEditing();
            }

        }

        if (dataStore != null) {
            originalCSVString = dataStore.getCsvData();
        }

        saveNeeded = false;

        newCSVString = tableModel.toCSVString();

        // Check if something changed, or is new

        if (originalCSVString != null) {
            // A stored table with an empty new CSV counts as changed, because the data was
            // cleared. Otherwise the trimmed strings are compared, so differences only in leading
            // or trailing whitespace count as equal. With nothing stored, any non-null CSV counts
            // as new.
            if ((newCSVString == null) || (newCSVString.trim().length() == 0)) {
                saveNeeded = true;
            } else {

                if (originalCSVString.trim().compareTo(newCSVString.trim()) != 0) {
                    saveNeeded = true;
                }

            }
        } else {
            if (newCSVString != null) {
                saveNeeded = true;
            }
        }

        // Check if the item changed.

        if (dataStore != null && !isLoopCommand) {
            // Option changes count only for script pages. Each check compares the stored criteria
            // code with its radio; for example, stored code 2 with seqBtn no longer selected marks
            // a save.
            if (dataStore.getRecordCriteria() == 4 && !allRecordsBtn.isSelected()) {
                saveNeeded = true;
            }
            // Continue-on-failure is compared only while enabled, which the option listeners allow
            // only under all records.
            if (continueOnFailure.isEnabled()) {
                if (dataStore.getContinueOnFailure() == 1 && !continueOnFailure.isSelected()) {
                    saveNeeded = true;
                } else if (dataStore.getContinueOnFailure() != 1 && continueOnFailure.isSelected()) {
                    saveNeeded = true;
                }
            }
            if (dataStore.getRecordCriteria() == 2 && !seqBtn.isSelected()) {
                saveNeeded = true;
            }
            if (dataStore.getRecordCriteria() == 1 && !randomBtn.isSelected()) {
                saveNeeded = true;
            }
            if (dataStore.getRecordCriteria() == 3 && !fixedBtn.isSelected()) {
                saveNeeded = true;
            }
            // The number is compared only while its field is enabled; text that does not parse
            // reads as 0, so it differs from any stored record other than 0 and forces a save.
            if (useRecordNumber.isEnabled()) {
                int recordNumber = getRecordNumber();
                if (recordNumber != dataStore.getSelectedRecord()) {
                    saveNeeded = true;
                }
            }
        }

        if (saveNeeded) {

            if (dataStore != null) {

                // Old variables are removed before the table itself is deleted, and a loop is
                // reset to one iteration without a data set, so the owner no longer points at the
                // deleted table.
                ScriptVariable[] oldScriptVariables = dataStore.getScriptVariables();
                deleteUnusedScriptVariables(oldScriptVariables);

                dataStore.delete();
                if (m_loop != null) {
                    m_loop.getScriptElement().setDataTable(null);
                    BranchLoop branchLoop = m_loop.getAlwaysBranchLoop();
                    m_loop.setisDataSet(false);
                    branchLoop.setLoopCount(1);
                    m_loop.setLoopCount(1);
                } else if (m_script != null) {
                    m_script.setDataTable(null);
                }
            }

            // Clearing every cell leaves no table at all. Returning here also skips the loop-count
            // update at the end, so the loop keeps its current count, which is 1 if a table was
            // just removed.
            if (newCSVString.trim().length() == 0) {
                // if no data left, return without adding back!
                return;
            }

            // The new table is created through m_script, which the loop constructor also set, and
            // then attached to the loop's script element or to the script.
            dataStore = m_script.newDataTable();
            if (m_loop != null) {
                m_loop.getScriptElement().setDataTable(dataStore);
            } else {
                m_script.setDataTable(dataStore);
            }

            dataStore.setCsvData(newCSVString);

            // Loops store no record criteria. For scripts, each selected radio writes its code,
            // and all records also stores continue-on-failure as 1 or 0.
            if (!isLoopCommand) {
                if (allRecordsBtn.isSelected()) {
                    dataStore.setRecordCriteria(4);
                    if (continueOnFailure.isSelected()) {
                        dataStore.setContinueOnFailure(1);
                    } else {
                        dataStore.setContinueOnFailure(0);
                    }
                }

                if (seqBtn.isSelected()) {
                    dataStore.setRecordCriteria(2);
                }
                if (randomBtn.isSelected()) {
                    dataStore.setRecordCriteria(1);
                }
                if (fixedBtn.isSelected()) {
                    dataStore.setRecordCriteria(3);
                    // n is the validated number, or -1 after the invalid-entry dialog when it is
                    // out of range.
                    int n = checkRecordNumberRange();
                    dataStore.setSelectedRecord(n);
                }
            }

            // Now add in any new Script Variables

            ScriptVariable variableData;
            // The lookup covers all of the script's variables, so a column whose name matches an
            // existing variable reuses that variable instead of creating a duplicate.
            ScriptVariable[] allScriptVariables = m_script.getScriptVariables();

            // Skip the first column.
            String varName;
            // Starts at column 1, so the leading column never becomes a variable. Each other
            // column gets a reused or new variable that is reset to a text variable bound to the
            // new table; columns "id" and "name" yield variables named id and name.
            for (int i = 1; i < tableModel.getColumnCount(); i++) {

                varName = tableModel.getColumnName(i);

                if ((variableData = variableExists(allScriptVariables, varName)) == null) {
                    variableData = m_script.newScriptVariable();

                }
                initScriptvariable(variableData, varName);
            }

        }// End SaveNeeded

        // Now record the loop count

        if (m_loop != null) {

            // For loops, the iteration count follows the row count whenever rows exist, even when
            // nothing else changed; a grid of 5 rows makes both the branch loop and the loop run a
            // fixed 5 times.
            BranchLoop branchLoop = m_loop.getAlwaysBranchLoop();

            // Check how many rows of data we have.

            if (tableModel.getRowCount() > 0) {
                m_loop.setisDataSet(true);
                branchLoop.setFixedLoop(true);
                branchLoop.setLoopCount(tableModel.getRowCount());
                m_loop.setLoopCount(tableModel.getRowCount());
            }

        }

    }

    private int checkRecordNumberRange() {
        // Accepts 1 through the current row count. With 3 rows, "2" returns 2, while "0", "4" or
        // non-numeric text show the invalid-entry dialog and return -1.
        int n = getRecordNumber();
        if (n > 0 && n <= tableModel.getRowCount()) {
            return n;
        }

        // Invalid record
        StringBuffer msg = new StringBuffer(RECORD_NUMBER_INVALID);
        // The range line gets the row count as its only argument, so the message names the largest
        // valid record number.
        msg.append("\n" + MessageFormat.format(RECORD_NUMBER_RANGE, Integer.toString(tableModel.getRowCount())));
        invalidRecordNumberMsg(msg.toString());
        return -1;
    }

    private int getRecordNumber() {
        int recordNumber = 0;
        try {
            // Empty or non-numeric text yields 0, which the range check then rejects; surrounding
            // spaces also fail to parse, so " 2" reads as 0.
            recordNumber = Integer.parseInt(useRecordNumber.getText(), 10);
        } catch (Exception e) {
        }
        return recordNumber;
    }

    /**
     * Invalid record number msg.
     *
     * @param msg the msg
     */
    private void invalidRecordNumberMsg(String msg) {
        // Shown as an error dialog titled with the invalid-entry message; the caller decides what
        // to return afterwards.
        JOptionPane.showMessageDialog(this, msg, INVALID_ENTRY, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Inits the scriptvariable.
     *
     * @param variableData the variable data
     * @param varName the var name
     */
    protected void initScriptvariable(ScriptVariable variableData, String varName) {
        // Each data-set variable is forced to text-only type, named after its column and given the
        // data set header as its description. It is bound to dataStore as it stands at call time,
        // which saveData has just replaced with the new table.
        variableData.setIsBoolean(false);
        variableData.setIsNumeric(false);
        variableData.setIsColor(false);
        variableData.setIsText(true);
        variableData.setName(varName);
        variableData.setDescription(DATA_SET_HEADER);
        variableData.setScript(m_script);

        variableData.setDataTable(dataStore);

    }

    /**
     * Delete unused script variables.
     *
     * @param allScriptVariables the all script variables
     */
    protected void deleteUnusedScriptVariables(ScriptVariable[] allScriptVariables) {

        // Deletes each given variable that is attached to a data table; a null array deletes
        // nothing. saveData passes the old table's variables before deleting that table.
        if (allScriptVariables != null) {
            for (ScriptVariable variable : allScriptVariables) {
                for (int i = 0; i < tableModel.getColumnCount(); i++) {
                    if (variable.getName().equals(tableModel.getColumnName(i))) {
                    }
                }

                if (variable.getDataTable() != null) {
                    variable.delete();
                }
            }
        }

    }

    /**
     * Variable exists.
     *
     * @param allScriptVariables the all script variables
     * @param varName the var name
     * @return the script variable
     */
    protected ScriptVariable variableExists(ScriptVariable[] allScriptVariables, String varName) {

        // Returns the first variable whose name equals varName exactly, including case, or null
        // when none matches or the array is null.
        ScriptVariable foundScriptVariable = null;

        if (allScriptVariables != null) {
            for (ScriptVariable variable : allScriptVariables) {
                if (variable.getName().equals(varName)) {
                    foundScriptVariable = variable;

                    return foundScriptVariable;
                }
            }
            return foundScriptVariable;
        }
        return foundScriptVariable;

    }

    /**
     * Checks if is save needed.
     *
     * @return the boolean
     */
    public boolean isSaveNeeded() {
        // Reflects the outcome of the most recent saveData, or whatever setSaveNeeded last stored.
        return saveNeeded;
    }

    /**
     * Sets the save needed.
     *
     * @param saveNeeded the new save needed
     */
    public void setSaveNeeded(boolean saveNeeded) {
        this.saveNeeded = saveNeeded;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Besides setting the panel's own state, the same flag is passed to
        // ComponentUtils.setEnabled for this panel, which setReadOnly relies on to lock the page.
        super.setEnabled(enabled);
        ComponentUtils.setEnabled(this, enabled);

    }

    /**
     * Checks if is read only.
     *
     * @return the m_is read only
     */
    public boolean isReadOnly() {
        // True after setReadOnly(true), which jbInit calls for a display-only meta script.
        return m_isReadOnly;
    }

    /**
     * Sets the read only.
     *
     * @param readOnly the new read only
     */
    public void setReadOnly(boolean readOnly) {
        // Read-only maps to disabled: true disables the panel through setEnabled(false), and false
        // enables it again.
        this.m_isReadOnly = readOnly;

        this.setEnabled(!m_isReadOnly);

    }

}
