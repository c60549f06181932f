/*
 * Shows the outcome of a script run as an HTML message with an icon, optional timer and KPI
 * tables, and optional controls to upload the results under a name. The constructors store the
 * inputs, initVariables creates and wires the controls, and initWindow lays them out. That order
 * matters because initWindow adds the components initVariables creates. The upload button starts
 * disabled and is enabled only while the checkbox is checked and the name field holds non-blank
 * text, kept in step by the item and document listeners. Either button hides and disposes the
 * dialog; the upload button first passes the typed name to the common control's upload call.
 */
package com.mc.classic.script.panel.ui.dialogs.script;

import com.mc.classic.script.panel.commonmodel.ICommonControl;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.deprecated.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

public class ScriptRunDialog extends DialogBase implements ActionListener, ItemListener,DocumentListener {
	protected ICommonControl m_commonControl;
	protected String m_message;
	protected Icon m_icon;
	
	protected JButton m_buttonUpload;
	protected JButton m_buttonOkCancel;
	protected JCheckBox m_cbUpload;
	protected JTextField m_tfResultName;
	
	private JTable m_tblTimerInfo;
	private TimerTableModel m_timerTableModel;
	
	private JTable m_tblKpiInfo;
	private KpiTableModel m_kpiTableModel;

	private boolean m_showUploadResults;

	/**
	 * Convenience form with no KPI table.
	 */
	public ScriptRunDialog(MainFrame mf, ICommonControl metaControl, String title, String message, Icon icon, TimerTableModel timerInfo, boolean showUploadResults) {
		this(mf, metaControl, title, message, icon, timerInfo, null, showUploadResults);
	}

	public ScriptRunDialog(MainFrame mf, ICommonControl metaControl, String title, String message, Icon icon, 
			TimerTableModel timerInfo, KpiTableModel kpiValues, boolean showUploadResults) {
		super(mf, title, true);
		m_commonControl = metaControl;
		m_message = message;
		m_icon = icon;
		m_timerTableModel = timerInfo;
		m_kpiTableModel = kpiValues;
		m_showUploadResults = showUploadResults;
		initVariables();
		initWindow();
	}
	
	protected void initVariables() {
		m_buttonUpload = new JButton(Messages.MSG_COMPONENT_UPLOAD_2);
		m_buttonUpload.addActionListener(this);
		m_buttonUpload.setToolTipText(Messages.MSG_COMPONENT_UPLOAD_THIS_SCRIPT_RESULT);
		// With upload shown this button reads Cancel, otherwise OK; both paths only close the
		// dialog.
		m_buttonOkCancel = new JButton(m_showUploadResults ? Messages.MSG_COMPONENT_CANCEL_60 : Messages.MSG_COMPONENT_OK_32);
		m_buttonOkCancel.addActionListener(this);
		m_buttonOkCancel.setToolTipText(m_showUploadResults ? Messages.MSG_COMPONENT_CANCEL_THIS_DIALOG : Messages.MSG_COMPONENT_CLOSE_THIS_DIALOG);
		m_cbUpload = new JCheckBox(Messages.MSG_COMPONENT_UPLOAD_RESULTS_AS);
		m_cbUpload.addItemListener(this);
		m_tfResultName = new JTextField(15);
		m_tfResultName.getDocument().addDocumentListener(this);
		// Upload controls start off: the name field is enabled only by checking the box, and the
		// button only once a non-blank name is present.
		m_cbUpload.setSelected(false);
		m_buttonUpload.setEnabled(false);
		m_tfResultName.setEnabled(false);
		// Both tables are built here even if a model is null; initWindow adds a table only when
		// its model is non-null and has rows.
		m_tblTimerInfo = new JTable(m_timerTableModel);
		m_tblKpiInfo = new JTable(m_kpiTableModel);	
	}
	
