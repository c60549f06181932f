/*
 * Edits a toggle-transaction script element through a Swing panel with three parts: a combo box of
 * the project's transactions, Start/Stop/Fail radio buttons, and an error-code section that is
 * shown only for Fail. The constructor builds the components in jbInit. It then fills the combo
 * and restores the saved choice in initData and loadErrorsView, and only after that attaches the
 * listeners. User edits fire METADATA element changes on the script model. SAVE events write the
 * choices back through saveData, while DISCARD and REMOVED events reload them through initData.
 * The transactions field is filled by initData and read by both getMonitorTransaction and
 * saveData, so initData must run before either of them.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.api.util.NameUtils;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ToggleTransaction;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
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
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a panel that can be used to edit the 'Toggle Transaction' script element.
 *
 */
public class NewToggleTransactionPanel extends JPanel implements ElementInstanceChangeListener, ComponentSupportsCleanup {

	/**
	 * Action codes stored on the element through setAction. saveData writes 0 when no transaction
	 * is chosen, and loadErrorsView selects no radio button for any value other than these three.
	 */
	private static final int ACTION_START = 1;
	private static final int ACTION_STOP = 2;
	private static final int ACTION_FAIL = 3;

	JLabel m_labelToggleTxn = new JLabel();

	JLabel m_labelBorder = new JLabel();
	JLabel m_labelMessage1 = new JLabel();

	JLabel m_labelErrorCodeMsg = new JLabel("Transaction Error Code");
	JTextField m_fieldErrorCode = new JTextField();

	JLabel m_labelErrorCodeDesc = new JLabel("Description");
	JTextArea m_fieldErrorCodeDesc = new JTextArea();

	JLabel m_labelNotes = new JLabel("Append Note to Error Code");
	JTextArea m_fieldNotes = new JTextArea();

	JPanel errorCodePanel = new JPanel();

	protected ToggleTransaction m_toggleTransaction;

	JComboBox m_comboTransaction = new JComboBox();
	JLabel m_labelTxn = new JLabel();

	JRadioButton m_radioStart = new JRadioButton();
	JRadioButton m_radioStop = new JRadioButton();
	JRadioButton m_radioFail = new JRadioButton();

	/**
	 * Holds the action that loadErrorsView last read from the element; it stays 0 until a saved
	 * transaction path resolves.
	 */
	protected int m_previouslySavedAction = 0;

	/**
	 * When true, handleVisibility keeps the radio buttons disabled even after a real transaction
	 * is chosen.
	 */
	private boolean m_isReadOnly;

    /**
     * Filled by initData in the same order as the combo items, shifted by one for the placeholder
     * at index 0; saveData depends on that order.
     */
    Collection<TransactionController> transactions;

    ScriptViewModel m_scriptModel;

	/**
	 * Constructor.
	 *
	 * @param toggleTransaction
	 *            The ToggleTransaction element being viewed.
	 * @param scriptModel
	 * 			The script model associated with this panel.
	 */
	public NewToggleTransactionPanel(ToggleTransaction toggleTransaction, ScriptViewModel scriptModel) {
		super();

		m_toggleTransaction = toggleTransaction;
		m_scriptModel = scriptModel;

		// jbInit, initData and initListeners run between initializationStarted and
		// initializationDone. Their exceptions are logged instead of thrown, so initializationDone
		// and the listener registration still happen after a failed setup.
		m_scriptModel.initializationStarted(this);

		try {
			jbInit();

			initData();

            // The listeners are attached after initData so that loading the saved notes text does
            // not fire a METADATA change through the document listener.
            initListeners();

		} catch (Exception ex) {
			Log.error("ToggleTransactionPanel, Error: " + ex);
			ex.printStackTrace();
		}

		m_scriptModel.initializationDone(this);

		m_scriptModel.addChangeListener(this);
	}

