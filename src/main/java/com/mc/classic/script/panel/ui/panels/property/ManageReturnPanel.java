/*
 * Shows a script's script-specific return codes in a list and lets the user add a new code from
 * the short-name, long-name and description fields, or delete the selected one. The constructor
 * builds the fixed layout in jbInit and then fills the list in initData. Adding and removing each
 * run inside one DataAccess transaction: they change the model, reload this list and the
 * ResultPanel2 held at index 0 of the peer's panels, and then commit, rolling back on any
 * exception. saveData does nothing, because every change is already committed. setPropertyPeer
 * must be called before either button is used, since dialogs and the result-panel refresh both go
 * through the peer.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptReturnCode;
import com.mc.obmodel.ScriptScriptReturnCode;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.eclipse.osgi.util.NLS;

public class ManageReturnPanel extends JPanel implements ListSelectionListener, IPropertyPage
{
    XYLayout xYLayout1 = new XYLayout();
    /**
     * Supplies the data access, the script element and, through it, the script whose codes this
     * page manages; it must be non-null before initData runs.
     */
    protected Fail m_fail;
    /**
     * Set only by setPropertyPeer; it is cast to Component as the parent of every dialog, and its
     * panel list is used to reach ResultPanel2.
     */
    protected IPropertyPeer m_parentPeer;
    JButton m_btnAddCode = new JButton();
    JButton m_btnRemoveCode = new JButton();
    JTextField m_editShortName = new JTextField();
    JLabel m_descriptionLabel = new JLabel();
    JLabel m_shortNameLabel = new JLabel();
    JLabel m_codesLabel = new JLabel();
    JLabel m_returnCodesLabel = new JLabel();
    JLabel m_borderLabel = new JLabel();
    JLabel m_addNewCodeLabel = new JLabel();
    JLabel m_deleteSelectedCodeLabel = new JLabel();
    JList m_listCodes  = new JList<>();
    JScrollPane m_listScroll = new JScrollPane();
    JTextField m_editLongName = new JTextField();
    JScrollPane m_ScrollTextArea = new JScrollPane();
    JTextArea m_editDescription = new JTextArea();
    JLabel m_longNameLabel = new JLabel();

    /**
     * Static, so every instance of this page shares icons that are loaded once when the class
     * initialises.
     */
    private static final ImageIcon IMG_WAITTEXT_NEW = new ImageIcon(UIDefines.IMG_WAITTEXT_NEW);
    private static final ImageIcon IMG_WAITEVENT_DELETE = new ImageIcon(UIDefines.IMG_WAITEVENT_DELETE);
    
    /**
     * Constructor - Create the layout / fill the panel
     */
    public ManageReturnPanel(Fail fail)
    {
        // Assigned before initData is called below, because initData reads the script's codes
        // through m_fail.
        m_fail = fail;

        m_listCodes.setCellRenderer(new ReturnCodeListCellRenderer());

        // Any exception from building the layout or loading the codes is only logged, so the
        // constructor still returns a panel that may be partly filled.
        try {
            jbInit();
            initData();
        } catch(Exception ex) {
            Log.error("ManageReturnPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * jbInit
     * 
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        m_listCodes.setBorder(BorderFactory.createLoweredBevelBorder());
        m_deleteSelectedCodeLabel.setText(Messages.MSG_COMPONENT_DELETE_SELECTED_CODE);
        m_addNewCodeLabel.setText(Messages.MSG_COMPONENT_ADD_NEW_CODE);
        m_borderLabel.setBorder(BorderFactory.createEtchedBorder());
        m_returnCodesLabel.setOpaque(true);
        m_returnCodesLabel.setText(Messages.MSG_COMPONENT_SCRIPT_SPECIFIC_RETURN_CODES);
        m_codesLabel.setText(Messages.MSG_COMPONENT_CODES);
        m_editShortName.setText("");
        m_btnRemoveCode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                m_btnRemoveCode_actionPerformed(e);
            }
        });
        m_btnAddCode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                m_btnAddCode_actionPerformed(e);
            }
        });
        // Fixed design size of 420 by 265; every child below is placed at absolute XYConstraints
        // coordinates, and -1 lets a component keep its preferred width or height.
        xYLayout1.setWidth(420);
        xYLayout1.setHeight(265);
        this.setLayout(xYLayout1);
        m_editLongName.setText("");
        m_listCodes.addListSelectionListener(this);
        // Single selection guarantees that getSelectedValue in the remove handler refers to
        // exactly one code.
        m_listCodes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_listScroll.getViewport().setView(m_listCodes);
        m_ScrollTextArea.getViewport().setView(m_editDescription);
        m_shortNameLabel.setText(Messages.MSG_COMPONENT_SHORT_NAME);
        m_descriptionLabel.setText(Messages.MSG_COMPONENT_DESCRIPTION_11);
        m_longNameLabel.setText(Messages.MSG_COMPONENT_LONG_NAME);
        this.add(m_returnCodesLabel, new XYConstraints(46, 20, -1, -1));
        this.add(m_listScroll, new XYConstraints(48, 68, 120, 159));
        this.add(m_codesLabel, new XYConstraints(53, 49, -1, -1));
        this.add(m_btnRemoveCode, new XYConstraints(193, 205, 22, 22));
        this.add(m_deleteSelectedCodeLabel, new XYConstraints(228, 208, -1, -1));
        this.add(m_addNewCodeLabel, new XYConstraints(228, 185, -1, -1));
        this.add(m_btnAddCode, new XYConstraints(193, 182, 22, 22));
        this.add(m_editShortName, new XYConstraints(256, 68, 100, -1));
        this.add(m_editLongName, new XYConstraints(256, 92, 100, -1));
        this.add(m_shortNameLabel, new XYConstraints(190, 70, -1, -1));
        this.add(m_descriptionLabel, new XYConstraints(190, 118, -1, -1));
        this.add(m_ScrollTextArea, new XYConstraints(256, 116, 100, 65));
        this.add(m_longNameLabel, new XYConstraints(190, 94, -1, -1));
        // The etched frame is added last, so Swing paints it beneath the list, buttons and fields
        // that it surrounds.
        this.add(m_borderLabel, new XYConstraints(34, 27, 333, 210));
    }

    class ReturnCodeListCellRenderer extends JLabel implements ListCellRenderer
    {
        public ReturnCodeListCellRenderer()
        {
            setOpaque(true);
        }

        /**
         * Shows each code's long name (getName), not its short name, using the list's selection
         * colours. Any value that is not a ScriptScriptReturnCode leaves the label as it was for
         * the previous cell, because this one label instance is returned for every row.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if (value!=null && value instanceof ScriptScriptReturnCode ) {
                setText( ((ScriptScriptReturnCode)value).getName() );
                setForeground(isSelected ? list.getSelectionForeground() : list.getForeground() );
                setBackground(isSelected ? list.getSelectionBackground() : list.getBackground() );
            }
            return this;
        }
    }
    
    //cleanup
    public void cleanup() {}

    public void setPropertyPeer(IPropertyPeer peer)
    {
        m_parentPeer = peer;
    }

    public JPanel getJPanel()
    {
        return this;
    }

    public String getTabName()
    {
        return Messages.MSG_COMPONENT_ERROR_CODES;
    }

    public URL getIconPath()
    {
        return UIDefines.IMG_SYNCRONIZE16;
    }

    /**
     * Always passes, because names are checked in checkNameConflict when a code is added and
     * nothing is left pending for a save.
     */
    public boolean validateData(MainFrame mainFrame)
    {
        return true; // No validation here
    }

    /**
     * Rebuilds the list from the script's current codes into a fresh model, so any earlier
     * selection is dropped. valueChanged(null) then disables the remove button, since the new
     * model has nothing selected. The add and remove handlers both call this after they change the
     * data.
     */
    public void initData()
    {
        m_btnAddCode.setIcon(IMG_WAITTEXT_NEW);
        m_btnAddCode.setToolTipText(Messages.MSG_COMPONENT_ADD_SCRIPT_SPECIFIC_CODE);
        m_btnRemoveCode.setIcon(IMG_WAITEVENT_DELETE);
        m_btnRemoveCode.setToolTipText(Messages.MSG_COMPONENT_DELETE_SELECTED_CODE_2);

        DefaultListModel dlModel = new DefaultListModel<>();
        ScriptScriptReturnCode[] returnCodes = m_fail.getScriptElement().getScript().getScriptScriptReturnCodes();
        for (int i = 0; i < returnCodes.length; i++) {
            dlModel.addElement(returnCodes[i]);
        }
        m_listCodes.setModel(dlModel);
        valueChanged(null);
    }

    public void saveData()
    {
        //no Action needed on PageEvent Save(); changes are committed when codes are added or removed
    }

   /**
    * m_btnAddCode_actionPerformed
    * 
    * @param e
    */
    void m_btnAddCode_actionPerformed(ActionEvent e)
    {
        // checkNameConflict shows its own error dialog, so a rejected entry simply returns here
        // and leaves the typed fields in place.
        if(! checkNameConflict())
        {
            return;
        }

        DataAccess dataAccess = m_fail.getDataAccess();
        try {
            // Creating the code and refreshing both panels share one transaction, so a failure in
            // any of these steps rolls the new code back.
            dataAccess.beginTransaction("Add Return Code");
            ScriptScriptReturnCode scriptSpecificCode = m_fail.getScriptElement().getScript().newScriptScriptReturnCode();

            scriptSpecificCode.setShortName(m_editShortName.getText());
            scriptSpecificCode.setName(m_editLongName.getText());
            String strDesc = m_editDescription.getText();
            // A null description is stored as an empty string.
            if (strDesc == null) {
                strDesc = "";
            }
            scriptSpecificCode.setDescription(strDesc);
            // Every code added here is marked as not a success code.
            scriptSpecificCode.setIsSuccess(false);
            scriptSpecificCode.setScript(m_fail.getScriptElement().getScript());
            
            initData();
            // The cast assumes the first panel of the peer is a ResultPanel2; if it is not, the
            // ClassCastException is caught below and the new code is rolled back.
            ResultPanel2 resultPanel = (ResultPanel2)m_parentPeer.getPanels().elementAt(0);
            resultPanel.initData();
            
            dataAccess.commit();
        } 
        catch(Exception ex) {
            dataAccess.rollback();
            Log.error("ManageReturnPanel, Error: " + ex);
            ex.printStackTrace();
        }
        
        // Reached after either a commit or a rollback, so the fields are cleared in both cases.
        m_editShortName.setText("");
        m_editLongName.setText("");
        m_editDescription.setText("");
    }

   /**
    * m_btnRemoveCode_actionPerformed
    * 
    * @param e
    */
    void m_btnRemoveCode_actionPerformed(ActionEvent e)
    {
        if (m_listCodes.getSelectedIndex() < 0) {
            return;
        }

        // Builds a visual wrapper for each script element to find the Fail elements. Only Fail
        // elements that use a script-specific code, not a global one, are compared. The match is
        // by short name: a Fail whose return code is "E1" blocks deleting the code whose short
        // name is "E1", and the dialog names that element.
        ScriptElement[] elements = m_fail.getScriptElement().getScript().getScriptElements();
        for (int i = 0; i < elements.length; i++)
        {
            ElementVisual element = ElementVisual.elementFactory(null, elements[i], true);
            if ( element instanceof Fail && !((Fail)element).getIsReturnCodeGlobal() )
            {
                // refuse to delete a code that is still used by a Fail element
                ScriptScriptReturnCode returnCode = (ScriptScriptReturnCode)m_listCodes.getSelectedValue();
                if ( ((Fail)element).getScriptReturnCode().equals(returnCode.getShortName()) ) {
                    JOptionPane.showMessageDialog((Component)m_parentPeer, NLS.bind(Messages.MSG_COMPONENT_ERROR_CODES_2, element.getScriptElement().getName()), Messages.MSG_COMPONENT_ADD_SCRIPT_SPECIFIC_CODE_2, JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Each temporary wrapper is removed from its script element's listeners before the
            // next element is checked.
            elements[i].removeListener( element );
        }

        DataAccess dataAccess = m_fail.getDataAccess();
        try {
            dataAccess.beginTransaction("Remove Return Code");
        
            ScriptScriptReturnCode returnCode = (ScriptScriptReturnCode)m_listCodes.getSelectedValue();
            // Writes the code's ID and long name to standard error before the code is deleted.
            System.err.println("Deleting error code: " + returnCode.getID() + ":" + returnCode.getName());
            returnCode.delete();

            // The list is reloaded before the commit, inside the transaction, so a failure while
            // refreshing rolls the delete back.
            initData();
            
            ResultPanel2 resultPanel = (ResultPanel2)m_parentPeer.getPanels().elementAt(0);
            resultPanel.initData();
    
            dataAccess.commit();
        } 
        catch(Exception ex) {
            dataAccess.rollback();
            Log.error("ManageReturnPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * This methods checks, if the ShortName and LongName for new Return Codes 
     * does not exists already. Only if both don't exits in the Global and 
     * in ScriptSpecific CodeList, the return value is true.
     * 
     * @return boolean
     */
    private boolean checkNameConflict()
    {
        // Returns true only if both names are non-empty and neither name is already used. A global
        // code conflicts when its ID equals the new short name or its name equals the new long
        // name. A script code conflicts when its short name or its long name matches. A single
        // match rejects the entry: for example, short name "X9" is rejected if a global code is
        // already named like the new long name "Timeout".
        boolean bIsValid = false;

        // The emptiness check is exact, so a name made only of spaces passes.
        if(m_editShortName.getText().equals("") || m_editLongName.getText().equals(""))
        {
            JOptionPane.showMessageDialog((Component)m_parentPeer, Messages.MSG_COMPONENT_RETURN_CODE_REQUIRE_AT_LEAST_A_SHORT_NAME_AND_A_LONG_NAME, Messages.MSG_COMPONENT_CAN_NOT_ADD, JOptionPane.ERROR_MESSAGE);
            return bIsValid;
        }
        else 
        {
            bIsValid = true;
            //loop through global list
            ScriptReturnCode[] errorCodes =  m_fail.getDataAccess().getGlobalData().allScriptReturnCode();
            for(int i = 0; i < errorCodes.length; i++)
            {
                if(errorCodes[i].getID().equals(m_editShortName.getText()) 
                || errorCodes[i].getName().equals(m_editLongName.getText()) )  
                {
                    bIsValid = false;
                    break;
                }
            }
            //loop through local list
            ScriptScriptReturnCode[] scriptErrorCodes = m_fail.getScriptElement().getScript().allScriptScriptReturnCode();
            // Runs even when the global loop has already found a conflict; bIsValid stays false,
            // and only one dialog is shown below.
            for(int i = 0; i < scriptErrorCodes.length; i++)
            {
                if(scriptErrorCodes[i].getShortName().equals(m_editShortName.getText()) 
                || scriptErrorCodes[i].getName().equals(m_editLongName.getText()) )
                {
                    bIsValid = false;
                    break;
                }
            }
            
            if (!bIsValid) {
                JOptionPane.showMessageDialog((Component)m_parentPeer, Messages.MSG_COMPONENT_RETURN_CODE_WITH_SAME_NAME_ALREADY_EXISTS_IN_SYSTEM, Messages.MSG_COMPONENT_CAN_NOT_SAVE_17, JOptionPane.ERROR_MESSAGE);
            }
        }
        return bIsValid;
    }

    /**
     * The event is ignored, which lets initData call this with null just to sync the button state
     * with the current selection.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        m_btnRemoveCode.setEnabled(! m_listCodes.isSelectionEmpty());
    }

	public boolean isReadOnly() {
		// Always editable.
		return false;
	}

	public void setReadOnly(boolean readOnly) {
        // Switching the page to read-only is refused with an exception on every call.
        throw new UnsupportedOperationException("Operation not supported at this moment!");
	}	

} /* end of class ManageReturnPanel*/
