package com.mc.scripting.ui.common.views.components.panels.parameters;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel that edits a CSV dataset in a table, with import, export, add-row and add-column buttons
 * plus popup menus to delete rows and rename or delete columns.
 */
public class DatasetEditor extends JPanel {
	public static final String RECORD_NUMBER_INVALID = Messages.MSG_COMPONENT_SCRIPT_IS_SET_TO_USE_FIXED_RECORD_BUT_RECORD_NUMBER_ENTERED_IS_INVALID;
	public static final String RECORD_NUMBER_RANGE = Messages.MSG_COMPONENT_RECORD_NUMBER_SHOULD_BE_BETWEEN_1_AND_0;
	public static final String CONFIRM_FILE_REPLACE = Messages.MSG_COMPONENT_CONFIRM_FILE_OVERWRITE;
	public static final String FILE_REPLACE_MSG = Messages.MSG_COMPONENT_THE_FOLDER_SELECTED_ALREADY_CONTAINS_A_FILE_NAMED_0_IF_YOU_CONTINUE_THIS_FILE_WILL_BE;
	public static final String INVALID_ENTRY = Messages.MSG_COMPONENT_INVALID_ENTRY;
	
	private final static String DATA_SET_HEADER = Messages.MSG_COMPONENT_DATASETHEADER; 
	private final static String CONTINUE_ON_FAILURE = Messages.MSG_COMPONENT_CONTINUE_ON_FAILURE;
	private static final String ALL_RECORDS = Messages.MSG_COMPONENT_ALL_RECORDS;
	private static final String NEXT_SEQUENTIAL_RECORD = Messages.MSG_COMPONENT_NEXT_SEQUENTIAL_RECORD;
	private static final String FIXED = Messages.MSG_COMPONENT_FIXED_RECORD;
	private static final String RANDOM_RECORD = Messages.MSG_COMPONENT_RANDOM_RECORD;
	private static final String ENTER_NAME_FOR_ROW_HEADER = Messages.MSG_COMPONENT_ENTER_NAME_FOR_ROW_HEADER;
	private static final String ROW_HEADER = Messages.MSG_COMPONENT_ROW_HEADER;
	private static final String SELECT_HOW_TO_USE_RECORDS = Messages.MSG_COMPONENT_SELECT_HOW_TO_USE_RECORDS;
	private static final String DATA_SET = Messages.MSG_COMPONENT_DATASET;
	private static final String ENTER_DATA_FOR_COLUMNS = Messages.MSG_COMPONENT_PLEASE_ENTER_DATA_FOR_COLUMN_0_OR_DELETE_COLUMN_1;
	private static final String MISSING_DATA = Messages.MSG_COMPONENT_MISSING_DATA_FOR_COLUMNS;
	
	JTable csvDataTable;
	CSVDataModel tableModel = new CSVDataModel();

	JButton importButton = new DataSetButton(Messages.MSG_COMPONENT_IMPORT_DATA);
	JButton exportButton = new DataSetButton(Messages.MSG_COMPONENT_EXPORT_DATA);
	JButton addRowButton = new DataSetButton(Messages.MSG_COMPONENT_ADD_ROW);
	JButton addColumnButton = new DataSetButton(Messages.MSG_COMPONENT_ADD_COLUMN);

	JPopupMenu rowPopupMenu = new JPopupMenu();
	JPopupMenu columnPopupMenu = new JPopupMenu();
	JMenuItem deleteRowItem = new JMenuItem(Messages.MSG_COMPONENT_DELETE_ROW);
	JMenuItem renameColumnItem = new JMenuItem(Messages.MSG_COMPONENT_RENAME_COLUMN);
	JMenuItem deleteColumnItem = new JMenuItem(Messages.MSG_COMPONENT_DELETE_COLUMN);
	/**
	 * X position of the last right-click on the table header; the column menu actions resolve the
	 * column from it.
	 */
	transient int clickColumnLocation;
	boolean saveNeeded = false;

	/**
	 * Whether the panel is read-only.
	 */
	private boolean m_isReadOnly;

	/**
	 * The original CSV data.
	 */
	private String originalCSVData;

	/**
	 * The new CSV data.
	 */
	private String newCSVData;

	private JScrollPane scrollPane;