	protected void initWindow() {
		JPanel rootPanel = new JPanel(new VerticalLayout(5, 3, 0));
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		
		JPanel leftPanel = new JPanel(new VerticalLayout(5, 3, 1));
		JPanel rightPanel = new JPanel(new VerticalLayout(5, 3, 1));
		JPanel uploadAsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		uploadAsPanel.add(m_cbUpload);
		uploadAsPanel.add(m_tfResultName);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The upload button and the upload-as row are placed only when upload is offered, but the
		// controls exist either way.
		if (m_showUploadResults) {
			buttonPanel.add(m_buttonUpload);	
		}
		
		buttonPanel.add(m_buttonOkCancel);
		leftPanel.add(new JLabel(m_icon));

		JEditorPane text = new JEditorPane();
		text.setEditable(false);
		text.setForeground(Color.BLACK);
		JScrollPane scrollpane = new JScrollPane(text);
		scrollpane.setPreferredSize(new Dimension(500, 100));
		rightPanel.add(scrollpane);
		
		text.setContentType(Messages.MSG_COMPONENT_TEXTHTML);
		text.setText(m_message);
		// Scrolls back to the top after setting the text so the message is shown from its start.
		scrollpane.getViewport().setViewPosition(new Point(0, 0));
		
		JScrollPane timerTable = new JScrollPane(m_tblTimerInfo);
		timerTable.setBorder(null);
		// Inserting at index 1 puts the table directly after the message pane. The KPI table below
		// is also inserted at index 1, so with both present the order is message, KPI table, timer
		// table, then upload row and buttons.
		if (m_timerTableModel != null && m_timerTableModel.getRowCount() > 0) {
			rightPanel.add(timerTable, 1);
		}
		
		m_tblTimerInfo.setBorder(null);
		m_tblTimerInfo.setCellSelectionEnabled(false);
		// Asks for a viewport 50 pixels high, so a long table scrolls rather than stretching the
		// dialog.
		m_tblTimerInfo.setPreferredScrollableViewportSize(new Dimension(-1, 50));
		
		JScrollPane kpiTable = new JScrollPane(m_tblKpiInfo);
		kpiTable.setBorder(null);
		if (m_kpiTableModel != null && m_kpiTableModel.getRowCount() > 0) {
			rightPanel.add(kpiTable, 1);
		}
		
		m_tblKpiInfo.setBorder(null);
		m_tblKpiInfo.setCellSelectionEnabled(false);
		m_tblKpiInfo.setPreferredScrollableViewportSize(new Dimension(-1, 50));

		if (m_showUploadResults) {
			rightPanel.add(uploadAsPanel);
		}
		rightPanel.add(buttonPanel);

		contentPanel.add(Box.createHorizontalStrut(10));
		contentPanel.add(leftPanel);
		contentPanel.add(Box.createHorizontalStrut(10));
		contentPanel.add(rightPanel);
		contentPanel.add(Box.createHorizontalStrut(10));
		
		rootPanel.add(Box.createVerticalStrut(10));
		rootPanel.add(contentPanel);

		setContentPane(rootPanel);
		pack();
		centerInScreen();
	}

	/**
	 * Upload hides the dialog before the upload call runs and disposes it afterwards; the name is
	 * passed untrimmed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_buttonOkCancel) {
			this.setVisible(false);
			this.dispose();
		} else if (e.getSource() == m_buttonUpload) {
			this.setVisible(false);
			m_commonControl.uploadTestResultsToDB(m_tfResultName.getText());
			this.dispose();
		}
	}
	
	/**
	 * Checking the box enables and focuses the name field, and enables upload only if the field
	 * already holds non-blank text. Unchecking disables both and repacks the dialog.
	 */
	public void itemStateChanged(ItemEvent e){
		if (e.getItem() == m_cbUpload) {
			if (m_cbUpload.isSelected()) {
				m_tfResultName.setEnabled(true);
				m_tfResultName.requestFocusInWindow();
				if (m_tfResultName.getText() != null && !m_tfResultName.getText().trim().equals("")) {//$NON-NLS-1$
					m_buttonUpload.setEnabled(true);
				}
			} else {
				m_tfResultName.setEnabled(false);
				m_buttonUpload.setEnabled(false);
				this.pack();
			}
		}
	}

