/*
 * Shows a Java command's utility branches in a list and lets the user add, remove and reorder
 * them, keeping the command's branch set and the pages of the owning property dialog in step. Each
 * move, add and remove handler opens a transaction on the command's DataAccess, changes the
 * command, mirrors the change on m_parentDialog, rebuilds the list through initList and then
 * commits. initList always ends by calling valueChanged, which refreshes m_selectedObject and the
 * button states, so the handlers act on whatever entry that last refresh left selected. The
 * insert-code button writes wait calls for the selected wait branch into the attached JavaPanel.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.branch.BranchWaitText;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.script.IBranchLink;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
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

/**
 *
 * Property page listing the wait-for-text and wait-for-image branches
 * of a Java command
 *
 */
public class JavaCommandWaitImagePanel extends JPanel implements ListSelectionListener, IPropertyPage   {
	// ------ members ------
	protected JavaCommand       m_waitEvent;
	/**
	 * Absolute-position layout; jbInit fixes the panel at 400 by 255 pixels and places each
	 * component by explicit coordinates.
	 */
	XYLayout          xYLayout1                = new XYLayout();
	/**
	 * Set through setPropertyDialog or setPropertyPeer; the move, add and remove handlers call it
	 * directly, so one of those setters must run before any of those buttons is used.
	 */
	protected PropertyDialog2 m_parentDialog           = null;
	protected BranchObject m_selectedObject    = null;	 // selected object in the list

	JButton           m_btnAddText             = new JButton();
	JButton           m_btnRemove              = new JButton();
	JButton           m_btnMoveUp              = new JButton();
	JTextField        m_editNameText           = new JTextField();
	JLabel            m_moveDownLabel          = new JLabel();
	JLabel            m_moveUpLabel            = new JLabel();
	JLabel            m_eventsLabel            = new JLabel();
	JLabel            m_textImageLabel         = new JLabel();
	JLabel            m_borderLabel            = new JLabel();
	JLabel            m_unusedLabel            = new JLabel();
	JButton           m_btnMoveDown            = new JButton();
	JLabel            m_deleteSelectedLabel    = new JLabel();
	/**
	 * Holds the BranchObject entries built by initList; its selection drives m_selectedObject
	 * through valueChanged.
	 */
	JList             m_listEvents             = new JList();
	JScrollPane       m_listScroll             = new JScrollPane();
	JButton           m_btnAddImage            = new JButton();
	JTextField        m_editNameImage          = new JTextField();
	JLabel            m_addWaitImageLabel      = new JLabel();
	JButton m_btnInsertText = new JButton(Messages.MSG_COMPONENT_INSERT_CODE);
	/**
	 * Set only by the two-argument constructor; the insert-code handler writes into it.
	 */
	JavaPanel m_javaPanel;


    // ------ Static resources ------
    private static final ImageIcon  IMG_WAITTEXT_NEW       = new ImageIcon(UIDefines.IMG_WAITTEXT_NEW);
    private static final ImageIcon  IMG_WAITIMAGE_NEW      = new ImageIcon(UIDefines.IMG_WAITIMAGE_NEW);
    private static final ImageIcon  IMG_WAITEVENT_DELETE   = new ImageIcon(UIDefines.IMG_WAITEVENT_DELETE);
    private static final ImageIcon  IMG_ARROW_UP           = new ImageIcon(UIDefines.IMG_ARROW_UP);
    private static final ImageIcon  IMG_ARROW_DOWN         = new ImageIcon(UIDefines.IMG_ARROW_DOWN);


