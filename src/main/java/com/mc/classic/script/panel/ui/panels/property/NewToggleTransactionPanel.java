/*
 * Builds a Swing property panel that edits a ToggleTransaction script element: the user picks one
 * of the project's transaction controllers from a combo box and chooses whether to start, stop or
 * fail it, and choosing fail also shows error code details and an editable notes area. The
 * constructor builds the widgets, loads the element's saved values, then attaches listeners.
 * saveData writes the choice back to the element and saves the script XML. The `transactions`
 * collection filled by initData is shared with getMonitorTransaction and saveData, so initData
 * must run before either of them. Combo index 0 always holds a "none selected" entry, so
 * transaction i sits at index i+1.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.util.NameUtils;
import com.mc.classic.script.panel.commands.element.ToggleTransaction;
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

public class NewToggleTransactionPanel
    extends JPanel
{

    /**
     * Action codes stored in the element; saveData writes 0 when no radio button is selected.
     */
    private static final int ACTION_START = 1;
    private static final int ACTION_STOP = 2;
    private static final int ACTION_FAIL = 3; 
    JLabel m_labelToggleTxn = new JLabel();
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
    
    protected ToggleTransaction m_toggleTransaction;

    JComboBox m_comboTransaction = new JComboBox();
    JLabel m_labelTxn = new JLabel();
    JRadioButton m_radioStart = new JRadioButton();
    JRadioButton m_radioStop = new JRadioButton();
    JRadioButton m_radioFail = new JRadioButton();
    /**
     * Action read from the element by loadErrorsView; stays 0 unless a saved transaction path
     * resolves to a known controller.
     */
    protected int m_previouslySavedAction = 0;

    public NewToggleTransactionPanel(ToggleTransaction toggleTransaction)
    {
        m_toggleTransaction = toggleTransaction;
        // Any exception from the three setup steps is logged and swallowed, so the panel can come
        // up only partly built or filled.
        try
        {
            jbInit();
            initData();
            initListeners();
        }
        catch (Exception ex)
        {
            Log.error("ToggleTransactionPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    private void initListeners()
    {
        m_comboTransaction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_comboTransaction_actionPerformed(e);
            }
        });
        
        // One listener is shared by all three radio buttons; only the Fail choice shows the error
        // panel and re-enables the notes, and every other choice hides the panel.
        ActionListener radioActionListener = new ActionListener() {
        
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                if ( m_radioFail.isSelected() )
                {
                    errorCodePanel.setVisible(true);
                    m_fieldNotes.setEnabled(true);
                    
                    // Because Fail can only be clicked while a real transaction is selected, the
                    // combo's selected item is a controller here.
                    reloadErrorsView();  // if the radio button now reflects fail, load info to ui
                }
                else
                    errorCodePanel.setVisible(false);
            }
        };
        m_radioStart.addActionListener(radioActionListener);
        m_radioStop.addActionListener(radioActionListener);
        m_radioFail.addActionListener(radioActionListener);
    }

    void jbInit() throws Exception
    {
        m_labelToggleTxn.setOpaque(true);
        m_labelToggleTxn.setText("Toggle Transaction");
        
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", "[][][]", "[][][][]"));
        m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelMessage1.setHorizontalAlignment(SwingConstants.LEFT);
        
        // The HTML wrapper lets the label break at the <br> instead of staying on one line.
        m_labelMessage1.setText("<html><body>Select a transaction from the drop-down below,and specify Start, Stop or Fail that<br>transaction</body></html>");
        m_labelTxn.setText("Transaction:");
        m_radioStart.setText("Start");
        m_radioStop.setText("Stop");
        m_radioFail.setText("Fail");
        
        // The group makes the three actions mutually exclusive, so saveData finds at most one
        // selected button.
        ButtonGroup grp1 = new ButtonGroup();
        grp1.add( m_radioStart );
        grp1.add( m_radioStop );
        grp1.add( m_radioFail );
        // This listener is registered before initData fills the combo, so adding the first item
        // fires it with index 0 and disables the radios and notes.
        m_comboTransaction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_comboTransaction_actionPerformed(e);
            }
        });
        
        // Combo entries mix the "none selected" String with TransactionController objects;
        // controllers are shown by name, and anything else is cast to String. A fresh
        // DefaultListCellRenderer is built for each cell.
        m_comboTransaction.setRenderer(new ListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int rowNo, boolean isSelected,
                    boolean hasFocus)
            {
                String val = "";
                
                if (value instanceof TransactionController)
                {
                    TransactionController txn = (TransactionController) value;
                    txn.getName();
                    val = txn.getName();
                }
                else
                    val = (String) value;
                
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
        errorCodePanel.add(m_labelErrorCodeDesc, "align left");
        errorCodePanel.add(new JScrollPane(m_fieldErrorCodeDesc), "wmin 200, wmax 200, hmin 100, hmax 100, wrap");
        errorCodePanel.add(m_labelNotes, "align left");
        errorCodePanel.add(new JScrollPane(m_fieldNotes), "wrap, wmin 200, wmax 200, hmin 100, hmax 100");
            
        panel.add(errorCodePanel, "newline");
        // The error code and description only display values taken from the transaction's data;
        // the notes area is the only editable field in this section.
        m_fieldErrorCode.setEnabled(false);
        m_fieldErrorCodeDesc.setEnabled(false);
        errorCodePanel.setVisible(false);
        
        panel.setBorder( BorderFactory.createTitledBorder("Toggle Transaction"));
        
        setLayout( new BorderLayout() );
        add( panel, "North");
        
        // A display-only script model makes the whole panel read-only. initData applies the flag
        // again after it re-enables the radios.
        if ( m_toggleTransaction.getMetaScriptModel() != null && m_toggleTransaction.getMetaScriptModel().isDisplayOnly())
            setReadOnly(true);
    }

    /**
     * Refreshes the error fields from the transaction currently selected in the combo. The code
     * and description change only when its error code is positive; otherwise they keep whatever
     * text they had. The notes always come from the element, with null shown as empty.
     */
    private void reloadErrorsView()
    {
        if (m_toggleTransaction != null)
        {
            TransactionController transaction = (TransactionController) m_comboTransaction.getSelectedItem();
            if (transaction != null)
            {
                if (transaction.getModel().getTransactionData().getErrorCode() > 0)
                {
                    m_fieldErrorCode.setText(Integer.toString(transaction.getModel().getTransactionData().getErrorCode()));
                    m_fieldErrorCodeDesc.setText(transaction.getModel().getTransactionData().getErrorCodeDescription());
                }
            }

            m_fieldNotes.setText(StringUtils.trimToEmpty(m_toggleTransaction.geterrorCodeNotes()));
        }

    }

    /**
     * Restores the saved state at load time. The saved path is resolved against `transactions`,
     * that controller is selected in the combo, and the radio matching the saved action is
     * selected. The error panel is shown for ACTION_FAIL. An unrecognised action leaves every
     * radio unselected.
     */
    private void loadErrorsView()
    {
        if (m_toggleTransaction != null)
        {
            String transactionPath = m_toggleTransaction.getTransactionPath();

            if (StringUtils.isNotBlank(transactionPath))
            {
                TransactionController transaction = getMonitorTransaction(transactionPath);
                if (transaction != null)
                {
                    // Selecting the item fires the combo listeners, which enable the radios and
                    // may default to Start before the saved action is applied below.
                    m_comboTransaction.setSelectedItem(transaction);
            
                    int action = m_toggleTransaction.getAction();
        
                    m_previouslySavedAction  = action;
                    
                    if( action == ACTION_START )
                        m_radioStart.setSelected(true);
                    else if ( action == ACTION_STOP )
                        m_radioStop.setSelected(true);
                    else if ( action == ACTION_FAIL )
                    {
                        m_radioFail.setSelected(true);
                        errorCodePanel.setVisible(true);
                    }
        
                    if (transaction.getModel().getTransactionData().getErrorCode() > 0)
                    {
                        m_fieldErrorCode.setText(Integer.toString(transaction.getModel().getTransactionData().getErrorCode()));
                        m_fieldErrorCodeDesc.setText(transaction.getModel().getTransactionData().getErrorCodeDescription());
                    }
                }
            }
            
            // The notes load even when the path is blank or unresolved, so saved notes still
            // appear.
            m_fieldNotes.setText(StringUtils.trimToEmpty(m_toggleTransaction.geterrorCodeNotes()));
        }
    }
    
    public void cleanup()
    {
        
    }

    public void setPropertyPeer(IPropertyPeer peer)
    {

    }

    public JPanel getJPanel()
    {
        return this;
    }

    public String getTabName()
    {
        return Messages.MSG_COMPONENT_TOGGLE_TIMER_2;
    }

    public URL getIconPath()
    {
        return UIDefines.IMG_SCRIPT_TIMER;
    }

    public boolean validateData(MainFrame mainFrame)
    {
        return true;
    }

    /**
     * Rebuilds the combo: first the "none selected" entry, then every transaction controller in
     * project order. The radios are enabled only when the element's saved path matches one of
     * those controllers, and in that case the saved state is loaded into the view.
     */
    public void initData()
    {
        m_comboTransaction.removeAllItems();

        // This assignment must come before getMonitorTransaction below, which searches this field
        // and returns null while it is unset.
        transactions = getMonitorTransactions();
        m_comboTransaction.addItem(Messages.MSG_COMPONENT_NONE_SELECTED_3);
        
        if( transactions != null)
        {
            for(TransactionController controller : transactions)
            {
                m_comboTransaction.addItem(controller );
            }
        }

        TransactionController transaction = getMonitorTransaction(m_toggleTransaction.getTransactionPath());
        if (transaction == null)
        {
            m_radioStart.setEnabled(false);
            m_radioStop.setEnabled(false);
            m_radioFail.setEnabled(false);
        }
        else
        {
            m_radioStart.setEnabled(true);
            m_radioStop.setEnabled(true);
            m_radioFail.setEnabled(true);
                    
            loadErrorsView();
            
            // The enable calls above would otherwise undo a read-only state set earlier by jbInit.
            if (m_isReadOnly)
                setEnabled(false);
        }
    }

    /**
     * Converts the combo index back to a controller by walking `transactions` with the one-entry
     * offset. For example, index 3 stops at p = 2, the third controller. Index 0 (none) or -1
     * (nothing selected) matches no controller, so the element keeps its old path.
     */
    public void saveData()
    {
        
        int index = m_comboTransaction.getSelectedIndex();
        int p = 0;
        TransactionController transaction = null;
        // combo index 0 is the "none selected" entry, so transactions are offset by one
        for(TransactionController  txn : transactions )
        {
            if ( p+1 == index)
            {
                transaction = txn;
                break;
            }
            
            p++;
        }
        
        if( transaction != null )
        {
            // Builds the path in the same normalized packagePath + shortPath form that
            // getMonitorTransaction compares against, so a saved selection is found again on the
            // next load.
            m_toggleTransaction.setTransactionPath( NameUtils.getNormalizedPath(transaction.getProject().getModel().getPackagePath()+ transaction.getShortPath()));
        }
        
        
        int action = 0;
        if( m_radioStart.isSelected() )
            action = ACTION_START;
        else if ( m_radioStop.isSelected() )
            action = ACTION_STOP;
        else if ( m_radioFail.isSelected() )
            action = ACTION_FAIL;

        m_toggleTransaction.setAction(action); 
        m_toggleTransaction.seterrorCodeNotes(m_fieldNotes.getText());

        // The element is converted to its script form before the model saves the script XML;
        // reversing these two steps would save the old values.
        m_toggleTransaction.toScriptElement();
        m_toggleTransaction.getMetaScriptModel().getMetaControl().saveScriptXML();
    }

    /**
     * Index 0 means no transaction, so the actions and notes are disabled. A real transaction
     * enables the actions. When no action is chosen yet, Start is selected by default. The notes
     * are enabled only when Fail is already chosen.
     */
    private void m_comboTransaction_actionPerformed(ActionEvent e)
    {
        if ( m_comboTransaction.getSelectedIndex() == 0 )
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
            
            if ( !m_radioStart.isSelected() && !m_radioStop.isSelected() && !m_radioFail.isSelected() )
                m_radioStart.setSelected(true);
            else if (m_radioFail.isSelected()) 
            {
                m_radioFail.setEnabled(true);
                m_fieldNotes.setEnabled(true);
            }
        }
    }

    /**
     * Collects the project's controllers that pass TransactionControllerFilter. Each one is cast
     * to TransactionController, so a controller of any other type would throw ClassCastException.
     */
    protected Collection<TransactionController >  getMonitorTransactions() 
    {
        Collection<? extends ScriptingController<?>>  transactions;

        transactions =
            m_toggleTransaction.getMetaScriptModel().getProjectController().retrieveControllers(new TransactionControllerFilter());

        ArrayList<TransactionController > allMonitorTransactions = new ArrayList<TransactionController>();
        for ( ScriptingController data : transactions )
        {
            TransactionController controller = (TransactionController)data;
            allMonitorTransactions.add( controller );
        }

        return allMonitorTransactions;
    }

    /**
     * Linear search of the cached `transactions`. The argument is compared with each controller's
     * normalized package path plus short path, not with its display name. Returns null when
     * nothing matches or initData has not run.
     */
    protected TransactionController  getMonitorTransaction(String txnName) 
    {
        if (transactions != null)
        {
            for (TransactionController txn : transactions)
            {
                String controllerPath = NameUtils.getNormalizedPath(txn.getProject().getModel().getPackagePath() + txn.getShortPath());
                if (controllerPath.equals(txnName))
                    return txn;
            }
        }

        return null;
    }

    /**
     * Uses the same query and cast pattern as getMonitorTransactions, but with the
     * transaction-group filter. The result is built fresh on every call and is not cached.
     */
    protected Collection<TransactionGroupController> getMonitorTransactionGroups()
    {
        Collection<? extends ScriptingController<?>>  transactionGroups;
        transactionGroups =
            m_toggleTransaction.getMetaScriptModel().getProjectController().retrieveControllers(new TransactionGroupControllerFilter());
        ArrayList<TransactionGroupController> allMonitorGroupTransactions = new ArrayList<TransactionGroupController>();
        for ( ScriptingController<?> data : transactionGroups )
        {
            TransactionGroupController controller = (TransactionGroupController)data;
            allMonitorGroupTransactions.add( controller );
        }

        return allMonitorGroupTransactions;
    }

    /**
     * Matches a group by exact relative path and queries all groups again on each call. Returns
     * null when no group matches.
     */
    protected TransactionGroupController getMonitorTransactionGroup(String grpName) 
    {
        Collection<TransactionGroupController> groups = getMonitorTransactionGroups();
        if( groups != null )
        {
            for( TransactionGroupController group : groups )
            {
                if( group.getRelativePath().equals(grpName))
                    return group;
            }
        }

        return null;
    }

    /**
     * Filled only by initData. It holds the controllers in the same order as combo entries 1..n,
     * and saveData relies on that ordering.
     */
    Collection<TransactionController > transactions;

    /**
     * Besides the panel itself, the flag is handed to ComponentUtils.setEnabled together with this
     * panel, so toggling it reaches more than the outer container.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        
        ComponentUtils.setEnabled(this, enabled);
    }
    
    
    
    private boolean m_isReadOnly;

    public boolean isReadOnly()
    {
        return m_isReadOnly;
    }

    /**
     * Read-only is stored as a flag and applied as disablement. Passing false re-enables the
     * components, including radios that initData had disabled for a missing transaction.
     */
    public void setReadOnly(boolean readOnly)
    {
        m_isReadOnly = readOnly;
        setEnabled(!m_isReadOnly);
    }
    
}
