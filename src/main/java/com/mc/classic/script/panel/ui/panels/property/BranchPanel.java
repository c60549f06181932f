/*
 * Edits the ordered branch conditions of a Branch script element from a property page. initList
 * rebuilds the list from m_branch.getElementBranches() after each change, and valueChanged keeps
 * m_selectedObject and the enabled state of the move and remove buttons in step with the
 * selection. Add, remove and move each wrap their model change in a DataAccess transaction when
 * one exists, update the matching page in the parent property peer, and signal the meta control
 * that the transaction is complete. setPropertyPeer must be called before any button is used,
 * because every handler reaches m_parentPeer.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.branch.BranchDefault;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.Branch;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.script.IBranchLink;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BranchPanel extends JPanel implements ListSelectionListener, IPropertyPage
{
    XYLayout xYLayout1 = new XYLayout();
    protected Branch m_branch;
    protected IPropertyPeer m_parentPeer;
    /**
     * Mirrors the list selection and is set only by valueChanged; while it is null, the remove and
     * move handlers return at once.
     */
    protected BranchObject m_selectedObject = null;
    JLabel m_labelBorder = new JLabel();
    JLabel m_labelTitle = new JLabel();
    JList m_listBranches = new JList();
    JScrollPane m_listScroll = new JScrollPane();
    JLabel m_labelRemove = new JLabel();
    JButton m_btnRemove = new JButton();
    JButton m_btnAdd = new JButton();
    JLabel m_labelAdd = new JLabel();
    JTextField m_editName = new JTextField();
    JLabel m_labelBranches = new JLabel();
    JButton m_btnMoveUp = new JButton();
    JLabel m_labelMoveUp = new JLabel();
    JButton m_btnMoveDown = new JButton();
    JLabel m_labelMoveDown = new JLabel();
    
    /**
     * Changed only through setReadOnly, which also enables or disables the whole panel.
     */
    private boolean m_isReadOnly;
    
    private static final ImageIcon IMG_BRANCH_NEW = new ImageIcon(UIDefines.IMG_BRANCH_NEW);
    private static final ImageIcon IMG_BRANCH_DELETE = new ImageIcon(UIDefines.IMG_BRANCH_DELETE);
	private static final ImageIcon IMG_ARROW_UP = new ImageIcon(UIDefines.IMG_ARROW_UP);
    private static final ImageIcon IMG_ARROW_DOWN = new ImageIcon(UIDefines.IMG_ARROW_DOWN);
	
    /**
     * Builds the widgets, fills the list, and then disables the panel when the meta script model
     * is display-only. Any exception is logged and swallowed, so the panel can be returned only
     * partly set up.
     */
    public BranchPanel(Branch branch)
    {
        m_branch = branch;
        try
        {
            jbInit();
            initData();
            
            if(m_branch.getMetaScriptModel() != null &&
    				m_branch.getMetaScriptModel().isDisplayOnly())
    			setReadOnly(true);
        }
        catch(Exception ex)
		{
			Log.error("BranchPanel, Error: " + ex);
			ex.printStackTrace();
		}
    }
    
    /**
     * XYLayout places components at fixed pixel positions in a 400x255 area: the 22x22 buttons sit
     * at x=193 with their labels at x=228, beside the list at x=58.
     */
    void jbInit() throws Exception
    {
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        setLayout(xYLayout1);
        m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelTitle.setText(Messages.MSG_COMPONENT_SCRIPT_BRANCH_CONDITIONS);
        m_labelTitle.setOpaque(true);
        m_listBranches.setBorder(BorderFactory.createLoweredBevelBorder());
        m_labelRemove.setText(Messages.MSG_COMPONENT_DELETE_SELECTED_BRANCH);
        m_btnRemove.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnRemove_actionPerformed(e);
            }
        });
        m_btnAdd.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnAdd_actionPerformed(e);
            }
        });
        m_labelAdd.setText(Messages.MSG_COMPONENT_ADD_NEW_BRANCH);
        m_editName.setText("Branch1");
        m_labelBranches.setText(Messages.MSG_COMPONENT_BRANCHES);
        m_btnMoveUp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnMoveUp_actionPerformed(e);
            }
        });
        m_labelMoveUp.setText(Messages.MSG_COMPONENT_MOVE_UP_IN_LIST);
        m_btnMoveDown.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnMoveDown_actionPerformed(e);
            }
        });
        m_labelMoveDown.setText(Messages.MSG_COMPONENT_MOVE_DOWN_IN_LIST);
        add(m_labelTitle, new XYConstraints(46, 25, -1, -1));
        add(m_listScroll, new XYConstraints(58, 78, 120, 116));
        add(m_labelBranches, new XYConstraints(63, 59, -1, -1));
        add(m_btnAdd, new XYConstraints(193, 73, 22, 22));
        add(m_labelAdd, new XYConstraints(228, 76, -1, -1));
        add(m_labelMoveUp, new XYConstraints(228, 123, -1, -1));
        add(m_btnMoveUp, new XYConstraints(193, 120, 22, 22));
        add(m_labelRemove, new XYConstraints(228, 175, -1, -1));
        add(m_btnRemove, new XYConstraints(193, 172, 22, 22));
        add(m_labelMoveDown, new XYConstraints(228, 149, -1, -1));
        add(m_btnMoveDown, new XYConstraints(193, 146, 22, 22));
        add(m_editName, new XYConstraints(248, 96, 86, -1));
        // Added last, so it sits lowest in Swing's z-order and its etched border frames the other
        // widgets instead of covering them.
        add(m_labelBorder, new XYConstraints(39, 34, 323, 186));
        
        // Setup all up the widgets
        m_listBranches.setFont(new Font("SansSerif", Font.PLAIN,12));
        m_listBranches.addListSelectionListener(this);
        m_listScroll.getViewport().setView(m_listBranches);
        
    }

	/**
	 * Detaches the action listeners added in jbInit from the four buttons; the list's selection
	 * listener on this panel is not removed here.
	 */
	public void cleanup()
	{
		// We must remove the listeners on all the children
		ComponentUtils.removeAllActionListeners(m_btnAdd);
		ComponentUtils.removeAllActionListeners(m_btnMoveUp);
		ComponentUtils.removeAllActionListeners(m_btnMoveDown);
		ComponentUtils.removeAllActionListeners(m_btnRemove);
	}
	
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
        return Messages.MSG_COMPONENT_SCRIPT_BRANCH;
    }

    public URL getIconPath()
    {
        return UIDefines.IMG_BRANCH16;
    }

    /**
     * Always accepts, because the button handlers apply each change to m_branch as it happens.
     */
    public boolean validateData(MainFrame mainFrame)
    {
        return true;
    }

    public void initData()
    {
        m_btnAdd.setIcon(IMG_BRANCH_NEW);
        m_btnAdd.setToolTipText(Messages.MSG_COMPONENT_ADD_BRANCH);    // Add a new branch rule
        
        m_btnRemove.setIcon(IMG_BRANCH_DELETE);
        m_btnRemove.setToolTipText(Messages.MSG_COMPONENT_DELETE_SELECTED_BRANCH_2);       // Remove the selected branch rule

        m_btnMoveUp.setIcon(IMG_ARROW_UP);
        m_btnMoveDown.setIcon(IMG_ARROW_DOWN);
 
        // Passing null leaves the list with nothing selected, so valueChanged starts with the move
        // and remove buttons disabled.
        initList(null);
    }
    
    /**
     * Every element from getElementBranches is cast to BranchObject, so a link of any other type
     * throws ClassCastException here. setListData clears the selection and fires no event when
     * nothing was selected, so valueChanged is called directly at the end to bring the buttons up
     * to date in every case.
     */
    public void initList(BranchObject selectedObject)
    {
        // Setup the list
        IBranchLink[] branches = m_branch.getElementBranches();
        BranchObject branch;
        Vector vecList = new Vector();

        for(int iBranch = 0; iBranch < branches.length; iBranch++)
        {
            branch = (BranchObject)branches[iBranch];
            vecList.addElement(branch);
        }

        m_listBranches.setListData(vecList);

        if(selectedObject != null)
            m_listBranches.setSelectedValue(selectedObject, true);

        valueChanged(null);
    }

    /**
     * Writes the branch back to its script element; it needs a non-null meta script model, which
     * is not checked here.
     */
    public void saveData()
    {
        m_branch.toScriptElement();

        // Inform that at the end of this transaction the metamodel should be updated
        m_branch.getMetaScriptModel().getMetaControl().handleTransactionComplete();
    }

    /**
     * Stops with an error dialog when the name is blank or already used; otherwise it grows the
     * branch, moves it, inserts its page into the peer, and reselects it through initList.
     * Exceptions are logged and not rethrown.
     */
    void m_btnAdd_actionPerformed(ActionEvent e)
    {
        // Check name is unique
        if(checkNameConflict(m_editName.getText()))
            return;

        DataAccess dataAccess = m_branch.getDataAccess();

        try
        {
            if(dataAccess != null)
                dataAccess.beginTransaction(Messages.MSG_COMPONENT_ADD_BRANCH_PROPERTY);         // Add Branch Property

            BranchObject branch = m_branch.growBranchCondition(m_editName.getText());
            m_branch.moveBranchDown(branch);        // Move it up in the list - above default

            // Inform that at the end of this transaction the metamodel should be updated
            m_branch.getMetaScriptModel().getMetaControl().handleTransactionComplete();

            // Get the script element property page for this component and add it
            // as a new branch to the current property tree
            m_parentPeer.addPageAtIndex(branch.getPropertyPage(), branch.getPosition() + 1);

            // Populate the list of branches with this new one and select it
            initList(branch);

            if(m_branch.getDataAccess() != null)
                dataAccess.commit();
            else 
            	m_branch.getMetaScriptModel().getMetaControl().handleTransactionComplete();
        }
        catch(Exception ex)
		{
        	Log.error("BranchPanel, Error: " + ex);
			ex.printStackTrace();
		}
    }

    /**
     * The remove button is disabled for BranchDefault and when nothing is selected, so a default
     * branch does not reach this handler through the UI.
     */
    void m_btnRemove_actionPerformed(ActionEvent e)
    {
        if(m_selectedObject == null)
            return;

        DataAccess dataAccess = m_branch.getDataAccess();

        try
        {
            if(dataAccess != null)
                dataAccess.beginTransaction("Remove Branch Property");
            
            removeBranch(m_selectedObject);

            if(dataAccess != null)
                dataAccess.commit();
            else 
            	m_branch.getMetaScriptModel().getMetaControl().handleTransactionComplete();
        }
        catch(Exception ex)
		{
        	Log.error("BranchPanel, Error: " + ex);
        	ex.printStackTrace();
		}
    }
    
    /**
     * Returns true after showing an error when the name is blank after trimming (such as "   ") or
     * exactly equals an existing branch's toString. The duplicate check is case-sensitive and
     * untrimmed, so "Branch1 " is accepted even when "Branch1" exists.
     */
    private boolean checkNameConflict(String newName)
    {
        if(newName.trim().equals(""))								   
        {
        	// Name must not be empty
            DialogCommon dialogCommon = m_branch.getMetaScriptModel().getMainFrame().getDialogCommon();
            dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
            return true;
        }

        IBranchLink[] branches = m_branch.getElementBranches();

        for(int iBranch = 0; iBranch < branches.length; iBranch++)
        {
            BranchObject branch = (BranchObject)branches[iBranch];
            if(branch.toString().equals(newName))
            {
            	// Name is taken, select another name
                DialogCommon dialogCommon = m_branch.getMetaScriptModel().getMainFrame().getDialogCommon();
                dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
                return true;
            }
        }

        return false;
    }

    /**
     * The peer page and the model branch are moved as a pair so the page order and branch order
     * stay in step. initList then reselects the same object, and handleTransactionComplete runs
     * whether or not a DataAccess exists.
     */
    void m_btnMoveDown_actionPerformed(ActionEvent e)
    {
        if(m_selectedObject == null)
            return;
        
        DataAccess dataAccess = m_branch.getDataAccess();
        
        try
        {
            if(dataAccess != null)
                dataAccess.beginTransaction("Move Branch Property");

            m_parentPeer.movePageUp(m_selectedObject.getPropertyPage());
            m_branch.moveBranchUp(m_selectedObject);
            initList(m_selectedObject);

            // Inform that at the end of this transaction the metamodel should be updated
            m_branch.getMetaScriptModel().getMetaControl().handleTransactionComplete();

            if(dataAccess != null)
                dataAccess.commit();
        }
        catch(Exception ex)
        {
        	Log.error("BranchPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors the other move handler with the opposite peer and model calls; the page and branch
     * again move together before the list is rebuilt with the same selection.
     */
    void m_btnMoveUp_actionPerformed(ActionEvent e)
    {
        if(m_selectedObject == null)
            return;

        DataAccess dataAccess = m_branch.getDataAccess();
        
        try
        {
            if(dataAccess != null)
                dataAccess.beginTransaction("Move Branch Property");
            
            m_parentPeer.movePageDown(m_selectedObject.getPropertyPage());
            m_branch.moveBranchDown(m_selectedObject);
            initList(m_selectedObject);

            // Inform that at the end of this transaction the metamodel should be updated
            m_branch.getMetaScriptModel().getMetaControl().handleTransactionComplete();

            if(dataAccess != null)
                dataAccess.commit();
        }
        catch(Exception ex)
        {
        	Log.error("BranchPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * The event is ignored, so initList can call this with null. For example, with list [A, B,
     * Default] of size 3, selecting A (index 0) disables up and enables down since 0 < 1, while
     * selecting B (index 1) enables up and disables down since 1 < 1 is false. Index numElements-2
     * therefore acts as the last slot a branch can move down from.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        m_selectedObject = (BranchObject)m_listBranches.getSelectedValue();
        if (m_selectedObject != null)
        {
            if ((m_selectedObject instanceof BranchDefault))
            {
                m_btnMoveUp.setEnabled(false);
                m_btnMoveDown.setEnabled(false);
                m_btnRemove.setEnabled(false);
            }
            else
            {
                int numElements = m_listBranches.getModel().getSize();
                int selectedItem = m_listBranches.getSelectedIndex();

                    if (selectedItem > 0) m_btnMoveUp.setEnabled(true);
                    else m_btnMoveUp.setEnabled(false);

                    if(selectedItem < numElements - 2) m_btnMoveDown.setEnabled(true);
                    else m_btnMoveDown.setEnabled(false);

                m_btnRemove.setEnabled(true);
            }
        }
        else
        {
            m_btnMoveUp.setEnabled(false);
            m_btnMoveDown.setEnabled(false);
            m_btnRemove.setEnabled(false);
        }
    }

    /**
     * Finds the branch that follows oldBranch, compared by identity, so the selection moves down
     * one row after removal. For example, removing B from [A, B, Default] selects Default;
     * removing the last entry leaves selectBranch null and nothing selected.
     */
    private void removeBranch(BranchObject oldBranch)
    {
        IBranchLink[] branches = m_branch.getElementBranches();
        BranchObject branch;
        BranchObject selectBranch = null;

        boolean foundBranch = false;

        // Find the list item to select (one below the current one)
        for(int iBranch = 0; iBranch < branches.length; iBranch++)
        {
            branch = (BranchObject)branches[iBranch];

            // "if there is a one after it select that"
            if(foundBranch)
            {
                selectBranch = branch;
                break;
            }

            if(branch == oldBranch)
                foundBranch = true;
        }

        m_branch.removeBranch(oldBranch);

        // Remove the property page from the property peer
        m_parentPeer.removePage(oldBranch.getPropertyPage());

        initList(selectBranch);
    }
    
    /**
     * Also walks the child components through ComponentUtils, because JPanel.setEnabled alone does
     * not disable the buttons and list inside the panel.
     */
    public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}

	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}
}