    /**
     * Constructor
     */
    public JavaCommandWaitImagePanel(JavaCommand waitEvent) {
        // Stored before jbInit and initData because initData calls initList, which reads the
        // command's branches.
        m_waitEvent         = waitEvent;
        // A failure in either init step is logged and swallowed, leaving the panel partly built
        // rather than aborting construction.
        try {
            jbInit();
            initData();
        }
        catch(Exception ex) {
            Log.error("JavaCommandPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Constructor to pass Java Panel
     */

    public JavaCommandWaitImagePanel(JavaCommand waitEvent, JavaPanel javaPanel) {
    	// Runs the full one-argument construction first, so m_javaPanel is still null during
    	// jbInit and initData; neither of them uses it.
    	this(waitEvent);
    	m_javaPanel         = javaPanel;

    }


   /*
     * Component initialization.
    */
    void jbInit() throws Exception  {
        m_listEvents.setBorder(BorderFactory.createLoweredBevelBorder());
        m_deleteSelectedLabel.setText(Messages.MSG_COMPONENT_DELETE_SELECTED_4);
        m_btnMoveDown.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_btnMoveDown_actionPerformed(e);
                }
            });
        m_borderLabel.setBorder(BorderFactory.createEtchedBorder());
        m_textImageLabel.setOpaque(true);
        m_textImageLabel.setText(Messages.MSG_COMPONENT_TEXTIMAGE_2);
        m_eventsLabel.setText(Messages.MSG_COMPONENT_EVENTS_2);
        m_moveUpLabel.setText(Messages.MSG_COMPONENT_MOVE_UP_IN_LIST_3);
        m_moveDownLabel.setText(Messages.MSG_COMPONENT_MOVE_DOWN_IN_LIST_3);
        m_editNameText.setText(Messages.MSG_COMPONENT_TEXT1_2);
        m_btnMoveUp.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_btnMoveUp_actionPerformed(e);
                }
            });
        m_btnRemove.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_btnRemove_actionPerformed(e);
                }
            });
        m_btnAddText.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_btnAddText_actionPerformed(e);
                }
            });
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);
        m_btnAddImage.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_btnAddImage_actionPerformed(e);
                }
            });
        // The insert-code button routes to m_btnInsertCode_actionPerformed, which needs
        // m_javaPanel from the two-argument constructor.
        m_btnInsertText.addActionListener(new java.awt.event.ActionListener()
        {
                public void actionPerformed(ActionEvent e)
                {
                    m_btnInsertCode_actionPerformed(e);
                }
            });

        m_editNameImage.setText(Messages.MSG_COMPONENT_IMAGE1_2);
        // Registers this panel so every selection change reaches valueChanged.
        m_listEvents.addListSelectionListener(this);
        m_listScroll.getViewport().setView(m_listEvents);
        m_addWaitImageLabel.setText(Messages.MSG_COMPONENT_ADD_NEW_WAIT_FOR_IMAGE_2);




        // A width and height of -1 let XYLayout use the component's preferred size.
        this.add(m_textImageLabel,  new XYConstraints(46, 28, -1, -1));
        this.add(m_listScroll, new XYConstraints(58, 68, 120, 144));
        this.add(m_eventsLabel,  new XYConstraints(63, 49, -1, -1));
        this.add(m_btnRemove,         new XYConstraints(193, 96, 22, 22));
        this.add(m_deleteSelectedLabel,        new XYConstraints(228, 99, -1, -1));
        // The etched border label is added last, so it is lowest in the Swing z-order and is
        // painted beneath the list and buttons placed inside its bounds.
        this.add(m_borderLabel,            new XYConstraints(39, 37, 323, 187));
    }

    /**
     * cleanup & free resources
     */
    public void cleanup()   {
    }

    /**
     * setPropertyDialog
     * @param dialog
     */
    public void setPropertyDialog(PropertyDialog2 dialog) {
        m_parentDialog = dialog;
    }

    /**
     * setPropertyPeer, IPropertyPage method
     * @param peer
     */
    public void setPropertyPeer(IPropertyPeer peer) {
        // The peer must be a PropertyDialog2, otherwise the cast throws ClassCastException.
        m_parentDialog = (PropertyDialog2)peer;
    }

    /**
     * getJPanel, IPropertyPage method
     * @return
     */
    public JPanel getJPanel() {
        return this;
    }

    /**
    *   Get tab name
    */
    public String getTabName() {
        return Messages.MSG_COMPONENT_WAIT_TEXTIMAGE_2;
    }

    /**
     * getIconPath, IPropertyPage method - to get branch specific icon
     * @return
     */
    public URL getIconPath()   {
        return UIDefines.IMG_WAIT_EVENT16;
    }

    /**
     * validate, IPropertyPage method
     * @return
     */
    public boolean validateData(MainFrame mainFrame)  {
        return true;
    }

    /**
     * Set the button icons and fill the event list
     */
    public void initData()   {
        // set event icons
        m_btnAddText.setIcon(IMG_WAITTEXT_NEW);
        m_btnAddText.setToolTipText(Messages.MSG_COMPONENT_ADD_WAIT_FOR_TEXT_2);
        m_btnAddImage.setIcon(IMG_WAITIMAGE_NEW);
        m_btnAddImage.setToolTipText(Messages.MSG_COMPONENT_ADD_WAIT_FOR_IMAGE_2);
        m_btnRemove.setIcon(IMG_WAITEVENT_DELETE);
        m_btnRemove.setToolTipText(Messages.MSG_COMPONENT_DELETE_SELECTED_EVENT_2);
        m_btnMoveUp.setIcon(IMG_ARROW_UP);
        m_btnMoveDown.setIcon(IMG_ARROW_DOWN);
        // Null means the list is filled with no entry selected, so valueChanged disables both move
        // buttons.
        initList(null);
    }


    /**
     * Initialize the event list (Called when data is updated)
     */
    public void initList(BranchObject selectedObject)   {
        // get branches
        IBranchLink[]   branches    = m_waitEvent.getUtilBranches();
        // Rebuilt from the command on every call, so the list reflects the model after an add,
        // move or remove.
        Vector<BranchObject>          vecList     = new Vector<BranchObject>();

        for(int iBranch=0; iBranch<branches.length; iBranch++) {
           // Each branch link is cast to BranchObject; a link of another type would throw
           // ClassCastException here.
           BranchObject branch = (BranchObject)branches[iBranch];
           vecList.addElement(branch);
        }
        // Replacing the list data clears the selection, which is why a wanted entry is reselected
        // just below.
        m_listEvents.setListData(vecList);


        // select list item, if given
        if (selectedObject != null) {
            // The second argument scrolls the list so the reselected entry is visible; the match
            // uses equals against the new list entries.
            m_listEvents.setSelectedValue(selectedObject, true);
        }
        valueChanged(null); // updates move up/down buttons
     }

    /**
     * saveData, IPropertyPage method; no need to do anything
     */
    public void saveData()    {
   }

    /**
     * Handler for the move-down button
     */
    void m_btnMoveDown_actionPerformed(ActionEvent e) {
        // Does nothing when no entry is selected.
        if (m_selectedObject != null) {
            DataAccess dataAccess = m_waitEvent.getDataAccess();
            try {
                // The page in the dialog and the branch in the command are shifted in the same
                // direction inside one transaction, then the list is rebuilt with the same object
                // reselected so the user can press again.
                dataAccess.beginTransaction(Messages.MSG_COMPONENT_MOVE_EVENT_2);
                m_parentDialog.movePageUp(m_selectedObject.getPropertyPage());
                m_waitEvent.moveBranchUp(m_selectedObject);
                initList(m_selectedObject);
                dataAccess.commit();
            } catch(Exception ex) {
                // An exception after beginTransaction is logged and the commit below is skipped.
                Log.error("WaitEventPanel, Error: " +  ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handler for the move-up button
     */
    void m_btnMoveUp_actionPerformed(ActionEvent e) {
        if (m_selectedObject != null) {
            DataAccess dataAccess = m_waitEvent.getDataAccess();
            try    {
                // Same sequence as the other move handler but with movePageDown and
                // moveBranchDown; the selection follows the moved object because initList
                // reselects it.
                dataAccess.beginTransaction("Move Event")       ;
                m_parentDialog.movePageDown(m_selectedObject.getPropertyPage());
                m_waitEvent.moveBranchDown(m_selectedObject);
                initList(m_selectedObject);
                dataAccess.commit() ;
            } catch( Exception ex ) {
                Log.error("WaitEventPanel, Error: " +  ex);
                ex.printStackTrace();
            }
        }
    }
    /**
     * Add a new wait-for-text branch
     */

	void m_btnAddText_actionPerformed(ActionEvent e)  {
        // Blank or already used names are rejected with an error dialog before any transaction
        // starts.
        if (checkNameConflict(m_editNameText.getText())) return;
        DataAccess dataAccess = m_waitEvent.getDataAccess();
        try    {

            dataAccess.beginTransaction("Add Event Text");
            // The command creates the branch named from the text field; addBranch then positions
            // it, adds its dialog page and reselects it.
            BranchObject newWaitText = m_waitEvent.growBranchWaitText(m_editNameText.getText());
            addBranch(newWaitText);
            dataAccess.commit();
        } catch(Exception ex)   {
            Log.error("WaitEventPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Add a new wait-for-image branch
     */
    void m_btnAddImage_actionPerformed(ActionEvent e) {
        if (checkNameConflict(m_editNameImage.getText())) return;
        DataAccess dataAccess = m_waitEvent.getDataAccess();
        try    {
            dataAccess.beginTransaction("Add Event Image");
            // Same flow as the text case, but growBranchWaitImage returns a BranchWaitImage.
            BranchWaitImage newImage = m_waitEvent.growBranchWaitImage(m_editNameImage.getText());
            addBranch(newImage);
            dataAccess.commit();
        } catch(Exception ex)   {
            Log.error("WaitEventPanel, Error: " + ex);
            ex.printStackTrace();
        }
     }

    /**
     * Appends three lines of wait code for the selected branch, each ending with CRLF. For a
     * branch whose script ID is 7 the inserted lines are a comment ending in 7,
     * deviceInterface.watchEnable(7); and int eventReturncode7 = deviceInterface.waitEvent(30);,
     * so branches with distinct IDs get distinct variable names.
     */
    void m_btnInsertCode_actionPerformed(ActionEvent e)  {

    	int imageId = 0;

    	if (m_selectedObject != null) {

    		// Only wait-image and wait-text branches produce code; any other selection, or none,
    		// leaves the Java panel untouched.
    		if((m_selectedObject instanceof BranchWaitImage) || (m_selectedObject instanceof BranchWaitText)){

                 imageId = m_selectedObject.getScriptBranch().getID();
                 m_javaPanel.insertCode("//WaitImage pressed"+imageId+"\r\n");
                 m_javaPanel.insertCode("deviceInterface.watchEnable("+imageId+");"+"\r\n");
                 m_javaPanel.insertCode("int eventReturncode"+imageId+" = "+"deviceInterface.waitEvent(30);\r\n");

               }

    	}
    }



    /**
     * Remove currently selected item
     */
    void m_btnRemove_actionPerformed(ActionEvent e) {
           // Does nothing when no entry is selected; removeBranch also chooses the next selection.
           if(m_selectedObject != null) {
            DataAccess dataAccess = m_waitEvent.getDataAccess();
            try {
                dataAccess.beginTransaction("Remove Branch");
                removeBranch(m_selectedObject);
                dataAccess.commit();
            } catch(Exception ex) {
                Log.error("WaitEventPanel, Error: " + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Check for name conflicts; returns true if conflict
     */
    private boolean checkNameConflict(String newName) {
        // make sure name is not blank & unique
        if (newName.trim().equals("")) {
            // Blank means empty after trimming, so a name of only spaces counts; the error dialog
            // comes from the main frame of the command's script model.
            DialogCommon dialogCommon = m_waitEvent.getMetaScriptModel().getMainFrame().getDialogCommon();
            dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
            return true;
        }
        // Names are compared with each existing branch's toString using exact, case-sensitive
        // equals, so "Text1" and "text1" do not conflict.
        IBranchLink[]   branches    = m_waitEvent.getUtilBranches();
        for(int iBranch=0; iBranch<branches.length; iBranch++) {
            BranchObject branch = (BranchObject)branches[iBranch];
            if (branch.toString().equals(newName))  {
                DialogCommon dialogCommon= m_waitEvent.getMetaScriptModel().getMainFrame().getDialogCommon();
                dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
                return true;
            }
        }
        return false;
    }

    /**
     * Add the given branch to the model and property dialog.
     */
    private void addBranch(BranchObject newBranch) {
        m_waitEvent.moveBranchDown(newBranch); // will place new branch in last position
        // The dialog page goes one index past the branch's position; a branch at position 2 gets
        // its page inserted at index 3.
        m_parentDialog.addPageAtIndex(newBranch.getPropertyPage(), newBranch.getPosition() + 1);
        initList(newBranch);
    }

    /**
     * Remove the branch from the model and the property dialog.
     */
    private void removeBranch(BranchObject oldBranch) {
        // figure out which object to select when done
        IBranchLink[]   branches        = m_waitEvent.getUtilBranches();
        // Chooses the entry that follows oldBranch, so after removing the second of four branches
        // the old third one is selected; removing the last one leaves selectBranch null and
        // nothing selected.
        BranchObject    selectBranch    = null;
        boolean         foundBranch     = false;
        for(int iBranch=0; iBranch<branches.length; iBranch++)      {
            BranchObject branch = (BranchObject)branches[iBranch];
                        // This check comes before the identity test, so the loop stops on the
                        // element after the match, not on the match itself.
                        if (foundBranch){
                selectBranch = branch;
                break;
            }
            // Identity comparison: only the exact object passed in is matched, not an equal one.
            if (branch == oldBranch) {
                foundBranch = true;
            }
        }

        // remove branch
        m_waitEvent.removeBranch(oldBranch);
        // The branch leaves the command before its page leaves the dialog, and the next selection
        // was computed earlier, while oldBranch was still in the array.
        m_parentDialog.removePage(oldBranch.getPropertyPage());
        initList(selectBranch); // also updates move buttons
    }

    private void getCodeForBranch(BranchObject brach){
    	      if(brach instanceof BranchWaitImage){
               ((BranchWaitImage)brach).getHelperWaitImage().getImageHeaderId();

    	      }

    }



    /**
     * Called by the list on selection changes and directly by initList with a null event; the
     * event is not read, only the list's current selection.
     */
    public void valueChanged(ListSelectionEvent e) {
        m_selectedObject = (BranchObject)m_listEvents.getSelectedValue();

        if (m_selectedObject != null) {
            // Timeout branches cannot be moved, only removed.
            if (m_selectedObject instanceof BranchTimeout) {
                m_btnMoveUp.setEnabled(false);
                m_btnMoveDown.setEnabled(false);
                m_btnRemove.setEnabled(true);
            } else {
                // standard list entry can always be removed
                int    numElements     = m_listEvents.getModel().getSize();
                int    selectedItem    = m_listEvents.getSelectedIndex();

                // enable move Up button depending on selected object
                if ( selectedItem > 0 ) {
                    m_btnMoveUp.setEnabled(true);
                } else {
                    m_btnMoveUp.setEnabled(false);
                }
                // Move down is enabled only below index numElements - 2: with 4 entries, indexes 0
                // and 1 can move down while 2 and 3 cannot. Move up needs an index above 0.
                if ( selectedItem < numElements - 2) {
                    m_btnMoveDown.setEnabled(true);
                } else {
                    m_btnMoveDown.setEnabled(false);
                }
                m_btnRemove.setEnabled(true);
            }
        } else {
            // With no selection both move buttons are off; m_selectedObject is null, so the move,
            // remove and insert handlers return without acting.
            m_btnMoveUp.setEnabled(false);
            m_btnMoveDown.setEnabled(false);
            m_btnRemove.setEnabled(true);
        }
    }

    /**
     * Always reports the page as editable.
     */
    public boolean isReadOnly() {
    	return false;
    }

    /**
     * Read-only mode is not supported; any call throws UnsupportedOperationException.
     */
    public void setReadOnly(boolean readOnly) {
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }
}
