/*
 * Edits a FailTransaction script element in a Swing panel: the user picks one of the project's
 * transaction controllers and marks it to start, stop or fail, with error-code details shown only
 * for fail. The constructor builds the layout, then initData fills the combo and restores the
 * saved path, action and notes, then the listeners are attached. The field transactions is shared
 * state: initData fills it, and both getMonitorTransaction and saveData depend on its order
 * matching the combo entries after the placeholder at index 0. saveData writes the path, action
 * and notes back to the element and persists the script XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.util.NameUtils;
import com.mc.classic.script.panel.commands.element.FailTransaction;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.scripting.ui.monitoring.transactions.controllers.TransactionController;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class NewFailTransactionPanel extends JPanel{

	/**
	 * Action codes stored in the FailTransaction; saveData writes 0 when no radio button is
	 * selected.
	 */
	private static final int ACTION_START = 1;
	private static final int ACTION_STOP = 2;
	private static final int ACTION_FAIL = 3;
	
	JLabel m_labelFailTxn = new JLabel();
	JLabel m_labelBorder = new JLabel();
	JLabel m_labelMessage1 = new JLabel();
	JLabel m_labelMessage2 = new JLabel();
	
	JLabel m_labelErrorCodeMsg = new JLabel("Transaction Error Code");
	JTextField m_fieldErrorCode = new JTextField();

	JLabel m_labelErrorCodeDesc = new JLabel("Description");
	JTextArea m_fieldErrorCodeDesc = new JTextArea();

	JLabel m_labelNotes = new JLabel("Add Notes");
	JTextArea m_fieldNotes = new JTextArea();

	JPanel errorCodePanel = new JPanel();
	
	protected FailTransaction m_failTransaction;
	JComboBox m_comboTransaction = new JComboBox();
	JLabel m_labelTxn = new JLabel();
 
	JRadioButton m_radioStart = new JRadioButton();
	JRadioButton m_radioStop = new JRadioButton();
	JRadioButton m_radioFail = new JRadioButton();
	
	/**
	 * Set to the saved action each time loadErrorsView restores a matched transaction.
	 */
	protected int m_previouslySavedAction = 0;
	
	private boolean m_isReadOnly;
	
	/**
	 * Any exception during setup is logged and printed but not rethrown, so the panel can end up
	 * partly built.
	 */
	public NewFailTransactionPanel(FailTransaction failTransaction) {
		m_failTransaction = failTransaction;
		try {
			jbInit();
			initData();
			initListeners();
		} catch (Exception ex) {
			Log.error("FailTransactionPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * The shared radio listener shows the error panel for Fail and refreshes it from the selected
	 * transaction; Start or Stop only hides the panel, leaving its text in place.
	 */
	private void initListeners() {
		m_comboTransaction.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				m_comboTransaction_actionPerformed(e);
			}
		});
		
		ActionListener radioActionListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(m_radioFail.isSelected()) {
					errorCodePanel.setVisible(true);
					m_fieldNotes.setEnabled(true);
					reloadErrorsView();
				} else {
					errorCodePanel.setVisible(false);
				}
			}
		};
		m_radioStart.addActionListener(radioActionListener);
		m_radioStop.addActionListener(radioActionListener);
		m_radioFail.addActionListener(radioActionListener);
	}

	/**
	 * The error code and description fields are disabled so they only display values taken from
	 * the transaction data. The read-only check runs last, after every child is added, so
	 * disabling reaches all of them.
	 */
	void jbInit() throws Exception {
		m_labelFailTxn.setOpaque(true);
		m_labelFailTxn.setText("Fail Transaction");
		
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", "[][][]", "[][][][]"));
		
		m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
		
		m_labelMessage1.setHorizontalAlignment(SwingConstants.LEFT);
		m_labelMessage1.setText("<html><body>Select a transaction from the drop-down below,and specify Start, Stop or Fail that<br>transaction</body></html>");
		
		m_labelTxn.setText("Transaction:");
		m_radioStart.setText("Start");
		m_radioStop.setText("Stop");
		m_radioFail.setText("Fail");
		
		ButtonGroup grp1 = new ButtonGroup();
		grp1.add(m_radioStart);
		grp1.add(m_radioStop);
		grp1.add(m_radioFail);

		m_comboTransaction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_comboTransaction_actionPerformed(e);
			}
		});

		// Controllers are shown by name; any other item, such as the placeholder, is expected to
		// be a String and is shown as is.
		m_comboTransaction.setRenderer(new ListCellRenderer() {
			
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int rowNo, boolean isSelected, boolean hasFocus) {
				String val = "";
				if(value instanceof TransactionController){
					TransactionController txn = (TransactionController) value;
					txn.getName();
					val = txn.getName();
				} else {
					val = (String) value;
				}
				DefaultListCellRenderer renderer = new DefaultListCellRenderer();
				return renderer.getListCellRendererComponent(list, val, rowNo, isSelected, hasFocus);
			}
		});
		panel.add(m_labelMessage1, "newline, wrap");
		
		panel.add(m_labelTxn, "align center, newline, split 2");
		panel.add(m_comboTransaction, "wrap");

		panel.add(Box.createVerticalStrut(10));
		panel.add(m_radioStart,  "align center, newline, split 3");
		panel.add(m_radioStop,  "");
		panel.add(m_radioFail,  "wrap");
		
		
		// Two columns: a label on the left and its field on the right.
		errorCodePanel.setLayout(new MigLayout("","[][]","[][][]"));
		
		errorCodePanel.add(m_labelErrorCodeMsg, "align left");
		errorCodePanel.add(m_fieldErrorCode, "wmin 100, wmax 100, wrap");
		errorCodePanel.add(m_labelErrorCodeDesc, "align left");
		errorCodePanel.add(new JScrollPane(m_fieldErrorCodeDesc), "wmin 200, wmax 200, hmin 100, hmax 100, wrap");
		errorCodePanel.add(m_labelNotes, "align left");
		errorCodePanel.add(new JScrollPane(m_fieldNotes), "wrap, wmin 200, wmax 200, hmin 100, hmax 100");
		
		panel.add(errorCodePanel, "newline");
		
		m_fieldErrorCode.setEnabled(false);
		m_fieldErrorCodeDesc.setEnabled(false);
		
		errorCodePanel.setVisible(false);
		panel.setBorder(BorderFactory.createTitledBorder("Fail Transaction"));
		// jpanel has default flow layout
		setLayout(new BorderLayout());
		
		add(panel, BorderLayout.NORTH);
		
		// A display-only script model makes the whole panel read-only.
		if(m_failTransaction.getMetaScriptModel() != null && m_failTransaction.getMetaScriptModel().isDisplayOnly()){
			setReadOnly(true);
		}
	}

	/**
	 * Error code and description are overwritten only when the transaction's code is above 0;
	 * otherwise the earlier text stays. Notes are reloaded from the saved element, so unsaved note
	 * edits are replaced whenever Fail is clicked.
	 */
	private void reloadErrorsView(){
		if(m_failTransaction != null){
			TransactionController transaction = (TransactionController) m_comboTransaction.getSelectedItem();			
			
			if(transaction != null && transaction.getModel().getTransactionData().getErrorCode() > 0 ) {
				m_fieldErrorCode.setText(Integer.toString(transaction.getModel().getTransactionData().getErrorCode()));
				m_fieldErrorCodeDesc.setText(transaction.getModel().getTransactionData().getErrorCodeDescription());
			}
			m_fieldNotes.setText(StringUtils.trimToEmpty(m_failTransaction.getErrorCodeNotes()));			
		}
	}
	
	/**
	 * setSelectedItem fires the combo listener, which selects Start if no radio is selected yet;
	 * the saved action is applied afterwards and overrides it. For example, a saved action of 2
	 * ends with Stop selected, while a saved action of 0 leaves Start selected.
	 */
	private void loadErrorsView(){
		if(m_failTransaction != null){
			String txnPath = m_failTransaction.getTransactionPath();
			if(StringUtils.isNotBlank(txnPath)) {
				TransactionController transaction = getMonitorTransaction(txnPath);    		
				if(transaction != null){
					m_comboTransaction.setSelectedItem(transaction);
	
					int action = m_failTransaction.getAction();
					m_previouslySavedAction = action;
					if(action == ACTION_START) {
						m_radioStart.setSelected(true);
					} else if(action == ACTION_STOP) {
						m_radioStop.setSelected(true);
					} else if(action == ACTION_FAIL) {
						// setSelected does not fire ActionListeners, so the error panel must be
						// shown here explicitly.
						m_radioFail.setSelected(true);
						errorCodePanel.setVisible(true);
					}
	
					if(transaction.getModel().getTransactionData().getErrorCode() > 0) {
						m_fieldErrorCode.setText(Integer.toString(transaction.getModel().getTransactionData().getErrorCode()));
						m_fieldErrorCodeDesc.setText(transaction.getModel().getTransactionData().getErrorCodeDescription());
					}
				}	
			}
			m_fieldNotes.setText(StringUtils.trimToEmpty(m_failTransaction.getErrorCodeNotes()));
		}
	}
	
	public void cleanup() {
	}

	public void setPropertyPeer(IPropertyPeer peer) {
		
	}
	
	public JPanel getJPanel() {
		return this;
	}

	public String getTabName() {
		return Messages.MSG_COMPONENT_FAIL_TIMER_2;
	}

	public URL getIconPath() {
		return UIDefines.IMG_SCRIPT_TIMER;
	}
	
	public boolean validateData(MainFrame mainFrame) {
		return true;
	}
	
	/**
	 * Combo entries are the placeholder at index 0, then the controllers in collection order. The
	 * radios stay disabled when the saved path matches no controller.
	 */
	public void initData()
	{
		m_comboTransaction.removeAllItems();

		// get all of the possible transactions
		transactions = getMonitorTransactions();
		m_comboTransaction.addItem(Messages.MSG_COMPONENT_NONE_SELECTED_3);

		if(transactions != null) {
			for (TransactionController controller: transactions) {
				m_comboTransaction.addItem(controller);
			}
		}
		
		// A null or unmatched path returns null here, because equals never matches it.
		TransactionController transaction = getMonitorTransaction(m_failTransaction.getTransactionPath());
		if(transaction == null) {
			m_radioStart.setEnabled(false);
			m_radioStop.setEnabled(false);
			m_radioFail.setEnabled(false);
		} else {
			m_radioStart.setEnabled(true);
			m_radioStop.setEnabled(true);
			m_radioFail.setEnabled(true);
			loadErrorsView();
			// Read-only is applied again, because the combo listener run by loadErrorsView
			// re-enables the radio buttons.
			if(m_isReadOnly) {
				setEnabled(false);
			}
		}
	}

	/**
	 * Combo index i maps to the (i-1)th element of transactions. For example, index 3 stops the
	 * loop at p = 2, the third controller. Index 0 (placeholder) or -1 (nothing selected) matches
	 * none, so the stored path is left unchanged.
	 */
	public void saveData() {
		int index = m_comboTransaction.getSelectedIndex();
		int p=0;
		TransactionController transaction = null;
		
		// combo index 0 is the "none selected" entry
		for (TransactionController txn: transactions) {
			if((p+1) == index) {
				transaction = txn;
				break;
			}
			p++;
		}

		if(transaction!= null) {
			// Builds the path in the same form getMonitorTransaction compares against: the
			// normalized package path followed by the short path.
			m_failTransaction.setTransactionPath(NameUtils.getNormalizedPath(transaction.getProject().getModel().getPackagePath()+transaction.getShortPath()));
		}
		
		int action = 0;
		if(m_radioStart.isSelected()) {
			action = ACTION_START;
		} else if(m_radioStop.isSelected()) {
			action = ACTION_STOP;
		} else if(m_radioFail.isSelected()) {
			action = ACTION_FAIL;
		}
		m_failTransaction.setAction(action);
		m_failTransaction.setErrorCodeNotes(m_fieldNotes.getText());

		
		// Converts the element back to its script form before the controlling object saves the
		// script XML.
		m_failTransaction.toScriptElement();
		m_failTransaction.getMetaScriptModel().getMetaControl().saveScriptXML();
	}

		/**
		 * The placeholder at index 0 disables the radios and notes. A real transaction enables the
		 * radios and defaults to Start when none is selected.
		 */
		private void m_comboTransaction_actionPerformed(ActionEvent e) {
		if(m_comboTransaction.getSelectedIndex() == 0)
		{
			m_radioStart.setEnabled(false);
			m_radioStop.setEnabled(false);
			m_radioFail.setEnabled(false);
			m_fieldNotes.setEnabled(false);
		}
		else
		{
			m_radioStart.setEnabled(true);
			m_radioStop.setEnabled(true);
			m_radioFail.setEnabled(true);
			
			if(!(m_radioStart.isSelected() || m_radioStop.isSelected() || m_radioFail.isSelected())) {
				m_radioStart.setSelected(true);
			} else if(m_radioFail.isSelected()) {
				m_radioFail.setEnabled(true);
				m_fieldNotes.setEnabled(true);
			}
		}
	}

	/**
	 * Filled by initData; read by getMonitorTransaction and saveData.
	 */
	Collection<TransactionController> transactions;

	/**
	 * Queries the project controller with the transaction filter and copies each result into a new
	 * list, cast to TransactionController.
	 */
	protected Collection<TransactionController> getMonitorTransactions()
	{
		Collection<? extends ScriptingController<?>> transactions = m_failTransaction.getMetaScriptModel().getProjectController().retrieveControllers(new TransactionControllerFilter());
		
		ArrayList<TransactionController> allMonitorTransactions = new ArrayList<TransactionController>();

		for (ScriptingController data : transactions) {
			TransactionController controller = (TransactionController)data;
			allMonitorTransactions.add(controller);
		}
		return allMonitorTransactions;
	}

	/**
	 * Linear search over the loaded transactions comparing normalized paths. It returns the first
	 * match, or null when nothing matches or initData has not run.
	 */
	protected TransactionController getMonitorTransaction(String txnName)
	{
		if(transactions != null) {
			for (TransactionController txn: transactions) {
				String controllerPath = NameUtils.getNormalizedPath(txn.getProject().getModel().getPackagePath()+txn.getShortPath());
				if(controllerPath.equals(txnName))
					return txn;
			}
		}
		return null;
	}

	/**
	 * Unlike transactions, groups are not cached; each call queries the project controller again.
	 */
	protected Collection<TransactionGroupController> getMonitorTransactionGroups()
	{
		Collection<? extends ScriptingController<?>> transactionGroups = m_failTransaction.getMetaScriptModel().getProjectController().retrieveControllers(new TransactionGroupControllerFilter());
		
		ArrayList<TransactionGroupController> allMonitorGroupTransactions = new ArrayList<TransactionGroupController>();

		for (ScriptingController<?> data : transactionGroups) {
			TransactionGroupController controller = (TransactionGroupController)data;
			allMonitorGroupTransactions.add(controller);
		}
		return allMonitorGroupTransactions;
	}

	/**
	 * Matches on the group's relative path as returned, without normalizing it.
	 */
	protected TransactionGroupController getMonitorTransactionGroup(String grpName)
	{
		Collection<TransactionGroupController> groups = getMonitorTransactionGroups();
		
		if(groups != null) {
			for (TransactionGroupController group: groups) {
				if(group.getRelativePath().equals(grpName))
					return group;
			}
		}
		return null;
	}

	/**
	 * JPanel.setEnabled alone does not change child components, so the flag is also handed to
	 * ComponentUtils.setEnabled for this panel.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * Stores the flag and disables the panel when it is true; initData reads the flag again after
	 * loading.
	 */
	public void setReadOnly(boolean readOnly) {
		this.m_isReadOnly = readOnly;
		this.setEnabled(!this.m_isReadOnly);
	}

}
