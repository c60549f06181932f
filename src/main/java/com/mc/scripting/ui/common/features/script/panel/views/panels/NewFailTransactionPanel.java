/*
 * Swing editor for a fail-transaction script element: the user picks a monitoring transaction from
 * a combo box and chooses Start, Stop or Fail, and choosing Fail shows a read-only error code and
 * description plus an editable note. The constructor runs jbInit to build the layout, initData to
 * fill the combo and load the saved choice, and initListeners to turn user edits into METADATA
 * change events on the ScriptViewModel. The panel then listens to that model: SAVE writes the
 * widgets back through saveData, while DISCARD and REMOVED reload them. The transactions field is
 * filled by initData and read by getMonitorTransaction and saveData, so initData must run before
 * either.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.api.util.NameUtils;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.FailTransaction;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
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
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class NewFailTransactionPanel extends JPanel implements ElementInstanceChangeListener, ComponentSupportsCleanup {

	/**
	 * Action codes stored in the element; saveData writes 0 when no radio is selected.
	 */
	private static final int ACTION_START = 1;
	private static final int ACTION_STOP = 2;
	private static final int ACTION_FAIL = 3;
	JLabel m_labelFailTxn = new JLabel( );
	JLabel m_labelBorder = new JLabel( );
	JLabel m_labelMessage1 = new JLabel( );
	JLabel m_labelErrorCodeMsg = new JLabel("Transaction Error Code" );
	JTextField m_fieldErrorCode = new JTextField( );
	JLabel m_labelErrorCodeDesc = new JLabel("Description");
	JTextArea m_fieldErrorCodeDesc = new JTextArea( );
	JLabel m_labelNotes = new JLabel("Append Note to Error Code" );
	JTextArea m_fieldNotes = new JTextArea( );
	JPanel errorCodePanel = new JPanel( );
	
	protected FailTransaction m_failTransaction;
	JComboBox m_comboTransaction = new JComboBox( );
	JLabel m_labelTxn = new JLabel( );
	JRadioButton m_radioStart = new JRadioButton( );
	JRadioButton m_radioStop = new JRadioButton( );
	JRadioButton m_radioFail = new JRadioButton( );
	/**
	 * Holds the action read from the element by the last loadErrorsView that resolved its
	 * transaction.
	 */
	protected int m_previouslySavedAction = 0;
	private boolean m_isReadOnly;
	/**
	 * Null until initData runs; its iteration order matches the combo entries after the
	 * placeholder at index 0.
	 */
	Collection<TransactionController> transactions;
	ScriptViewModel m_scriptModel;
	
	public NewFailTransactionPanel( FailTransaction failTransaction, ScriptViewModel scriptModel ) {
		m_failTransaction = failTransaction;
		m_scriptModel = scriptModel;
		// The change listener is added only after setup finishes, so events raised while the
		// widgets are being filled do not reach elementChanged on this panel.
		m_scriptModel.initializationStarted(NewFailTransactionPanel.this );
		try {
			jbInit( );
			initData( );		
			initListeners( );
		} catch( Exception ex ) {
			Log.error( "FailTransactionPanel, Error: " + ex );
			ex.printStackTrace( );
		}
		
		m_scriptModel.initializationDone(NewFailTransactionPanel.this );
		m_scriptModel.addChangeListener(this);
	}
	
	private void initListeners( ) {
		m_comboTransaction.addActionListener(new ActionListener( ) {
			public void actionPerformed( ActionEvent e ) {
				m_comboTransaction_actionPerformed( e );
			}
		});
		
		// Every edit to the note, including text set by the load methods, reports a METADATA
		// change for the element.
		m_fieldNotes.getDocument().addDocumentListener(
				new DocumentListenerAdapter( ) {

					public void documentChanged(DocumentEvent e) {
						m_scriptModel.fireElementChanged(
								m_failTransaction, ChangeType.METADATA,
								this );

					}

				});
		
		// One handler serves all three radios: Fail reveals the error section, enables the note
		// and refreshes the error fields, while the others hide the section; every click reports a
		// METADATA change.
		ActionListener radioActionListener = new ActionListener( ) {

			public void actionPerformed(ActionEvent e) {
				if( m_radioFail.isSelected( ) ) {
					errorCodePanel.setVisible(true);
					m_fieldNotes.setEnabled(true);
					reloadErrorsView( );
				}
				else {
					errorCodePanel.setVisible(false);
				}
				
				m_scriptModel.fireElementChanged( m_failTransaction, ChangeType.METADATA, this );
			}
			
		};
		
		m_radioStart.addActionListener( radioActionListener );
		m_radioStop.addActionListener( radioActionListener );
		m_radioFail.addActionListener( radioActionListener );
	}
	
	/**
	 * Builds the widgets; the error section starts hidden and is shown only when Fail is selected,
	 * either by a click or by loadErrorsView.
	 */
	void jbInit( ) throws Exception {
		m_labelFailTxn.setOpaque( true );
		m_labelFailTxn.setText( "Fail Transaction" );
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", 
				"[][][]", 
				"[][][][]"));
		
		m_labelBorder.setBorder(BorderFactory.createEtchedBorder( ) );
		m_labelMessage1.setHorizontalAlignment( m_labelMessage1.LEFT );
		m_labelMessage1.setText("<html><body>Select a transaction from the drop-down below," +
			"and specify Start, Stop or Fail that<br>transaction</body></html>");
							
		m_labelTxn.setText( "Transaction:" );
		m_radioStart.setText( "Start" );
		m_radioStop.setText( "Stop" );
		m_radioFail.setText( "Fail" );
		ButtonGroup grp1 = new ButtonGroup( );
		grp1.add( m_radioStart );
		grp1.add( m_radioStop );
		grp1.add( m_radioFail );
		m_comboTransaction.addActionListener( new ActionListener( ) {
			public void actionPerformed( ActionEvent e ) {
				m_comboTransaction_actionPerformed( e );
			}
		});
		
		// Combo entries are either TransactionController objects, shown by name, or the
		// placeholder string at index 0, which is cast and shown as is.
		m_comboTransaction.setRenderer( new ListCellRenderer( ) {

			public Component getListCellRendererComponent(JList list, 
					Object value,
					int rowNo, 
					boolean isSelected, 
					boolean hasFocus ) {
				String val = "";
				if( value instanceof TransactionController ) {
					TransactionController txn = (TransactionController)value;
					val = txn.getName();
				}
				else {
					val  = (String)value;
				}
				DefaultListCellRenderer renderer = new DefaultListCellRenderer( );
				return renderer.getListCellRendererComponent(list, val, rowNo, isSelected, hasFocus );
			}
			
		});
		panel.add( m_labelMessage1, "newline, wrap" );
		
		// The split constraint puts the label and the combo on one row, and likewise the three
		// radios below.
		panel.add( m_labelTxn, "align center, newline, split 2" );
		panel.add( m_comboTransaction, "wrap" );
		panel.add(Box.createVerticalStrut(10));
		panel.add( m_radioStart, "align center, newline, split 3" );
		panel.add( m_radioStop, "" );
		panel.add( m_radioFail, "wrap" );
		 
		errorCodePanel.setLayout(new MigLayout("", "[][]", "[][][]"));
		errorCodePanel.add(m_labelErrorCodeMsg, "align left");
		errorCodePanel.add(m_fieldErrorCode, "wmin 100, wmax 100, wrap");
		
		errorCodePanel.add(m_labelNotes, "align left" );
		
		
		errorCodePanel.add(new JScrollPane( m_fieldNotes ), "wrap, wmin 200, wmax 200, hmin 20, hmax 20");

		errorCodePanel.add(m_labelErrorCodeDesc, "align left");
		errorCodePanel.add(new JScrollPane( m_fieldErrorCodeDesc), "wmin 200, wmax 200, hmin 100, hmax 100, wrap" );
		
		panel.add( errorCodePanel, "newline");
		// The error code and description are filled only from transaction data, never typed by the
		// user.
		m_fieldErrorCode.setEnabled(false);
		m_fieldErrorCode.setEditable(false);
		m_fieldErrorCodeDesc.setEnabled(false);
		m_fieldErrorCodeDesc.setEditable(false);
		errorCodePanel.setVisible(false);
		panel.setBorder(BorderFactory.createTitledBorder( "Fail Transaction") );
		this.setLayout(new BorderLayout( ));
		this.add( panel, "North" );
		// A display-only script makes the panel read-only; m_isReadOnly then keeps the later
		// enabling code from turning widgets back on.
		if (m_failTransaction.getMetaScriptModel() != null && m_failTransaction.getMetaScriptModel().isDisplayOnly()) {
			setReadOnly(true);
		}
		ComponentUtils.makeWhiteRecurse(this);
	}
	
	/**
	 * Refreshes the error fields from the selected transaction; with the placeholder selected
	 * nothing changes. The code and description are set only when the error code is above 0, so a
	 * code of 0 leaves the previous text in place, and the note is reset to the note saved on the
	 * element.
	 */
	private void reloadErrorsView( ) {
		if( m_failTransaction != null ) {
			Object selectedItem = m_comboTransaction.getSelectedItem();
			
			if (selectedItem != null && selectedItem instanceof TransactionController) {
				TransactionController transaction = (TransactionController)selectedItem;
				if (transaction.getModel().getTransactionData().getErrorCode() > 0) {
					m_fieldErrorCode.setText(Integer.toString(transaction.getModel().getTransactionData().getErrorCode()));
					m_fieldErrorCodeDesc.setText(transaction.getModel().getTransactionData().getErrorCodeDescription());
				}
				m_fieldNotes.setText(StringUtils.trimToEmpty(m_failTransaction.getErrorCodeNotes()) );
			}
		}
	}
	
	/**
	 * Restores the saved choice by resolving the element's path among the loaded transactions. The
	 * combo item is selected before the radio, because selecting it runs the combo handler, which
	 * selects Start when no radio is on; setting the radio afterwards lets the saved action win.
	 * setSelected does not fire the radio action handler, so the Fail branch shows the error
	 * section itself.
	 */
	private void loadErrorsView( ) {
		if( m_failTransaction != null ) {
			String transactionPath = m_failTransaction.getTransactionPath( );
			if( StringUtils.isNotBlank( transactionPath ) ) {
				TransactionController transaction = getMonitorTransaction(transactionPath);
				if (transaction != null ) {
					m_comboTransaction.setSelectedItem( transaction );
					int action = m_failTransaction.getAction( );
					m_previouslySavedAction = action;
					if( action == ACTION_START ) {
						m_radioStart.setSelected( true );
					}
					else if( action == ACTION_STOP ){
						m_radioStop.setSelected( true );
					}
					else if( action == ACTION_FAIL) {
						m_radioFail.setSelected( true );
						errorCodePanel.setVisible(true);
						m_fieldNotes.setEnabled( !m_isReadOnly );
					}
					if (transaction.getModel().getTransactionData().getErrorCode() > 0) {
						m_fieldErrorCode.setText(Integer.toString(transaction.getModel().getTransactionData().getErrorCode()));
						m_fieldErrorCodeDesc.setText(transaction.getModel().getTransactionData().getErrorCodeDescription());
					}
				}
			}
		
			// The saved note is loaded even when the path is blank or matches no transaction.
			m_fieldNotes.setText(StringUtils.trimToEmpty(m_failTransaction.getErrorCodeNotes()) );
		}
	}
	/**
	 * Stops listening for changes on the script model.
	 */
	public void cleanup( ) {
		m_scriptModel.removeChangeListener( this );
	}
	public void setPropertyPeer( IPropertyPeer peer ) {
	}
	
	public JPanel getJPanel( ) {
		return this;
	}
	public String getTabName( ) {
		return Messages.MSG_COMPONENT_FAIL_TIMER_2;
	}
	
	public URL getIconPath( ) {
		return UIDefines.IMG_SCRIPT_TIMER;
	}
	public boolean validateData( MainFrame mainFrame ) {
		return true;
	}
	/**
	 * Rebuilds the combo with the placeholder at index 0 followed by the transactions, the layout
	 * saveData relies on. The radios are enabled only when the saved path resolves to a loaded
	 * transaction; otherwise all three are disabled.
	 */
	public void initData( ) {
		m_comboTransaction.removeAllItems( );
		transactions = getMonitorTransactions( );
		m_comboTransaction.addItem( Messages.MSG_COMPONENT_NONE_SELECTED_3 );
		
		if( transactions != null ) {
			for( TransactionController controller : transactions) {
				m_comboTransaction.addItem( controller );
			}
		}
		TransactionController transaction = getMonitorTransaction( m_failTransaction.getTransactionPath( ) );
		if( transaction == null ) {
			m_radioStart.setEnabled( false );
			m_radioStop.setEnabled( false );
			m_radioFail.setEnabled( false );
		}
		else {
			m_radioStart.setEnabled( !m_isReadOnly );
			m_radioStop.setEnabled( !m_isReadOnly );
			m_radioFail.setEnabled( !m_isReadOnly );
			loadErrorsView( );
		}
	}
	/**
	 * Writes the panel back into the element, rebuilds its script element and saves the script
	 * XML. The combo index is mapped back to a transaction by walking the collection: for index 2
	 * the loop matches when p is 1, giving the second transaction. Index 0 (placeholder) or -1
	 * matches nothing, so the stored path is left unchanged.
	 */
	public void saveData( ) {
		int index = m_comboTransaction.getSelectedIndex( );
		int p = 0;
		// Combo index 0 is the "none selected" entry, so transactions are offset by one.
		TransactionController transaction = null;
		for( TransactionController txn : transactions ) {
			if( p+1 == index ) {
				transaction = txn;
				break;
			}
			p++;
		}
		if( transaction != null ) {
			// The path is built as the normalized package path plus short path, the same form
			// getMonitorTransaction compares against.
			m_failTransaction.setTransactionPath( 
					NameUtils.getNormalizedPath( 
					transaction.getProject().getModel().getPackagePath( ) +  transaction.getShortPath( ) ) );
		}
		// loadErrorsView reads these values back. If no radio is selected, 0 is saved, and on
		// reload none of the three radios gets selected.
		int action = 0;
		if( m_radioStart.isSelected( ) ) {
			action = ACTION_START;
		}
		else if( m_radioStop.isSelected( ) ) {
			action = ACTION_STOP;
		}
		else if( m_radioFail.isSelected( ) ) {
			action = ACTION_FAIL;
		}
		m_failTransaction.setAction( action );
		m_failTransaction.setErrorCodeNotes( m_fieldNotes.getText( ) );
		m_failTransaction.toScriptElement( );
		m_failTransaction.getMetaScriptModel( ).getMetaControl( ).saveScriptXML();
	}
	/**
	 * Placeholder selected: the radios and note are disabled. Any real transaction: the radios
	 * follow the read-only flag and Start is chosen if no radio is on yet. Either way a METADATA
	 * change is reported.
	 */
	private void m_comboTransaction_actionPerformed( ActionEvent e ) {
		if( m_comboTransaction.getSelectedIndex( ) == 0 ) {
			m_radioStart.setEnabled( false );
			m_radioStop.setEnabled( false );
			m_radioFail.setEnabled( false );
			m_fieldNotes.setEnabled(false);
		}
		else {
			m_radioStart.setEnabled( !m_isReadOnly );
			m_radioStop.setEnabled( !m_isReadOnly );
			m_radioFail.setEnabled( !m_isReadOnly );
			
			if( !(m_radioStart.isSelected( ) || m_radioStop.isSelected( ) || m_radioFail.isSelected( ) ) ) {
				m_radioStart.setSelected( true );
			}
			else if(m_radioFail.isSelected()) {
				m_radioFail.setEnabled(!m_isReadOnly);
				m_fieldNotes.setEnabled(!m_isReadOnly);
			}
		}
		m_scriptModel.fireElementChanged( m_failTransaction, ChangeType.METADATA, this );
	}
	
	/**
	 * Asks the project controller for the controllers accepted by TransactionControllerFilter and
	 * casts each one to TransactionController, returning a new list on every call.
	 */
	protected Collection<TransactionController> getMonitorTransactions( ) {
		Collection<? extends ScriptingController<?>> transactions =  
			m_failTransaction.getMetaScriptModel( )
				.getProjectController( ).
				retrieveControllers(new TransactionControllerFilter( ));
		
		ArrayList<TransactionController> allMonitorTransactions = new ArrayList<TransactionController>( );
		for( ScriptingController  data : transactions ) {
			TransactionController controller = (TransactionController)data;
			allMonitorTransactions.add( controller );
		}
		return allMonitorTransactions;
	}
	
	/**
	 * Linear search comparing each transaction's normalized package path plus short path with
	 * txnName by equals; returns null before initData has loaded the list, when nothing matches,
	 * or when txnName is null.
	 */
	protected TransactionController getMonitorTransaction( String txnName ) {
		if( transactions != null ) {
			for( TransactionController txn : transactions ) {
				String controllerPath = NameUtils.getNormalizedPath( txn.getProject().getModel()
						.getPackagePath( ) +  txn.getShortPath( ) ) ;
				if( controllerPath.equals( txnName ) ) {
					return txn;
				}
			}
		}
		return null;
	}
	
	/**
	 * Besides this panel, the flag is applied through ComponentUtils.setEnabled to the panel's
	 * components.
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
	 * Stores the flag consulted by the enabling code in initData, loadErrorsView and the
	 * listeners, then enables or disables the panel.
	 */
	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}
	
	/**
	 * DISCARD reloads the widgets from the element and SAVE writes them back. REMOVED reloads and
	 * then unregisters, so no later events reach this panel. Other change types are ignored here;
	 * METADATA events fired by this panel itself therefore cause no reload.
	 */
	public void elementChanged( ElementVisual elementInstance, ElementInstanceChangeListener.ChangeType changeType, Object source) {
		if( changeType == ElementInstanceChangeListener.ChangeType.DISCARD ) {
			initData( );
		}
		else if( changeType == ElementInstanceChangeListener.ChangeType.SAVE ) {
			saveData( );
		}
		else if( changeType == ElementInstanceChangeListener.ChangeType.REMOVED ) {
			initData( );
			m_scriptModel.removeChangeListener( NewFailTransactionPanel.this );
		}
	}

	public void branchChanged( ElementVisual elementInstance, ElementInstanceChangeListener.ChangeType changeType, Object source, BranchObject oldBranch, BranchObject newBranch) {

	}

	public void slotChanged( ElementVisual elementInstance ) {

	}

	public void recordingStarted() {
		
	}

	public void recordingStopped() {
		
	}

	/**
	 * Returns the element this panel edits.
	 */
	public ElementVisual getElementVisual() {
		return m_failTransaction;
	}

	public ScriptViewModel getScriptViewModel() {
		return m_scriptModel;
	}
}