	/**
	 * Insertion can only turn upload on: for example typing "a" into an empty field enables it,
	 * while typing only spaces leaves it disabled because the trimmed text is empty.
	 */
	public void insertUpdate(DocumentEvent e) {
		if (m_tfResultName.getText() != null && !m_tfResultName.getText().trim().equals("")) {//$NON-NLS-1$
			m_buttonUpload.setEnabled(true);
		}
	}

	/**
	 * Removal can only turn upload off, once the remaining text trims to empty.
	 */
	public void removeUpdate(DocumentEvent e) {
		if (m_tfResultName.getText() == null || m_tfResultName.getText().trim().equals("")) {//$NON-NLS-1$
			m_buttonUpload.setEnabled(false);
		}
	}

	/**
	 * Attribute changes do not alter the text, so there is nothing to re-check.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	public TimerTableModel getTimerTableModel() {
		return m_timerTableModel;
	}

	/**
	 * Replaces only the stored reference; the table created in initVariables keeps the model it
	 * was built with.
	 */
	public void setTimerTableModel(TimerTableModel tableModel) {
		m_timerTableModel = tableModel;
	}
	
	/**
	 * Table model of timer rows with three columns: name, type and time. Each row is a list of
	 * strings indexed by column, so every row needs at least three entries or getValueAt throws
	 * IndexOutOfBoundsException.
	 */
	public static class TimerTableModel extends AbstractTableModel {
		private String [] columnNames = {Messages.MSG_COMPONENT_TIMER_NAME, Messages.MSG_COMPONENT_TIMER_TYPE_2, Messages.MSG_COMPONENT_TIME_3};
		private java.util.List<ArrayList<String>> data;
		
		public TimerTableModel(){
			this.data = new ArrayList<ArrayList<String>>();			
		}
		
		/**
		 * Keeps the given list itself, so later addRow calls also add to the caller's list.
		 */
		public TimerTableModel(java.util.List<ArrayList<String>> data){
			this.data = data;			
		}
		
		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex).get(columnIndex);
		}
		
		public void addRow(ArrayList<String> row) {
			this.data.add(row);			
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}
		
		/**
		 * Stores the value's string form, for example setValueAt(42, 0, 2) stores "42" in row 0's
		 * time column, then fires a cell update so the table repaints that cell.
		 */
		public void setValueAt(
				Object aValue, int rowIndex, int columnIndex) {
			this.data.get(rowIndex).set(columnIndex, String.valueOf(aValue));
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}
	
	/**
	 * Same row-of-strings structure as the timer model, with device name, KPI parameter and KPI
	 * value columns.
	 */
	public static class KpiTableModel extends AbstractTableModel {
		private String [] columnNames = {Messages.MSG_COMPONENT_DEVICE_NAME, Messages.MSG_COMPONENT_KPI_PARAMETER_2, Messages.MSG_COMPONENT_KPI_VALUE_2};
		private java.util.List<ArrayList<String>> data;
		
		public KpiTableModel(){
			this.data = new ArrayList<ArrayList<String>>();			
		}
		
		/**
		 * Keeps the given list itself rather than copying it.
		 */
		public KpiTableModel(java.util.List<ArrayList<String>> data){
			this.data = data;			
		}
		
		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex).get(columnIndex);
		}
		
		public void addRow(ArrayList<String> row) {
			this.data.add(row);			
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}
		
		/**
		 * Stores String.valueOf of the value and notifies listeners of the single changed cell.
		 */
		public void setValueAt(
				Object aValue, int rowIndex, int columnIndex) {
			this.data.get(rowIndex).set(columnIndex, String.valueOf(aValue));
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}
}