	/**
	 * Loads csvData into the table; a failure while building the panel is logged and construction
	 * still goes on.
	 */
	public DatasetEditor(final String csvData) {
		originalCSVData = csvData;
		try {
			jbInit();
		} catch (Exception e) {
			Log.error(e);
		}		
		
		setActionListeners();
		initDataTablePanel();		 
	}


	/**
	 * Construct the panel and add all components.
	 */
	public DatasetEditor() {
		try {
			jbInit();
			setActionListeners();
		} catch (Exception e) {
			Log.error(e);
		}
	}


	/**
	 * Replaces the starting data and reloads the table; saveData compares the new data against
	 * this.
	 */
	public void setData(final String csvData) {
		originalCSVData = csvData;
		initDataTablePanel();
	}

	/**
	 * Returns a properly formatted string based on the input string and
	 * argument.
	 * 
	 * @param formatString
	 *            the format string
	 * @param arg
	 *            the argument string
	 * 
	 * @return the formatted string
	 */
	public String formatString(final String formatString, final String arg) {
		String[] params = new String[] { arg };

		return callMsgFormat(formatString, params);
	}

	/**
	 * Returns a properly formatted string based on the input string and
	 * arguments.
	 * 
	 * @param formatString
	 *            the format string
	 * @param arg1
	 *            the first argument string
	 * @param arg2
	 *            the second argument string
	 * 
	 * @return the formatted string
	 */
	public String formatString(final String formatString, final String arg1,
			final String arg2) {
		String[] params = new String[] { arg1, arg2 };

		return callMsgFormat(formatString, params);
	}

	/**
	 * Returns a properly formatted string based on the input string and
	 * argument.
	 * 
	 * @param formatString
	 *            the format string
	 * @param params
	 *            the array of strings for arguments
	 * 
	 * @return the formatted string
	 */
	public String formatString(final String formatString,
			final String[] params) {
		return callMsgFormat(formatString, params);
	}

	/**
	 * Returns a properly formatted string based on the input string and
	 * argument.
	 * 
	 * @param formatString
	 *            the format string
	 * @param arg1
	 *            the integer argument
	 * 
	 * @return the formatted string
	 */
	public String formatString(final String formatString, final int arg1) {
		// Integers are turned into strings first so MessageFormat inserts them without locale
		// grouping, such as 1000 rather than "1,000".
		String[] params = new String[] { Integer.toString(arg1, 10), };

		return callMsgFormat(formatString, params);
	}

	/**
	 * Returns a properly formatted string based on the input string and
	 * arguments.
	 * 
	 * @param formatString
	 *            the format string
	 * @param arg1
	 *            the first integer argument
	 * @param arg2
	 *            the second integer argument
	 * 
	 * @return the formatted string
	 */
	public String formatString(final String formatString, final int arg1,
			final int arg2) {
		String[] params = new String[] { Integer.toString(arg1, 10),
				Integer.toString(arg2), };

		return callMsgFormat(formatString, params);
	}

	/**
	 * Returns a properly formatted string based on the input string and
	 * arguments.
	 * 
	 * @param formatString
	 *            the format string
	 * @param arg1
	 *            the first integer argument
	 * @param arg2
	 *            the second integer argument
	 * @param arg3
	 *            the third integer argument
	 * 
	 * @return the formatted string
	 */
	public String formatString(final String formatString, final int arg1,
			final int arg2, final int arg3) {
		String[] params = new String[] { Integer.toString(arg1, 10),
				Integer.toString(arg2), Integer.toString(arg3), };

		return callMsgFormat(formatString, params);
	}

	/**
	 * Calls the Java format method in MessageFormat.
	 * 
	 * @param formatString
	 *            the format string
	 * @param params
	 *            the array of strings for parameters
	 * @return the format string
	 */
	protected String callMsgFormat(final String formatString,
			final String[] params) {
		// A new MessageFormat on each call; apostrophes in formatString are read as MessageFormat
		// quotes.
		MessageFormat msgFormat = new MessageFormat(formatString);

		return msgFormat.format(params);
	}

