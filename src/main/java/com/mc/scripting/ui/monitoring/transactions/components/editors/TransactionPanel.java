/*
 * Edits one TransactionData's timer type, failure threshold and error code through a Swing form
 * and writes user changes back into that object. The constructor builds the form with jbInit, then
 * fills it with initData, which sets isInit so that events fired while loading do not reach
 * saveData. saveData reads every control, maps display strings back to ids through the two lookup
 * maps, and ends in handleContentChanged, which fires a change event unless the editor is
 * read-only. The add, edit and delete handlers keep three stores of error codes in step: the combo
 * items, the local transactionErrorCodes list and the code list on the data. In MAM mode the
 * threshold and error-code controls are hidden, and the timer combo holds SelectionObject entries
 * with the page entry preselected.
 */
package com.mc.scripting.ui.monitoring.transactions.components.editors;

import com.mc.api.project.ErrorCode;
import com.mc.api.project.TransactionErrorCode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.MonitorTransactionHelper;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionData;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.menus.EditMenuProvider;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import net.miginfocom.swing.MigLayout;

public class TransactionPanel extends EditorBase<TransactionData> implements EditMenuProvider, ActionListener {
	private static final long serialVersionUID = 1L;
	public static final String MEASURE_TYPE_TRANSACTION = "Transaction";
	public static final String MEASURE_TYPE_AUDIOVIDEO = "Audio Video";
	public static final String TIMER_TYPE_ONETIME = "One";
	public static final String TIMER_TYPE_AVERAGE = "Ave";
	public static final String TIMER_TYPE_SUMMATION = "Sum";
	public static final String TIMER_TYPE_PAGE = "Pag";
	public static final int SAVE_OPTION_NOTHING = 0;
	public static final int SAVE_OPTION_VIDEO = 1;
	public static final int SAVE_OPTION_AUDIOVIDEO = 2;
	public static final String SAVE_FORMAT_AVI = "AVI";
	public static final String SAVE_FORMAT_MPEG = "MPEG";
	public static final int FAIL_GROUP_YES = 1;
	public static final int FAIL_GROUP_NO = 0;
	public static final String TIMER_DISPLAY_ONETIME = Messages.MSG_COMPONENT_ONE_TIME;
	public static final String TIMER_DISPLAY_AVERAGE = Messages.MSG_COMPONENT_AVERAGE;
	public static final String TIMER_DISPLAY_SUMMATION = Messages.MSG_COMPONENT_SUMMATION;
	public static final String TIMER_DISPLAY_PAGE = Messages.MSG_COMPONENT_SCRIPT_PAGE;
	/**
	 * Static, so it is shared by every instance: jbInit fills it only in MAM mode, and initData
	 * reads indexes 0 to 2 only in that mode.
	 */
	public static SelectionObject[] selectionObjects = new SelectionObject[3];
	private Font m_sansarifNormal12 = new Font("SansSerif", Font.PLAIN, 12);
	protected MainFrame m_mainFrame;
	protected ProjectController project;
	/**
	 * Keys are condition ids stored on the data, and values are the operator strings shown in
	 * m_comboThresholdCond; reverseLookupCondition maps a value back to its key.
	 */
	protected HashMap<Integer, String> m_thresholdCondition;
	/**
	 * Keys are parameter type ids stored on the data, and values are the display names shown in
	 * the timer combo; reverseLookupParamType inverts it.
	 */
	protected HashMap<String, String> m_parameterTypeLookup;
	private Font m_sansarifBold12 = new Font("SansSerif", Font.BOLD, 12);
	private JLabel m_labelTimerType = new JLabel();
	private JComboBox m_comboTimerType = new JComboBox<String>();
	private JLabel m_labelThreshold = new JLabel();
	private IntegerTextField m_textThreshold = new IntegerTextField();
	private JComboBox m_comboThresholdCond = new JComboBox<String>();
	private JLabel m_conditionUnit = new JLabel();
	private ScriptingContext m_context;
	private TransactionData m_transactionData; // data to be saved to the model
	/**
	 * initData runs again on every refreshPanel, so this flag makes sure the timer, condition and
	 * threshold listeners are registered once; without it each refresh would add listeners and
	 * saveData would run several times per change.
	 */
	private boolean addedActionListeners = false;
	/**
	 * Starts true so the first focus loss saves; it is set on focus gain and cleared when saving,
	 * giving one save per focus cycle of the threshold field.
	 */
	private boolean focusGained = true;
	// error code UI
	private JLabel m_transactionErrorCode = new JLabel(Messages.MSG_COMPONENT_ERROR_CODE);
	private JComboBox m_comboErrorCode = new JComboBox<String>();
	private JLabel m_errorCodeDesc = new JLabel("Description");
	private JTextArea m_fieldCodeDesc = new JTextArea();
	/**
	 * Sorted error codes of the "Transaction Errors" category, handed to the add and edit dialogs;
	 * initData rebuilds it, and saveErrorCodes and removeErrorCode change it.
	 */
	private ArrayList<ErrorCode> transactionErrorCodes = new ArrayList<ErrorCode>();
	private JButton addCodeAndDesc = new JButton("Add Error Code");
	private JButton editCodeAndDesc = new JButton("Edit Error Code");
	private JButton deleteCode = new JButton("Delete");