    private void initListeners() {

		m_comboTransaction.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_comboTransaction_actionPerformed(e);
			}
		});


	    // Any insert or removal in the notes text marks the element's metadata as changed.
	    m_fieldNotes.getDocument().addDocumentListener(new DocumentListenerAdapter() {
	        public void documentChanged(DocumentEvent e) {
                m_scriptModel.fireElementChanged(m_toggleTransaction, ChangeType.METADATA, this);
	        }
	    });


        // Choosing Fail shows the error section, enables the notes and refreshes them from the
        // selected transaction. Start or Stop hides the section. Every click fires a METADATA
        // change.
        ActionListener radioActionListener = new ActionListener() {
        	@Override
            public void actionPerformed(final ActionEvent arg0) {
                if (m_radioFail.isSelected()) {
                    errorCodePanel.setVisible(true);
                    m_fieldNotes.setEnabled(true);
                    reloadErrorsView();
                } else {
                    errorCodePanel.setVisible(false);
                }

                m_scriptModel.fireElementChanged(m_toggleTransaction, ChangeType.METADATA, this);
            }
        };

        m_radioStart.addActionListener(radioActionListener);
        m_radioStop.addActionListener(radioActionListener);
        m_radioFail.addActionListener(radioActionListener);

    }

	/**
	 * Sets up the panel.
	 *
	 * @throws Exception
	 *             Exceptions are thrown from this method.
	 */
	void jbInit() throws Exception {
		m_labelToggleTxn.setOpaque(true);
		m_labelToggleTxn.setText(Messages.MSG_COMPONENT_TIMER);

		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("",
		        "[][][]",
		        "[][][][]"));

		m_labelBorder.setBorder(BorderFactory.createEtchedBorder());

		m_labelMessage1.setHorizontalAlignment(SwingConstants.LEFT);
		// In MAM mode the panel shows a different message text, and the Fail option is hidden
		// further down.
		if (CommonUtils.isMAMMode()) {
			m_labelMessage1.setText(Messages.MSG_COMPONENT_MAM_TIMER_TEXT);
		} else {
			m_labelMessage1.setText(Messages.MSG_COMPONENT_TIMER_TEXT);
		}

		m_labelTxn.setText(Messages.MSG_COMPONENT_TIMER);
		m_radioStart.setText("Start");
		m_radioStop.setText("Stop");
		m_radioFail.setText("Fail");

		if (CommonUtils.isMAMMode()) {
			m_radioFail.setVisible(false);
	    }

		// The group makes the three options mutually exclusive; none of them is selected until
		// loadErrorsView or handleVisibility picks one.
		ButtonGroup grp1 = new ButtonGroup();
		grp1.add(m_radioStart);
		grp1.add(m_radioStop);
		grp1.add(m_radioFail);

		m_comboTransaction.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_comboTransaction_actionPerformed(e);
			}
		});

		// this will render the list of Transactions
		m_comboTransaction.setRenderer(new ListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int rowNo, boolean isSelected, boolean hasFocus) {
				String val = "";
				if (value instanceof TransactionController) {
					TransactionController txn = (TransactionController)value;
					val = txn.getName();
				} else {
					val = (String)value;
				}

				DefaultListCellRenderer renderer = new DefaultListCellRenderer();
				return renderer.getListCellRendererComponent(list, val, rowNo, isSelected, hasFocus);
			}
		});

        panel.add(m_labelMessage1, "newline, wrap");
        panel.add(m_labelTxn, "align center, newline, split 2");
        panel.add(m_comboTransaction, "wrap");

        panel.add(Box.createVerticalStrut(10));

        panel.add(m_radioStart, "align center, newline, split 3");
        panel.add(m_radioStop, "");
        panel.add(m_radioFail, "wrap");

        errorCodePanel.setLayout(new MigLayout("", "[][]", "[][][]"));

        errorCodePanel.add(m_labelErrorCodeMsg, "align left");
        errorCodePanel.add(m_fieldErrorCode, "wmin 100, wmax 100, wrap");

        errorCodePanel.add(m_labelNotes, "align left");
        errorCodePanel.add(new JScrollPane(m_fieldNotes), "wrap, wmin 200, wmax 200, hmin 50, hmax 50");

        errorCodePanel.add(m_labelErrorCodeDesc, "align left");
        errorCodePanel.add(new JScrollPane(m_fieldErrorCodeDesc), "wmin 200, wmax 200, hmin 100, hmax 100, wrap");

        panel.add(errorCodePanel, "newline");

		// The error code and its description are display-only and are filled from the selected
		// transaction's data.
		m_fieldErrorCode.setEnabled(false);
		m_fieldErrorCode.setEditable(false);

		m_fieldErrorCodeDesc.setEnabled(false);
		m_fieldErrorCodeDesc.setEditable(false);

		errorCodePanel.setVisible(false);

		panel.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_TIMER));

        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);

        // A display-only meta script model puts the whole panel into read-only mode through
        // setReadOnly.
        if (m_toggleTransaction.getMetaScriptModel() != null) {
	        if (m_toggleTransaction.getMetaScriptModel().isDisplayOnly()) {
	        	setReadOnly(true);
	        }
        }

        ComponentUtils.makeWhiteRecurse(this);
    }

	/**
	 * Fills the code and description only when the transaction's error code is above 0; otherwise
	 * the previous text stays. It always replaces the notes with the element's stored notes,
	 * trimmed, or an empty string.
	 */
	private void reloadErrorsView() {
		if (m_toggleTransaction != null) {
			Object selectedItem = m_comboTransaction.getSelectedItem();
			if ((selectedItem != null) && (selectedItem instanceof TransactionController)) {
				TransactionController transaction = (TransactionController)selectedItem;
				if (transaction.getModel().getTransactionData().getErrorCode() > 0) {
					m_fieldErrorCode.setText(Integer.toString(transaction.getModel().getTransactionData().getErrorCode()));
					m_fieldErrorCodeDesc.setText(transaction.getModel().getTransactionData().getErrorCodeDescription());
				}
				m_fieldNotes.setText(StringUtils.trimToEmpty(m_toggleTransaction.geterrorCodeNotes()));
			}
		}

	}

	/**
	 * Resolves the saved transaction path to a controller, selects it in the combo and checks the
	 * radio button for the saved action. For example, action 3 selects Fail and shows the error
	 * section. If the path is blank or unknown, only the notes are loaded.
	 */
	private void loadErrorsView() {
		if (m_toggleTransaction != null) {
			String transactionPath = m_toggleTransaction.getTransactionPath();
			if (StringUtils.isNotBlank(transactionPath)) {
				TransactionController transaction = getMonitorTransaction(transactionPath);
				if (transaction!=null) {
					m_comboTransaction.setSelectedItem(transaction);

					int action = m_toggleTransaction.getAction();

					m_previouslySavedAction = action;

					if (action == ACTION_START) {
						m_radioStart.setSelected(true);
					} else if (action == ACTION_STOP) {
						m_radioStop.setSelected(true);
					} else if (action == ACTION_FAIL) {
						m_radioFail.setSelected(true);
						errorCodePanel.setVisible(true);
					}

					if (transaction.getModel().getTransactionData().getErrorCode() > 0) {
						m_fieldErrorCode.setText(Integer.toString(transaction.getModel().getTransactionData().getErrorCode()));
						m_fieldErrorCodeDesc.setText(transaction.getModel().getTransactionData().getErrorCodeDescription());
					}
				}
			}
			m_fieldNotes.setText(StringUtils.trimToEmpty(m_toggleTransaction.geterrorCodeNotes()));
		}
	}



	@Override
	public void cleanup() {
	    m_scriptModel.removeChangeListener(this);
	}

	public void setPropertyPeer(IPropertyPeer peer) {
	    // Do nothing.
	}

	public JPanel getJPanel() {
		return this;
	}

	public String getTabName() {
		return Messages.MSG_COMPONENT_TOGGLE_TIMER_2;
	}

	public URL getIconPath() {
		return UIDefines.IMG_SCRIPT_TIMER;
	}

	public boolean validateData(final MainFrame mainFrame) {
		return true;
	}

	/**
	 * Rebuilds the combo from scratch: the placeholder first, then every transaction in the
	 * project.
	 */
	public void initData() {

		m_comboTransaction.removeAllItems();
		transactions = getMonitorTransactions();

		m_comboTransaction.addItem(Messages.MSG_COMPONENT_NONE_SELECTED_3);
		if (transactions != null) {
            for (TransactionController controller : transactions) {
            	m_comboTransaction.addItem(controller);
            }
		}

		// The radio buttons are enabled only when the element's saved path matches a loaded
		// transaction; a null or unmatched path leaves them disabled.
		TransactionController transaction = getMonitorTransaction(m_toggleTransaction.getTransactionPath());
		if (transaction == null) {
			m_radioStart.setEnabled(false);
			m_radioStop.setEnabled(false);
			m_radioFail.setEnabled(false);
		} else {
			m_radioStart.setEnabled(true);
            m_radioStop.setEnabled(true);
            m_radioFail.setEnabled(true);

            loadErrorsView();
		}
	}

	public void saveData() {

		// Maps the combo index back to a transaction by skipping the placeholder. For example,
		// index 3 stops at p = 2, which is the third transaction. Index 0 or -1 matches none and
		// leaves the transaction null.
		int index = m_comboTransaction.getSelectedIndex();
		int p=0;
		TransactionController transaction = null;
		for (TransactionController txn : transactions) {
			if ((p + 1) == index) {
				transaction = txn;
				break;
			}
			p++;
		}

		// Choosing the placeholder clears the previously saved transaction path and action.
		if (transaction != null) {

			// The path is stored in the same normalized package-plus-short-path form that
			// getMonitorTransaction compares against, so the saved choice can be found again on
			// reload.
			m_toggleTransaction.setTransactionPath(NameUtils.getNormalizedPath(transaction.getProject().getModel().getPackagePath() + transaction.getShortPath()));
		} else {
			m_toggleTransaction.setTransactionPath("");
		}

		// The action is 0 when there is no transaction, and it also stays 0 when a transaction is
		// chosen but no radio button is selected.
		int action = 0;
		if (transaction == null) {
			action = 0;
		} else if (m_radioStart.isSelected()) {
			action = ACTION_START;
		} else if (m_radioStop.isSelected()) {
			action = ACTION_STOP;
		} else if (m_radioFail.isSelected()) {
			action = ACTION_FAIL;
		}
		m_toggleTransaction.setAction(action);

        // The notes are saved as typed, untrimmed; they are trimmed only when loaded.
        m_toggleTransaction.seterrorCodeNotes(m_fieldNotes.getText());

		m_toggleTransaction.toScriptElement();

		m_toggleTransaction.getMetaScriptModel().getMetaControl().saveScriptXML();
	}

	private void m_comboTransaction_actionPerformed(ActionEvent e) {
		handleVisibility();
        m_scriptModel.fireElementChanged(m_toggleTransaction, ChangeType.METADATA, this);
	}

	/**
	 * Radio availability follows the combo. The placeholder at index 0 disables everything and
	 * hides the error section. An empty combo (index -1) falls into the other branch.
	 */
	private void handleVisibility() {

		if (m_comboTransaction.getSelectedIndex() == 0) {
			// "None Selected" was selected in the drop down
        	m_radioStart.setEnabled(false);
        	m_radioStop.setEnabled(false);
        	m_radioFail.setEnabled(false);
            errorCodePanel.setVisible(false);
            m_fieldNotes.setEnabled(false);
		 } else {
			 if (m_isReadOnly == true) {
				 m_radioStart.setEnabled(false);
			     m_radioStop.setEnabled(false);
			     m_radioFail.setEnabled(false);
			 } else {
				 m_radioStart.setEnabled(true);
	             m_radioStop.setEnabled(true);
	             m_radioFail.setEnabled(true);
		         // When a transaction is picked and no option is selected yet, Start becomes the
		         // default. A Start or Stop that is already selected leaves the error section as
		         // it is.
		         if ((!m_radioStart.isSelected()) && (!m_radioStop.isSelected()) && (!m_radioFail.isSelected())) {
	                m_radioStart.setSelected(true);
	                errorCodePanel.setVisible(false);
	            } else if (m_radioFail.isSelected()) {
	                m_radioFail.setEnabled(true);
	                errorCodePanel.setVisible(true);
	                m_fieldNotes.setEnabled(true);
	            }
			 }
		 }
	}

	/**
	 * Retrieves all transactions associated with this script element via the Script Project.
	 *
	 * @return Collection of all Transaction Controllers in the current Script.
	 */
	protected Collection<TransactionController> getMonitorTransactions() {

        // Collects the project controllers that match TransactionControllerFilter and casts each
        // one into a new list.
        Collection<? extends ScriptingController<?>> transactions = m_toggleTransaction.getMetaScriptModel().getProjectController().retrieveControllers(new TransactionControllerFilter());
        Collection<TransactionController> allMonitorTransactions = new ArrayList<TransactionController>();
        for (ScriptingController data : transactions) {
        	TransactionController controller = (TransactionController)data;
            allMonitorTransactions.add(controller);
        }
        return allMonitorTransactions;
	}

	/**
	 * Retrieves a specific transaction from the Script Project
	 *
	 * @param txnName
	 *            The expected name of the transaction
	 * @return A TransactionController for the named transaction
	 */
	protected TransactionController getMonitorTransaction(String txnName) {
        // Does a linear scan that returns the first transaction whose normalized path equals the
        // given name. It returns null before initData has loaded the list, or when nothing
        // matches, including for a null name.
        if (transactions != null) {
	        for (TransactionController txn : transactions) {
				String controllerPath = NameUtils.getNormalizedPath(txn.getProject().getModel().getPackagePath() + txn.getShortPath());
				if (controllerPath.equals(txnName)) {
					return txn;
				}
	        }
        }
		return null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// handleVisibility runs after the blanket enable, so the radio buttons still reflect the
		// combo. For example, setEnabled(true) with the placeholder selected leaves them disabled.
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
		handleVisibility();
	}

	/**
	 * Identifies whether or not this component should be in read-only mode.
	 *
	 * @return Returns true if this component should be in read-only mode, false otherwise.
	 */
	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * Sets whether or not this component should be in read-only mode.
	 *
	 * @param readOnly
	 *            Specifies whether or not this component should be in read-only mode.
	 */
	public void setReadOnly(boolean readOnly) {
		// Read-only mode disables the whole panel through setEnabled, which also reapplies
		// handleVisibility.
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
		handleVisibility();
	}

	@Override
	public void elementChanged(ElementVisual elementInstance, ChangeType changeType, Object source) {
	    // DISCARD reloads the fields from the element and SAVE writes them to it. REMOVED reloads
	    // the fields and then stops listening, just as cleanup does.
	    if (changeType == ChangeType.DISCARD) {
	        initData();
	    } else if (changeType == ChangeType.SAVE) {
	        saveData();
	    } else if (changeType == ChangeType.REMOVED) {
	        initData();
	        m_scriptModel.removeChangeListener(this);
	    }
	}

    @Override
    public void branchChanged(ElementVisual elementInstance, ChangeType changeType, Object source, BranchObject oldBranch, BranchObject newBranch) {
        // Do nothing.
    }

    @Override
    public void slotChanged(ElementVisual elementInstance) {
        // Do nothing.
    }

    @Override
    public void recordingStarted() {
        // Do nothing.
    }

    @Override
    public void recordingStopped() {
        // Do nothing.
    }

    @Override
    public ElementVisual getElementVisual() {
        return m_toggleTransaction;
    }

    public ScriptViewModel getScriptViewModel() {
        return m_scriptModel;
    }
}