	/** Initialize the data panel. */
	protected void initDataTablePanel() {
		try {
			initData();
		} catch (Exception ex) {
			Log.error(
					"CommentPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/** Setup the action listeners to provide button functionality. */
	protected void setActionListeners() {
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
			public void actionPerformed(ActionEvent evt) {
				addColumn();
			}
		});

		addRowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int row = tableModel.getRowCount();
				tableModel.addRow();
				// The new row is appended at the old count, so its index is row.
				tableModel.fireTableRowsInserted(row, row + 1);
			}
		});

		deleteColumnItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (clickColumnLocation != -1) {
					int columnIndex = csvDataTable
							.getColumnModel().getColumnIndexAtX(
									clickColumnLocation);
					// Index 0 is the "#" column and -1 means no column at the click position;
					// neither can be deleted or renamed.
					if (columnIndex > 0) {
						tableModel.deleteColumn(columnIndex);
						tableModel.fireTableStructureChanged();
					}
				}
			}
		});

		renameColumnItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (clickColumnLocation != -1) {
					int columnIndex = csvDataTable
							.getColumnModel().getColumnIndexAtX(
									clickColumnLocation);
					if (columnIndex > 0) {
						String rowName = getHeaderName();
						if(rowName == null ||
								rowName.trim().length() == 0) {
							return;
						}
						
						tableModel.renameColumn(columnIndex, rowName.trim());
						tableModel.fireTableStructureChanged();
					}
				}
			}
		});


		deleteRowItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int[] row = csvDataTable.getSelectedRows();
				// Rows are deleted in ascending order; each earlier deletion shifts the later rows
				// up by one, hence row[i] - i. Selected rows 2 and 5 remove model rows 2 and then
				// 4.
				Arrays.sort(row);
				if (row != null) {
					for (int i = 0; i < row.length; i++) {
						tableModel.deleteRow(row[i] - i);
						tableModel.fireTableRowsDeleted(row[i], row[i]);
					}
				}
			}
		});
	}

	protected void importCSVFile() {
		JFileChooser fileChooser = new JFileChooser();
		SimpleFileFilter csvFileFilter = new SimpleFileFilter(new String[] {
				"csv" }, "CSV (*.csv)");
		fileChooser.setFileFilter(csvFileFilter);

		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			try {
				tableModel.setCSVFile(file);
				tableModel.fireTableStructureChanged();
				// The column widths are set again because fireTableStructureChanged rebuilds the
				// column model.
				setFirstColumnWidth();
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}

	protected void addColumn() {
		String rowName = getHeaderName();

		// Blank or cancelled input adds no column; the name is trimmed before use.
		if (rowName != null && rowName.trim().length() > 0) {
			tableModel.addRowHeader(rowName.trim());
			tableModel.fireTableStructureChanged();
			setFirstColumnWidth();
		}
	}

	protected String getHeaderName() {
		// get the string to use as the data set header
		String rowName = JOptionPane.showInputDialog(this, ENTER_NAME_FOR_ROW_HEADER, Messages.MSG_COMPONENT_ADD_COLUMN, JOptionPane.WARNING_MESSAGE);
		
		return rowName;
	}

	private void setFirstColumnWidth() {
		// Deferred so the table has rebuilt its columns from the structure change before they are
		// resized.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (tableModel.getColumnCount() > 0) {
					csvDataTable.setRowHeight(20);
					// set preferred column size for column '#'
					csvDataTable.getColumnModel().getColumn(0)
							.setMaxWidth(50);
					csvDataTable.getColumnModel().getColumn(0)
							.setMinWidth(30);

					csvDataTable
							.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					int width = 0;
					for (int i = 1; i < tableModel.getColumnCount(); i++) {
						String columnName = tableModel.getColumnName(i);
						int columnWidth = 100;

						csvDataTable.getColumnModel().getColumn(i)
								.setMinWidth(columnWidth);
						width += 100;
					}

					// The scroll pane height grows by 100 per data column, capped at 250: 3
					// columns give 300, which is cut to 250.
					if (width > 250) {
						width = 250;
					}

					scrollPane
							.setPreferredSize(new Dimension(350, width));
				}
			}
		});
	}

	protected void exportCSVFile() {
		JFileChooser fileChooser = new JFileChooser();
		SimpleFileFilter csvFileFilter = new SimpleFileFilter(new String[] {
				"csv" }, "CSV (*.csv)");
		fileChooser.setFileFilter(csvFileFilter);
		File selectedFile = null;
		String fileReplaceMsg;
		// Repeats the save dialog until the user cancels, picks a new file or confirms overwriting
		// an existing one.
		for (;;) {
			if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}

			selectedFile = fileChooser.getSelectedFile();
			String name = selectedFile.getName();

			// Adds ".csv" only when the name does not already contain it anywhere; "data.csv.bak"
			// is kept as it is.
			if (!name.contains(".csv")) {
				name = selectedFile.getName() + ".csv";
			}

			selectedFile = new File(selectedFile.getParent() + File.separator
					+ name);
			fileReplaceMsg = formatString(FILE_REPLACE_MSG,
					selectedFile.getName());

			if (!selectedFile.exists()) {
				break;
			}

			if (JOptionPane.showConfirmDialog(this, fileReplaceMsg, CONFIRM_FILE_REPLACE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				break;
			}
		}

		try {
			tableModel.saveCSVFile(selectedFile);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Build the data panel.
	 * 
	 * @exception Exception
	 *                thrown if an error occurs
	 */
	protected void jbInit() throws Exception {
		rowPopupMenu.add(deleteRowItem);
		columnPopupMenu.add(renameColumnItem);
		columnPopupMenu.add(deleteColumnItem);
		
		JPanel buttonBox = new JPanel();
		buttonBox.setLayout(new MigLayout("fill", "[][][][]","[]"));
		buttonBox.setAlignmentX(LEFT_ALIGNMENT);
		buttonBox.setAlignmentY(TOP_ALIGNMENT);
		importButton.setAlignmentX(LEFT_ALIGNMENT);
		importButton.setAlignmentY(TOP_ALIGNMENT);
		exportButton.setAlignmentX(LEFT_ALIGNMENT);
		exportButton.setAlignmentY(TOP_ALIGNMENT);
		addRowButton.setAlignmentX(LEFT_ALIGNMENT);
		addRowButton.setAlignmentY(TOP_ALIGNMENT);
		addColumnButton.setAlignmentX(LEFT_ALIGNMENT);
		addColumnButton.setAlignmentY(TOP_ALIGNMENT);
		buttonBox.add(Box.createGlue(),"");
		buttonBox.add(importButton,"align right");
		buttonBox.add(exportButton,"align right");
		buttonBox.add(addRowButton,"align right");
		buttonBox.add(addColumnButton,"align right");
		buttonBox.add(Box.createHorizontalStrut(20),"align right");

		csvDataTable = new JTable(tableModel);
		csvDataTable.setRowHeight(20);
		// The add-row button is enabled only while the table has columns, so a row always has
		// cells to fill.
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent event) {
				if (tableModel.getColumnCount() > 0) {
					addRowButton.setEnabled(true);
				} else {
					addRowButton.setEnabled(false);
				}
			}
		});

		csvDataTable.add(rowPopupMenu);
		csvDataTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) {
					// A right-click while the row menu is open closes it rather than opening it
					// again.
					if (!rowPopupMenu.isVisible()) {
						if (csvDataTable
								.getColumnModel().getColumnIndexAtX(e.getX()) == 0) {
							disableColumnPopupMenuItems();
						} else {
							if (!deleteColumnItem
									.isEnabled()) {
								enableColumnPopupMenuItems();
							}
						}
						rowPopupMenu.show(e.getComponent(), e.getX(),
								e.getY());
					} else {
						rowPopupMenu
								.setVisible(false);
					}
				} else {
					if (rowPopupMenu.isVisible()) {
						rowPopupMenu
								.setVisible(false);
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (rowPopupMenu.isVisible()) {
					rowPopupMenu.setVisible(false);
				}
			}
		});

		csvDataTable.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3
						&& !rowPopupMenu.isVisible()) {
					if (csvDataTable
							.getColumnModel().getColumnIndexAtX(e.getX()) == 0) {
						disableColumnPopupMenuItems();
					} else {
						if (!deleteColumnItem
								.isEnabled()) {
							enableColumnPopupMenuItems();
						}
					}
					columnPopupMenu.show(e.getComponent(), e
							.getX(), e.getY());
					// Stored for the rename and delete actions, which run later from the column
					// popup menu.
					clickColumnLocation = e.getX();
				} else {
					if (columnPopupMenu.isVisible()) {
						enableColumnPopupMenuItems();
						columnPopupMenu
								.setVisible(false);
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (columnPopupMenu.isVisible()) {
					columnPopupMenu.setVisible(false);
				}
			}
		});

		scrollPane = new JScrollPane(csvDataTable);
		Box vertBox = Box.createVerticalBox();
		
		vertBox.setAlignmentX(LEFT_ALIGNMENT);
		vertBox.setAlignmentY(TOP_ALIGNMENT);
		csvDataTable.setAlignmentX(LEFT_ALIGNMENT);
		csvDataTable.setAlignmentY(TOP_ALIGNMENT);
		scrollPane.setAlignmentX(LEFT_ALIGNMENT);
		scrollPane.setAlignmentY(TOP_ALIGNMENT);
		vertBox.add(scrollPane);

		vertBox.add(Box.createRigidArea(new Dimension(5, 5)));

		vertBox.add(Box.createRigidArea(new Dimension(2, 2)));
		vertBox.add(buttonBox);

		setLayout(new BorderLayout());
		add(vertBox, BorderLayout.CENTER);
	}

	private void enableColumnPopupMenuItems() {
		deleteColumnItem.setEnabled(true);
		renameColumnItem.setEnabled(true);
	}

	private void disableColumnPopupMenuItems() {
		deleteColumnItem.setEnabled(false);
		renameColumnItem.setEnabled(false);
	}

	/**
	 * Gets the URL (resource path) for the component's selected image.
	 * 
	 * @return the path
	 */
	public URL getIconPath() {
		return UIDefines.IMG_COMMENT16;
	}

	/**
	 * Loads the original CSV data into the table.
	 */
	public void initData() {
		//if there is previous data from the script, process it
		if (originalCSVData != null) {
			tableModel.fromCSVString(originalCSVData);
			tableModel.fireTableStructureChanged();
			setFirstColumnWidth();
		}

		if (tableModel.getColumnCount() <= 0) {
			addRowButton.setEnabled(false);
		}
	}

	/**
	 * Save the dataset table data.
	 * 
	 * @return the table data as a trimmed CSV string
	 */
	public String saveData() {
		// make sure the table isn't in an edit mode

		// assume empty string (saves null insertion in dataset)
		newCSVData = " ";

		// A pending cell edit is committed first so the typed value is in the model before it is
		// serialized.
		int column = csvDataTable.getEditingColumn();

		// is a cell being edited?
		if (column >= 0) {
			CellEditor editor = csvDataTable.getCellEditor();
			if (editor != null) {
				editor.stopCellEditing();
			}
		}

		// assume no save unless found otherwise
		saveNeeded = false;

		// save the new data
		newCSVData = tableModel.toCSVString();

		// did anything change?
		if (originalCSVData != null) {
			if (newCSVData == null || newCSVData.trim().length() == 0) {
				// always save, delete it last value
				saveNeeded = true;
			} else if (originalCSVData.trim()
					.compareTo(newCSVData.trim()) != 0) {
				saveNeeded = true;
			}
		} else {
			// there was no original data
			if (newCSVData != null) {
				saveNeeded = true;
			}
		}

		// The return value is trimmed; with no columns it may be empty.
		return newCSVData.trim();
	}

	/**
	 * Gets whether we need to save or not.
	 * 
	 * @return <code>true</code> if data needs to be saved
	 */
	public boolean isSaveNeeded() {
		return saveNeeded;
	}

	/**
	 * Sets whether we need to save or not.
	 * 
	 * @param saveNeeded
	 *            the save needed flag
	 */
	public void setSaveNeeded(final boolean saveNeeded) {
		this.saveNeeded = saveNeeded;
	}

	/**
	 * Sets whether the panel is enabled or not.
	 * 
	 * @param enabled
	 *            the enabled flag
	 */
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);

		// enable the parameter and label controls
		ComponentUtils.setEnabled(this, enabled);
	}

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * Read-only is carried out by disabling the panel and all of its child components.
	 */
	public void setReadOnly(final boolean readOnly) {
		m_isReadOnly = readOnly;

		setEnabled(!m_isReadOnly);
	}
}