	/**
	 * initData relies on the combos that jbInit fills, so the order matters. An exception from
	 * either step is logged and swallowed, so the panel can be returned partly built.
	 */
	public TransactionPanel(ProjectController project, TransactionData transactionData, ScriptingContext context) {
		super();
		m_context = context;
		m_transactionData = transactionData;
		this.project = project;
		m_thresholdCondition = MonitorTransactionHelper.getThresholdConditionMap();
		m_parameterTypeLookup = MonitorTransactionHelper.getMonitorTransactionParamTypeLookup();
		try {
			jbInit();
			initData();
		} catch (Exception ex) {
			Log.error("TransactionProperty, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 */
	void jbInit() throws Exception {
		// In MAM mode the combo gets three SelectionObject entries at indexes 0 to 2 and the plain
		// page display string at index 3, which is selected, and the threshold field is disabled.
		if (CommonUtils.isMAMMode()) {
			m_labelTimerType.setText(Messages.MSG_COMPONENT_TIMER_TYPE_2);
			TimerComboBoxModel model = new TimerComboBoxModel();
			m_comboTimerType.setModel(model);
			selectionObjects[0] = new SelectionObject(TIMER_DISPLAY_ONETIME, true);
			selectionObjects[1] = new SelectionObject(TIMER_DISPLAY_AVERAGE, true);
			selectionObjects[2] = new SelectionObject(TIMER_DISPLAY_SUMMATION, true);
			m_comboTimerType.insertItemAt(selectionObjects[0], 0);
			m_comboTimerType.insertItemAt(selectionObjects[1], 1);
			m_comboTimerType.insertItemAt(selectionObjects[2], 2);
			m_comboTimerType.insertItemAt(TIMER_DISPLAY_PAGE, 3);
			DefaultListSelectionModel sModel = new DefaultListSelectionModel();
			// Index 3, the page entry, is the only index placed in the selection model handed to
			// the renderer.
			sModel.addSelectionInterval(3, 3);
			EnabledJComboBoxRenderer enableRenderer = new EnabledJComboBoxRenderer(sModel);
			m_comboTimerType.setRenderer(enableRenderer);
			m_comboTimerType.setSelectedIndex(3);
			m_textThreshold.setEnabled(false);
		} else {
			m_labelTimerType.setText(Messages.MSG_COMPONENT_TIMER_TYPE);
			m_comboTimerType.insertItemAt(TIMER_DISPLAY_ONETIME, 0);
			m_comboTimerType.insertItemAt(TIMER_DISPLAY_AVERAGE, 1);
			m_comboTimerType.insertItemAt(TIMER_DISPLAY_SUMMATION, 2);
			m_comboTimerType.setSelectedIndex(0);
			m_labelThreshold.setText("Failure Threshold:");
			m_textThreshold.setIntegerValue(0);
			m_textThreshold.setEnabled(true);
		}
		// Entries follow the HashMap's value order, not id order; whichever entry equals "=="
		// becomes the selected default.
		Object[] dispCond = m_thresholdCondition.values().toArray();
		for (int i = 0; i < dispCond.length; i++) {
			m_comboThresholdCond.insertItemAt(dispCond[i], i);
			if ("==".equals(dispCond[i]))
				m_comboThresholdCond.setSelectedIndex(i);
		}
		m_conditionUnit.setText("seconds");
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", "8[]8[]8", "8[]8[]8[]8[]8"));
		JLabel title = new JLabel("Transaction Details");
		title.setFont(m_sansarifBold12);
		add(title, "newline, wrap, align center");
		m_labelTimerType.setFont(m_sansarifNormal12);
		m_comboTimerType.setFont(m_sansarifNormal12);
		m_labelThreshold.setFont(m_sansarifNormal12);
		m_textThreshold.setFont(m_sansarifNormal12);
		m_conditionUnit.setFont(m_sansarifNormal12);
		m_transactionErrorCode.setFont(m_sansarifNormal12);
		m_errorCodeDesc.setFont(m_sansarifNormal12);
		m_fieldCodeDesc.setFont(m_sansarifNormal12);
		m_fieldCodeDesc.setEnabled(false);
		panel.add(m_labelTimerType, "align left");
		panel.add(m_comboTimerType, "wmin 100, wmax 100, wrap, spanx 2");
		panel.add(m_labelThreshold, "align left");
		panel.add(m_comboThresholdCond, "split 3, wmin 50, wmax 50");
		panel.add(m_textThreshold, "wmin 50, wmax 50");
		panel.add(m_conditionUnit, "wmin 50, wmax 50, wrap");
		panel.add(m_transactionErrorCode, "align left");
		panel.add(m_comboErrorCode, "wmin 100, wmax 100, spanx 2, wrap");
		panel.add(m_errorCodeDesc, "align left");
		// The description area is only laid out outside MAM mode; its label is still added here
		// and is hidden further down.
		if (!CommonUtils.isMAMMode()) {
			panel.add(new JScrollPane(m_fieldCodeDesc), "wmin 300, wmax 300, hmin 100, hmax 100, wrap, spanx 2, spany 2, wrap");
		}
		Box box = Box.createHorizontalBox();
		// All three buttons take the preferred size of the Add button, so they come out the same
		// width.
		Dimension buttonDimensions = new Dimension(addCodeAndDesc.getPreferredSize());
		addCodeAndDesc.setMinimumSize(buttonDimensions);
		addCodeAndDesc.setPreferredSize(buttonDimensions);
		addCodeAndDesc.setMaximumSize(buttonDimensions);
		editCodeAndDesc.setMinimumSize(buttonDimensions);
		editCodeAndDesc.setPreferredSize(buttonDimensions);
		editCodeAndDesc.setMaximumSize(buttonDimensions);
		deleteCode.setMinimumSize(buttonDimensions);
		deleteCode.setPreferredSize(buttonDimensions);
		deleteCode.setMaximumSize(buttonDimensions);
		box.add(addCodeAndDesc);
		box.add(editCodeAndDesc);
		box.add(deleteCode);
		panel.add(box, "newline, skip 1, align right, wrap");
		// Replaces the selected code with the dialog's result. removeErrorCode runs before
		// saveErrorCodes, so if only the description changed, the old entry is dropped first and
		// the new one is then stored under the same number.
		editCodeAndDesc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (m_comboErrorCode
						.getSelectedItem() instanceof TransactionErrorCode) {
					TransactionErrorCode errorCode = (TransactionErrorCode) m_comboErrorCode
							.getSelectedItem();
					ErrorCodeEditDialog dialog = new ErrorCodeEditDialog(
							m_context.getMainFrame(),
							transactionErrorCodes, errorCode);

					dialog.setVisible(true);

					if (dialog.isOKPressed()) {
						int code = dialog.getErrorCode();
						String errorDesc = dialog.getErrorDesc();
						TransactionErrorCode newErrorCode = new TransactionErrorCode(
								code, errorDesc);
						m_comboErrorCode.removeItem(errorCode);
						// Index 1 keeps new entries after "---None---" at index 0. Each code item
						// whose number is at most the new code moves the index past it. Example:
						// items None, 10, 20, 30 and new code 25 give 2, then 3, so the result is
						// None, 10, 20, 25, 30.
						int suitableIndex = 1;
						for (int i = 0; i < m_comboErrorCode.getItemCount(); i++) {
							Object ithObject = m_comboErrorCode.getItemAt(i);
							if (ithObject != null
									&& ithObject instanceof TransactionErrorCode) {
								TransactionErrorCode ithXactErrorCode = (TransactionErrorCode) ithObject;
								if (newErrorCode.getCode() >= ithXactErrorCode
										.getCode())
									suitableIndex = Math.max(suitableIndex,
											i + 1);
							}
						}
						m_comboErrorCode.insertItemAt(newErrorCode, suitableIndex);
						m_comboErrorCode.setSelectedItem(newErrorCode);
						removeErrorCode(errorCode);
						saveErrorCodes(newErrorCode);
						saveData();

					}

				} else {
					JOptionPane
							.showMessageDialog(m_context.getMainFrame(),
									"No error code selected",
									"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		// After confirmation the item leaves the combo and both code lists; removing the selected
		// item changes the combo's selection, which goes through the combo's own listener.
		deleteCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (m_comboErrorCode
						.getSelectedItem() instanceof TransactionErrorCode) {
					TransactionErrorCode errorCode = (TransactionErrorCode) m_comboErrorCode
							.getSelectedItem();
					if (JOptionPane
							.showConfirmDialog(
									m_context.getMainFrame(),
									"Delete Selected Error Code ?",
									"Delete", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						m_comboErrorCode.removeItem(errorCode);
						removeErrorCode(errorCode);
					}
				} else {
					JOptionPane
							.showMessageDialog(m_context.getMainFrame(),
									"No error code selected",
									"Error", JOptionPane.ERROR_MESSAGE);
				}

			}
		});
		// The dialog receives the current code list; the new code is inserted in sorted order as
		// in the edit handler.
		addCodeAndDesc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				ErrorCodeDetailsDialog dialog = new ErrorCodeDetailsDialog(
						m_context.getMainFrame(), transactionErrorCodes);

				dialog.setVisible(true);

				if (dialog.isOKPressed()) {
					int errorCode = dialog.getErrorCode();
					String errorDesc = dialog.getErrorDesc();
					TransactionErrorCode newErrorCode = new TransactionErrorCode(
							errorCode, errorDesc);
					int suitableIndex = 1;
					for (int i = 0; i < m_comboErrorCode.getItemCount(); i++) {
						Object ithObject = m_comboErrorCode.getItemAt(i);
						if (ithObject != null
								&& ithObject instanceof TransactionErrorCode) {
							TransactionErrorCode ithXactErrorCode = (TransactionErrorCode) ithObject;
							if (newErrorCode.getCode() >= ithXactErrorCode
									.getCode())
								suitableIndex = Math.max(suitableIndex, i + 1);
						}
					}
					m_comboErrorCode.insertItemAt(newErrorCode, suitableIndex);
					// Stores the code on the data before selecting it, so the saveData run by the
					// combo listener already finds it in the data's list.
					saveErrorCodes(newErrorCode);
					m_comboErrorCode.setSelectedItem(newErrorCode);
				}

			}
		});
		// Shows the selected code's description, or clears it when "---None---" is chosen, and
		// then saves.
		m_comboErrorCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (m_comboErrorCode.getSelectedItem() instanceof ErrorCode) {
					ErrorCode errorCode = (ErrorCode) m_comboErrorCode
							.getSelectedItem();
					m_fieldCodeDesc.setText(errorCode.getDescription());
				} else {
					m_fieldCodeDesc.setText("");
				}
				saveData();
			}
		});
		m_fieldCodeDesc.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent arg0) {

			}

			public void focusLost(FocusEvent arg0) {
				saveData();
			}

		});
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		// ErrorCode items are shown by their number and strings such as "---None---" as they are;
		// anything else shows as blank. Each call delegates to a fresh DefaultListCellRenderer.
		m_comboErrorCode.setRenderer(new ListCellRenderer() {

			public Component getListCellRendererComponent(JList arg0, Object arg1, int arg2, boolean arg3, boolean arg4) {
				String s = "";
				if (arg1 != null && arg1 instanceof ErrorCode) {
					s = Integer.toString(((ErrorCode) arg1).getCode());
				} else if (arg1 instanceof String) {
					s = (String) arg1;
				}
				return new DefaultListCellRenderer().getListCellRendererComponent(arg0, s, arg2, arg3, arg4);
			}
		});
		// These controls were already added to the layout above; here they are only hidden.
		if (CommonUtils.isMAMMode()) {
			m_textThreshold.setVisible(false);
			m_comboThresholdCond.setVisible(false);
			m_conditionUnit.setVisible(false);
			m_errorCodeDesc.setVisible(false);
			m_transactionErrorCode.setVisible(false);
			m_comboErrorCode.setVisible(false);
			addCodeAndDesc.setVisible(false);
			editCodeAndDesc.setVisible(false);
			deleteCode.setVisible(false);
		}
	}

	@Override
	public void cleanup() {

	}

	public URL getIconPath() {
		return UIDefines.IMG_VARIABLE;
	}

	/**
	 * Rebuilds the form from m_transactionData. "---None---" is always item 0, which the insertion
	 * index of 1 in the add and edit handlers relies on. If no code matches the data's error code,
	 * the combo stays on "---None---".
	 */
	public void initData() {
		// While true, saveData returns at once, so the selection events fired by repopulating the
		// combos do not write half-loaded values back.
		isInit = true;
		m_comboErrorCode.removeAllItems();
		m_comboErrorCode.addItem("---None---");
		ErrorCode selectedCode = null;
		transactionErrorCodes.clear();
		for (ErrorCode errorCode : m_transactionData.getTransactionErrorCodes()) {
			if (errorCode.getCategory().getName().equals("Transaction Errors")) {
				transactionErrorCodes.add(errorCode);
			}
		}
		// Sorted ascending by code number, so the combo items come out in numeric order.
		Collections.sort(transactionErrorCodes, new Comparator<ErrorCode>() {
			public int compare(ErrorCode o1, ErrorCode o2) {
				return o1.getCode() - o2.getCode();
			}
		});
		for (ErrorCode code : transactionErrorCodes) {
			m_comboErrorCode.addItem(code);
			if (code.getCode() == m_transactionData.getErrorCode()) {
				selectedCode = code;
			}
		}
		if (selectedCode != null) {
			m_comboErrorCode.setSelectedItem(selectedCode);
		}
		// Makes the timer label and combo visible.
		setToTransactionTimer(true);
		String paramType = m_transactionData.getTransactionParameterTypeID();
		if (!StringUtil.isBlank(paramType)) {
			// The stored id is turned into a display name, which is then matched by name against
			// the three SelectionObject entries. On a match, setIgnore(false) is in effect only
			// for the selection and is restored to true afterwards. Otherwise the display string
			// itself is selected, for example the page entry at index 3.
			if (CommonUtils.isMAMMode()) {
				String toLookup = m_parameterTypeLookup.get(paramType);
				int i = 0;
				// When nothing matches, the loop ends with i equal to 3, which sends control to
				// the else branch.
				for (i = 0; i < 3; ++i) {
					if (selectionObjects[i].name.equals(toLookup)) {
						break;
					}
				}
				if (i < 3) {
					selectionObjects[i].setIgnore(false);
					m_comboTimerType.setSelectedItem(selectionObjects[i]);
					selectionObjects[i].setIgnore(true);
				} else {
					m_comboTimerType.setSelectedItem(toLookup);
				}
			} else {
				m_comboTimerType.setSelectedItem(m_parameterTypeLookup.get(paramType));
			}
		}
		int threshold = m_transactionData.getThresholdValue();
		// A threshold of 0 is treated as unset: the text field and condition combo keep their
		// current values.
		if (threshold != 0) {
			m_textThreshold.setIntegerValue(threshold);
			if (CommonUtils.isMAMMode()) {
				m_textThreshold.setEnabled(false);
			} else {
				m_textThreshold.setEnabled(true);
			}
			int cond = m_transactionData.getThresholdConditionID();
			m_comboThresholdCond.setSelectedItem(m_thresholdCondition.get(cond));
		}
		if (!addedActionListeners) {
			addedActionListeners = true;
			// setup model changed listeners
			m_comboTimerType.addActionListener(this);
			m_comboThresholdCond.addActionListener(this);
			m_textThreshold.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent arg0) {
				}
			});
			// Threshold edits are saved on focus loss rather than on each keystroke.
			m_textThreshold.addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent arg0) {
					focusGained = true;
				}

				public void focusLost(FocusEvent arg0) {
					if (focusGained) {
						focusGained = false;
						saveData();
					}
				}

			});
		}
		isInit = false;
	}

	/**
	 * Writes every control into m_transactionData; the measure type is always set to Transaction.
	 */
	public void saveData() {
		if (isInit) {
			return;
		}
		m_transactionData.setTransactionType(MEASURE_TYPE_TRANSACTION);
		Object selectedTimer = m_comboTimerType.getSelectedItem();
		// SelectionObject entries contribute their name, and plain entries such as the page string
		// are used directly.
		String paramType = selectedTimer instanceof SelectionObject ? ((SelectionObject) selectedTimer).name : (String) selectedTimer;
		// In MAM mode the id is only written when the reverse lookup finds one, and the page type
		// gets "N/A" when its description is empty. Outside MAM mode the lookup result is stored
		// even when it is null.
		if (CommonUtils.isMAMMode()) {
			String transParamType = reverseLookupParamType(paramType);
			if (transParamType != null) {
				m_transactionData.setTransactionParameterTypeID(transParamType);
				if (transParamType.equals(TransactionPanel.TIMER_TYPE_PAGE)) {
					if (m_transactionData.getErrorCodeDescription() == null || "".equals(m_transactionData.getErrorCodeDescription())) {
						m_transactionData.setErrorCodeDescription("N/A");
					}
				}
			}
		} else {
			m_transactionData.setTransactionParameterTypeID(reverseLookupParamType(paramType));
		}
		// Text that does not parse is stored as 0 through the finally block; for example "abc" is
		// logged and saves threshold 0.
		int threshold = 0;
		try {
			threshold = Integer.parseInt(m_textThreshold.getText());
		} catch (Exception e) {
			Log.debug3("", "Threshold value should be an integer");
		} finally {
			m_transactionData.setThresholdValue(threshold);
		}
		// reverseLookupCondition gives 0 for a missing or unknown operator.
		String condition = (String) m_comboThresholdCond.getSelectedItem();
		m_transactionData.setThresholdConditionID(reverseLookupCondition(condition));
		// The area text is set from the code's description on selection, so the two differ only
		// after the area has changed. In that case a TransactionErrorCode with the code's number
		// and its stored description is passed to saveErrorCodes.
		if (m_comboErrorCode.getSelectedItem() instanceof ErrorCode) {
			ErrorCode errorCode = (ErrorCode) m_comboErrorCode.getSelectedItem();
			String desc = m_fieldCodeDesc.getText();
			if (errorCode != null) {
				if (!desc.equals(errorCode.getDescription())) {
					TransactionErrorCode transactionErrorCode = new TransactionErrorCode(errorCode
							.getCode(), errorCode.getDescription());
					saveErrorCodes(transactionErrorCode);
				}
				m_transactionData.setErrorCode(errorCode.getCode());
				m_transactionData.setErrorCodeDescription(errorCode.getDescription());
			}
		} else if (!CommonUtils.isMAMMode()) {
			// "---None---" stores no error code, as a new transaction has. In MAM mode the
			// error-code controls are hidden and the page type keeps its "N/A" description.
			m_transactionData.setErrorCode(0);
			m_transactionData.setErrorCodeDescription("");
		}
		// Fires the change event only when not read-only; the data object has already been updated
		// either way.
		handleContentChanged();
	}

	/**
	 * Builds a new list with the given code first, followed by the data's codes with other
	 * numbers, so any entry with the same number is replaced. Example: data 5, 7 and saving a new
	 * 7 gives 7, 5. The local list gets the code appended, unsorted, and the project is marked
	 * changed.
	 */
	protected void saveErrorCodes(TransactionErrorCode errorCode) {
		ArrayList<TransactionErrorCode> errorCodes = new ArrayList<TransactionErrorCode>();
		errorCodes.add(errorCode);
		transactionErrorCodes.add(errorCode);
		for (TransactionErrorCode error : m_transactionData.getTransactionErrorCodes()) {
			if (error.getCode() != errorCode.getCode()) {
				errorCodes.add(error);
			}
		}
		m_transactionData.setTransactionErrorCodes(errorCodes);
		m_transactionData.setProjectChanged(true);
	}

	/**
	 * The local list drops the entry by equality, and the data's list drops every entry with the
	 * same code number; the project is marked changed.
	 */
	protected void removeErrorCode(TransactionErrorCode errorCode) {
		ArrayList<TransactionErrorCode> errorCodes = new ArrayList<TransactionErrorCode>();
		transactionErrorCodes.remove(errorCode);
		for (TransactionErrorCode error : m_transactionData.getTransactionErrorCodes()) {
			if (error.getCode() != errorCode.getCode()) {
				errorCodes.add(error);
			}
		}
		m_transactionData.setTransactionErrorCodes(errorCodes);
		m_transactionData.setProjectChanged(true);
	}

	/**
	 * Toggles visibility of the timer label and combo together.
	 */
	private void setToTransactionTimer(boolean visible) {
		m_labelTimerType.setVisible(visible);
		m_comboTimerType.setVisible(visible);
	}

	/**
	 * Returns the key whose display value matches, ignoring case; null input gives an empty string
	 * and no match gives null. If two keys share a value, HashMap iteration order decides which
	 * key is returned.
	 */
	private String reverseLookupParamType(String lkpValue) {
		if (lkpValue == null) {
			return "";
		}
		Iterator<String> it = m_parameterTypeLookup.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = m_parameterTypeLookup.get(key);
			if (lkpValue.equalsIgnoreCase(value)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Returns the id whose operator matches, ignoring case, or 0 for a null, empty or unmatched
	 * operator.
	 */
	private int reverseLookupCondition(String operator) {
		if (operator != null && operator.length() > 0) {
			Iterator<Integer> it = m_thresholdCondition.keySet().iterator();
			while (it.hasNext()) {
				Integer key = it.next();
				String value = m_thresholdCondition.get(key);
				if (operator.equalsIgnoreCase(value)) {
					return key.intValue();
				}
			}
		}
		return 0;
	}

	// FOR READ-ONLY MODES
	@Override
	public void setReadOnly(boolean readOnly) {
		// In MAM mode the timer combo stays disabled for the page type whatever readOnly is, and
		// the threshold and error-code controls are always disabled. Outside MAM mode every
		// control follows readOnly.
		if (CommonUtils.isMAMMode()) {
			Object selectedTimer = m_comboTimerType.getSelectedItem();
			String paramType = selectedTimer instanceof SelectionObject ? ((SelectionObject) selectedTimer).name : (String) selectedTimer;
			String transParamType = reverseLookupParamType(paramType);
			if (transParamType != null) {
				if (transParamType.equals(TransactionPanel.TIMER_TYPE_PAGE)) {
					m_comboTimerType.setEnabled(false);
				} else {
					m_comboTimerType.setEnabled(!readOnly);
				}
			} else {
				m_comboTimerType.setEnabled(!readOnly);
			}
			m_textThreshold.setEnabled(false);
			m_comboThresholdCond.setEnabled(false);
			m_comboErrorCode.setEnabled(false);
			addCodeAndDesc.setEnabled(false);
			editCodeAndDesc.setEnabled(false);
			deleteCode.setEnabled(false);
		} else {
			m_comboTimerType.setEnabled(!readOnly);
			m_textThreshold.setEnabled(!readOnly);
			m_comboThresholdCond.setEnabled(!readOnly);
			m_comboErrorCode.setEnabled(!readOnly);
			addCodeAndDesc.setEnabled(!readOnly);
			editCodeAndDesc.setEnabled(!readOnly);
			deleteCode.setEnabled(!readOnly);
		}
		// The description area stays disabled in every mode.
		m_fieldCodeDesc.setEnabled(false);
	}

	public TransactionData getTransactionData() {
		return m_transactionData;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		saveData();
	}

	@Override
	public void buildEditMenu(EditMenuModel editMenuModel) {

	}

	/**
	 * Reloads the controls from the current data; the addedActionListeners flag keeps listeners
	 * from being added again.
	 */
	public void refreshPanel() {
		initData();
	}

	private boolean isInit = false;

	/**
	 * m_isReadOnly comes from EditorBase; while it is set, no change event is fired.
	 */
	public void handleContentChanged() {
		if (m_isReadOnly) {
			return;
		}
		fireContentChanged(getTransactionData());
	}

	/**
	 * Swaps in the given data object before firing, so later saveData calls write into that
	 * object; nothing happens at all while read-only.
	 */
	public void handleContentChanged(TransactionData data) {
		if (m_isReadOnly) {
			return;
		}
		m_transactionData = data;
		fireContentChanged(data);
	}
}
